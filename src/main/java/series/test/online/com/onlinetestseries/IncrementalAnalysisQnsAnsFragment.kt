/*
 * Draws one analysed question and handles its actions. onCreate copies the arguments into fields,
 * several of them lateinit. onResume then tests each needed field with isSet, tells the listener
 * which page is showing, and draws the content either through the language spinner or directly;
 * setPageType then sets the error report icon. Taps open the solution dialog, the bookmark dialog
 * or the error report flow. The bookmark and error report requests share one queue tag and one
 * error handler, and their responses update questionData in place so the next tap sees the new
 * state.
 */
package series.test.online.com.onlinetestseries

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

import java.util.LinkedList

import kotlin.reflect.KProperty0

import org.json.JSONArray
import org.json.JSONObject

import series.test.online.com.onlinetestseries.errorreport.ErrorReportFragment
import series.test.online.com.onlinetestseries.model.QuestionData
import series.test.online.com.onlinetestseries.utils.AlertDialogHelper
import series.test.online.com.onlinetestseries.utils.OnlineTestLog
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

/**
 * One page of the incremental analysis pager: a question of the test with its options, the
 * student's answer, the correct answer and the solution, with zoom, language, bookmark and error
 * report. The silly/conceptual choice itself belongs to the pager around it.
 */
class IncrementalAnalysisQnsAnsFragment : BaseMaterialFragment(), View.OnClickListener, Response.ErrorListener {
    /**
     * Set in onAttach and cleared in onDetach; each method that shows UI or sends a request
     * returns early while it is null.
     */
    var mContext: FragmentActivity? = null
    lateinit var questionData: QuestionData
    /**
     * Items are shown by their toString, so any element type works in the spinner.
     */
    lateinit var languages: ArrayList<*>
    lateinit var paperPrimaryLanguage: String
    var testId: String = ""
    var packageId: String = ""
    var questionId: String = ""
    var questionNumber = 0
    /**
     * Starts from the "default_lang" argument and is overwritten by each spinner pick; an index
     * outside the language list leaves the spinner on its first item.
     */
    var defaultSelectLangPos = 0
    /**
     * Zero until the view holder is created with a context; it scales every WebView's initial
     * zoom.
     */
    var density = 0f
    /**
     * With density 2.5, a WebView starts at scale 2 × 50 × 2.5 = 250.
     */
    var zoomPercentScale = 2f
    /**
     * Reset to -1 whenever the page is redrawn.
     */
    var preProgress = -1
    /**
     * Holds exactly the WebViews of the latest drawing, since setQuestionDataView clears it before
     * loadWebView adds each one.
     */
    var webViewList: MutableList<WebView> = LinkedList()
    private var listener: OnQuestionChangeListener? = null
    /**
     * Both requests carry this tag, so cancelAll with it stops either one.
     */
    private val ID_QNS_ANS = "incremental_qns_ans"

    /**
     * The pager learns of the page shown and of a changed error report through this.
     */
    interface OnQuestionChangeListener {
        /**
         * Called with the "question_number" argument each time this page resumes.
         */
        fun onQuestionChange(questionNumber: Int)

        /**
         * Called after the server accepts an error report change, with the question's new page
         * type, message and image URL.
         */
        fun onErrorReport(questionId: String, pageType: String, messageErrorReport: String, imageUrlErrorReport: String)
    }

    fun setQuestionChangeListener(listener: OnQuestionChangeListener) {
        this.listener = listener
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        onAttachToContext(context)
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        onAttachToContext(activity)
    }

    /**
     * Both onAttach overloads end here; the host must be a FragmentActivity or the cast throws.
     */
    private fun onAttachToContext(context: Context?) {
        if (context != null)
            mContext = context as FragmentActivity
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so request callbacks that arrive after detach drop their responses.
        mContext = null
    }

