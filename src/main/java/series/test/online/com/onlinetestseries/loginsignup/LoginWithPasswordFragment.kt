/*
 * Runs the sign-in step where a user whose id is already known logs in with either a password or a
 * one-time code. The fragment reads its login model and country from the arguments, and
 * handleTheViewChange switches one shared input field and one shared toggle link between the
 * password and OTP screens. isPasswordScreen decides what the login and forgot/resend links do.
 * Every network call is a Volley POST: on success it parses JSON, stores the auth token and routes
 * to mobile verification, basic info or the dashboard, or else shows the server's message, and all
 * of them share onErrorResponse. For mobile numbers, the send-OTP response supplies a prefix that
 * handleOtpResponse uses to pull the code from an incoming SMS into a bottom dialog, while two
 * CountDownTimers gate the resend link and the dialog's wait.
 */
package series.test.online.com.onlinetestseries.loginsignup

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.InputType
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.text.method.SingleLineTransformationMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.moe.pushlibrary.MoEHelper
import com.squareup.picasso.Picasso
import java.util.ArrayList
import org.json.JSONObject
import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.constant.Constants
import series.test.online.com.onlinetestseries.model.loginsignupmodels.Country
import series.test.online.com.onlinetestseries.model.loginsignupmodels.LoginModel
import series.test.online.com.onlinetestseries.model.loginsignupmodels.User
import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant
import series.test.online.com.onlinetestseries.push.RefreshDeviceTokenService
import series.test.online.com.onlinetestseries.smshandler.SmsListener
import series.test.online.com.onlinetestseries.smshandler.SmsReceiver
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.FontUtils
import series.test.online.com.onlinetestseries.utils.OTTextView
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

/**
 * Acts as its own click listener for every bound view, as the Volley success and error listener
 * for the password login, and as the SmsListener fed by smsReceiver.
 */
class LoginWithPasswordFragment : BaseMaterialFragment(), View.OnClickListener, Response.Listener<String>, Response.ErrorListener, SmsListener {
    /**
     * Set from arguments in onFragmentViewHolderCreated. Its showOtpLink and showPasswordLink
     * values ("yes" in any case) decide whether the toggle card shows on each screen, and
     * otpMessage becomes the OTP heading.
     */
    lateinit var mLoginModel: LoginModel
    /**
     * The selected account: its user id goes into every request, its masking id (when not empty)
     * is what the id field shows, and its image path is loaded into the flag view.
     */
    lateinit var mCountry: Country
    /**
     * Passed on unchanged to the forgot-password screen.
     */
    lateinit var mCoountryList: ArrayList<Country>
    lateinit var mFrom: String
    /**
     * Drives the seconds countdown inside the SMS dialog; separate from resendCountDownTimer,
     * which gates the resend link on the main screen.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * The SMS auto-read dialog. It is null until showMobileVerificationDialog first runs, and that
     * method replaces it with a new Dialog each time it builds one.
     */
    private var builder: Dialog? = null
    /**
     * The inflated dialog content. handleOtpResponse and startCountDown look up the digit boxes,
     * timer and message views inside it, so while it is null those steps are skipped.
     */
    private var rldialogMobile: RelativeLayout? = null
    /**
     * Host activity, set in onAttach and cleared in onDetach; the async callbacks check it for
     * null before touching the UI.
     */
    var mContext: FragmentActivity? = null

    /**
     * Guards against showing the dialog and starting its countdown twice. It is cleared by the
     * close button, the enter-manually action, the dismiss listener and onDestroy.
     */
    private var isBuilderShowing: Boolean = false
    /**
     * Tag attached to the password-login request when it is queued.
     */
    private var LOGIN_PASSWORD_ID: String? = "login_pwd"
    /**
     * The OTP layout is reused for the password screen; initView and handleTheViewChange hide or
     * relabel its parts for each mode.
     */
    override fun getFragmentLayout(): Int {
        return R.layout.fragment_login_with_otp
    }

    override fun isShowOverFlowMenu(): Boolean {
        return false
    }

