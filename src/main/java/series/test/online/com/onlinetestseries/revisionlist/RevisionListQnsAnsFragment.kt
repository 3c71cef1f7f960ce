/*
 * Shows the questions of a revision list one at a time, fetching each question's detail from the
 * server with a POST and drawing the question and its options in WebViews. The caller supplies the
 * list through setData, and may pick a 1-based start with setCurrentQuestion, before the view
 * holder is created. onFragmentViewHolderCreated then loads that question, and Next/Prev move
 * currentQnsIndex and fetch again. Each reply lands in onResponse, which replaces quesModel,
 * builds the language spinner and renders through setQuestionDataView. The user's choice collects
 * in answerSet, or in numericAnswer for typed answers. evaluateQuestion checks that choice against
 * quesModel and, on a match, opens the bookmark-note or remove-from-revision dialog. Those calls
 * and the error-report call post to the server and report results through
 * PagerAdapterNotifyListener.
 */
package series.test.online.com.onlinetestseries.revisionlist

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.picasso.Picasso
import java.math.BigDecimal
import java.util.LinkedList
import java.util.TreeSet
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.errorreport.ErrorReportFragment
import series.test.online.com.onlinetestseries.model.OtherLang
import series.test.online.com.onlinetestseries.parser.RevisionListTestParser
import series.test.online.com.onlinetestseries.query.QueryFragment
import series.test.online.com.onlinetestseries.utils.AlertDialogHelper
import series.test.online.com.onlinetestseries.utils.OnlineTestLog
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

/**
 * The fragment is its own click listener and its own Volley success and error listener. The
 * question fetch in hitGetQuestionApi ends in onResponse or onErrorResponse. The bookmark, remove
 * and error-report requests use inline success listeners but still pass this fragment as their
 * error listener.
 */
class RevisionListQnsAnsFragment : BaseMaterialFragment(), View.OnClickListener, Response.Listener<String>, Response.ErrorListener {
    /**
     * Screen density that multiplies every WebView's initial scale. It stays 0 until
     * onFragmentViewHolderCreated reads it with a context attached, so a scale computed before
     * then comes out as 0.
     */
    var density: Float = 0.toFloat()
    /**
     * Set in onAttach and cleared in onDetach. Every dialog, click branch and network callback
     * checks it first, so work that arrives after detach is skipped.
     */
    var mContext: FragmentActivity? = null
    /**
     * Assigned only in onResponse. Any handler that reads it (error report, evaluate, bookmark,
     * query) needs one successful question response to have arrived first, or the lateinit access
     * throws.
     */
    lateinit var quesModel: QuestionModel
    /**
     * Supplied by setData and indexed everywhere as currentQnsIndex - 1.
     * onFragmentViewHolderCreated reads its size, so setData must run before the view is created.
     */
    lateinit var subjectTopicDetailModels: ArrayList<SubjectTopicDetailModel>
    /**
     * Volley queue tag for the question fetch; the bookmark request reuses it.
     */
    val ID_REVISION_LIST_QNS_ANS = "revision_list_qns_ans"
    val ID_REMOVE_REVISION_LIST_QNS = "remove_revision_list_qns"
    /**
     * Last non-empty text typed into the numeric field. setQuestionDataView resets it to "" for
     * each rendered question, and evaluation parses it as Float or BigDecimal.
     */
    var numericAnswer = ""
    /**
     * 1-based position in subjectTopicDetailModels. For example, a value of 3 reads element 2.
     */
    var currentQnsIndex = 1
    /**
     * Bounds used by setEnableDisableNextPrevButton: the first question is 1 and the last is the
     * list size, set in onFragmentViewHolderCreated.
     */
    var firstQues = 1
    var lastQues = 1
    /**
     * Compared case-insensitively with QuestionModel.subType to choose the typed-answer input
     * instead of option rows.
     */
    val NUMERICAL = "numerical"
    val INTEGER = "integer"
    /**
     * Taken from the first list entry in setData and shown at the start of the question detail
     * line.
     */
    var packageName: String = ""
    var testName: String = ""
    private val ID_ERROR_REPORT_API = "error_report"
    /**
     * First spinner entry. Choosing it is turned into a null language, which makes
     * setQuestionDataView show the base content rather than an otherLangHashMap entry.
     */
    private val primeryLanguage = "English"
    /**
     * Must be set through setPagerListener before a bookmark or remove call succeeds, because both
     * success paths call it.
     */
    lateinit var listener: PagerAdapterNotifyListener
    private var showErrorReport: Int? = 0

    private lateinit var fromPage: String
    private lateinit var pageType: String
    private var titleDialogErrorReportong: String? = null
    private var messageErrorReport: String? = null
    private var imageUrlErrorReport: String? = null

    /**
     * Narrows the base class's holder to this fragment's holder type, so fragmentViewHolder
     * exposes the fields below.
     */
    override fun getFragmentViewHolder(): RevisionListQnsAnsFragmentViewHolder {
        return super.getFragmentViewHolder() as RevisionListQnsAnsFragmentViewHolder
    }

    /**
     * Both attach overloads go through onAttachToContext, so mContext is set whichever one the
     * framework calls. If both run, the same activity is assigned twice.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        onAttachToContext(context)
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        onAttachToContext(activity)
    }

    /**
     * The cast means the host must be a FragmentActivity; any other Context type throws
     * ClassCastException here.
     */
    private fun onAttachToContext(context: Context?) {
        if (context != null)
            mContext = context as FragmentActivity
    }

    /**
     * Clearing the reference lets pending callbacks detect that the fragment has gone.
     */
    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    fun setPagerListener(listener: PagerAdapterNotifyListener) {
        this.listener = listener
    }

    override fun createFragmentViewHolder(view: View?): RevisionListQnsAnsFragmentViewHolder {
        return RevisionListQnsAnsFragmentViewHolder(view)
    }

    override fun getFragmentLayout(): Int {
        return R.layout.layout_revision_list_qns_ans
    }

    /**
     * Stores the list and takes the package short name and content name from the first entry. If
     * reading them throws, fixed placeholder names are used. An empty list leaves both names as
     * "".
     */
    fun setData(subjectTopicDetailModels: ArrayList<SubjectTopicDetailModel>) {
        this.subjectTopicDetailModels = subjectTopicDetailModels

        if (subjectTopicDetailModels.size > 0) {
            try {
                packageName = subjectTopicDetailModels[0].packageSortName
                testName = subjectTopicDetailModels[0].contentName
            } catch (ex: Exception) {
                packageName = "package"
                testName = "testname"
            }

        }
    }

