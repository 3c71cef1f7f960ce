/*
 * Runs the OTP step of the CCP flow. When the view holder is created, arguments supply the title,
 * the mobile numbers, the CCP JSON and a wait time, and that wait starts a countdown at once. The
 * countdown hides the resend link and disables the call button. Clicks go through onClick to one
 * of three Volley POST requests: resend, voice call or verify. Each shows a loading dialog, parses
 * the reply with readReply and checks for a "status" of "success". Resend and voice replies
 * refresh prevOtpSendTime and restart the countdown, and a verified OTP opens
 * MyPackagePagerFragment. The mContext field, set on attach and cleared on detach, guards toasts,
 * dialogs and colour changes.
 */
package series.test.online.com.onlinetestseries.ccpflow

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import org.json.JSONException
import org.json.JSONObject

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.MyPackagePagerFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.constant.Constants
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

/**
 * The fragment is its own click listener, so the view holder can register it directly on the
 * resend link, the call button and the verify card.
 */
class CCPOtpFragment : BaseMaterialFragment(), View.OnClickListener {

    /**
     * Host activity, set by onAttachToContext and nulled in onDetach. A non-null value is the
     * check used before showing dialogs, toasts or colours that need a context.
     */
    var mContext: FragmentActivity? = null
    /**
     * Assigned only when the ccp_data argument is non-empty and otherwise left uninitialised,
     * which is why every later read checks isInitialized first.
     */
    private lateinit var ccpDataJson: JSONObject
    /**
     * Tags for the request queue: resend and verify requests share MOBILE_OTP_ID, while voice
     * requests use VOICE_OTP_ID.
     */
    private var MOBILE_OTP_ID = "mobile_otp_no"
    private var VOICE_OTP_ID = "voice_otp"
    private var name = ""
    private var mobileNumber = ""
    /**
     * Echoed back in resend and voice requests, and replaced by each successful reply so the next
     * request carries the latest value.
     */
    private var prevOtpSendTime = ""
    /**
     * Held in seconds and multiplied by 1000 before it reaches startResendCountDown. When
     * arguments exist, it is overwritten by the argument, which defaults to 0 if the key is
     * absent.
     */
    private var resendOtpWaitTime = Constants.COUNTDOWN_TIMER
    private var maskedMobileNumber: String = ""
    private var mTitle = ""
    /**
     * Built on the first startResendCountDown call and reused afterwards.
     */
    private var resendCountDownTimer: CountDownTimer? = null


