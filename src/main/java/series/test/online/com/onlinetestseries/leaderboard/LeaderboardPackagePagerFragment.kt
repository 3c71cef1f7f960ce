/*
 * Shows a leaderboard with one tab per package, filled from a single POST request. Once the view
 * holder exists, the tab strip is styled and the request is queued, with this fragment as both the
 * success and the error listener. A successful response is parsed with Gson into packageList. Each
 * package's tests are then flattened into a mixed list of test names and toppers, and the pager
 * adapter, which reads packageList by index on demand, is attached. onAttach must run before the
 * request, because mActivity supplies the request parameters and the response checks.
 */
package series.test.online.com.onlinetestseries.leaderboard

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson

import org.json.JSONException
import org.json.JSONObject

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.BaseTabsViewPageFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.utils.OnlineTestLog
import series.test.online.com.onlinetestseries.utils.SlidingTabLayout
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class LeaderboardPackagePagerFragment : BaseTabsViewPageFragment(), Response.Listener<String>, Response.ErrorListener {

    /**
     * Set in onAttach; being lateinit, any read before attach throws instead of yielding null.
     */
    lateinit var mActivity: Activity
    lateinit var responseObject: JSONObject
    /**
     * Tag under which the request is added to the shared queue.
     */
    val ID_LEADERBOARD: String = "leaderboard_id"
    private var tellentexPagerIndex: Int = -1
    /**
     * Created in onCreate and attached only after a successful response; every count, page and
     * title it gives comes from packageList.
     */
    internal lateinit var pagerAdapter: SamplePagerAdapter
    /**
     * Replaced wholesale by each successful response, so the adapter always reads the latest
     * parse.
     */
    var packageList = arrayListOf<Data>()

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // The !! throws if the platform passes a null activity.
        this.mActivity = activity!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (null != mActivity) {
            // Uses childFragmentManager, so the tab pages are nested inside this fragment.
            pagerAdapter = SamplePagerAdapter(childFragmentManager)
        }
        setTitle("Leaderboard")
    }

    override fun onFragmentViewHolderCreated(viewHolder: BaseMaterialFragment.BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        // The cast holds only because createFragmentViewHolder returns this type.
        val holder: LeaderboardPackagePagerFragmentViewHolder = getFragmentViewHolder() as LeaderboardPackagePagerFragmentViewHolder

        this.setTabsDistributeEvenly(false)
        holder.slidingTabLayout.setCustomTabColorizer(object : SlidingTabLayout.TabColorizer {
            override fun getIndicatorColor(position: Int): Int {
                // The indicator is white while this fragment is visible and colour 0, which is
                // transparent, otherwise.
                return if (this@LeaderboardPackagePagerFragment.isVisible) {
                    resources.getColor(R.color.White)
                } else {
                    0
                }
            }
        })
        holder.slidingTabLayout.setBackgroundColor(resources.getColor(R.color.theme_accent))

        // The request goes out each time the view holder is created, so a recreated view fetches
        // again.
        makeLeaderbaordAPICall()
    }

    override fun createFragmentViewHolder(view: View?): LeaderboardPackagePagerFragmentViewHolder {
        return LeaderboardPackagePagerFragmentViewHolder(view!!)
    }

    override fun onResponse(response: String?) {
        hideLoadingDialog()
        val holder: LeaderboardPackagePagerFragmentViewHolder = getFragmentViewHolder() as LeaderboardPackagePagerFragmentViewHolder

        OnlineTestLog.d(String.format(" Response handled: (%s)", response))

        try {
            // If the body is not valid JSON, responseObject stays unset and the response is
            // dropped.
            responseObject = JSONObject(response)
        } catch (e: JSONException) {
            e.printStackTrace()
            return
        }

        if (null != mActivity) {
            // Stops if the host is closing or the fragment is detached, since the views and
            // resources may no longer be usable.
            if (mActivity.isFinishing || !isAdded) {
                return
            }
        }
        // If the shared validator rejects the response, nothing on screen changes here.
        if (ValidationUtils.validateVolleyResponse(responseObject, mActivity)) {
            if (responseObject.optBoolean("success")) {
                holder.rlNoLeaderboard.visibility = View.GONE
                // The raw string is parsed a second time into typed models; responseObject only
                // supplies the success flag and the message.
                val base = Gson().fromJson(response, PackageBaseModel::class.java)
                packageList = base.data as ArrayList<Data>
                // Flatten each package's tests into a list of test names, each followed by its toppers
                for ((index, data) in packageList.withIndex()) {

                    // Example: a package with test A (toppers t1, t2) and test B (topper t3)
                    // yields [A, t1, t2, B, t3]; the String entries become header rows in
                    // LeaderboardRecyclerView.
                    val topperList: ArrayList<Any> = ArrayList()
                    for (testIndex in data.toppers.indices) {
                        // Each toppers entry is cast to TestData; an entry of any other type
                        // throws ClassCastException.
                        topperList.add((data.toppers[testIndex] as TestData).testName)
                        topperList.addAll((data.toppers[testIndex] as TestData).toppers)
                    }

                    data.customTopperList = topperList

                    packageList.set(index, data)
                }


                // Attached only after packageList is filled, so the tab count matches the
                // response.
                setViewPagerAdapter(this.pagerAdapter)
            } else {
                holder.rlNoLeaderboard.visibility = View.VISIBLE
                // When success is false, the server's msg is shown in the empty-state panel
                // instead of tabs.
                holder.tvNoLeaderboard.text = responseObject.optString("msg")
            }
        }
    }

    override fun onErrorResponse(error: VolleyError?) {
        // Only the loading dialog is dismissed; no error is shown to the user.
        hideLoadingDialog()

    }

    private fun makeLeaderbaordAPICall() {
        if (null == mActivity) {
            return
        }

        showLoadingDialog(activity, "Loading...")
        val stringRequest = object : StringRequest(Request.Method.POST, WebServiceConstants.LEADERBOARD_API, this, this@LeaderboardPackagePagerFragment) {
            // The POST form body comes from PostParameters, built from the host activity.
            override fun getParams(): MutableMap<String, String> {
                return PostParameters.setLeaderboardParams(mActivity)
            }
        }

        // Caching is turned off, so every call reaches the server.
        stringRequest.setShouldCache(false)
        AppController.getInstance().addToRequestQueue(stringRequest, ID_LEADERBOARD)
    }

    inner class SamplePagerAdapter(fm: FragmentManager) : BaseTabsViewPagerAdapter(fm) {

        override fun getCount(): Int {
            return packageList.size
        }

        /**
         * A new listing fragment is built on each call and handed that package's flattened list.
         */
        override fun getFragment(i: Int): BaseMaterialFragment {
            val leaderboardFragment = LeaderboardListingFragment()
            leaderboardFragment.setData(packageList[i].customTopperList)

            // Only error_code "2", compared case-insensitively, makes the page show the package's
            // error text; other codes are ignored.
            if (!TextUtils.isEmpty(packageList[i].error_code) && packageList[i].error_code.equals("2", true)) {
                leaderboardFragment.setNoDataMessage(packageList[i].error)
            }
            return leaderboardFragment
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return packageList[position].sort_name
        }
    }

    inner class LeaderboardPackagePagerFragmentViewHolder : BaseTabsViewPagerFragmentVH {

        var rlNoLeaderboard: RelativeLayout
        var tvNoLeaderboard: TextView
        var flViewPagerParent: FrameLayout

        /**
         * The base holder is given the pager and tab-strip ids.
         */
        constructor(view: View) : super(view, R.id.viewpager, R.id.sliding_tabs) {
            rlNoLeaderboard = view.findViewById(R.id.rl_no_leaderboard)
            tvNoLeaderboard = view.findViewById(R.id.tv_no_leaderboard)
            flViewPagerParent = view.findViewById(R.id.fl_pager_parent)
        }

    }

    override fun getFragmentLayout(): Int {
        return R.layout.layout_leaderboard
    }

}
