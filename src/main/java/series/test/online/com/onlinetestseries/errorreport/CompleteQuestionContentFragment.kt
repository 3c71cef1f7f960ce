/*
 * Shows one question in full after fetching it by id from the server. onCreate reads the id from
 * the arguments, and onFragmentViewHolderCreated starts a POST request. Its success listener
 * parses the reply into quesModel, builds the language spinner, then renders the question. The
 * question body goes into a WebView in llContainer. Options go into llArswer, either as one
 * WebView row per JSON option or, for numerical and integer subtypes, as a numeric input layout.
 * Picking a spinner entry re-runs setQuestionDataView with that language key, or with null for the
 * primary language. mContext exists only between attach and detach, and the success path checks it
 * and isAdded before building views.
 */
package series.test.online.com.onlinetestseries.errorreport

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.gson.GsonBuilder

import java.util.TreeSet

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.parser.RevisionListTestParser
import series.test.online.com.onlinetestseries.revisionlist.QuestionModel
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

/**
 * Registers itself as the click listener for the back button that the view holder wires up.
 */
class CompleteQuestionContentFragment: BaseMaterialFragment(), View.OnClickListener {

    /**
     * Stays empty until onCreate copies "question_id" from the arguments; getParams sends it with
     * the request.
     */
    var questionId: String = ""

    /**
     * Host activity, non-null only between onAttach and onDetach; the loading dialog, spinner
     * adapter and error handlers all use it.
     */
    private var mContext: FragmentActivity?=null

    lateinit var quesModel:QuestionModel

    /**
     * Tag that AppController queues the request under.
     */
    private val GET_QUESTION_DETAIL = "get_question_detail"