    /**
     * Starts true because initView sets up the password screen. handleTheViewChange flips it, and
     * onClick and validateFields read it to choose the action and message.
     */
    private var isPasswordScreen = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here before anything can unregister it in onDestroy or onOTPReceived, since the
        // property is lateinit.
        smsReceiver = SmsReceiver()
        // mContext is normally already set here, because onAttach runs before onCreate.
        mContext?.let { CommonUtils.startSMSListener(it, this, smsReceiver) }
        // Setting the status bar colour needs Lollipop or later, and the activity must exist to
        // reach its window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && activity != null) {
            val window = activity!!.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.dark_theme)
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Both attach overloads forward here; where the platform calls both, the second call only
        // assigns the same activity again.
        onAttachToContext(context)
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        onAttachToContext(activity)
    }

    /**
     * Called when fragment is attached to that activity and context.
     */
    private fun onAttachToContext(context: Context?) {
        // The cast requires the host to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        context?.let {
            mContext = it as FragmentActivity
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that callbacks arriving after detach see null and return early instead of
        // touching the activity.
        mContext = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is unregistered only while the activity is not finishing; the SMS listener
        // is stopped unconditionally below.
        mContext?.let {
            if (!it.isFinishing)
                LocalBroadcastManager.getInstance(it).unregisterReceiver(smsReceiver)
        }
        // The dialog is dismissed only while the activity is alive, and the showing flag is reset
        // along with it.
        if (builder != null) {
            mContext?.let {
                if (!it.isFinishing) {
                    builder!!.dismiss()
                    isBuilderShowing = false
                }
            }
        }
        CommonUtils.stopSMSListner(this, smsReceiver)

    }

    override fun createFragmentViewHolder(view: View?): BaseFragmentViewHolder {
        // The layout view is required; a null view throws here.
        return LoginWithPasswordFragmentViewHolder(view!!)
    }

    override fun getFragmentViewHolder(): LoginWithPasswordFragmentViewHolder {
        return super.getFragmentViewHolder() as LoginWithPasswordFragmentViewHolder
    }

    /**
     * Nothing is read from the bundle, so mode, timers and dialog state come only from the fields
     * of this instance.
     */
    override fun onRestoreInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {

    }

    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {

    }

    override fun onFragmentViewHolderCreated(fragmentViewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState)
        // Arguments are a precondition: without them the lateinit fields stay unset and initView
        // fails on its first read of mLoginModel. The parcelable keys are the KClass string form,
        // so the sender must build them the same way.
        if (arguments != null) {
            mLoginModel = arguments!!.getParcelable<LoginModel>(LoginModel::class.toString())!!
            mCountry = arguments!!.getParcelable<Country>(Country::class.toString())!!
            mCoountryList = arguments!!.getParcelableArrayList("country_list")!!
            // getString with a default yields an empty string when "from" is missing.
            mFrom = arguments!!.getString("from", "")
        }
        // Runs after the arguments are read because it depends on mLoginModel and mCountry.
        initView()
    }

    /**
     * Puts the shared layout into password mode: it hides the mobile heading, country code and
     * both call-for-OTP cards, shows the eye icon, and fills the id field and flag from mCountry.
     * handleTheViewChange repeats this setup when switching back.
     */
    private fun initView() {
        setTitle("Login")
        // Compared with ignoreCase true, so "YES" or "Yes" also show the OTP link; a null
        // showOtpLink counts as not yes.
        if ("yes".equals(mLoginModel.showOtpLink, true)) {
            getFragmentViewHolder().cvLoginWithOtp.visibility = View.VISIBLE
        } else {
            getFragmentViewHolder().cvLoginWithOtp.visibility = View.GONE
        }
        getFragmentViewHolder().tvLoginWithOtp.text = "Login using an OTP"
        getFragmentViewHolder().tvMobNumHeading.visibility = View.GONE
        getFragmentViewHolder().tvMobileCode.visibility = View.GONE
        getFragmentViewHolder().etPwd.hint = "Password"
        getFragmentViewHolder().ivEyeShow.visibility = View.VISIBLE
        getFragmentViewHolder().tvForgotPwd.text = "Forgot Password?"
        getFragmentViewHolder().cvDisableGetOtpOnCall.visibility = View.GONE
        getFragmentViewHolder().cvEnableGetOtpOnCall.visibility = View.GONE
        // The masked id wins when present; the raw user id is shown only when the masking id is
        // null or empty. Either way, the requests send getUserId, not this field's text.
        if (!TextUtils.isEmpty(mCountry.getMaskingId())) {
            getFragmentViewHolder().etMob.setText(mCountry.getMaskingId())
        } else {
            getFragmentViewHolder().etMob.setText(mCountry.getUserId())
        }
        // Skipped for a null or empty path, leaving whatever image the layout already shows.
        if (!TextUtils.isEmpty(mCountry.getImgPath())) {
            Picasso.get().load(mCountry.getImgPath()).into(getFragmentViewHolder().ivFag)
        }
    }


    /**
     * Tracks the eye toggle on the password screen; it is reset to false whenever
     * handleTheViewChange returns to password mode.
     */
    private var isPasswordVisible = false
    override fun onClick(p0: View?) {
        // Clicks after detach are ignored.
        if (mContext == null) return

        // tv_login_with_otp_or_pwd is the single view behind both tvLoginWithOtp and
        // tvLoginWithPwd, so one case handles the toggle in both directions.
        when (p0!!.id) {
            // Toggle between password and OTP login
            R.id.tv_login_with_otp_or_pwd -> {
                handleTheViewChange()
            }

            // Handle clicking on login button in both views
            R.id.tv_login -> {
                // Both branches validate the same EditText, since etPwd and etOtp are bound to one
                // view; only the request sent differs.
                if (isPasswordScreen) {
                    // Login With Password
                    mContext?.let { CommonUtils.hideKeypad(it, it.currentFocus) }
                    if (validateFields()) {
                        makeLoginWithPwdRequest()
                    }
                } else {
                    // Login with Otp
                    mContext?.let { CommonUtils.hideKeypad(it, it.currentFocus) }
                    if (validateFields()) {
                        makeLoginWithOtpRequest()
                    }
                }
            }

            // handle show hide icon in password view
            R.id.iv_hide_show -> {
                // Handle show hide password
                if (!isPasswordVisible) {
                    // SingleLineTransformationMethod shows the characters as plain text. The
                    // cursor is then placed at the length of the trimmed text; for "abc " that is
                    // position 3.
                    getFragmentViewHolder().etPwd.transformationMethod = SingleLineTransformationMethod.getInstance()
                    getFragmentViewHolder().etPwd.setSelection(getFragmentViewHolder().etPwd.text.toString().trim { it <= ' ' }.length)
                    getFragmentViewHolder().ivEyeShow.setImageResource(R.drawable.material_login_showpassword_active)
                    isPasswordVisible = true
                } else {
                    getFragmentViewHolder().etPwd.transformationMethod = PasswordTransformationMethod.getInstance()
                    getFragmentViewHolder().etPwd.setSelection(getFragmentViewHolder().etPwd.text.toString().trim { it <= ' ' }.length)
                    getFragmentViewHolder().ivEyeShow.setImageResource(R.drawable.material_login_showpassword_unactive)
                    isPasswordVisible = false
                }


            }

            // handle click on forgot password or resending otp for login
            R.id.tv_forgot_pwd_or_resend -> {
                // On the password screen this link reads Forgot Password?; on the OTP screen the
                // same view reads Resend OTP.
                if (isPasswordScreen) {
                    // take to the forgot password fragment
                    mContext?.let { CommonUtils.hideKeypad(it, it.currentFocus) }
                    val mOtpSendForgotPasswordFragment = OtpSendForgotPasswordFragment()
                    val mBundle = Bundle()
                    // The next screen receives the country list, the raw user id under "email" and
                    // the masking id, while the analytics event records what the id field shows.
                    mBundle.putParcelableArrayList("country_list", mCoountryList)
                    mBundle.putString("email", mCountry.getUserId())
                    mBundle.putString("masking_id", mCountry.getMaskingId())
                    val bundle = Bundle()
                    bundle.putString("user_id", getFragmentViewHolder().etMob.text.toString())
                    CommonUtils.pushCustomEvent(mContext, "login_forgot_password_link", bundle)
                    mOtpSendForgotPasswordFragment.arguments = mBundle
                    addToBackStack(mContext as FragmentActivity, mOtpSendForgotPasswordFragment)
                } else {
                    // make request to send otp
                    mContext?.let { CommonUtils.hideKeypad(it, it.currentFocus) }
                    // Sends a new code. On success this restarts the resend countdown and, for
                    // mobile numbers, shows or refreshes the SMS dialog.
                    makeRequestToSendOtpForLogin()

                }
            }

            R.id.tv_change -> {
                // hide the keypad and take the user back
                mContext?.let { CommonUtils.hideKeypad(it, it.currentFocus) }
                CommonUtils.TakeUserToLogin(mContext)
                val bundle = Bundle()
                bundle.putString("user_id", getFragmentViewHolder().etMob.text.toString())
                // The analytics event records the id text shown in this screen's field.
                CommonUtils.pushCustomEvent(mContext, "login_userid_change", bundle)

            }
            // Only the enabled card has a click listener. The disabled card, shown while the
            // resend countdown runs, reacts to nothing here.
            R.id.cv_get_otp_on_call_enable -> {
                hitGetOtpOnCallApi()
            }

        }
    }

    /**
     * Queue tag for the call-for-OTP request.
     */
    private var GET_OTP_ON_CALL: String? = "get_otp_call"
    /**
     * Requests the code by phone call. A "success" status (not "true" as in the other handlers)
     * restarts the resend countdown, which swaps the enabled call card for the disabled one until
     * it ends. Any other status shows the server's msg, or the generic error text.
     */
    private fun hitGetOtpOnCallApi() {
        mContext?.let {
            showLoadingDialog(it, getString(R.string.loading))
        }

        val stringRequest = object : StringRequest(Method.POST, WebServiceConstants.GET_OTP_ON_CALL, Response.Listener<String> {
            // Hidden before any parsing, so each outcome below leaves the loading dialog closed.
            hideLoadingDialog()
            if (ValidationUtils.validateObject(it)) {
                // Unparseable text becomes an empty object, so optString returns "" and the
                // failure branch runs instead of throwing.
                val jsonObject = try { JSONObject(it) } catch (e: Exception) { JSONObject() }
                if (jsonObject.optString("status").equals("success", true)) {
                    mContext?.let {
                        if (!it.isFinishing) {
                            startResendCountDown(Constants.COUNTDOWN_TIMER * 1000L)
                        }
                    }
                } else {
                    mContext?.let {
                        VolleyResponseErrorHandler(it as Activity).handleErrorMessage(jsonObject.optString("msg", getString(R.string.error_msg)))
                    }
                }
            } else {
                mContext?.let {
                    VolleyResponseErrorHandler(it as Activity).handleErrorMessage(getString(R.string.error_msg))
                }
            }

        }, this) {
            override fun getParams(): MutableMap<String, String> {
                // Volley calls getParams when it builds the body; the first argument is the
                // literal "User" and the last is an empty string.
                return PostParameters.getOtpOnCall("User", mCountry.getUserId(), "")
            }
        }
        stringRequest.setShouldCache(false)
        // A 90000 ms timeout with zero retries, so a slow request fails once after 90 seconds
        // rather than being resent. Every request in this fragment uses the same policy.
        stringRequest.retryPolicy = DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        AppController.getInstance().addToRequestQueue(stringRequest, GET_OTP_ON_CALL)
    }

    /**
     * Queue tag for the OTP login request.
     */
    private var LOGIN_OTP_ID: String? = "login_otp"
    /**
     * Logs in with the code typed into the shared field. A "true" status stores authToken and
     * username, starts RefreshDeviceTokenService and logs analytics. It then routes to mobile
     * verification, basic info or the dashboard according to the response flags.
     */
    private fun makeLoginWithOtpRequest() {
        mContext?.let {
            showLoadingDialog(it, getString(R.string.loading))
        }
        val stringRequest = object : StringRequest(Method.POST, WebServiceConstants
                .LOGIN_VIA_OTP, Response.Listener<String> {
            hideLoadingDialog()
            // handle the response from server
            if (ValidationUtils.validateObject(it)) {
                val jsonObject = try { JSONObject(it) } catch (e: Exception) { JSONObject() }
                if (jsonObject.optString("status").equals("true", true)) {
                    // The lambda names its parameter mContext, so inside it the implicit it is
                    // still the response string; that raw JSON is what the next screens receive.
                    mContext?.let { mContext ->
                        if (!mContext.isFinishing) {
                            OnlineTestPreferences.putString(mContext, "authToken", jsonObject.optString("authToken"))
                            OnlineTestPreferences.putString(mContext, "username", jsonObject.optString("user_id"))
                            Toast.makeText(mContext, jsonObject.optString("message"), Toast.LENGTH_SHORT).show()
                            // Pass Token To server
                            val intent = Intent(mContext, RefreshDeviceTokenService::class.java)
                            mContext.startService(intent)

                            val bundle = Bundle()
                            bundle.putString("user_id", jsonObject.optString("user_id"))
                            CommonUtils.pushCustomEvent(mContext, "login_complete_otp", bundle)
                            CommonUtils.moEngageCustomEventWithItemName(mContext, MoEngageEventConstant.LOGIN_COMPLETE_OTP, jsonObject.optString("user_id"))
                            // Checked in order: mobile_verification_required wins over
                            // other_details_required, and the dashboard is reached only when
                            // neither is true. Using has() with optBoolean means a missing key and
                            // a non-true value both count as false.
                            if (jsonObject.has("mobile_verification_required") && jsonObject.optBoolean("mobile_verification_required")) {
                                // Each branch clears isMobile, senderId and prefix, so a later OTP
                                // flow in this fragment does not reuse the old SMS settings.
                                isMobile = ""
                                senderId = ""
                                prefix = ""
                                // take to the mobile verification
                                val mobileVerificationFragment = MobileVerificationFragment()
                                val bundle = Bundle()
                                bundle.putString("response_otp_or_pwd", it)
                                bundle.putString("msg", "Please enter mobile number")
                                bundle.putParcelable("country", mCountry)
                                mobileVerificationFragment.arguments = bundle
                                BaseMaterialFragment.replace(fragmentManager, R.id.fragment_container, mobileVerificationFragment)
                            } else if (jsonObject.has("other_details_required") && jsonObject.optBoolean("other_details_required")) {
                                isMobile = ""
                                senderId = ""
                                prefix = ""
                                val basicInfoFragment = BasicInfoFragment()
                                val bundle = Bundle()
                                bundle.putString("info", it)
                                basicInfoFragment.arguments = bundle
                                BaseMaterialFragment.replace(fragmentManager, R.id.fragment_container, basicInfoFragment)
                            } else {
                                // Only the direct-to-dashboard path marks the user as activated.
                                OnlineTestPreferences.putBoolean(mContext, "is_user_activated", true)
                                isMobile = ""
                                senderId = ""
                                prefix = ""
                                MoEHelper.getInstance(mContext).setUniqueId(jsonObject.optString("user_id"))
                                // user_info is itself a JSON string. A missing key gives "", for
                                // which Gson returns null; then no user id is set and null is
                                // passed on.
                                val user = Gson().fromJson(jsonObject.optString("user_info"), User::class.java)
                                if (user != null) {
                                    user.setUserId(jsonObject.optString("user_id"))
                                }

                                CommonUtils.moveToDashboard(mContext, true, user)
                            }
                        }
                    }

                } else {
                    mContext?.let {
                        // Failure shows the server's message, falling back to the generic error
                        // text only when the key is missing.
                        VolleyResponseErrorHandler(it as Activity).handleErrorMessage(jsonObject.optString("message", getString(R.string.error_msg)))
                    }
                }

            } else {
                mContext?.let {
                    VolleyResponseErrorHandler(it as Activity).handleErrorMessage(getString(R.string.error_msg))
                }
            }

        }, this) {
            override fun getParams(): MutableMap<String, String> {
                // The code comes from et_password_or_otp, read when the body is built.
                return PostParameters.loginOtpParams(mCountry.getUserId(), getFragmentViewHolder().etOtp.text.toString(),
                        mCountry.getMobileCode(), mCountry.getCountryCode(), mCountry.getCountry(), mCountry.getTimeZone())
            }

        }
        stringRequest.setShouldCache(false)
        stringRequest.retryPolicy = DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        AppController.getInstance().addToRequestQueue(stringRequest, LOGIN_OTP_ID)
    }

    /**
     * Switches the shared layout between modes. Going to OTP mode, it relabels the views and picks
     * one of three timer states. Going back, it restores the password setup and hides the timer
     * and call cards.
     */
    private fun handleTheViewChange() {
        if (isPasswordScreen) {
            // change to the otp view
            isPasswordScreen = false
            mContext?.let { CommonUtils.hideKeypad(it, it.currentFocus) }


            setTitle("Login with OTP")
            // cvLoginWithPwd is the same card as cvLoginWithOtp, so on the OTP screen this flag
            // decides whether the toggle is visible.
            if ("yes".equals(mLoginModel.showPasswordLink, true)) {
                getFragmentViewHolder().cvLoginWithPwd.visibility = View.VISIBLE
            } else {
                getFragmentViewHolder().cvLoginWithPwd.visibility = View.GONE
            }
            // The heading keeps its layout text when otpMessage is null; a later send-OTP response
            // may overwrite it with the server message.
            if (mLoginModel.otpMessage != null) {
                getFragmentViewHolder().tvMobNumHeading.text = mLoginModel.otpMessage
            }
            getFragmentViewHolder().tvLoginWithPwd.text = "Login with your Password"
            getFragmentViewHolder().tvMobNumHeading.visibility = View.VISIBLE
            getFragmentViewHolder().tvMobileCode.visibility = View.GONE
            getFragmentViewHolder().etOtp.hint = "OTP"
            getFragmentViewHolder().ivEyeShow.visibility = View.GONE
            getFragmentViewHolder().tvForgotPwd.text = "Resend OTP"
            if (!TextUtils.isEmpty(mCountry.getMaskingId())) {
                getFragmentViewHolder().etMob.setText(mCountry.getMaskingId())
            } else {
                getFragmentViewHolder().etMob.setText(mCountry.getUserId())
            }
            // A plain text type drops the password variation, so the code shows as typed; the
            // password branch restores the variation.
            getFragmentViewHolder().etOtp.inputType = InputType.TYPE_CLASS_TEXT
            if (!TextUtils.isEmpty(mCountry.getImgPath())) {
                Picasso.get().load(mCountry.getImgPath()).into(getFragmentViewHolder().ivFag)
            }
            // Three cases. A first visit with no countdown sends a code. A later visit after the
            // countdown has ended shows the Resend link and enables the call card. A running
            // countdown keeps the timer row and the disabled card. isFirstTime turns false only
            // after a send succeeds.
            if (isFirstTime && resendCountDownTimer == null) {
                // make request to send otp
                makeRequestToSendOtpForLogin()
                if (isMobile.equals("Yes", true)) {
                    getFragmentViewHolder().cvDisableGetOtpOnCall.visibility = View.VISIBLE
                    getFragmentViewHolder().cvEnableGetOtpOnCall.visibility = View.GONE
                }

            } else if (!isFirstTime && resendCountDownTimer == null) {
                getFragmentViewHolder().tvForgotPwd.visibility = View.VISIBLE
                getFragmentViewHolder().llTimer.visibility = View.GONE
                if (isMobile.equals("Yes", true)) {
                    getFragmentViewHolder().cvDisableGetOtpOnCall.visibility = View.GONE
                    getFragmentViewHolder().cvEnableGetOtpOnCall.visibility = View.VISIBLE
                }

            } else {
                getFragmentViewHolder().tvForgotPwd.visibility = View.GONE
                getFragmentViewHolder().llTimer.visibility = View.VISIBLE
                if (isMobile.equals("Yes", true)) {
                    getFragmentViewHolder().cvDisableGetOtpOnCall.visibility = View.VISIBLE
                    getFragmentViewHolder().cvEnableGetOtpOnCall.visibility = View.GONE
                }

            }
        } else {
            // change to the password view
            isPasswordScreen = true
            // Restores masked input and the closed-eye icon, so the password is hidden again each
            // time this screen returns.
            getFragmentViewHolder().etPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            getFragmentViewHolder().ivEyeShow.setImageResource(R.drawable.material_login_showpassword_unactive)
            isPasswordVisible = false

            setTitle("Login")
            if ("yes".equals(mLoginModel.showOtpLink, true)) {
                getFragmentViewHolder().cvLoginWithOtp.visibility = View.VISIBLE
            } else {
                getFragmentViewHolder().cvLoginWithOtp.visibility = View.GONE
            }
            getFragmentViewHolder().tvLoginWithOtp.text = "Login using an OTP"
            getFragmentViewHolder().tvMobNumHeading.visibility = View.GONE
            getFragmentViewHolder().tvMobileCode.visibility = View.GONE
            getFragmentViewHolder().etPwd.hint = "Password"
            getFragmentViewHolder().ivEyeShow.visibility = View.VISIBLE
            getFragmentViewHolder().tvForgotPwd.text = "Forgot Password?"
            if (!TextUtils.isEmpty(mCountry.getMaskingId())) {
                getFragmentViewHolder().etMob.setText(mCountry.getMaskingId())
            } else {
                getFragmentViewHolder().etMob.setText(mCountry.getUserId())
            }
            if (!TextUtils.isEmpty(mCountry.getImgPath())) {
                Picasso.get().load(mCountry.getImgPath()).into(getFragmentViewHolder().ivFag)
            }
            // The timer row and call cards are hidden, but resendCountDownTimer is not cancelled,
            // so a later switch to OTP mode takes the running-timer branch and shows the remaining
            // time.
            getFragmentViewHolder().tvForgotPwd.visibility = View.VISIBLE
            getFragmentViewHolder().llTimer.visibility = View.GONE
            getFragmentViewHolder().cvDisableGetOtpOnCall.visibility = View.GONE
            getFragmentViewHolder().cvEnableGetOtpOnCall.visibility = View.GONE

        }
    }

    /**
     * Make request to login using Password
     */
    private fun makeLoginWithPwdRequest() {
        // Returns quietly when detached. Otherwise the response arrives in onResponse and failures
        // in onErrorResponse, because this fragment is passed as both listeners.
        mContext ?: return
        showLoadingDialog(mContext!!, getString(R.string.loading))
        val stringRequest = object : StringRequest(Method.POST, WebServiceConstants
                .LOGIN_VIA_PASSWORD, this, this) {
            override fun getParams(): MutableMap<String, String> {
                // The typed password is read from the shared field when Volley builds the body.
                return PostParameters.loginPwdParams(mCountry.getUserId(), getFragmentViewHolder().etPwd.text.toString(),
                        mCountry.getMobileCode(), mCountry.getCountryCode(), mCountry.getCountry(), mCountry.getTimeZone())
            }

        }
        stringRequest.setShouldCache(false)
        stringRequest.retryPolicy = DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        AppController.getInstance().addToRequestQueue(stringRequest, LOGIN_PASSWORD_ID)

    }

    /**
     * Success routes the same way as the OTP login: store authToken and username, start
     * RefreshDeviceTokenService, log analytics, then go to mobile verification, basic info or the
     * dashboard. Any exception from parsing or getString ends in the catch block, which only
     * prints the trace.
     */
    override fun onResponse(response: String?) {
        try {
            if (mContext == null) return
            hideLoadingDialog()
            val jsonObj = JSONObject(response)
            if (ValidationUtils.validateObject(response)) {
                // handle the response from server
                if (jsonObj.getString("status").equals("true", true)) {
                    // login success, Take user to mobile/basic details verification
                    mContext?.let { mContext ->
                        if (!mContext.isFinishing) {
                            OnlineTestPreferences.putString(mContext, "authToken", jsonObj.optString("authToken"))
                            OnlineTestPreferences.putString(mContext, "username", jsonObj.optString("user_id"))
                            Toast.makeText(mContext, jsonObj.optString("message"), Toast.LENGTH_SHORT).show()
                            // Pass Token To server
                            val intent = Intent(mContext, RefreshDeviceTokenService::class.java)
                            mContext.startService(intent)
                            val bundle = Bundle()
                            bundle.putString("user_id", jsonObj.optString("user_id"))
                            CommonUtils.pushCustomEvent(mContext, "login_complete_password", bundle)
                            CommonUtils.moEngageCustomEventWithItemName(mContext, MoEngageEventConstant.LOGIN_COMPLETE_PASSWORD, jsonObj.optString("user_id"))
                            // Check whether mobile is verified or not
                            if (jsonObj.has("mobile_verification_required") && jsonObj.optBoolean("mobile_verification_required")) {
                                // Take the jsonObject to the mobile verification fragment
                                val mobileVerificationFragment = MobileVerificationFragment()
                                val bundle = Bundle()
                                // The raw response string is forwarded for the next screen to
                                // read.
                                bundle.putString("response_otp_or_pwd", response)
                                bundle.putString("msg", "Please enter mobile number")
                                bundle.putParcelable("country", mCountry)
                                mobileVerificationFragment.arguments = bundle
                                BaseMaterialFragment.replace(fragmentManager, R.id.fragment_container, mobileVerificationFragment)
                            } else if (jsonObj.has("other_details_required") && jsonObj.optBoolean("other_details_required")) {
                                // take member to the basic information fragment
                                val basicInfoFragment = BasicInfoFragment()
                                val bundle = Bundle()
                                bundle.putString("info", response)
                                basicInfoFragment.arguments = bundle
                                BaseMaterialFragment.replace(fragmentManager, R.id.fragment_container, basicInfoFragment)
                            } else {
                                // Only the direct-to-dashboard path marks the user as activated
                                // here too.
                                OnlineTestPreferences.putBoolean(mContext, "is_user_activated", true)
                                MoEHelper.getInstance(mContext).setUniqueId(jsonObj.optString("user_id"))
                                val user = Gson().fromJson(jsonObj.optString("user_info"), User::class.java)
                                if (user != null) {
                                    user.setUserId(jsonObj.optString("user_id"))
                                }
                                CommonUtils.moveToDashboard(mContext, true, user)
                            }

                        }
                    }
                } else {
                    // show error
                    mContext?.let {
                        // getString throws when "message" is absent; that case also ends in the
                        // catch block.
                        VolleyResponseErrorHandler(it as Activity).handleErrorMessage(jsonObj.getString("message"))
                    }
                }
            } else {
                // show error
                mContext?.let {
                    VolleyResponseErrorHandler(it as Activity).handleErrorMessage(getString(R.string.error_msg))
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    /**
     * Error callback for all four requests in this fragment, since each passes this as its error
     * listener. mContext may be null here and is cast as a nullable Activity.
     */
    override fun onErrorResponse(error: VolleyError?) {
        hideLoadingDialog()
        VolleyResponseErrorHandler(mContext as Activity?).handleError(error)
    }

    /**
     * Validate the Fields
     */
    private fun validateFields(): Boolean {
        // Checks only that the shared field is not empty, so any text passes, including spaces;
        // the toast wording follows isPasswordScreen.
        if (TextUtils.isEmpty(getFragmentViewHolder().etPwd.text)) {
            if (isPasswordScreen) {
                mContext?.let {
                    Toast.makeText(it, "Please enter password", Toast.LENGTH_SHORT).show()
                }
                return false
            } else {
                mContext?.let {
                    Toast.makeText(it, "Please enter otp", Toast.LENGTH_SHORT).show()
                }
                return false

            }

        }
        return true
    }

    /**
     * Queue tag for the send-OTP request.
     */
    private var SEND_OTP_FOR_LOGIN_ID: String? = "send_otp_login"
    /**
     * True until a send-OTP request succeeds with a message. handleTheViewChange uses it to send a
     * code automatically only on the first switch to OTP mode.
     */
    private var isFirstTime = true
    /**
     * Asks the server to send a login code and stores what the SMS handling needs: is_mobile,
     * source_string and compare_string. It is called on the first switch to OTP mode, from the
     * Resend link and from the dialog's resend action.
     */
    private fun makeRequestToSendOtpForLogin() {
        mContext?.let { showLoadingDialog(it, getString(R.string.loading)) }
        val stringRequest = object : StringRequest(Method.POST, WebServiceConstants
                .SEND_OTP_FOR_LOGIN, Response.Listener<String> {
            // handle the response
            hideLoadingDialog()

            if (ValidationUtils.validateObject(it)) {
                val jsonObj = try { JSONObject(it) } catch (e: Exception) { JSONObject() }
                // optString is used here, so a response missing "status" counts as failure instead
                // of throwing, unlike the password handler which uses getString.
                if (jsonObj.optString("status").equals("true", true)) {
                    // Every follow-up step sits inside this check, so a success without a message
                    // only hides the loading dialog.
                    if (jsonObj.has("message")) {
                        getFragmentViewHolder().tvMobNumHeading.text = jsonObj.optString("message")
                        if (jsonObj.has("is_mobile")) {
                            // The SMS listener is started again on each send that reports
                            // is_mobile, so the new message can be caught.
                            mContext?.let { CommonUtils.startSMSListener(it, this@LoginWithPasswordFragment, smsReceiver) }
                            isMobile = jsonObj.optString("is_mobile")
                        }
                        if (jsonObj.has("source_string")) {
                            senderId = jsonObj.optString("source_string")

                        }
                        // From here on, handleTheViewChange no longer sends automatically.
                        isFirstTime = false
                        // Starting the countdown hides the Resend link for the full period; an
                        // existing timer restarts from the beginning.
                        startResendCountDown(Constants.COUNTDOWN_TIMER * 1000L)
                        if (jsonObj.has("compare_string")) {
                            // compare_string is the prefix that handleOtpResponse searches for in
                            // the SMS text.
                            prefix = jsonObj.optString("compare_string")

                        }

                        // Dialog cases for mobile numbers: an existing but hidden dialog is
                        // rebuilt and shown, and with no dialog yet one is built. A dialog already
                        // on screen, as after its own resend action, only restarts its countdown.
                        if (isMobile.equals("Yes", true)) {
                            if (builder != null && !builder!!.isShowing) {
                                showMobileVerificationDialog()
                                // return@Listener leaves the response lambda early, skipping the
                                // remaining checks.
                                return@Listener
                            }
                            if (builder == null) {
                                showMobileVerificationDialog()
                            } else {
                                startCountDown()
                            }
                        }


                    }

                } else {
                    // Failure shows the server message, or the generic error text if the key is
                    // missing.
                    mContext?.let { context ->
                        VolleyResponseErrorHandler(context as Activity).handleErrorMessage(jsonObj.optString("message", getString(R.string.error_msg)))

                    }
                }

            } else {
                mContext?.let {
                    VolleyResponseErrorHandler(it as Activity).handleErrorMessage(getString(R.string.error_msg))
                }

            }


            }, this) {
            override fun getParams(): MutableMap<String, String> {
                return PostParameters.sendOtpForLoginParams(mCountry.getUserId(), mCountry.getMobileCode(), mCountry.getCountryCode(),
                        mCountry.getCountry(), mCountry.getTimeZone())
            }

        }
        stringRequest.setShouldCache(false)
        stringRequest.retryPolicy = DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        AppController.getInstance().addToRequestQueue(stringRequest, SEND_OTP_FOR_LOGIN_ID)
    }


    // Handle the Timer
    private var resendCountDownTimer: CountDownTimer? = null
    /**
     * Holds the server's is_mobile value; only a case-insensitive "Yes" enables the call-for-OTP
     * cards and the SMS dialog.
     */
    private var isMobile = ""
    /**
     * Text marking where the code starts in the SMS; it is trimmed before use.
     */
    private var prefix = ""
    /**
     * Shows the timer row in place of the Resend link and, for mobile numbers, the disabled call
     * card. The timer ticks every second. onFinish swaps the link and enabled card back and nulls
     * the field, which is how handleTheViewChange tells a finished countdown from a running one.
     */
    private fun startResendCountDown(timeout: Long) {
        getFragmentViewHolder().tvForgotPwd.visibility = View.GONE
        getFragmentViewHolder().llTimer.visibility = View.VISIBLE
        if (isMobile.equals("Yes", true)) {
            getFragmentViewHolder().cvDisableGetOtpOnCall.visibility = View.VISIBLE
            getFragmentViewHolder().cvEnableGetOtpOnCall.visibility = View.GONE
        } else {
            getFragmentViewHolder().cvDisableGetOtpOnCall.visibility = View.GONE
            getFragmentViewHolder().cvEnableGetOtpOnCall.visibility = View.GONE
        }
        // An existing timer keeps the duration it was built with, and start() restarts it from
        // that full time.
        if (resendCountDownTimer == null) {
            resendCountDownTimer = object : CountDownTimer(timeout, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    var timeString: String
                    // Example: 125000 ms left gives 125 s, so minutes 2 and seconds 5 and the text
                    // 02:05 s; 9000 ms gives 00:09 s.
                    val minutes = (millisUntilFinished / 1000).toInt() / 60
                    val seconds = (millisUntilFinished / 1000).toInt() % 60
                    timeString = ""
                    timeString += if (minutes > 0 && seconds < 10)
                        "0$minutes:0$seconds s"
                    else if (minutes > 0 && seconds >= 10) "0$minutes:$seconds s"
                    else if (seconds < 10) "00:0$seconds s" else "00:$seconds s"

                    getFragmentViewHolder().tvResendTimer.text = timeString

                }

                override fun onFinish() {
                    // Nulling the field after cancel is what later checks rely on.
                    if (resendCountDownTimer != null) {
                        getFragmentViewHolder().tvForgotPwd.visibility = View.VISIBLE
                        getFragmentViewHolder().llTimer.visibility = View.GONE
                        if (isMobile.equals("Yes", true)) {
                            getFragmentViewHolder().cvDisableGetOtpOnCall.visibility = View.GONE
                            getFragmentViewHolder().cvEnableGetOtpOnCall.visibility = View.VISIBLE
                        } else {
                            getFragmentViewHolder().cvDisableGetOtpOnCall.visibility = View.GONE
                            getFragmentViewHolder().cvEnableGetOtpOnCall.visibility = View.GONE
                        }
                        resendCountDownTimer!!.cancel()
                        resendCountDownTimer = null
                    }
                }

            }
        }
        resendCountDownTimer!!.start()
    }

    /**
     * Assigned in onCreate and used by onDestroy, onOTPReceived and the SMS listener calls.
     */
    lateinit var smsReceiver: SmsReceiver
    /**
     * The receiver is unregistered first, then the text is parsed; nothing happens while the
     * activity is finishing or when otp is null.
     */
    override fun onOTPReceived(otp: String?) {
        mContext?.let {
            if (!it.isFinishing) {
                LocalBroadcastManager.getInstance(it).unregisterReceiver(smsReceiver)
                if (otp != null)
                    handleOtpResponse(otp)
            }
        }
    }

    /**
     * Only a toast; the dialog and its countdown are left as they are.
     */
    override fun onOTPTimeOut() {
        mContext?.let {
            if (!it.isFinishing) {
                Toast.makeText(it, "OTP Time out", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onOTPReceivedError(error: String?) {
        mContext?.let {
            if (!it.isFinishing) {
                Toast.makeText(it, error, Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Pulls a six-digit code out of SMS text using prefix: it finds prefix case-insensitively,
     * skips one separator character, takes the next six characters and strips non-digits. For
     * example, with prefix "code" and text "Your code 123456", index is 5 and substring(10, 16)
     * gives 123456. The digits fill the dialog boxes, and 600 ms later the code is copied into the
     * OTP field and the dialog closes; the user still taps login.
     */
    private fun handleOtpResponse(messageText: String?) {
        try {
            prefix = prefix.trim()
            if (messageText != null) {
                val index = messageText.toLowerCase().indexOf(prefix.toLowerCase())
                // If prefix is not found, index is -1 and the range may fall outside the text;
                // substring then throws and the catch below ends the attempt. Any non-digit among
                // the six characters leaves fewer than six digits.
                val otp = Regex("[^0-9]").replace(messageText.substring(index + prefix.length + 1, index + prefix.length + 7), "")
                // Needs the dialog view and six digits; otherwise the SMS is ignored.
                if (rldialogMobile != null && otp.length >= 6) {
                    val otp1 = rldialogMobile!!.findViewById(R.id.otp1) as TextView
                    val otp2 = rldialogMobile!!.findViewById(R.id.otp2) as TextView
                    val otp3 = rldialogMobile!!.findViewById(R.id.otp3) as TextView
                    val otp4 = rldialogMobile!!.findViewById(R.id.otp4) as TextView
                    val otp5 = rldialogMobile!!.findViewById(R.id.otp5) as TextView
                    val otp6 = rldialogMobile!!.findViewById(R.id.otp6) as TextView
                    otp1.text = otp[0].toString()
                    otp2.text = otp[1].toString()
                    otp3.text = otp[2].toString()
                    otp4.text = otp[3].toString()
                    otp5.text = otp[4].toString()
                    otp6.text = otp[5].toString()
                    // Handler() binds to the current thread's looper, so this call must run on a
                    // thread that has one, such as the main thread.
                    val handler = Handler()
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            // The field is filled only if the dialog is still open, so a user who
                            // closed it to type manually is not overwritten.
                            if (builder != null && builder!!.isShowing) {
                                getFragmentViewHolder().etOtp.setText(otp)
                                mContext?.let { CommonUtils.hideKeypad(it, it.currentFocus) }
                            }
                            if (builder != null && mContext != null && !mContext!!.isFinishing) builder!!.dismiss()
                        }
                    }, 600)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds and shows the bottom sheet that waits for the SMS code. It inflates rldialogMobile,
     * sets its texts, fonts and spinner, and configures a non-cancelable bottom Dialog. It then
     * wires the close, enter-manually/resend and dismiss handlers.
     */
    fun showMobileVerificationDialog() {
        try {
            if (mContext != null && !mContext!!.isFinishing) {
                rldialogMobile = LayoutInflater.from(mContext).inflate(R.layout.layout_mobile_verification_dialog, null, false) as RelativeLayout
                val content = rldialogMobile!!.findViewById(R.id.content) as OTTextView
                val btnEnterManually = rldialogMobile!!.findViewById(R.id.action_enter_manaully) as OTTextView
                val timer = rldialogMobile!!.findViewById(R.id.timer) as OTTextView
                val oops = rldialogMobile!!.findViewById(R.id.tv_oops) as OTTextView
                val ivLoad = rldialogMobile!!.findViewById(R.id.iv_load) as ImageView
                val ivClose = rldialogMobile!!.findViewById(R.id.iv_close) as ImageView
                btnEnterManually.setText(R.string.enter_manually)
                startAnimation(ivLoad)
                FontUtils.applyFont(btnEnterManually, 1003)
                FontUtils.applyFont(oops, 1003)
                FontUtils.applyFont(timer, 1002)
                FontUtils.applyFont(content, 1001)
                builder = Dialog(mContext!!, R.style.DialogSlideAnim)
                builder!!.setCancelable(false)
                builder!!.setCanceledOnTouchOutside(false)
                builder!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // This first content view is replaced at the later setContentView by
                // rldialogMobile, the view that every later lookup uses.
                builder!!.setContentView(R.layout.layout_mobile_verification_dialog)
                val window = builder!!.window
                val wlmp = window!!.attributes
                builder!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                wlmp.gravity = Gravity.BOTTOM
                // Clears the blur flag bit while keeping the other flags.
                wlmp.flags = wlmp.flags and WindowManager.LayoutParams.FLAG_BLUR_BEHIND.inv()
                window.attributes = wlmp
                // Full width, with the height following the content.
                builder!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                oops.visibility = View.GONE
                rldialogMobile!!.findViewById<LinearLayout>(R.id.ll_otp).visibility = View.VISIBLE
                rldialogMobile!!.findViewById<RelativeLayout>(R.id.rl_timer).visibility = View.VISIBLE
                // Shows the waiting text followed by whatever the id field displays, such as the
                // masked id.
                content.text = getString(R.string.wating_automatic_sms) + " " + getFragmentViewHolder().etMob.text.toString()
                builder!!.setContentView(rldialogMobile!!)
                // The dialog is shown and its countdown started together, only when no dialog is
                // marked as showing.
                if (!isBuilderShowing) {
                    builder!!.show()
                    startCountDown()
                    isBuilderShowing = true
                }
                ivClose.setOnClickListener {

                    if (builder != null && mContext != null && !mContext!!.isFinishing) builder!!.dismiss()
                    isBuilderShowing = false
                    requestFocus(getFragmentViewHolder().etOtp)

                }
                btnEnterManually.setOnClickListener(View.OnClickListener {
                    // The button doubles as resend. After startCountDown's onFinish changes its
                    // label to resend_code, a tap restores the waiting state and requests a new
                    // code; with any other label the tap closes the dialog for manual entry.
                    if (btnEnterManually.getText().toString().equals(getString(R.string.resend_code), true)) {
                        startAnimation(ivLoad)
                        btnEnterManually.setText(getString(R.string.enter_manually))
                        content.setText(getString(R.string.wating_automatic_sms) + " " + getFragmentViewHolder().etMob.text.toString())
                        rldialogMobile!!.findViewById<TextView>(R.id.tv_oops).visibility = View.GONE
                        rldialogMobile!!.findViewById<LinearLayout>(R.id.ll_otp).visibility = View.VISIBLE
                        rldialogMobile!!.findViewById<RelativeLayout>(R.id.rl_timer).visibility = View.VISIBLE
                        showLoadingDialog(builder!!.context, getString(R.string.please_wait))
                        // make request for sending otp
                        makeRequestToSendOtpForLogin()

                    } else {
                        if (builder != null && mContext != null && !mContext!!.isFinishing) builder!!.dismiss()
                        isBuilderShowing = false
                        requestFocus(getFragmentViewHolder().etOtp)

                    }
                })
                // Any dismissal, including the delayed one after autofill, stops the dialog
                // countdown. The field keeps the cancelled timer, so the next startCountDown
                // restarts that same object.
                builder!!.setOnDismissListener {
                    isBuilderShowing = false
                    if (countDownTimer != null) countDownTimer!!.cancel()

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Spins the image about its centre at linear speed, one turn per 2000 ms, repeating until
     * startCountDown's onFinish clears it.
     */
    private fun startAnimation(ivLoad: ImageView) {
        val animation = RotateAnimation(0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f)
        animation.interpolator = LinearInterpolator()
        animation.duration = 2000
        animation.repeatCount = RotateAnimation.INFINITE
        ivLoad.startAnimation(animation)
    }

    /**
     * The keyboard is forced visible through the activity window only when focus was actually
     * granted.
     */
    private fun requestFocus(view: View) {
        if (view.requestFocus()) {
            if (mContext != null && !mContext!!.isFinishing) {
                mContext!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }

        }
    }


    /**
     * Set from source_string in the send-OTP response and cleared after an OTP login.
     */
    private var senderId = ""


    /**
     * Counts the dialog's wait in whole seconds; for example, 45000 ms left shows 45 s. On finish
     * it replaces the digit boxes and timer with the oops text, relabels the button to resend_code
     * and stops the spinner. It then nulls the field so that the next call builds a fresh timer.
     */
    private fun startCountDown() {
        // The constant is multiplied by 1000 because CountDownTimer takes milliseconds.
        var timeout = Constants.COUNTDOWN_TIMER * 1000L
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(timeout, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Only this local copy is updated; a timer that already exists keeps its
                    // original length.
                    timeout = millisUntilFinished
                    val seconds = (millisUntilFinished / 1000).toInt()
                    rldialogMobile?.findViewById<TextView>(R.id.timer)?.text = "$seconds s"
                }

                override fun onFinish() {
                    // Let the user resend the code or enter it manually
                    rldialogMobile?.let {
                        it.findViewById<TextView>(R.id.tv_oops).visibility = View.VISIBLE
                        it.findViewById<LinearLayout>(R.id.ll_otp).visibility = View.GONE
                        it.findViewById<RelativeLayout>(R.id.rl_timer).visibility = View.GONE
                        it.findViewById<TextView>(R.id.action_enter_manaully).setText(R.string.resend_code)
                        it.findViewById<ImageView>(R.id.iv_load).clearAnimation()
                    }
                    countDownTimer = null
                }
            }
        }
        countDownTimer!!.start()
    }

    /**
     * Binds the layout's views once and registers the fragment as click listener. Several pairs
     * point at one view: etPwd and etOtp share et_password_or_otp, cvLoginWithOtp and
     * cvLoginWithPwd share one card, and tvLoginWithOtp and tvLoginWithPwd share one text, so
     * changing one member changes the other.
     */
    inner class LoginWithPasswordFragmentViewHolder(view: View) : BaseFragmentViewHolder(view) {
        lateinit var ivFag: ImageView
        lateinit var tvMobNumHeading: TextView
        lateinit var tvMobileCode: TextView
        lateinit var etMob: EditText
        lateinit var tvChange: TextView
        lateinit var etPwd: EditText
        lateinit var ivEyeShow: ImageView
        lateinit var tvForgotPwd: TextView
        lateinit var tvLogin: TextView
        lateinit var tvLoginWithOtp: TextView
        lateinit var cvLoginWithOtp: CardView
        lateinit var cvLoginWithPwd: CardView
        lateinit var tvLoginWithPwd: TextView
        lateinit var cvEnableGetOtpOnCall: CardView
        lateinit var cvDisableGetOtpOnCall: CardView
        lateinit var rlGetOtpOnCall: RelativeLayout
        lateinit var etOtp: EditText
        lateinit var llTimer: LinearLayout
        lateinit var tvNewResend: TextView
        lateinit var tvResendTimer: TextView

        init {
            ivFag = view.findViewById(R.id.iv_flag)
            tvMobNumHeading = view.findViewById(R.id.tv_mob_num_heading)
            tvMobileCode = view.findViewById(R.id.tv_country_code)
            etMob = view.findViewById(R.id.et_mob)
            tvChange = view.findViewById(R.id.tv_change)
            etPwd = view.findViewById(R.id.et_password_or_otp)
            ivEyeShow = view.findViewById(R.id.iv_hide_show)
            tvForgotPwd = view.findViewById(R.id.tv_forgot_pwd_or_resend)
            tvLogin = view.findViewById(R.id.tv_login)
            tvLoginWithOtp = view.findViewById(R.id.tv_login_with_otp_or_pwd)
            cvLoginWithOtp = view.findViewById(R.id.cv_login_with_otp_or_pwd)
            tvChange.setOnClickListener(this@LoginWithPasswordFragment)
            tvLogin.setOnClickListener(this@LoginWithPasswordFragment)
            tvLoginWithOtp.setOnClickListener(this@LoginWithPasswordFragment)
            ivEyeShow.setOnClickListener(this@LoginWithPasswordFragment)
            tvForgotPwd.setOnClickListener(this@LoginWithPasswordFragment)
            cvLoginWithPwd = view.findViewById(R.id.cv_login_with_otp_or_pwd)
            tvLoginWithPwd = view.findViewById(R.id.tv_login_with_otp_or_pwd)
            cvEnableGetOtpOnCall = view.findViewById(R.id.cv_get_otp_on_call_enable)
            cvDisableGetOtpOnCall = view.findViewById(R.id.cv_get_otp_on_call_disable)
            rlGetOtpOnCall = view.findViewById(R.id.rl_get_otp_on_call)
            cvEnableGetOtpOnCall.setOnClickListener(this@LoginWithPasswordFragment)
            etOtp = view.findViewById(R.id.et_password_or_otp)
            // This is the same view as tvLoginWithOtp, so setting the listener again just replaces
            // it with the same fragment.
            tvLoginWithPwd.setOnClickListener(this@LoginWithPasswordFragment)
            llTimer = view.findViewById(R.id.ll_timer)
            tvNewResend = view.findViewById(R.id.tv_resend)
            tvResendTimer = view.findViewById(R.id.tv_resend_timer)
        }
    }
}
