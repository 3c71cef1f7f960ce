/*
 * Loads news and announcement items through a POST request queued with Volley and shows them in a
 * vertical list. It also stores in preferences how many items are flagged as latest news. When the
 * view holder is created, the fragment shows a loading dialog and sends the request, passing
 * itself as both the success and the error listener; either callback hides the dialog. A
 * successful reply is checked, parsed with Gson, counted and bound to a new adapter. A scroll
 * listener shows a return-to-top button once the list rests at its bottom; tapping the button
 * scrolls back and hides it.
 */
package series.test.online.com.onlinetestseries

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import org.json.JSONObject
import series.test.online.com.onlinetestseries.interfaces.OnBackPressed
import series.test.online.com.onlinetestseries.model.NewAnnouncementBaseModel
import series.test.online.com.onlinetestseries.model.NewsAnnouncement
import series.test.online.com.onlinetestseries.utils.OnlineTestLog
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

/**
 * The class implements Volley's listener and error listener so that the request can pass this
 * fragment for both callbacks.
 */
class NewsAnnouncementFragment: BaseMaterialFragment(), View.OnClickListener, Response.Listener<String>,
    Response.ErrorListener, OnBackPressed {

    /**
     * This is the attached context, or null before attach and after detach. It is passed to the
     * loading dialog, response validation, request parameters and the preference update.
     */
    var mContext : Context? = null
    /**
     * This is assigned in createFragmentViewHolder, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var naHolder: NewsAnnouncementViewHolder
    var showReturnToTopButton: Boolean = false
    /**
     * Each successful response replaces this list outright rather than appending to it.
     */
    var newsAnnouncementList: ArrayList<NewsAnnouncement> = ArrayList<NewsAnnouncement>()
    /**
     * This is the tag the request is queued under in AppController's request queue.
     */
    val ID_NEWS_AND_ANNOUNCEMENT = "news_and_announcement"
    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var adapter: NewsAnnouncementAdapter
    inner class NewsAnnouncementViewHolder(view: View) :
        BaseMaterialFragment.BaseFragmentViewHolder(view) {
        internal val rvNewsAnnouncement: RecyclerView = view.findViewById(R.id.rvNewsAnnouncement)
        internal val buttonReturnToTop: Button = view.findViewById(R.id.buttonReturnToTop)
    }

    override fun onResponse(response: String?) {
        hideLoadingDialog()
        OnlineTestLog.e(String.format("News and Announcement: (%s)", response))

        try {
            // A null or empty body ends here, after the dialog is already hidden, so the list and
            // the stored count stay unchanged.
            if (TextUtils.isEmpty(response)) return
            val jObj: JSONObject = JSONObject(response)

            // All three checks must pass: the validation utility, a status key, and a status of
            // success in any case. For example, "SUCCESS" continues, while "failed" returns.
            if (!ValidationUtils.validateVolleyResponse(jObj, mContext)
                || !jObj.has("status")
                || (!jObj.optString("status")
                    .equals("success", ignoreCase = true))
            ) {
                return
            }

            val jsonArray = jObj.optJSONArray("data")
            // A missing or empty data array returns before the stored count is touched, so the
            // previous count remains.
            if (jsonArray == null || jsonArray.length() <= 0) return
            // json response parsing

            val gson = Gson()
            // The whole raw response is parsed again into the model. The data array check above
            // only guards against an empty result.
            val model =
                gson.fromJson(response,
                    NewAnnouncementBaseModel::class.java) as NewAnnouncementBaseModel

            // If the model's list is not an ArrayList, the cast throws and control lands in the
            // catch below.
            newsAnnouncementList = model.newsAnnouncements as ArrayList<NewsAnnouncement>

            // Count the items flagged as latest news
            var count = 0
            // For example, three items flagged true, false and true give a count of 2.
            for (news in newsAnnouncementList){
                if (news.is_latest_news){
                    count++
                }
            }

            // The count is overwritten, not added to, on each successful response.
            OnlineTestPreferences.updateNewsAnnouncementCount(mContext,count)

            val rvNewsAnnouncement: RecyclerView = view!!.findViewById(R.id.rvNewsAnnouncement)
            // The layout manager is set on the view's RecyclerView before the adapter is attached
            // through the holder.
            rvNewsAnnouncement.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
            adapter = NewsAnnouncementAdapter(newsAnnouncementList)
            naHolder.rvNewsAnnouncement.setAdapter(adapter)

        } catch (je: Exception) {
            je.printStackTrace()
        }
    }

    /**
     * A failed request only dismisses the dialog, and the list stays as it was.
     */
    override fun onErrorResponse(error: VolleyError?) {
        hideLoadingDialog()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Both attach overloads route to one helper, so mContext is set whichever overload runs. A
        // null argument is ignored.
        onAttachToContext(context)
    }

    @SuppressWarnings("deprecation")
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        onAttachToContext(activity)
    }

    private fun onAttachToContext(context: Context?) {
        if (context != null) {
            mContext = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference means the fragment no longer holds the context after detach.
        mContext = null
    }

    override fun onFragmentViewHolderCreated(
        viewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?
    ) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        setTitle("News & Announcement")
        // The request is sent every time the view holder is created, because nothing is saved
        // across state changes.
        makeNewsAnnouncementAPICall()

        naHolder.buttonReturnToTop.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                naHolder.rvNewsAnnouncement.smoothScrollToPosition(0)
                naHolder.buttonReturnToTop.visibility=View.GONE
            }
        })

        naHolder.rvNewsAnnouncement.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false only when the list is at its bottom. The button
                // therefore appears only after scrolling stops there, and it is hidden once the
                // list rests anywhere else.
                if(!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE){
                    naHolder.buttonReturnToTop.visibility = View.VISIBLE
                }
                if(recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE){
                    naHolder.buttonReturnToTop.visibility = View.GONE
                }
            }
        })

    }


    private fun makeNewsAnnouncementAPICall() {
        try {
            showLoadingDialog(mContext, "Loading...")
            val mStringRequest: StringRequest = object :
                StringRequest(Request.Method.POST, WebServiceConstants.GET_NEWS_ANNOUCEMENT_API,
                    this@NewsAnnouncementFragment, this@NewsAnnouncementFragment) {
                // POST parameters of the request
                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String> {
                    // The parameters are built from mContext when Volley asks for them, not when
                    // the request is constructed.
                    return PostParameters.setDashboardParams(mContext)
                }
            }
            // With caching off, each load reaches the server instead of reusing a cached reply.
            mStringRequest.setShouldCache(false)
            AppController.getInstance().addToRequestQueue(mStringRequest, ID_NEWS_AND_ANNOUNCEMENT)
        } catch (e: Exception) {
            println(e.toString())
        }
    }

    override fun onClick(v: View?) {
        when (v!!.getId()) {

        }
    }

    fun showReturnToTopButton() {
        showReturnToTopButton = true
    }

    /**
     * The base fragment calls this, and the holder it returns is also kept in naHolder for the
     * callbacks above.
     */
    override fun createFragmentViewHolder(view: View): NewsAnnouncementViewHolder {
        try {
            naHolder = NewsAnnouncementViewHolder(view)
        } catch (e: Exception) {
            println(e.toString())
        }
        return naHolder
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_news_announcement
    }

    /**
     * Nothing is restored here, so the list is rebuilt only by the request.
     */
    override fun onRestoreInstanceState(
        viewHolder: BaseFragmentViewHolder?,
        savedInstance: Bundle?
    ) {
    }

    override fun onSaveInstanceState(
        fragmentViewHolder: BaseFragmentViewHolder?,
        outState: Bundle?
    ) {
    }

    override fun updateMyFlag(flag: Boolean) {
    }

}