    /**
     * A page built past the question list gets no arguments, so its lateinit fields stay unset and
     * the page stays empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments ?: return
        if (args.getSerializable("question") == null) return
        questionData = args.getSerializable("question") as QuestionData
        // A null id becomes "", which the error report still sends.
        questionId = questionData.questionId ?: ""
        defaultSelectLangPos = args.getInt("default_lang")
        // A missing primary language gives "", so a named language never matches it and each pick
        // looks up a translation, falling back to the base content when none exists.
        paperPrimaryLanguage = args.getString("paper_primery_lang", "")
        // A missing list becomes empty, which makes onResume hide the spinner and draw the base
        // content.
        languages = args.getStringArrayList("languages") ?: ArrayList<String>()
        testId = args.getString("test_id", "")
        packageId = args.getString("package_id", "")
        questionNumber = args.getInt("question_number")
    }

    override fun getFragmentLayout(): Int {
        return R.layout.layout_incremental_qns_ans
    }

    override fun createFragmentViewHolder(view: View?): IncrementalAnalysisQnsAnsViewHolder {
        return IncrementalAnalysisQnsAnsViewHolder(view)
    }

    override fun getFragmentViewHolder(): IncrementalAnalysisQnsAnsViewHolder {
        return super.getFragmentViewHolder() as IncrementalAnalysisQnsAnsViewHolder
    }

    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        if (mContext != null)
            // Read here, before any WebView is loaded, because loadWebView uses it for the initial
            // scale.
            density = mContext!!.resources.displayMetrics.density
    }

    /**
     * The page is drawn on every resume, in the language last chosen on it.
     */
    override fun onResume() {
        super.onResume()
        // Each check reads a lateinit field through a property reference object, so a page whose
        // onCreate returned early skips the step instead of throwing.
        if (isSet(OnResumeQuestionDataReference(this)))
            listener?.onQuestionChange(questionNumber)
        // With languages and a primary language, drawing is left to the spinner's selection
        // callback; otherwise the spinner is hidden and the base content is drawn at once.
        if (isSet(OnResumeLanguagesReference(this)) && isSet(OnResumePaperPrimaryLanguageReference(this)) && languages.size > 0) {
            setLanguageSpinner()
        } else if (isSet(OnResumeQuestionDataSecondReference(this))) {
            fragmentViewHolder.spnLanguage.visibility = View.GONE
            setQuestionDataView(null)
        }
        // Runs after the drawing, so the icon reflects the current page type on every resume.
        if (isSet(OnResumeQuestionDataThirdReference(this)))
            setPageType()
    }

    /**
     * A lateinit property read through its reference: false while it has no value yet.
     */
    private fun isSet(property: KProperty0<*>): Boolean {
        return try {
            property.get()
            true
        } catch (e: UninitializedPropertyAccessException) {
            false
        }
    }

    /**
     * Selecting the paper's primary language draws the base content; the spinner fires once when
     * its adapter is set, which draws the page.
     */
    private fun setLanguageSpinner() {
        // Shadows the field with a non-null local for the adapter and the listener.
        val mContext = mContext ?: return
        if (!isSet(SetLanguageSpinnerQuestionDataReference(this))) return
        val names = languages.map { it.toString() }
        val adapter = ArrayAdapter(mContext, android.R.layout.simple_spinner_item, names)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val spinner = fragmentViewHolder.spnLanguage
        spinner.visibility = View.VISIBLE
        spinner.adapter = adapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                defaultSelectLangPos = position
                val lang = names[position]
                // With names ["English", "Hindi"] and primary "english", picking English passes
                // null and draws the base content, while Hindi is looked up in otherLangHashMap.
                setQuestionDataView(if (lang.equals(paperPrimaryLanguage, ignoreCase = true)) null else lang)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // An out-of-range saved position leaves the spinner on item 0, which then draws that
        // language.
        if (defaultSelectLangPos in names.indices)
            spinner.setSelection(defaultSelectLangPos)
    }

    /**
     * The error report icon follows the page type: "ER" to report, "EUR" to un-report; "M" keeps
     * the icon and only shows the message when tapped.
     */
    fun setPageType() {
        if (mContext == null || !isSet(SetPageTypeQuestionDataReference(this))) return
        val ivErrorReport = fragmentViewHolder.ivErrorReport
        val showErrorReport = questionData.showErrorReport
        // A null or 0 showErrorReport hides the icon whatever the page type.
        if (showErrorReport != null && showErrorReport != 0) {
            ivErrorReport.visibility = View.VISIBLE
            // A null or unknown pageType matches neither branch and leaves the icon's current
            // image.
            if (questionData.pageType.equals("EUR", ignoreCase = true)) {
                ivErrorReport.setImageResource(R.drawable.ic_unreport_error)
            } else if (questionData.pageType.equals("ER", ignoreCase = true)) {
                ivErrorReport.setImageResource(R.drawable.ic_error_report)
            }
        } else {
            ivErrorReport.visibility = View.GONE
        }
    }

