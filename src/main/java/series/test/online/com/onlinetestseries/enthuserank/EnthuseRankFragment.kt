/*
 * Shows a student's rank results for one or more packages. When the view is created it checks
 * connectivity and posts a rank request through Volley, with this fragment acting as both the
 * success and the error listener. A successful response is read twice: once by Gson into RankData
 * and ReportText objects, and once kept as a raw JSONObject, and setData uses both. With several
 * packages, a spinner headed by a Select Package prompt picks which RankData to show; with one
 * package it is shown at once. The companion packageId preselects a package, testId moves the
 * matching result to the top, and offline failures show an error panel whose Try Again link
 * repeats the request.
 */
package series.test.online.com.onlinetestseries.enthuserank

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson

import java.util.ArrayList
import java.util.Collections

import org.json.JSONObject

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.OnlineTestLog
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.utils.fabmenu.FloatingActionButton
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class EnthuseRankFragment : BaseMaterialFragment(),
        View.OnClickListener,
        Response.Listener<String>,
        Response.ErrorListener, AdapterView.OnItemSelectedListener {

    /**
     * Host activity, set on attach and cleared on detach. Callbacks check it for null and
     * isFinishing before touching views, so a response arriving after detach skips that UI work.
     */
    private var mContext: FragmentActivity? = null
    lateinit var adapter: EnthusResultAdapter
    internal lateinit var inflater : LayoutInflater
    /**
     * Assigned only in a successful onResponse. setData reads it without a check, so setData must
     * not run before that assignment.
     */
    lateinit var reportText: ReportText
    /**
     * Read from the arguments. When it is null, setData leaves the result order as the server sent
     * it.
     */
    var testId: String? = null
    /**
     * The parsed response is kept so that setData can read data.rank_data[pos].result as a raw
     * JSONArray next to the Gson list.
     */
    var responseObject = JSONObject()

    /**
     * Kept in server order. With the prompt present, spinner position p maps to index p - 1; with
     * a single package there is no prompt, and any position maps to index 0.
     */
    var enthuseRankList = ArrayList<RankData>()
    /**
     * Tag under which the request is queued in AppController's request queue.
     */
    val ID_ENTHUSRANK = "enthusrank"
    /**
     * Spinner labels: the Select Package prompt first when there is more than one package, then
     * the package names.
     */
    var eduBoardSpinnerArray = ArrayList<String>()
    /**
     * Stored as the spinner's tag when the view holder is created.
     */
    private val EDU_BAORD_SPINNER = 1

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the loading dialog so it does not outlive the fragment while a request is
        // still running.
        hideLoadingDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inflater = requireActivity().baseContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val args = arguments
        if (args != null) {
            // packageId lives in the companion object, so all instances share it, and it keeps its
            // last value when the arguments lack the key.
            if (args.containsKey("packageId")) {
                packageId = args.getString("packageId")
            }
            if (args.containsKey("testId")) {
                testId = args.getString("testId")
            }
        }

    }


    override fun onNothingSelected(adapterView: AdapterView<*>?) {

    }

    /**
     * Maps a spinner position to a RankData and shows it, or shows the select-package hint for the
     * prompt row.
     */
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, pos: Int, id: Long) {

        if (enthuseRankList.size == 1){
            setData(enthuseRankList[0],0)

        }else if(pos == 0 && packageId != null) {
            var i =0
            for (data in enthuseRankList) {
                if (data.id != null) {
                    if (data.id == packageId) {
                        val spinner1 = requireView().findViewById<Spinner>(R.id.educationBoardSpinner)
                        // The + 1 skips the prompt row. Changing the selection makes the spinner
                        // report the new row back through onItemSelected, which then takes the pos
                        // > 0 branch.
                        spinner1.setSelection(i+1)
                        setData(enthuseRankList[i],i)

                    }
                }
                i++
            }
        } else if (pos > 0) {
            // For example, pos 2 shows enthuseRankList[1], because row 0 is the prompt.
            setData(enthuseRankList[pos - 1],pos - 1)

        }else {
            // Prompt row with no packageId: hide the results, student info and not-eligible panel,
            // and show the hint.
            val tvSelectPkg = requireView().findViewById<TextView>(R.id.tvSelectPackage)
            tvSelectPkg.visibility = View.VISIBLE
            val rventhusRank = requireView().findViewById<RecyclerView>(R.id.rvEnthuseRank)
            rventhusRank.visibility = View.GONE
            val llStudentInfo = requireView().findViewById<LinearLayout>(R.id.llStudentInfo)
            llStudentInfo.visibility = View.GONE
            val relNotEligible = requireView().findViewById<RelativeLayout>(R.id.rlNotEligible)
            relNotEligible.visibility = View.GONE
        }



    }

    /**
     * Shows the loading dialog and posts the request. Volley delivers the reply on the main thread
     * to onResponse or onErrorResponse.
     */
    private  fun makeEnthusRankAPICall() {
        try {
            if (mContext != null) {
                showLoadingDialog(mContext!!, "Loading...")
            }
            val stringRequest: StringRequest = object : StringRequest(
                    Request.Method.POST, WebServiceConstants.ENTHUS_RANK,
                    this,
                    this) {
                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String> {
                    // The POST form body comes from the dashboard parameters built for the host
                    // activity.
                    return PostParameters.setDashboardParams(mContext)
                }
            }
            // Caching is off, so every call, including Try Again, reaches the server.
            stringRequest.setShouldCache(false)
            AppController.getInstance().addToRequestQueue(stringRequest, ID_ENTHUSRANK)
        } catch (e: Exception) {
            // Exceptions while building or queuing the request are printed and not rethrown.
            println(e.toString())
        }
    }

    override fun onErrorResponse(error: VolleyError) {
        hideLoadingDialog()
        // When the device is offline, the error panel with the disconnection text replaces both
        // the eligible and the not-eligible layouts, and the method returns early. Other failures,
        // or an offline failure once the host has gone, go to VolleyResponseErrorHandler.
        if (mContext != null && !mContext!!.isFinishing) {
            if (!CommonUtils.isConnectionAvailable(mContext!!)) {
                val fragmentViewHolder = fragmentViewHolder
                title = "DIGITAL CLASSES TEST RANK "
                fragmentViewHolder.rlErrorMsg.visibility = View.VISIBLE
                fragmentViewHolder.tvErrorMessage.text = getString(R.string.internet_disconnection)
                fragmentViewHolder.rlEligible.visibility = View.GONE
                fragmentViewHolder.rlNotEligible.visibility = View.GONE
                return
            }
        }
        if (mContext != null) {
            VolleyResponseErrorHandler(mContext!!).handleError(error)
        }
    }

    /**
     * Routes the reply to one of three outcomes: the eligible layout with the package spinner, the
     * not-eligible panel with the server's msg, or no change for an empty body.
     */
    override fun onResponse(response: String?) {
        hideLoadingDialog()
        val respo = String.format("Digital Classes Rank of Examplecorp: (%s)", response)
        OnlineTestLog.e(respo)
        try {
            // A null or empty body only dismisses the dialog.
            if (!TextUtils.isEmpty(response)) {
                responseObject = JSONObject(response)
                if (mContext != null && !mContext!!.isFinishing) {
                    // If validation fails, the else branch below shows msg, if present, in the
                    // not-eligible panel.
                    if (ValidationUtils.validateVolleyResponse(responseObject, mContext!!)) {
                        // Only a status of success, in any letter case, leads to the eligible
                        // layout.
                        if (responseObject.has("status") && responseObject.optString("status").equals("success", ignoreCase = true)) {
                            requireView().findViewById<RelativeLayout>(R.id.rlNotEligible).visibility = View.GONE
                            requireView().findViewById<RelativeLayout>(R.id.rlEligible).visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.llSpinner).visibility = View.VISIBLE


                            // The same string is parsed again by Gson. The casts fail on null
                            // fields, and any exception falls to the final catch, which only
                            // prints it.
                            val enthusData = Gson().fromJson(response, EnthusBaseModel::class.java)
                            val data = enthusData.data as EnthusData
                            enthuseRankList = data.rankData as ArrayList<RankData>
                            reportText = data.reportText as ReportText
                            // The title comes from reportText.title and falls back to the fixed
                            // heading when that is null.
                            if (this::reportText.isInitialized){
                                if (reportText.title != null)
                                {
                                    title = reportText.title!!

                                }else
                                    title ="DIGITAL CLASSES TEST RANK "
                            }else
                                title ="DIGITAL CLASSES TEST RANK "


                            if (enthuseRankList != null) {
                                eduBoardSpinnerArray.clear()
                                // With more than one package, the results stay hidden until a
                                // package is chosen, and the prompt becomes spinner row 0.
                                if(enthuseRankList.size > 1){
                                    val tvSelectPkg = requireView().findViewById<TextView>(R.id.tvSelectPackage)
                                    tvSelectPkg.visibility = View.VISIBLE
                                    val rventhusRank = requireView().findViewById<RecyclerView>(R.id.rvEnthuseRank)
                                    rventhusRank.visibility = View.GONE
                                    val llStudentInfo = requireView().findViewById<LinearLayout>(R.id.llStudentInfo)
                                    llStudentInfo.visibility = View.GONE
                                    eduBoardSpinnerArray.add("Select Package")

                                }else{
                                    // A single package is shown directly, without a prompt row.
                                    setData(enthuseRankList[0], 0)


                                }

                                // eduBoardSpinnerArray is cleared before it is filled, so a second
                                // successful response, for example after Try Again, replaces the
                                // prompt and names. A package with a null name is skipped, which moves
                                // the spinner-to-list index mapping for every later package.
                                for (data in enthuseRankList) {
                                    if (data.packageName != null)
                                        eduBoardSpinnerArray.add(data.packageName!!)
                                }



                                val textView = inflater.inflate(R.layout.layout_enthusrank_textview, null) as TextView
                                CommonUtils.setMandateFieldsTextProfilePreText(
                                        "Select Package",
                                        mContext, textView)
                                val eduBoardSpinnerAdapter: ArrayAdapter<*>?

                                if (mContext != null && !mContext!!.isFinishing) {
                                    // Setting the adapter makes the spinner report its initial row
                                    // 0 through onItemSelected. That is how the packageId
                                    // preselect, or the hint, runs after a multi-package response.
                                    eduBoardSpinnerAdapter = ArrayAdapter<String>(mContext!!, R.layout.list_item_enthusrank_spinner, eduBoardSpinnerArray)
                                    eduBoardSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                    fragmentViewHolder.educationBoardSpinner.adapter = eduBoardSpinnerAdapter
                                    fragmentViewHolder.educationBoardSpinner.onItemSelectedListener = this
                                }
                            }
                        }else
                        {
                            // A non-success status with a msg shows that text in the not-eligible
                            // panel and hides the spinner row and the student info.
                            if (responseObject.has("msg")) {
                                title ="DIGITAL CLASSES TEST RANK "
                                requireView().findViewById<RelativeLayout>(R.id.rlNotEligible).visibility = View.VISIBLE
                                requireView().findViewById<RelativeLayout>(R.id.rlEligible).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.llSpinner).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.llStudentInfo).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.tvNotEligible).text = responseObject.optString("msg")
                            }

                            val textView = inflater.inflate(R.layout.layout_enthusrank_textview, null) as TextView
                            CommonUtils.setMandateFieldsTextProfilePreText(
                                    "Select Package",
                                    mContext, textView
                            )
                            // The spinner is rebound to whatever eduBoardSpinnerArray holds now:
                            // nothing on a first response, or the labels from an earlier
                            // successful response.
                            val eduBoardSpinnerAdapter = ArrayAdapter<String>(mContext!!, R.layout.list_item_enthusrank_spinner, eduBoardSpinnerArray)
                            eduBoardSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            requireView().findViewById<Spinner>(R.id.educationBoardSpinner)!!.adapter = eduBoardSpinnerAdapter
                            requireView().findViewById<Spinner>(R.id.educationBoardSpinner)!!.onItemSelectedListener = this

                        }
                    } else {
                        // Validation failed. Only a reply that carries msg changes the screen.
                        if (responseObject.has("msg")) {
                            title ="DIGITAL CLASSES TEST RANK "
                            requireView().findViewById<RelativeLayout>(R.id.rlNotEligible).visibility = View.VISIBLE
                            requireView().findViewById<RelativeLayout>(R.id.rlEligible).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.llSpinner).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.llStudentInfo).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tvNotEligible).text = responseObject.optString("msg")
                        }

                    }
                }
            }
        } catch (e: Exception) {
            // A parse or cast failure is printed, and the screen keeps its previous state.
            e.printStackTrace()
        }
    }

    /**
     * Fills the student info and the result list for one package. pos must index both
     * enthuseRankList and the raw data.rank_data array, because the adapter receives the matching
     * raw result JSONArray.
     */
    private fun setData(rankData: RankData, pos: Int) {
        requireView().findViewById<TextView>(R.id.tvSelectPackage).visibility = View.GONE
        // An exact, case-sensitive "no" shows the not-eligible panel. If the report text has no
        // message for this case, the panel keeps its previous text.
        if (rankData.anyTestAttempted == "no") {
            requireView().findViewById<RecyclerView>(R.id.rvEnthuseRank).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llStudentInfo).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rlNotEligible).visibility = View.VISIBLE

            if (reportText.noAnyAttemptTestInSelectedPkgMsg != null) {
                requireView().findViewById<TextView>(R.id.tvNotEligible).text = reportText.noAnyAttemptTestInSelectedPkgMsg
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlNotEligible).visibility = View.GONE
            val result = rankData!!.result as ArrayList<Result>
            // Example: results R0, R1, R2 where R2 is the first whose testIds contain testId. The
            // swap of indexes 2 and 0 gives R2, R1, R0. The swap changes the list inside rankData,
            // so a later call finds the match at 0 and swaps it with itself.
            if (testId != null) {
                var i = 0

                // Move the first result that contains the current test to the top
                for (result1 in result) {

                    if (checkTestAvail(result1.testIds, testId)) {
                        Collections.swap(result, i, 0)
                        break

                    }
                    i++
                }
            }

            requireView().findViewById<RecyclerView>(R.id.rvEnthuseRank).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llStudentInfo).visibility = View.VISIBLE
            // Headings come from reportText and values from rankData. Each is set only when it is
            // non-null, so a null leaves the layout's text or the previous package's value in
            // place.
            if (reportText.headLable1 != null) {
                requireView().findViewById<TextView>(R.id.tvAllenFormNo).text = reportText.headLable1
            }
            if (rankData!!.applicationNo != null) {
                requireView().findViewById<TextView>(R.id.tvAllenFormNoValue).text = rankData.applicationNo
            }
            if (reportText.headLable2!= null){
                requireView().findViewById<TextView>(R.id.tvStudentName).text = reportText.headLable2

            }
            if (rankData!!.studentNm!= null){
                requireView().findViewById<TextView>(R.id.tvStudentNameValue).text = rankData.studentNm
            }
            if (reportText.headLable3!= null){
                requireView().findViewById<TextView>(R.id.tvCourse).text = reportText.headLable3
            }
            if (rankData!!.packageName!= null){
                requireView().findViewById<TextView>(R.id.tvCourseValue).text = rankData.packageName
            }
            if (reportText.headLable4!= null){
                requireView().findViewById<TextView>(R.id.tvStream).text = reportText.headLable4
            }
            if (rankData!!.stream != null){
                requireView().findViewById<TextView>(R.id.tvStreamValue).text = rankData.stream
            }
            if (reportText.headLable5!= null){
                requireView().findViewById<TextView>(R.id.tvBatch).text = reportText.headLable5
            }
            if (rankData!!.batch!= null){
                requireView().findViewById<TextView>(R.id.tvBatchValue).text = rankData.batch
            }

            val rec = requireView().findViewById<RecyclerView>(R.id.rvEnthuseRank)
            rec!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            if (mContext != null) {
                if (!mContext!!.isFinishing) {
                    val subjectList = rankData!!.subject
                    // getJSONObject and getJSONArray throw JSONException if a key is missing. The
                    // swap above reorders only the Gson list; jsonArray stays in server order.
                    val jObj = responseObject.getJSONObject("data")
                    val jArray1 = jObj.getJSONArray("rank_data")
                    val json = jArray1.getJSONObject(pos)
                    val jsonArray = json.getJSONArray("result")

                    adapter = EnthusResultAdapter(mContext!!, result, subjectList, jsonArray, reportText, testId)
                    requireView().findViewById<RecyclerView>(R.id.rvEnthuseRank)!!.adapter = adapter

                }
            }

        }
    }

    /**
     * Splits a comma-separated id list and trims each part. For example, "12, 34,56" with testId
     * "34" gives 12, 34, 56 and returns true. A null testId matches nothing.
     */
    private fun checkTestAvail(finalName: String, testId: String?): Boolean {


        var isCorrect = false
        val arrayList = finalName.split(",").map { it.trim() }
        for (test in arrayList) {
            if (test ==testId){
                isCorrect = true
            }
        }
        return isCorrect
    }

    /**
     * Makes the first request when the view is created and the device is online; otherwise it
     * shows the disconnection panel and sets the fallback title.
     */
    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        val fragmentViewHolder = fragmentViewHolder
        fragmentViewHolder.educationBoardSpinner.tag = EDU_BAORD_SPINNER
        fragmentViewHolder.tvTryAgain.setOnClickListener(this)
        //checkinternet connection
        if (CommonUtils.isConnectionAvailable(mContext)) {
            fragmentViewHolder.rlErrorMsg.visibility = View.GONE
            makeEnthusRankAPICall()
        } else {
            title = "DIGITAL CLASSES TEST RANK "
            fragmentViewHolder.rlErrorMsg.visibility = View.VISIBLE
            // getString is called only while the fragment is attached.
            if (mContext != null && isAdded) {
                fragmentViewHolder.tvErrorMessage.text = getString(R.string.internet_disconnection)
            }
            fragmentViewHolder.rlEligible.visibility = View.GONE
            fragmentViewHolder.rlNotEligible.visibility = View.GONE
        }
    }

    /**
     * Try Again repeats the request if the device is now online, or shows the disconnection panel
     * again.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.tvTryAgain -> {
                val fragmentViewHolder = fragmentViewHolder
                if (CommonUtils.isConnectionAvailable(mContext)) {
                    fragmentViewHolder.rlErrorMsg.visibility = View.GONE
                    makeEnthusRankAPICall()
                } else {
                    title = "DIGITAL CLASSES TEST RANK "
                    if (mContext != null && !mContext!!.isFinishing) {
                        fragmentViewHolder.rlErrorMsg.visibility = View.VISIBLE
                        fragmentViewHolder.tvErrorMessage.text = getString(R.string.internet_disconnection)
                        fragmentViewHolder.rlEligible.visibility = View.GONE
                        fragmentViewHolder.rlNotEligible.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun createFragmentViewHolder(view: View): EnthuseRankFragmentViewHolder {
        return EnthuseRankFragmentViewHolder(view)
    }

    override fun getFragmentViewHolder(): EnthuseRankFragmentViewHolder {
        return super.getFragmentViewHolder() as EnthuseRankFragmentViewHolder
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both attach overloads store the host here. When both run, the same activity is assigned
        // again.
        onAttachToContext(context)
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        onAttachToContext(activity)
    }

    /*
     * Called when the fragment attaches to the context
     */
    private fun onAttachToContext(context: Context?) {
        if (context != null) {
            // The cast throws ClassCastException if the host is not a FragmentActivity.
            mContext = context as FragmentActivity
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the host makes late Volley callbacks skip their UI work.
        mContext = null
    }

    /**
     * Nothing is saved or restored; the screen is filled again by the request made when the view
     * holder is created.
     */
    protected override fun onRestoreInstanceState(viewHolder: BaseFragmentViewHolder, savedInstance: Bundle) {
    }

    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder, outState: Bundle) {
    }

    /**
     * Binds the layout's views once per view. The fragment uses it for the error panel, the Try
     * Again link and the spinner, and looks up the other views through requireView.
     */
    class EnthuseRankFragmentViewHolder(view: View) : BaseMaterialFragment.BaseFragmentViewHolder(view) {
        private val fabChat: FloatingActionButton
        /**
         * Each lookup casts to a fixed view type and throws if the layout lacks the id or holds a
         * different type.
         */
        var tvSelectPackage: TextView = getViewById(R.id.tvSelectPackage) as TextView
        var tvNotEligible: TextView = getViewById(R.id.tvNotEligible) as TextView
        var tvAllenFormNo: TextView = getViewById(R.id.tvAllenFormNo) as TextView
        var tvAllenFormNoValue: TextView = getViewById(R.id.tvAllenFormNoValue) as TextView
        var tvStudentName: TextView = getViewById(R.id.tvStudentName) as TextView
        var tvStudentNameValue: TextView = getViewById(R.id.tvStudentNameValue) as TextView
        var tvCourse: TextView = getViewById(R.id.tvCourse) as TextView
        var tvCourseValue: TextView = getViewById(R.id.tvCourseValue) as TextView
        var tvStream: TextView = getViewById(R.id.tvStream) as TextView
        var tvStreamValue: TextView = getViewById(R.id.tvStreamValue) as TextView
        var tvBatch: TextView = getViewById(R.id.tvBatch) as TextView
        var tvBatchValue: TextView = getViewById(R.id.tvBatchValue) as TextView

        var rlNotEligible: RelativeLayout = getViewById(R.id.rlNotEligible) as RelativeLayout
        var rlEligible: RelativeLayout = getViewById(R.id.rlEligible) as RelativeLayout
        var rlErrorMsg: RelativeLayout
        var tvErrorMessage: TextView
        var tvTryAgain: TextView
        var rvEnthuseRank: RecyclerView = getViewById(R.id.rvEnthuseRank) as RecyclerView
        val llSpinner: LinearLayout
        val educationBoardSpinner: Spinner
        var llStudentInfo: LinearLayout = getViewById(R.id.llStudentInfo) as LinearLayout

        init {
            rlErrorMsg = getViewById(R.id.rlErrorMsg) as RelativeLayout
            tvErrorMessage = getViewById(R.id.tvErrorMessage) as TextView
            tvTryAgain = getViewById(R.id.tvTryAgain) as TextView
            fabChat = getViewById(R.id.fab_chat) as FloatingActionButton
            llSpinner = getViewById(R.id.llSpinner) as LinearLayout
            educationBoardSpinner = getViewById(R.id.educationBoardSpinner) as Spinner
        }
    }

    /**
     * Layout that supplies every id looked up by the view holder and by setData.
     */
    override fun getFragmentLayout(): Int {
        return R.layout.layout_enthuse_rank
    }

    companion object {
        /**
         * Shared by every instance of the fragment and kept after it is destroyed. onItemSelected
         * reads it to preselect a package at spinner row 0.
         */
        var packageId: String? = null
    }
}
