/*
 * Shows a tabbed pager in which each tab lists the syllabus subjects of one package, with the data
 * loaded by a single POST request. onAttach stores the activity in mContext and onDetach clears
 * it, and nearly every callback checks mContext before touching the UI. onCreate builds the
 * adapter and logs analytics events. onFragmentViewHolderCreated then styles the tabs and either
 * sends the request or shows the offline panel. The response fills packageList, and re-setting the
 * adapter rebuilds the tabs from it, while the error panel's Try Again button repeats the same
 * connectivity check and request.
 */
package series.test.online.com.onlinetestseries.syllabusmeter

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

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson

import org.json.JSONObject

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.BaseTabsViewPageFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.interfaces.OnBackPressed
import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.OnlineTestLog
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences
import series.test.online.com.onlinetestseries.utils.SlidingTabLayout
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class MySyllabusMeterPagerFragment : BaseTabsViewPageFragment(), View.OnClickListener,
        Response.Listener<String>, Response.ErrorListener,
        OnBackPressed {

    /**
     * Set in onAttach and cleared in onDetach, so a null value means the fragment is detached and
     * network callbacks then leave the UI alone.
     */
    var mContext: FragmentActivity? = null

    /**
     * The adapter reads this list by index for the tab count, the titles and the page fragments.
     * It starts empty, so the pager has no tabs until a successful response replaces it as a
     * whole.
     */
    var packageList = ArrayList<PackageArray>()
    /**
     * Assigned in createFragmentViewHolder; onResponse uses it directly, so the response has to
     * arrive after the view holder exists.
     */
    lateinit var mV: MySyllabusMeterPagerViewHolder
    /**
     * Tag under which the request is queued in the shared request queue.
     */
    val ID_MY_SYLLABOUS_INDEX_LIST_SUBJECTS       = "my_syllabous_index_list_subjects"
    private lateinit var pagerAdapter: SamplePagerAdapter
    lateinit var imgObj: JSONObject
    lateinit var backgroundImgObj: JSONObject
    /**
     * Set only through updateMyFlag and returned by callBackHandle; it stays false until a caller
     * sets it.
     */
    var flag = false
    override fun updateMyFlag(fla: Boolean) {
        flag = fla
    }


   /**
    * The one adapter instance made here is kept and passed again to setViewPagerAdapter after data
    * arrives.
    */
   override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)
       pagerAdapter = SamplePagerAdapter(childFragmentManager)
       setViewPagerAdapter(pagerAdapter)


       setTitle("My Syllabus Meter")
       // In the fragment lifecycle onAttach runs before onCreate, so mContext is normally set here
       // and the analytics events fire once per creation.
       mContext?.let{
           val bundle = Bundle()
           bundle.putString("user_id", OnlineTestPreferences.getString(it, "username"))
           CommonUtils.pushCustomEvent(it, "student_my_syllabus_meter", bundle)
           CommonUtils.moEngageCustomEventWithItemName(it,
                   MoEngageEventConstant.CLICKED_MY_SYLLABUS_METER, "Student My Syllabus Meter")
       }

    }

    override fun createFragmentViewHolder(view: View): MySyllabusMeterPagerViewHolder {
        try {
            mV = MySyllabusMeterPagerViewHolder(view)
        } catch (e: Exception) {
            println(e.toString())
        }
        return mV
    }

    override fun onResponse(response: String?) {
        hideLoadingDialog()
        OnlineTestLog.e(String.format("MY Syllabous Response handled: (%s)", response))
        try {
            if (!TextUtils.isEmpty(response)) {
                val jsonObject = JSONObject(response)
                mContext?.let{
                    // Updates are skipped while the activity is finishing, when the fragment is no
                    // longer added, or when the response fails validateVolleyResponse.
                    if (!(it.isFinishing || !isAdded) && ValidationUtils.validateVolleyResponse(jsonObject, it)) {
                        // The status is compared ignoring case, so "SUCCESS" and "success" both
                        // count as success.
                        if(jsonObject.has("status") &&    jsonObject.optString("status").equals("success", true)) {

                            mV.rlErrorMsg.visibility = View.GONE
                            
                            // optJSONArray gives null when the key is missing or is not an array,
                            // and that case shows the no-syllabus panel just like an empty array
                            // does.
                            val array = jsonObject.optJSONArray("package_array")
                            if (array != null && array.length() > 0) {
                                // The full response string is parsed a second time with Gson, and
                                // only its packageArray is kept as the new tab data.
                                val modal: SyllabusMeterBaseModel? = Gson().fromJson(response, SyllabusMeterBaseModel::class.java)
                                packageList = modal?.packageArray as  ArrayList<PackageArray>
                                // Passing the same adapter again makes the pager rebuild its pages
                                // from the new packageList, e.g. three packages give three tabs.
                                setViewPagerAdapter(pagerAdapter)
                            } else {
                                mV.rlNoSyllabus.visibility = View.VISIBLE
                                mV.tvNoSyllabus.text = jsonObject.optString("message")
                                mV.tvNoSyllabus.visibility = View.VISIBLE
                            }
                        }else {
                            // Only a status of "error" shows a message, read from "msg"; any other
                            // non-success status leaves the views unchanged.
                            if (jsonObject.optString("status").equals("error", ignoreCase = true)) {
                                mV.rlErrorMsg.visibility = View.VISIBLE
                                mV.tvErrorMessage.text = jsonObject.optString("msg")
                            }
                        }
                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }


    }

    /**
     * With the fragment attached and no connectivity, the offline text is shown and the method
     * returns. Every other failure goes to VolleyResponseErrorHandler, if an activity is present.
     */
    override fun onErrorResponse(error: VolleyError?) {
        hideLoadingDialog()
        mContext?.let{
            if (!(it.isFinishing || !isAdded) && !CommonUtils.isConnectionAvailable(it)) {
                (getFragmentViewHolder() as MySyllabusMeterPagerViewHolder).rlErrorMsg.visibility = View.VISIBLE
                (getFragmentViewHolder() as MySyllabusMeterPagerViewHolder).tvErrorMessage.text = getString(R.string.internet_disconnection)
                return
            }
        }
        activity?.let { VolleyResponseErrorHandler(it).handleError(error) }
    }

    private fun makeMySyllabousIndexListingAPICall() {
        // Without an attached activity no request is made and no loading dialog appears.
        mContext ?: return
        try {
            showLoadingDialog(activity, "Loading...")
            // This fragment acts as both the success and the error listener, so the result arrives
            // in onResponse or in onErrorResponse.
            val stringRequest = object : StringRequest(Request.Method.POST, WebServiceConstants.GET_MY_SYLLABUS_INDEX_API, this, this) {
                @Throws(AuthFailureError::class)
                override fun getParams(): MutableMap<String, String> {
                    // The POST body comes from the dashboard parameters built from the stored
                    // activity.
                    return PostParameters.setDashboardParams(mContext) as MutableMap<String, String>
                }
            }
            // Caching is turned off, so each call, retries included, goes to the network.
            stringRequest.setShouldCache(false)
            AppController.getInstance().addToRequestQueue(stringRequest, ID_MY_SYLLABOUS_INDEX_LIST_SUBJECTS)
        } catch (e: Exception) {
            println(e.toString())
        }
    }

    /**
     * Runs once the view holder exists, so the tab styling and the first load both rely on its
     * views being found.
     */
    override fun onFragmentViewHolderCreated(viewHolder: BaseMaterialFragment.BaseFragmentViewHolder?,
                                             savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)

        (getFragmentViewHolder() as MySyllabusMeterPagerViewHolder).slidingTabLayout.setCustomTabColorizer(object: SlidingTabLayout.TabColorizer {
            override fun getIndicatorColor(position: Int): Int {
                // The indicator is white only while the fragment is visible; otherwise it is
                // transparent.
                return if (isVisible) resources.getColor(R.color.White) else Color.TRANSPARENT
            }
        })
        (getFragmentViewHolder() as MySyllabusMeterPagerViewHolder).slidingTabLayout.setBackgroundColor(resources.getColor(R.color.theme_accent))

        (getFragmentViewHolder() as MySyllabusMeterPagerViewHolder).tvTryAgain.setOnClickListener(this)
        // Connectivity decides between hiding the error panel and loading, or showing the offline
        // text without making a request.
        if (CommonUtils.isConnectionAvailable(mContext)) {
            (getFragmentViewHolder() as MySyllabusMeterPagerViewHolder).rlErrorMsg.visibility = View.GONE
            makeMySyllabousIndexListingAPICall()
        } else {
            mContext?.let {
                (getFragmentViewHolder() as MySyllabusMeterPagerViewHolder).rlErrorMsg.visibility = View.VISIBLE
                (getFragmentViewHolder() as MySyllabusMeterPagerViewHolder).tvErrorMessage.text = getString(R.string.internet_disconnection)
            }
        }

    }

    override fun getFragmentLayout(): Int = R.layout.fragment_my_syllabus_meter_pager

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mContext = context as FragmentActivity?
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }


    /**
     * Of the two handled ids, tvTryAgain is the one registered in this class, in
     * onFragmentViewHolderCreated.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.fab_chat -> {
                mContext?.let { CommonUtils.supportChatStart(it) }
            }
            // Try Again runs the same connectivity check as the first load, but only while the
            // fragment is added to its activity.
            R.id.tvTryAgain -> {
                mContext?.let {
                    if(isAdded) {
                        if(CommonUtils.isConnectionAvailable(mContext)) {
                            (getFragmentViewHolder() as MySyllabusMeterPagerViewHolder).rlErrorMsg.visibility = View.GONE
                            makeMySyllabousIndexListingAPICall()
                        }else{
                            (getFragmentViewHolder() as MySyllabusMeterPagerViewHolder).rlErrorMsg.visibility = View.VISIBLE
                            (getFragmentViewHolder() as MySyllabusMeterPagerViewHolder).tvErrorMessage.text = getString(R.string.internet_disconnection)
                        }
                    }
                }
            }
        }
    }



    /**
     * Passes the pager and tab ids to the base holder and looks up the no-syllabus and error
     * panels used by the response handlers.
     */
    class MySyllabusMeterPagerViewHolder(view: View) : BaseTabsViewPageFragment.BaseTabsViewPagerFragmentVH(view, R.id.vpSyllabousMeter, R.id.sliding_tabs) {
        lateinit var rlNoSyllabus: RelativeLayout
        lateinit var tvNoLearningIndex: TextView
        lateinit var flViewPagerParent: FrameLayout
        lateinit var tvNoSyllabus: TextView

        lateinit var rlErrorMsg: RelativeLayout
        lateinit var tvTryAgain: TextView
        lateinit var tvErrorMessage: TextView


        init {
            rlNoSyllabus = view.findViewById(R.id.viewNoSyllabus) as RelativeLayout
            tvNoLearningIndex = view.findViewById(R.id.notest_Statictext) as TextView
            tvNoSyllabus = view.findViewById(R.id.no_syllabus_available) as TextView
            flViewPagerParent = view.findViewById(R.id.fl_pager_parent) as FrameLayout


            rlErrorMsg = view.findViewById(R.id.rlErrorMsg) as RelativeLayout
            tvTryAgain = view.findViewById(R.id.tvTryAgain) as TextView
            tvErrorMessage = view.findViewById(R.id.tvErrorMessage) as TextView
        }
    }

    /**
     * Makes one MySyllabusSubjectListingFragment per package and hands it that package's entry
     * together with this parent fragment.
     */
    inner class SamplePagerAdapter(fm: FragmentManager) : BaseTabsViewPagerAdapter(fm) {
        override fun getFragment(i: Int): BaseMaterialFragment {
            val fragment = MySyllabusSubjectListingFragment()
            // i runs from 0 to getCount() minus 1, so it always indexes within packageList.
            fragment.setData(packageList[i], this@MySyllabusMeterPagerFragment)
            return fragment
        }

        override fun getCount(): Int {
            return packageList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // The tab title is the package's short name from the response.
            return packageList[position].packageSortName
        }
    }

    /**
     * Returns the value last passed to updateMyFlag, or false if it was never called.
     */
    fun callBackHandle() : Boolean{
        return flag
    }
}
