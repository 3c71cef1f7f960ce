/*
 * Shows the user's bookmarked packages as swipeable tabs, each listing subjects and topics. The
 * data comes from a POST request sent through the Volley queue, and the JSON reply is parsed into
 * PackageData and SubjectData lists. onCreate builds the adapter. onFragmentViewHolderCreated
 * styles the tabs, wires Try Again and starts the request when online. onResponse parses the reply
 * and sets the adapter again so the pager rebuilds its tabs from packageList, while
 * onErrorResponse shows the offline panel or hands off to the shared error handler. The last
 * clicked subject, topic and package, stored by the click callback, are read by the next parse to
 * mark the matching subject.
 */
package series.test.online.com.onlinetestseries.bookmarklist

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.BaseTabsViewPageFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant
import series.test.online.com.onlinetestseries.revisionlist.PackageData
import series.test.online.com.onlinetestseries.revisionlist.SubjectData
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.OnlineTestLog
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences
import series.test.online.com.onlinetestseries.utils.SlidingTabLayout
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

/**
 * Fragment that acts as its own Volley success and error listener, as the subject or topic click
 * listener handed to every tab fragment, and as the click listener for the Try Again text.
 */
class MyBookmarkListSubjectsPager : BaseTabsViewPageFragment(), Response.Listener<String>, Response.ErrorListener, BookmarkListSubjectOrTopicClickListener, View.OnClickListener {


    /**
     * Set in onAttachToContext and cleared in onDetach, so every network or UI step checks it for
     * null before use.
     */
    var mContext: FragmentActivity? = null

    /**
     * Created once in onCreate and set on the pager again after each successful parse, which makes
     * the pager ask it for fresh tabs.
     */
    internal lateinit var pagerAdapter: SamplePagerAdapter

    /**
     * Late-initialised, so onResponse checks isInitialized before use; if the very first reply
     * fails to parse, it is never assigned.
     */
    lateinit var responseObject: JSONObject
    /**
     * These four fields, together with packageName, hold the last clicked item; parseListingData
     * compares them with each subject so a rebuilt list keeps that subject's flags and topic.
     */
    var subject = ""
    var topic = ""
    var isFromParent: Boolean = false
    var packageName = ""
    /**
     * Holds the "bought_my_packages" array from the last successful reply; each entry becomes one
     * tab.
     */
    var packageIdArray = JSONArray()
    /**
     * Holds "package_class_mapping" from the reply, or an empty array when it is absent; it is
     * handed only to the tab at tellentexPagerIndex.
     */
    var packageTallentexArray = JSONArray()
    /**
     * Tag under which the request is added to the shared Volley queue.
     */
    val ID_MY_BOOKMARK_LIST_SUBJECTS = "my_bookmark_list_subjects"
    var packageList: ArrayList<PackageData> = ArrayList()
    var packageTallentexDataList: ArrayList<PackageData> = ArrayList()
    /**
     * -1 means no tab gets the extra lists. For packages [A, B with "gid", C], packageList.size is
     * 1 when B is read, so the value becomes 1.
     */
    private var tellentexPagerIndex: Int = -1

    /**
     * Records the clicked item for later parses, then opens BookmarkListQnsAnsFragment on the back
     * stack with the topic JSON under the "subject_topic" argument key.
     */
    override fun onSubjectTopicItemClick(isFromParent: Boolean, subject: String, topic: String, packageName: String, topicJson: String) {
        this.isFromParent = isFromParent
        this.packageName = packageName
        this.subject = subject
        this.topic = topic

        val subjectDataStr = Bundle()
        subjectDataStr.putString("subject_topic", topicJson)
        val info = BookmarkListQnsAnsFragment()
        info.arguments = subjectDataStr
        BaseMaterialFragment.addToBackStack(mContext as FragmentActivity, info)
    }

    /**
     * Both onAttach overloads go to one helper, so mContext is set whichever one the framework
     * calls.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        onAttachToContext(context)
    }

    @SuppressWarnings("deprecation")
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        onAttachToContext(activity)
    }

    /*
     * Called when the fragment attaches to the context
     */
    private fun onAttachToContext(context: Context?) {
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        if (context != null) {
            mContext = context as FragmentActivity
        }
    }

