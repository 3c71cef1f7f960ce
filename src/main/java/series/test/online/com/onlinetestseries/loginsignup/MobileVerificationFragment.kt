/*
 * Drives mobile-number verification by OTP or missed call. onCreate copies the arguments into
 * fields, and the view holder sends five views' clicks to onClick, which either requests a code,
 * verifies the typed code, asks for a missed-call number or verifies the missed call. Every
 * request goes through addToQueue with this fragment as its error listener, and every reply
 * handler first hides the loading dialog and stops if the activity is gone. A successful send on a
 * number marked "Yes" starts the SMS listener and opens the countdown dialog, and onOTPReceived
 * then fills the code in using prefix. country, apiUrl and waitingTime are holders handed by
 * reference to the request and countdown objects, so a later write to element is visible through
 * the same object.
 */
package series.test.online.com.onlinetestseries.loginsignup

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.moe.pushlibrary.MoEHelper

import kotlin.jvm.internal.Ref

import org.json.JSONObject

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.constant.Constants
import series.test.online.com.onlinetestseries.model.loginsignupmodels.Country
import series.test.online.com.onlinetestseries.model.loginsignupmodels.User
import series.test.online.com.onlinetestseries.push.RefreshDeviceTokenService
import series.test.online.com.onlinetestseries.smshandler.SmsListener
import series.test.online.com.onlinetestseries.smshandler.SmsReceiver
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

/**
 * The six digits that follow the server's compare string in an OTP SMS, or "" when the message
 * does not hold them.
 */
internal fun otpFromSms(message: String?, prefix: String): String {
    if (message == null) return ""
    // Matching ignores case and surrounding spaces of the prefix; the search for digits then runs
    // on the original message from just past the prefix.
    val index = message.lowercase().indexOf(prefix.trim().lowercase())
    if (index < 0) return ""
    // Example: message "Use OTP 482913 now" with prefix "OTP" finds the prefix at index 4,
    // searches from 7 and returns "482913". A longer digit run gives its first six digits, and a
    // message with no six-digit run after the prefix gives "".
    return Regex("[0-9]{6}").find(message, index + prefix.trim().length)?.value ?: ""
}

/**
 * Verifies a mobile number with an OTP (SMS, read automatically when the SMS arrives) or a missed
 * call. Opened after sign-up ("from" = "signup": the code is already sent) or after a login whose
 * reply asks for mobile verification ("response_otp_or_pwd": the user enters the number and asks
 * for a code). On success the login is stored and the user goes on to basic info or the
 * dashboard.
 */
class MobileVerificationFragment : BaseMaterialFragment(), View.OnClickListener, Response.ErrorListener, SmsListener {

    /**
     * Set in either onAttach and cleared in onDetach; every callback and reply handler checks it
     * before touching the UI.
     */
    var mActivity: FragmentActivity? = null
    /**
     * Starts from user_info or the "email" argument.
     */
    var mEmail = ""
    var mPwd = ""
    /**
     * Filled from the arguments, then replaced by validateMobile with the trimmed text of etMob,
     * so requests use what was last typed and validated.
     */
    var mMob = ""
    /**
     * True when the "from" argument equals "signup" in any case; it locks the number field and
     * makes every send a resend.
     */
    var isFromSignUp = false
    /**
     * Replaced each time the dialog opens; cancelled by the dialog's dismiss listener and in
     * onDestroy.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * Root view of the dialog most recently built.
     */
    var rldialogMobile: RelativeLayout? = null

    /**
     * The bottom dialog currently or last shown; null until showMobileVerificationDialog first
     * runs.
     */
    private var builder: Dialog? = null
    /**
     * Session id from a successful missed-call number reply; getSid returns "" before that.
     */
    private var mSid = ""
    private var heading = ""
    /**
     * "Yes" in any case makes the screen wait for the SMS; it comes from the arguments, then from
     * "is_mobile" in each successful send reply.
     */
    private var isMobile = ""
    private var senderId = ""
    /**
     * Text that must appear in the SMS before the code; comes from the arguments or from
     * "compare_string" in a send reply, and is passed to otpFromSms.
     */
    private var prefix = ""
    /**
     * Holders rather than plain values, so the request objects share these exact instances with
     * the fragment.
     */
    private val country = Ref.ObjectRef<Country>()
    private val apiUrl = Ref.ObjectRef<String>()
    /**
     * Countdown length in milliseconds, shared with MobileVerificationCountDown.
     */
    private val waitingTime = Ref.LongRef()
    /**
     * Created in onCreate; onFragmentViewHolderCreated, makeSendOtpRequest and onDestroy use it,
     * so they must not run before onCreate.
     */
    lateinit var smsReceiver: SmsReceiver

