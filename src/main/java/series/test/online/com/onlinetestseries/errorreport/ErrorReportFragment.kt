/*
 * Loads a list of error categories from the server, lets the user pick one, and posts that choice
 * for one question back to the server. An optional comment is sent only when the chosen category
 * id is 5. onCreate reads the question and paper identifiers from the arguments, and
 * hitErrorListApi then fills the RecyclerView once the view holder exists. The adapter reports a
 * tapped row through onSelectError, which stores the category id in reportSubType; the report
 * button runs isValid before hitErrorReportApi. mContext holds the host activity from attach until
 * detach, and the Volley callbacks check it and isAdded before they touch views, since a response
 * can arrive after the user has left.
 */
package series.test.online.com.onlinetestseries.errorreport

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.gson.GsonBuilder

import org.json.JSONObject

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.errorreport.errorreportmodel.ErrorResponseData
import series.test.online.com.onlinetestseries.errorreport.errorreportmodel.ErrorResponseModel
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class ErrorReportFragment : BaseMaterialFragment(), View.OnClickListener,
    ErrorReportFragmentAdapter.ErrorReportCallBack {
    lateinit var errorResponseData : ErrorResponseData
    private var mContext: FragmentActivity? = null
    /**
     * Assigned only after a successful list response, and onSelectError indexes into it, so a
     * selection can only be handled after the list has loaded.
     */
    lateinit var errorList: ArrayList<ErrorResponseData>
    /**
     * The two strings are Volley request tags passed to addToRequestQueue, one for the list
     * request and one for the report request.
     */
    private var ERROR_REPORT_CONTENT : String = "error_report_content"
    private var ERROR_REPORT : String = "error_report"
    /**
     * Each identifier falls back to an empty string when its key is missing or arguments is null;
     * all but testId are sent in the report parameters.
     */
    private var paperId: String = ""
    private var testId: String = ""
    private var packageId: String = ""
    private var metaId: String = ""
    private var questionId: String = ""
    private var pageType: String = ""
    private var fromPage: String = ""
    /**
     * Holds the id of the selected category. 0 means nothing is selected and is rejected by
     * isValid; 5 is the one category that requires a comment.
     */
    private var reportSubType = 0
    var from: String = ""
    /**
     * The comment text actually sent; it is refreshed in hitErrorReportApi just before the request
     * is queued.
     */
    private var mesaage=""

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_error_report
    }

    override fun isShowOverFlowMenu(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            paperId = it.getString("paper_id", "")
            testId = it.getString("testId", "")
            packageId = it.getString("package_id", "")
            metaId = it.getString("meta_id", "")
            questionId = it.getString("question_id", "")
            pageType = it.getString("page_type", "")
            fromPage = it.getString("from_page", "")
        }
    }

    override fun onFragmentViewHolderCreated(
        viewHolder: BaseFragmentViewHolder?,
        savedInstanceState: Bundle?
    ) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        setTitle("Error Report")
        // Runs every time the view holder is created, so the list is fetched again whenever the
        // view is rebuilt.
        hitErrorListApi()
    }

    override fun getFragmentViewHolder(): ErrorReportFragmentViewHolder {
        return super.getFragmentViewHolder() as ErrorReportFragmentViewHolder
    }

    private fun hitErrorListApi() {
        // The dialog is only shown while attached, but both callbacks call hideLoadingDialog
        // unconditionally.
        if (mContext != null) {
            showLoadingDialog(mContext, getString(R.string.loading))
        }
        val stringRequest = object : StringRequest(
            Method.POST,
            WebServiceConstants.ERROR_REPORT_CONTENT,
            object : Response.Listener<String> {
                override fun onResponse(response: String?) {
                    hideLoadingDialog()
                    // Only a response that passes ValidationUtils.validateObject is parsed;
                    // otherwise the generic error_msg string is shown if the fragment is still
                    // added.
                    if (ValidationUtils.validateObject(response)) {
                        val gson = GsonBuilder().create()
                        val jsonResponse = JSONObject(response)
                        // The status comparison ignores case, so "SUCCESS" and "success" both take
                        // this branch.
                        if (jsonResponse.optString("status")
                                .equals("success", ignoreCase = true)
                        ) {
                            if (mContext != null && isAdded) {
                                var bean =
                                    gson.fromJson(response, ErrorResponseModel::class.java)
                                if(bean != null){
                                    // A fresh list is built on each load, and the adapter receives
                                    // this same list, so a position it reports back indexes the
                                    // same item in errorList.
                                    errorList = ArrayList<ErrorResponseData>()
                                    errorList.addAll(bean.data)
                                    val adapter =
                                        ErrorReportFragmentAdapter(mContext, errorList)
                                    fragmentViewHolder!!.rvErrorList.layoutManager =
                                        LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                                    fragmentViewHolder!!.rvErrorList.adapter = adapter
                                    adapter.setListener(this@ErrorReportFragment)
                                    // The content area and bottom bar are made visible only here,
                                    // after the adapter is bound.
                                    fragmentViewHolder!!.llParent.visibility = View.VISIBLE
                                    fragmentViewHolder!!.rlBottom.visibility = View.VISIBLE
                                }
                            }
                        } else if (!TextUtils.isEmpty(
                                jsonResponse.optString(
                                    "msg"
                                )
                            )
                        ) {
                            // Reached when the status isn't success but the response has a
                            // non-empty msg field; the error handler is given the response's
                            // message field.
                            val errorHandler = VolleyResponseErrorHandler(mContext)
                            errorHandler.handleErrorMessage(jsonResponse.optString("message"))
                        } else {
                            if (isAdded) {
                                val errorHandler = VolleyResponseErrorHandler(mContext)
                                errorHandler.handleErrorMessage(getString(R.string.error_msg))
                            }
                        }
                    } else {
                        if (isAdded) {
                            val errorHandler = VolleyResponseErrorHandler(mContext)
                            errorHandler.handleErrorMessage(getString(R.string.error_msg))
                        }
                    }
                }
            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {
                    hideLoadingDialog()
                    // Network and HTTP failures arrive here rather than in onResponse and are
                    // passed to the shared handler as a VolleyError.
                    val errorHandler = VolleyResponseErrorHandler(mContext)
                    errorHandler.handleError(error)
                }
            }

        ) {
            override fun getParams(): MutableMap<String, String> {
                return PostParameters.errorContentItem(mContext)
            }
        }
        // Caching is off, so each call hits the server instead of reusing an earlier list.
        stringRequest.setShouldCache(false)
        val socketTimeout: Int = 90000//90 seconds
        // A 90000 ms timeout with 0 retries means one attempt that fails after 90 seconds; the
        // backoff multiplier of 1 has no effect without retries.
        val policy = DefaultRetryPolicy(socketTimeout, 0, 1f)
        stringRequest.retryPolicy = policy
        AppController.getInstance().addToRequestQueue(stringRequest, ERROR_REPORT_CONTENT)
    }

    /**
     * Both the Context and the Activity overloads store the host, and the cast assumes that host
     * is a FragmentActivity, otherwise it throws ClassCastException.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        activity?.let {
            this.mContext = it as FragmentActivity
        }
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        activity?.let {
            this.mContext = it as FragmentActivity
        }
    }

    override fun onDetach() {
        super.onDetach()
        // After detach mContext is null, so the mContext != null checks in the callbacks skip view
        // updates.
        this.mContext = null
    }

    /**
     * Left empty, so no selection or comment is written here or restored in
     * onRestoreInstanceState.
     */
    override fun onSaveInstanceState(
        fragmentViewHolder: BaseFragmentViewHolder?,
        outState: Bundle?
    ) {
    }

    override fun onRestoreInstanceState(
        viewHolder: BaseFragmentViewHolder?,
        savedInstance: Bundle?
    ) {
    }

    override fun createFragmentViewHolder(view: View?): ErrorReportFragmentViewHolder {
        // A null view throws NullPointerException here.
        return ErrorReportFragmentViewHolder(view!!)
    }

    /**
     * Declared inner so that it can register the enclosing fragment as the click listener for both
     * buttons.
     */
    inner class ErrorReportFragmentViewHolder(mRootView: View) :
        BaseFragmentViewHolder(mRootView) {
        var rlComment: RelativeLayout
        var tvTitle: TextView
        var etComment: EditText
        var tvShareDetail: TextView
        var btnReport: Button
        var btnDismiss: Button
        var rvErrorList: RecyclerView
        var llParent: LinearLayout
        var rlBottom: RelativeLayout

        init {
            rlComment = mRootView.findViewById(R.id.rl_comment)
            tvTitle = mRootView.findViewById(R.id.tv_title)
            etComment = mRootView.findViewById(R.id.et_comment)
            tvShareDetail = mRootView.findViewById(R.id.tv_share_detail)
            btnReport = mRootView.findViewById(R.id.btn_report)
            btnDismiss = mRootView.findViewById(R.id.btn_dismiss)
            rvErrorList = mRootView.findViewById(R.id.rv_error_list)
            llParent = mRootView.findViewById(R.id.ll_parent)
            rlBottom = mRootView.findViewById(R.id.rl_bottom)
            btnReport.setOnClickListener(this@ErrorReportFragment)
            btnDismiss.setOnClickListener(this@ErrorReportFragment)
        }
    }

    override fun onClick(v: View?) {
        // Dispatches on view id; a null view throws, and clicks on ids other than the two buttons
        // are ignored.
        when (v!!.id) {
            R.id.btn_report -> {
                if (isValid()) {
                    hitErrorReportApi()
                }
            }
            R.id.btn_dismiss -> {
                // Dismiss leaves the screen without sending anything.
                popBackStack(fragmentManager)
            }
        }
    }

    private fun hitErrorReportApi() {
        if (mContext != null) {
            showLoadingDialog(mContext, getString(R.string.loading))
        }

        // The text is read only for category 5. If the user typed a comment under 5 and then
        // picked 3, the hidden box still holds text, but "" is sent.
        if(reportSubType == 5)
            mesaage=fragmentViewHolder!!.etComment.text.toString()
        else
            mesaage=""

        val stringRequest = object : StringRequest(
            Method.POST,
            WebServiceConstants.ERROR_REPORT_API,
            object : Response.Listener<String> {
                override fun onResponse(response: String?) {
                    hideLoadingDialog()
                    if (ValidationUtils.validateObject(response)) {
                        val gson = GsonBuilder().create()
                        val jsonResponse = JSONObject(response)
                        if (jsonResponse.optString("status")
                                .equals("success", ignoreCase = true)
                        ) {
                            if (mContext != null && isAdded) {
                               // On success the server's status_message is toasted and the
                               // fragment pops itself off the back stack.
                               Toast.makeText(mContext, jsonResponse.optString("status_message"), Toast.LENGTH_SHORT).show()
                                popBackStack(fragmentManager)
                            }
                        } else if (!TextUtils.isEmpty(
                                jsonResponse.optString(
                                    "msg"
                                )
                            )
                        ) {
                            val errorHandler = VolleyResponseErrorHandler(mContext)
                            // Same failure branches as the list request: the response's message
                            // field when msg is present, otherwise the generic string.
                            errorHandler.handleErrorMessage(jsonResponse.optString("message"))
                        } else {
                            if (isAdded) {
                                val errorHandler = VolleyResponseErrorHandler(mContext)
                                errorHandler.handleErrorMessage(getString(R.string.error_msg))
                            }
                        }
                    } else {
                        if (isAdded) {
                            val errorHandler = VolleyResponseErrorHandler(mContext)
                            errorHandler.handleErrorMessage(getString(R.string.error_msg))
                        }
                    }
                }
            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {
                    hideLoadingDialog()
                    val errorHandler = VolleyResponseErrorHandler(mContext)
                    errorHandler.handleError(error)
                }
            }

        ) {
            // The category id is sent as a string, for example reportSubType 3 becomes "3",
            // together with the stored identifiers and mesaage.
            override fun getParams(): MutableMap<String, String> {
                return PostParameters.hitErrorReportApi(
                    mContext, paperId, packageId, metaId, questionId, pageType, fromPage,
                    reportSubType.toString(), mesaage
                )
            }
        }
        stringRequest.setShouldCache(false)
        val socketTimeout: Int = 90000//90 seconds
        val policy = DefaultRetryPolicy(socketTimeout, 0, 1f)
        // Same single-attempt policy as the list request: 90 seconds and no retries.
        stringRequest.retryPolicy = policy
        AppController.getInstance().addToRequestQueue(stringRequest, ERROR_REPORT)
    }

    /**
     * Returns false and shows a toast for no selection (0), or for category 5 with an empty
     * comment; any other id passes without checking the text.
     */
    private fun isValid(): Boolean {
        if (reportSubType == 0) {
            Toast.makeText(mContext, "Please select the option", Toast.LENGTH_SHORT).show()
            return false
        } else if (reportSubType == 5) {
            // TextUtils.isEmpty only catches zero length, so a comment of spaces passes.
            if (TextUtils.isEmpty(fragmentViewHolder!!.etComment.text)) {
                Toast.makeText(mContext, "Please enter the comment", Toast.LENGTH_SHORT).show()
                return false
            }
        }
        return true
    }


    override fun onSelectError(position: Int) {
        // The position comes from the adapter; for example, tapping a row whose item id is 5 sets
        // reportSubType to 5 and shows the comment box.
        reportSubType = errorList.get(position).id
        if (reportSubType == 5) {
            fragmentViewHolder!!.rlComment.visibility = View.VISIBLE
        } else {
            // Any other id hides the comment box without clearing its text.
            fragmentViewHolder!!.rlComment.visibility = View.GONE
        }
    }



    /**
     * Sends a broadcast with the action string and a questionId extra.
     * FLAG_INCLUDE_STOPPED_PACKAGES lets it reach apps in the stopped state, and mContext!!
     * requires the fragment to be attached.
     */
    fun broadcastIntent(questionId:String) {
        val intent = Intent()
        intent.action = "me.proft.sendbroadcast"
        intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        intent.putExtra("questionId",questionId)
        mContext!!.sendBroadcast(intent)
    }
}
