/*
 * Shows a user's learning index packages as swipeable tabs, one page per package, loaded from a
 * server request. onCreate builds the pager adapter over a list that starts empty. Once the view
 * holder exists, a connectivity check either starts a POST request or shows the error panel. A
 * successful response stores the shared image objects and then the package list, and sets the
 * adapter again so the tabs are rebuilt. Failures, errors reported by the server and an empty list
 * each show their own panel, and the Try Again button repeats the connectivity check and request.
 */
package series.test.online.com.onlinetestseries.learningindex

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
import androidx.viewpager.widget.ViewPager

import com.android.volley.AuthFailureError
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
import series.test.online.com.onlinetestseries.learningindex.model.LearningIndexBaseModel
import series.test.online.com.onlinetestseries.learningindex.model.Package
import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.OnlineTestLog
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences
import series.test.online.com.onlinetestseries.utils.SlidingTabLayout
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class MyLearningIndexSubjectPager : BaseTabsViewPageFragment(), Response.Listener<String>, Response.ErrorListener, View.OnClickListener {
    var mContext: FragmentActivity? = null
    /**
     * Tag under which the listing request is added to the shared request queue.
     */
    val ID_MY_LEARNING_INDEX_LIST_SUBJECTS = "my_learning_index_list_subjects"
    /**
     * Starts empty, so the adapter count is zero until a successful response replaces the list.
     */
    var packageList: ArrayList<Package>
    /**
     * Assigned on a successful response before packageList, so by the time the adapter reports any
     * pages, both image objects are already set.
     */
    lateinit var imgObj: JSONObject
    lateinit var backgroundImgObj: JSONObject
    /**
     * Created in onCreate and reused; each successful response sets this same instance on the
     * pager again.
     */
    internal lateinit var pagerAdapter: SamplePagerAdapter
    init {
        packageList= ArrayList()
    }

    /**
     * Both attach overloads go to one helper, so mContext is set whichever of them the framework
     * calls.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        onAttachToContext(context)
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        onAttachToContext(activity)
    }

    private fun onAttachToContext(context: Context?) {
        if (context != null) {
            // Throws ClassCastException if the host context is not a FragmentActivity.
            mContext = context as FragmentActivity?
        }

    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach so late network callbacks find it null and skip all UI work.
        mContext = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is set before any data exists, so the pager starts with zero pages.
        pagerAdapter = SamplePagerAdapter(childFragmentManager)
        setViewPagerAdapter(pagerAdapter)
        setTitle("My Learning Index")

        // Analytics events are sent only if the fragment is already attached when it is created.
        mContext?.let {
            val bundle = Bundle()
            bundle.putString("user_id", OnlineTestPreferences.getString(it, "username"))
            CommonUtils.pushCustomEvent(it, "student_my_learning_index", bundle)
            CommonUtils.moEngageCustomEventWithItemName(it, MoEngageEventConstant.CLICKED_MY_LEARNING_INDEX, "Student My Learning Index")
        }
    }

    override fun onFragmentViewHolderCreated(viewHolder: BaseMaterialFragment.BaseFragmentViewHolder?,
                                             savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        // The cast holds because createFragmentViewHolder returns this holder type.
        val holder = fragmentViewHolder as MyLearningIndexSubjectPagerViewHolder
        setTabsDistributeEvenly(false)
        holder.slidingTabLayout.setCustomTabColorizer(object : SlidingTabLayout.TabColorizer {
            override fun getIndicatorColor(i: Int): Int {
                // The indicator is white only while the fragment is visible; 0 is a fully
                // transparent colour.
                return if (isVisible) resources.getColor(R.color.White) else 0
            }
        })
        holder.slidingTabLayout.setBackgroundColor(resources.getColor(R.color.theme_accent))
        holder.tvTryAgain.setOnClickListener(this)
        // Nothing is requested while offline; the error panel is shown instead, and its Try Again
        // button repeats this check.
        mContext?.run {
            if (CommonUtils.isConnectionAvailable(this)) {
                holder.rlErrorMsg.visibility = View.GONE
                makeMyLearningIndexListingAPICall()
            } else {
                holder.rlErrorMsg.visibility = View.VISIBLE
                holder.tvErrorMessage.text = getString(R.string.internet_disconnection)
            }
        }
    }

    override fun createFragmentViewHolder(view: View?): MyLearningIndexSubjectPagerViewHolder {
        // Throws if the base class passes a null view.
        return MyLearningIndexSubjectPagerViewHolder(view!!)
    }

    override fun onResponse(response: String?) {
        hideLoadingDialog()
        val printResult = String.format(" Response handled: (%s)", response)
        OnlineTestLog.d(printResult)
        try {

            if (!TextUtils.isEmpty(response)) {
                val responseObj = JSONObject(response!!)
                // Drops the response if the fragment is detached or its activity is finishing,
                // because the holder and resources may be unusable then.
                if (mContext != null && !(mContext!!).isFinishing && isAdded) {
                    if (ValidationUtils.validateVolleyResponse(responseObj, mContext!!)) {
                        // Status is compared case-insensitively: "success" loads data, "error"
                        // shows the server's msg, and any other status leaves the UI as it was.
                        if (responseObj.has("status") && responseObj.optString("status").equals("success", true)) {
                            val holder = fragmentViewHolder as MyLearningIndexSubjectPagerViewHolder
                            holder.rlErrorMsg.visibility = View.GONE
                            // A missing "all_images" or "background" object makes these assertions
                            // throw; the generic catch below absorbs that, leaving the loading
                            // dialog hidden and the data unchanged.
                            imgObj = responseObj.optJSONObject("all_images")!!
                            backgroundImgObj = responseObj.optJSONObject("all_images")!!.optJSONObject("background")!!
                            // The raw response string is parsed a second time with Gson to build
                            // the typed package list.
                            val learningIndexBaseModel = Gson().fromJson(response, LearningIndexBaseModel::class.java)
                            packageList = learningIndexBaseModel.aPackage as ArrayList<Package>
                            // With zero packages, the server's no_content_message is shown and the
                            // method returns without setting the adapter again, so the pager keeps
                            // its previous pages.
                            if (packageList.size == 0) {
                                val holder = fragmentViewHolder as MyLearningIndexSubjectPagerViewHolder
                                holder.rlNoLearningIndex.visibility = View.VISIBLE
                                val holder1 = fragmentViewHolder as MyLearningIndexSubjectPagerViewHolder
                                holder1.tvNoLearningIndex.visibility = View.VISIBLE
                                val holder2 = fragmentViewHolder as MyLearningIndexSubjectPagerViewHolder
                                holder2.tvNoLearningIndex.text = responseObj.optString("no_content_message")
                                return
                            }
                            val holder3 = fragmentViewHolder as MyLearningIndexSubjectPagerViewHolder
                            holder3.tvNoLearningIndex.visibility = View.GONE
                            val holder4 = fragmentViewHolder as MyLearningIndexSubjectPagerViewHolder
                            holder4.rlNoLearningIndex.visibility = View.GONE
                            if (mContext != null) {
                                // Setting the same adapter again makes the pager and tabs read the
                                // new count and titles from packageList.
                                setViewPagerAdapter(pagerAdapter)
                            }
                        } else if (responseObj.optString("status").equals("error", true)) {
                            val holder = fragmentViewHolder as MyLearningIndexSubjectPagerViewHolder
                            holder.rlErrorMsg.visibility = View.VISIBLE
                            val holder1 = fragmentViewHolder as MyLearningIndexSubjectPagerViewHolder
                            holder1.tvErrorMessage.text = responseObj.optString("msg")
                        }
                    }
                }

            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Going offline is handled here by showing the error panel. Other errors go to the shared
     * handler, and so do offline errors arriving after detach; in that case activity is null and
     * nothing happens.
     */
    override fun onErrorResponse(error: VolleyError?) {
        hideLoadingDialog()
        if (mContext != null && !(mContext!!).isFinishing && isAdded) {
            if (!CommonUtils.isConnectionAvailable(mContext!!)) {
                val holder = fragmentViewHolder as MyLearningIndexSubjectPagerViewHolder
                holder.rlErrorMsg.visibility = View.VISIBLE
                holder.tvErrorMessage.text = getString(R.string.internet_disconnection)
                return
            }
        }
        activity?.run {
            VolleyResponseErrorHandler(this).handleError(error)
        }
    }

    /**
     * Requests run only while attached. Both listeners are this fragment, and caching is off so
     * each call reaches the server.
     */
    private fun makeMyLearningIndexListingAPICall() {
        mContext?.run {
            showLoadingDialog(this, "Loading...")
            val postRequest = object : StringRequest(Request.Method.POST,
                    WebServiceConstants.GET_MY_LEARNING_INDEX_API, this@MyLearningIndexSubjectPager, this@MyLearningIndexSubjectPager) {
                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String> {
                    // Volley calls this when it builds the request body, so mContext is read at
                    // that moment, not when the request is created.
                    return PostParameters.setDashboardParams(mContext)
                }
            }
            postRequest.setShouldCache(false)
            AppController.getInstance().addToRequestQueue(postRequest, ID_MY_LEARNING_INDEX_LIST_SUBJECTS)
        }
    }

    /**
     * Retry follows the same path as the first load: hide the error panel and request if online,
     * otherwise show the disconnection message.
     */
    override fun onClick(v: View) {
        try {
            val activity = mContext
            if (v.id == R.id.tvTryAgain && activity != null) {
                if (CommonUtils.isConnectionAvailable(activity)) {
                    val holder = fragmentViewHolder as MyLearningIndexSubjectPagerViewHolder
                    holder.rlErrorMsg.visibility = View.GONE
                    makeMyLearningIndexListingAPICall()
                } else {
                    val holder = fragmentViewHolder as MyLearningIndexSubjectPagerViewHolder
                    holder.rlErrorMsg.visibility = View.VISIBLE
                    val holder1 = fragmentViewHolder as MyLearningIndexSubjectPagerViewHolder
                    holder1.tvErrorMessage.text = getString(R.string.internet_disconnection)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Count and titles come straight from packageList, so replacing the list and setting the
     * adapter again changes the tabs.
     */
    inner class SamplePagerAdapter(fm: FragmentManager)
        : BaseTabsViewPageFragment.BaseTabsViewPagerAdapter(fm) {

        /**
         * Each call builds a new page fragment; for example, i = 1 gets packageList[1] plus the
         * two image objects that all pages share.
         */
        override fun getFragment(i: Int): BaseMaterialFragment {
            val pkg = packageList[i]
            val f = LearningIndexSubjectListingFragment()
            f.setData(pkg)
            f.setImgSubject(imgObj)
            f.setBackgroundImgSubject(backgroundImgObj)

            return f
        }

        override fun getCount(): Int {
            return packageList.size
        }

        /**
         * The tab label is the package's short name; a null name gives an untitled tab.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            val pkg = packageList[position]
            return pkg.packageSortName
        }
    }

    override fun getFragmentLayout(): Int {
        return R.layout.layout_my_learning_index_subjects
    }

    /**
     * Passes the pager and tab strip ids so the base holder can find them.
     */
    class MyLearningIndexSubjectPagerViewHolder(v: View) : BaseTabsViewPageFragment.BaseTabsViewPagerFragmentVH(v, R.id.viewpager, R.id.sliding_tabs) {
        var rlNoLearningIndex: RelativeLayout = v.findViewById(R.id.rl_no_learning_index)
        var tvNoLearningIndex: TextView = v.findViewById(R.id.tv_no_learning_index)
        var flViewPagerParent: FrameLayout = v.findViewById(R.id.fl_pager_parent)
        var rlErrorMsg: RelativeLayout = v.findViewById(R.id.rlErrorMsg)
        var tvTryAgain: TextView = v.findViewById(R.id.tvTryAgain)
        var tvErrorMessage: TextView = v.findViewById(R.id.tvErrorMessage)
        var pager: ViewPager

        init {
            pager = v.findViewById(R.id.viewpager)
            // Keeps one page on each side of the current page alive while swiping.
            pager.offscreenPageLimit = 1
        }
    }
}