    /**
     * One queue tag per kind of request.
     */
    private val SEND_OTP_ID = "mobile_verification_send_otp"
    private val VERIFY_OTP_ID = "mobile_verification_verify_otp"
    private val MISSED_CALL_NUMBER_ID = "mobile_verification_missed_call_number"
    private val MISSED_CALL_VERIFY_ID = "mobile_verification_missed_call_verify"

    fun getSid(): String {
        return mSid
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_mobile_verification
    }

    override fun isShowOverFlowMenu(): Boolean {
        return false
    }

    /**
     * Both overloads cast the host to FragmentActivity, so hosting this fragment in any other
     * activity throws ClassCastException.
     */
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        if (activity != null) {
            mActivity = activity as FragmentActivity
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context != null) {
            mActivity = context as FragmentActivity
        }
    }

    /**
     * With the activity cleared, replies that arrive after detach return early instead of touching
     * a dead UI.
     */
    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("Verify Mobile Number")
        smsReceiver = SmsReceiver()
        arguments?.let {
            // After a login the reply's user_info gives the e-mail and any mobile already on file.
            if (it.containsKey("response_otp_or_pwd")) {
                // A missing user_info makes optString return "", for which Gson returns null; the
                // safe calls then leave the fields "".
                val user = Gson().fromJson(JSONObject(it.getString("response_otp_or_pwd", "{}")).optString("user_info"), User::class.java)
                mEmail = user?.email ?: ""
                mMob = user?.mobileNumber ?: ""
            }
            country.element = it.getParcelable("country")
            // Explicit "mob" and "email" arguments win over user_info; when a key is absent the
            // default keeps the value already set.
            mMob = it.getString("mob", mMob)
            mEmail = it.getString("email", mEmail)
            mPwd = it.getString("pwd", "")
            heading = it.getString("msg", "")
            // Any other "from" value, or none, is treated as the login flow.
            isFromSignUp = "signup".equals(it.getString("from", ""), true)
            isMobile = it.getString("is_mobile", "")
            senderId = it.getString("sender_id", "")
            prefix = it.getString("prefix", "")
        }
    }

    override fun onFragmentViewHolderCreated(fragmentViewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState)
        getFragmentViewHolder().tvHeading.text = heading
        getFragmentViewHolder().etMob.setText(mMob)
        if (isFromSignUp) {
            // The sign-up request already sent the code to this number.
            getFragmentViewHolder().etMob.isEnabled = false
            getFragmentViewHolder().tvResend.text = "Resend OTP"
            // Only a number marked "Yes" waits for the SMS; otherwise the user types the code into
            // etOtp.
            if (isMobile.equals("Yes", true)) {
                mActivity?.let { CommonUtils.startSMSListener(it, this, smsReceiver) }
                showMobileVerificationDialog()
            }
        } else {
            // In the login flow no code has been sent yet, and the number stays editable.
            getFragmentViewHolder().tvResend.text = "Send OTP"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled before the dialog is dismissed; the dismiss listener would cancel it too, but
        // the dialog may never have been shown.
        countDownTimer?.cancel()
        // Dismissal is skipped while the activity is finishing.
        if (builder != null && mActivity != null && !mActivity!!.isFinishing) {
            builder!!.dismiss()
        }
        // Undoes both kinds of SMS registration that startSMSListener may have set up.
        mActivity?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(smsReceiver) }
        CommonUtils.stopSMSListner(this, smsReceiver)
    }

    override fun onClick(v: View?) {
        // Clicks after detach do nothing.
        val activity = mActivity ?: return
        CommonUtils.hideKeypad(activity, activity.currentFocus)
        // onClick is registered only on the five views in the view holder, so v is one of these
        // ids.
        when (v!!.id) {
            R.id.tv_forgot_pwd_or_resend -> {
                if (validateMobile()) {
                    // The flag is true after sign-up, or once a send has succeeded and relabelled
                    // the view. Example in the login flow: the first tap reads "Send OTP" and
                    // passes false; after a success the label is "Resend OTP" and the next tap
                    // passes true.
                    makeSendOtpRequest(isFromSignUp || getFragmentViewHolder().tvResend.text.toString() == "Resend OTP")
                }
            }
            R.id.tv_verify -> {
                // The empty-code check comes first, so a missing OTP is reported before any number
                // or country problem.
                if (TextUtils.isEmpty(getFragmentViewHolder().etOtp.text.toString().trim())) {
                    Toast.makeText(activity, "Please enter OTP", Toast.LENGTH_SHORT).show()
                } else if (validateMobile()) {
                    showLoadingDialog(activity, getString(R.string.loading))
                    // Set before the request is built, because the request gets the same apiUrl
                    // holder as well as its value.
                    apiUrl.element = WebServiceConstants.NEW_OTP_VERIFY_API
                    val request = OtpVerifyRequest(this, country, apiUrl, Request.Method.POST, apiUrl.element,
                            Response.Listener<String?> { handleVerifiedResponse(it) }, this)
                    addToQueue(request, VERIFY_OTP_ID)
                }
            }
            R.id.tv_verify_missed_call -> {
                if (validateMobile()) {
                    showLoadingDialog(activity, getString(R.string.loading))
                    apiUrl.element = WebServiceConstants.GET_MISSED_CALL_PHONE_NUMBER_API
                    val request = MissedCallNumberRequest(this, country, apiUrl, Request.Method.POST, apiUrl.element,
                            Response.Listener<String?> { handleMissedCallNumberResponse(it) }, this)
                    addToQueue(request, MISSED_CALL_NUMBER_ID)
                }
            }
            R.id.tv_missed_call_number -> {
                // ACTION_DIAL opens the dialer with the shown number filled in; the user still
                // places the call.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getFragmentViewHolder().tvMissedCallNumber.text.toString()))
                try {
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    Toast.makeText(activity, "There is no calling supported activity available.", Toast.LENGTH_SHORT).show()
                }
            }
            // No validateMobile here: this view sits in llMissedCall, which only becomes visible
            // after a number request that passed validation.
            R.id.tv_missed_call_verify -> {
                showLoadingDialog(activity, getString(R.string.loading))
                apiUrl.element = WebServiceConstants.MISSED_CALL_VERIFY_API
                val request = MissedCallVerifyRequest(this, country, apiUrl, Request.Method.POST, apiUrl.element,
                        Response.Listener<String?> { handleVerifiedResponse(it) }, this)
                addToQueue(request, MISSED_CALL_VERIFY_ID)
            }
        }
    }

    /**
     * The number in the field is the one the requests send; it must be there, and so must the
     * country its code comes from.
     */
    private fun validateMobile(): Boolean {
        // mMob is overwritten even when the check below fails; "  98765 " becomes "98765".
        mMob = getFragmentViewHolder().etMob.text.toString().trim()
        if (TextUtils.isEmpty(mMob)) {
            mActivity?.let { Toast.makeText(it, "Please enter mobile number", Toast.LENGTH_SHORT).show() }
            return false
        }
        // The country can only come from the "country" argument, so without it every request is
        // refused.
        if (country.element == null) {
            mActivity?.let { Toast.makeText(it, "Please select country", Toast.LENGTH_SHORT).show() }
            return false
        }
        return true
    }

    private fun makeSendOtpRequest(isOtpResend: Boolean) {
        mActivity?.let { showLoadingDialog(it, getString(R.string.loading)) }
        // Sending and resending use the sign-up endpoint; isOtpResend tells the two apart.
        apiUrl.element = WebServiceConstants.GET_NEW_SIGNUP_API
        val request = SignupApiRequest(this, country, isOtpResend, apiUrl, Request.Method.POST, apiUrl.element,
                Response.Listener<String?> { response ->
                    hideLoadingDialog()
                    val activity = mActivity
                    // A reply that arrives after the screen is gone is dropped after the loading
                    // dialog is hidden.
                    if (activity == null || activity.isFinishing) return@Listener
                    // A reply that fails validateObject gives null and is reported with the
                    // generic error text.
                    val jsonObject = if (ValidationUtils.validateObject(response)) JSONObject(response) else null
                    if (jsonObject != null && jsonObject.optString("status").equals("true", true)) {
                        // A successful reply refreshes the heading, turns later taps into resends,
                        // and stores the SMS fields that onOTPReceived needs.
                        getFragmentViewHolder().tvHeading.text = jsonObject.optString("message")
                        getFragmentViewHolder().tvResend.text = "Resend OTP"
                        // These replace the values that came from the arguments.
                        isMobile = jsonObject.optString("is_mobile")
                        senderId = jsonObject.optString("source_string")
                        prefix = jsonObject.optString("compare_string")
                        if (isMobile.equals("Yes", true)) {
                            CommonUtils.startSMSListener(activity, this, smsReceiver)
                            showMobileVerificationDialog()
                        }
                    } else {
                        // The server's message is shown when the reply parsed; otherwise
                        // R.string.error_msg.
                        VolleyResponseErrorHandler(activity).handleErrorMessage(jsonObject?.optString("message") ?: getString(R.string.error_msg))
                    }
                }, this)
        addToQueue(request, SEND_OTP_ID)
    }

    private fun handleMissedCallNumberResponse(response: String?) {
        hideLoadingDialog()
        val activity = mActivity
        if (activity == null || activity.isFinishing) return
        val jsonObject = if (ValidationUtils.validateObject(response)) JSONObject(response) else null
        if (jsonObject != null && jsonObject.optString("status").equals("true", true)) {
            // Kept for getSid.
            mSid = jsonObject.optString("session_id")
            getFragmentViewHolder().tvMissedCallNumber.text = jsonObject.optString("oneRingNumber")
            // Reveals the dial number and the missed-call verify view.
            getFragmentViewHolder().llMissedCall.visibility = View.VISIBLE
        } else {
            VolleyResponseErrorHandler(activity).handleErrorMessage(jsonObject?.optString("message") ?: getString(R.string.error_msg))
        }
    }

    /**
     * A verified number logs the user in as the password login does: the token is stored, the
     * push token registered, then basic info or the dashboard follows.
     */
    private fun handleVerifiedResponse(response: String?) {
        hideLoadingDialog()
        val activity = mActivity
        if (activity == null || activity.isFinishing) return
        val jsonObj = if (ValidationUtils.validateObject(response)) JSONObject(response) else null
        if (jsonObj == null || !jsonObj.optString("status").equals("true", true)) {
            VolleyResponseErrorHandler(activity).handleErrorMessage(jsonObj?.optString("message") ?: getString(R.string.error_msg))
            return
        }
        // The SMS dialog is closed only on success, so a failed verify leaves it open.
        if (builder != null && builder!!.isShowing) builder!!.dismiss()
        // After a login the token is already stored; a verify reply may not carry it again.
        if (jsonObj.has("authToken")) {
            OnlineTestPreferences.putString(activity, "authToken", jsonObj.optString("authToken"))
        }
        if (jsonObj.has("user_id")) {
            OnlineTestPreferences.putString(activity, "username", jsonObj.optString("user_id"))
        }
        Toast.makeText(activity, jsonObj.optString("message"), Toast.LENGTH_SHORT).show()
        // Starts the push token refresh once the login is stored.
        activity.startService(Intent(activity, RefreshDeviceTokenService::class.java))
        // optBoolean gives false when the key is absent, so such replies go straight to the
        // dashboard.
        if (jsonObj.optBoolean("other_details_required")) {
            val basicInfoFragment = BasicInfoFragment()
            val bundle = Bundle()
            // The whole raw reply is passed on, not just user_info.
            bundle.putString("info", response)
            basicInfoFragment.arguments = bundle
            BaseMaterialFragment.replace(fragmentManager, R.id.fragment_container, basicInfoFragment)
        } else {
            OnlineTestPreferences.putBoolean(activity, "is_user_activated", true)
            val userId = OnlineTestPreferences.getString(activity, "username")
            MoEHelper.getInstance(activity).setUniqueId(userId)
            // A missing user_info gives null here and the safe call skips setUserId.
            val user = Gson().fromJson(jsonObj.optString("user_info"), User::class.java)
            user?.setUserId(userId)
            CommonUtils.moveToDashboard(activity, true, user)
        }
    }

    private fun addToQueue(request: StringRequest, tag: String) {
        // Caching is off, so every tap reaches the server.
        request.setShouldCache(false)
        // 90000 ms timeout and zero retries: a request that times out is not sent again, so one
        // tap sends at most one request, for example one OTP.
        request.retryPolicy = DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        AppController.getInstance().addToRequestQueue(request, tag)
    }

    /**
     * Shared error path for all four requests; it hides the loading dialog even when the fragment
     * is detached.
     */
    override fun onErrorResponse(error: VolleyError?) {
        hideLoadingDialog()
        if (mActivity != null) {
            VolleyResponseErrorHandler(mActivity).handleError(error)
        }
    }

    /**
     * Bottom sheet that waits for the SMS; MobileVerificationCountDown shows the time left and,
     * when it runs out, turns the action into "Resend Code".
     */
    private fun showMobileVerificationDialog() {
        val activity = mActivity
        if (activity == null || activity.isFinishing) return
        // Dismissing an earlier dialog also cancels its timer through that dialog's dismiss
        // listener.
        if (builder != null) builder!!.dismiss()
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_mobile_verification_dialog, null, false) as RelativeLayout
        rldialogMobile = dialogView
        dialogView.findViewById<TextView>(R.id.content).text = getString(R.string.wating_automatic_sms) + " " + mMob
        dialogView.findViewById<TextView>(R.id.tv_oops).visibility = View.GONE
        dialogView.findViewById<LinearLayout>(R.id.ll_otp).visibility = View.VISIBLE
        dialogView.findViewById<RelativeLayout>(R.id.rl_timer).visibility = View.VISIBLE
        val action = dialogView.findViewById<TextView>(R.id.action_enter_manaully)
        action.setText(R.string.enter_manually)
        dialogView.findViewById<ImageView>(R.id.iv_close).setOnClickListener { builder?.dismiss() }
        action.setOnClickListener {
            builder?.dismiss()
            // The label is compared as text. "Enter manually" only closes the dialog so the code
            // can be typed, while the resend label sends a new request.
            if (action.text.toString() == getString(R.string.resend_code)) {
                makeSendOtpRequest(true)
            }
        }
        val dialog = Dialog(activity, R.style.DialogSlideAnim)
        // Back and touches outside do not close it; only the close icon, the action or a received
        // OTP do.
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogView)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Any way of closing the dialog stops the countdown.
        dialog.setOnDismissListener { countDownTimer?.cancel() }
        builder = dialog
        dialog.show()
        // Cancels a timer left running when the dialog is reopened without dismissing the old one.
        countDownTimer?.cancel()
        // COUNTDOWN_TIMER is taken as seconds: a value of 30 gives 30000 ms and one tick per 1000
        // ms.
        waitingTime.element = Constants.COUNTDOWN_TIMER * 1000L
        countDownTimer = MobileVerificationCountDown(this, waitingTime, waitingTime.element, 1000).start()
    }

    override fun onOTPReceived(otp: String?) {
        // The parameter holds the whole SMS text; only a six-digit code found after prefix is
        // used.
        val code = otpFromSms(otp, prefix)
        if (mActivity == null || code.isEmpty()) return
        getFragmentViewHolder().etOtp.setText(code)
        // The code is only filled in; verification still waits for the tv_verify tap.
        if (builder != null && !mActivity!!.isFinishing) builder!!.dismiss()
    }

    /**
     * Only informs the user; the dialog and countdown keep running.
     */
    override fun onOTPTimeOut() {
        mActivity?.let {
            if (!it.isFinishing) Toast.makeText(it, "OTP Time out", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onOTPReceivedError(error: String?) {
        mActivity?.let {
            if (!it.isFinishing) Toast.makeText(it, error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Nothing is saved; after recreation onCreate reads the same arguments again, so a code
     * requested in the login flow is no longer reflected in the screen.
     */
    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {
    }

    override fun onRestoreInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {
    }

    /**
     * The base class supplies the inflated layout view here.
     */
    override fun createFragmentViewHolder(view: View?): BaseFragmentViewHolder {
        return MobileVerificationFragmentViewHolder(view!!)
    }

    override fun getFragmentViewHolder(): MobileVerificationFragmentViewHolder {
        return super.getFragmentViewHolder() as MobileVerificationFragmentViewHolder
    }

    /**
     * Inner so that it can register the enclosing fragment as click listener through
     * this@MobileVerificationFragment.
     */
    inner class MobileVerificationFragmentViewHolder(view: View) : BaseFragmentViewHolder(view) {
        val tvHeading: TextView = view.findViewById(R.id.tv_mob_num_heading)
        val etMob: EditText = view.findViewById(R.id.et_mob)
        val etOtp: EditText = view.findViewById(R.id.et_otp)
        val tvVerify: TextView = view.findViewById(R.id.tv_verify)
        val tvResend: TextView = view.findViewById(R.id.tv_forgot_pwd_or_resend)
        val tvVerifyMissedCall: TextView = view.findViewById(R.id.tv_verify_missed_call)
        val llMissedCall: LinearLayout = view.findViewById(R.id.ll_missed_call)
        val tvMissedCallNumber: TextView = view.findViewById(R.id.tv_missed_call_number)
        val tvMissedCallVerify: TextView = view.findViewById(R.id.tv_missed_call_verify)

        /**
         * Every view registered here needs a matching branch in onClick; an unmatched id is
         * ignored.
         */
        init {
            tvVerify.setOnClickListener(this@MobileVerificationFragment)
            tvResend.setOnClickListener(this@MobileVerificationFragment)
            tvVerifyMissedCall.setOnClickListener(this@MobileVerificationFragment)
            tvMissedCallNumber.setOnClickListener(this@MobileVerificationFragment)
            tvMissedCallVerify.setOnClickListener(this@MobileVerificationFragment)
        }
    }
}
