/*
 * Shows a list of bookmarked questions one at a time, moving through it with previous and next
 * controls. The "subject_topic" argument holds a JSON array, which is parsed into subTopicModels.
 * The 1-based currentQnsIndex picks the entry whose question is posted to the bookmark question
 * API. The fragment is itself the Volley listener for that request: onResponse parses the reply
 * into quesModel, builds the language spinner and then calls setQuestionDataView to render the
 * question HTML, the options or numeric field, the solution link, the note and the correct answer.
 * onClick dispatches every other action by view id: paging, removing the bookmark, editing its
 * note, raising a query and reporting an error. Several of these post their own requests and
 * update subTopicModels or quesModel on success, so actions that read quesModel depend on a
 * question having loaded first.
 */
package series.test.online.com.onlinetestseries.bookmarklist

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
import com.google.gson.GsonBuilder
import com.squareup.picasso.Picasso

import java.util.ArrayList
import java.util.LinkedList
import java.util.TreeSet

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.errorreport.ErrorReportFragment
import series.test.online.com.onlinetestseries.parser.RevisionListTestParser
import series.test.online.com.onlinetestseries.query.QueryFragment
import series.test.online.com.onlinetestseries.revisionlist.QuestionModel
import series.test.online.com.onlinetestseries.revisionlist.SubjectTopicDetailModel
import series.test.online.com.onlinetestseries.utils.AlertDialogHelper
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.OnlineTestLog
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class BookmarkListQnsAnsFragment : BaseMaterialFragment(), View.OnClickListener, Response.Listener<String?>,
    Response.ErrorListener {

    /**
     * Host activity, captured in onAttach; most network, dialog and rendering methods return early
     * or skip work while it is null.
     */
    var mContext: FragmentActivity? = null
    /**
     * Bookmark entries decoded from the "subject_topic" argument; only parseJson assigns it, and
     * onFragmentViewHolderCreated reads its size right after parsing.
     */
    lateinit var subTopicModels: ArrayList<SubjectTopicDetailModel>
    /**
     * Tag for the question-load request, passed to addToRequestQueue.
     */
    val ID_BOOKMARK_LIST_QNS_ANS = "bookmark_list_qns_ans"
    /**
     * Tag for the remove-from-bookmark request.
     */
    val ID_REMOVE_REVISION_LIST_QNS = "remove_revision_list_qns"
    /**
     * Tag for the note-update request.
     */
    var ID_UPDATE_BOOKMARK_LIST_NOTE = "update_bookmark_note"
    /**
     * 1-based position in subTopicModels; every lookup uses currentQnsIndex - 1, so index 3 reads
     * subTopicModels[2], and the same number is shown as the question's serial label.
     */
    var currentQnsIndex = 1
    /**
     * Lower bound for paging; setEnableDisableNextPrevButton disables the previous card when
     * currentQnsIndex equals it.
     */
    var firstQues = 1
    /**
     * Upper bound for paging, kept equal to subTopicModels.size on load and after each removal.
     */
    var lastQues = 1
    /**
     * subType value (compared ignoring case) that makes setQuestionDataView show the numeric
     * answer field instead of option rows.
     */
    val NUMERICAL = "numerical"
    /**
     * subType value that also selects the numeric field and switches it to number-only input with
     * a digit-count hint.
     */
    val INTEGER = "integer"
    /**
     * Package short name from the first entry, shown at the start of the question details line.
     */
    var packageName = ""
    /**
     * Content name of the first entry, set when the list is loaded.
     */
    var testName = ""

    lateinit var quesModel: QuestionModel

    /**
     * Tag for the error-report request.
     */
    private val ID_ERROR_REPORT_API = "error_report"
    /**
     * Screen density, read in onFragmentViewHolderCreated and used as a factor in every WebView's
     * initial scale.
     */
    var density: Float = 0.toFloat()
    /**
     * First spinner entry; selecting it renders the question's base content rather than a
     * translation.
     */
    private val primeryLanguage = "English"
    var preProgress = -1
    /**
     * WebViews of the current question: the private initWebView clears it and adds the question
     * view, then inflateAnswerViewItems appends one view per option.
     */
    var webViewList: MutableList<WebView> = LinkedList()
    /**
     * Multiplier in the WebView initial scale 50 * zoomPercentScale * density; with 2.0 on a
     * density-2.0 screen the scale is 200.
     */
    var zoomPercentScale = 2.0f
    /**
     * Selected answers as strings, sorted by string order, so "10" sorts before "2";
     * setQuestionDataView clears it for each question shown.
     */
    var answerSet = TreeSet<String>()
    /**
     * Click listener that hands the clicked option row to setAnswerIndex.
     */
    private val OnAnswerClickListener = View.OnClickListener { view -> setAnswerIndex(view) }

    /**
     * Both the Context overload and the older Activity overload lead to onAttachToContext, so
     * mContext is set whichever one the platform calls.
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
     * The cast throws ClassCastException for a host that is not a FragmentActivity; a null context
     * leaves mContext unchanged.
     */
    private fun onAttachToContext(context: Context?) {
        if (context != null) {
            mContext = context as FragmentActivity
        }
    }

    /**
     * Supplies the inner holder, which looks up every view and attaches listeners while it is
     * constructed.
     */
    override fun createFragmentViewHolder(view: View?): RevisionListQnsAnsFragmentViewHolder {

        return RevisionListQnsAnsFragmentViewHolder(view)
    }

    /**
     * Narrows the base holder to this fragment's holder type so its view fields can be used
     * directly.
     */
    override fun getFragmentViewHolder(): RevisionListQnsAnsFragmentViewHolder {
        return super.getFragmentViewHolder() as RevisionListQnsAnsFragmentViewHolder
    }

    /**
     * Layout inflated for this fragment's view.
     */
    override fun getFragmentLayout(): Int {
        return R.layout.layout_bookmark_list_qns_ans
    }

    /**
     * Runs once the holder exists: parses the entries, reads display density, and either loads the
     * first question or shows the empty message.
     */
    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        if (arguments != null) {
            // The JSON text is parsed without a catch here, so a malformed argument throws out of
            // this method.
            val subTopicModelListString = getArguments()!!.getString("subject_topic")
            val parseJsonArr = JSONArray(subTopicModelListString)
            parseJson(parseJsonArr)
        }
        mContext?.let {
            // Density is read before any WebView is created, because the initial-scale calculation
            // in the render methods uses it.
            val metrics = it.resources.displayMetrics
            density = metrics.density
        }
        // With entries present the question area is shown; with none only the no-questions text is
        // shown and no request is made.
        if (subTopicModels.size != 0) {

            getFragmentViewHolder()!!.rlParent.visibility = View.VISIBLE
            getFragmentViewHolder()!!.tvNoQns.visibility = View.GONE
            // The title and subtitle come from the first entry's topic and subject, capitalised.
            setTitle(CommonUtils.capitalize(subTopicModels[0].topic))
            setSubTitle(CommonUtils.capitalize(subTopicModels[0].subject))
            // Paging bounds: 1 through the entry count, e.g. 1..4 for four bookmarks.
            firstQues = 1
            lastQues = subTopicModels.size
            // The previous card starts disabled and greyed because paging begins at the first
            // question.
            getFragmentViewHolder()!!.cvPrev.isEnabled = false
            getFragmentViewHolder()!!.cvPrev
                .setCardBackgroundColor(getResources().getColor(R.color.disabled_green))
            // The action menu overlay and its plus button start hidden.
            getFragmentViewHolder()!!.rlFabParent.visibility = View.GONE
            getFragmentViewHolder()!!.fabPlus.visibility = View.GONE
            if (subTopicModels.size > 0) {
                val model = subTopicModels[0]
                // Package and content names are taken from the first entry only, on the assumption
                // that every bookmark in the list shares them.
                packageName = model.packageSortName
                testName = model.contentName
            }
            // With a single entry, both the previous and next cards end up disabled.
            setEnableDisableNextPrevButton()

            // Requests the question at currentQnsIndex, which is 1 unless setCurrentQuestion was
            // called before the view was created.
            hitGetQuestionApi(
                subTopicModels[currentQnsIndex - 1].groupId,
                subTopicModels[currentQnsIndex - 1].quesId,
                subTopicModels[currentQnsIndex - 1].enableErrorReport
            )
        } else {
            getFragmentViewHolder()!!.rlParent.visibility = View.GONE
            getFragmentViewHolder()!!.tvNoQns.visibility = View.VISIBLE
        }
    }

    /**
     * Builds a new list, turning each array element back into a string and decoding it with Gson
     * into a SubjectTopicDetailModel; an empty array gives an empty list.
     */
    private fun parseJson(jsonArr: JSONArray) {
        val gson = GsonBuilder().create()
        subTopicModels = ArrayList()
        for (i in 0 until jsonArr.length()) {
            val model = gson.fromJson(
                jsonArr[i].toString(),
                SubjectTopicDetailModel::class.java
            )
            subTopicModels.add(model)
        }
    }

    /**
     * Only moves the index; it neither updates the paging buttons nor requests the question, so
     * any effect it has on the first load depends on it being called before view creation.
     */
    fun setCurrentQuestion(currentQues: Int) {
        currentQnsIndex = currentQues
    }

    /**
     * Binds all views of layout_bookmark_list_qns_ans, sends their clicks to the fragment's
     * onClick and styles the size seek bar; it dereferences mContext, so the fragment must already
     * be attached.
     */
    inner class RevisionListQnsAnsFragmentViewHolder(view: View?) : BaseFragmentViewHolder(view) {
        lateinit var llContainer: LinearLayout
        lateinit var llArswer: LinearLayout
        lateinit var tvSolution: TextView
        lateinit var ivSolution: ImageView
        lateinit var tvQnsDetail: TextView
        lateinit var fabRemoveBookmarkList: FloatingActionButton
        lateinit var fabErrorRepor: FloatingActionButton
        lateinit var fabQuery: FloatingActionButton
        lateinit var fabClose: FloatingActionButton
        lateinit var fabPlus: FloatingActionButton
        lateinit var tvRemoveBookmarkList: TextView
        lateinit var tvErrorReport: TextView
        lateinit var tvQuery: TextView
        lateinit var rlFabParent: RelativeLayout
        lateinit var rlFabRemoveBookmarkList: RelativeLayout
        lateinit var rlFabQuery: RelativeLayout
        lateinit var rlFabErrorReport: RelativeLayout
        lateinit var llLanguageContainer: LinearLayout
        lateinit var tvCorrectAnswer: TextView
        lateinit var llRangeAnswer: LinearLayout
        lateinit var tvEvaluationRange: TextView
        lateinit var cvQnsDetails: CardView
        lateinit var svQnsAnsView: ScrollView
        lateinit var questionSerialnumber: TextView
        lateinit var spnLanguage: Spinner
        lateinit var ivMarksDots: ImageView
        lateinit var ivErrorReport: ImageView
        lateinit var ivRemoveFromBookMark: ImageView
        lateinit var ivLanguage: ImageView
        lateinit var cvPrev: CardView
        lateinit var cvNext: CardView
        lateinit var tvNoQns: TextView
        lateinit var rlParent: RelativeLayout
        lateinit var tvNote: TextView

        lateinit var idEditBookmark: ImageView
        lateinit var sbQnsAnsSize: SeekBar
        lateinit var ivZoom: ImageView


        /**
         * Each lookup is cast to its concrete widget type, so a missing id or a mismatched type
         * throws during holder construction.
         */
        init {
            llContainer = view?.findViewById<View>(R.id.webview_contaner) as LinearLayout
            llArswer = view?.findViewById<View>(R.id.answersLl) as LinearLayout
            tvSolution = view?.findViewById<View>(R.id.solutionTextView) as TextView
            ivSolution = view?.findViewById<View>(R.id.solutionImageview) as ImageView
            tvQnsDetail = view?.findViewById<View>(R.id.tv_qns_details) as TextView
            fabRemoveBookmarkList = view?.findViewById<View>(R.id.fab_remove_bookmark_list) as FloatingActionButton
            fabErrorRepor = view?.findViewById<View>(R.id.fab_error_report) as FloatingActionButton
            fabQuery = view?.findViewById<View>(R.id.fab_query) as FloatingActionButton
            fabClose = view?.findViewById<View>(R.id.fab_close) as FloatingActionButton
            fabPlus = view?.findViewById<View>(R.id.fab_plus) as FloatingActionButton
            tvRemoveBookmarkList = view?.findViewById<View>(R.id.tv_remove_bookmark_list) as TextView
            tvErrorReport = view?.findViewById<View>(R.id.tv_error_report) as TextView
            tvQuery = view?.findViewById<View>(R.id.tv_query) as TextView
            rlFabParent = view?.findViewById<View>(R.id.rl_parent_fabs) as RelativeLayout
            rlFabRemoveBookmarkList = view?.findViewById<View>(R.id.rl_fab_remove_bookmark_list) as RelativeLayout
            rlFabQuery = view?.findViewById<View>(R.id.rl_fab_query) as RelativeLayout
            rlFabErrorReport = view?.findViewById<View>(R.id.rl_fab_error_report) as RelativeLayout
            llLanguageContainer = view?.findViewById<View>(R.id.lng_container) as LinearLayout
            tvCorrectAnswer = view?.findViewById<View>(R.id.tv_exact_answer) as TextView
            llRangeAnswer = view?.findViewById<View>(R.id.ll_range_answer) as LinearLayout
            tvEvaluationRange = view?.findViewById<View>(R.id.tv_range_answer) as TextView
            cvQnsDetails = view?.findViewById<View>(R.id.cv_qns_details) as CardView
            svQnsAnsView = view?.findViewById<View>(R.id.sv_test_question_view) as ScrollView
            questionSerialnumber = view?.findViewById<View>(R.id.questionSerialnumber) as TextView
            spnLanguage = view?.findViewById<View>(R.id.language_spinner) as Spinner
            ivMarksDots = view?.findViewById<View>(R.id.solutionImageview) as ImageView
            ivErrorReport = view?.findViewById<View>(R.id.iv_error_report) as ImageView
            ivRemoveFromBookMark = view?.findViewById<View>(R.id.iv_remove_from_bookmark) as ImageView
            ivLanguage = getViewById(R.id.iv_language) as ImageView
            // After view!! the compiler treats view as non-null, so the lookups that follow need
            // no safe call.
            cvPrev = view!!.findViewById(R.id.cv_prev)
            cvNext = view.findViewById(R.id.cv_next)
            tvNoQns = view.findViewById(R.id.tv_no_qns)
            rlParent = view.findViewById(R.id.rl_parent)
            tvNote = view.findViewById(R.id.tv_note)
            idEditBookmark = view.findViewById(R.id.id_edit_bookmark)

            sbQnsAnsSize = view.findViewById(R.id.sb_qns_ans_size)
            ivZoom = view.findViewById(R.id.iv_zoom)


            // All these widgets share the fragment's onClick, which chooses an action from the
            // clicked view's id.
            fabRemoveBookmarkList.setOnClickListener(this@BookmarkListQnsAnsFragment)
            ivRemoveFromBookMark.setOnClickListener(this@BookmarkListQnsAnsFragment)
            fabQuery.setOnClickListener(this@BookmarkListQnsAnsFragment)
            fabErrorRepor.setOnClickListener(this@BookmarkListQnsAnsFragment)
            tvRemoveBookmarkList.setOnClickListener(this@BookmarkListQnsAnsFragment)
            tvErrorReport.setOnClickListener(this@BookmarkListQnsAnsFragment)
            tvQuery.setOnClickListener(this@BookmarkListQnsAnsFragment)
            fabClose.setOnClickListener(this@BookmarkListQnsAnsFragment)
            fabPlus.setOnClickListener(this@BookmarkListQnsAnsFragment)
            rlFabParent.setOnClickListener(this@BookmarkListQnsAnsFragment)
            tvSolution.setOnClickListener(this@BookmarkListQnsAnsFragment)
            tvNote.setOnClickListener(this@BookmarkListQnsAnsFragment)
            idEditBookmark.setOnClickListener(this@BookmarkListQnsAnsFragment)
            cvPrev.setOnClickListener(this@BookmarkListQnsAnsFragment)
            cvNext.setOnClickListener(this@BookmarkListQnsAnsFragment)
            ivErrorReport.setOnClickListener(this@BookmarkListQnsAnsFragment)

            // SRC_IN replaces the track and thumb colours with the enable_blue resource while
            // keeping their shapes.
            val progress_drawable = sbQnsAnsSize.getProgressDrawable()
            progress_drawable.setColorFilter(
                ContextCompat.getColor(mContext!!, R.color.enable_blue),
                PorterDuff.Mode.SRC_IN
            )

            val progress_thumb = sbQnsAnsSize.getThumb()
            progress_thumb.setColorFilter(
                ContextCompat.getColor(mContext!!, R.color.enable_blue),
                PorterDuff.Mode.SRC_IN
            )
            // Seek bar changes go to a RevisionListSeekBarListener built with this fragment and
            // 20; the zoom icon gets an SbQnsAnsSizeToggleListener built with this holder.
            sbQnsAnsSize.setOnSeekBarChangeListener(RevisionListSeekBarListener(this@BookmarkListQnsAnsFragment, 20))
            ivZoom.setOnClickListener(SbQnsAnsSizeToggleListener(this))


        }

        /**
         * Replaces the container's content with a newly inflated WebView that loads the HTML
         * through a null base URL.
         */
        fun initWebView(content: String, ll: LinearLayout) {
            ll.removeAllViews()
            val view = this@BookmarkListQnsAnsFragment.layoutInflater.inflate(R.layout.webview_item, null, false)
            val mainQuestionTextView = view.findViewById<WebView>(R.id.mainQuestionTextView)
            // LOAD_NO_CACHE makes the WebView fetch fresh content for anything the HTML
            // references.
            mainQuestionTextView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            mainQuestionTextView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            // Returning true consumes the long press, so the WebView's text-selection handling
            // does not start.
            mainQuestionTextView.setOnLongClickListener { true }
            // Alpha 1 out of 255 makes the background almost fully transparent, so the container's
            // colour shows through.
            mainQuestionTextView.setBackgroundColor(Color.argb(1, 0, 0, 0))
            var htmlData = content
            // Replaces one character sequence with another in the HTML before it is loaded.
            htmlData = htmlData.replace("Ï•".toRegex(), "Ï†")
            mainQuestionTextView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null)
            ll.addView(view)
        }
    }

    /**
     * Shows the loading dialog and hides the details card and the question scroll view; they stay
     * hidden until onResponse renders the reply.
     */
    fun hitGetQuestionApi(groupId: String, quesId: String, enableER: String) {
        // Without an attached activity no request is made and nothing is hidden.
        mContext ?: return
        showLoadingDialog(mContext!!, "Loading...")
        getFragmentViewHolder()!!.cvQnsDetails.visibility = View.GONE
        getFragmentViewHolder()!!.svQnsAnsView.visibility = View.GONE
        // The fragment is passed as both the success and the error listener, so onResponse or
        // onErrorResponse handles the reply.
        val request =
            HitGetQuestionApiRequest(
                this,
                groupId,
                quesId,
                enableER,
                Request.Method.POST,
                WebServiceConstants.BOOKMARK_LIST_QNS_ANS_API,
                this,
                this
            )
        // Caching is turned off so that each visit to a question fetches its current state from
        // the server.
        request.setShouldCache(false)
        AppController.getInstance().addToRequestQueue(request, ID_BOOKMARK_LIST_QNS_ANS)
    }

    /**
     * Shows the error-report confirmation dialog; its title is read from quesModel.erHeading and
     * its image from quesModel.imageUrl.
     */
    fun showDialog(activity: Activity?, msg: String, title: String) {

        try {
            val dialogBuilder = activity!!.layoutInflater.inflate(R.layout.layout_dialog_error_report, null)
            val dialog = AlertDialog.Builder(getActivity()).create()
            val dismissTextView = dialogBuilder.findViewById<TextView>(R.id.tv_dismiss)
            val reportTextView = dialogBuilder.findViewById<TextView>(R.id.tv_report)
            val msgTextView = dialogBuilder.findViewById<TextView>(R.id.tv_msg)
            val titleTextView = dialogBuilder.findViewById<TextView>(R.id.tv_title)
            val ivErrorReportTitle = dialogBuilder.findViewById<ImageView>(R.id.iv_error_report_title)
            msgTextView.text = msg
            titleTextView.text = quesModel.erHeading
            // The action is labelled "Un-Report" only when pageType equals "EUR" ignoring case; an
            // empty or any other pageType gives "Report".
            if (!TextUtils.isEmpty(quesModel.pageType)) {
                if (quesModel.pageType.equals("EUR", ignoreCase = true)) {
                    reportTextView.text = "Un-Report"
                } else {
                    reportTextView.text = "Report"
                }
            } else {
                reportTextView.text = "Report"

            }

            if (!TextUtils.isEmpty(quesModel.imageUrl)) {
                Picasso.get().load(quesModel.imageUrl).into(ivErrorReportTitle)
            }
            // Report posts the error report before closing the dialog, and only while the activity
            // is still running.
            reportTextView.setOnClickListener {
                if (mContext != null && !mContext!!.isFinishing && dialog != null) {
                    hitErrorReportApi()
                    dialog.dismiss()
                }
            }
            dismissTextView.setOnClickListener {
                if (mContext != null && !mContext!!.isFinishing) {
                    dialog.dismiss()
                }
            }
            dialog.setView(dialogBuilder)
            dialog.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Posts an error report or un-report for the current question. On success it updates the
     * error-report icons and stores the server's new state in quesModel, so the next tap on the
     * icon follows that state.
     */
    private fun hitErrorReportApi() {
        if (mContext == null) return
        try {
            showLoadingDialog(activity, "Loading...")
            val request = object : StringRequest(
                Request.Method.POST,
                WebServiceConstants.TEST_ERROR_REPORT_API,
                Response.Listener<String?> { response ->
                    hideLoadingDialog()
                    // An empty body leaves the UI and quesModel unchanged, after the loading
                    // dialog has been hidden.
                    if (TextUtils.isEmpty(response)) return@Listener
                    try {
                        val jObject = JSONObject(response)
                        // Stops if the activity went away while the request was in flight, before
                        // any view is touched.
                        if (mContext == null || mContext!!.isFinishing) {
                            return@Listener
                        }
                        if (ValidationUtils.validateVolleyResponse(jObject, mContext)) {
                            val status = jObject.optString("status")
                            if (status.equals("success", ignoreCase = true)) {

                                // A non-empty "error" field is shown as a toast, and quesModel
                                // keeps its previous state.
                                if (jObject.has("error") && jObject.optString("error").isNotEmpty()) {
                                    Toast.makeText(
                                        mContext, jObject.optString("error"),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    val imageUrl = jObject.optString("image_url")
                                    val erMsg = jObject.optString("ER_message")
                                    val pageType = jObject.optString("pageType")
                                    val erHeading = jObject.optString("ER_heading")
                                    if (!TextUtils.isEmpty(imageUrl)) {
                                        Picasso.get().load(imageUrl)
                                            .into(getFragmentViewHolder()!!.fabErrorRepor)
                                    }
                                    // The icon follows the new pageType: "EUR" shows the un-report
                                    // icon and "ER" the report icon; any other value leaves the
                                    // icon as it was.
                                    if (!TextUtils.isEmpty(pageType) && pageType.equals(
                                            "EUR",
                                            ignoreCase = true
                                        )
                                    ) {
                                        getFragmentViewHolder()!!.ivErrorReport.setImageDrawable(
                                            ContextCompat.getDrawable(
                                                mContext!!,
                                                R.drawable.ic_unreport_error
                                            )
                                        )

                                    } else if (!TextUtils.isEmpty(pageType) && pageType.equals(
                                            "ER",
                                            ignoreCase = true
                                        )
                                    ) {
                                        getFragmentViewHolder()!!.ivErrorReport.setImageDrawable(
                                            ContextCompat.getDrawable(
                                                mContext!!,
                                                R.drawable.ic_error_report
                                            )
                                        )

                                    }
                                    // For pageType "m" the server's ER_message is toasted in the
                                    // centre of the screen; otherwise status_message is toasted.
                                    if (!TextUtils.isEmpty(pageType) && pageType.equals(
                                            "m",
                                            ignoreCase = true
                                        )
                                    ) {
                                        val toast =
                                            Toast.makeText(activity, erMsg, Toast.LENGTH_LONG)
                                        toast.setGravity(Gravity.CENTER, 0, 0)
                                        toast.show()
                                    } else {
                                        val toast = Toast.makeText(
                                            activity,
                                            jObject.optString("status_message"),
                                            Toast.LENGTH_LONG
                                        )
                                        toast.setGravity(Gravity.CENTER, 0, 0)
                                        toast.show()
                                    }

                                    // Saving these four values lets onClick and showDialog act on
                                    // the server's new state without reloading the question.
                                    quesModel.imageUrl = imageUrl
                                    quesModel.erMsg = erMsg
                                    quesModel.pageType = pageType
                                    quesModel.erHeading = erHeading

                                }
                            }
                        }
                    } catch (ex: JSONException) {
                        ex.printStackTrace()
                    }
                },
                this@BookmarkListQnsAnsFragment
            ) {
                // Parameters identify the entry at currentQnsIndex together with quesModel's
                // fromPage and pageType.
                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String?> {
                    return PostParameters.makeTestOverviewErrorReportParams(
                        mContext,
                        subTopicModels[currentQnsIndex - 1].paperId,
                        subTopicModels[currentQnsIndex - 1].packageId,
                        subTopicModels[currentQnsIndex - 1].metaId,
                        subTopicModels[currentQnsIndex - 1].quesId,
                        quesModel.fromPage,
                        quesModel.pageType
                    )
                }
            }
            request.setShouldCache(false)
            AppController.getInstance().addToRequestQueue(request, ID_ERROR_REPORT_API)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Dispatches by view id; the whole body is inside a try, so an exception such as quesModel not
     * yet loaded is only printed.
     */
    override fun onClick(v: View?) {
        try {
            when (v!!.id) {
                // Paging first collapses the action menu, then moves one question and requests it.
                R.id.cv_next -> {
                    getFragmentViewHolder()!!.fabPlus.visibility = View.GONE
                    getFragmentViewHolder()!!.rlFabParent.visibility = View.GONE
                    nextClick()
                }
                R.id.cv_prev -> {
                    getFragmentViewHolder()!!.fabPlus.visibility = View.GONE
                    getFragmentViewHolder()!!.rlFabParent.visibility = View.GONE
                    prevClick()
                }
                // Tapping the overlay, the close button or the plus button only hides the menu and
                // the plus button.
                R.id.rl_parent_fabs, R.id.fab_close -> {
                    getFragmentViewHolder()!!.fabPlus.visibility = View.GONE
                    getFragmentViewHolder()!!.rlFabParent.visibility = View.GONE
                }
                R.id.fab_plus -> {
                    getFragmentViewHolder()!!.fabPlus.visibility = View.GONE
                    getFragmentViewHolder()!!.rlFabParent.visibility = View.GONE
                }
                // Removing from the menu first collapses it; both remove paths lead to the same
                // confirmation dialog.
                R.id.fab_remove_bookmark_list, R.id.tv_remove_bookmark_list -> {
                    getFragmentViewHolder()!!.fabPlus.visibility = View.GONE
                    getFragmentViewHolder()!!.rlFabParent.visibility = View.GONE
                    if (activity != null) {
                        showAlertConfirmDialog()
                    }
                }
                R.id.iv_remove_from_bookmark -> {

                    if (activity != null) {
                        showAlertConfirmDialog()
                    }
                }
                R.id.id_edit_bookmark -> {
                    getFragmentViewHolder()!!.fabPlus.visibility = View.GONE
                    getFragmentViewHolder()!!.rlFabParent.visibility = View.GONE
                    if (activity != null) {
                        editNoteBookmarkListDialog()
                    }
                }
                // Opens QueryFragment with the current entry's ids plus the user's answer, source
                // page and group id from quesModel; paper_id is also sent as testId.
                R.id.fab_query, R.id.tv_query -> {
                    val fragment = QueryFragment()
                    val bundle = Bundle()
                    val model =
                        subTopicModels[currentQnsIndex - 1]
                    if (model != null) {
                        bundle.putString("paper_id", model.paperId)
                        bundle.putString("package_id", model.packageId)
                        bundle.putString("testId", model.paperId)
                        bundle.putString("meta_id", model.metaId)
                        bundle.putString("question_id", model.quesId)
                    }
                    bundle.putString("user_answer", quesModel.answer)
                    bundle.putString("query_from_page", quesModel.fromPage)
                    bundle.putString("group_id", quesModel.groupId)
                    if (mContext != null) {
                        fragment.arguments = bundle
                        addToBackStack(mContext!!, fragment)
                    }
                }
                // The error icon uses pageType: "m" only shows ER_message, "EUR" opens the
                // un-report dialog, and "ER" opens ErrorReportFragment with the entry's ids, page
                // type and source page; any other value does nothing.
                R.id.iv_error_report -> {
                    if (mContext != null) {
                        if (!TextUtils.isEmpty(quesModel.pageType)) {
                            if (quesModel.pageType.equals("m", ignoreCase = true)) {
                                val toast =
                                    Toast.makeText(mContext!!, quesModel.erMsg, Toast.LENGTH_LONG)
                                toast.setGravity(Gravity.CENTER, 0, 0)
                                toast.show()
                                return
                            }
                        }
                        if (quesModel.pageType.equals("EUR", ignoreCase = true)) {
                            showDialog(mContext!!, quesModel.erMsg, quesModel.erHeading)
                        } else if (quesModel.pageType.equals("ER", ignoreCase = true)) {
                            if (mContext != null) {
                                val fragment = ErrorReportFragment()
                                val bundle = Bundle()
                                bundle.putString(
                                    "paper_id",
                                    subTopicModels[currentQnsIndex - 1].paperId
                                )
                                bundle.putString(
                                    "package_id",
                                    subTopicModels[currentQnsIndex - 1].packageId
                                )
                                bundle.putString("testId", subTopicModels[currentQnsIndex - 1].paperId)
                                bundle.putString(
                                    "meta_id",
                                    subTopicModels[currentQnsIndex - 1].metaId
                                )
                                bundle.putString(
                                    "question_id",
                                    subTopicModels[currentQnsIndex - 1].quesId
                                )
                                bundle.putString("page_type", quesModel.pageType)
                                bundle.putString("from_page", quesModel.fromPage)
                                fragment.arguments = bundle
                                addToBackStack(mContext!!, fragment)
                            }
                        }
                    }
                }
                // The solution HTML was stored as a tag by setQuestionDataView and is shown in a
                // WebView dialog.
                R.id.solutionTextView -> {
                    val message = v.getTag(R.id.soltuionVal) as String
                    if (activity != null) {
                        showAlertDialog(message, true)
                    }
                }
                // The note text opens the editor only while the edit icon is hidden, which
                // setQuestionDataView sets when the question has no comment; otherwise the edit
                // icon is the way in.
                R.id.tv_note -> {
                    if (getFragmentViewHolder()!!.idEditBookmark.visibility == View.GONE) {
                        getFragmentViewHolder()!!.fabPlus.visibility = View.GONE
                        getFragmentViewHolder()!!.rlFabParent.visibility = View.GONE
                        if (activity != null) {
                            editNoteBookmarkListDialog()
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Asks the user to confirm removal; the dialog can't be cancelled by back press or an outside
     * tap, and OK starts the removal request before closing.
     */
    private fun showAlertConfirmDialog() {
        if (mContext == null) return
        try {
            val alertDialogBuilder =
                activity!!.layoutInflater.inflate(R.layout.layout_dialog_remove_revision_list_confirm, null)
            val dialog = AlertDialog.Builder(activity).create()
            dialog.setCancelable(false)
            val cancelTextView = alertDialogBuilder.findViewById<TextView>(R.id.tv_cancel)
            val okTextView = alertDialogBuilder.findViewById<TextView>(R.id.tv_ok)
            val msgTextView = alertDialogBuilder.findViewById<TextView>(R.id.tv_msg)
            val titleTextView = alertDialogBuilder.findViewById<TextView>(R.id.tv_title)
            msgTextView.text = "Do you really want to remove from Bookmark List?"

            okTextView.setOnClickListener {
                if (mContext != null && dialog != null && !mContext!!.isFinishing) {
                    removeBookmarkListApiCall()
                    dialog.dismiss()
                }
            }
            cancelTextView.setOnClickListener {
                if (mContext != null && dialog != null && !mContext!!.isFinishing) {
                    dialog.dismiss()
                }
            }
            dialog.setView(alertDialogBuilder)
            dialog.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Posts the removal of quesModel.id from the bookmark list. On success it drops the current
     * entry, resets lastQues and loads a neighbouring question, or shows the empty message when
     * none remain.
     */
    private fun removeBookmarkListApiCall() {
        if (mContext == null) return
        try {
            showLoadingDialog(mContext!!, "Loading...")
            val request = object : StringRequest(
                Method.POST, WebServiceConstants.REMOVE_FROM_REVISION_OR_BOOKMARK_LIST_API,
                Response.Listener<String?> { response ->
                    hideLoadingDialog()
                    OnlineTestLog.d(java.lang.String.format(" Response handled: (%s)", "" + response))
                    // When validateObject rejects the body, the generic error message is shown and
                    // the list is left unchanged.
                    if (ValidationUtils.validateObject(response)) {
                        try {
                            val jObject = JSONObject(response)
                            if (mContext == null || mContext!!.isFinishing) {
                                return@Listener
                            }
                            if (ValidationUtils.validateVolleyResponse(jObject, mContext)) {
                                if (jObject.has("status") && jObject.optString(
                                        "status"
                                    ).equals("success", ignoreCase = true)
                                ) {
                                    Toast.makeText(
                                        mContext,
                                        jObject.optString("msg"),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    // Example traces: removing 3 of 3 leaves size 2 and moves back
                                    // to index 2; removing 2 of 3 keeps index 2, which now holds
                                    // the former third entry; removing the only entry leaves size
                                    // 0 and falls through to the empty branch.
                                    subTopicModels.removeAt(currentQnsIndex - 1)
                                    lastQues = subTopicModels.size
                                    // Removing the last entry of a longer list steps back one
                                    // place so the index stays inside the list.
                                    if (subTopicModels.size == currentQnsIndex - 1 && currentQnsIndex > 1) {
                                        currentQnsIndex -= 1

                                        hitGetQuestionApi(
                                            subTopicModels[currentQnsIndex - 1].groupId,
                                            subTopicModels[currentQnsIndex - 1].quesId,
                                            subTopicModels[currentQnsIndex - 1].enableErrorReport
                                        )
                                    } else if (subTopicModels.size > 0 && currentQnsIndex == 1) {
                                        hitGetQuestionApi(
                                            subTopicModels[currentQnsIndex - 1].groupId,
                                            subTopicModels[currentQnsIndex - 1].quesId,
                                            subTopicModels[currentQnsIndex - 1].enableErrorReport
                                        )
                                    } else if (currentQnsIndex > 1) {
                                        hitGetQuestionApi(
                                            subTopicModels[currentQnsIndex - 1].groupId,
                                            subTopicModels[currentQnsIndex - 1].quesId,
                                            subTopicModels[currentQnsIndex - 1].enableErrorReport
                                        )
                                    } else if (subTopicModels.size == 0) {
                                        //no qns
                                        getFragmentViewHolder()!!.rlParent.visibility =
                                            View.GONE
                                        getFragmentViewHolder()!!.tvNoQns.visibility =
                                            View.VISIBLE

                                    }
                                    // Recomputes the paging cards against the reduced lastQues,
                                    // e.g. index 2 with two entries left disables next.
                                    setEnableDisableNextPrevButton()




                                } else {
                                    // A non-success status shows the server's "msg" in an alert
                                    // when one is present.
                                    if (jObject.has("msg")) {
                                        AlertDialogHelper.showAlertDialog(
                                            mContext, "" +
                                                    jObject.optString("msg")
                                        )
                                    }
                                }
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    } else {
                        if (activity != null) {
                            VolleyResponseErrorHandler(activity).handleErrorMessage(
                                getString(R.string.error_msg)
                            )
                        }
                    }
                },
                this@BookmarkListQnsAnsFragment
            ) {
                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String?> {
                    // The server is told to remove quesModel.id from the "bookmark" list.
                    return PostParameters.removeQnsRevisionOrBookmarkListParams(
                        mContext, quesModel.id,
                        "bookmark"
                    )
                }
            }
            request.setShouldCache(false)
            AppController.getInstance().addToRequestQueue(request, ID_REMOVE_REVISION_LIST_QNS)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Opens the note editor pre-filled with the saved comment, with the cursor placed at its end;
     * the dialog can't be cancelled by back press or an outside tap.
     */
    private fun editNoteBookmarkListDialog() {
        if (mContext == null) return
        try {
            val inflater =
                activity!!.layoutInflater
            val alertDialogBuilder = inflater.inflate(R.layout.layout_dialog_add_note_bookmark_list, null)
            val dialogBuilder = AlertDialog.Builder(mContext).create()
            dialogBuilder.setCancelable(false)
            val titleTextView = alertDialogBuilder.findViewById<TextView>(R.id.tv_title)
            val noteEditText = alertDialogBuilder.findViewById<EditText>(R.id.et_note)
            val addNoteTextView = alertDialogBuilder.findViewById<TextView>(R.id.tv_add_note)
            val cancelTextView = alertDialogBuilder.findViewById<TextView>(R.id.tv_cancel)
            titleTextView.text = "Edit a note!"
            addNoteTextView.text = "Save Note"
            if (!TextUtils.isEmpty(quesModel.comment)) {
                noteEditText.setText(quesModel.comment)
                noteEditText.setSelection(noteEditText.text.length)
            } else {
                noteEditText.setText("")
            }
            // Save closes the dialog, posts the note and writes it into quesModel.comment straight
            // away, before the server replies.
            addNoteTextView.setOnClickListener {
                if (mContext != null && dialogBuilder != null && !mContext!!.isFinishing) {
                    dialogBuilder.dismiss()
                    updateNoteBookmarkListApiCall(noteEditText.text.toString())
                    quesModel.comment = noteEditText.text.toString()
                }
            }
            cancelTextView.setOnClickListener {
                if (mContext != null && dialogBuilder != null && !mContext!!.isFinishing) {
                    dialogBuilder.dismiss()
                }
            }
            dialogBuilder.setView(alertDialogBuilder)
            dialogBuilder.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Posts the edited note through UpdateNoteBookmarkListApiRequest. On success it stores the
     * note in quesModel and shows it in the note view.
     */
    private fun updateNoteBookmarkListApiCall(note: String) {
        if (mContext == null) return
        try {
            showLoadingDialog(mContext!!, "Loading...")
            val request: StringRequest =
                object : UpdateNoteBookmarkListApiRequest(
                    this, note,
                    Method.POST, WebServiceConstants.UPDATE_TO_BOOKMARK_LIST_API,
                    Response.Listener<String?> { response ->
                        hideLoadingDialog()
                        OnlineTestLog.d(java.lang.String.format(" Response handled: (%s)", "" + response))
                        // A detached or finishing activity is handled like an invalid body: the
                        // generic error message is shown if an activity is still available.
                        if (mContext != null && !mContext!!.isFinishing && ValidationUtils.validateObject(response)) {
                            try {
                                val jObject = JSONObject(response)
                                if (ValidationUtils.validateVolleyResponse(jObject, mContext)) {
                                    if (jObject.has("status") && jObject.optString(
                                            "status"
                                        ).equals("success", ignoreCase = true)
                                    ) {
                                        Toast.makeText(
                                            mContext,
                                            jObject.optString("msg"),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        quesModel.comment = note
                                        getFragmentViewHolder()!!.tvNote.text = note
                                    } else {
                                        // A rejected update shows the server's "msg";
                                        // quesModel.comment keeps the value set when Save was
                                        // tapped.
                                        if (jObject.has("msg") && mContext != null) {
                                            AlertDialogHelper.showAlertDialog(
                                                mContext, "" +
                                                        jObject.optString("msg")
                                            )
                                        }
                                    }
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        } else {
                            if (activity != null) {
                                VolleyResponseErrorHandler(activity).handleErrorMessage(
                                    getString(R.string.error_msg)
                                )
                            }
                        }
                    },
                    this@BookmarkListQnsAnsFragment
                ) {}
            request.setShouldCache(false)
            AppController
                .getInstance()
                .addToRequestQueue(request, ID_UPDATE_BOOKMARK_LIST_NOTE)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Has no bound check of its own and relies on cvPrev being disabled at firstQues; at index 1
     * it would step to 0 and read subTopicModels[-1].
     */
    private fun prevClick() {
        currentQnsIndex -= 1
        setEnableDisableNextPrevButton()

        hitGetQuestionApi(
            subTopicModels[currentQnsIndex - 1].groupId,
            subTopicModels[currentQnsIndex - 1].quesId,
            subTopicModels[currentQnsIndex - 1].enableErrorReport
        )
    }

    /**
     * Relies on cvNext being disabled at lastQues; past the end the lookup would go beyond the
     * list.
     */
    private fun nextClick() {
        currentQnsIndex += 1
        setEnableDisableNextPrevButton()

        hitGetQuestionApi(
            subTopicModels[currentQnsIndex - 1].groupId,
            subTopicModels[currentQnsIndex - 1].quesId,
            subTopicModels[currentQnsIndex - 1].enableErrorReport
        )

    }

    /**
     * Disables and greys each card at its bound. A card is re-enabled and recoloured only when it
     * is currently disabled, so with lastQues 1 both cards stay disabled.
     */
    fun setEnableDisableNextPrevButton() {
        if (currentQnsIndex == firstQues) {
            getFragmentViewHolder()!!.cvPrev.isEnabled = false
            getFragmentViewHolder()!!.cvPrev
                .setCardBackgroundColor(getResources().getColor(R.color.disabled_green))
        } else {
            if (!getFragmentViewHolder()!!.cvPrev.isEnabled) {
                getFragmentViewHolder()!!.cvPrev.isEnabled = true

                getFragmentViewHolder()!!.cvPrev
                    .setCardBackgroundColor(getResources().getColor(R.color.correct_answer_bg))
            }
        }
        if (currentQnsIndex == lastQues) {
            getFragmentViewHolder()!!.cvNext.isEnabled = false
            getFragmentViewHolder()!!.cvNext
                .setCardBackgroundColor(getResources().getColor(R.color.disabled_green))
        } else {
            if (!getFragmentViewHolder()!!.cvNext.isEnabled) {
                getFragmentViewHolder()!!.cvNext.isEnabled = true
                getFragmentViewHolder()!!.cvNext
                    .setCardBackgroundColor(getResources().getColor(R.color.correct_answer_bg))
            }
        }
    }

    /**
     * Handles the question-load reply: it parses the question, rebuilds the language spinner and
     * renders the question, then reveals the details card and the scroll view.
     */
    override fun onResponse(response: String?) {
        if (mContext == null) return
        hideLoadingDialog()
        OnlineTestLog.d(java.lang.String.format(" Response handled: (%s)", "" + response))

        if (ValidationUtils.validateObject(response)) {
            try {
                val jObject = JSONObject(response)
                // Stops if the activity finished while the request was in flight.
                if (mContext == null || mContext!!.isFinishing) {
                    return
                }
                if (ValidationUtils.validateVolleyResponse(jObject, mContext)) {
                    // The parsed question is stored in the field before the helpers run, because
                    // setManageLanguageView and setQuestionDataView both read this.quesModel.
                    val quesModel = RevisionListTestParser().getParsedQuestionAns(jObject)
                    this.quesModel = quesModel
                    setManageLanguageView()

                    setQuestionDataView(this.quesModel, "")
                    getFragmentViewHolder()!!.cvQnsDetails
                        .visibility = View.VISIBLE
                    getFragmentViewHolder()!!.svQnsAnsView.setVisibility(View.VISIBLE)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } else {
            if (activity != null) {
                VolleyResponseErrorHandler(activity).handleErrorMessage(
                    getString(R.string.error_msg)
                )
            }
        }
    }

    /**
     * Every request in this fragment uses this as its error listener, so any network failure hides
     * the loader and shows the same generic message.
     */
    override fun onErrorResponse(error: VolleyError?) {
        hideLoadingDialog()

        if (activity != null) {
            VolleyResponseErrorHandler(activity).handleErrorMessage(
                getString(R.string.error_msg)
            )
        }
    }

    /**
     * Renders one question in one language: a null, empty or "null" language means the base
     * content, a language missing from otherLangHashMap gives empty content, and any other
     * language uses that translation. The callers in this fragment always pass quesModel, so data
     * and quesModel are the same object.
     */
    fun setQuestionDataView(data: QuestionModel, language: String?) {
        // The query button row is shown only when enableQuestionQuery is "yes" ignoring case.
        if (data.enableQuestionQuery != null && data.enableQuestionQuery
                .equals("yes", ignoreCase = true)
        ) {
            getFragmentViewHolder()!!.rlFabQuery.visibility = View.VISIBLE
        } else {
            getFragmentViewHolder()!!.rlFabQuery.visibility = View.GONE
        }
        // Error reporting shows while showERReporting is non-null and not 0; a 0 or null hides
        // both the report button row and the report icon.
        if (data.showERReporting != null) {
            val erReportEnable = data.showERReporting
            if (erReportEnable == null || erReportEnable != 0) {
                getFragmentViewHolder()!!.rlFabErrorReport.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(data.imageUrl)) {
                    Picasso.get().load(data.imageUrl)
                        .into(getFragmentViewHolder()!!.fabErrorRepor)
                }
            } else {
                getFragmentViewHolder()!!.rlFabErrorReport.visibility = View.GONE
            }
        } else {
            getFragmentViewHolder()!!.rlFabErrorReport.visibility = View.GONE
        }
        if (data.showERReporting != null) {
            val erReportEnable = data.showERReporting
            if (erReportEnable == null || erReportEnable != 0) {
                getFragmentViewHolder()!!.ivErrorReport.visibility =
                    View.VISIBLE
                // The icon image follows pageType: "ER" sets the report icon and "EUR" the
                // un-report icon; "M" and other values only keep the icon visible.
                if (TextUtils.isEmpty(quesModel.erHeading) && quesModel.pageType.equals("M", ignoreCase = true)) {
                    getFragmentViewHolder()!!.ivErrorReport.visibility = View.VISIBLE
                } else if (quesModel.pageType.equals("ER", ignoreCase = true)) {
                    getFragmentViewHolder()!!.ivErrorReport.setImageDrawable(
                        ContextCompat.getDrawable(
                            mContext!!,
                            R.drawable.ic_error_report
                        )
                    )

                } else if (quesModel.pageType.equals("EUR", ignoreCase = true)) {
                    getFragmentViewHolder()!!.ivErrorReport.setImageDrawable(
                        ContextCompat.getDrawable(
                            mContext!!,
                            R.drawable.ic_unreport_error
                        )
                    )
                } else {
                    getFragmentViewHolder()!!.ivErrorReport.visibility =
                        View.VISIBLE
                }

            } else {
                getFragmentViewHolder()!!.ivErrorReport.visibility =
                    View.GONE
            }
        } else {
            getFragmentViewHolder()!!.ivErrorReport.visibility = View.GONE
        }
        // Previous selections are cleared and the action menu collapsed before the new content is
        // drawn.
        answerSet!!.clear()
        getFragmentViewHolder()!!.ivSolution.visibility = View.GONE
        getFragmentViewHolder()!!.fabPlus.visibility = View.GONE
        getFragmentViewHolder()!!.rlFabParent.visibility = View.GONE
        // A solution counts only when it is non-empty and not the literal text "null"; it is saved
        // as a tag for onClick.
        if (data.solution != null && !TextUtils.isEmpty(data.solution)
            && !data.solution.equals("null", ignoreCase = true)
        ) {
            getFragmentViewHolder()!!.tvSolution
                .setTag(R.id.soltuionVal, data.solution)
            getFragmentViewHolder()!!.tvSolution.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the solution link's space in the layout, so the
            // layout does not shift between questions.
            getFragmentViewHolder()!!.tvSolution.visibility = View.INVISIBLE
        }
        try {
            val content: String
            val options: String
            var groupAutoHeaderLng = ""
            if (language == null || language.isEmpty() || language.equals("null", ignoreCase = true)) {
                val groupAutoHeader = data.groupAutoHeader
                val groupHeader = data.groupHeader
                val groupContent = data.groupContent
                // The header parts are joined directly, e.g. "Passage 1" + "" + "" gives "Passage
                // 1".
                groupAutoHeaderLng = groupAutoHeader + groupHeader + groupContent
                content = data.content
                options = ""
            } else if (!data.otherLangHashMap.containsKey(language)) {
                // With no translation for the language, content and options are empty; option rows
                // then fall back to data.options below.
                content = ""
                options = ""
            } else {
                val otherLang = data.otherLangHashMap[language]
                val groupAutoHeader = otherLang!!.groupAutoHeader
                val groupHeader = otherLang.groupHeader
                val groupContent = otherLang.groupContent
                groupAutoHeaderLng = "$groupAutoHeader$groupHeader$groupContent"
                content = otherLang.content
                options = otherLang.options
            }
            var groupAutoHeaderContent = groupAutoHeaderLng
            // A non-empty header is followed by "<br>" and then the content, e.g. "Passage
            // 1<br>Q"; with an empty header the content stands alone.
            groupAutoHeaderContent += if (groupAutoHeaderContent != "") {
                "<br>$content"
            } else {
                content
            }
            val holder = getFragmentViewHolder()!!
            // Questions marked with isMco "yes" get a red "(Multiple Correct Type)" note under the
            // text.
            if (data.isMco.equals("yes", ignoreCase = true)) {
                val multiTypeMsg = "<br><font color='#FF0000' size='2'>(Multiple Correct Type)</font>"
                groupAutoHeaderContent = groupAutoHeaderContent + multiTypeMsg
            }
            initWebView(
                groupAutoHeaderContent,
                holder.llContainer
            )
            // The serial number is the position in the bookmark list, while "Q.No.:" shows the
            // sequenceId returned by the server.
            holder.questionSerialnumber.text = "" + currentQnsIndex
            holder.tvQnsDetail.text =
                packageName + " | " + subTopicModels[currentQnsIndex - 1].contentName + " | " + "Q.No.:" + data.sequenceId
            // Numerical and integer questions get the hidden input field; all others get option
            // rows built from the translated options, or from the base options when those are
            // empty.
            if (data.subType.equals(NUMERICAL, ignoreCase = true)
                || data.subType.equals(INTEGER, ignoreCase = true)
            ) {
                inflateNumericalAnswer(data)
            } else {
                if (!options.isEmpty()) {
                    inflateAnswerViewItems(JSONArray(options))
                } else {
                    inflateAnswerViewItems(JSONArray(data.options))
                }
            }
            // The edit icon is visible exactly when a comment exists, which is what the tv_note
            // click handler checks.
            if (!TextUtils.isEmpty(quesModel.comment)) {
                getFragmentViewHolder()!!.tvNote.text = quesModel.comment
                getFragmentViewHolder()!!.idEditBookmark.visibility =
                    View.VISIBLE
            } else {
                getFragmentViewHolder()!!.idEditBookmark.visibility = View.GONE
            }
            // For answerType "or", colons separate alternatives, so "A:C" is shown as "A or C" and
            // the range row is hidden.
            val exactAnswer = quesModel.answer
            if (!TextUtils.isEmpty(quesModel.answerType)) {
                if (quesModel.answerType.equals("or", ignoreCase = true)) {
                    getFragmentViewHolder()!!.tvCorrectAnswer.text =
                        exactAnswer.replace(":", " or ")
                    getFragmentViewHolder()!!.llRangeAnswer.visibility =
                        View.GONE
                    return
                }
            }
            if (!TextUtils.isEmpty(quesModel.answerType)) {
                // For answerType "range", the part before ';' becomes the range text (commas
                // become " or ", colons " to "), and the part after it becomes the exact answer;
                // "1.5:2.5;2" gives the range "1.5 to 2.5" and the answer "2".
                if (quesModel.answerType.equals("range", ignoreCase = true)) {
                    val portion = exactAnswer.split(";").toTypedArray()
                    val evaluation =
                        portion[0].replace(",", " or ").replace(":", " to ")
                    if (portion.size > 1) {
                        getFragmentViewHolder()!!.llRangeAnswer.visibility =
                            View.VISIBLE
                        getFragmentViewHolder()!!.tvCorrectAnswer.text = portion[1].replace(",", " or ")
                        getFragmentViewHolder()!!.tvEvaluationRange.text = evaluation
                        return
                    } else {
                        // Without a ';' the converted range text is shown as the correct answer
                        // and the range row stays hidden.
                        getFragmentViewHolder()!!.tvCorrectAnswer.text = evaluation
                        getFragmentViewHolder()!!.llRangeAnswer.visibility =
                            View.GONE
                        return
                    }
                }
            }
            // Any other answer type shows the raw answer string.
            getFragmentViewHolder()!!.tvCorrectAnswer.text = exactAnswer
            getFragmentViewHolder()!!.llRangeAnswer.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the language list, with English first and then the question's translation keys in the
     * map's key order; the spinner and its icon are shown only when there is at least one
     * translation.
     */
    private fun setManageLanguageView() {
        if (mContext == null) return
        try {
            val lngArrayList = ArrayList<String?>()
            lngArrayList.add(primeryLanguage)
            lngArrayList.addAll(quesModel.otherLangHashMap.keys)
            if (lngArrayList.size > 1 && mContext != null) {
                getFragmentViewHolder()!!.ivLanguage.visibility = View.VISIBLE
                getFragmentViewHolder()!!.spnLanguage.visibility = View.VISIBLE
                val dataAdapter = ArrayAdapter<Any?>(
                    mContext!!, R.layout.language_spinner_item,
                    lngArrayList as List<Any?>
                )
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                getFragmentViewHolder()!!.spnLanguage.adapter = dataAdapter
                getFragmentViewHolder()!!.spnLanguage.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        // Each selection re-renders the same question; choosing English passes
                        // null so the base content is used.
                        override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                            val language = lngArrayList[i]!!
                            setQuestionDataView(
                                quesModel, if (language.equals(
                                        primeryLanguage, ignoreCase = true
                                    )
                                ) null else language
                            )
                        }

                        override fun onNothingSelected(adapterView: AdapterView<*>?) {}
                    }
            } else if (mContext != null) {
                getFragmentViewHolder()!!.ivLanguage.visibility = View.GONE
                getFragmentViewHolder()!!.spnLanguage.visibility = View.GONE
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Adds a single numeric input row; the field is disabled and hidden, so nothing can be typed
     * into it while viewing a bookmark.
     */
    private fun inflateNumericalAnswer(data: QuestionModel) {
        getFragmentViewHolder()!!.llArswer.removeAllViews()
        val view = layoutInflater.inflate(R.layout.layout_item_test_numerical_answer, null, false)
        val linearLayoutVal = view as LinearLayout
        getFragmentViewHolder()!!.llArswer.addView(linearLayoutVal)
        val answerEditText = linearLayoutVal.findViewById<EditText>(R.id.input_et)
        // Integer questions restrict the keyboard to digits, and the hint shows the expected
        // length, e.g. "Enter 3 digit(s) integer value".
        if (data.subType.equals(INTEGER, ignoreCase = true)) {
            answerEditText.inputType = InputType.TYPE_CLASS_NUMBER
            answerEditText.hint = "Enter " + data.integerLength + " digit(s) " + "integer value"
        }
        answerEditText.isEnabled = false
        answerEditText.visibility = View.GONE
        // Any text entered replaces answerSet with that one value; empty text leaves it empty.
        answerEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                answerSet!!.clear()
                if (!TextUtils.isEmpty(editable)) {
                    answerSet!!.add(editable.toString())
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        })
    }

    /**
     * Adds one row per option. Each row's id is its 1-based position and its tag is its
     * serial-number TextView, which setAnswerIndex reads.
     */
    private fun inflateAnswerViewItems(options: JSONArray) {
        val holder = getFragmentViewHolder()!!
        holder.llArswer.removeAllViews()
        for (i in 0 until options.length()) {
            val view = layoutInflater.inflate(R.layout.layout_item_test_answer, null, false)
            val linearLayoutVal = view as LinearLayout
            holder.llArswer.addView(linearLayoutVal)
            val layoutParentAnswerSelect = linearLayoutVal.findViewById<RelativeLayout>(R.id.optionContainerLayout)
            val answerSerialnumber = linearLayoutVal.findViewById<TextView>(R.id.answerSerialnumber)
            val webView = linearLayoutVal.findViewById<WebView>(R.id.answerWebView)
            // Long press is consumed so that option text can't be selected.
            webView.setOnLongClickListener { true }
            webViewList.add(webView)
            val content = options.optString(i)
            var htmlData: CharSequence = content
            // Replaces one character sequence with another in the option HTML before loading it.
            htmlData = htmlData.toString().replace("\u00c3\u008f\u00e2\u20ac\u00a2".toRegex(), "\u00c3\u008f\u00e2\u20ac ")
            webView.loadDataWithBaseURL(null, htmlData.toString(), "text/html", "utf-8", null)
            // Each option WebView draws with a software layer.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // Sets the size seek bar's progress to 50 for each option row that is drawn.
            getFragmentViewHolder()!!.sbQnsAnsSize.setProgress(50)
            // Same initial-scale formula as the question view, so options and question start at
            // matching sizes.
            webView.setInitialScale((50.0f * zoomPercentScale * density).toInt())
            webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            webView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            answerSerialnumber.text = "" + (i + 1)
            // Example: the third option gets id 3, which setAnswerIndex stores in answerSet as
            // "3".
            linearLayoutVal.setId(i + 1)
            linearLayoutVal.setTag(answerSerialnumber)
        }
    }

    /**
     * Toggles selection of an option row, using its id as the answer key. With isMco "no", every
     * row is reset and the tapped one becomes the sole selection; tapping it again clears it. With
     * any other value, each row toggles on its own.
     */
    private fun setAnswerIndex(v: View) {
        val tag = "" + v.id
        val tempTextView = v.getTag() as TextView
        if (quesModel.isMco.equals("no", ignoreCase = true)) {
            val count = getFragmentViewHolder()!!.llArswer.childCount
            for (i in 0 until count) {
                val linearLayoutVal = getFragmentViewHolder()!!.llArswer.getChildAt(i)
                linearLayoutVal.setBackgroundColor(getResources().getColor(R.color.White))
                val answerSerialnumber = linearLayoutVal.findViewById<TextView>(R.id.answerSerialnumber)
                answerSerialnumber.setBackgroundResource(R.drawable.no_answer_bg)
            }
            // Single choice: tapping 2 and then 3 leaves answerSet as {"3"}, with only row 3
            // highlighted.
            if (!answerSet!!.contains(tag)) {
                answerSet!!.clear()
                answerSet!!.add(tag)
                v.setBackgroundResource(R.drawable.selected_answer_bg)
                tempTextView.setBackgroundResource(R.drawable.serial_num_bg)
            } else {
                answerSet!!.remove(tag)
            }
        } else {
            // Multiple choice: tapping 2 and then 3 gives {"2", "3"}, and tapping 2 again removes
            // it and restores that row's white background.
            if (!answerSet!!.contains(tag)) {
                answerSet!!.add(tag)
                v.setBackgroundResource(R.drawable.selected_answer_bg)
                tempTextView.setBackgroundResource(R.drawable.serial_num_bg)
            } else {
                answerSet!!.remove(tag)
                v.setBackgroundColor(getResources().getColor(R.color.White))
                tempTextView.setBackgroundResource(R.drawable.no_answer_bg)
            }
        }
    }

    /**
     * Renders the question HTML into a newly inflated WebView and makes it the first entry of
     * webViewList, so the list holds only the current question's views.
     */
    private fun initWebView(content: String, ll: LinearLayout) {
        ll.removeAllViews()
        val view = layoutInflater.inflate(R.layout.webview_item, null, false)
        val mainQuestionTextView = view.findViewById<WebView>(R.id.mainQuestionTextView)

        if (webViewList.size > 0) {
            webViewList.clear()
        }
        webViewList.add(mainQuestionTextView)
        // The question view uses the same software layer and initial scale as the option views, so
        // both start at the same size.
        mainQuestionTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mainQuestionTextView.setInitialScale((50.0f * zoomPercentScale * density).toInt())
        mainQuestionTextView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        mainQuestionTextView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mainQuestionTextView.setOnLongClickListener { true }
        mainQuestionTextView.setBackgroundColor(Color.argb(1, 0, 0, 0))
        var htmlData: CharSequence = content
        // Replaces one character with another in the question HTML before loading it.
        htmlData = htmlData.toString().replace("\u03d5".toRegex(), "\u03c6")
        mainQuestionTextView.loadDataWithBaseURL(null, htmlData.toString(), "text/html", "utf-8", null)

        ll.addView(view)
    }

    /**
     * Shows the solution either as HTML in a WebView or as plain text, depending on
     * isWebViewSolution; the OK button only closes the dialog.
     */
    fun showAlertDialog(message: String, isWebViewSolution: Boolean) {
        if (mContext == null) return
        val alertDialogBuilder = activity!!.layoutInflater.inflate(R.layout.layout_solution_desc_popup, null)
        val builder = AlertDialog.Builder(mContext)
        builder.setView(alertDialogBuilder)
        val alertDialog = alertDialogBuilder.findViewById<TextView>(R.id.solutionDesctTextView)
        val solutionWebView = alertDialogBuilder.findViewById<WebView>(R.id.solutionWebView)
        solutionWebView.setOnLongClickListener { true }
        if (isWebViewSolution && mContext != null) {
            alertDialog.visibility = View.GONE
            solutionWebView.visibility = View.VISIBLE
            var htmlData: CharSequence? = message
            // Applies the same character-sequence replacement as the inner holder's initWebView
            // before loading the solution HTML.
            htmlData = htmlData.toString().replace("Ï•".toRegex(), "Ï†")
            solutionWebView.loadDataWithBaseURL(null, htmlData.toString(), "text/html", "utf-8", null)
        } else {
            if (mContext != null) {
                alertDialog.visibility = View.VISIBLE
                solutionWebView.visibility = View.GONE
                alertDialog.text = message
            }
        }
        builder.setPositiveButton("OK") { dialogInterface, _ -> dialogInterface.dismiss() }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Both overrides are empty, so the index, the list and the loaded question are not saved or
     * restored by these hooks.
     */
    override fun onRestoreInstanceState(viewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {}
    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {}
}