    /**
     * Clearing the reference lets Volley callbacks that arrive after detach see null and skip UI
     * work.
     */
    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    /**
     * The adapter uses childFragmentManager, so the tab fragments are nested inside this fragment.
     * The analytics events fire only when a context is attached and send the stored "username" as
     * user_id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val cm = childFragmentManager
        pagerAdapter = SamplePagerAdapter(cm)
        setViewPagerAdapter(pagerAdapter)

        setTitle("My Bookmark List")


        if (mContext != null) {
            val params = Bundle()
            params.putString("user_id", OnlineTestPreferences.getString(mContext!!, "username"))
            CommonUtils.pushCustomEvent(mContext!!, "student_my_bookmark_list", params)
            CommonUtils.moEngageCustomEventWithItemName(mContext!!, MoEngageEventConstant.CLICKED_MY_BOOKMARK_LIST, "Student My Bookmark List")
        }
    }

    /**
     * Runs once the view holder exists; setTabsDistributeEvenly(false) lets tab widths follow
     * their titles instead of sharing the strip equally.
     */
    override fun onFragmentViewHolderCreated(viewHolder: BaseMaterialFragment.BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)

        this.setTabsDistributeEvenly(false)

        ((fragmentViewHolder as MyBookmarkListSubjectsPagerViewHolder).slidingTabLayout)
                .setCustomTabColorizer(
                        object : SlidingTabLayout.TabColorizer {
                            // The indicator is white only while this fragment is visible and
                            // transparent otherwise.
                            override fun getIndicatorColor(position: Int): Int {
                                return  if (isVisible)  resources.getColor(R.color.White)  else Color.TRANSPARENT
                            }
                        })

        (fragmentViewHolder as MyBookmarkListSubjectsPagerViewHolder).tvTryAgain.setOnClickListener(this)

        (fragmentViewHolder as MyBookmarkListSubjectsPagerViewHolder).slidingTabLayout.setBackgroundColor(resources.getColor(R.color.theme_accent))


