/*
 * Runs the screen in two phases keyed on verifiedOtp. While it is empty, only the OTP section
 * shows. Once the server accepts a code, the code is stored there and later sent along with the
 * new password. All three requests share addToQueue for cache and retry settings, readReply for
 * dismissing the dialog and parsing, and onErrorResponse for transport failures. For mobile
 * accounts an SMS listener fills the OTP field from incoming messages until verification succeeds.
 * mActivity is set on attach and cleared on detach, and reply handling checks it before touching
 * the UI.
 */
package series.test.online.com.onlinetestseries.loginsignup

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

import org.json.JSONException
import org.json.JSONObject

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.model.loginsignupmodels.Country
import series.test.online.com.onlinetestseries.smshandler.SmsListener
import series.test.online.com.onlinetestseries.smshandler.SmsReceiver
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Second forgot-password screen. The OTP sent by OtpSendForgotPasswordFragment is checked first
 * (VERIFY_FORGOT_PWD_OTP); then the user sets a new password (SET_PAASWORD_API) and goes back to
 * login. The account's id and country arrive in the Country keyed by its class name.
 */
class OtpVerifyForgotPasswordFragment : BaseMaterialFragment(), View.OnClickListener, Response.ErrorListener, SmsListener {

    var mActivity: FragmentActivity? = null
    /**
     * Required argument. It is stored under the key Country::class.toString(), which for a KClass
     * is "class " followed by the qualified name, so the caller must build the key the same way.
     * Without it the !! in onCreate throws.
     */
    lateinit var mCountry: Country
    private var heading = ""
    /**
     * Compared with "Yes", ignoring case, to decide whether to listen for SMS.
     */
    private var isMobile = ""
    /**
     * Passed with each SMS to otpFromSms. A resend reply carrying "compare_string" replaces it.
     */
    private var prefix = ""
    /**
     * Empty until the server accepts a code. After that it holds the accepted code, which shows
     * the password section, is sent with the new password and stops SMS from overwriting the
     * field.
     */
    private var verifiedOtp = ""
    lateinit var smsReceiver: SmsReceiver

