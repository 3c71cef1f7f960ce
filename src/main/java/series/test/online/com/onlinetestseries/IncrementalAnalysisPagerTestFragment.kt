/*
 * Runs an incremental-analysis exercise for one test. It fetches the test's question data over an
 * HTTP POST and shows the questions one per page in a ViewPager. For each question the user picks
 * a silly or conceptual mistake type and a reason from a dialog. These tags live in
 * sillyConceptualJsonArray, whose entry i belongs to page i, and the pager adapter shows one page
 * beyond the tagged ones, so pages open one at a time as questions are tagged. Saving posts the
 * tags with a recomputed score, then opens IncrementalTestCompleteFragment when every question is
 * tagged, or pops the back stack otherwise.
 */
package series.test.online.com.onlinetestseries

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.gson.GsonBuilder

import kotlin.jvm.internal.Ref
import kotlin.math.abs

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import series.test.online.com.onlinetestseries.model.QuestionData
import series.test.online.com.onlinetestseries.model.incrementaltestmodel.IncrementalSaveTestModel
import series.test.online.com.onlinetestseries.parser.TestOverviewParser
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.OnlineTestLog
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

/**
 * The fragment is the Volley listener for the load request, the click listener for every button in
 * its layout, and the question-change listener handed to each page fragment.
 */
class IncrementalAnalysisPagerTestFragment : BaseTabsViewPageFragment(), Response.Listener<String>, Response.ErrorListener, IncrementalAnalysisQnsAnsFragment.OnQuestionChangeListener, View.OnClickListener {

    /**
     * Question ids in page order: page i shows questiondataHashmap[keyList[i]]. It is set to an
     * empty list when the view is created and replaced when question data arrives, so the adapter
     * and click code can read it before the response.
     */
    lateinit var keyList: MutableList<String>
    lateinit var testId: String
    lateinit var packageId: String
    lateinit var type: String
    var mContext: FragmentActivity? = null
    lateinit var testName: String
    lateinit var originalMarks: String
    /**
     * Stays empty unless the arguments carry "resume_id"; it is only forwarded to the completion
     * screen.
     */
    var resumeId: String = ""
    var packageName: String? = ""
    lateinit var maxMarks: String
    var currentQuestinNumber: Int = 0
    /**
     * Tag under which the load request is queued on AppController's request queue.
     */
    var ID_INCREMENTAL_TEST: String = "id_incremental_test"
    /**
     * Tag under which the save request is queued.
     */
    var ID_SAVE_INCREMENTAL_TEST: String = "id_save_incremental_test"
    lateinit var testObj: JSONObject
    lateinit var responseDatObj: JSONObject
    /**
     * Maps question id to parsed question data, in the order returned by
     * CommonUtils.sortByComparator; keyList is built from its keys.
     */
    private var questiondataHashmap = LinkedHashMap<String, QuestionData>()
    /**
     * Comes from indexOf, so it is -1 when user_default_language is not in languages; it is passed
     * to every page fragment.
     */
    var defaultSelectLangPos:Int = 0
    var selectedLang: String = ""
    var paperPrimaryLanguage: String = ""
    var languages = ArrayList<String>()
    /**
     * One object per tagged question with ques_id, mistake_type and an optional mistake_reason;
     * entry i belongs to page i. Its length drives the page count, the Next button, the completion
     * toast and the save status.
     */
    var sillyConceptualJsonArray = JSONArray()
    /**
     * Receives one ques_id/ques_type object for each silly question every time saveData runs.
     */
    var revisionListJsonArray = JSONArray()
    var userInputJSONObject = JSONObject()
    /**
     * Reason options and headings for the two dialogs, read from static_text in the load response;
     * they keep their empty defaults until a load succeeds.
     */
    var sillyReasonJsonArray = JSONArray()
    var conceptualReasonJsonArray = JSONArray()
    var sillyDialogTitle: String = ""
    var conceptualDialogTitle: String = ""
    lateinit var pagerAdapter: SamplePagerAdapter
    /**
     * "1" when every question was tagged at save time, otherwise "0"; the save response handler
     * uses it to choose between the completion screen and leaving.
     */
    var status: String = "0"
    /**
     * Marks added back for silly questions; saveData rebuilds it from zero on every call.
     */
    var incrementalMarks: Float = 0f