    override fun onFragmentViewHolderCreated(
        viewHolder: BaseFragmentViewHolder?,
        savedInstanceState: Bundle?
    ) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)

        // With no arguments every field keeps its initial value, so the countdown below runs for
        // Constants.COUNTDOWN_TIMER seconds and both names stay empty.
        if (arguments != null) {

            mTitle = arguments!!.getString("title", "")
            val ccpData = arguments!!.getString("ccp_data", "")
            mobileNumber = arguments!!.getString("mobile_number", "")
            this.prevOtpSendTime = arguments!!.getString("prevOtpSendTime", "")
            // A missing key gives 0, and a CountDownTimer of 0 ms calls onFinish straight away, so
            // resend and the call button are enabled from the start.
            this.resendOtpWaitTime = arguments!!.getInt("resendOtpWaitTime", 0)
            this.maskedMobileNumber = arguments!!.getString("maskedMobileNumber", "")
            if (!TextUtils.isEmpty(ccpData)) {
                ccpDataJson = JSONObject(ccpData)
                if (this::ccpDataJson.isInitialized) {
                    name = ccpDataJson.optString("name")
                }
            }


        }

        title = mTitle
        // With no masked number the label keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(maskedMobileNumber)) {
            fragmentViewHolder!!.tvOtpSentLabel.text = getString(
                R.string.please_enter_otp_sent_to_your_number
            ) + " " +
                    "$maskedMobileNumber"
        }
        // Example: a wait of 30 seconds becomes 30000 ms, and the first tick shows about 00:30 s.
        startResendCountDown(resendOtpWaitTime * 1000L)
    }

    /**
     * Both onAttach overloads lead to onAttachToContext, so mContext is set whichever one the
     * platform calls.
     */
    override fun onAttach(c: Context?) {
        super.onAttach(c)
        onAttachToContext(c)
    }

    @Suppress("DEPRECATION")
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        onAttachToContext(activity)
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_ccpotp
    }

    /**
     * The cast holds because createFragmentViewHolder only ever builds a CCPOtpFragmentViewHolder.
     */
    override fun getFragmentViewHolder(): CCPOtpFragmentViewHolder {
        return super.getFragmentViewHolder() as CCPOtpFragmentViewHolder
    }

    /**
     * Nothing is restored here. On recreation the fields come back from the arguments in
     * onFragmentViewHolderCreated.
     */
    override fun onRestoreInstanceState(
        viewHolder: BaseFragmentViewHolder?,
        savedInstance: Bundle?
    ) {

    }

    /**
     * Nothing is saved. The resend time from the last reply is not kept across recreation, so the
     * arguments' value is used again.
     */
    override fun onSaveInstanceState(
        fragmentViewHolder: BaseFragmentViewHolder?,
        outState: Bundle?
    ) {

    }

    override fun createFragmentViewHolder(view: View): CCPOtpFragmentViewHolder {
        return CCPOtpFragmentViewHolder(view)
    }

    private fun onAttachToContext(c: Context?) {
        if (c != null) {
            // The host must be a FragmentActivity; any other Context makes this cast throw
            // ClassCastException.
            mContext = c as FragmentActivity
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Once cleared, the later network callbacks and timer callbacks skip the work that needs
        // mContext.
        mContext = null
    }

    override fun onClick(v: View?) {
        // cv_otp_call only reaches here once a countdown has finished, because
        // startResendCountDown removes its listener and onFinish puts it back. tv_resend_otp is
        // hidden for that same period.
        when (v!!.id) {
            R.id.tv_resend_otp -> {
                checkResendOtpRequest()
            }
            R.id.cv_verify -> {
                if (validateFiels()) {
                    CommonUtils.hideKeypad(mContext, v)
                    verifyOtpRequest(getFragmentViewHolder().etOtp.text.toString())
                }
            }
            R.id.cv_otp_call -> {
                hitVoiceOtpForUser()
            }
        }
    }

    /**
     * Only checks that something was typed; whether the OTP is correct is left to the verify
     * request.
     */
    private fun validateFiels(): Boolean {
        if (TextUtils.isEmpty(getFragmentViewHolder().etOtp.text)) {
            if (mContext != null) {
                Toast.makeText(mContext, getString(R.string.please_enter_otp), Toast.LENGTH_SHORT)
                    .show()
            }
            return false
        }

        return true
    }

    private fun checkResendOtpRequest() {
        if (mContext != null) {
            // The dialog is shown only while attached, but hideLoadingDialog runs first in both
            // the success listener and the error listener.
            showLoadingDialog(mContext, getString(R.string.loading))
        }
        val jsonObjReq = object : StringRequest(
            Request.Method.POST,
            WebServiceConstants.RESEND_OTP_FOR_CCP, Response.Listener<String> { response ->
                hideLoadingDialog()
                // If the raw response fails ValidationUtils.validateObject, the generic error
                // appears only while the fragment is added, since getString needs an attached
                // fragment.
                if (ValidationUtils.validateObject(response)) {
                    // A reply that is not JSON has already been reported by readReply, so the
                    // listener just stops here.
                    val `object` = readReply(response) ?: return@Listener
                    if (`object`.optString("status").equals("success", ignoreCase = true)) {
                        // Stored before the countdown restarts, so the next resend or voice
                        // request sends the value from this reply.
                        prevOtpSendTime = `object`.optString("prevOtpSendTime")
                        resendOtpWaitTime = `object`.optInt("resendOtpWaitTime",
                            Constants.COUNTDOWN_TIMER
                        )
                        // The new countdown length comes from the reply: a resendOtpWaitTime of 45
                        // becomes 45000 ms.
                        startResendCountDown(`object`.optLong("resendOtpWaitTime") * 1000)
                    } else {
                        VolleyResponseErrorHandler(mContext as Activity?)
                            .handleErrorMessage(`object`.optString("msg"))
                    }
                } else {
                    if (isAdded) {
                        VolleyResponseErrorHandler(mContext as Activity?)
                            .handleErrorMessage(getString(R.string.error_msg))
                    }
                }
            }, Response.ErrorListener { error ->
                hideLoadingDialog()
                VolleyResponseErrorHandler(mContext as Activity?).handleError(
                    error
                )
            }) {
            // Volley calls getParams when it builds the request body, so name, mobileNumber and
            // prevOtpSendTime are read at send time, not when this object is created.
            override fun getParams(): Map<String, String> {
                return PostParameters.resendOtpCCP(
                    mContext, this@CCPOtpFragment.name,
                    this@CCPOtpFragment.mobileNumber, prevOtpSendTime
                )
            }
        }

        // Caching is off, and the retry policy gives a 90 second timeout with zero retries, so
        // Volley never resends a timed-out request on its own.
        jsonObjReq.setShouldCache(false)
        jsonObjReq.retryPolicy = DefaultRetryPolicy(90000, 0, 1.0f)
        AppController.getInstance().addToRequestQueue(jsonObjReq, MOBILE_OTP_ID)
    }

    private fun verifyOtpRequest(otpCode: String) {
        if (mContext != null) {
            showLoadingDialog(mContext, getString(R.string.loading))
        }
        val jsonObjReq = object : StringRequest(
            Request.Method.POST,
            WebServiceConstants.VERIFY_OTP_FOR_CCP, Response.Listener<String> { response ->
                hideLoadingDialog()
                if (ValidationUtils.validateObject(response)) {
                    val `object` = readReply(response) ?: return@Listener
                    if (`object`.optString("status").equals("success", ignoreCase = true)) {
                        // On success a MyPackagePagerFragment is pushed with fixed flags and the
                        // package id from the CCP data. The packageId key is left out when no CCP
                        // data was passed in.
                        val fragment: MyPackagePagerFragment = MyPackagePagerFragment()
                        val bundle: Bundle = Bundle()
                        bundle.putInt("clickedActionMode", 1)
                        if (this::ccpDataJson.isInitialized) {
                            bundle.putString("packageId", ccpDataJson.optString("package_id"))
                        }
                        bundle.putBoolean("from_ccp_mts", true)
                        fragment.arguments = bundle
                        addToBackStack(mContext, fragment)
                    } else {
                        VolleyResponseErrorHandler(mContext as Activity?)
                            .handleErrorMessage(`object`.optString("msg"))
                    }
                } else {
                    if (isAdded) {
                        VolleyResponseErrorHandler(mContext as Activity?)
                            .handleErrorMessage(getString(R.string.error_msg))
                    }
                }
            }, Response.ErrorListener { error ->
                hideLoadingDialog()
                VolleyResponseErrorHandler(mContext as Activity?).handleError(
                    error
                )
            }) {
            override fun getParams(): Map<String, String> {
                // otpCode is the text captured when verify was tapped, and getApiResponse adds the
                // student details as one JSON string.
                return PostParameters.verifyOtpCCP(mContext, mobileNumber, otpCode, getApiResponse())
            }
        }

        jsonObjReq.setShouldCache(false)
        jsonObjReq.retryPolicy = DefaultRetryPolicy(90000, 0, 1.0f)
        AppController.getInstance().addToRequestQueue(jsonObjReq, MOBILE_OTP_ID)
    }

    /**
     * Requests the OTP by voice call. A successful reply is handled the same way as a resend and
     * restarts the countdown, so the call button stays disabled until it ends.
     */
    private fun hitVoiceOtpForUser() {
        if (mContext != null) {
            showLoadingDialog(mContext, getString(R.string.loading))
        }
        val jsonObjReq = object : StringRequest(
            Request.Method.POST,
            WebServiceConstants.VOIEC_OTP_FOR_CCP, Response.Listener<String> { response ->
                hideLoadingDialog()
                if (ValidationUtils.validateObject(response)) {
                    val `object` = readReply(response) ?: return@Listener
                    if (`object`.optString("status").equals("success", ignoreCase = true)) {
                        prevOtpSendTime = `object`.optString("prevOtpSendTime")
                        resendOtpWaitTime = `object`.optInt("resendOtpWaitTime",
                            Constants.COUNTDOWN_TIMER
                        )
                        startResendCountDown(`object`.optLong("resendOtpWaitTime") * 1000)
                    } else {
                        VolleyResponseErrorHandler(mContext as Activity?)
                            .handleErrorMessage(`object`.optString("msg"))
                    }
                } else {
                    if (isAdded) {
                        VolleyResponseErrorHandler(mContext as Activity?)
                            .handleErrorMessage(getString(R.string.error_msg))
                    }
                }
            }, Response.ErrorListener { error ->
                hideLoadingDialog()
                VolleyResponseErrorHandler(mContext as Activity?).handleError(
                    error
                )
            }) {
            override fun getParams(): Map<String, String> {
                return PostParameters.voiceOtpCCP(
                    mContext, this@CCPOtpFragment.name,
                    this@CCPOtpFragment.mobileNumber, prevOtpSendTime
                )
            }
        }

        jsonObjReq.setShouldCache(false)
        jsonObjReq.retryPolicy = DefaultRetryPolicy(90000, 0, 1.0f)
        AppController.getInstance().addToRequestQueue(jsonObjReq, VOICE_OTP_ID)
    }

    // Student details sent along with the OTP verification; "null" when no CCP data was passed in.
    /**
     * The reply as JSON, or null (with the generic error shown while attached) when it is not JSON.
     */
    private fun readReply(response: String): JSONObject? {
        return try {
            JSONObject(response)
        } catch (e: JSONException) {
            if (isAdded)
                VolleyResponseErrorHandler(mContext as Activity?).handleErrorMessage(getString(R.string.error_msg))
            null
        }
    }

    /**
     * Copies chosen keys from ccpDataJson with optString, so a missing key becomes an empty
     * string. batch and batchphase are put as null, which leaves them out of the object, and
     * status is always the string "0".
     */
    private fun getApiResponse(): String {
        var jsonObject: JSONObject? = null
        if (this::ccpDataJson.isInitialized) {
            jsonObject = JSONObject()
            jsonObject!!.put("dob", ccpDataJson.optString("dob"))
            jsonObject.put("fno", ccpDataJson.optString("fno"))
            jsonObject.put("name", ccpDataJson.optString("name"))
            jsonObject.put("batch", null)
            jsonObject.put("class", ccpDataJson.optString("class"))
            jsonObject.put("email", ccpDataJson.optString("email"))
            jsonObject.put("fname", ccpDataJson.optString("fname"))
            jsonObject.put("mname", ccpDataJson.optString("mname"))
            jsonObject.put("course", ccpDataJson.optString("course"))
            jsonObject.put("mobile", ccpDataJson.optString("mobile"))
            jsonObject.put("sccity", ccpDataJson.optString("sccity"))
            jsonObject.put("scname", ccpDataJson.optString("scname"))
            jsonObject.put("status", "0")
            jsonObject.put("stream", ccpDataJson.optString("stream"))
            jsonObject.put("message", ccpDataJson.optString("message"))
            jsonObject.put("mobile2", ccpDataJson.optString("mobile2"))
            jsonObject.put("smobile", ccpDataJson.optString("smobile"))
            jsonObject.put("batchphase", null)
            jsonObject.put("package_id", ccpDataJson.optString("package_id"))
            jsonObject.put("studyccode", ccpDataJson.optString("studyccode"))
            jsonObject.put("adcmobileno", ccpDataJson.optString("adcmobileno"))

        }
        return jsonObject.toString()
    }

    /**
     * Hides the resend link and shows the timer row. While attached, it also disables the call
     * button by removing its listener and switching to the disabled drawable and text colour, and
     * onFinish reverses each of these steps.
     */
    private fun startResendCountDown(millis: Long) {
        fragmentViewHolder!!.tvResendOtp.visibility = View.GONE
        fragmentViewHolder!!.llTimer.visibility = View.VISIBLE
        if (mContext != null) {
            fragmentViewHolder!!.cvOtpCall.setBackgroundResource(R.drawable.bg_ccp_otp_disable)
            fragmentViewHolder!!.cvOtpCall.setOnClickListener(null)
            fragmentViewHolder!!.tvOtpCallBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ivr_disable, 0, 0, 0)
            fragmentViewHolder!!.tvOtpCallBtn.setTextColor(ContextCompat.getColor(mContext!!.applicationContext, R.color.c_ivr_text))
        }
        // Only the first call builds the timer; every later call starts that same instance again.
        if (null == resendCountDownTimer) {
            resendCountDownTimer = object : CountDownTimer(millis, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    var startTime = ""
                    // Example: 75400 ms left gives totalSec 75, which is 1 minute and 15 seconds,
                    // shown as "01:15 s"; 9000 ms left is shown as "00:09 s".
                    val totalSec = (millisUntilFinished / 1000).toInt()
                    val minutes = totalSec / 60
                    val seconds = totalSec % 60

                    if (minutes > 0 && seconds < 10) {
                        startTime = "0$minutes:0$seconds" + " s"
                    } else if (minutes > 0 && seconds >= 10) {
                        startTime = "0$minutes:$seconds" + " s"
                    } else if (seconds < 10) {
                        startTime = "00:0$seconds" + " s"
                    } else {
                        startTime = "00:$seconds" + " s"
                    }
                    // Safe calls make a tick do nothing when the view holder is null.
                    fragmentViewHolder?.tvResendTimer?.text = startTime
                }

                override fun onFinish() {
                    if (resendCountDownTimer != null) {
                        // Restores the resend link in place of the timer row, so tv_resend_otp can
                        // be tapped again.
                        fragmentViewHolder!!.tvResendOtp.visibility = View.VISIBLE
                        fragmentViewHolder!!.llTimer.visibility = View.GONE
                        resendCountDownTimer!!.cancel()
                    }
                    if (mContext != null) {
                        // Puts back the listener that startResendCountDown removed, which is the
                        // only way cv_otp_call becomes clickable again after a countdown.
                        fragmentViewHolder!!.cvOtpCall.setOnClickListener(this@CCPOtpFragment)
                        fragmentViewHolder!!.cvOtpCall.setBackgroundResource(R.drawable.bg_ccp_otp_enable)
                        fragmentViewHolder!!.tvOtpCallBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ivr_enable, 0, 0, 0)
                        fragmentViewHolder!!.tvOtpCallBtn.setTextColor(
                            ContextCompat.getColor(
                                mContext!!.applicationContext,
                                R.color.White
                            )
                        )
                    }
                }
            }
        }

        resendCountDownTimer!!.start()
    }

    /**
     * Finds the views of fragment_ccpotp once per view. etOtp is read on verify, and the timer
     * views and call-button views are switched by the countdown.
     */
    inner class CCPOtpFragmentViewHolder(view: View) : BaseFragmentViewHolder(view) {
        val etOtp: EditText = view.findViewById(R.id.et_otp)
        val tvOtpCallBtn: TextView = view.findViewById(R.id.tv_otp_call_btn)
        val tvOtpSentLabel: TextView = view.findViewById(R.id.tv_otp_sent_label)
        val tvResendOtp: TextView = view.findViewById(R.id.tv_resend_otp)
        var tvResendTimer: TextView = view.findViewById(R.id.tv_resend_timer)
        var llTimer: LinearLayout = view.findViewById(R.id.ll_timer)
        var cvOtpCall: FrameLayout = view.findViewById(R.id.cv_otp_call)
        var cvVerify: CardView = view.findViewById(R.id.cv_verify)

        init {
            tvResendOtp.setOnClickListener(this@CCPOtpFragment)
            // This first listener on cv_otp_call is removed and restored by each countdown, and
            // one starts right after the holder is created.
            cvOtpCall.setOnClickListener(this@CCPOtpFragment)
            cvVerify.setOnClickListener(this@CCPOtpFragment)
        }

    }
}