    /**
     * Hides the question cards and shows a loader, then posts the group, question and error-report
     * flag. The cards become visible again only when onResponse parses the reply, so a failed or
     * unparsable reply leaves them hidden.
     */
    fun hitGetQuestionApi(groupId: String, quesId: String, enableER: String) {
        if (mContext == null) {
            return
        }
        showLoadingDialog(mContext, "Loading...")
        fragmentViewHolder.cvQnsDetails.visibility = View.GONE
        fragmentViewHolder.svQnsAnsView.visibility = View.GONE
        // Parameters come from getParams, which Volley calls when it builds the request body, not
        // when the request is created here.
        val request = object : StringRequest(Request.Method.POST, WebServiceConstants.REVISION_LIST_QNS_ANS_API,
                this@RevisionListQnsAnsFragment, this@RevisionListQnsAnsFragment) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                return PostParameters.makeRevisionListParams(mContext, groupId, quesId, enableER)
            }
        }
        // Caching is off, so revisiting a question always asks the server again.
        request.setShouldCache(false)
        AppController.getInstance().addToRequestQueue(request, ID_REVISION_LIST_QNS_ANS)
    }

    /**
     * With a non-empty list, sets the Prev/Next bounds, disables Prev, collapses the FAB menu,
     * reads the density and fetches the current question. With an empty list, only the
     * no-questions text is shown.
     */
    override fun onFragmentViewHolderCreated(viewHolder: BaseMaterialFragment.BaseFragmentViewHolder?,
                                             savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        if (subjectTopicDetailModels.size != 0) {
            fragmentViewHolder.rlParent.visibility = View.VISIBLE
            fragmentViewHolder.tvNoQns.visibility = View.GONE
            firstQues = 1
            lastQues = subjectTopicDetailModels.size
            // Prev starts disabled. setEnableDisableNextPrevButton re-enables it only when
            // currentQnsIndex is past the first question.
            fragmentViewHolder.cvPrev.isEnabled = false
            fragmentViewHolder.cvPrev.setCardBackgroundColor(resources.getColor(R.color.disabled_green))
            fragmentViewHolder.rlFabParent.visibility = View.GONE
            fragmentViewHolder.fabPlus.visibility = View.GONE
            if (mContext != null) {
                // Density has to be known before the question is rendered, because initWebView and
                // inflateAnswerViewItems scale the WebViews with it.
                density = mContext!!.getResources().getDisplayMetrics().density
            }
            setEnableDisableNextPrevButton()
            // currentQnsIndex may already have been moved by setCurrentQuestion, so the first
            // fetch can start in the middle of the list.
            val groupId = subjectTopicDetailModels[currentQnsIndex - 1].groupId
            val quesId = subjectTopicDetailModels[currentQnsIndex - 1].quesId
            val er = subjectTopicDetailModels[currentQnsIndex - 1].enableErrorReport
            hitGetQuestionApi(groupId, quesId, er)
        } else {
            fragmentViewHolder.rlParent.visibility = View.GONE
            fragmentViewHolder.tvNoQns.visibility = View.VISIBLE
        }
    }

    /**
     * Takes a 1-based position. The value is stored as given and later used to index
     * subjectTopicDetailModels, so it has to lie between 1 and the list size.
     */
    fun setCurrentQuestion(index: Int) {
        currentQnsIndex = index
    }

    /**
     * Builds the custom error-report dialog. The message comes from msg, the heading from
     * quesModel.erHeading and the image from quesModel.imageUrl. The action reads Un-Report when
     * pageType is EUR and Report otherwise. Tapping it posts hitErrorReportApi and closes the
     * dialog.
     */
    fun showDialog(activity: Activity?, msg: String, title: String) {
        if (mContext == null) {
            return
        }
        // Inflates from the given activity, so callers have to pass a non-null one.
        val view = activity!!.getLayoutInflater().inflate(R.layout.layout_dialog_error_report, null)
        val alertDialog = AlertDialog.Builder(mContext).create()
        val dismissView: TextView
        val reportView: TextView
        val tvMessage: TextView
        val tvTitle: TextView
        val ivTitle: ImageView
        dismissView = view.findViewById(R.id.tv_dismiss) as TextView
        reportView = view.findViewById(R.id.tv_report) as TextView
        tvMessage = view.findViewById(R.id.tv_msg) as TextView
        tvTitle = view.findViewById(R.id.tv_title) as TextView
        ivTitle = view.findViewById(R.id.iv_error_report_title) as ImageView
        tvMessage.text = msg
        tvTitle.text = quesModel.erHeading
        if (!TextUtils.isEmpty(quesModel.pageType)) {
            if (quesModel.pageType.equals("EUR", true)) {
                reportView.text = "Un-Report"
            } else {
                reportView.text = "Report"
            }
        } else {
            reportView.text = "Report"
        }
        // The heading image is loaded only when a URL is present; otherwise the layout's own image
        // stays.
        if (!TextUtils.isEmpty(quesModel.imageUrl)) {
            Picasso.get().load(quesModel.imageUrl).into(ivTitle)
        }
        // Both buttons check that the activity is still alive before acting, because the dialog
        // can outlive a finishing host.
        reportView.setOnClickListener {
            if (mContext != null && !mContext!!.isFinishing) {
                hitErrorReportApi()
                alertDialog.dismiss()
            }
        }

        dismissView.setOnClickListener { if (mContext != null && !mContext!!.isFinishing) alertDialog.dismiss() }
        alertDialog.setView(view)

        alertDialog.show()
    }

    /**
     * Posts an error report (or un-report) for the current question, sending quesModel.fromPage
     * and the current pageType. On success it copies the server's image, message, pageType and
     * heading into quesModel, so the next tap on the report icon acts on the new state.
     */
    private fun hitErrorReportApi() {
        if (mContext == null) {
            return
        }
        showLoadingDialog(activity, "Loading...")
        val request = object : StringRequest(Request.Method.POST, WebServiceConstants.TEST_ERROR_REPORT_API, Response.Listener { response ->
            hideLoadingDialog()
            if (TextUtils.isEmpty(response))
                return@Listener
            try {
                val jsonObject = JSONObject(response)
                if (mContext == null || mContext!!.isFinishing)
                    return@Listener
                // A reply counts only when the shared validator accepts it and status equals
                // success, ignoring case. Anything else is dropped silently.
                if (ValidationUtils.validateVolleyResponse(jsonObject, mContext) && jsonObject.optString("status").equals("success", true)) {
                    // A non-empty error string is shown and quesModel is left unchanged.
                    if (jsonObject.has("error") && jsonObject.optString("error").length > 0) {
                        Toast.makeText(mContext, jsonObject.optString("error"), Toast.LENGTH_SHORT).show()
                        return@Listener
                    }
                    val url = jsonObject.optString("image_url")
                    val msg = jsonObject.optString("ER_message")
                    val pageType = jsonObject.optString("pageType")
                    val title = jsonObject.optString("ER_heading")
                    if (!TextUtils.isEmpty(url)) {
                        // The new image goes onto the error-report FAB, while the icon below
                        // changes with the returned pageType.
                        Picasso.get().load(url).into(fragmentViewHolder.fabErrorRepor)
                    }
                    // EUR switches to the un-report icon and ER to the report icon; any other
                    // pageType keeps the current icon.
                    if (!TextUtils.isEmpty(pageType) && pageType.equals("EUR", ignoreCase = true)) {
                        fragmentViewHolder.ivErrorReport.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.ic_unreport_error))
                    } else if (!TextUtils.isEmpty(pageType) && pageType.equals("ER", ignoreCase = true)) {
                        fragmentViewHolder.ivErrorReport.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.ic_error_report))
                    }
                    // A pageType of m shows ER_message in a centred toast; every other value shows
                    // status_message instead.
                    if (!TextUtils.isEmpty(pageType) && pageType.equals("m", ignoreCase = true)) {
                        val toast = Toast.makeText(activity, msg,
                                Toast.LENGTH_LONG)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()

                    } else {
                        val toast = Toast.makeText(activity, jsonObject.optString("status_message"),
                                Toast.LENGTH_LONG)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()

                    }

                    // optString gives "" for a missing key, so absent fields overwrite the stored
                    // values with empty strings.
                    quesModel.imageUrl = url
                    quesModel.erMsg = msg
                    quesModel.pageType = pageType
                    quesModel.erHeading = title
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, this@RevisionListQnsAnsFragment) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                // The ids are read when Volley builds the request body, using currentQnsIndex at
                // that moment.
                return PostParameters.makeTestOverviewErrorReportParams(mContext, subjectTopicDetailModels[currentQnsIndex - 1].paperId,
                        subjectTopicDetailModels[currentQnsIndex - 1].packageId, subjectTopicDetailModels[currentQnsIndex - 1].metaId,
                        subjectTopicDetailModels[currentQnsIndex - 1].quesId, quesModel.fromPage, quesModel.pageType)


            }
        }
        request.setShouldCache(false)
        AppController.getInstance().addToRequestQueue(request, ID_ERROR_REPORT_API)

    }

    /**
     * Sends each tapped view to its action by view id. Most branches first collapse or restore the
     * FAB menu, so the menu is never left open across an action.
     */
    override fun onClick(v: View?) {
        if (mContext == null) {
            return
        }
        when (v!!.id) {
            // Collapses the menu before moving, so the next question starts with the menu closed.
            R.id.cv_next -> {
                fragmentViewHolder.fabPlus.visibility = View.GONE
                fragmentViewHolder.rlFabParent.visibility = View.GONE
                nextClick()
            }
            R.id.cv_prev -> {
                fragmentViewHolder.fabPlus.visibility = View.GONE
                fragmentViewHolder.rlFabParent.visibility = View.GONE
                prevClick()
            }
            // fab_plus opens the menu overlay and hides itself; fab_close and a tap on the overlay
            // reverse this.
            R.id.fab_plus -> {
                fragmentViewHolder.fabPlus.visibility = View.GONE
                fragmentViewHolder.rlFabParent.visibility = View.VISIBLE
            }
            R.id.fab_close -> {
                fragmentViewHolder.fabPlus.visibility = View.VISIBLE
                fragmentViewHolder.rlFabParent.visibility = View.GONE
            }
            // The bookmark entries in the menu open the note dialog directly, with no answer
            // check.
            R.id.fab_add_bookmark_list, R.id.tv_add_bookmark_list -> {
                fragmentViewHolder.fabPlus.visibility = View.VISIBLE
                fragmentViewHolder.rlFabParent.visibility = View.GONE
                if (activity != null)
                    addNoteBookmarkListDialog()
            }
            // The remove entries in the menu ask for confirmation directly, with no answer check.
            R.id.fab_remove_revision_list, R.id.tv_remove_revision_list -> {
                fragmentViewHolder.fabPlus.visibility = View.VISIBLE
                fragmentViewHolder.rlFabParent.visibility = View.GONE
                if (activity != null)
                    showAlertConfirmDialog()
            }
            // With pageType m, the stored message is shown as a toast and no dialog opens. Any
            // other or empty pageType opens the report dialog.
            R.id.fab_error_report, R.id.tv_error_report -> {
                fragmentViewHolder.fabPlus.visibility = View.VISIBLE
                fragmentViewHolder.rlFabParent.visibility = View.GONE
                if (!TextUtils.isEmpty(quesModel.pageType))
                    if (quesModel.pageType.equals("m", true)) {
                        val toast = Toast.makeText(mContext, quesModel.erMsg,
                                Toast.LENGTH_LONG)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                        return
                    }
                if (activity != null) {
                    showDialog(activity!!, quesModel.erMsg, "Report an error")
                }
            }
            R.id.rl_parent_fabs -> {
                fragmentViewHolder.fabPlus.visibility = View.VISIBLE
                fragmentViewHolder.rlFabParent.visibility = View.GONE
            }
            // Opens QueryFragment with the current question's ids, the user's answer, the page it
            // came from and its group. paper_id is passed under both paper_id and testId.
            R.id.fab_query, R.id.tv_query -> {

                val queryFragment = QueryFragment()
                val constQueryBundle = Bundle()
                val subjectTopicDetailModel = subjectTopicDetailModels[currentQnsIndex - 1]
                if (subjectTopicDetailModel != null) {
                    // Test Id
                    constQueryBundle.putString("paper_id", subjectTopicDetailModel.paperId)
                    // Package Id
                    constQueryBundle.putString("package_id", subjectTopicDetailModel.packageId)
                    constQueryBundle.putString("testId", subjectTopicDetailModel.paperId)
                    constQueryBundle.putString("meta_id", subjectTopicDetailModel.metaId)
                    // question_id
                    constQueryBundle.putString("question_id", subjectTopicDetailModel.quesId)
                }
                if (quesModel != null) {
                    // user_answer
                    constQueryBundle.putString("user_answer", quesModel.answer)
                    // query_from_page
                    constQueryBundle.putString("query_from_page", quesModel.fromPage)
                    // group id
                    constQueryBundle.putString("group_id", quesModel.groupId)
                }
                // The fragment is pushed only while the host is alive; otherwise the bundle is
                // built and discarded.
                if (mContext != null && !mContext!!.isFinishing) {
                    queryFragment.arguments = constQueryBundle
                    BaseMaterialFragment.addToBackStack(mContext as FragmentActivity, queryFragment)
                }

            }
            // Bookmarking from the question screen needs at least one selected option or typed
            // value. evaluateQuestion then opens the note dialog only for a correct answer.
            R.id.fab_evaluate, R.id.iv_add_to_bookmark -> {
                if (answerSet.size == 0) {
                    if (mContext != null) {
                        Toast.makeText(mContext, "First attempt question!", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                evaluateQuestion("BookMark")
            }
            // Acts on the stored pageType. m shows the message as a toast, EUR opens the un-report
            // dialog, and ER opens ErrorReportFragment with the question's ids. An empty or
            // unknown pageType does nothing.
            R.id.iv_error_report -> {
                if (!TextUtils.isEmpty(quesModel.pageType))
                    if (quesModel.pageType.equals("m", true)) {
                        val toast = Toast.makeText(mContext, quesModel.erMsg,
                                Toast.LENGTH_LONG)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()

                        return
                    }
                if (quesModel.pageType.equals("EUR", ignoreCase = true)) {
                    val message = quesModel.erMsg
                    val title = quesModel.erHeading
                    showDialog(mContext, message, title)
                } else if (quesModel.pageType.equals("ER", ignoreCase = true)) {
                    if (mContext != null) {
                        val errorReportFragment = ErrorReportFragment()
                        val bundle = Bundle()
                        // The same paper id is sent under both paper_id and testId, matching the
                        // bundle built for QueryFragment.
                        bundle.putString("paper_id", subjectTopicDetailModels[currentQnsIndex - 1].paperId)
                        bundle.putString("package_id", subjectTopicDetailModels[currentQnsIndex - 1].packageId)
                        bundle.putString("testId", subjectTopicDetailModels[currentQnsIndex - 1].paperId)
                        bundle.putString("meta_id", subjectTopicDetailModels[currentQnsIndex - 1].metaId)
                        bundle.putString("question_id",
                                subjectTopicDetailModels[currentQnsIndex - 1].quesId)

                        bundle.putString("page_type", quesModel.pageType)
                        bundle.putString("from_page", quesModel.fromPage)

                        errorReportFragment.arguments = bundle
                        BaseMaterialFragment.addToBackStack(mContext as FragmentActivity, errorReportFragment)

                    }

                }
            }
            // Removing from the revision list this way needs a correct answer: evaluateQuestion
            // shows the confirmation only on a match.
            R.id.iv_remove_from_revision -> {
                if (answerSet.size == 0) {
                    if (mContext != null) {
                        Toast.makeText(mContext, "First attempt question!", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                evaluateQuestion("Remove From Revision")
            }
            // Reads the solution HTML stored as this view's tag by setQuestionDataView. If no tag
            // was set, the cast throws, the exception is swallowed and a single space is shown.
            R.id.solutionTextView -> {

                var solVal = " "
                try {
                    solVal = v.getTag(R.id.soltuionVal) as String
                } catch (ex: Exception) {
                }

                if (activity != null) {
                    showAlertDialog(solVal, true)
                }
            }
        }
    }

    /**
     * Asks for confirmation in a dialog that cannot be cancelled. Only OK starts
     * removeRevisionListApiCall; Cancel just closes it.
     */
    private fun showAlertConfirmDialog() {
        if (activity == null || mContext == null)
            return
        val view = activity!!.layoutInflater.inflate(R.layout.layout_dialog_remove_revision_list_confirm, null)
        val alertDialog = AlertDialog.Builder(mContext).create()
        alertDialog.setCancelable(false)
        val tvCancel: TextView
        val tvOk: TextView
        val tvMsg: TextView
        val tvTitle: TextView
        tvCancel = view.findViewById(R.id.tv_cancel) as TextView
        tvOk = view.findViewById(R.id.tv_ok) as TextView
        tvMsg = view.findViewById(R.id.tv_msg) as TextView
        tvTitle = view.findViewById(R.id.tv_title) as TextView
        tvMsg.text = "Do you really want to remove from Revision List?"
        tvOk.setOnClickListener {
            if (mContext == null || mContext!!.isFinishing)
                return@setOnClickListener
            removeRevisionListApiCall()
            alertDialog.dismiss()
        }
        tvCancel.setOnClickListener {
            if (mContext == null || mContext!!.isFinishing)
                return@setOnClickListener
            alertDialog.dismiss()
        }

        alertDialog.setView(view)

        alertDialog.show()
    }

    /**
     * Posts quesModel.id with the list type revision. On success it shows the server's message and
     * calls removeFromRevisionListNotify with the 0-based position, currentQnsIndex - 1.
     * bookmarkNotify, by contrast, receives the 1-based index.
     */
    private fun removeRevisionListApiCall() {
        if (mContext == null) {
            return
        }
        showLoadingDialog(mContext, "Loading...")
        val request = object : StringRequest(Request.Method.POST, WebServiceConstants.REMOVE_FROM_REVISION_OR_BOOKMARK_LIST_API, Response.Listener { response ->
            hideLoadingDialog()
            val msg = String.format(" Response handled: (%s)", "" + response)
            OnlineTestLog.d(msg)
            // An empty or invalid body shows the generic error message instead of parsing.
            if (ValidationUtils.validateObject(response)) {
                try {
                    val resultJsonObject = JSONObject(response!!)
                    if (mContext == null || mContext!!.isFinishing)
                        return@Listener
                    if (ValidationUtils.validateVolleyResponse(resultJsonObject, mContext)) {
                        if (resultJsonObject.has("status") && resultJsonObject.optString("status").equals("success", ignoreCase = true)) {
                            Toast.makeText(mContext, resultJsonObject.optString("msg"), Toast.LENGTH_SHORT).show()

                            if (listener != null) {
                                listener.removeFromRevisionListNotify(currentQnsIndex - 1)
                            }
                        } else {
                            // A failed status shows the server's msg in an alert, but only when
                            // the reply carries one.
                            if (mContext != null && resultJsonObject.has("msg"))
                                AlertDialogHelper.showAlertDialog(mContext, "" + resultJsonObject.optString("msg"))
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            } else {
                if (activity != null)
                    VolleyResponseErrorHandler(activity).handleErrorMessage(getString(R.string.error_msg))
            }
        }, this@RevisionListQnsAnsFragment) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                return PostParameters.removeQnsRevisionOrBookmarkListParams(mContext, quesModel.id, "revision")
            }
        }
        request.setShouldCache(false)
        AppController.getInstance().addToRequestQueue(request, ID_REMOVE_REVISION_LIST_QNS)
    }

    /**
     * Checks the user's answer against quesModel, trying the answer formats in a fixed order. The
     * first format that matches opens a dialog (the note dialog for BookMark, the remove
     * confirmation otherwise), hides the FABs, shows the solution link and returns. No match, or
     * any exception while parsing, ends in the Wrong Answer toast.
     */
    private fun evaluateQuestion(type: String) {
        try {
            // When spAnswer is present, it is read as a JSON array of groups, each holding comma
            // lists under correct and total. All the other formats are skipped.
            if (!TextUtils.isEmpty(quesModel.spAnswer)) {
                var correctCount = 0
                val spAnswer = quesModel.spAnswer
                val jsonArray: JSONArray
                jsonArray = JSONArray(spAnswer)

                var i = 0
                val len = jsonArray.length()
                while (i < len) {
                    // Worked example: correct "1,3", total "1,2,3,4" and answerSet {1,3}. Options
                    // 1 and 3 each raise the count, 2 and 4 are not selected, so the count reaches
                    // 2, equals the correct size and the group passes. If option 2 were also
                    // selected, reaching it would reset the count to 0 and stop the scan, so the
                    // group fails.
                    val correctAnsList = parseToList(jsonArray.optJSONObject(i).optString("correct"))
                    val totalAnsList = parseToList(jsonArray.optJSONObject(i).optString("total"))
                    var currentCount = 0

                    run {
                        var ia = 0
                        val length = totalAnsList.size
                        while (ia < length) {
                            // A selected option in the correct list counts; a selected option
                            // outside it zeroes the count and ends the scan. Selected ids that are
                            // not in this group's total list do not affect it.
                            if (correctAnsList.contains(totalAnsList[ia]) && answerSet.contains(totalAnsList[ia])) {
                                currentCount++
                            } else if (answerSet.contains(totalAnsList[ia])) {
                                currentCount = 0
                                break
                            }
                            ia++
                        }
                    }
                    if (correctAnsList.size == currentCount) {
                        correctCount++
                    }
                    i++
                }
                // The two branches do the same thing, and the answer passes only when every group
                // passes.
                if (correctCount != 0 && correctCount == jsonArray.length()) {
                    if (activity != null) {
                        if (type.equals("BookMark")) {
                            addNoteBookmarkListDialog()
                        } else {
                            showAlertConfirmDialog()
                        }
                    }
                    fragmentViewHolder.fabPlus.visibility = View.GONE
                    fragmentViewHolder.fabEvaluate.visibility = View.GONE
                    solutionTextViewVisibility(View.VISIBLE)
                    return
                } else if (correctCount != 0 && correctCount == len) {
                    if (activity != null) {
                        if (type.equals("BookMark")) {
                            addNoteBookmarkListDialog()
                        } else {
                            showAlertConfirmDialog()
                        }
                    }
                    fragmentViewHolder.fabPlus.visibility = View.GONE
                    fragmentViewHolder.fabEvaluate.visibility = View.GONE
                    solutionTextViewVisibility(View.VISIBLE)
                    return
                }

            } else {
                //Range Answer
                if (!TextUtils.isEmpty(quesModel.answerType) && quesModel.answerType.equals("range", true)) {
                    // Range answer. Only the part of the answer before the first semicolon is
                    // used; it holds comma-separated from:to pairs. Worked example: answer
                    // "2.5:3.5" and typed 3 give the interval 2.5..3.5, so the answer is correct.
                    // A reversed pair "5:1" is reordered to 1..5, so 3 is accepted as well.
                    var isCorrect = false
                    val ans = quesModel.answer
                    val rangeValues = ans.split(";")
                    val ranges = rangeValues[0].split(",")

                    if (ranges.size > 0) {
                        for (rangeVal in ranges) {
                            val ansVal = rangeVal.split(":")
                            // A piece without a colon, or with non-numeric bounds, throws here.
                            // The outer catch turns that into Wrong Answer.
                            val from = ansVal[0].toFloat()
                            val to = ansVal[1].toFloat()
                            // With nothing typed, no range can match, so the check falls through
                            // to the other formats.
                            if (!TextUtils.isEmpty(numericAnswer)) {
                                val numeric = numericAnswer.toFloat()
                                var lowe = if (from <= to) to else from
                                val high = if (from <= to) from else to
                                if (numeric in high..lowe) {
                                    isCorrect = true
                                    break
                                }
                            }
                        }
                    }

                    if (isCorrect) {
                        if (activity != null) {
                            if (type.equals("BookMark")) {
                                addNoteBookmarkListDialog()
                            } else {
                                showAlertConfirmDialog()
                            }
                        }
                        fragmentViewHolder.fabPlus.visibility = View.GONE
                        fragmentViewHolder.fabEvaluate.visibility = View.GONE
                        solutionTextViewVisibility(View.VISIBLE)
                        return
                    }
                }

                //OR answer
                if (!TextUtils.isEmpty(quesModel.answerType) && quesModel.answerType.equals("or", true)) {
                    var isCorrect = false
                    val correctObj = quesModel.answer
                    val correctObjArray = correctObj.split(":")
                    val set = TreeSet<String>()
                    var ort = 0
                    val ortLen = correctObjArray.size
                    while (ort < ortLen) {
                        // The set is emptied for each alternative, so one alternative's ids never
                        // mix into the next.
                        set.clear()
                        val str = correctObjArray[ort]
                        val valArray = str.split(",")
                        var i = 0
                        val length = valArray.size
                        while (i < length) {
                            set.add(valArray[i])
                            i++
                        }
                        if (answerSet.toString().equals(set.toString())) {
                            isCorrect = true
                            break
                        }
                        ort++
                    }

                    if (isCorrect) {
                        if (activity != null) {
                            if (type.equals("BookMark")) {
                                addNoteBookmarkListDialog()
                            } else {
                                showAlertConfirmDialog()
                            }
                        }
                        fragmentViewHolder.fabPlus.visibility = View.GONE
                        fragmentViewHolder.fabEvaluate.visibility = View.GONE
                        solutionTextViewVisibility(View.VISIBLE)
                        return
                    }
                }


                // Answers of the form "a Or b", split on the case-sensitive word Or. BigDecimal
                // compareTo ignores scale, so typing 4.0 matches 4. An empty entry or a missing
                // second value throws, and the outer catch turns that into Wrong Answer.
                if (!TextUtils.isEmpty(quesModel.answerType) && quesModel.answerType.equals("numerical_or", true)) {

                    val pAns = BigDecimal(numericAnswer)
                    val correctVal = quesModel.answer

                    val correctAnswer = correctVal.split("Or")
                    val val1 = correctAnswer[0]
                    val val2 = correctAnswer[1]

                    if (pAns.compareTo(BigDecimal(val1.trim())) == 0 || pAns.compareTo(BigDecimal(val2.trim())) == 0) {

                        if (activity != null) {
                            if (type.equals("BookMark")) {
                                addNoteBookmarkListDialog()
                            } else {
                                showAlertConfirmDialog()
                            }
                        }
                        fragmentViewHolder.fabPlus.visibility = View.GONE
                        fragmentViewHolder.fabEvaluate.visibility = View.GONE
                        solutionTextViewVisibility(View.VISIBLE)
                        return
                    }

                }

                // General case: the selection must have the same size as the stored answer set and
                // print the same text. answerSet is a sorted TreeSet, so this matches only when
                // quesModel.answerSet lists the same ids in the same order.
                if (answerSet.size == quesModel.answerSet.size) {
                    if (answerSet.toString().equals(quesModel.answerSet.toString())) {
                        if (activity != null) {
                            if (type.equals("BookMark")) {
                                addNoteBookmarkListDialog()
                            } else {
                                showAlertConfirmDialog()
                            }
                        }
                        fragmentViewHolder.fabPlus.visibility = View.GONE
                        fragmentViewHolder.fabEvaluate.visibility = View.GONE
                        solutionTextViewVisibility(View.VISIBLE)
                        return
                    }
                }
                // Plain numeric answer. Both values drop trailing zeros and are printed without
                // exponent before comparison, so 2.50 typed against 2.5 gives "2.5" on both sides
                // and matches.
                if (!TextUtils.isEmpty(numericAnswer)) {
                    val pAns = BigDecimal(numericAnswer)
                    val correctAns = BigDecimal(quesModel.answer)

                    if (pAns.stripTrailingZeros().toPlainString().equals(correctAns.stripTrailingZeros().toPlainString())) {
                        if (activity != null) {
                            if (type.equals("BookMark")) {
                                addNoteBookmarkListDialog()
                            } else {
                                showAlertConfirmDialog()
                            }
                        }
                        fragmentViewHolder.fabPlus.visibility = View.GONE
                        fragmentViewHolder.fabEvaluate.visibility = View.GONE
                        solutionTextViewVisibility(View.VISIBLE)
                        return
                    }
                }
            }
        } catch (e: Exception) {
            // Parse failures are only logged; control then reaches the Wrong Answer toast below.
            e.printStackTrace()
        }

        // Reached whenever no branch returned early, whether because of a mismatch or a caught
        // exception.
        if (mContext != null)
            Toast.makeText(mContext, "Wrong Answer!", Toast.LENGTH_SHORT).show()
    }

    /**
     * Splits on commas without trimming, so " 2" does not equal "2". An empty string yields a
     * one-element list holding "".
     */
    private fun parseToList(optString: String): List<String> {
        return ArrayList(optString.split(","))
    }

    /**
     * Shows the solution link only when the caller asks for VISIBLE and quesModel.solution is
     * non-null, non-empty and not the literal text "null". Every other combination hides it.
     */
    fun solutionTextViewVisibility(a: Int) {
        if (quesModel.solution != null) {
            if (!TextUtils.isEmpty(quesModel.solution.toString()) && !quesModel.solution.toString().equals("null", true) && a == View.VISIBLE) {
                fragmentViewHolder.tvSolution.visibility = View.VISIBLE
            } else
                fragmentViewHolder.tvSolution.visibility = View.GONE
        } else
            fragmentViewHolder.tvSolution.visibility = View.GONE
    }

    private fun showEvaluateDialog(correctAnsMsg: String) {
        if (activity == null || mContext == null)
            return
        val view = activity!!.layoutInflater.inflate(R.layout.layout_dialog_revision_list_evaluate, null)
        val alertDialog = AlertDialog.Builder(mContext).create()
        alertDialog.setCancelable(false)
        val tvCancel: TextView
        val tvOk: TextView
        val tvMsg: TextView
        val tvClose: TextView
        tvCancel = view.findViewById(R.id.tv_cancel) as TextView
        tvOk = view.findViewById(R.id.tv_ok) as TextView
        tvMsg = view.findViewById(R.id.tv_correct_ans_msg) as TextView
        tvClose = view.findViewById(R.id.tv_close) as TextView
        tvMsg.text = correctAnsMsg
        if (!TextUtils.isEmpty(quesModel.bookmarkMsg)) {
            tvOk.text = quesModel.bookmarkMsg
        }
        if (quesModel.isBookmarkAdded == 1) {
            tvOk.isEnabled = false
            tvOk.setBackgroundResource(R.color.gray_background)
            tvOk.setTextColor(activity!!.resources.getColor(R.color.dark_gray))
        }
        tvClose.setOnClickListener {
            if (mContext == null || mContext!!.isFinishing)
                return@setOnClickListener
            alertDialog.dismiss()
        }
        tvCancel.setOnClickListener {
            if (mContext == null || mContext!!.isFinishing)
                return@setOnClickListener
            showAlertConfirmDialog()
            alertDialog.dismiss()
        }

        tvOk.setOnClickListener {
            if (mContext == null || mContext!!.isFinishing)
                return@setOnClickListener
            addNoteBookmarkListDialog()
            alertDialog.dismiss()
        }

        alertDialog.setView(view)

        alertDialog.show()
    }

    /**
     * When the question is already bookmarked, only bookmarkMsg is shown. Otherwise a note dialog
     * that cannot be cancelled opens, and Add sends the typed note, which may be empty.
     */
    private fun addNoteBookmarkListDialog() {

        if (mContext != null) {
            if (quesModel.isBookmarkAdded == 1) {
                Toast.makeText(mContext, quesModel.bookmarkMsg, Toast.LENGTH_SHORT).show()
                return
            }
        }
        val view = activity!!.layoutInflater.inflate(R.layout.layout_dialog_add_note_bookmark_list, null)
        val alertDialog = AlertDialog.Builder(mContext).create()
        alertDialog.setCancelable(false)
        val tvAddNote: TextView
        val tvCancel: TextView
        val etNote: EditText
        etNote = view.findViewById(R.id.et_note) as EditText
        tvAddNote = view.findViewById(R.id.tv_add_note) as TextView
        tvCancel = view.findViewById(R.id.tv_cancel) as TextView
        // The dialog is dismissed before the request is queued, so the loading dialog from
        // addToBookmarkListApiCall shows on its own.
        tvAddNote.setOnClickListener {
            if (mContext == null || mContext!!.isFinishing)
                return@setOnClickListener
            alertDialog.dismiss()
            addToBookmarkListApiCall(etNote.text.toString())
        }
        tvCancel.setOnClickListener {
            if (mContext == null || mContext!!.isFinishing)
                return@setOnClickListener
            alertDialog.dismiss()
        }

        alertDialog.setView(view)

        alertDialog.show()
    }

    /**
     * Posts the current package and paper ids, quesModel.id, the note and the list type bookmark.
     * On success it shows the server's msg and calls bookmarkNotify with the 1-based
     * currentQnsIndex.
     */
    private fun addToBookmarkListApiCall(note: String) {
        if (mContext == null) {
            return
        }
        showLoadingDialog(mContext, "Loading...")

        val request = object : StringRequest(Request.Method.POST, WebServiceConstants.ADD_TO_BOOKMARK_LIST_API, Response.Listener { response ->
            hideLoadingDialog()
            val msg = String.format(" Response handled: (%s)", "" + response)
            OnlineTestLog.d(msg)
            // A missing or invalid body shows the generic error rather than parsing.
            if (ValidationUtils.validateObject(response)) {
                try {
                    val resultJsonObject = JSONObject(response!!)
                    if (mContext == null || mContext!!.isFinishing)
                        return@Listener
                    if (ValidationUtils.validateVolleyResponse(resultJsonObject, mContext)) {
                        if (resultJsonObject.has("status") && resultJsonObject.optString("status").equals("success", ignoreCase = true)) {
                            Toast.makeText(mContext, resultJsonObject.optString("msg"), Toast.LENGTH_SHORT).show()
                            if (listener != null) {
                                listener.bookmarkNotify(currentQnsIndex)
                            }

                        } else {
                            if (mContext != null && resultJsonObject.has("msg"))
                                AlertDialogHelper.showAlertDialog(mContext, "" + resultJsonObject.optString("msg"))
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            } else {
                if (activity != null)
                    VolleyResponseErrorHandler(activity).handleErrorMessage(getString(R.string.error_msg))
            }
        }, this@RevisionListQnsAnsFragment) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                return PostParameters.makeAddToBookmarkListParams(mContext, subjectTopicDetailModels[currentQnsIndex - 1].packageId,
                        subjectTopicDetailModels[currentQnsIndex - 1].paperId, quesModel.id, note, "bookmark")
            }
        }
        request.setShouldCache(false)
        AppController.getInstance().addToRequestQueue(request, ID_REVISION_LIST_QNS_ANS)
    }

    /**
     * Moves back one question, updates the buttons and fetches it. Staying at 1 or above relies on
     * Prev being disabled at the first question.
     */
    private fun prevClick() {
        --currentQnsIndex
        setEnableDisableNextPrevButton()
        val groupId = subjectTopicDetailModels[currentQnsIndex - 1].groupId
        val quesId = subjectTopicDetailModels[currentQnsIndex - 1].quesId
        val er = subjectTopicDetailModels[currentQnsIndex - 1].enableErrorReport
        hitGetQuestionApi(groupId, quesId, er)

    }

    /**
     * Moves forward one question. Example with 5 questions: from 1 the index becomes 2, Prev is
     * re-enabled, and element 1 is fetched.
     */
    private fun nextClick() {
        ++currentQnsIndex
        setEnableDisableNextPrevButton()
        val groupId = subjectTopicDetailModels[currentQnsIndex - 1].groupId
        val quesId = subjectTopicDetailModels[currentQnsIndex - 1].quesId
        val er = subjectTopicDetailModels[currentQnsIndex - 1].enableErrorReport
        hitGetQuestionApi(groupId, quesId, er)
    }

    /**
     * Enables or disables Prev and Next by comparing the index with firstQues and lastQues. A
     * button is re-enabled and recoloured only if it is currently disabled. With a single
     * question, first equals last, so both stay disabled.
     */
    fun setEnableDisableNextPrevButton() {
        if (currentQnsIndex == firstQues) {
            fragmentViewHolder.cvPrev.isEnabled = false
            fragmentViewHolder.cvPrev.setCardBackgroundColor(resources.getColor(R.color.disabled_green))
        } else {
            if (!fragmentViewHolder.cvPrev.isEnabled) {
                fragmentViewHolder.cvPrev.isEnabled = true
                fragmentViewHolder.cvPrev.setCardBackgroundColor(resources.getColor(R.color.correct_answer_bg))
            }
        }

        if (currentQnsIndex == lastQues) {
            fragmentViewHolder.cvNext.isEnabled = false
            fragmentViewHolder.cvNext.setCardBackgroundColor(resources.getColor(R.color.disabled_green))
        } else {
            if (!fragmentViewHolder.cvNext.isEnabled) {
                fragmentViewHolder.cvNext.isEnabled = true
                fragmentViewHolder.cvNext.setCardBackgroundColor(resources.getColor(R.color.correct_answer_bg))
            }
        }
    }

    /**
     * Handles the question-fetch reply. It hides the loader, leaves if the host is gone, and after
     * validation parses the question. The language spinner is built before the first render, and
     * the cards are shown only after rendering. A parse exception keeps the cards hidden.
     */
    override fun onResponse(response: String?) {
        hideLoadingDialog()
        val msg = String.format(" Response handled: (%s)", "" + response)
        OnlineTestLog.d(msg)
        if (ValidationUtils.validateObject(response)) {
            try {
                val resultJsonObject = JSONObject(response!!)
                if (mContext == null || mContext!!.isFinishing)
                    return
                if (ValidationUtils.validateVolleyResponse(resultJsonObject, mContext)) {
                    val testParser = RevisionListTestParser()

                    // Replacing quesModel here changes what every later click handler and
                    // evaluation reads.
                    quesModel = testParser.getParsedQuestionAns(resultJsonObject)
                    setManageLanguageView()
                    // An empty language makes setQuestionDataView use the base content.
                    setQuestionDataView(quesModel, "")
                    fragmentViewHolder.cvQnsDetails.visibility = View.VISIBLE
                    fragmentViewHolder.svQnsAnsView.visibility = View.VISIBLE
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        } else {
            if (activity != null)
                VolleyResponseErrorHandler(activity).handleErrorMessage(getString(R.string.error_msg))
        }
    }

    /**
     * Also receives network failures from the bookmark, remove and error-report requests, which
     * pass this fragment as their error listener; all of them show the same generic message.
     */
    override fun onErrorResponse(error: VolleyError?) {
        hideLoadingDialog()
        if (activity != null)
            VolleyResponseErrorHandler(activity).handleErrorMessage(getString(R.string.error_msg))
    }

    /**
     * Renders one question and resets its answer state: numericAnswer, answerSet, the evaluate FAB
     * and the solution views. Because it also runs on every language change, switching language
     * clears the user's selection. The question HTML goes to the WebView before the answer inputs
     * are built.
     */
    fun setQuestionDataView(data: QuestionModel, language: String?) {
        // The query FAB appears only when enableQuestionQuery equals yes, ignoring case.
        if (data.enableQuestionQuery != null && data.enableQuestionQuery.equals("yes", ignoreCase = true)) {
            fragmentViewHolder.rlFabQuery.visibility = View.VISIBLE
        } else {
            fragmentViewHolder.rlFabQuery.visibility = View.GONE
        }
        // The report icon shows when showERReporting is set and not zero. ER and EUR choose its
        // drawable; other pageTypes keep the current one.
        if (data.showERReporting != null && data.showERReporting != 0) {
            fragmentViewHolder.ivErrorReport.visibility = View.VISIBLE
            if (TextUtils.isEmpty(quesModel.erHeading) && quesModel.pageType.equals("M", true)) {
                fragmentViewHolder.ivErrorReport.visibility = View.VISIBLE
            } else {
                if (quesModel.pageType.equals("ER", true)) {
                    fragmentViewHolder.ivErrorReport.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.ic_error_report))
                } else if (quesModel.pageType.equals("EUR", true)) {
                    fragmentViewHolder.ivErrorReport.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.ic_unreport_error))
                } else {
                    fragmentViewHolder.ivErrorReport.visibility = View.VISIBLE
                }
            }
        } else {
            fragmentViewHolder.ivErrorReport.visibility = View.GONE
        }
        numericAnswer = ""
        fragmentViewHolder.fabEvaluate.visibility = View.GONE
        answerSet.clear()
        fragmentViewHolder.tvSolution.visibility = View.GONE
        fragmentViewHolder.ivSolution.visibility = View.GONE
        var optionDetails = ""
        if (data.solution != null) {
            if (!TextUtils.isEmpty(data.solution) && !data.solution.equals("null", true)) {
                // The solution HTML is kept on the view as a tag, where the solutionTextView click
                // branch reads it.
                fragmentViewHolder.tvSolution.setTag(R.id.soltuionVal, data.solution)
            }
        }

        try {
            val holder = fragmentViewHolder
            var answerDetails = ""
            // A null, empty or "null" language uses the base fields. A language missing from
            // otherLangHashMap leaves the question text "" and falls back to the base options.
            if (language == null || language.isEmpty() || language.equals("null", true)) {
                val header = data.groupAutoHeader + data.groupHeader + data.groupContent
                val content = data.content

                // When all three header parts are empty, only the content is shown; otherwise the
                // header and content are joined with a line break.
                answerDetails = if (header == "") {
                    content
                } else {
                    header + "<br>" + content
                }
            } else {
                if (data.otherLangHashMap.containsKey(language)) {
                    val otherLang = data.otherLangHashMap[language] as OtherLang?
                    val header = otherLang!!.groupAutoHeader + otherLang.groupHeader + otherLang.groupContent
                    val content = otherLang.content

                    answerDetails = if (header == "") {
                        content
                    } else {
                        header + "<br>" + content
                    }
                    optionDetails = otherLang.options
                }
            }

            // Multiple-correct questions get a marker line appended to the question HTML.
            if (data.isMco.equals("yes", true)) {
                answerDetails = answerDetails + "<br><font color='#FF0000' size='2'>(Multiple Correct Type)</font>"
            }
            initWebView(answerDetails, holder.llContainer)
            // The number shown is the 1-based list position, not the paper's question number.
            holder.questionSerialnumber.text = "" + currentQnsIndex
            // Example detail line: package "P", content "T" and sequence 7 give "P | T | Q.No.:7".
            holder.tvQnsDetail.text = packageName + " | " + this.subjectTopicDetailModels[currentQnsIndex - 1].contentName + " | " + "Q.No.:" + data.sequenceId
            // Numerical and integer questions get a text field. Other questions get option rows,
            // built from the selected language's options when present and otherwise from the base
            // options JSON.
            if (data.subType.equals(NUMERICAL, ignoreCase = true) || data.subType.equals(INTEGER, ignoreCase = true)) {
                inflateNumericalAnswer(data)
            } else if (!TextUtils.isEmpty(optionDetails)) {
                inflateAnswerViewItems(JSONArray(optionDetails))
            } else
                inflateAnswerViewItems(JSONArray(data.options))
        } catch (ex: Exception) {
            // Any failure here, such as options that are not a JSON array, is only logged, leaving
            // whatever was drawn before it.
            ex.printStackTrace()
        }

    }

    /**
     * Lists English first, then every other language key from the current question. The spinner is
     * shown only with two or more entries. Each selection renders the question again in that
     * language.
     */
    private fun setManageLanguageView() {
        try {
            val list = ArrayList<String>()
            list.add(primeryLanguage)
            list.addAll(quesModel.otherLangHashMap.keys)
            if (list.size > 1 && mContext != null) {
                fragmentViewHolder.ivLanguage.visibility = View.VISIBLE
                fragmentViewHolder.spnLanguage.visibility = View.VISIBLE
                val languageAdapter = ArrayAdapter(mContext!!, R.layout.language_spinner_item, list)
                languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                fragmentViewHolder.spnLanguage.adapter = languageAdapter
                fragmentViewHolder.spnLanguage.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                        var language: String? = list[position]
                        // The primary language is passed as null so that setQuestionDataView takes
                        // the base-content path.
                        language = if (language.equals(primeryLanguage, ignoreCase = true)) null else language
                        setQuestionDataView(quesModel, language)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {

                    }
                }
            } else {
                fragmentViewHolder.ivLanguage.visibility = View.GONE
                fragmentViewHolder.spnLanguage.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Replaces the answer area with a single text field. Integer questions switch it to number
     * input, with a hint built from integerLength.
     */
    private fun inflateNumericalAnswer(data: QuestionModel) {
        this.fragmentViewHolder.llArswer.removeAllViews()
        val numericAnswerView = layoutInflater.inflate(R.layout.layout_item_test_numerical_answer, null, false)
        val answerContainerView = numericAnswerView as LinearLayout
        this.fragmentViewHolder.llArswer.addView(answerContainerView)
        val editText = answerContainerView.findViewById(R.id.input_et) as EditText
        if (data.subType.equals(INTEGER, ignoreCase = true)) {
            editText.inputType = InputType.TYPE_CLASS_NUMBER
            editText.hint = "Enter " + data.integerLength + " digit(s) integer value"
        }
        editText.addTextChangedListener(object : TextWatcher {
            // Each edit clears answerSet and hides the FABs and solution, then stores non-empty
            // text in both answerSet and numericAnswer. A cleared field leaves answerSet empty,
            // which blocks evaluation, while numericAnswer keeps its last value until the next
            // render.
            override fun afterTextChanged(s: Editable) {
                answerSet.clear()
                fragmentViewHolder.fabEvaluate.visibility = View.GONE
                fragmentViewHolder.fabPlus.visibility = View.GONE
                fragmentViewHolder.rlFabParent.visibility = View.GONE
                solutionTextViewVisibility(View.GONE)
                if (!TextUtils.isEmpty(s)) {
                    answerSet.add(s.toString())
                    numericAnswer = s.toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Adds one row per option. Row ids are 1 to n, so the selected ids in answerSet are those
     * 1-based strings, and each row's tag holds its serial TextView for setAnswerIndex.
     */
    private fun inflateAnswerViewItems(options: JSONArray) {
        val holder = this.fragmentViewHolder
        holder.llArswer.removeAllViews()
        val size = options.length()
        for (i in 0 until size) {
            val answerRowView = this.layoutInflater.inflate(R.layout.layout_item_test_answer, null, false)
            val answerContainerView = answerRowView as LinearLayout
            holder.llArswer.addView(answerContainerView)
            val optionContainerLayout = answerContainerView.findViewById(R.id.optionContainerLayout) as RelativeLayout
            val serialnumber = answerContainerView.findViewById(R.id.answerSerialnumber) as TextView
            val answerWebView = answerContainerView.findViewById(R.id.answerWebView) as WebView

            // The long press counts as handled only when it lands on editable text; elsewhere the
            // listener returns false and the WebView handles it.
            answerWebView.setOnLongClickListener { v -> (v as WebView).hitTestResult.type == WebView.HitTestResult.EDIT_TEXT_TYPE }

            // Each option WebView joins webViewList, after the question's WebView, so the zoom
            // seek bar rescales it too.
            webViewList.add(answerWebView)
            val answer = options.optString(i)
            answerWebView.loadDataWithBaseURL(null, answer.replace("\u00c3\u008f\u00e2\u20ac\u00a2".toRegex(), "\u00c3\u008f\u00e2\u20ac "), "text/html", "utf-8", null)

            answerWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            // Every rendered option resets the seek bar to 50 and applies zoomPercentScale * 50 *
            // density. With a density of 2, that is 2 * 50 * 2 = 200.
            fragmentViewHolder.sbQnsAnsSize.progress = 50
            answerWebView.setInitialScale((zoomPercentScale * 50 * density).toInt())
            val webSettingsOne = answerWebView.settings
            webSettingsOne.cacheMode = WebSettings.LOAD_NO_CACHE
            answerWebView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)

            serialnumber.text = (i + 1).toString()
            // The 1-based id is what setAnswerIndex turns into the answer string.
            answerContainerView.id = i + 1
            answerContainerView.tag = serialnumber
            answerContainerView.setOnClickListener(OnAnswerClickListener)
        }
    }

    /**
     * Records a tap on an option row and first hides the FABs and solution. When isMco is no, all
     * highlights are cleared and the tapped option becomes the only choice; tapping the chosen
     * option again leaves nothing selected. Any other isMco value toggles the option in or out of
     * the selection.
     */
    private fun setAnswerIndex(view: View) {
        fragmentViewHolder.fabEvaluate.visibility = View.GONE
        fragmentViewHolder.fabPlus.visibility = View.GONE
        fragmentViewHolder.rlFabParent.visibility = View.GONE
        solutionTextViewVisibility(View.GONE)
        val id = "" + view.id
        val textView = view.tag as TextView
        //user select only one answer
        if (quesModel.isMco.equals("no", ignoreCase = true)) {
            val count = fragmentViewHolder.llArswer.childCount
            for (i in 0 until count) {
                val c = fragmentViewHolder.llArswer.getChildAt(i)
                c.setBackgroundColor(resources.getColor(R.color.White))
                val textView2 = c.findViewById(R.id.answerSerialnumber) as TextView
                textView2.setBackgroundResource(R.drawable.no_answer_bg)
            }

            // Single-choice example: with answerSet {2}, tapping row 3 gives {3}; tapping row 3
            // again gives {} with no row highlighted.
            if (!answerSet.contains(id)) {
                answerSet.clear()
                answerSet.add(id)
                view.setBackgroundResource(R.drawable.selected_answer_bg)
                textView.setBackgroundResource(R.drawable.serial_num_bg)
            } else {
                answerSet.remove(id)
            }
        } else {
            //user select multiple answers
            if (!answerSet.contains(id)) {
                answerSet.add(id)
                view.setBackgroundResource(R.drawable.selected_answer_bg)
                textView.setBackgroundResource(R.drawable.serial_num_bg)
            } else {
                answerSet.remove(id)
                view.setBackgroundColor(resources.getColor(R.color.White))
                textView.setBackgroundResource(R.drawable.no_answer_bg)
            }
        }
    }

    /**
     * A sorted set of option ids, or of the typed value, for the current question. It sorts as
     * text, so {"2","10"} prints as "[10, 2]". The OR and general checks compare this printed
     * form.
     */
    var answerSet = TreeSet<String>()
    /**
     * One listener is shared by every option row and passes the tapped row to setAnswerIndex.
     */
    private val OnAnswerClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            setAnswerIndex(view)
        }
    }

    /**
     * Looks up every view of the question screen once and points their clicks at the fragment's
     * onClick. It reads mContext!! to tint the seek bar, so it must be created while the fragment
     * is attached.
     */
    inner class RevisionListQnsAnsFragmentViewHolder(view: View?) : BaseMaterialFragment.BaseFragmentViewHolder(view) {
        val fragment: RevisionListQnsAnsFragment get() = this@RevisionListQnsAnsFragment
        lateinit var llContainer: LinearLayout
        lateinit var llArswer: LinearLayout
        lateinit var tvSolution: TextView
        lateinit var ivSolution: ImageView
        lateinit var tvQnsDetail: TextView
        lateinit var fabBookmarkList: FloatingActionButton
        lateinit var fabRevisionList: FloatingActionButton
        lateinit var fabQuery: FloatingActionButton
        lateinit var fabErrorRepor: FloatingActionButton
        lateinit var fabClose: FloatingActionButton
        lateinit var fabPlus: FloatingActionButton
        lateinit var tvBookmarkList: TextView
        lateinit var tvRevisionList: TextView
        lateinit var tvErrorReport: TextView
        lateinit var tvQuery: TextView
        lateinit var rlFabParent: RelativeLayout
        lateinit var rlFabBookmarkList: RelativeLayout
        lateinit var rlFabRevisionList: RelativeLayout
        lateinit var rlFabErrorReport: RelativeLayout
        lateinit var rlFabQuery: RelativeLayout
        lateinit var llLanguageContainer: LinearLayout
        lateinit var questionSerialnumber: TextView
        lateinit var spnLanguage: Spinner
        lateinit var ivMarksDots: ImageView
        lateinit var ivErrorReport: ImageView
        lateinit var ivAddToBookMark: ImageView
        lateinit var ivRemoveFromRevision: ImageView
        lateinit var ivLanguage: ImageView
        lateinit var cvPrev: CardView
        lateinit var cvNext: CardView
        lateinit var cvQnsDetails: CardView
        lateinit var svQnsAnsView: ScrollView
        lateinit var fabEvaluate: FloatingActionButton
        lateinit var tvNoQns: TextView
        lateinit var rlParent: RelativeLayout
        lateinit var sbQnsAnsSize: SeekBar
        lateinit var ivZoom: ImageView

        init {
            this.llContainer = view?.findViewById<LinearLayout>(R.id.webview_contaner) as LinearLayout
            this.llArswer = view?.findViewById<LinearLayout>(R.id.answersLl) as LinearLayout
            this.tvSolution = view?.findViewById<TextView>(R.id.solutionTextView) as TextView
            this.ivSolution = view?.findViewById<ImageView>(R.id.solutionImageview) as ImageView
            this.tvQnsDetail = view?.findViewById<TextView>(R.id.tv_qns_details) as TextView
            this.fabBookmarkList = view?.findViewById<FloatingActionButton>(R.id.fab_add_bookmark_list) as FloatingActionButton
            this.fabRevisionList = view?.findViewById<FloatingActionButton>(R.id.fab_remove_revision_list) as FloatingActionButton
            this.fabQuery = view?.findViewById<FloatingActionButton>(R.id.fab_query) as FloatingActionButton
            this.fabErrorRepor = view?.findViewById<FloatingActionButton>(R.id.fab_error_report) as FloatingActionButton
            this.fabClose = view?.findViewById<FloatingActionButton>(R.id.fab_close) as FloatingActionButton
            this.fabPlus = view?.findViewById<FloatingActionButton>(R.id.fab_plus) as FloatingActionButton
            this.tvBookmarkList = view?.findViewById<TextView>(R.id.tv_add_bookmark_list) as TextView
            this.tvRevisionList = view?.findViewById<TextView>(R.id.tv_remove_revision_list) as TextView
            this.tvErrorReport = view?.findViewById<TextView>(R.id.tv_error_report) as TextView
            this.tvQuery = view?.findViewById<TextView>(R.id.tv_query) as TextView
            this.rlFabParent = view?.findViewById<RelativeLayout>(R.id.rl_parent_fabs) as RelativeLayout
            this.rlFabBookmarkList = view?.findViewById<RelativeLayout>(R.id.rl_fab_add_bookmark_list) as RelativeLayout
            this.rlFabRevisionList = view?.findViewById<RelativeLayout>(R.id.rl_fab_remove_revision_list) as RelativeLayout
            this.rlFabErrorReport = view?.findViewById<RelativeLayout>(R.id.rl_fab_error_report) as RelativeLayout
            this.rlFabQuery = view?.findViewById<RelativeLayout>(R.id.rl_fab_query) as RelativeLayout
            this.llLanguageContainer = view?.findViewById<LinearLayout>(R.id.lng_container) as LinearLayout
            this.questionSerialnumber = view?.findViewById<TextView>(R.id.questionSerialnumber) as TextView
            this.spnLanguage = view?.findViewById<Spinner>(R.id.language_spinner) as Spinner
            this.ivMarksDots = view?.findViewById<ImageView>(R.id.solutionImageview) as ImageView
            this.ivErrorReport = view?.findViewById<ImageView>(R.id.iv_error_report) as ImageView
            this.ivAddToBookMark = view?.findViewById<ImageView>(R.id.iv_add_to_bookmark) as ImageView
            this.ivRemoveFromRevision = view?.findViewById<ImageView>(R.id.iv_remove_from_revision) as ImageView
            this.ivLanguage = getViewById(R.id.iv_language) as ImageView
            this.cvPrev = view!!.findViewById(R.id.cv_prev) as CardView
            this.cvNext = view.findViewById(R.id.cv_next) as CardView
            this.cvQnsDetails = view.findViewById(R.id.cv_qns_details) as CardView
            this.svQnsAnsView = view.findViewById(R.id.sv_test_question_view) as ScrollView
            this.fabEvaluate = view.findViewById(R.id.fab_evaluate) as FloatingActionButton
            this.tvNoQns = view.findViewById(R.id.tv_no_qns) as TextView
            this.rlParent = view.findViewById(R.id.rl_parent) as RelativeLayout
            this.sbQnsAnsSize = view.findViewById(R.id.sb_qns_ans_size) as SeekBar
            this.ivZoom = view.findViewById(R.id.iv_zoom) as ImageView
            // These registrations are what send every id handled in onClick to the fragment.
            this.fabBookmarkList.setOnClickListener(this@RevisionListQnsAnsFragment)
            ivAddToBookMark.setOnClickListener(this@RevisionListQnsAnsFragment)
            ivRemoveFromRevision.setOnClickListener(this@RevisionListQnsAnsFragment)
            this.fabRevisionList.setOnClickListener(this@RevisionListQnsAnsFragment)
            this.fabErrorRepor.setOnClickListener(this@RevisionListQnsAnsFragment)
            this.fabQuery.setOnClickListener(this@RevisionListQnsAnsFragment)
            tvBookmarkList.setOnClickListener(this@RevisionListQnsAnsFragment)
            tvRevisionList.setOnClickListener(this@RevisionListQnsAnsFragment)
            tvErrorReport.setOnClickListener(this@RevisionListQnsAnsFragment)
            tvQuery.setOnClickListener(this@RevisionListQnsAnsFragment)
            this.fabClose.setOnClickListener(this@RevisionListQnsAnsFragment)
            fabPlus.setOnClickListener(this@RevisionListQnsAnsFragment)
            rlFabParent.setOnClickListener(this@RevisionListQnsAnsFragment)
            tvSolution.setOnClickListener(this@RevisionListQnsAnsFragment)
            cvPrev.setOnClickListener(this@RevisionListQnsAnsFragment)
            cvNext.setOnClickListener(this@RevisionListQnsAnsFragment)
            fabEvaluate.setOnClickListener(this@RevisionListQnsAnsFragment)
            ivErrorReport.setOnClickListener(this@RevisionListQnsAnsFragment)
            // Both the seek bar track and its thumb take the same tint colour.
            sbQnsAnsSize.progressDrawable.setColorFilter(ContextCompat.getColor(mContext!!, R.color.enable_blue), PorterDuff.Mode.SRC_IN)
            sbQnsAnsSize.thumb.setColorFilter(ContextCompat.getColor(mContext!!, R.color.enable_blue), PorterDuff.Mode.SRC_IN)
            val minimumValue = 20
            // Rescales every loaded WebView, never below the minimum zoom step
            sbQnsAnsSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                // Example: progress 10 is raised to 20, so with zoomPercentScale 2 and a density
                // of 2 each WebView gets an initial scale of 80.
                override fun onProgressChanged(seekBar: SeekBar, progressValue: Int, fromUser: Boolean) {
                    var progress = progressValue
                    progress = if (progress < minimumValue) minimumValue else progress

                    for (web in webViewList) {
                        web.setInitialScale((progress * density * zoomPercentScale).toInt())
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })
            // The zoom icon only shows or hides the seek bar; the current zoom stays as it is.
            ivZoom.setOnClickListener {
                if (sbQnsAnsSize.visibility == View.VISIBLE) {
                    sbQnsAnsSize.visibility = View.GONE
                } else {
                    sbQnsAnsSize.visibility = View.VISIBLE
                }
            }
        }

        fun initWebView(content: String, ll: LinearLayout) {
            ll.removeAllViews()
            val view = layoutInflater.inflate(R.layout.webview_item, null, false)
            val mainQuestionTextView = view.findViewById(R.id.mainQuestionTextView) as WebView

            val testQuespWebView = mainQuestionTextView

            testQuespWebView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            testQuespWebView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            testQuespWebView.setOnLongClickListener { v -> (v as WebView).hitTestResult.type == WebView.HitTestResult.EDIT_TEXT_TYPE }

            testQuespWebView.setBackgroundColor(Color.argb(1, 0, 0, 0))
            testQuespWebView.loadDataWithBaseURL(null, content.replace("\u00cf\u2022".toRegex(), "\u00cf\u2020"), "text/html", "utf-8", null)

            ll.addView(view)
        }
    }

    /**
     * Starts a fresh webViewList with the question's WebView. setQuestionDataView calls this
     * before inflateAnswerViewItems, so the option WebViews are added after it; the reverse order
     * would clear them from the zoom list.
     */
    private fun initWebView(content: String, ll: LinearLayout) {
        ll.removeAllViews()
        val view = layoutInflater.inflate(R.layout.webview_item, null, false)
        val mainQuestionTextView = view.findViewById(R.id.mainQuestionTextView) as WebView

        if (webViewList.size > 0) {
            webViewList.clear()
        }

        webViewList.add(mainQuestionTextView)

        val testQuespWebView = mainQuestionTextView


        mainQuestionTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // Uses the same starting scale as the option rows, matching the seek bar's reset value of
        // 50.
        mainQuestionTextView.setInitialScale((zoomPercentScale * 50 * density).toInt())
        val webSettings = mainQuestionTextView.settings
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        mainQuestionTextView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)

        testQuespWebView.setOnLongClickListener { v -> (v as WebView).hitTestResult.type == WebView.HitTestResult.EDIT_TEXT_TYPE }

        testQuespWebView.setBackgroundColor(Color.argb(1, 0, 0, 0))
        testQuespWebView.loadDataWithBaseURL(null, content.replace("\u03d5".toRegex(), "\u03c6"), "text/html", "utf-8", null)

        ll.addView(view)
    }

    /**
     * Multiplier shared by the initial WebView scale and the seek bar rescaling.
     */
    var zoomPercentScale = 2f
    var preProgress = -1

    /**
     * Every WebView the seek bar rescales: the question first, then each option. It is rebuilt on
     * each render.
     */
    var webViewList: MutableList<WebView> = LinkedList()

    /**
     * Shows a popup with an OK button. When isSolution is true, the message is loaded as HTML into
     * a WebView; otherwise it is set as plain text.
     */
    fun showAlertDialog(message: String, isSolution: Boolean) {

        if (mContext == null) return

        val activity = activity
        val view = activity!!.layoutInflater.inflate(R.layout.layout_solution_desc_popup, null)

        val alertDialog = AlertDialog.Builder(mContext)
        alertDialog.setView(view)
        val solutionView = view.findViewById(R.id.solutionDesctTextView) as TextView
        val solutionWebView = view.findViewById(R.id.solutionWebView) as WebView

        solutionWebView.setOnLongClickListener { v -> (v as WebView).hitTestResult.type == WebView.HitTestResult.EDIT_TEXT_TYPE }

        if (isSolution && mContext != null) {
            solutionView.visibility = View.GONE
            solutionWebView.visibility = View.VISIBLE
            solutionWebView.loadDataWithBaseURL(null, message.replace("\u00cf\u2022".toRegex(), "\u00cf\u2020"), "text/html", "utf-8", null)
        } else {
            if (mContext != null) {
                solutionView.visibility = View.VISIBLE
                solutionWebView.visibility = View.GONE
                solutionView.text = message
            }

        }

        alertDialog.setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }

        val alert = alertDialog.create()
        alert.show()
    }


    /**
     * Reports list changes back to the pager. bookmarkNotify receives the 1-based current index,
     * while removeFromRevisionListNotify receives the 0-based position.
     */
    interface PagerAdapterNotifyListener {
        fun bookmarkNotify(currentQns: Int)

        fun removeFromRevisionListNotify(currentQns: Int)
    }

    /**
     * Left empty, so neither the question index nor the selection is written to the bundle.
     */
    override fun onSaveInstanceState(fragmentViewHolder: BaseMaterialFragment.BaseFragmentViewHolder?, outState: Bundle?) {

    }

    override fun onRestoreInstanceState(viewHolder: BaseMaterialFragment.BaseFragmentViewHolder?, savedInstance: Bundle?) {

    }

}
