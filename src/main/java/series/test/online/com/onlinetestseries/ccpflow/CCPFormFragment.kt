/*
 * Collects a date of birth and a form number, checks that both are filled in, and posts them to a
 * server endpoint that decides whether the student record exists. The date picker writes the
 * chosen day, month and year into fields that the display formatter and the request parameters
 * both read. The month stays 0-based in those fields and is shifted by one only when it is shown
 * or sent. Tapping the date label opens the picker, and tapping the next card validates and then
 * sends the request. On a "success" status the title and the raw reply go as arguments to the next
 * fragment, which is pushed onto the back stack; any other reply shows the server's message.
 */
package series.test.online.com.onlinetestseries.ccpflow

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import java.util.Calendar

import org.json.JSONException
import org.json.JSONObject

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class CCPFormFragment : BaseMaterialFragment(), View.OnClickListener {

    /**
     * Set on attach and cleared on detach, so it can be null when a network callback arrives after
     * the fragment has left its activity.
     */
    var mContext: FragmentActivity? = null
    /**
     * A year of 0 means no date has been picked yet; the dialog and view-creation code both test
     * mYear for this, and mMonth keeps the picker's 0-based index.
     */
    private var mDay: Int = 0
    private var mMonth: Int = 0
    private var mYear: Int = 0
    /**
     * Tag under which the request is queued.
     */
    private var CHECK_FORM_NO_ID = "check_form_no"

    /**
     * Stores the picker's result in the shared fields and redraws the label at once.
     */
    private val mDateSetListener = DatePickerDialog.OnDateSetListener { datePicker, year, monthOfYear, dayOfMonth ->
        mYear = year
        mMonth = monthOfYear
        mDay = dayOfMonth
        updateDisplay()
    }
    private var mTitle: String = ""

    override fun onRestoreInstanceState(viewHolder: BaseMaterialFragment.BaseFragmentViewHolder?, savedInstance: Bundle?) {

    }

    override fun onFragmentViewHolderCreated(viewHolder: BaseMaterialFragment.BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)

        arguments?.let {
            // Defaults to an empty title; the value is later forwarded to the next fragment.
            mTitle = it.getString("title", "")
        }
        setTitle(mTitle)

        // If the fields already hold a date when the view is rebuilt, the label is redrawn from
        // them.
        if (mYear > 0)
            updateDisplay()
    }

    override fun onSaveInstanceState(fragmentViewHolder: BaseMaterialFragment.BaseFragmentViewHolder?, outState: Bundle?) {

    }

    override fun createFragmentViewHolder(view: View): CCPFormFragmentViewHolder {
        return CCPFormFragmentViewHolder(view)
    }

    override fun getFragmentViewHolder(): CCPFormFragmentViewHolder {
        return super.getFragmentViewHolder() as CCPFormFragmentViewHolder
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_ccpform
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        onAttachToContext(context)
    }

    /**
     * The older Activity overload goes to the same helper, so a call through both overloads simply
     * reassigns the same host.
     */
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)

        onAttachToContext(activity)
    }

    private fun onAttachToContext(context: Context?) {
        if (context != null) {
            // The host must be a FragmentActivity, or this cast throws.
            mContext = context as FragmentActivity
        }
    }

    override fun onDetach() {
        super.onDetach()

        mContext = null
    }

    override fun onClick(view: View?) {

        when (view!!.id) {

            R.id.tv_dob -> {
                CommonUtils.hideKeypad(mContext, view)
                onCreateDOBDialog()
            }

            R.id.cv_next -> {
                CommonUtils.hideKeypad(mContext, view)
                // The request is sent only when both fields are non-empty.
                if (validateFields()) {
                    checkFormNoExistRequest()
                }
            }

        }
    }

    /**
     * The picker opens on the last chosen date, or on today when none is set. Its range is bounded
     * by the picker's starting month and day: with month index 2 and day 15 in current year Y, the
     * allowed range runs from that day in Y-40 to that day in Y, at midnight.
     */
    protected fun onCreateDOBDialog() {
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        val minYear = Calendar.getInstance().get(Calendar.YEAR) - 40

        if (mYear == 0) {
            mYear = currentYear
            mMonth = Calendar.getInstance().get(Calendar.MONTH)
            mDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        }
        // The dialog is shown only while attached to an activity that is not finishing.
        if (mContext != null && !mContext!!.isFinishing) {
            val dialog = DatePickerDialog(mContext!!, mDateSetListener, mYear, mMonth, mDay)

            val cal = Calendar.getInstance()
            cal.set(minYear, dialog.datePicker.month, dialog.datePicker.dayOfMonth, 0, 0, 0)
            val minDate = cal.timeInMillis
            dialog.datePicker.minDate = minDate
            val cal1 = Calendar.getInstance()
            // Kotlin's indexed assignment calls the six-argument Calendar.set, with seconds set to
            // 0.
            cal1[currentYear, dialog.datePicker.month, dialog.datePicker.dayOfMonth, 0, 0] = 0
            val maxDate = cal1.timeInMillis
            dialog.datePicker.maxDate = maxDate
            dialog.show()
        }
    }

    /**
     * Formats the label as day/month/year and zero-pads both parts: day 5 with month index 8 gives
     * "05/09/" followed by the year. Month index 8 is padded because it becomes 9, while index 9
     * becomes 10 and is not.
     */
    private fun updateDisplay() {
        var mYear = mYear
        var mMonth = mMonth
        var mDay = mDay
        val date: String
        val month: String
        date = if (mDay < 10) {
            "0${mDay}"
        } else {
            "" + mDay
        }
        month = if (mMonth < 9) {
            "0${mMonth + 1}"
        } else {
            "" + (mMonth + 1)
        }
        getFragmentViewHolder().tv_dob.text = StringBuilder()
                // Month is 0 based so add 1
                .append(date).append("/")
                .append(month).append("/")
                .append(mYear)
    }

    /**
     * Checks the date label before the form number and reports only the first empty field. It
     * returns false even when detached, just without the toast.
     */
    private fun validateFields(): Boolean {

        if (TextUtils.isEmpty(getFragmentViewHolder().tv_dob.getText())) {
            if (mContext != null) Toast.makeText(mContext, getString(R.string.please_enter_date_of_birth), Toast.LENGTH_SHORT).show()
            return false
        }
        if (TextUtils.isEmpty(getFragmentViewHolder().et_form_no.getText())) {
            if (mContext != null) Toast.makeText(mContext, getString(R.string.please_enter_form_number), Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    inner class CCPFormFragmentViewHolder(view: View) : BaseMaterialFragment.BaseFragmentViewHolder(view) {
        /**
         * Views are looked up once, and both click listeners point at the outer fragment, whose
         * onClick switches on the view id.
         */
        var tv_dob: TextView
        var et_form_no: EditText
        var cv_next: CardView

        init {
            tv_dob = view.findViewById(R.id.tv_dob)
            et_form_no = view.findViewById(R.id.et_form_no)
            cv_next = view.findViewById(R.id.cv_next)

            tv_dob.setOnClickListener(this@CCPFormFragment)
            cv_next.setOnClickListener(this@CCPFormFragment)
        }
    }

    /**
     * Shows a loading dialog and posts the form number and date; both the success and error
     * listeners hide the dialog first.
     */
    private fun checkFormNoExistRequest() {

        if (mContext != null)
            showLoadingDialog(mContext!!, getString(R.string.loading))

        val req = object : StringRequest(Request.Method.POST, WebServiceConstants.CHECK_CCP_STUDENT_EXIST, Response.Listener<String> { response ->
            hideLoadingDialog()
            if (ValidationUtils.validateObject(response)) {
                // A reply that is not valid JSON reports a generic error, only while attached, and
                // stops there.
                val jObj = try {
                    JSONObject(response)
                } catch (e: JSONException) {
                    if (isAdded)
                        VolleyResponseErrorHandler(mContext as Activity?).handleErrorMessage(getString(R.string.error_msg))
                    return@Listener
                }
                // The status is compared ignoring case.
                if (jObj.optString("status").equals("success", true)) {
                    val nextFragment = CCPChooseMobileFragment()
                    val bundle = Bundle()
                    bundle.putString("title", mTitle)
                    // The whole reply is forwarded as a string for the next fragment to parse.
                    bundle.putString("ccp_data", jObj.toString())
                    nextFragment.arguments = bundle
                    addToBackStack(mContext, nextFragment)
                } else {
                    // Prefers "msg" and falls back to "message"; optString yields an empty string
                    // when a key is missing.
                    if (!TextUtils.isEmpty(jObj.optString("msg"))) {
                        VolleyResponseErrorHandler(mContext as Activity?).handleErrorMessage(jObj.optString("msg"))
                    } else {
                        VolleyResponseErrorHandler(mContext as Activity?).handleErrorMessage(jObj.optString("message"))
                    }
                }
            } else {
                if (isAdded)
                    VolleyResponseErrorHandler(mContext as Activity?).handleErrorMessage(getString(R.string.error_msg))
            }
        }, Response.ErrorListener { volleyError ->
            hideLoadingDialog()
            VolleyResponseErrorHandler(mContext as Activity?).handleError(volleyError)

        }) {

            // Volley calls this when it builds the body, so the form number and date are read at
            // send time, with the month converted to 1-based.
            override fun getParams(): Map<String, String> {
                return PostParameters.checkCCPStudentExist(
                        mContext,
                        getFragmentViewHolder().et_form_no.getText().toString(),
                        mDay,
                        mMonth + 1,
                        mYear
                )
            }
        }

        // Not cached, with a 90-second timeout and no retries, so the POST is sent at most once.
        req.setShouldCache(false)
        req.setRetryPolicy(DefaultRetryPolicy(
                90000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))


        AppController.getInstance().addToRequestQueue(req, CHECK_FORM_NO_ID)
    }
}