        // The request is sent only with a connection; otherwise the error panel shows the
        // disconnection text, and Try Again in onClick repeats the same check.
        if (mContext != null && CommonUtils.isConnectionAvailable(mContext)) {
            (fragmentViewHolder as MyBookmarkListSubjectsPagerViewHolder).rlErrorMsg.visibility = View.GONE
            makeMyRevisionListingAPICall()
        } else {
            if (mContext != null) {
                (fragmentViewHolder as MyBookmarkListSubjectsPagerViewHolder).rlErrorMsg.visibility = View.VISIBLE
                (fragmentViewHolder as MyBookmarkListSubjectsPagerViewHolder).tvErrorMessage.text = getString(R.string.internet_disconnection)
            }
        }

    }

    /**
     * Throws if the framework passes a null view.
     */
    override fun createFragmentViewHolder(view: View?): MyBookmarkListSubjectsPagerViewHolder {
        return MyBookmarkListSubjectsPagerViewHolder(view!!)
    }


    /**
     * Adds the bookmark-specific views; the base class receives the viewpager and sliding_tabs ids
     * for the pager and tab strip.
     */
    class MyBookmarkListSubjectsPagerViewHolder(view: View) : BaseTabsViewPageFragment.BaseTabsViewPagerFragmentVH(view, R.id.viewpager, R.id.sliding_tabs) {
        var rlNoBookmarkList: RelativeLayout = view.findViewById(R.id.rl_no_bookmark_list)
        var tvNoBookmarkList: TextView = view.findViewById(R.id.tv_no_bookmark_list)
        var flViewPagerParent: FrameLayout = view.findViewById(R.id.fl_pager_parent)
        var rlErrorMsg: RelativeLayout = view.findViewById(R.id.rlErrorMsg)
        var tvTryAgain: TextView = view.findViewById(R.id.tvTryAgain)
        var tvErrorMessage: TextView = view.findViewById(R.id.tvErrorMessage)
    }


    override fun getFragmentLayout(): Int {
        return R.layout.layout_my_bookmark_list_subjects
    }

    /**
     * Adapter that shows one tab per bookmarked package.
     */
    inner class SamplePagerAdapter(fm: FragmentManager) : BaseTabsViewPageFragment.BaseTabsViewPagerAdapter(fm) {

        /**
         * Builds a new tab fragment from packageList at the requested position. Only the tab whose
         * index equals tellentexPagerIndex also receives packageTallentexDataList and
         * packageTallentexArray; for an index of 1, tab 1 gets them and the other tabs do not.
         */
        override fun getFragment(i: Int): BaseMaterialFragment {
            val fragment = BookmarkListSubjectListingFragment()
            fragment.setSubjectTopicClickListener(this@MyBookmarkListSubjectsPager)
            fragment.setData(packageList[i])
            if (i == tellentexPagerIndex) {
                fragment.setTallentexPackagDataList(packageTallentexDataList)
                fragment.setTallentexPackageArray(packageTallentexArray)
            }
            return fragment
        }



        /**
         * Zero until a parse fills packageList, so no tabs appear before the first successful
         * reply.
         */
        override fun getCount(): Int {
            return packageList.size
        }

        /**
         * The tab title is the package "name" read from the reply.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return packageList[position].packageName
        }

    }


    /**
     * The loader is hidden first, whatever the outcome. Invalid JSON is only printed, so
     * responseObject keeps any earlier value.
     */
    override fun onResponse(response: String?) {
        hideLoadingDialog()

        OnlineTestLog.d(String.format(" Response handled: (%s)", response))

        try {
            responseObject = JSONObject(response)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Skips all parsing and UI work when the activity is finishing or this fragment is no
        // longer added.
        if (mContext != null) {

            //check if activity is running
            if (mContext!!.isFinishing || !isAdded) {
                return
            }

            //validate the response
            if (this::responseObject.isInitialized && ValidationUtils.validateVolleyResponse(responseObject, mContext!!)) {
                try {
                    parseListingData(responseObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Setting the adapter again makes the pager recreate its tabs from the rebuilt
                // lists, also when parsing stopped partway.
                setViewPagerAdapter(pagerAdapter)
            }
        }
    }

    /**
     * Rebuilds both package lists from scratch so that a repeated call (for example Try Again)
     * does not duplicate tabs. A status other than "success" or "error" leaves the lists empty.
     */
    private fun parseListingData(responseObject: JSONObject) {
        packageList.clear()
        packageTallentexDataList.clear()
        // Only "success" fills the lists, and "error" shows the reply's "msg" in the error panel.
        if (responseObject.optString("status").equals("success", ignoreCase = true)) {

            (fragmentViewHolder as MyBookmarkListSubjectsPagerViewHolder).rlErrorMsg.visibility = View.GONE

            // With no "bought_my_packages" array, the else branch hides the pager and shows
            // "msg_empty".
            if (responseObject.optJSONArray("bought_my_packages") != null) {

                (fragmentViewHolder as MyBookmarkListSubjectsPagerViewHolder).flViewPagerParent.visibility = View.VISIBLE

                packageIdArray = responseObject.optJSONArray("bought_my_packages")

                val dataObject = responseObject.optJSONObject("data")

                // A missing "data" object hides the pager and returns with packageList still
                // empty, so the adapter reset in onResponse leaves zero tabs.
                if (dataObject == null) {
                    (fragmentViewHolder as MyBookmarkListSubjectsPagerViewHolder).rlNoBookmarkList.visibility = View.VISIBLE
                    (fragmentViewHolder as MyBookmarkListSubjectsPagerViewHolder).tvNoBookmarkList.text = responseObject.optString("no_data_msg_bottom")
                    (fragmentViewHolder as MyBookmarkListSubjectsPagerViewHolder).flViewPagerParent.visibility = View.GONE
                    return
                } else {
                    (fragmentViewHolder as MyBookmarkListSubjectsPagerViewHolder).rlNoBookmarkList.visibility = View.GONE
                }

                // Subject-keyed image values; each SubjectData reads its entry by subject key from
                // this object and from the "background" object below.
                val objectImages = responseObject.optJSONObject("all_images")

                // Throws if "all_images" is absent. The exception reaches the catch in onResponse.
                val objectbgImages = responseObject.optJSONObject("all_images").optJSONObject("background")

                var i = 0
                val count = packageIdArray.length()

                // Adds one PackageData per bought package, in array order. A package whose id has
                // no entry under "data" still gets a tab with an empty subject list.
                while (i < count) {

                    val packId = packageIdArray.optJSONObject(i).optString("id")
                    val packageName = packageIdArray.optJSONObject(i).optString("name")

                    // remember which tab holds the package with the grand test
                    if (packageIdArray.optJSONObject(i).has("gid")) {
                        tellentexPagerIndex = packageList.size
                    }

                    val subjectListData = ArrayList<SubjectData>()
                    if (!TextUtils.isEmpty(packageIdArray.optJSONObject(i).optString("id")) && dataObject.has(packageIdArray.optJSONObject(i).optString("id"))) {
                        val subjectsObject = dataObject.optJSONObject(packageIdArray.optJSONObject(i).optString("id"))

                        // Each key here is a subject. Its value is an object whose keys are
                        // topics, each mapping to a JSON array.
                        val keys = subjectsObject.keys()

                        while (keys.hasNext()) {
                            val key = keys.next()

                            val packageObject = subjectsObject.optJSONObject(key)

                            val packageObjectkeys = packageObject.keys()

                            var firstTopic = ""

                            val topicList = HashMap<String, String>()

                            while (packageObjectkeys.hasNext()) {
                                val topicKey = packageObjectkeys.next()

                                // firstTopic becomes the first key the iterator yields, so it is
                                // empty only when the subject has no topics.
                                if (TextUtils.isEmpty(firstTopic)) {
                                    firstTopic = topicKey
                                }


                                // Each topic's array is stored as JSON text, keyed by topic name.
                                topicList[topicKey] = packageObject.optJSONArray(topicKey).toString()
                            }

                            val map = HashMap<String, String>()

                            var subjectInfo = SubjectData("", "", "", false, false, "", map, "")

                            // A subject is marked only when the remembered package matches
                            // ignoring case and the subject key matches exactly. After clicking
                            // "Optics" under "Physics", the Optics subject in a package named
                            // "physics" gets isFromParent, its negation and the topic; all others
                            // get false, false and an empty topic.
                            if (!TextUtils.isEmpty(this.packageName)
                                    && this.packageName.equals(packageIdArray.optJSONObject(i).optString("name"), ignoreCase = true) && !TextUtils.isEmpty(subject)
                                    && subject.equals(key)) {
                                subjectInfo = SubjectData(key, objectImages.optString(key), objectbgImages.optString(key), isFromParent, !isFromParent, topic, topicList, firstTopic)
                            } else {
                                subjectInfo = SubjectData(key, objectImages.optString(key), objectbgImages.optString(key), false, false, "", topicList, firstTopic)
                            }
                            subjectListData.add(subjectInfo)
                        }
                    }
                    // Every package carries the same reply-level "msg_empty" and
                    // "no_data_msg_bottom" texts.
                    val packageData = PackageData(packId, packageName, responseObject.optString("msg_empty"), subjectListData, responseObject.optString("no_data_msg_bottom"))
                    packageList.add(packageData)
                    i++
                }

                packageTallentexArray = responseObject.optJSONArray("package_class_mapping") ?: JSONArray()

                // These lists are built only when the mapping has more than one entry; with
                // exactly one entry, packageTallentexDataList stays empty.
                if (packageTallentexArray != null && packageTallentexArray.length() > 1) {
                    i = 0
                    val count = packageTallentexArray.length()

                    while (i < count) {
                        // Unlike the loop over bought packages, entries whose id has no entry
                        // under "data" are skipped and add nothing.
                        if (dataObject.has(packageTallentexArray.optJSONObject(i).optString("id"))) {
                            val subjectsObject = dataObject.optJSONObject(packageTallentexArray.optJSONObject(i).optString("id"))

                            val keys = subjectsObject.keys()

                            val subjectListData = ArrayList<SubjectData>()
                            while (keys.hasNext()) {
                                val key = keys.next()

                                val packageObject = subjectsObject.optJSONObject(key)

                                val packageObjectkeys = packageObject.keys()

                                var firstTopic = ""

                                val topicList = HashMap<String, String>()

                                while (packageObjectkeys.hasNext()) {
                                    val topicKey = packageObjectkeys.next()

                                    if (TextUtils.isEmpty(firstTopic)) {
                                        firstTopic = topicKey
                                    }


                                    topicList[topicKey] = packageObject.optJSONArray(topicKey).toString()
                                }

                                val map = HashMap<String, String>()

                                var subjectInfo = SubjectData("", "", "", false, false, "", map, "")

                                // No local packageName is in scope here, so this compares the
                                // remembered packageName field with the mapping entry's name.
                                if (!TextUtils.isEmpty(packageName)
                                        && packageName.equals(packageTallentexArray.optJSONObject(i).optString("name"), ignoreCase = true) && !TextUtils.isEmpty(subject)
                                        && subject.equals(key)) {
                                    subjectInfo = SubjectData(key, objectImages.optString(key), objectbgImages.optString(key), isFromParent, !isFromParent, topic, topicList, firstTopic)
                                } else {
                                    subjectInfo = SubjectData(key, objectImages.optString(key), objectbgImages.optString(key), false, false, "", topicList, firstTopic)
                                }
                                subjectListData.add(subjectInfo)
                            }
                            // id and name come from the mapping entry itself, not from the
                            // bought-packages array.
                            val packageData = PackageData(packageTallentexArray.optJSONObject(i).optString("id"), packageTallentexArray.optJSONObject(i).optString("name"), responseObject.optString("msg_empty"), subjectListData, responseObject.optString("no_data_msg_bottom"))
                            packageTallentexDataList.add(packageData)
                        }
                        i++
                    }
                }
            } else {
                (fragmentViewHolder as MyBookmarkListSubjectsPagerViewHolder).rlNoBookmarkList.visibility = View.VISIBLE
                (fragmentViewHolder as MyBookmarkListSubjectsPagerViewHolder).tvNoBookmarkList.text = responseObject.optString("msg_empty")
                (fragmentViewHolder as MyBookmarkListSubjectsPagerViewHolder).flViewPagerParent.visibility = View.GONE
            }
        } else if (responseObject.optString("status").equals("error", ignoreCase = true)) {
            (fragmentViewHolder as MyBookmarkListSubjectsPagerViewHolder).rlErrorMsg.visibility = View.VISIBLE
            (fragmentViewHolder as MyBookmarkListSubjectsPagerViewHolder).tvErrorMessage.text = responseObject.optString("msg")
        }
    }

    /**
     * When a running, added fragment has lost its connection, only the offline panel is shown.
     * Every other failure, including one that arrives while the activity is finishing, goes to
     * VolleyResponseErrorHandler if a context is still attached.
     */
    override fun onErrorResponse(error: VolleyError?) {
        hideLoadingDialog()
        if (mContext != null) {

            //running activity without connection: show the offline message
            if (!mContext!!.isFinishing && isAdded && !CommonUtils.isConnectionAvailable(mContext)) {
                (fragmentViewHolder as MyBookmarkListSubjectsPagerViewHolder).rlErrorMsg.visibility = View.VISIBLE
                (fragmentViewHolder as MyBookmarkListSubjectsPagerViewHolder).tvErrorMessage.text = getString(R.string.internet_disconnection)
                return
            }
        }

        if (mContext != null) {
            val volleyResponseErrorHandler = VolleyResponseErrorHandler(mContext!!)
            volleyResponseErrorHandler.handleError(error)
        }
    }


    /*
     * This method would make the Revision Listing API call
     */
    private fun makeMyRevisionListingAPICall() {

        //check if context exists
        if (mContext == null) {
            // Returning before the loader is shown means no dialog appears without a request
            // behind it.
            return
        }

        //show loader
        showLoadingDialog(mContext!!, "Loading...")

        //create a Volley StringRequest
        val strRequest = object : StringRequest(Request.Method.POST, WebServiceConstants.GET_MY_BOOKMARK_LIST_TEST_API,
                this, this) {
            // Volley calls this when it builds the POST body; the fields come from
            // PostParameters.setDashboardParams for the current context.
            override fun getParams(): Map<String, String> {
                return PostParameters.setDashboardParams(mContext)
            }
        }

        //disable caching for this request
        strRequest.setShouldCache(false)

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strRequest, ID_MY_BOOKMARK_LIST_SUBJECTS)
    }

    /**
     * Only tvTryAgain is handled, and a null view throws. Because parseListingData clears both
     * lists, a retry replaces the tabs instead of adding to them.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.tvTryAgain -> {
                if (CommonUtils.isConnectionAvailable(mContext)) {
                    (fragmentViewHolder as MyBookmarkListSubjectsPagerViewHolder).rlErrorMsg.visibility = View.GONE
                    makeMyRevisionListingAPICall()
                } else {
                    if (mContext != null) {
                        (fragmentViewHolder as MyBookmarkListSubjectsPagerViewHolder).rlErrorMsg.visibility = View.VISIBLE
                        (fragmentViewHolder as MyBookmarkListSubjectsPagerViewHolder).tvErrorMessage.text = getString(R.string.internet_disconnection)
                    }
                }
            }
        }
    }
}