    /**
     * One queue tag for each of the three requests.
     */
    private val VERIFY_OTP_ID = "verify_forgot_pwd_otp_id"
    private val SET_PASSWORD_ID = "set_password_id"
    private val RESEND_OTP_ID = "resend_forgot_pwd_otp_id"

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_otp_verify_forgot_password
    }

    override fun isShowOverFlowMenu(): Boolean {
        return false
    }

    /**
     * Both attach overloads set mActivity, so it is ready whichever callback the platform calls.
     * The cast requires a FragmentActivity host.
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

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("Forgot Password")
        // Created in every case so that onDestroy always has a receiver to unregister.
        smsReceiver = SmsReceiver()
        arguments?.let {
            mCountry = it.getParcelable<Country>(Country::class.toString())!!
            heading = it.getString("msg", "")
            isMobile = it.getString("is_mobile", "")
            prefix = it.getString("prefix", "")
        }
        if (isMobile.equals("Yes", true)) {
            // onAttach runs before onCreate, so mActivity is normally set here and the listener
            // starts.
            mActivity?.let { CommonUtils.startSMSListener(it, this, smsReceiver) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // onDestroy runs before onDetach, so mActivity is still available to unregister the
        // receiver.
        mActivity?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(smsReceiver) }
        CommonUtils.stopSMSListner(this, smsReceiver)
    }

    override fun onFragmentViewHolderCreated(fragmentViewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState)
        getFragmentViewHolder().tvHeading.text = heading
        // The masked id is shown when present. Otherwise the raw user id is shown.
        getFragmentViewHolder().tvUserId.text = if (!TextUtils.isEmpty(mCountry.maskingId)) mCountry.maskingId else mCountry.userId
        // Until the OTP is verified only the OTP part is shown.
        val verified = verifiedOtp.isNotEmpty()
        // The fragment instance keeps verifiedOtp when its view is recreated, so a verified screen
        // comes back showing the password section.
        getFragmentViewHolder().llOtp.visibility = if (verified) View.GONE else View.VISIBLE
        getFragmentViewHolder().llNewPassword.visibility = if (verified) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        // A detached fragment ignores taps. The keypad is hidden before any action.
        val activity = mActivity ?: return
        CommonUtils.hideKeypad(activity, activity.currentFocus)
        when (v!!.id) {
            R.id.tv_verify -> {
                // Trimmed before the check, so a code of only spaces counts as empty.
                if (TextUtils.isEmpty(getFragmentViewHolder().etOtp.text.toString().trim())) {
                    Toast.makeText(activity, "Please enter OTP", Toast.LENGTH_SHORT).show()
                } else {
                    makeVerifyOtpRequest(getFragmentViewHolder().etOtp.text.toString().trim())
                }
            }
            R.id.tv_forgot_pwd_or_resend -> makeResendOtpRequest()
            R.id.tv_set_password -> {
                if (validatePasswords()) {
                    makeSetPasswordRequest()
                }
            }
        }
    }

    /**
     * Same rules as the change-password form: 6 to 20 characters, confirmed.
     */
    private fun validatePasswords(): Boolean {
        val password = getFragmentViewHolder().etNewPassword.text.toString().trim()
        val confirm = getFragmentViewHolder().etConfirmPassword.text.toString().trim()
        // Checks run in order and the first failure wins. For example, "abc" gives the length
        // error, and "abcdef" confirmed as "abcdeg" gives the mismatch error. The else branch
        // returns true straight out of the function.
        val error = when {
            password.isEmpty() -> getString(R.string.err_msg_password)
            password.length < 6 || password.length > 20 -> getString(R.string.err_msg_password_length)
            confirm.isEmpty() -> getString(R.string.err_msg_confirm)
            confirm != password -> getString(R.string.err_msg_confirm_no_match)
            else -> return true
        }
        mActivity?.let { Toast.makeText(it, error, Toast.LENGTH_SHORT).show() }
        return false
    }

    private fun makeVerifyOtpRequest(otp: String) {
        mActivity?.let { showLoadingDialog(it, getString(R.string.loading)) }
        val request = object : StringRequest(Request.Method.POST, WebServiceConstants.VERIFY_FORGOT_PWD_OTP, Response.Listener<String> { response ->
            val jsonObject = readReply(response) ?: return@Listener
            if (jsonObject.optString("status").equals("true", true)) {
                // Stored before the layout switch so the set-password body and the SMS guard both
                // see the accepted code.
                verifiedOtp = otp
                getFragmentViewHolder().tvHeading.text = jsonObject.optString("message")
                getFragmentViewHolder().llOtp.visibility = View.GONE
                getFragmentViewHolder().llNewPassword.visibility = View.VISIBLE
            } else {
                VolleyResponseErrorHandler(mActivity).handleErrorMessage(jsonObject.optString("message"))
            }
        }, this) {
            override fun getParams(): Map<String, String> {
                // The code is passed in, so a later edit to the field does not change what is
                // sent.
                return PostParameters.verifyForgotPwdOtpParams(mCountry.userId, otp, mCountry.mobileCode, mCountry.countryCode,
                        mCountry.country, mCountry.timeZone)
            }
        }
        addToQueue(request, VERIFY_OTP_ID)
    }

    private fun makeSetPasswordRequest() {
        mActivity?.let { showLoadingDialog(it, getString(R.string.loading)) }
        // The password is captured at tap time. The request body sends that value with the stored
        // verified code.
        val password = getFragmentViewHolder().etNewPassword.text.toString().trim()
        val request = object : StringRequest(Request.Method.POST, WebServiceConstants.SET_PAASWORD_API, Response.Listener<String> { response ->
            val jsonObject = readReply(response) ?: return@Listener
            if (jsonObject.optString("status").equals("true", true)) {
                Toast.makeText(mActivity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show()
                // After the confirmation toast, the user is sent back to login.
                CommonUtils.TakeUserToLogin(mActivity)
            } else {
                VolleyResponseErrorHandler(mActivity).handleErrorMessage(jsonObject.optString("message"))
            }
        }, this) {
            override fun getParams(): Map<String, String> {
                return PostParameters.setPasswordParams(mCountry.userId, verifiedOtp, password)
            }
        }
        addToQueue(request, SET_PASSWORD_ID)
    }

    private fun makeResendOtpRequest() {
        mActivity?.let { showLoadingDialog(it, getString(R.string.loading)) }
        val request = object : StringRequest(Request.Method.POST, WebServiceConstants.SEND_OTP_FORGOT_PWD, Response.Listener<String> { response ->
            val jsonObject = readReply(response) ?: return@Listener
            if (jsonObject.optString("status").equals("true", true)) {
                getFragmentViewHolder().tvHeading.text = jsonObject.optString("message")
                // A new prefix applies to SMS that arrive after this resend.
                if (jsonObject.has("compare_string")) prefix = jsonObject.optString("compare_string")
                // The listener starts again only when the reply itself marks the account as
                // mobile.
                if (jsonObject.optString("is_mobile").equals("Yes", true)) {
                    mActivity?.let { CommonUtils.startSMSListener(it, this@OtpVerifyForgotPasswordFragment, smsReceiver) }
                }
            } else {
                VolleyResponseErrorHandler(mActivity).handleErrorMessage(jsonObject.optString("message"))
            }
        }, this) {
            override fun getParams(): Map<String, String> {
                return PostParameters.sendOtpForgotPwdParams(mCountry.userId, mCountry.mobileCode, mCountry.countryCode,
                        mCountry.country, mCountry.timeZone)
            }
        }
        addToQueue(request, RESEND_OTP_ID)
    }

    /**
     * The reply as JSON, or null (with the error shown) when there is none, it is not JSON, or the screen is gone.
     */
    private fun readReply(response: String?): JSONObject? {
        // The dialog is hidden first, so every reply path dismisses it, including replies that
        // arrive after the screen is gone.
        hideLoadingDialog()
        val activity = mActivity
        // A detached or finishing host drops the reply without any message.
        if (activity == null || activity.isFinishing) return null
        if (!ValidationUtils.validateObject(response)) {
            VolleyResponseErrorHandler(activity).handleErrorMessage(getString(R.string.error_msg))
            return null
        }
        return try {
            JSONObject(response)
        } catch (e: JSONException) {
            VolleyResponseErrorHandler(activity).handleErrorMessage(getString(R.string.error_msg))
            null
        }
    }

    private fun addToQueue(request: StringRequest, tag: String) {
        request.setShouldCache(false)
        // 90-second timeout with zero retries, using Volley's default backoff multiplier.
        request.retryPolicy = DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        AppController.getInstance().addToRequestQueue(request, tag)
    }

    override fun onErrorResponse(error: VolleyError?) {
        hideLoadingDialog()
        if (mActivity != null) {
            VolleyResponseErrorHandler(mActivity).handleError(error)
        }
    }

    override fun onOTPReceived(otp: String?) {
        val code = otpFromSms(otp, prefix)
        // The field is filled only while attached, with a non-empty code, and before verification,
        // so a late SMS cannot replace an accepted code.
        if (mActivity != null && code.isNotEmpty() && verifiedOtp.isEmpty()) {
            getFragmentViewHolder().etOtp.setText(code)
        }
    }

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

    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {
    }

    override fun onRestoreInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {
    }

    override fun createFragmentViewHolder(view: View?): BaseFragmentViewHolder {
        return OtpVerifyForgotPasswordFragmentViewHolder(view!!)
    }

    override fun getFragmentViewHolder(): OtpVerifyForgotPasswordFragmentViewHolder {
        return super.getFragmentViewHolder() as OtpVerifyForgotPasswordFragmentViewHolder
    }

    inner class OtpVerifyForgotPasswordFragmentViewHolder(view: View) : BaseFragmentViewHolder(view) {
        val tvHeading: TextView = view.findViewById(R.id.tv_mob_num_heading)
        val tvUserId: TextView = view.findViewById(R.id.tv_email_id)
        val llOtp: LinearLayout = view.findViewById(R.id.ll_otp_section)
        val etOtp: EditText = view.findViewById(R.id.et_otp)
        val tvVerify: TextView = view.findViewById(R.id.tv_verify)
        val tvResend: TextView = view.findViewById(R.id.tv_forgot_pwd_or_resend)
        val llNewPassword: LinearLayout = view.findViewById(R.id.ll_new_password)
        val etNewPassword: EditText = view.findViewById(R.id.et_password)
        val etConfirmPassword: EditText = view.findViewById(R.id.et_confirm_password)
        val tvSetPassword: TextView = view.findViewById(R.id.tv_set_password)

        init {
            tvVerify.setOnClickListener(this@OtpVerifyForgotPasswordFragment)
            tvResend.setOnClickListener(this@OtpVerifyForgotPasswordFragment)
            tvSetPassword.setOnClickListener(this@OtpVerifyForgotPasswordFragment)
        }
    }
}