    /**
     * Copies the launch arguments into fields. "package_name" is set to "" when it is missing or
     * empty, so setSubTitle later gets a non-null value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTabsDistributeEvenly(true)
        if (arguments != null) {
            if (arguments!!.containsKey("selected_test_name")) {
                setTitle(arguments!!.getString("selected_test_name"))
            }
            testId = arguments!!.getString("test_id", "")
            packageId = arguments!!.getString("package_id", "")
            type = arguments!!.getString("type", "")
            testName = arguments!!.getString("selected_test_name", "")
            // resumeId keeps its "" default when the key is absent.
            if (arguments!!.getString("resume_id") != null)
                resumeId = arguments!!.getString("resume_id", "")
            originalMarks = arguments!!.getString("marks", "")
            maxMarks = arguments!!.getString("max_marks", "")
            if (!TextUtils.isEmpty(arguments!!.getString("package_name"))) {
                packageName = arguments!!.getString("package_name")
            } else {
                packageName = ""
            }
        }


    }

    /**
     * Both attach overloads go through onAttachToContext, so mContext is set whichever one the
     * platform calls.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        onAttachToContext(context)
    }

    @SuppressWarnings("deprecation")
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        onAttachToContext(activity)
    }


    /**
     * The cast throws ClassCastException when the host is not a FragmentActivity; a null context
     * leaves mContext unchanged.
     */
    private fun onAttachToContext(context: Context?) {
        if (context != null) {
            mContext = context as FragmentActivity
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    /**
     * Keeps the counter, the arrows and the mistake tiles in step with the page shown. Page 0
     * disables Previous. The page whose index equals the tag count is the newest, still untagged
     * page, so Next is disabled there. Example: 5 questions with 2 tagged give pages 0 to 2; page
     * 2 shows "3/5" with a grey Next.
     */
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        incrementalFragmentViewHolder.tvSerialNumber.setText("" + (position + 1) + "/" + keyList.size)
        if (position == 0) {
            if (mContext != null) {
                if (incrementalFragmentViewHolder.ivPrevious != null) {
                    incrementalFragmentViewHolder.ivPrevious.setEnabled(false)
                }
                incrementalFragmentViewHolder.ivPrevious.setColorFilter(ContextCompat.getColor(mContext!!.applicationContext, R.color.disable_grey), PorterDuff.Mode.SRC_IN)
            }
        } else if (mContext != null) {
            if (incrementalFragmentViewHolder.ivPrevious != null) {
                incrementalFragmentViewHolder.ivPrevious.setEnabled(true)
            }
            incrementalFragmentViewHolder.ivPrevious.setColorFilter(ContextCompat.getColor(mContext!!.applicationContext, R.color.md_blue_800), PorterDuff.Mode.SRC_IN)
        }

        if (position == sillyConceptualJsonArray.length()) {
            if (mContext != null) {
                if (incrementalFragmentViewHolder.ivNext != null)
                    incrementalFragmentViewHolder.ivNext.setEnabled(false)
                incrementalFragmentViewHolder.ivNext.setColorFilter(ContextCompat.getColor(mContext!!.applicationContext, R.color.disable_grey), PorterDuff.Mode.SRC_IN)
            }
        } else if (mContext != null) {
            if (incrementalFragmentViewHolder.ivNext != null)
                incrementalFragmentViewHolder.ivNext.setEnabled(true)
            incrementalFragmentViewHolder.ivNext.setColorFilter(ContextCompat.getColor(mContext!!.applicationContext, R.color.md_blue_800), PorterDuff.Mode.SRC_IN)
        }
        // A tagged page shows its tile as selected with a check icon; the untagged page clears
        // both tiles.
        if (position < sillyConceptualJsonArray.length() && mContext != null) {
            if (sillyConceptualJsonArray.getJSONObject(position).getString("mistake_type").equals("silly", ignoreCase = true)) {
                incrementalFragmentViewHolder.rlSilly.setSelected(true)
                incrementalFragmentViewHolder.rlConceptual.setSelected(false)
                incrementalFragmentViewHolder.ivSilly.setVisibility(View.VISIBLE)
                incrementalFragmentViewHolder.ivConceptual.setVisibility(View.GONE)
            } else {
                incrementalFragmentViewHolder.rlSilly.setSelected(false)
                incrementalFragmentViewHolder.rlConceptual.setSelected(true)
                incrementalFragmentViewHolder.ivSilly.setVisibility(View.GONE)
                incrementalFragmentViewHolder.ivConceptual.setVisibility(View.VISIBLE)
            }
        } else if (mContext != null) {
            incrementalFragmentViewHolder.rlSilly.setSelected(false)
            incrementalFragmentViewHolder.rlConceptual.setSelected(false)
            incrementalFragmentViewHolder.ivSilly.setVisibility(View.GONE)
            incrementalFragmentViewHolder.ivConceptual.setVisibility(View.GONE)
        }

    }

    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
    }