    /**
     * Always the first spinner entry. Choosing it sends null to setQuestionDataView, so the
     * model's own fields are used instead of otherLangHashMap.
     */
    private val primeryLanguage:String="English"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(arguments!=null){
            val bundle = arguments as Bundle
            // A missing key gives the "" default, so the request is still sent, with an empty id.
            questionId=bundle.getString("question_id","")
        }
    }

    override fun onFragmentViewHolderCreated(viewHolder: BaseMaterialFragment.BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        setTitle("Complete Question Content")
        // The fetch runs each time the view holder is created, so a recreated view loads the
        // question again.
        hitGetQuestionDetailApi()
    }

    private fun hitGetQuestionDetailApi() {
        if (mContext != null) {
            // The dialog is shown only while attached; both listeners call hideLoadingDialog.
            showLoadingDialog(mContext, getString(R.string.loading))
        }
        val postRequest = object : StringRequest(Request.Method.POST, WebServiceConstants.GET_QUESTION_DETAIL,
                Response.Listener<String?> { response ->
                    hideLoadingDialog()
                    if (ValidationUtils.validateObject(response)) {
                        GsonBuilder().create()

                        // For malformed JSON the generic error is shown if the fragment is still
                        // added, and the listener returns without rendering anything.
                        val jsonObjectResponse = try {
                            JSONObject(response!!)
                        } catch (e: JSONException) {
                            if (isAdded) {
                                VolleyResponseErrorHandler(mContext as Activity?).handleErrorMessage(getString(R.string.error_msg))
                            }
                            return@Listener
                        }

                        val jsonObjectData = jsonObjectResponse.optJSONObject("data")

                        // The status is compared case-insensitively, so "SUCCESS" also counts.
                        if (jsonObjectResponse.optString("status").equals(
                                        "success",
                                        true
                                )
                        ) {
                            if (mContext != null && isAdded) {

                                // quesModel must be set before setManageLanguageView reads its
                                // otherLangHashMap. The "" language fails the non-empty check, so
                                // the default fields render first.
                                quesModel= RevisionListTestParser().getParsedQuestionAns(jsonObjectData)
                                setManageLanguageView()
                                setQuestionDataView(quesModel ,"")
                                // The header and back button appear only after a successful parse.
                                fragmentViewHolder.rlHeader.visibility=View.VISIBLE
                                fragmentViewHolder.btnBack.visibility=View.VISIBLE
                            }
                        } else {
                            // On a non-success status the server's text is handed to the error
                            // handler when present; otherwise the generic error string is shown if
                            // the fragment is still added.
                            if (!TextUtils.isEmpty(jsonObjectResponse.optString("msg"))) {
                                val volleyResponseErrorHandler: VolleyResponseErrorHandler =
                                        VolleyResponseErrorHandler(mContext as Activity?)
                                volleyResponseErrorHandler.handleErrorMessage(
                                        jsonObjectResponse.optString("message")
                                )
                            } else {
                                if (isAdded) {
                                    val volleyResponseErrorHandler: VolleyResponseErrorHandler =
                                        VolleyResponseErrorHandler(mContext as Activity?)
                                    volleyResponseErrorHandler.handleErrorMessage(getString(R.string.error_msg))
                                }
                            }
                        }
                    } else {
                        // Reached when ValidationUtils rejects the raw response.
                        if (isAdded) {
                            val volleyResponseErrorHandler: VolleyResponseErrorHandler =
                                    VolleyResponseErrorHandler(mContext as Activity?)
                            volleyResponseErrorHandler.handleErrorMessage(getString(R.string.error_msg))
                        }
                    }
                },
                Response.ErrorListener { error ->
                    hideLoadingDialog()
                    // Volley failures such as timeouts or HTTP errors go to handleError after the
                    // dialog is hidden.
                    val volleyResponse: VolleyResponseErrorHandler =
                            VolleyResponseErrorHandler(mContext as Activity?)
                    volleyResponse.handleError(error)
                }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                // Parameters are built when the request is dispatched, using the current
                // questionId.
                return PostParameters.hitGetQuestionDetailApi(mContext, questionId)
            }
        }
        postRequest.setShouldCache(false)
        // Timeout of 90000 ms, zero retries and multiplier 1: one attempt that waits up to 90
        // seconds.
        postRequest.setRetryPolicy(DefaultRetryPolicy(90000, 0, 1f))
        AppController.getInstance().addToRequestQueue(postRequest, GET_QUESTION_DETAIL)
    }

    /**
     * Narrows the base holder type so this fragment's view fields can be reached.
     */
    override fun getFragmentViewHolder(): MyAcademicQueriesFragmentViewHolder {
        return super.getFragmentViewHolder() as MyAcademicQueriesFragmentViewHolder

    }

    /**
     * Both attach overloads store the same activity, so mContext is set whichever one the
     * framework calls.
     */
    override fun onAttach(activity: Context?) {
        super.onAttach(activity)
        if(activity!=null){
            mContext=activity as FragmentActivity
        }

    }
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        if(activity!=null){
            mContext=activity as FragmentActivity
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so later callbacks see no context.
        mContext=null
    }

    override fun createFragmentViewHolder(view: View?): MyAcademicQueriesFragmentViewHolder {
        // Throws if the framework passes a null view.
        return MyAcademicQueriesFragmentViewHolder(view!!)
    }

     /**
      * Inner so it can pass the enclosing fragment as the back button's click listener.
      */
     inner class MyAcademicQueriesFragmentViewHolder(view: View) : BaseFragmentViewHolder(view) {

        var btnBack: Button
        var llContainer: LinearLayout
        var llArswer: LinearLayout
        var llLanguageContainer: LinearLayout
        var rlHeader: RelativeLayout
        var questionSerialnumber: TextView
        var spnLanguage: Spinner
        init {
            btnBack = view.findViewById(R.id.btn_back)
            llContainer = view.findViewById(R.id.webview_contaner)
            llArswer = view.findViewById(R.id.answersLl)
            llLanguageContainer = view.findViewById(R.id.lng_container)
            rlHeader = view.findViewById(R.id.rl_header)
            questionSerialnumber = view.findViewById(R.id.questionSerialnumber)
            spnLanguage = view.findViewById(R.id.language_spinner)
            btnBack.setOnClickListener(this@CompleteQuestionContentFragment)

        }


    }


    private fun setManageLanguageView(){
        if(mContext==null){
            return
        }
        try {
            val langlist = ArrayList<String>()
            langlist.add(primeryLanguage)
            // The primary language comes first, then the map keys in the map's iteration order;
            // spinner positions index straight into this list.
            langlist.addAll(quesModel.otherLangHashMap.keys)
            // Example: with no other languages the size is 1, so the container is hidden and no
            // spinner is set up.
            if(langlist.size>1 && mContext!=null){
                fragmentViewHolder.llLanguageContainer.visibility = View.VISIBLE
                val adapter = ArrayAdapter(mContext!!, R.layout.language_spinner_item, langlist)
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                fragmentViewHolder.spnLanguage.adapter = adapter
                fragmentViewHolder.spnLanguage.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                            parent: AdapterView<*>,
                            view: View?,
                            position: Int,
                            id: Long
                    ) {
                        val lng = langlist.get(position)
                        // Position 0 maps to null, which takes the default-field branch. Any other
                        // entry is passed on as a key into otherLangHashMap.
                        setQuestionDataView(quesModel,(if(lng.equals(primeryLanguage,true)) null else lng))
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {}
                }

            }else if(mContext!=null){
                fragmentViewHolder.llLanguageContainer.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    val NUMERICAL = "numerical"
    val INTEGER = "integer"

    /**
     * Sorted set for the current answer text, cleared on every render.
     */
    var answerSet = TreeSet<String>()

    fun setQuestionDataView(data:QuestionModel,language:String?){

        // Reset so an answer from an earlier render or language does not remain.
        answerSet.clear()
        try {
            val fragmentViewHolder=fragmentViewHolder

            var groupAutoHeader = ""
            var groupidStr = ""
            var groupHeaderStr = ""
            var contentStr = ""
            var optionsStr = ""
            // null, "" and the literal text "null" are all treated as the primary language.
            if(language != null && !language.isEmpty() && !language.equals("null", ignoreCase = true) ){
                // If the key is missing, every string stays "". The question WebView then gets
                // empty content, and the options fall back to data.options.
                if(data.otherLangHashMap.containsKey(language)){
                    val lang=data.otherLangHashMap.get(language)
                    // Prefixing "" turns each field into a string, so a null field adds the text
                    // null.
                    groupAutoHeader = "" + lang!!.groupAutoHeader
                    groupHeaderStr = "" + lang.groupHeader
                    groupidStr = "" + lang.groupContent
                    contentStr = lang.content
                    optionsStr = lang.options
                    // Example: auto header "Q1 ", header "" and group content "Passage" give "Q1
                    // Passage<br>" followed by the content. If all three are empty, no <br> is
                    // added.
                    var qHeader = groupAutoHeader + groupHeaderStr + groupidStr
                    if (qHeader != "") {
                        qHeader += "<br>"
                    }
                    qHeader += contentStr
                    contentStr = qHeader
                }
            }else{
                groupAutoHeader = "" + data.groupAutoHeader
                groupHeaderStr = "" + data.groupHeader
                groupidStr = "" + data.groupContent
                contentStr = data.content

                var qHeader = groupAutoHeader + groupHeaderStr + groupidStr
                if (qHeader != "") {
                    qHeader += "<br>"
                }
                qHeader += contentStr
                contentStr = qHeader
            }

            //set question
            var questionStr=contentStr
            // An isMco value of "Yes", in any case, appends a red notice to the question HTML.
            if (data.isMco.equals("Yes", ignoreCase = true)) {
                questionStr+="<br><font color='#FF0000' size='2'>(Multiple Correct Type)</font>"
            }
            initWebView(questionStr,fragmentViewHolder.llContainer)

            //setting question serial number
            fragmentViewHolder.questionSerialnumber.text = "1"

            //set Answers
            if (data.subType.equals(NUMERICAL, ignoreCase = true) || data.subType.equals(
                    INTEGER, ignoreCase = true)) {
                inflateNumericalAnswer(data)
            } else {
                // optionsStr is non-empty only when a translation was found, so otherwise the
                // model's own options are parsed.
                if (!TextUtils.isEmpty(optionsStr)) {
                    // Invalid option JSON throws here and is caught below; the question WebView is
                    // already drawn, but the answer rows are not replaced.
                    val jArr = JSONArray(optionsStr)
                    inflateAnswerViewItems(jArr)
                } else {
                    val jArr = JSONArray(data.options)
                    inflateAnswerViewItems(jArr)
                }

            }
            val selectedAnswerStr = quesModel.answer
        }catch (e:Exception){
            e.printStackTrace()
        }
    }



    private fun initWebView(content: String, ll: LinearLayout) {
        // Clearing first lets a language switch replace the WebView rather than stack another one.
        ll.removeAllViews()
        val inflatedView: View = layoutInflater.inflate(R.layout.webview_item, null, false)
        val questionWeb = inflatedView.findViewById<View>(R.id.mainQuestionTextView) as WebView
        questionWeb.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        questionWeb.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // Consuming long clicks keeps the WebView's text selection from starting.
        questionWeb.setOnLongClickListener { true }
        // Alpha 1 out of 255, so the WebView is almost fully transparent and the layout behind it
        // shows through.
        questionWeb.setBackgroundColor(Color.argb(1, 0, 0, 0))
        // Swaps one character escape for another before the HTML loads, with no base URL.
        questionWeb.loadDataWithBaseURL(null, content.replace("\u03d5", "\u03c6"), "text/html", "utf-8", null)
        ll.addView(inflatedView)

    }
    private fun inflateNumericalAnswer(data: QuestionModel) {
        // Cleared so only one answer layout exists per render.
        fragmentViewHolder.llArswer.removeAllViews()
        val inflatedView: View
        inflatedView = layoutInflater.inflate(R.layout.layout_item_test_numerical_answer, null, false)
        val answerLayout = inflatedView as LinearLayout
        fragmentViewHolder.llArswer.addView(answerLayout)

        val editText: EditText = answerLayout.findViewById<EditText>(R.id.input_et)
        // Only the integer subtype gets numeric input and a hint built from integerLength;
        // numerical keeps the layout's input type.
        if(data.subType.equals(INTEGER,true)){
            editText.inputType = InputType.TYPE_CLASS_NUMBER
            val string="Enter ${data.integerLength} digit(s) integer value"
            editText.hint=string
        }

        // The field is disabled and hidden, so nothing can be typed into it here.
        editText.isEnabled = false
        editText.visibility = View.GONE

        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Each text change replaces the set, so it holds at most one entry, and none when
                // the text is empty.
                answerSet.clear()
                if(!TextUtils.isEmpty(s)) {
                    answerSet.add(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

    }

    private fun inflateAnswerViewItems(arr: JSONArray) {
        val fragmentViewHolder = fragmentViewHolder
        fragmentViewHolder.llArswer.removeAllViews()

        // Builds one row per array element, in array order.
        for (k in 0 until arr.length()) {
            val answerTextStr=arr.optString(k)
            val inflatedView: View
            inflatedView = layoutInflater.inflate(R.layout.layout_item_test_answer, null, false)
            val answerLayout = inflatedView as LinearLayout
            fragmentViewHolder.llArswer.addView(answerLayout)
            val optionLL:RelativeLayout=answerLayout.findViewById(R.id.optionContainerLayout)
            val tvSerialNo:TextView
            val webView:WebView

            tvSerialNo = answerLayout.findViewById(R.id.answerSerialnumber)

            webView=answerLayout.findViewById(R.id.answerWebView)
            webView.setOnLongClickListener { true }
            // Before loading, one multi-character sequence in the option text is replaced with
            // another.
            webView.loadDataWithBaseURL(null, answerTextStr.replace("\u00c3\u008f\u00e2\u20ac\u00a2","\u00c3\u008f\u00e2\u20ac "), "text/html", "utf-8", null)
            webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            webView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            // Serials are 1-based: the third option (k = 2) shows "3".
            tvSerialNo.text = (k+1).toString()
            // The row id matches the serial, and the tag holds the serial TextView for whoever
            // looks the row up later.
            answerLayout.id = k+1
            answerLayout.tag=tvSerialNo

        }
    }


    override fun getFragmentLayout(): Int {
        return R.layout.fragment_complete_question_view
    }

    override fun isShowOverFlowMenu(): Boolean {
        return false
    }

    /**
     * Nothing is restored; a recreated view gets its data from a new request.
     */
    override fun onRestoreInstanceState(viewHolder: BaseMaterialFragment.BaseFragmentViewHolder?, savedInstance: Bundle?) {
    }

    /**
     * Nothing is saved, in line with the empty restore above.
     */
    override fun onSaveInstanceState(fragmentViewHolder: BaseMaterialFragment.BaseFragmentViewHolder?, outState: Bundle?) {
    }

    override fun onClick(v: View?) {
        // Only the back button is registered here, and a null view would throw on the !!.
        if (v!!.id == R.id.btn_back) {
            // Pops the back stack through the base class's helper, using this fragment's manager.
            BaseMaterialFragment.popBackStack(fragmentManager)
        }
    }



}