    /**
     * Draws the question and options in lang (null for the primary language), marks the correct
     * options and the student's wrong ones, and fills the answer summary.
     */
    fun setQuestionDataView(lang: String?) {
        // Skipped while detached; callers check questionData first, since this reads it directly.
        if (mContext == null) return
        val holder = fragmentViewHolder
        val data = questionData
        var content = data.content ?: ""
        var options = data.options
        // A translation is used only when a language is named and otherLangHashMap has it. Its
        // options replace the base ones only when non-empty, so a translated question may keep
        // base-language options.
        val otherLang = if (lang != null) data.otherLangHashMap?.get(lang) else null
        if (otherLang != null) {
            content = otherLang.content ?: ""
            if (!TextUtils.isEmpty(otherLang.options)) options = otherLang.options
        }
        webViewList.clear()
        // Every redraw, including a language change, puts the zoom back to step 50 and preProgress
        // to -1.
        holder.sbQnsAnsSize.progress = 50
        preProgress = -1
        holder.questionSerialnumber.text = "Q. " + data.sequenceId
        holder.svQnsAnsView.visibility = View.VISIBLE
        loadWebView(holder.mainQuestionWebView, content)

        // Rows are removed first so a redraw in another language doesn't stack a second set of
        // options.
        holder.llAnswer.removeAllViews()
        // Numerical and integer questions get no option rows; their answers appear only in the
        // summary below.
        if (!data.subType.equals("numerical", ignoreCase = true) && !data.subType.equals("integer", ignoreCase = true)) {
            // Empty options give no rows; options that are not a JSON array make JSONArray throw.
            val optionArray = if (TextUtils.isEmpty(options)) JSONArray() else JSONArray(options)
            for (i in 0 until optionArray.length()) {
                val row = layoutInflater.inflate(R.layout.item_incremental_qns_ans_option, holder.llAnswer, false)
                val serialNumber = row.findViewById<TextView>(R.id.answerSerialnumber)
                val answerWebView = row.findViewById<WebView>(R.id.answerWebView)
                // Options are numbered from "1" as strings, the form the answer lists are matched
                // against.
                val option = (i + 1).toString()
                serialNumber.text = option
                // Correct wins over chosen. With correct ["2"] and chosen ["2", "3"], option 2 is
                // marked right, 3 incorrect, and 1 and 4 unanswered.
                if (data.multipleAnswerList != null && data.multipleAnswerList.contains(option)) {
                    serialNumber.setBackgroundResource(R.drawable.right_answer_bg)
                } else if (data.userAnswerList != null && data.userAnswerList.contains(option)) {
                    serialNumber.setBackgroundResource(R.drawable.sh_circle_incorrect)
                } else {
                    serialNumber.setBackgroundResource(R.drawable.no_answer_bg)
                }
                answerWebView.setOnLongClickListener(IncrementalAnalysisQnsAnsAnswerLongClickListener)
                loadWebView(answerWebView, optionArray.optString(i))
                holder.llAnswer.addView(row)
            }
        }

        // An empty answer or the literal "null" shows as "-"; an empty correctAnswer falls back to
        // answer.
        val userAnswer = if (TextUtils.isEmpty(data.userAnswer) || data.userAnswer.equals("null", ignoreCase = true)) "-" else data.userAnswer
        val correctAnswer = if (!TextUtils.isEmpty(data.correctAnswer)) data.correctAnswer else data.answer
        holder.tvAnswerDetails.text = "Your Answer: " + userAnswer + "\nCorrect Answer: " + correctAnswer +
                "\nStatus: " + data.questionAnalysisStatus + "\nMarks: " + data.marksObtained + " / " + data.marks

        // A literal "null" from the server counts as no solution.
        if (!TextUtils.isEmpty(data.solution) && !data.solution.equals("null", ignoreCase = true)) {
            // Only the tappable label shows here; the solution itself loads in a dialog from
            // onClick.
            holder.tvSolution.visibility = View.VISIBLE
        } else {
            holder.tvSolution.visibility = View.GONE
        }
    }

    /**
     * Every WebView of the page starts at the seek bar's middle step, 50.
     */
    private fun loadWebView(webView: WebView, content: String) {
        // Registered before loading, so every WebView of the page is in webViewList.
        webViewList.add(webView)
        webView.setInitialScale((zoomPercentScale * 50 * density).toInt())
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // One character is swapped for another throughout the content, then the HTML is loaded
        // with no base URL.
        webView.loadDataWithBaseURL(null, content.replace("\u03d5".toRegex(), "\u03c6"), "text/html", "utf-8", null)
    }