    /**
     * Handles every button in the layout. data is the current page's question; it falls back to an
     * empty QuestionData only when the pager index is past keyList. Any exception, including a
     * failed !! on a missing map entry, is printed and the click is dropped.
     */
    override fun onClick(p0: View?) {
        try {
            var data = QuestionData()
            if (keyList.size > incrementalFragmentViewHolder.vpIncrementalAnalysisTest.currentItem)
                data = questiondataHashmap[keyList[incrementalFragmentViewHolder.vpIncrementalAnalysisTest.currentItem]]!!


            when (p0!!.getId()) {
                R.id.ivNext -> {
                    if (activity != null) {
                        // Next moves only while the current page is already tagged, that is, its
                        // index is below the tag count, so the user cannot go past the first
                        // untagged question.
                        if (incrementalFragmentViewHolder.vpIncrementalAnalysisTest.currentItem < sillyConceptualJsonArray.length()) {
                            incrementalFragmentViewHolder.setCurrentItem(getNextPossibleItemIndex(+1))
                        } else {
                            if (incrementalFragmentViewHolder.ivNext != null)
                                incrementalFragmentViewHolder.ivNext.setEnabled(false)
                        }
                    }
                }
                R.id.ivPrevious -> {
                    if (activity != null) {
                        if (incrementalFragmentViewHolder.vpIncrementalAnalysisTest.currentItem > 0) {
                            incrementalFragmentViewHolder.setCurrentItem(getNextPossibleItemIndex(-1))
                        } else {
                            if (incrementalFragmentViewHolder.ivPrevious != null)
                                incrementalFragmentViewHolder.ivPrevious.setEnabled(false)
                        }
                    }
                }
                // The tile is marked selected before any reason is chosen; the dialog's Cancel
                // button clears it again.
                R.id.rl_conceptual -> {

                    if (activity != null) {
                        showRadioButtonsDialog("conceptual", conceptualDialogTitle, conceptualReasonJsonArray, data)
                        incrementalFragmentViewHolder.rlSilly.setSelected(false)
                        incrementalFragmentViewHolder.rlConceptual.setSelected(true)
                        incrementalFragmentViewHolder.ivSilly.setVisibility(View.GONE)
                        incrementalFragmentViewHolder.ivConceptual.setVisibility(View.VISIBLE)
                    }
                }
                // Same flow as the conceptual tile, using the silly reasons and heading.
                R.id.rl_silly -> {

                    if (activity != null) {
                        showRadioButtonsDialog("silly", sillyDialogTitle, sillyReasonJsonArray, data)
                        incrementalFragmentViewHolder.rlSilly.setSelected(true)
                        incrementalFragmentViewHolder.rlConceptual.setSelected(false)
                        incrementalFragmentViewHolder.ivSilly.setVisibility(View.VISIBLE)
                        incrementalFragmentViewHolder.ivConceptual.setVisibility(View.GONE)
                    }
                }
                // Retries the load only when a connection is available; otherwise the offline
                // panel stays shown.
                R.id.tvTryAgain -> {
                    if (mContext != null) {
                        if (CommonUtils.isConnectionAvailable(mContext!!)) {
                            incrementalFragmentViewHolder.rlErrorMsg.visibility = View.GONE
                            getIncrementalTestApi()
                        } else {
                            incrementalFragmentViewHolder.rlErrorMsg.visibility = View.VISIBLE
                            incrementalFragmentViewHolder.rlParent.visibility = View.GONE
                            incrementalFragmentViewHolder.tvSave.visibility = View.GONE
                            incrementalFragmentViewHolder.tvErrorMessage.text = getString(R.string.internet_disconnection)
                        }
                    }
                }
                // Logs an analytics event with the stored user name, the test name and the test
                // id, then saves.
                R.id.tv_save_increamental_test -> {
                    if (mContext != null) {
                        val bundle = Bundle()
                        bundle.putString("user_id", OnlineTestPreferences.getString(mContext!!, "username"))
                        bundle.putString("test_name", testName)
                        bundle.putString("test_id", testId)
                        CommonUtils.pushCustomEvent(mContext!!, "test_start_save_and_Next", bundle)
                        saveData()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Builds the save payload from the tags. user_inputs maps each ques_id to its mistake_type.
     * incremental_score is originalMarks plus marks plus negMarks of each silly question. Example:
     * original "40" and two silly questions, each with marks 4 and negMarks 1, give 40 + 10 =
     * "50.00". Locale.US keeps the decimal separator a dot. Tag i is paired with keyList[i], which
     * depends on the index alignment. An originalMarks value that does not parse as a float
     * throws; the exception is printed and no request is sent.
     */
    private fun saveData() {
        val mContext = mContext ?: return
        try {
            showLoadingDialog(mContext, "Loading...")
            val userInputs = JSONObject()
            // recomputed on every save so repeated attempts do not add the marks twice
            incrementalMarks = 0f

            for (i in 0 until sillyConceptualJsonArray.length()) {
                userInputs.put(sillyConceptualJsonArray.getJSONObject(i).getString("ques_id"), sillyConceptualJsonArray.getJSONObject(i).getString("mistake_type"))

                if (sillyConceptualJsonArray.getJSONObject(i).getString("mistake_type").equals("silly", ignoreCase = true)) {
                    val revision = JSONObject()
                    revision.put("ques_id", sillyConceptualJsonArray.getJSONObject(i).getString("ques_id"))
                    revision.put("ques_type", questiondataHashmap.get(keyList.get(i))!!.questionAnalysisStatus)
                    revisionListJsonArray.put(revision)
                    incrementalMarks += questiondataHashmap.get(keyList.get(i))!!.marks.toFloat() + questiondataHashmap.get(keyList.get(i))!!.negMarks.toFloat()
                }
            }
            val jsonObj = Ref.ObjectRef<JSONObject>().apply { element = JSONObject() }
            jsonObj.element.put("incremental_score", String.format(java.util.Locale.US, "%.2f", incrementalMarks + originalMarks.toFloat()))
            jsonObj.element.put("user_inputs", userInputs)

            // Comparing the tag count with the question count decides whether this save completes
            // the exercise.
            status = if (sillyConceptualJsonArray.length() == keyList.size) "1" else "0"

            val request = IncrementalAnalysisSaveRequest(this,
                    jsonObj,
                    Request.Method.POST,
                    WebServiceConstants.SAVE_INCREMENTAL_TEST_API,
                    Response.Listener<String> { response ->
                        Log.e("response save", response)
                        hideLoadingDialog()
                        // The reply is parsed twice: into IncrementalSaveTestModel for the
                        // completion screen, and into a JSONObject for the shared response
                        // validation.
                        val incrementalSaveTestModel = GsonBuilder().create().fromJson(response, IncrementalSaveTestModel::class.java)
                        val responseObj = JSONObject(response)
                        if (mContext != null && !mContext.isFinishing) {
                            if (ValidationUtils.validateVolleyResponse(responseObj, mContext)) {
                                // With every question tagged, this opens the completion screen
                                // with the test identifiers, both mark values and the server help
                                // text, using a fallback string when the help text is empty. A
                                // partial save leaves this screen instead.
                                if (status.equals("1")) {
                                    val completeFragment = IncrementalTestCompleteFragment()
                                    val args = Bundle()
                                    args.putString("selected_test_name", testName)
                                    args.putString("test_id", testId)
                                    args.putString("package_id", packageId)
                                    args.putString("type", type)
                                    args.putString("resume_id", resumeId)
                                    args.putString("marks", originalMarks)
                                    args.putString("max_marks", maxMarks)
                                    args.putString("incremental_marks",incrementalMarks.toString())
                                    if (TextUtils.isEmpty(incrementalSaveTestModel.helpText)) {
                                        args.putString("ques_marks", "Text not availble")
                                    } else {
                                        args.putString("ques_marks", incrementalSaveTestModel.helpText)
                                    }
                                    args.putString("package_name", packageName)
                                    // "from" is forwarded only when the launch arguments contained
                                    // it.
                                    if (arguments!!.containsKey("from"))
                                        args.putString("from", arguments!!.getString("from"))
                                    args.putParcelable("incremental_save_test_model",incrementalSaveTestModel)
                                    completeFragment.setArguments(args)
                                    if (context != null) {
                                        replace(getFragmentManager(), R.id.fragment_container, completeFragment)
                                    }
                                } else {
                                    try {
                                        // An IllegalStateException from popping the back stack is
                                        // ignored.
                                        fragmentManager?.popBackStack();
                                    } catch (e: IllegalStateException) {
                                    }
                                }
                            }
                        }
                    },
                    Response.ErrorListener { error ->
                        Log.e("response error", error.toString())
                        // The error path only dismisses the loading dialog and shows no message.
                        hideLoadingDialog()
                    })
            // Caching is turned off so every save reaches the server.
            request.setShouldCache(false)
            AppController.getInstance().addToRequestQueue(request, ID_SAVE_INCREMENTAL_TEST)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Intercepts back navigation with a save prompt and returns true. The screen is left later,
     * from the dialog's buttons.
     */
    override fun onPopBackStack(): Boolean {
        showSimpleDialog("Save exercise", "Do you want to save exercise?")
        return true
    }


    /**
     * The dialog cannot be cancelled, so the user must choose. Yes runs saveData, which then opens
     * the completion screen or pops. No pops the back stack without saving. Both buttons do
     * nothing if the activity is finishing.
     */
    private fun showSimpleDialog(title: String, message: String) {
        val mContext = mContext ?: return
        AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes",
                        DialogInterface.OnClickListener { di, button ->
                            if (mContext != null && di != null) {
                                if (!mContext.isFinishing) {
                                    saveData()
                                }
                            }
                        })
                .setNegativeButton("No", DialogInterface.OnClickListener { dialog, whichButton ->
                    try {
                        if (mContext != null) {
                            if (!mContext.isFinishing) {
                                if (fragmentManager != null)
                                    fragmentManager?.popBackStack();
                            }
                        }
                    } catch (e: Exception) {
                    }

                })
                .create()
                .show()
    }


    /**
     * Builds the reason picker for one mistake type. There is one radio button per reasonArray
     * entry, and each button's view id is the entry's index, so the checked id is the reason's
     * index. MistakeReasonClickListener handles OK. It receives this fragment, the dialog, the
     * shared selectedOption holder, the reasons, the EditText, the mistake type and the question.
     */
    private fun showRadioButtonsDialog(mistakeType: String, title: String, reasonArray: JSONArray, data: QuestionData) {
        if (mContext == null) return
        val layoutInflater = activity!!.layoutInflater
        val dialogView = layoutInflater.inflate(R.layout.layout_dialog_silly_conceptual_reason, null)
        // A mutable holder shared by the OK and checked-change listeners, so a reason chosen in
        // one is seen by the other; it starts empty.
        val selectedOption = Ref.ObjectRef<String?>().apply { element = "" }

        val dialog = AlertDialog.Builder(mContext!!).create()
        dialog.setCancelable(false)
        val rgReasons = dialogView.findViewById<RadioGroup>(R.id.rg_reasons)
        val tvTitle = dialogView.findViewById<TextView>(R.id.tv_title)
        val etReason = dialogView.findViewById<EditText>(R.id.et_reason)

        val tvCancel = dialogView.findViewById<TextView>(R.id.tv_cancel)
        val tvOk = dialogView.findViewById<TextView>(R.id.tv_ok)
        val radioButton = ArrayList<String>()

        tvTitle.text = title

        // Cancel clears only the tile of this dialog's type and leaves any existing entry in
        // sillyConceptualJsonArray as it was.
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mContext != null && dialog != null) {
                    if (!mContext!!.isFinishing && isAdded) {
                        dialog.cancel()
                        if (mistakeType.equals("silly", ignoreCase = true)) {
                            incrementalFragmentViewHolder.rlSilly.setSelected(false)
                            incrementalFragmentViewHolder.ivSilly.setVisibility(View.GONE)
                        } else {
                            incrementalFragmentViewHolder.rlConceptual.setSelected(false)
                            incrementalFragmentViewHolder.ivConceptual.setVisibility(View.GONE)
                        }
                    }
                }
            }
        })

        tvOk.setOnClickListener(MistakeReasonClickListener(this, dialog, selectedOption, reasonArray, etReason, mistakeType, data))

        for (i in 0 until reasonArray.length()) {
            val rdbtn = this@IncrementalAnalysisPagerTestFragment.layoutInflater.inflate(R.layout.item_radio_button_reasons, null) as RadioButton
            rgReasons.addView(rdbtn)
            try {
                rdbtn.text = reasonArray.getJSONObject(i).getString("text")
                // Because the id equals the index, rgReasons.check(i) below selects the i-th
                // reason.
                rdbtn.id = i
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        // Pre-selects the saved reason when the current page already has a tag of this same type.
        // Example: with options "A", "B", "Other", a saved reason "b" checks option 1, since case
        // is ignored. A saved reason "my own" matches nothing, so option 2 is checked and "my own"
        // is put in the revealed EditText.
        if (incrementalFragmentViewHolder.vpIncrementalAnalysisTest.currentItem < sillyConceptualJsonArray.length()) {
            val obj = sillyConceptualJsonArray.getJSONObject(incrementalFragmentViewHolder.vpIncrementalAnalysisTest.currentItem)
            val mistakeReason = if (obj.has("mistake_reason")) obj.optString("mistake_reason") else ""
            val fieldType = obj.optString("mistake_type")
            if (!TextUtils.isEmpty(mistakeReason) && fieldType == mistakeType) {

                for (i in 0 until reasonArray.length()) {
                    if (mistakeReason.equals(reasonArray.getJSONObject(i).getString("text"), ignoreCase = true)) {
                        rgReasons.check(i)
                        break
                    } else {
                        if (i == reasonArray.length() - 1) {
                            rgReasons.check(i)
                            etReason.visibility = View.VISIBLE
                            etReason.setText(mistakeReason)
                        }
                    }
                    // selectedOption is given the saved reason, so confirming the dialog without
                    // changes still carries that reason.
                    selectedOption.element = mistakeReason
                }
            }
        }

        // Registered after the pre-check, so the check calls above do not reach
        // MistakeReasonCheckedListener.
        rgReasons.setOnCheckedChangeListener(MistakeReasonCheckedListener(dialogView, selectedOption, reasonArray, etReason))

        dialog.setView(dialogView)
        dialog.show()
    }


    /**
     * Records the tag for the current page. JSONArray.put(index, value) replaces the entry when
     * the page was already tagged. On the newest page the index equals the array length, so the
     * entry is appended, which raises the adapter count by one. data!! throws when no question is
     * given. When the tag count reaches the question count, a toast asks the user to save.
     */
    fun addItemInMistakeArray(data: QuestionData?, reasonText: String?, mistakeType: String) {
        val mistakeObject = JSONObject()
        mistakeObject.put("ques_id", data!!.questionId)
        mistakeObject.put("mistake_type", mistakeType)
        if (!TextUtils.isEmpty(reasonText)) {
            mistakeObject.put("mistake_reason", reasonText)
        }
        sillyConceptualJsonArray.put(incrementalFragmentViewHolder.vpIncrementalAnalysisTest.currentItem, mistakeObject)
        if (mContext != null) {
            if (sillyConceptualJsonArray.length() == keyList.size) {
                Toast.makeText(mContext!!, "Incremental exercise has been completed, please click on SAVE to proceed", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The base class uses this holder as fragmentViewHolder, which incrementalFragmentViewHolder
     * casts back.
     */
    override fun createFragmentViewHolder(view: View?): IncrementalAnalysisTestViewHolder {
        return IncrementalAnalysisTestViewHolder(view)
    }

    override fun getFragmentLayout(): Int {
        return R.layout.layout_incremental_test
    }

    /**
     * Wires every button to onClick, then starts the load or shows the offline panel. keyList and
     * the adapter are set after the request is queued. Volley delivers the response later on the
     * main thread, so both exist by the time onResponse runs.
     */
    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)

        incrementalFragmentViewHolder.rlConceptual.setOnClickListener(this)
        incrementalFragmentViewHolder.rlSilly.setOnClickListener(this)
        incrementalFragmentViewHolder.tvSave.setOnClickListener(this)
        incrementalFragmentViewHolder.tvTryAgain.setOnClickListener(this)
        incrementalFragmentViewHolder.ivPrevious.setOnClickListener(this)
        incrementalFragmentViewHolder.ivNext.setOnClickListener(this)
        if (mContext != null && CommonUtils.isConnectionAvailable(mContext!!)) {
            incrementalFragmentViewHolder.rlErrorMsg.visibility = View.GONE
            getIncrementalTestApi()
        } else if (mContext != null) {
            incrementalFragmentViewHolder.rlErrorMsg.visibility = View.VISIBLE
            incrementalFragmentViewHolder.rlParent.visibility = View.GONE
            incrementalFragmentViewHolder.tvSave.visibility = View.GONE
            incrementalFragmentViewHolder.tvErrorMessage.text = getString(R.string.internet_disconnection)
        }
        keyList = ArrayList()
        pagerAdapter = SamplePagerAdapter(childFragmentManager)
        setViewPagerAdapter(pagerAdapter)
        setSubTitle(packageName)

    }

    /**
     * Posts testId, packageId and type built by PostParameters, with this fragment as both
     * listeners. Caching is off so a retry always reaches the server.
     */
    private fun getIncrementalTestApi() {
        val mContext = mContext
        if (mContext == null) return
        showLoadingDialog(mContext, "Loading...")
        val request = object : StringRequest(Request.Method.POST, WebServiceConstants.GET_INCREMENTAL_TEST_API, this, this) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                return PostParameters.makeGetIncrementalTestParams(mContext, testId, packageId, type)
            }
        }
        request.setShouldCache(false)
        AppController.getInstance().addToRequestQueue(request, ID_INCREMENTAL_TEST)
    }


    override fun onQuestionChange(questionNumber: Int) {

    }

    override fun onSaveInstanceState(fragmentViewHolder: BaseMaterialFragment.BaseFragmentViewHolder?, outState: Bundle?) {

    }

    protected override fun onRestoreInstanceState(viewHolder: BaseMaterialFragment.BaseFragmentViewHolder?, savedInstance: Bundle?) {

    }

    protected override fun isShowOverFlowMenu(): Boolean {
        return false
    }

    /**
     * Stores an error report on the question's data and refreshes the pages; an id that is not in
     * the map throws on the !!.
     */
    override fun onErrorReport(questionId: String, pageType: String, messageErrorReport: String, imageUrlErrorReport: String) {

        var data = questiondataHashmap[questionId]
        data!!.pageType = pageType
        data.msgErrorReport = messageErrorReport
        data.imageErrorReport = imageUrlErrorReport
        questiondataHashmap[questionId] = data
        pagerAdapter.notifyDataSetChanged()
    }


    /**
     * Handles the load reply, and does nothing while detached. A "success" status with a non-empty
     * "error" shows the error panel with the server's text. "success" without an error shows the
     * content and calls setApiData. Any other status opens the status dialog. Whenever mContext is
     * set, the adapter is notified at the end in every case, even after a parse failure.
     */
    override fun onResponse(response: String?) {
        if (mContext == null) return

        Log.e("REsponse", response)
        hideLoadingDialog()
        if (response == null) return
        OnlineTestLog.d(String.format(" Response handled: (%s)", response.toString()))
        try {
            val jResponse = JSONObject(response)
            if (mContext != null && !mContext!!.isFinishing && isAdded) {
                if (ValidationUtils.validateVolleyResponse(jResponse, mContext!!)) {
                    if (jResponse.optString("status").equals("success", ignoreCase = true)) {
                        if (jResponse.has("error") && jResponse.optString("error").length > 0) {
                            incrementalFragmentViewHolder.rlParent.visibility = View.GONE
                            incrementalFragmentViewHolder.tvSave.visibility = View.GONE
                            incrementalFragmentViewHolder.rlErrorMsg.visibility = View.VISIBLE
                            incrementalFragmentViewHolder.tvErrorMessage.setText(jResponse.optString("error"))
                        } else {
                            incrementalFragmentViewHolder.rlParent.visibility = View.VISIBLE
                            incrementalFragmentViewHolder.rlErrorMsg.visibility = View.GONE
                            incrementalFragmentViewHolder.tvSave.visibility = View.VISIBLE
                            responseDatObj = jResponse
                            setApiData(jResponse)
                        }

                    } else {
                        CommonUtils.showStatusMessageDialog(jResponse.optString("status"), "", mContext!!, true)

                    }
                }
            }

        } catch (jsone: JSONException) {
            jsone.printStackTrace()

        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (mContext != null) {
            pagerAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Returns the page type of the question at that index, or "" when the index, the map entry or
     * the value is missing, because every failure is caught.
     */
    fun getCurrentPageType(currentQuestinNumber: Int): String {
        try {
            return questiondataHashmap[keyList.get(currentQuestinNumber)]!!.pageType!!
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

    }

    /**
     * Same lookup as getCurrentPageType, for the stored error-report message.
     */
    fun getCurrentMessgae(currentQuestinNumber: Int): String {
        try {
            return questiondataHashmap[keyList.get(currentQuestinNumber)]!!.msgErrorReport!!
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

    }

    /**
     * Does nothing unless the reply has a "test" object. Dialog texts are read first with
     * getJSONObject, so a missing static_text key throws and skips the rest of the method through
     * the outer catch. Then it reads the languages and the default language, the questions and the
     * seed tags, and finally positions the pager on the newest page.
     */
    private fun setApiData(responseObj: JSONObject) {
        try {
            if (responseObj.optJSONObject("test") != null) {
                testObj = responseObj.optJSONObject("test")
                sillyReasonJsonArray = responseObj.optJSONObject("static_text").getJSONObject("silly_mistake").getJSONArray("option")
                sillyDialogTitle = responseObj.optJSONObject("static_text").getJSONObject("silly_mistake").getString("heading")
                conceptualReasonJsonArray = responseObj.optJSONObject("static_text").getJSONObject("conceptual_mistake").getJSONArray("option")
                conceptualDialogTitle = responseObj.optJSONObject("static_text").getJSONObject("conceptual_mistake").getString("heading")
                /*Getting Language and Language Selection*/
                languages = ArrayList()
                val languageArray = testObj.optJSONArray("language") ?: JSONArray()
                for (i in 0 until languageArray.length()) {
                    val language = languageArray.getString(i)
                    languages.add(language)
                }
                selectedLang = testObj.optString("user_default_language", "")
                paperPrimaryLanguage = testObj.optString("primary_paper_language");
                defaultSelectLangPos = languages.indexOf(selectedLang)

                val questionDataObj = testObj.optJSONObject("question_data")
                // The map and keyList are replaced only when question_data is non-empty; otherwise
                // earlier values remain.
                if (questionDataObj != null && questionDataObj.length() > 0) {
                    questiondataHashmap = TestOverviewParser.getParsedQuestionsData(questionDataObj)
                    questiondataHashmap = CommonUtils.sortByComparator(questiondataHashmap)
                    keyList = ArrayList(questiondataHashmap.keys)
                }

                if (questiondataHashmap != null) {
                    if (keyList.size > 0) {
                        broadcastIntent()
                    }
                }


                // On the first load only, seeds the tags from values saved earlier on the server,
                // in page order. It stops at the first question without a mistakeType, so the
                // array stays a gap-free prefix that matches page indices. Example: types silly,
                // conceptual, empty, silly give two entries and pages 0 to 2. A later load does
                // not append the same entries again.
                if (isFirstTime) {
                    for (i in 0 until keyList.size) {

                        val data = questiondataHashmap.get(keyList.get(i))!!
                        if (TextUtils.isEmpty(data.mistakeType)) {
                            break
                        }
                        val mistakeObject = JSONObject()
                        mistakeObject.put("ques_id", data.questionId)
                        mistakeObject.put("mistake_type", data.mistakeType)
                        if (!TextUtils.isEmpty(data.mistakeReason)) {
                            mistakeObject.put("mistake_reason", data.mistakeReason)
                        }
                        sillyConceptualJsonArray.put(mistakeObject)
                    }
                    isFirstTime = false
                }
                try {
                    // count - 1 is the last page index. It is below the tag count only when every
                    // question is tagged, and then that page's tag is shown; otherwise the last
                    // page is the untagged one and the tiles are cleared.
                    if (pagerAdapter.count - 1 < sillyConceptualJsonArray.length() && mContext != null) {

                        if (sillyConceptualJsonArray.getJSONObject(pagerAdapter.count - 1).getString("mistake_type").equals("silly", ignoreCase = true)) {
                            incrementalFragmentViewHolder.rlSilly.setSelected(true)
                            incrementalFragmentViewHolder.rlConceptual.setSelected(false)
                            incrementalFragmentViewHolder.ivSilly.setVisibility(View.VISIBLE)
                            incrementalFragmentViewHolder.ivConceptual.setVisibility(View.GONE)
                        } else {
                            incrementalFragmentViewHolder.rlSilly.setSelected(false)
                            incrementalFragmentViewHolder.rlConceptual.setSelected(true)
                            incrementalFragmentViewHolder.ivSilly.setVisibility(View.GONE)
                            incrementalFragmentViewHolder.ivConceptual.setVisibility(View.VISIBLE)
                        }
                    } else if (mContext != null) {
                        incrementalFragmentViewHolder.rlSilly.setSelected(false)
                        incrementalFragmentViewHolder.rlConceptual.setSelected(false)
                        incrementalFragmentViewHolder.ivSilly.setVisibility(View.GONE)
                        incrementalFragmentViewHolder.ivConceptual.setVisibility(View.GONE)
                    }

                    // Same rule as onPageSelected: Next is disabled when the last page is the
                    // untagged page.
                    if ((pagerAdapter.count - 1) == sillyConceptualJsonArray.length()) {
                        if (mContext != null) {
                            if (incrementalFragmentViewHolder.ivNext != null) {
                                incrementalFragmentViewHolder.ivNext.setEnabled(false)
                            }
                            incrementalFragmentViewHolder.ivNext.setColorFilter(ContextCompat.getColor(mContext!!.applicationContext, R.color.disable_grey), PorterDuff.Mode.SRC_IN)
                        }
                    } else if (mContext != null) {
                        if (incrementalFragmentViewHolder.ivNext != null)
                            incrementalFragmentViewHolder.ivNext.setEnabled(true)
                        incrementalFragmentViewHolder.ivNext.setColorFilter(ContextCompat.getColor(mContext!!.applicationContext, R.color.md_blue_800), PorterDuff.Mode.SRC_IN)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The counter shows the last page number because the pager is moved there below.
                incrementalFragmentViewHolder.tvSerialNumber.setText("" + pagerAdapter.count + "/" + keyList.size)
                // With no questions, the tiles and the pager are hidden and the message is shown;
                // SAVE stays visible from onResponse.
                if (keyList.size.equals(0)) {
                    incrementalFragmentViewHolder.llSillyConceptualContainer.visibility = View.GONE
                    incrementalFragmentViewHolder.tvNoQuestion.visibility = View.VISIBLE
                    incrementalFragmentViewHolder.tvNoQuestion.setText("There is no increase in your score over original score, Please click SAVE to proceed")
                    incrementalFragmentViewHolder.vpIncrementalAnalysisTest.visibility = View.INVISIBLE
                } else {
                    incrementalFragmentViewHolder.llSillyConceptualContainer.visibility = View.VISIBLE
                    incrementalFragmentViewHolder.tvNoQuestion.visibility = View.GONE
                    incrementalFragmentViewHolder.vpIncrementalAnalysisTest.visibility = View.VISIBLE
                }
                pagerAdapter.notifyDataSetChanged()
                // Passing count, one past the last index, lands on the last page because ViewPager
                // clamps an out-of-range item to count - 1.
                incrementalFragmentViewHolder.vpIncrementalAnalysisTest.setCurrentItem(pagerAdapter.count)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sends an implicit broadcast with a fixed action. FLAG_INCLUDE_STOPPED_PACKAGES lets it reach
     * receivers in apps that are in the stopped state. mContext!! throws if the fragment is
     * detached.
     */
    fun broadcastIntent() {
        val intent = Intent()
        intent.action = "me.proft.sendbroadcast"
        intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        mContext!!.sendBroadcast(intent)
    }


    /**
     * When no connection is available, shows the offline panel and returns. Otherwise the error
     * goes to VolleyResponseErrorHandler, unless the activity is finishing.
     */
    override fun onErrorResponse(error: VolleyError?) {
        Log.e("error", error.toString())
        hideLoadingDialog()
        if (mContext != null && !CommonUtils.isConnectionAvailable(mContext!!)) {
            if (!mContext!!.isFinishing && isAdded) {
                incrementalFragmentViewHolder.rlErrorMsg.visibility = View.VISIBLE
                incrementalFragmentViewHolder.rlParent.visibility = View.GONE
                incrementalFragmentViewHolder.tvSave.visibility = View.GONE
                incrementalFragmentViewHolder.tvErrorMessage.text = getString(R.string.internet_disconnection)
                return
            }

        }

        if (mContext != null) {

            if (mContext!!.isFinishing) return

            VolleyResponseErrorHandler(mContext!!).handleError(error)
        }
    }

    /**
     * Typed access to the holder created in createFragmentViewHolder.
     */
    val incrementalFragmentViewHolder: IncrementalAnalysisTestViewHolder
        get() = fragmentViewHolder as IncrementalAnalysisTestViewHolder

    /**
     * Adds change to the current index and takes it modulo the page count, with negative results
     * clamped to 0. Example: index 1, +1, count 4 gives 2; index 0, -1 gives 0. When every
     * question is tagged, the count equals the tag count, so Next from the last page n-1 gives n %
     * n = 0, which is the first page.
     */
    private fun getNextPossibleItemIndex(change: Int): Int {
        val currentItemIndex = incrementalFragmentViewHolder.vpIncrementalAnalysisTest.currentItem
        val adapter = incrementalFragmentViewHolder.vpIncrementalAnalysisTest.adapter
        val count = adapter!!.count
        val newItemIndex = currentItemIndex + change
        return if (newItemIndex < 0) 0 else abs(newItemIndex % count)
    }

    /**
     * Looks up every view once at creation; the pager and tab ids are also passed to
     * BaseTabsViewPagerFragmentVH.
     */
    inner class IncrementalAnalysisTestViewHolder constructor(view: View?) : BaseTabsViewPagerFragmentVH(view, R.id.vp_incremental_analysis_test, R.id.sliding_tabs) {
        internal var flQnsAnsContainer: FrameLayout
        internal var vpIncrementalAnalysisTest: ViewPager
        var tvSave: TextView
        var rlErrorMsg: RelativeLayout
        var tvTryAgain: TextView
        var tvSerialNumber: TextView
        var tvErrorMessage: TextView
        var rlParent: RelativeLayout
        var tvSilly: TextView
        var tvConceptual: TextView
        var rlSilly: RelativeLayout
        var rlConceptual: RelativeLayout
        var ivPrevious: ImageView
        var ivNext: ImageView
        var ivSilly: ImageView
        var ivConceptual: ImageView
        var llSillyConceptualContainer: LinearLayout
        var tvNoQuestion: TextView

        init {
            flQnsAnsContainer = getViewById(R.id.fl_qns_ans_container) as FrameLayout
            vpIncrementalAnalysisTest = getViewById(R.id.vp_incremental_analysis_test) as ViewPager
            tvSave = getViewById(R.id.tv_save_increamental_test) as TextView
            rlErrorMsg = getViewById(R.id.rlErrorMsg) as RelativeLayout
            tvTryAgain = getViewById(R.id.tvTryAgain) as TextView
            tvSerialNumber = getViewById(R.id.tv_serial_number) as TextView
            tvErrorMessage = getViewById(R.id.tvErrorMessage) as TextView
            rlParent = getViewById(R.id.rl_parent) as RelativeLayout
            tvSilly = getViewById(R.id.tv_silly) as TextView
            tvConceptual = getViewById(R.id.tv_conceptual) as TextView
            rlSilly = getViewById(R.id.rl_silly) as RelativeLayout
            rlConceptual = getViewById(R.id.rl_conceptual) as RelativeLayout
            ivPrevious = getViewById(R.id.ivPrevious) as ImageView
            ivNext = getViewById(R.id.ivNext) as ImageView
            ivSilly = getViewById(R.id.iv_silly) as ImageView
            ivConceptual = getViewById(R.id.iv_conceptual) as ImageView
            llSillyConceptualContainer = getViewById(R.id.ll_silky_conceptual) as LinearLayout
            tvNoQuestion = getViewById(R.id.tv_no_question) as TextView
        }
    }

    /**
     * Cleared after the first seeding in setApiData.
     */
    var isFirstTime = true

    /**
     * Supplies one IncrementalAnalysisQnsAnsFragment per visible page; the number of pages follows
     * the tag count through getCount.
     */
    inner class SamplePagerAdapter(fm: FragmentManager) : BaseTabsViewPagerAdapter(fm) {
        override fun getFragment(i: Int): BaseMaterialFragment {
                val incrementalAnalysisQnsAnsFragment = IncrementalAnalysisQnsAnsFragment()
                try {
                    // An index outside keyList returns a page fragment with no arguments.
                    if (i in 0 until keyList.size) {
                        var data = questiondataHashmap[keyList[i]]
                        val args = Bundle()
                        args.putSerializable("question", data)
                        args.putInt("default_lang",defaultSelectLangPos)
                        args.putString("paper_primery_lang",paperPrimaryLanguage)
                        /*Send Language to next fragment*/
                        args.putStringArrayList("languages",languages)
                        args.putString("test_id", testId)
                        args.putString("package_id", packageId)

                        args.putInt("question_number", i)
                        // Each page reports question changes back to this fragment.
                        incrementalAnalysisQnsAnsFragment.setQuestionChangeListener(this@IncrementalAnalysisPagerTestFragment)
                        incrementalAnalysisQnsAnsFragment.setArguments(args)
                    }
                } catch (e: ArrayIndexOutOfBoundsException) {
                    e.printStackTrace()
                }

                return incrementalAnalysisQnsAnsFragment

        }

        /**
         * One more page than the tag count until every question is tagged, then exactly the tag
         * count. Example: 5 questions with 0 tags give 1 page, 3 tags give 4 pages, and 5 tags
         * give 5 pages.
         */
        override fun getCount(): Int {
            if (sillyConceptualJsonArray.length() < keyList.size) {
                return sillyConceptualJsonArray.length() + 1
            } else {
                return sillyConceptualJsonArray.length()
            }
        }

        /**
         * Returns the same fixed string for every page.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return "sdsdsd"
        }
    }
}
