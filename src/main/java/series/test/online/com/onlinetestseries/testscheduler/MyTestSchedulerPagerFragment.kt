/*
 * Fetches the signed-in student's test schedule from a POST web service and shows one tab per
 * returned package in a view pager. It also provides a support chat button and a panel for offline
 * and error states. When the view holder is created, onFragmentViewHolderCreated wires the
 * listeners and then either calls testScheduleAPiCall or shows the offline panel. A successful
 * response fills schedulPackageList, which SamplePagerAdapter reads for its page count, titles and
 * child fragments, so the adapter is attached only after the list is filled. The Try Again button
 * and the child fragment's callback repeat the same check-then-fetch path.
 */
package series.test.online.com.onlinetestseries.testscheduler

import android.app.Activity
import android.content.Context
import android.os.Bundle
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

import java.util.ArrayList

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
import series.test.online.com.onlinetestseries.utils.fabmenu.FloatingActionButton
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class MyTestSchedulerPagerFragment : BaseTabsViewPageFragment(), TestScheduleFragment.OnFragmentInteractionListener, View.OnClickListener {

    /**
     * Host activity, set in onAttachToContext and cleared in onDetach. Null means the fragment is
     * detached, which is why the click handlers and request callbacks test it before touching
     * views or preferences.
     */
    var mContext: FragmentActivity? = null
    private var pagerAdapter: SamplePagerAdapter? = null
    /**
     * Filled only by a successful response with a non-empty data array. The adapter reads it, so
     * reading it before the first fill throws UninitializedPropertyAccessException.
     */
    private lateinit var schedulPackageList: ArrayList<TestSchedulPackage>
    /**
     * Tag attached to the schedule request when it is added to the shared request queue.
     */
    private var TEST_SCHEDULE_LIST_ID = "test_schedule_list_id"

    /**
     * Sets the screen title and records two analytics events carrying the stored username. Because
     * onAttach runs before onCreate, mContext is normally already set here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(mContext!!.resources.getString(R.string.my_test_scheduler_string))
        if (mContext!= null) {
            val bundle = Bundle()
            bundle.putString("user_id", OnlineTestPreferences.getString(mContext, "username"))
            CommonUtils.pushCustomEvent(mContext, "student_my_test_scheduler", bundle)
            CommonUtils.moEngageCustomEventWithItemName(mContext, MoEngageEventConstant.CLICKED_MY_TEST_SCHEDULER, "Student My Test Scheduler")

        }
    }

    /**
     * Both onAttach overloads forward to one helper, so mContext is set whichever variant the
     * platform calls.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        onAttachToContext(context)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        onAttachToContext(activity)
    }

    private fun onAttachToContext(context: Context?) {
        if (context != null) {
            // The cast expects a FragmentActivity host; any other host type makes this throw
            // ClassCastException.
            mContext = context as FragmentActivity?
        }
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    override fun createFragmentViewHolder(view: View): MySchedulerFragmentViewHolder {
        return MySchedulerFragmentViewHolder(view)
    }

    /**
     * Wires the chat button, tab colors and Try Again listener, then picks between loading data
     * and showing the offline panel.
     */
    override fun onFragmentViewHolderCreated(viewHolder: BaseMaterialFragment.BaseFragmentViewHolder, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)

        (fragmentViewHolder as MySchedulerFragmentViewHolder).fabChat!!.setOnClickListener(this)
        (fragmentViewHolder as MySchedulerFragmentViewHolder).slidingTabLayout!!.setCustomTabColorizer(object : SlidingTabLayout.TabColorizer {
            // The indicator is white while the fragment is visible and 0 (fully transparent)
            // otherwise, so hidden tabs draw no indicator.
            override fun getIndicatorColor(position: Int): Int {
                return if (this@MyTestSchedulerPagerFragment.isVisible) resources.getColor(R.color.White) else 0
            }
        })

        (fragmentViewHolder as MySchedulerFragmentViewHolder).slidingTabLayout!!.setBackgroundColor(resources.getColor(R.color.theme_accent))

        (fragmentViewHolder as MySchedulerFragmentViewHolder).tvTryAgain.setOnClickListener(this)
        // The request is made only with an attached context and a live connection. The pager frame
        // is shown first so the tabs have room once the adapter is set.
        if (mContext != null && CommonUtils.isConnectionAvailable(mContext)) {
            (fragmentViewHolder as MySchedulerFragmentViewHolder).rlErrorMsg?.visibility = View.GONE
            (fragmentViewHolder as MySchedulerFragmentViewHolder).flMain?.visibility = View.VISIBLE
            testScheduleAPiCall()
        } else {
            // With no connection, the pager frame is swapped for the error panel with the
            // disconnection text; with no context, nothing is changed.
            if (mContext != null) {
                (fragmentViewHolder as MySchedulerFragmentViewHolder).rlErrorMsg?.visibility = View.VISIBLE
                (fragmentViewHolder as MySchedulerFragmentViewHolder).flMain?.visibility = View.GONE
                (fragmentViewHolder as MySchedulerFragmentViewHolder).tvErrorMessage.setText(getString(R.string.internet_disconnection))

            }
        }
    }


    /**
     * Handles the chat button and Try Again. Each branch also requires an attached context, and
     * any exception thrown inside is printed and swallowed.
     */
    override fun onClick(v: View) {
        try {
            if (v.id == R.id.fab_chat && mContext != null) {
                val bundle = Bundle()
                bundle.putString("user_id", OnlineTestPreferences.getString(mContext, "username"))
                CommonUtils.pushCustomEvent(mContext, "support_button_pressed", bundle)
                CommonUtils.moEngageCustomEventWithItemName(mContext, MoEngageEventConstant.SUPPORT_PRESSED, "Support Button Pressed")
                CommonUtils.supportChatStart(mContext)
            } else if (v.id == R.id.tvTryAgain && mContext != null) {
                // Try Again repeats the connectivity branch from onFragmentViewHolderCreated, so a
                // retry made while still offline keeps the error panel up.
                if (CommonUtils.isConnectionAvailable(mContext)) {
                    (fragmentViewHolder as MySchedulerFragmentViewHolder).rlErrorMsg?.visibility = View.GONE
                    (fragmentViewHolder as MySchedulerFragmentViewHolder).flMain?.visibility = View.VISIBLE
                    testScheduleAPiCall()
                } else {
                    (fragmentViewHolder as MySchedulerFragmentViewHolder).rlErrorMsg?.visibility = View.VISIBLE
                    (fragmentViewHolder as MySchedulerFragmentViewHolder).flMain?.visibility = View.GONE
                    (fragmentViewHolder as MySchedulerFragmentViewHolder).tvErrorMessage.setText(getString(R.string.internet_disconnection))

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a form POST whose body comes from getParams. It shows a loading dialog before
     * sending, and both the success and error listeners hide it as their first step. A detached
     * fragment returns at once without sending anything.
     */
    protected fun testScheduleAPiCall() {
        if (mContext == null) return


        try {
            showLoadingDialog(mContext!!, getString(R.string.loading))
            val stringRequest = object : StringRequest(Request.Method.POST,
                    WebServiceConstants.GET_TEST_SCHEDULE,
                    object : Response.Listener<String> {
                        override fun onResponse(response: String) {
                            hideLoadingDialog()
                            var packages: JSONArray?
                            OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response))
                            // A body that is not a JSON object shows the generic error message and
                            // returns before the view holder is cast.
                            val jsonObj = try {
                                JSONObject(response)
                            } catch (e: JSONException) {
                                if (activity != null) {
                                    VolleyResponseErrorHandler(activity).handleErrorMessage(getString(R.string.error_msg))
                                }
                                return
                            }

                            val myTestSchedulerFragmentViewHolder = fragmentViewHolder as MySchedulerFragmentViewHolder

                            // Runs after the loading dialog is hidden, so an error path never
                            // leaves the spinner up. The check comes after the response has
                            // already been parsed; a body that does not parse is reported above.
                            if (mContext == null || mContext!!.isFinishing || !isAdded || !ValidationUtils.validateObject(response)) {
                                if (activity != null) {
                                    VolleyResponseErrorHandler(activity).handleErrorMessage(getString(R.string.error_msg))
                                }
                                return
                            }

                            // Branches on the top-level status. "success" goes on to read
                            // packages, "error" shows the server's msg, and any other value leaves
                            // the screen unchanged.
                            if (jsonObj.optString("status").equals("success", ignoreCase = true)) {
                                myTestSchedulerFragmentViewHolder.rlErrorMsg?.visibility = View.GONE


                                // Only a body that is exactly [] or {} is treated as empty; any
                                // other text, including whitespace around it, falls through to the
                                // data check below.
                                if (response == "[]" || response == "{}") {
                                    myTestSchedulerFragmentViewHolder.viewNoTest.visibility = View.VISIBLE
                                    return
                                }
                                try {
                                    val res = JSONObject(response)
                                    // When this validation fails there is no else branch, so the
                                    // screen keeps whatever it showed before the request.
                                    if (ValidationUtils.validateVolleyResponse(res, mContext)) {
                                        if (res.optString("status").equals("success", ignoreCase = true)) {
                                            packages = res.optJSONArray("data")
                                            // Example: a data array of three objects yields three
                                            // TestSchedulPackage entries, giving an adapter count
                                            // of 3 with tabs titled by each package_name. A
                                            // missing or empty array instead shows the no-test
                                            // view with the response's msg text.
                                            if (null != packages && packages!!.length() > 0) {
                                                // A fresh list replaces the previous one on every
                                                // successful load, so a refresh never appends to
                                                // earlier packages.
                                                schedulPackageList = ArrayList<TestSchedulPackage>()
                                                var j = 0
                                                while (j < packages!!.length()) {
                                                    val jsonObject = packages!!.get(j) as JSONObject
                                                    val schedulPackage = TestSchedulPackage(jsonObject)
                                                    schedulPackageList.add(schedulPackage)
                                                    ++j
                                                }
                                                if (mContext != null) {
                                                    // The adapter is created once and reused. Because it
                                                    // reads schedulPackageList on each call, re-setting
                                                    // it after a refresh makes the pager show the new
                                                    // list.
                                                    if (null == pagerAdapter) pagerAdapter = SamplePagerAdapter(childFragmentManager)
                                                    setViewPagerAdapter(pagerAdapter!!)
                                                }
                                            } else {
                                                myTestSchedulerFragmentViewHolder.viewNoTest.visibility = View.VISIBLE
                                                val err = res.optString("msg")
                                                myTestSchedulerFragmentViewHolder.no_test_available.text = err
                                                return
                                            }
                                        } else {
                                            // An inner status other than success shows the
                                            // response's "message" key, which differs from the
                                            // "msg" key used elsewhere, and then shows the no-test
                                            // view.
                                            if (activity != null) {
                                                VolleyResponseErrorHandler(activity).handleErrorMessage(res.optString("message"))
                                            }
                                            myTestSchedulerFragmentViewHolder.viewNoTest.visibility = View.VISIBLE
                                            return
                                        }
                                    }
                                } catch (e: JSONException) {
                                    // Parse failures at this stage are only printed. The pager and
                                    // panels stay as they were, apart from the error panel hidden
                                    // above.
                                    e.printStackTrace()
                                }

                            } else if (jsonObj.optString("status").equals("error", ignoreCase = true)) {
                                // Shows the error panel with the server's msg but leaves flMain's
                                // visibility unchanged.
                                myTestSchedulerFragmentViewHolder.rlErrorMsg?.visibility = View.VISIBLE
                                myTestSchedulerFragmentViewHolder.tvErrorMessage.setText(jsonObj.optString("msg"))

                            }

                        }
                    },
                    object : Response.ErrorListener {
                        override fun onErrorResponse(error: VolleyError) {
                            hideLoadingDialog()
                            // When the fragment is detached or finishing, or a connection exists,
                            // the error goes to the generic handler. Only an attached fragment
                            // that has lost its connection swaps in the offline panel.
                            if (mContext == null || mContext!!.isFinishing || !isAdded || CommonUtils.isConnectionAvailable(mContext)) {
                                if (activity != null) {
                                    VolleyResponseErrorHandler(activity).handleError(error)
                                }
                                return
                            }
                            val myTestSchedulerFragmentViewHolder = fragmentViewHolder as MySchedulerFragmentViewHolder
                            myTestSchedulerFragmentViewHolder.rlErrorMsg?.visibility = View.VISIBLE
                            myTestSchedulerFragmentViewHolder.flMain?.visibility = View.GONE
                            myTestSchedulerFragmentViewHolder.tvErrorMessage.setText(getString(R.string.internet_disconnection))
                        }
                    }) {
                // Volley calls this when it builds the request body, so the parameters are read
                // from mContext at send time rather than when the request is created.
                override fun getParams(): Map<String, String> {
                    return PostParameters.setTestScheduleParams(mContext)
                }

            }


            // Queued on the app-wide queue; the response listeners run later, once the request
            // completes.
            AppController.getInstance().addToRequestQueue(stringRequest, TEST_SCHEDULE_LIST_ID)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Invoked by child TestScheduleFragment instances, which get this fragment as their listener
     * in getFragment. It reloads the whole schedule under the same connectivity rules and also
     * requires isAdded.
     */
    override fun messageFromChildFragmentToParent() {
        if (mContext != null && CommonUtils.isConnectionAvailable(mContext) && isAdded) {
            (fragmentViewHolder as MySchedulerFragmentViewHolder).rlErrorMsg?.visibility = View.GONE
            (fragmentViewHolder as MySchedulerFragmentViewHolder).flMain?.visibility = View.VISIBLE
            testScheduleAPiCall()
        } else {
            if (mContext != null && isAdded) {
                (fragmentViewHolder as MySchedulerFragmentViewHolder).rlErrorMsg?.visibility = View.VISIBLE
                (fragmentViewHolder as MySchedulerFragmentViewHolder).flMain?.visibility = View.GONE
                (fragmentViewHolder as MySchedulerFragmentViewHolder).tvErrorMessage.setText(getString(R.string.internet_disconnection))

            }
        }
    }

    /**
     * Layout inflated by the base class; it must contain every id looked up by
     * MySchedulerFragmentViewHolder.
     */
    override fun getFragmentLayout(): Int {
        return R.layout.fragment_my_test_scheduler_pager
    }

    /**
     * No pager or list state is restored here; the schedule comes only from the request made when
     * the view holder is created.
     */
    override fun onRestoreInstanceState(viewHolder: BaseMaterialFragment.BaseFragmentViewHolder?, savedInstance: Bundle?) {

    }

    /**
     * Nothing is written to outState, so schedulPackageList is not kept across recreation.
     */
    override fun onSaveInstanceState(fragmentViewHolder: BaseMaterialFragment.BaseFragmentViewHolder?, outState: Bundle?) {


    }

    /**
     * Pager adapter backed directly by schedulPackageList, with one page per package.
     */
    inner class SamplePagerAdapter(fm: FragmentManager) : BaseTabsViewPageFragment.BaseTabsViewPagerAdapter(fm) {

        /**
         * Each call makes a new TestScheduleFragment. The package is handed over through a setter
         * rather than the arguments bundle, which stays empty, and the listener link routes the
         * child's callback to messageFromChildFragmentToParent.
         */
        override fun getFragment(position: Int): BaseMaterialFragment {
            val fragment = TestScheduleFragment()
            fragment.arguments = Bundle()
            val responseData = schedulPackageList[position]
            fragment.setDataResponseFromParent(responseData)
            fragment.setListner(this@MyTestSchedulerPagerFragment)
            return fragment
        }

        /**
         * Reads the current list size, so it can be called only after the first successful load
         * has filled the list.
         */
        override fun getCount(): Int {
            return schedulPackageList.size
        }

        /**
         * Tab titles come from each package's package_name, in the same order as the data array.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            val responseData = schedulPackageList[position]
            return responseData.package_name
        }
    }

    /**
     * Passes the pager and tab ids to the base holder and looks up the remaining views once. Each
     * cast throws if the layout lacks the id or uses another view type, except fabChat, whose
     * nullable cast allows a missing view.
     */
    inner class MySchedulerFragmentViewHolder(view: View) : BaseTabsViewPageFragment.BaseTabsViewPagerFragmentVH(view, R.id.viewpager, R.id.sliding_tabs) {
        var fabChat: FloatingActionButton? = null

        lateinit var viewNoTest: RelativeLayout

        lateinit var no_test_available: TextView
        lateinit var flMain: FrameLayout
        lateinit var rlErrorMsg: RelativeLayout
        lateinit var tvTryAgain: TextView
        lateinit var tvErrorMessage: TextView

        init {
            viewNoTest = view.findViewById<View>(R.id.viewNoTest) as RelativeLayout
            no_test_available = view.findViewById<View>(R.id.no_test_available) as TextView
            fabChat = view.findViewById<View>(R.id.fab_chat) as FloatingActionButton?
            flMain = view.findViewById<View>(R.id.flMain) as FrameLayout
            rlErrorMsg = view.findViewById<View>(R.id.rlErrorMsg) as RelativeLayout
            tvTryAgain = view.findViewById<View>(R.id.tvTryAgain) as TextView
            tvErrorMessage = view.findViewById<View>(R.id.tvErrorMessage) as TextView
        }
    }
}
