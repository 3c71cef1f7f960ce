/*
 * Loads the user's queries with one POST when the view holder is created. It fills queryList from
 * the Gson-parsed reply and shows the rows through MyAcademicQueriesFragmentAdapter, which calls
 * back into this fragment by row position. onViewQuestion pushes CompleteQuestionContentFragment
 * with the row's question id. onUpdateUnreadCount posts the row's ticket id and, on success, sets
 * that row's viewByAdmin to "0". mContext is set in onAttach and cleared in onDetach, and the
 * listing handler checks it before touching views.
 */
package series.test.online.com.onlinetestseries.errorreport

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.gson.GsonBuilder

import org.json.JSONObject

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.errorreport.errorlistingmodel.ErrorReportListingApiResponseModelDTO
import series.test.online.com.onlinetestseries.errorreport.errorlistingmodel.ErrorReportListingData
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

/**
 * Lists the user's error reports and academic queries with the admin's replies. Opening a row
 * with an unread reply marks it read on the server; "View question" shows the reported question.
 */
class MyAcademicQueriesFragment : BaseMaterialFragment(),
    MyAcademicQueriesFragmentAdapter.MyAcademicQueriesCallBack {

    /**
     * The host activity while attached and null after onDetach; it is the context for the dialog,
     * the adapter, the request parameters and navigation.
     */
    private var mContext: FragmentActivity? = null
    /**
     * The callbacks look rows up here by position, so it is cleared and refilled in place rather
     * than replaced.
     */
    private val queryList = ArrayList<ErrorReportListingData>()
    /**
     * Tags passed with each request when it is queued in AppController.
     */
    private val GET_ERROR_REPORTING_LISTING = "get_error_reporting_listing"
    private val UPDATE_UNREAD_COUNT = "update_unread_count"

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_my_academic_queries
    }

    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        setTitle("My Academic Queries")
        // The list is fetched only here; nothing is restored from saved state.
        hitErrorReportingListingApi()
    }

    private fun hitErrorReportingListingApi() {
        // The dialog is shown only while attached, but both listeners still call
        // hideLoadingDialog.
        if (mContext != null) {
            showLoadingDialog(mContext, getString(R.string.loading))
        }
        val request = object : StringRequest(Request.Method.POST, WebServiceConstants.GET_ERROR_REPORTING_LISTING,
            Response.Listener<String> { response ->
                hideLoadingDialog()
                // A reply arriving after detach is dropped once the dialog is hidden, so no view
                // or string is read without a context.
                if (mContext == null || !isAdded) {
                    return@Listener
                }
                if (ValidationUtils.validateObject(response)) {
                    val jsonResponse = JSONObject(response)
                    // If ValidationUtils.validateVolleyResponse rejects the parsed reply, the
                    // listener stops with the list and adapter unchanged.
                    if (!ValidationUtils.validateVolleyResponse(jsonResponse, mContext)) {
                        return@Listener
                    }
                    // The match ignores case, so "Success" and "SUCCESS" both count; any other
                    // status goes to the message branch.
                    if (jsonResponse.optString("status").equals("success", true)) {
                        val bean = GsonBuilder().create().fromJson(response, ErrorReportListingApiResponseModelDTO::class.java)
                        queryList.clear()
                        // A null bean or null data leaves the list empty, so the empty-state text
                        // below is shown.
                        bean?.data?.let { queryList.addAll(it) }
                        // Each successful load builds a new adapter over the same queryList, so
                        // the positions it reports index the list the callbacks read.
                        val adapter = MyAcademicQueriesFragmentAdapter(mContext, queryList)
                        adapter.setListener(this@MyAcademicQueriesFragment)
                        fragmentViewHolder.rvQueries.adapter = adapter
                        // Example: data with 3 entries hides tvNoQueries; null data or an empty
                        // array shows it.
                        fragmentViewHolder.tvNoQueries.visibility = if (queryList.isEmpty()) View.VISIBLE else View.GONE
                    } else {
                        // optString gives "" for a missing msg, so a missing or empty message
                        // falls back to R.string.error_msg.
                        val msg = jsonResponse.optString("msg")
                        VolleyResponseErrorHandler(mContext as Activity?)
                            .handleErrorMessage(if (TextUtils.isEmpty(msg)) getString(R.string.error_msg) else msg)
                    }
                } else {
                    VolleyResponseErrorHandler(mContext as Activity?).handleErrorMessage(getString(R.string.error_msg))
                }
            },
            Response.ErrorListener { error ->
                hideLoadingDialog()
                VolleyResponseErrorHandler(mContext as Activity?).handleError(error)
            }) {
            // Volley calls this when it builds the POST body, so the parameters are read from
            // mContext at send time.
            override fun getParams(): Map<String, String> {
                return PostParameters.getErrorReportingListingParams(mContext)
            }
        }
        request.setShouldCache(false)
        // 90000 ms timeout, 0 retries and backoff multiplier 1: a slow or failed call is tried
        // once, then goes to the error listener.
        request.setRetryPolicy(DefaultRetryPolicy(90000, 0, 1f))
        AppController.getInstance().addToRequestQueue(request, GET_ERROR_REPORTING_LISTING)
    }

    /**
     * Opens the question the query was raised on.
     */
    override fun onViewQuestion(pos: Int) {
        // A stale or negative position from the adapter is ignored instead of throwing
        // IndexOutOfBoundsException.
        if (pos < 0 || pos >= queryList.size) {
            return
        }
        val fragment = CompleteQuestionContentFragment()
        val bundle = Bundle()
        // Passed under the key "question_id"; the opened fragment has to read that same key.
        bundle.putString("question_id", queryList[pos].questionId)
        fragment.arguments = bundle
        addToBackStack(mContext, fragment)
    }

    /**
     * The admin's reply has been read: the server is told, and the row stops reporting it.
     */
    override fun onUpdateUnreadCount(pos: Int) {
        if (pos < 0 || pos >= queryList.size) {
            return
        }
        // The row object is captured now, so the reply updates this object even if a reload has
        // since replaced the list contents.
        val query = queryList[pos]
        val request = object : StringRequest(Request.Method.POST, WebServiceConstants.UPDATE_UNREAD_COUNT,
            Response.Listener<String> { response ->
                if (ValidationUtils.validateObject(response) &&
                    JSONObject(response).optString("status").equals("success", true)) {
                    // Only a success status, matched without case, clears the flag; any other
                    // reply leaves the row unread and shows nothing.
                    query.viewByAdmin = "0"
                }
            },
            Response.ErrorListener { error ->
                VolleyResponseErrorHandler(mContext as Activity?).handleError(error)
            }) {
            override fun getParams(): Map<String, String> {
                // Sends the captured row's reportingTicketId, fixed at tap time, not whatever row
                // sits at pos when Volley builds the body.
                return PostParameters.updateUnreadCountParams(mContext, query.reportingTicketId)
            }
        }
        request.setShouldCache(false)
        request.setRetryPolicy(DefaultRetryPolicy(90000, 0, 1f))
        AppController.getInstance().addToRequestQueue(request, UPDATE_UNREAD_COUNT)
    }

    override fun getFragmentViewHolder(): MyAcademicQueriesFragmentViewHolder {
        // Narrows the base holder so rvQueries and tvNoQueries can be reached without a cast at
        // each use.
        return super.getFragmentViewHolder() as MyAcademicQueriesFragmentViewHolder
    }

    override fun createFragmentViewHolder(view: View?): MyAcademicQueriesFragmentViewHolder {
        // view must be non-null here; a null view throws NullPointerException.
        return MyAcademicQueriesFragmentViewHolder(view!!)
    }

    /**
     * Both onAttach overloads store the host, so mContext is set whichever one the framework
     * calls; a host that is not a FragmentActivity throws ClassCastException.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context != null) {
            mContext = context as FragmentActivity
        }
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        if (activity != null) {
            mContext = activity as FragmentActivity
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that a listing reply arriving later sees null and skips its view work.
        mContext = null
    }

    /**
     * Left empty: no list or scroll state is kept, because the list comes only from the listing
     * call.
     */
    override fun onRestoreInstanceState(viewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {
    }

    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {
    }

    inner class MyAcademicQueriesFragmentViewHolder(view: View) : BaseFragmentViewHolder(view) {
        val rvQueries: RecyclerView = view.findViewById(R.id.rv_academic_queries)
        val tvNoQueries: TextView = view.findViewById(R.id.tv_no_queries)

        init {
            // A vertical list; the adapter is attached later, once the listing succeeds.
            rvQueries.layoutManager = LinearLayoutManager(view.context)
        }
    }
}
