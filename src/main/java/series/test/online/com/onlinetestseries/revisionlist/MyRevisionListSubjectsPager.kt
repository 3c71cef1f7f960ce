/*
 * Shows a tabbed pager with one page per package the student has bought, filled from a single POST
 * request that returns packages, their subjects and each subject's topics. The first view setup,
 * or a Try Again click, checks connectivity and starts the request. onResponse checks the JSON and
 * passes it to parseListingData, which rebuilds packageList and the extra package list and then
 * resets the pager adapter. SamplePagerAdapter reads those lists to build one
 * RevisionListSubjectListingFragment per tab, and those fragments report clicks back through
 * onSubjectTopicItemClick. The click stores the chosen package, subject and topic in fields that
 * the next parse uses to mark the matching subject, and it opens the test pager.
 */
package series.test.online.com.onlinetestseries.revisionlist

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.BaseTabsViewPageFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.OnlineTestLog
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences
import series.test.online.com.onlinetestseries.utils.SlidingTabLayout
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class MyRevisionListSubjectsPager : BaseTabsViewPageFragment(), Response.Listener<String>, Response.ErrorListener, RevisionListSubjectOrTopicClickListener, View.OnClickListener {

    /**
     * Whether the last click came from a parent row. It is stored with subject, topic and
     * packageName so a later parse can mark the chosen subject, and this flag and its inverse are
     * passed into SubjectData.
     */
    var isFromParent = false
    /**
     * Host activity, kept between attach and detach. Every network and UI path checks it for null,
     * so callbacks that arrive after detach do nothing.
     */
    var mContext: FragmentActivity? = null
    /**
     * Created in onCreate, so it exists before the view holder starts the request.
     */
    internal lateinit var pagerAdapter: SamplePagerAdapter

    /**
     * Last parsed response. It is assigned only in onResponse, before anything reads it.
     */
    lateinit var responseObject:JSONObject
    var subject="";
    var topic=""
    var packageName=""
    lateinit var packageIdArray:JSONArray
    lateinit var packageTallentexArray:JSONArray
    /**
     * Tag the request is queued under in AppController.
     */
    val ID_MY_REVISION_LIST_SUBJECTS="my_revision_list_subjects"
    lateinit var packageList:ArrayList<PackageData>
    lateinit var packageTallentexDataList:ArrayList<PackageData>
    // Page whose package has a "gid"; that page also receives the tallentex packages
    private var tellentexPagerIndex = -1

    /**
     * Gives the lateinit collections empty values at construction, so the adapter reports zero
     * pages and parseListingData can clear them before any response has arrived.
     */
    init {
        packageName=""
        packageIdArray= JSONArray()
        packageTallentexArray= JSONArray()
        packageList= ArrayList()
        packageTallentexDataList= ArrayList()
    }

    /**
     * Both onAttach overloads route here. A non-null context is cast to FragmentActivity, which
     * throws if the host is some other kind of context.
     */
    private fun onAttachToContext(context: Context?) {
        if (context != null) {
            mContext = context as FragmentActivity?
        }
    }

    override fun onAttach(context: Context?)
    {
        super.onAttach(context)
        onAttachToContext(context)
    }

    /**
     * The Activity overload still runs on older platform versions, so both paths store the host.
     */
    override fun onAttach(activity: Activity?)
    {
        super.onAttach(activity)
        onAttachToContext(activity)
    }

    /**
     * Clearing the host here makes the later null checks skip UI work once the fragment is gone.
     */
    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    /**
     * Attaches an empty adapter built on childFragmentManager, so the pages are child fragments of
     * this one. It also records analytics events tagged with the stored username, but only while a
     * host is attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pagerAdapter = SamplePagerAdapter(childFragmentManager)
        setViewPagerAdapter(pagerAdapter)
        title = "My Revision List"

        val bundle = Bundle()
        if (mContext != null) {
            bundle.putString("user_id", OnlineTestPreferences.getString(mContext, "username"))
            CommonUtils.pushCustomEvent(mContext, "student_my_revision_list", bundle)
            CommonUtils.moEngageCustomEventWithItemName(mContext, MoEngageEventConstant.CLICKED_MY_REVISION_LIST, "Student My Revision List")
        }
    }

    override fun onFragmentViewHolderCreated(viewHolder: BaseMaterialFragment.BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        // Tabs keep their natural widths. The indicator is white while this fragment is visible
        // and 0, fully transparent, otherwise. Try Again clicks are routed to onClick.
        setTabsDistributeEvenly(false)
        (fragmentViewHolder as MyRevisionListSubjectsPagerViewHolder).tvTryAgain.setOnClickListener(this)
        (fragmentViewHolder as MyRevisionListSubjectsPagerViewHolder).slidingTabLayout.setCustomTabColorizer(object : SlidingTabLayout.TabColorizer {

            override fun getIndicatorColor(position: Int): Int {
                return if (isVisible) {
                    resources.getColor(R.color.White)
                } else 0
            }

        })
        (fragmentViewHolder as MyRevisionListSubjectsPagerViewHolder).slidingTabLayout.setBackgroundColor(resources.getColor(R.color.theme_accent))

        // With a host and a connection, the error panel is hidden and the request starts. Offline,
        // the disconnection message is shown. With no host, neither happens.
        if (mContext != null && CommonUtils.isConnectionAvailable(mContext)) {
            (fragmentViewHolder as MyRevisionListSubjectsPagerViewHolder).rlErrorMsg.visibility = View.GONE
            makeMyRevisionListingAPICall()
        } else if (mContext != null) {
                (fragmentViewHolder as MyRevisionListSubjectsPagerViewHolder).rlErrorMsg.visibility = View.VISIBLE
            (fragmentViewHolder as MyRevisionListSubjectsPagerViewHolder).tvErrorMessage.text = getString(R.string.internet_disconnection)
        }
    }

    /**
     * Saves the selection for the next parse and opens the test pager on the back stack.
     */
    override fun onSubjectTopicItemClick(isFromParent: Boolean, subject: String, topic: String, packageName: String,topicJson:String) {
        this.isFromParent=isFromParent
        this.packageName = packageName
        this.subject = subject
        this.topic = topic

        val fragment= RevisionListPagerTestFragment()
        // The clicked topic's JSON reaches the new fragment through this companion field, which is
        // set before the fragment is pushed rather than passed as an argument.
        RevisionListPagerTestFragment.MAX_LEN = topicJson
        addToBackStack(mContext as FragmentActivity, fragment)
    }


    /**
     * The !! makes a null root view throw here rather than in the view lookups.
     */
    override fun createFragmentViewHolder(view: View?): MyRevisionListSubjectsPagerViewHolder {
        return MyRevisionListSubjectsPagerViewHolder(view!!)
    }

    override fun getFragmentLayout(): Int {
        return R.layout.layout_my_syllabus_list_subjects
    }

    /**
     * The loading dialog is hidden first so it closes even when parsing stops early.
     */
    override fun onResponse(response: String?) {
        hideLoadingDialog()
        OnlineTestLog.d(String.format(" Response handled: (%s)", response))
        try {
            // On malformed JSON the exception is only logged and the response is ignored.
            responseObject= JSONObject(response)
        }catch (e:JSONException){
            e.printStackTrace()
            return
        }
        // The parse runs only while the fragment is added and its activity is not finishing,
        // because it touches the view holder. ValidationUtils must also accept the response.
        if(mContext!=null && !mContext!!.isFinishing && isAdded) {
            if (ValidationUtils.validateVolleyResponse(responseObject, mContext)) {
                parseListingData(responseObject)
            }
        }
    }

    /**
     * Builds one PackageData per entry of bought_my_packages, each holding SubjectData built from
     * data[package id]. It then fills packageTallentexDataList from package_class_mapping and
     * resets the adapter so the tabs are rebuilt. The expected shape is data = {"5": {"Physics":
     * {"Optics": {...}, "Waves": {...}}}}, with all_images and all_images.background keyed by
     * subject name. Any exception is logged, leaving whatever was built so far.
     */
    private fun parseListingData(responseObject: JSONObject) {

        try {
            packageList.clear()
            // Resetting the adapter right after clearing shows zero tabs while the list is
            // rebuilt.
            setViewPagerAdapter(pagerAdapter)
            if(responseObject.optString("status").equals("success",true)) {
                (fragmentViewHolder as MyRevisionListSubjectsPagerViewHolder).rlErrorMsg.visibility=View.GONE
                // A missing bought_my_packages array shows msg_empty instead of the pager, and a
                // missing data object below shows no_data_msg_bottom. Both return before the
                // adapter is reset again.
                if(responseObject.optJSONArray("bought_my_packages")==null){
                    (fragmentViewHolder as MyRevisionListSubjectsPagerViewHolder).rlNoRevisionList.visibility=View.VISIBLE
                    (fragmentViewHolder as MyRevisionListSubjectsPagerViewHolder).tvNoRevisionList.text=responseObject.optString("msg_empty")
                    (fragmentViewHolder as MyRevisionListSubjectsPagerViewHolder).flViewPagerParent.visibility=View.GONE
                    return
                }else{
                    (fragmentViewHolder as MyRevisionListSubjectsPagerViewHolder).flViewPagerParent.visibility=View.VISIBLE
                    (fragmentViewHolder as MyRevisionListSubjectsPagerViewHolder).rlNoRevisionList.visibility=View.GONE
                }
                packageIdArray=responseObject.optJSONArray("bought_my_packages")
                val dataObject = responseObject.optJSONObject("data")
                if(dataObject==null){
                    (fragmentViewHolder as MyRevisionListSubjectsPagerViewHolder).rlNoRevisionList.visibility=View.VISIBLE
                    (fragmentViewHolder as MyRevisionListSubjectsPagerViewHolder).tvNoRevisionList.text=responseObject.optString("no_data_msg_bottom")
                    (fragmentViewHolder as MyRevisionListSubjectsPagerViewHolder).flViewPagerParent.visibility=View.GONE
                    return
                }
                val imagesObj = responseObject.optJSONObject("all_images")
                val backgroundImgObj = responseObject.optJSONObject("all_images").optJSONObject("background")
                (0 until packageIdArray.length()).forEach { i ->

                    if(packageIdArray.optJSONObject(i).has("gid"))
                        // Records the index this entry's page is about to get, before the entry is
                        // appended. For packages [{id "5"}, {id "9", gid ...}] the value becomes
                        // 1. If several entries have gid, the last one wins.
                        tellentexPagerIndex = packageList.size

                    val subjectsList=ArrayList<SubjectData>()
                    // An entry whose id is empty or absent from data still gets a page, with an
                    // empty subject list.
                    if(!TextUtils.isEmpty(packageIdArray.optJSONObject(i).optString("id")) && dataObject.has(packageIdArray.optJSONObject(i).optString("id"))) {
                        val subjectsObj = dataObject.optJSONObject(packageIdArray.optJSONObject(i).optString("id"))
                        val keys = subjectsObj.keys()
                        // Each key of the package object is a subject, and each key of that
                        // subject's object is a topic, mapped to its JSON text.
                        keys.forEach { subjectKey ->
                            val topicObj = subjectsObj.optJSONObject(subjectKey)
                            val topicKeys = topicObj.keys()
                            val topicDataMap= HashMap<String,String>()
                            var defaultTopic=""
                            topicKeys.forEach { topicKey ->
                                if(TextUtils.isEmpty(defaultTopic))
                                    // The first topic key iterated becomes the default topic, in
                                    // the order JSONObject's key iterator gives.
                                    defaultTopic = topicKey
                                topicDataMap[topicKey] = topicObj.optJSONObject(topicKey).toString()
                            }
                            var subjectData=SubjectData("","","",false,false,"",HashMap(),"")
                            // The stored click marks a subject only when the package name matches
                            // ignoring case and the subject key matches exactly. For example,
                            // after clicking Physics in package "JEE", a package named "jee" marks
                            // Physics, but a subject key "physics" is not marked. Every other
                            // subject gets false flags and an empty topic.
                            if(!TextUtils.isEmpty(packageName) && packageName.equals(packageIdArray.optJSONObject(i).optString("name"), true) && !TextUtils.isEmpty(subject) && subject.equals(subjectKey)) {
                                subjectData= SubjectData(subjectKey, imagesObj.optString(subjectKey),backgroundImgObj.optString(subjectKey),
                                                         isFromParent, !isFromParent, topic, topicDataMap, defaultTopic)
                            }else{
                                subjectData= SubjectData(subjectKey, imagesObj.optString(subjectKey),backgroundImgObj.optString(subjectKey),
                                                         false, false, "", topicDataMap, defaultTopic)
                            }
                            subjectsList.add(subjectData)
                        }
                    }
                    // msg_empty and no_data_msg_bottom are copied into each page so it can show
                    // its own empty state.
                    val data=PackageData(packageIdArray.optJSONObject(i).optString("id"),packageIdArray.optJSONObject(i).optString("name"),responseObject.optString("msg_empty"),subjectsList,responseObject.optString("no_data_msg_bottom"))
                    packageList.add(data)
                }
                // A missing mapping array becomes empty. The block below runs only with two or
                // more entries; with one or none, packageTallentexDataList is left as it was.
                packageTallentexArray=responseObject.optJSONArray("package_class_mapping") ?: JSONArray()
                if(packageTallentexArray!=null && packageTallentexArray.length()>1){
                    packageTallentexDataList.clear()
                    (0 until packageTallentexArray.length()).forEach { i ->
                        if (dataObject.has(packageTallentexArray.optJSONObject(i).optString("id"))) {
                            // Entries whose id is not a key of data are skipped, so this list can
                            // be shorter than the mapping array. Subjects are built the same way
                            // as for the pages above.
                            val subjectsObj = dataObject.optJSONObject(packageTallentexArray.optJSONObject(i).optString("id"))
                            val keys = subjectsObj.keys()
                            val subjectsList=ArrayList<SubjectData>()
                            keys.forEach { subjectKey ->
                                val topicObj = subjectsObj.optJSONObject(subjectKey)
                                val topicKeys = topicObj.keys()
                                val topicDataMap= HashMap<String,String>()
                                var defaultTopic=""
                                topicKeys.forEach { topicKey ->
                                    if(TextUtils.isEmpty(defaultTopic))
                                        defaultTopic = topicKey
                                    topicDataMap[topicKey] = topicObj.optJSONObject(topicKey).toString()
                                }
                                var subjectData=SubjectData("","","",false,false,"",HashMap(),"")
                                if(!TextUtils.isEmpty(packageName) && packageName.equals(packageTallentexArray.optJSONObject(i).optString("name"), true) && !TextUtils.isEmpty(subject) && subject.equals(subjectKey)) {
                                    subjectData= SubjectData(subjectKey, imagesObj.optString(subjectKey),backgroundImgObj.optString(subjectKey),
                                                             isFromParent, !isFromParent, topic, topicDataMap, defaultTopic)
                                }else{
                                    subjectData= SubjectData(subjectKey, imagesObj.optString(subjectKey),backgroundImgObj.optString(subjectKey),
                                                             false, false, "", topicDataMap, defaultTopic)
                                }
                                subjectsList.add(subjectData)
                            }
                            val data = PackageData(packageTallentexArray.optJSONObject(i).optString("id"), packageTallentexArray.optJSONObject(i).optString("name"), responseObject.optString("msg_empty"), subjectsList, responseObject.optString("no_data_msg_bottom"))
                            // This list is cleared before parsing, so a second successful
                            // response (for example after Try Again) does not append the same
                            // packages again.
                            packageTallentexDataList.add(data)
                        }
                    }
                }
                // The second reset makes the pager read the rebuilt packageList.
                setViewPagerAdapter(pagerAdapter)
            }else{
                // Only status "error" shows its msg; any other non-success status leaves the views
                // unchanged.
                if(responseObject.optString("status").equals("error",true)) {
                    (fragmentViewHolder as MyRevisionListSubjectsPagerViewHolder).rlErrorMsg.visibility=View.VISIBLE
                    (fragmentViewHolder as MyRevisionListSubjectsPagerViewHolder).tvErrorMessage.text=responseObject.optString("msg")
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Offline failures show the disconnection text in the panel. Any other failure, or an offline
     * one after detach, goes to VolleyResponseErrorHandler when an activity exists.
     */
    override fun onErrorResponse(error: VolleyError?) {
        hideLoadingDialog()
        if (mContext != null && !mContext!!.isFinishing && isAdded && !CommonUtils.isConnectionAvailable(mContext)) {
            (fragmentViewHolder as MyRevisionListSubjectsPagerViewHolder).rlErrorMsg.visibility=View.VISIBLE
            (fragmentViewHolder as MyRevisionListSubjectsPagerViewHolder).tvErrorMessage.text=getString(R.string.internet_disconnection)
        } else if (activity != null)
            VolleyResponseErrorHandler(activity as Activity).handleError(error)
    }


    /**
     * Shows a loading dialog and queues a POST whose success and failure both return to this
     * fragment. The body comes from PostParameters.setDashboardParams, read when Volley asks for
     * the params. The dialog is hidden in onResponse or onErrorResponse.
     */
    private fun makeMyRevisionListingAPICall() {
        if (mContext == null)
            return

        try {
            showLoadingDialog(mContext, "Loading...")
            val myRevisionListingRequest=object: StringRequest(Method.POST, WebServiceConstants.GET_MY_REVISION_LIST_TEST_API, this, this) {

                @Throws(AuthFailureError::class)
                override fun getParams(): MutableMap<String, String> {
                    return PostParameters.setDashboardParams(mContext)
                }
            }
            // Responses to this request are not stored in Volley's cache.
            myRevisionListingRequest.setShouldCache(false)
            AppController.getInstance().addToRequestQueue(myRevisionListingRequest, ID_MY_REVISION_LIST_SUBJECTS)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Looks up the pager, the tab strip and the empty-state and error views once. Each cast throws
     * if the layout lacks the id or uses another view type.
     */
    class MyRevisionListSubjectsPagerViewHolder(view: View) : BaseTabsViewPagerFragmentVH(view,R.id.viewpager,R.id.sliding_tabs) {

        var rlNoRevisionList : RelativeLayout
        var tvNoRevisionList: TextView
        var flViewPagerParent: FrameLayout
        var rlErrorMsg: RelativeLayout
        var tvTryAgain: TextView
        var tvErrorMessage: TextView
        init {
            rlNoRevisionList=  view.findViewById<View>(R.id.rl_no_revision_list) as RelativeLayout
            tvNoRevisionList=  view.findViewById<View>(R.id.tv_no_revision_list) as TextView
            flViewPagerParent=  view.findViewById<View>(R.id.fl_pager_parent) as FrameLayout
            rlErrorMsg=  view.findViewById<View>(R.id.rlErrorMsg) as RelativeLayout
            tvTryAgain=  view.findViewById<View>(R.id.tvTryAgain) as TextView
            tvErrorMessage=  view.findViewById<View>(R.id.tvErrorMessage) as TextView
        }

    }

    /**
     * An inner class, so every call reads the outer packageList at the time it runs. Page count
     * and titles come from that list directly.
     */
    inner class SamplePagerAdapter(fm: FragmentManager) : BaseTabsViewPagerAdapter(fm) {

        /**
         * A new listing fragment is built per position with that package's data and this fragment
         * as its click listener. Only the page at tellentexPagerIndex also receives the mapping
         * array and its parsed packages.
         */
        override fun getFragment(position: Int): BaseMaterialFragment {
            val mySyllabusListingFragment =RevisionListSubjectListingFragment()
            mySyllabusListingFragment.setSubjectTopicClickListener(this@MyRevisionListSubjectsPager)
            var packageData=packageList.get(position)
            mySyllabusListingFragment.setData(packageData)
            if(position==tellentexPagerIndex){
                mySyllabusListingFragment.setTallentexPackagDataList(packageTallentexDataList)
                mySyllabusListingFragment.setTallentexPackageArray(packageTallentexArray)
            }
            return mySyllabusListingFragment
        }

        override fun getCount(): Int {
            return packageList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return packageList.get(position).packageName
        }
    }

    /**
     * Try Again repeats the startup check: with a connection it hides the panel and requests
     * again, otherwise it shows the disconnection message. A null view or any thrown exception
     * ends in the log.
     */
    override fun onClick(v: View?) {
        try {
            when(v!!.id){
                R.id.tvTryAgain ->
                    if (mContext != null) {
                        if (CommonUtils.isConnectionAvailable(mContext)) {
                            (fragmentViewHolder as MyRevisionListSubjectsPagerViewHolder).rlErrorMsg.visibility = View.GONE
                            makeMyRevisionListingAPICall()
                        } else {
                            (fragmentViewHolder as MyRevisionListSubjectsPagerViewHolder).rlErrorMsg.visibility = View.VISIBLE
                            (fragmentViewHolder as MyRevisionListSubjectsPagerViewHolder).tvErrorMessage.text = getString(R.string.internet_disconnection)
                        }
                    }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
