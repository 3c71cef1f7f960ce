/*
 * Shows the signed-in user's test reports as tabs, one per bought package, after a single POST
 * fetch. The fetch runs when the view holder is created, or on "try again" when the device is
 * online. A successful response fills the package list and the report list. A fresh
 * SamplePagerAdapter then builds one TestReportFragment per package and hands it the report whose
 * package_id matches. Every network callback first checks mContext, which is set on attach and
 * cleared on detach, and stops if the fragment is gone.
 */
package series.test.online.com.onlinetestseries.testreport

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

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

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
import series.test.online.com.onlinetestseries.utils.fabmenu.FloatingActionButton
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class MyTestReportPagerFragment : BaseTabsViewPageFragment(), View.OnClickListener {
    /**
     * Holds the host activity only while attached, so callbacks that arrive after onDetach see
     * null and return early.
     */
    var mContext: FragmentActivity? = null
    private lateinit var pagerAdapter: SamplePagerAdapter
    /**
     * Both lists are lateinit and only filled by a successful response, so the adapter must not be
     * created before then.
     */
    private lateinit var reportPackageList: ArrayList<BoughtPackage>
    private lateinit var reportTestList: ArrayList<ReportData>
    /**
     * Tag under which the report request is added to the shared Volley queue.
     */
    private var TEST_REPORT_LIST_ID = "test_report_list_id"

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_my_test_report_pager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(activity!!.resources.getString(R.string.my_test_reports_string))
        // The analytics and MoEngage events are sent only when the fragment is already attached
        // and a host activity is known.
        if (mContext != null) {
            val bundle = Bundle()
            bundle.putString("user_id", OnlineTestPreferences.getString(mContext!!, "username"))
            CommonUtils.pushCustomEvent(mContext!!, "student_my_test_reports", bundle)
            CommonUtils.moEngageCustomEventWithItemName(mContext!!, MoEngageEventConstant.CLICKED_MY_TEST_REPORT, "Student My Test Reports")
        }

    }

    /**
     * Both onAttach overloads route to the same helper, so mContext is set whichever one the
     * framework calls.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        onAttachToContext(context)
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        onAttachToContext(activity)
    }

    /*
     * Shared by both onAttach overloads
     */
    private fun onAttachToContext(context: Context?) {
        if (context != null) {
            // The cast throws if the fragment is attached to a context that is not a
            // FragmentActivity.
            mContext = context as FragmentActivity
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference makes the pending request callbacks stop instead of touching a
        // detached view.
        mContext = null
    }

    override fun createFragmentViewHolder(view: View): MyTestReportFragmentViewHolder {
        return MyTestReportFragmentViewHolder(view)
    }

    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        // The base class keeps the holder built by createFragmentViewHolder, so this cast matches
        // that holder's type.
        val holder = fragmentViewHolder as MyTestReportFragmentViewHolder
        holder.fabChat!!.setOnClickListener(this)
        holder.slidingTabLayout.setCustomTabColorizer(object : SlidingTabLayout.TabColorizer {
            override fun getIndicatorColor(position: Int): Int {
                // The tab indicator is white while the fragment is visible and colour 0, which is
                // fully transparent, otherwise.
                return if (isVisible) resources.getColor(R.color.White) else 0
            }
        })
        holder.tvTryAgain.setOnClickListener(this)
        holder.slidingTabLayout.setBackgroundColor(
                resources.getColor(R.color.theme_accent))

        // With no connection the error panel replaces the main frame and no request is sent; with
        // no context neither branch runs.
        if (mContext != null && CommonUtils.isConnectionAvailable(mContext!!)) {
            holder.rlErrorMsg.visibility = View.GONE
            testReportAPiCall()
        } else if (mContext != null) {
            holder.rlErrorMsg.visibility = View.VISIBLE
            holder.flMain.visibility = View.GONE
            holder.tvErrorMessage.text = getString(R.string.internet_disconnection)
        }
    }

    override fun onClick(view: View) {
        try {
            // A click after detach does nothing.
            val context = mContext
                    ?: return
            if (view.id == R.id.fab_chat) {
                CommonUtils.supportChatStart(context)
            } else if (view.id == R.id.tvTryAgain) {
                // Try again repeats the same check as the first load: fetch when online, otherwise
                // show the offline message again.
                if (CommonUtils.isConnectionAvailable(context)) {
                    val holder = fragmentViewHolder as MyTestReportFragmentViewHolder
                    holder.rlErrorMsg.visibility = View.GONE
                    testReportAPiCall()
                } else {
                    val holder = fragmentViewHolder as MyTestReportFragmentViewHolder
                    holder.rlErrorMsg.visibility = View.VISIBLE
                    holder.flMain.visibility = View.GONE
                    holder.tvErrorMessage.text = getString(R.string.internet_disconnection)
                }
            }
        } catch (e: Exception) {
            // Any failure while handling the click is printed and ignored.
            e.printStackTrace()
        }
    }

    /**
     * Builds one page per entry in reportPackageList, in response order.
     */
    inner class SamplePagerAdapter(fm: FragmentManager) : BaseTabsViewPagerAdapter(fm) {
        override fun getFragment(i: Int): BaseMaterialFragment {
            val fragmentTemp: BaseMaterialFragment = TestReportFragment()
            val bundle = Bundle()
            fragmentTemp.setArguments(bundle)
            // Pages whose package has no matching ReportData still get a TestReportFragment, only
            // without data pushed in.
            val data = getReport(reportPackageList[i])
            if (data != null) {
                (fragmentTemp as TestReportFragment).setDataResponseFromParent(data)
            }
            return fragmentTemp
        }

        override fun getCount(): Int {
            return reportPackageList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // The tab title is the package's short name.
            return reportPackageList[position].package_sort_name
        }

    }

    /**
     * Sends the report request and turns its result into one of three screens: the error panel,
     * the no-test view or the tabbed pager.
     */
    protected fun testReportAPiCall() {
        val context = mContext
                ?: return
        try {
            // The dialog is hidden as the first step of both the success and the error listener.
            showLoadingDialog(mContext!!, getString(R.string.loading))
            val request: Any = object : StringRequest(Request.Method.POST,
                    WebServiceConstants.GET_TEST_REPORT, Response.Listener { response ->
                hideLoadingDialog()
                val holder = fragmentViewHolder as MyTestReportFragmentViewHolder
                OnlineTestLog.d(String.format(" Response handled: (%s)", response))
                // A response that arrives after detach, while the activity finishes, or that fails
                // validateObject is reported as a generic error.
                if (mContext == null || mContext!!.isFinishing || !isAdded()
                        || !ValidationUtils.validateObject(response)) {
                    if (activity != null) VolleyResponseErrorHandler(activity!!)
                            .handleErrorMessage(getString(R.string.error_msg))
                    return@Listener
                }
                // Literal empty JSON is treated as having no reports, so no parsing is done.
                if ((response == "[]") || (response == "{}")) {
                    holder.viewNoTest!!.visibility = View.VISIBLE
                    return@Listener
                }
                try {
                    val jsonObject = JSONObject(response)
                    if (mContext == null || !ValidationUtils.validateVolleyResponse(jsonObject, mContext!!)) return@Listener
                    // Success needs status equal to "success" or success equal to "true", ignoring
                    // case; for example {"success":"TRUE"} passes, and {"status":"fail","msg":"x"}
                    // shows "x" in the error panel.
                    if (!(jsonObject.optString("status")
                                    .equals("success", ignoreCase = true)) &&
                            !(jsonObject.optString("success").equals("true", ignoreCase = true))) {
                        holder.rlErrorMsg.visibility = View.VISIBLE
                        holder.flMain.visibility = View.GONE
                        holder.tvErrorMessage.text = jsonObject.optString("msg")
                        return@Listener
                    }
                    holder.rlErrorMsg.visibility = View.GONE
                    holder.flMain.visibility = View.VISIBLE

                    if (!(jsonObject.optString("status")
                                    .equals("success", ignoreCase = true)) &&
                            !(jsonObject.optString("success").equals("true", ignoreCase = true))) {
                        if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                            holder.noTestAvailable.text = jsonObject.optString("msg")
                        }
                        holder.viewNoTest.visibility = View.VISIBLE
                        return@Listener
                    }

                    // With no data object the screen stays with the main frame shown and no
                    // adapter set.
                    val dataObject = jsonObject.optJSONObject("data")
                    if (dataObject != null) {
                        val packages = dataObject.optJSONArray("bought_packages")
                        val report_data = dataObject.optJSONObject("report_data")
                        // An absent or empty bought_packages array shows the no-test view.
                        if (packages == null || packages.length() <= 0) {
                            holder.viewNoTest!!.visibility = View.VISIBLE
                            return@Listener
                        }
                        // New lists replace those from any earlier fetch, so a retry does not
                        // append duplicates.
                        reportPackageList = ArrayList()
                        reportTestList = ArrayList()
                        for (i in 0 until packages.length()) {
                            val objects = packages.get(i) as JSONObject
                            reportPackageList.add(BoughtPackage(objects))
                            if (report_data != null) {
                                // report_data is keyed by package id; for a package with no entry
                                // optJSONObject gives null, which ReportData receives as is.
                                reportTestList.add(ReportData(report_data.optJSONObject(objects.optString("id")),
                                        objects.optString("id"), objects.optString("package_sort_name")))
                            }
                        }
                        if (mContext != null) {
                            // The child fragment manager is used because the pages are nested
                            // inside this fragment.
                            pagerAdapter = SamplePagerAdapter(childFragmentManager)
                            setViewPagerAdapter(pagerAdapter)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { volleyError ->
                hideLoadingDialog()
                // When the device is online, or the fragment is gone, the Volley error goes to the
                // shared handler; only an offline failure shows the disconnection panel.
                if (mContext == null || mContext!!.isFinishing || !isAdded()
                        || CommonUtils.isConnectionAvailable(mContext!!)) {
                    if (activity != null) VolleyResponseErrorHandler(activity!!).handleError(volleyError)
                    return@ErrorListener
                }
                val holder = fragmentViewHolder as MyTestReportFragmentViewHolder
                holder.rlErrorMsg.visibility = View.VISIBLE
                holder.flMain.visibility = View.GONE
                holder.tvErrorMessage.text = getString(R.string.internet_disconnection)
            }) {
                override fun getParams(): Map<String, String>? {
                    // The POST body comes from PostParameters for the current context.
                    val map: MutableMap<String, String> = PostParameters
                            .setTestReportParams(mContext)
                    return map
                }
            }
            // The object is cast back to Request<Any> because it was held as Any above.
            AppController.getInstance().addToRequestQueue(request as Request<Any>, TEST_REPORT_LIST_ID)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Linear scan that returns the first report whose package_id equals the package id. For
     * example, a package with id "12" gets the ReportData built for "12", and null if none was
     * built, such as when report_data was missing.
     */
    fun getReport(boughtPackage: BoughtPackage): ReportData? {
        for (data: ReportData in reportTestList) {
            if (data.package_id == boughtPackage.id) {
                return data
            }
        }
        return null
    }

    /**
     * Finds the pager, the tabs and the state views once, so the request callbacks can switch
     * between them.
     */
    inner class MyTestReportFragmentViewHolder(view: View) : BaseTabsViewPagerFragmentVH(view, R.id.viewpager, R.id.sliding_tabs) {
        var viewNoTest: RelativeLayout
        var noTestAvailable: TextView
        var fabChat: FloatingActionButton? = null
        var rlErrorMsg: RelativeLayout
        var flMain: FrameLayout
        var tvTryAgain: TextView
        var tvErrorMessage: TextView

        init {
            viewNoTest = view.findViewById(R.id.viewNoTest)
            noTestAvailable = view.findViewById(R.id.no_test_available)
            // Declared nullable and later dereferenced with !!, so the layout must contain
            // fab_chat.
            fabChat = view.findViewById<View>(R.id.fab_chat) as FloatingActionButton?
            rlErrorMsg = view.findViewById(R.id.rlErrorMsg)
            flMain = view.findViewById(R.id.flMain)
            tvTryAgain = view.findViewById(R.id.tvTryAgain)
            tvErrorMessage = view.findViewById(R.id.tvErrorMessage)
        }
    }
}