    override fun onClick(v: View?) {
        val mContext = mContext ?: return
        when (v?.id) {
            // The solution label is visible only when setQuestionDataView found a solution.
            R.id.solutionTextView -> showSolutionDialog(mContext, questionData.solution)
            R.id.iv_add_to_bookmark -> addNoteBookmarkListDialog(mContext)
            R.id.iv_error_report -> {
                val pageType = questionData.pageType ?: ""
                // Case is ignored in all three checks; any other page type does nothing on tap.
                if (pageType.equals("m", ignoreCase = true)) {
                    val toast = Toast.makeText(mContext, questionData.msgErrorReport, Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                } else if (pageType.equals("EUR", ignoreCase = true)) {
                    // Un-Report sends the current page type to the server, whose reply sets the
                    // next one.
                    AlertDialog.Builder(mContext)
                            .setTitle(questionData.titleDialogErrorReport)
                            .setMessage(questionData.msgErrorReport)
                            .setPositiveButton("Un-Report") { _, _ -> hitErrorReportApi() }
                            .setNegativeButton("Dismiss", IncrementalAnalysisQnsAnsAlertClickListener)
                            .show()
                } else if (pageType.equals("ER", ignoreCase = true)) {
                    // The test id goes out under both "paper_id" and "testId".
                    val errorReportFragment = ErrorReportFragment()
                    val bundle = Bundle()
                    bundle.putString("paper_id", testId)
                    bundle.putString("package_id", packageId)
                    bundle.putString("testId", testId)
                    bundle.putString("meta_id", questionData.metaID)
                    bundle.putString("question_id", questionId)
                    bundle.putString("page_type", pageType)
                    bundle.putString("from_page", questionData.fromPage)
                    errorReportFragment.arguments = bundle
                    // Added to the back stack, so back returns to this page.
                    BaseMaterialFragment.addToBackStack(mContext, errorReportFragment)
                }
            }
        }
    }

    private fun showSolutionDialog(mContext: FragmentActivity, solution: String) {
        val solutionWebView = WebView(mContext)
        solutionWebView.setOnLongClickListener(IncrementalAnalysisQnsAnsAlertLongClickListener)
        // A two-character sequence is swapped for another before loading; the other WebViews of
        // the page get a different substitution.
        solutionWebView.loadDataWithBaseURL(null, solution.replace("\u00cf\u2022".toRegex(), "\u00cf\u2020"), "text/html", "utf-8", null)
        AlertDialog.Builder(mContext)
                .setView(solutionWebView)
                .setPositiveButton("OK", IncrementalAnalysisQnsAnsAlertClickListener)
                .show()
    }

    /**
     * A question already bookmarked only shows its message. The note may be left empty.
     */
    private fun addNoteBookmarkListDialog(mContext: FragmentActivity) {
        // Only the value 1 counts as bookmarked; any other value opens the dialog.
        if (questionData.bookmarkAdded == 1) {
            Toast.makeText(mContext, questionData.bookmarkMsg, Toast.LENGTH_SHORT).show()
            return
        }
        val etNote = EditText(mContext)
        etNote.hint = "Add a note (optional)"
        // Not cancelable, so only Add or Cancel closes it; Add posts even an empty note.
        AlertDialog.Builder(mContext)
                .setTitle("Add to Bookmark List")
                .setView(etNote)
                .setCancelable(false)
                .setPositiveButton("Add") { _, _ -> addToBookmarkListApiCall(etNote.text.toString()) }
                .setNegativeButton("Cancel", IncrementalAnalysisQnsAnsAlertClickListener)
                .show()
    }

    private fun addToBookmarkListApiCall(note: String) {
        if (mContext == null) return
        // Hidden again in the response listener or in onErrorResponse.
        showLoadingDialog(mContext, "Loading...")
        val request = IncrementalAnalysisQnsAnsBookmarkRequest(this, note, Request.Method.POST,
                WebServiceConstants.ADD_TO_BOOKMARK_LIST_API, Response.Listener<String> { response ->
            hideLoadingDialog()
            OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response))
            val mContext = mContext
            // A response is dropped if it arrives after detach, after the activity starts
            // finishing, or fails ValidationUtils.validateObject; the loading dialog is already
            // gone by then.
            if (mContext == null || mContext.isFinishing || !ValidationUtils.validateObject(response))
                return@Listener
            val jsonObject = JSONObject(response)
            if (ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                if (jsonObject.optString("status").equals("success", ignoreCase = true)) {
                    Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show()
                    // Flagged here, so the next tap shows the message instead of posting again.
                    questionData.bookmarkAdded = 1
                    questionData.bookmarkMsg = "Already Bookmarked"
                } else if (jsonObject.has("msg")) {
                    AlertDialogHelper.showAlertDialog(mContext, jsonObject.optString("msg"))
                }
            }
        }, this)
        // Caching is off, so each add reaches the server.
        request.setShouldCache(false)
        AppController.getInstance().addToRequestQueue(request, ID_QNS_ANS)
    }

    /**
     * Toggles the error report of this question. The new state is kept on the question and passed
     * to the pager.
     */
    private fun hitErrorReportApi() {
        if (mContext == null) return
        showLoadingDialog(mContext, "Loading...")
        val request = object : StringRequest(Request.Method.POST, WebServiceConstants.TEST_ERROR_REPORT_API, Response.Listener<String> { response ->
            hideLoadingDialog()
            val mContext = mContext
            // Also dropped once the fragment is no longer added, on top of the checks the bookmark
            // response makes.
            if (TextUtils.isEmpty(response) || mContext == null || mContext.isFinishing || !isAdded)
                return@Listener
            val jsonObject = JSONObject(response)
            if (!ValidationUtils.validateVolleyResponse(jsonObject, mContext)) return@Listener
            // A non-empty "error" field is shown and wins over any status.
            if (jsonObject.has("error") && jsonObject.optString("error").length > 0) {
                Toast.makeText(mContext, jsonObject.optString("error"), Toast.LENGTH_SHORT).show()
            } else if (jsonObject.optString("status").equals("success", ignoreCase = true)) {
                // The reply's fields replace the question's own, so setPageType and the next tap
                // follow the new state. For example, a reply with pageType "ER" after an un-report
                // brings back the report icon.
                questionData.pageType = jsonObject.optString("pageType")
                questionData.msgErrorReport = jsonObject.optString("ER_message")
                questionData.imageErrorReport = jsonObject.optString("image_url")
                questionData.titleDialogErrorReport = jsonObject.optString("ER_heading")
                setPageType()
                val toast = Toast.makeText(mContext, jsonObject.optString("status_message"), Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
                listener?.onErrorReport(questionId, questionData.pageType, questionData.msgErrorReport, questionData.imageErrorReport)
            }
        }, this) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                return PostParameters.makeTestOverviewErrorReportParams(mContext, testId, packageId,
                        questionData.metaID, questionId, questionData.fromPage, questionData.pageType)
            }
        }
        request.setShouldCache(false)
        AppController.getInstance().addToRequestQueue(request, ID_QNS_ANS)
    }

    /**
     * Shared by both requests: closes the loading dialog and passes the error on only while the
     * activity is alive.
     */
    override fun onErrorResponse(error: VolleyError?) {
        hideLoadingDialog()
        val mContext = mContext
        if (mContext != null && !mContext.isFinishing)
            VolleyResponseErrorHandler(mContext).handleError(error)
    }

    /**
     * Nothing is saved; a re-created page rebuilds itself from its arguments in onCreate.
     */
    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {
    }

    override fun onRestoreInstanceState(viewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {
    }

    inner class IncrementalAnalysisQnsAnsViewHolder(view: View?) : BaseFragmentViewHolder(view) {
        val fragment: IncrementalAnalysisQnsAnsFragment = this@IncrementalAnalysisQnsAnsFragment
        // Hidden until the question is drawn, so a page without one offers no actions.
        val svQnsAnsView = getViewById(R.id.sv_test_question_view) as View
        val questionSerialnumber = getViewById(R.id.questionSerialnumber) as TextView
        val spnLanguage = getViewById(R.id.language_spinner) as Spinner
        val ivZoom = getViewById(R.id.iv_zoom) as ImageView
        val sbQnsAnsSize = getViewById(R.id.sb_qns_ans_size) as SeekBar
        val ivAddToBookMark = getViewById(R.id.iv_add_to_bookmark) as ImageView
        val ivErrorReport = getViewById(R.id.iv_error_report) as ImageView
        val mainQuestionWebView = getViewById(R.id.mainQuestionTextView) as WebView
        val llAnswer = getViewById(R.id.answersLl) as LinearLayout
        val tvAnswerDetails = getViewById(R.id.tv_incremental_answer_details) as TextView
        val tvSolution = getViewById(R.id.solutionTextView) as TextView

        init {
            mainQuestionWebView.setOnLongClickListener(IncrementalAnalysisQnsAnsWebViewLongClickListener)
            ivZoom.setOnClickListener(IncrementalAnalysisQnsAnsSizeClickListener(this))
            // The zoom never goes below step 20.
            sbQnsAnsSize.setOnSeekBarChangeListener(IncrementalAnalysisQnsAnsViewHolderSeekBarListener(this, 20))
            // The three tappable views all go to the fragment's onClick, which tells them apart by
            // id.
            ivAddToBookMark.setOnClickListener(this@IncrementalAnalysisQnsAnsFragment)
            ivErrorReport.setOnClickListener(this@IncrementalAnalysisQnsAnsFragment)
            tvSolution.setOnClickListener(this@IncrementalAnalysisQnsAnsFragment)
        }
    }
}
