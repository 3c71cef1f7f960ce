/*
 * Drives a mobile-number OTP verification screen in two modes: one number, or two numbers that
 * each need their own OTP. The mode and the student data come from the fragment arguments in
 * onCreate, and initView later uses them to lay out the screen. Tapping verify posts the typed
 * OTPs to one of two verify endpoints, and both replies land in the shared onResponse, which
 * stores the login data and opens the dashboard. In single mode, a bottom dialog with a 45-second
 * countdown waits for an SMS. An OTP the SMS listener detects is pulled out after a known prefix,
 * shown digit by digit, and copied into the first OTP field.
 */
package series.test.online.com.onlinetestseries.classroomtallentex

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.moe.pushlibrary.MoEHelper
import com.squareup.picasso.Picasso

import org.json.JSONObject

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.model.loginsignupmodels.Country
import series.test.online.com.onlinetestseries.model.loginsignupmodels.User
import series.test.online.com.onlinetestseries.smshandler.SmsListener
import series.test.online.com.onlinetestseries.smshandler.SmsReceiver
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.FontUtils
import series.test.online.com.onlinetestseries.utils.OTTextView
import series.test.online.com.onlinetestseries.utils.OnlineTestLog
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

/**
 * One fragment instance is the Volley success and error listener, the click listener and the text
 * watcher for the OTP fields, and the SMS callback, so every reply and event lands in the methods
 * below.
 */
class OtpVerifyTallentexClassroomFragment : BaseMaterialFragment(), View.OnClickListener,
    Response.Listener<String>, Response.ErrorListener, TextWatcher, SmsListener {

    /**
     * These are the tags passed to addToRequestQueue with each request. Each of the three
     * endpoints called here has its own tag.
     */
    protected val ID_TALLENTEX_MULTIPLE_MOB_OTP = "tallentex_multiple_mobile_otp"
    protected val ID_TALLENTEX_SINGLE_MOB_VERIFY = "single_mob_verify"
    protected val ID_TALLENTEX_MULTI_MOB_VERIFY = "multi_mob_verify"
    private var builder: Dialog? = null
    /**
     * This is the text expected just before the OTP in the SMS. The single-number model replaces
     * it in onCreate, and a successful resend replaces it with the server's compare_string.
     */
    private var prefix: String? = "OnlineTestSeries is"
    /**
     * This flag guards showMobileVerificationDialog so that show() and startCountDown run only
     * when the dialog is not already up. The close button, the enter-manually button, the dismiss
     * listener and onDestroy set it back to false.
     */
    private var isBuilderShowing = false
    /**
     * One timer is created lazily and reused. Calling start() again restarts it from the full
     * timeout.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * The timer runs for 45,000 ms, ticking every 1,000 ms. After that the dialog switches to its
     * "could not detect" and resend state.
     */
    private val resendTimeout = (45 * 1000).toLong()
    /**
     * This holds the view tree shown inside the OTP dialog. The timer callbacks and
     * handleOtpResponse look their views up here, so they update what the user sees; while it is
     * null they do nothing.
     */
    private var rldialogMobile: RelativeLayout? = null
    var smsReceiver: SmsReceiver? = null

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Both OTP fields share this watcher, so any edit in either field hides both error labels.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        fragmentViewHolder.tvMob1Err.visibility = View.GONE
        fragmentViewHolder.tvMob2Err.visibility = View.GONE
    }

    override fun getFragmentViewHolder(): OtpVerifyTallentexClassroomFragmentViewHolder {
        return super.getFragmentViewHolder() as OtpVerifyTallentexClassroomFragmentViewHolder
    }

    override fun createFragmentViewHolder(view: View): BaseFragmentViewHolder {
        return OtpVerifyTallentexClassroomFragmentViewHolder(view)
    }

    /**
     * initView runs after super so the view holder exists. It reads isSingleMob and the model
     * chosen in onCreate, which runs before the view is created.
     */
    override fun onFragmentViewHolderCreated(
        viewHolder: BaseFragmentViewHolder?,
        savedInstanceState: Bundle?
    ) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        initView()
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_otp_verify_tallentex_classroom
    }

    /**
     * Only one of these two is assigned, depending on the "from" argument. Reading the other one
     * throws UninitializedPropertyAccessException.
     */
    lateinit var tallentexStudentModel: TallentexStudentModel
    lateinit var sendOtpMultiMobileModel: SendOtpMultiMobileModel

    /**
     * When true, only the first OTP block is used and the dialog, SMS auto-fill and resend all use
     * tallentexStudentModel. When false, two numbers come from
     * sendOtpMultiMobileModel.mobile_data.
     */
    var isSingleMob: Boolean = false
    lateinit var mCountry: Country

    /**
     * Starts the SMS listener before any view exists, then reads the mode and model from the
     * arguments. In single mode it opens the waiting dialog at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        smsReceiver = SmsReceiver()
        CommonUtils.startSMSListener(
            activity,
            this@OtpVerifyTallentexClassroomFragment,
            smsReceiver
        )

        if (arguments != null) {
            // A "from" value of exactly "single_mobile" (case-sensitive) selects single mode. Any
            // other value, including a missing one, selects the two-number mode.
            if (arguments!!.getString("from").equals("single_mobile", false)) {
                isSingleMob = true
                tallentexStudentModel =
                    arguments!!.getParcelable(TallentexStudentModel::class.toString())!!
                prefix = tallentexStudentModel.compareString
                // There are three cases. If a dialog exists but is hidden, or no dialog exists
                // yet, a new dialog is built and shown. If a dialog is already showing, only the
                // countdown is restarted.
                if (builder != null && !builder!!.isShowing) {
                    showMobileVerificationDialog()
                } else {
                    if (builder == null) {
                        showMobileVerificationDialog()
                    } else {
                        startCountDown()
                    }
                }
            } else {
                isSingleMob = false
                // Multi mode needs a parcelable stored under the class-name key, with at least two
                // mobile_data entries. initView and the verify call read index 0 and index 1.
                sendOtpMultiMobileModel =
                    arguments!!.getParcelable(SendOtpMultiMobileModel::class.toString())!!
            }
        }

    }

    /**
     * Verifies both numbers in one POST. The two typed OTPs are paired with mobile_data[0] and
     * mobile_data[1], and date of birth and roll number are sent too. The reply goes to onResponse
     * or onErrorResponse.
     */
    protected fun multiMobVerifyAPiCall() {
        showLoadingDialog(activity, getString(R.string.loading))
        val coupon_amount_request: StringRequest =
            object : StringRequest(Method.POST, WebServiceConstants.TALLENTEX_MULTI_OTP_VERIFY_API
                , this@OtpVerifyTallentexClassroomFragment
                , this@OtpVerifyTallentexClassroomFragment) {
                // Volley calls getParams when it builds the request body, so the OTP fields are
                // read at send time, not when the request object is created.
                override fun getParams(): MutableMap<String, String> {
                    return PostParameters.setTallentexMultiMobVerify(
                        activity,
                        fragmentViewHolder.etOtp1.text.toString(),
                        sendOtpMultiMobileModel.mobile_data[0].mobile_number,
                        fragmentViewHolder.etOtp2.text.toString(),
                        sendOtpMultiMobileModel.mobile_data[1].mobile_number,
                        sendOtpMultiMobileModel.dob,
                        sendOtpMultiMobileModel.rollNumber
                    )
                }
            }
        AppController.getInstance()
            .addToRequestQueue(
                coupon_amount_request,
                ID_TALLENTEX_MULTI_MOB_VERIFY
            )
    }

    /**
     * Single-number verify: sends the first OTP field with the model's mobile number, date of
     * birth and roll number. It shares onResponse with the multi call.
     */
    protected fun singleMobVerifyAPiCall() {
        showLoadingDialog(activity, getString(R.string.loading))
        val coupon_amount_request: StringRequest =
            object : StringRequest(Method.POST, WebServiceConstants.TALLENTEX_SINGLE_OTP_VERIFY_API
                , this@OtpVerifyTallentexClassroomFragment
                , this@OtpVerifyTallentexClassroomFragment) {
                override fun getParams(): MutableMap<String, String> {
                    return PostParameters.setTallentexSingleMobVerify(
                        activity,
                        fragmentViewHolder.etOtp1.text.toString(),
                        tallentexStudentModel.mobileNumber,
                        tallentexStudentModel.dob,
                        tallentexStudentModel.rollNumber
                    )
                }
            }
        AppController.getInstance()
            .addToRequestQueue(
                coupon_amount_request,
                ID_TALLENTEX_SINGLE_MOB_VERIFY
            )
    }

    /**
     * Verify checks run in order: the first OTP must not be empty; in single mode that is enough;
     * otherwise the second OTP must also be filled. The first empty field shows "Please enter OTP"
     * under its block and no request is sent.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_otp_verify_login -> {
                if (TextUtils.isEmpty(fragmentViewHolder.etOtp1.text)) {
                    fragmentViewHolder.tvMob1Err.visibility = View.VISIBLE
                    fragmentViewHolder.tvMob1Err.text = "Please enter OTP"
                } else if (isSingleMob)
                    singleMobVerifyAPiCall()
                else if (TextUtils.isEmpty(fragmentViewHolder.etOtp2.text)) {
                    fragmentViewHolder.tvMob2Err.visibility = View.VISIBLE
                    fragmentViewHolder.tvMob2Err.text = "Please enter OTP"
                } else
                    multiMobVerifyAPiCall()
            }
            // Both modes resend through the same send endpoint. Single mode uses the student's
            // number, and multi mode uses the first entry of mobile_data.
            R.id.tv_resend1 -> {
                if (isSingleMob) {
                    sendSmsMultiMobAPiCall(tallentexStudentModel.mobileNumber)
                } else
                    sendSmsMultiMobAPiCall(sendOtpMultiMobileModel.mobile_data[0].mobile_number)
            }
            // This button sits in the second block, which initView shows only in multi mode, so
            // sendOtpMultiMobileModel is assigned whenever it can be tapped.
            R.id.tv_resend2 -> {
                sendSmsMultiMobAPiCall(sendOtpMultiMobileModel.mobile_data[1].mobile_number)
            }
        }
    }

    /**
     * Restore and save are empty, so typed OTPs and the dialog state are not kept across a
     * recreation.
     */
    override fun onRestoreInstanceState(
        viewHolder: BaseFragmentViewHolder?,
        savedInstance: Bundle?
    ) {}

    override fun onSaveInstanceState(viewHolder: BaseFragmentViewHolder?, outState: Bundle?) {}

    override fun isShowOverFlowMenu(): Boolean {
        return false
    }

    /**
     * Handles the reply for both verify endpoints. "success" logs the user in and leaves for the
     * dashboard. "error" shows the server's messages under the OTP fields. A reply that fails
     * validation shows a generic error.
     */
    override fun onResponse(response: String?) {
        hideLoadingDialog()
        // The response may arrive after the fragment is detached, when activity is null.
        if (activity == null) {
            return
        }
        OnlineTestLog.d(String.format(" Response handled: (%s)", response.toString()))
        // JSONObject is built only after this check. A malformed but non-empty string would still
        // throw here, since nothing catches the exception.
        if (ValidationUtils.validateObject(response)) {
            val mainObject = JSONObject(response)
            // The status comparison ignores case. Any status other than success or error is
            // dropped without feedback.
            if (mainObject.optString("status").equals("success", true)) {
                if (mainObject.has("login")) {
                    OnlineTestPreferences.putString(
                        activity,
                        "authToken",
                        mainObject.optString("login")
                    )
                }

                //to activate user logic
                OnlineTestPreferences.putBoolean(activity, "is_user_activated", true)

                // USERID is stored as the username only when it is present. The setUniqueId call
                // below runs either way, with optString giving an empty string when the key is
                // missing.
                if (mainObject.has("USERID")) {
                    OnlineTestPreferences.putString(
                        activity,
                        "username",
                        mainObject.optString(
                            "USERID"
                        )
                    )
                }

                // identify the user in MoEngage
                MoEHelper.getInstance(activity)
                    .setUniqueId(mainObject.optString("USERID"))

                // user_info holds a JSON string that Gson turns into a User. user_id from the top
                // level then overwrites its userId. A null result skips that step and is passed on
                // as null.
                val responseUser =
                    Gson().fromJson(mainObject.optString("user_info"), User::class.java)
                if (responseUser != null) {
                    responseUser.userId = mainObject.optString(
                        "user_id"
                    )
                }

                // activity is known to be non-null here because of the early return at the top.
                CommonUtils.moveToDashboard(
                    activity!!,
                    true,
                    responseUser
                )
            } else if (mainObject.optString("status").equals("error", true)) {

                // The main message always goes under the first field. In multi mode, msg_new can
                // carry a second message for the other number.
                fragmentViewHolder.tvMob1Err.visibility = View.VISIBLE
                fragmentViewHolder.tvMob1Err.text = mainObject.optString("msg")

                // optString returns an empty string for a missing key, so an absent msg_new leaves
                // the second label as it was.
                if (!TextUtils.isEmpty(mainObject.optString("msg_new"))) {
                    fragmentViewHolder.tvMob2Err.visibility = View.VISIBLE
                    fragmentViewHolder.tvMob2Err.text = mainObject.optString("msg_new")
                }
            }
        } else {
            // This branch runs when ValidationUtils rejects the raw string. The user then sees the
            // app's generic error text instead of server content.
            VolleyResponseErrorHandler(activity).handleErrorMessage(getString(R.string.error_msg))
        }

    }


    /**
     * Network or HTTP failures from all three requests come here. Because this fragment is passed
     * as their error listener, each of them clears the loading dialog.
     */
    override fun onErrorResponse(error: VolleyError?) {
        hideLoadingDialog()
        if (activity != null)
            VolleyResponseErrorHandler(activity).handleError(error)
    }

    /**
     * Requests a new OTP for one number. It has its own success listener, unlike the verify calls,
     * and shares this fragment's error listener.
     */
    protected fun sendSmsMultiMobAPiCall(mob: String) {//MobileNumber
        showLoadingDialog(activity, getString(R.string.loading))
        val loginRequest: StringRequest =
            object : StringRequest(
                Method.POST,
                WebServiceConstants.TALLENTEX_MULTIPLE_OTP_SEND_API,
                Response.Listener { response: String? ->
                    hideLoadingDialog()
                    if (activity == null) return@Listener

                    // In single mode, the SMS listener and the waiting dialog are re-armed as soon
                    // as any reply arrives, before the status is checked. So even an error reply
                    // restarts the countdown.
                    if (isSingleMob) {
                        CommonUtils.startSMSListener(
                            activity,
                            this@OtpVerifyTallentexClassroomFragment,
                            smsReceiver
                        )
                        if (builder != null && !builder!!.isShowing) {
                            showMobileVerificationDialog()
                        } else {
                            if (builder == null) {
                                showMobileVerificationDialog()
                            } else {
                                startCountDown()
                            }
                        }
                    }

                    if (ValidationUtils.validateObject(response)) {
                        val mainObject = JSONObject(response)
                        if (mainObject.optString("status").equals(
                                "success",
                                true
                            )
                        ) {
                            // compare_string becomes the new prefix that handleOtpResponse
                            // searches for in the next SMS.
                            prefix = mainObject.optString("compare_string")
                        } else if (mainObject.optString("status").equals(
                                "error",
                                true
                            )
                        ) {
                            VolleyResponseErrorHandler(activity).handleErrorMessage(
                                mainObject.optString(
                                    "msg"
                                )
                            )
                        }
                    } else {
                        VolleyResponseErrorHandler(activity).handleErrorMessage(getString(R.string.error_msg))
                    }
                }, this@OtpVerifyTallentexClassroomFragment
            ) {
                override fun getParams(): Map<String, String> {
                    // The number gets a fixed "91-" country prefix. For example, a ten-digit
                    // number n is sent as "91-n".
                    return PostParameters.setTallentexSendOtpMultipleMobile(activity, "91-" + mob)
                }
            }
        AppController.getInstance().addToRequestQueue(loginRequest, ID_TALLENTEX_MULTIPLE_MOB_OTP)
    }

    /**
     * Builds the single-mode waiting dialog. It inflates a detached layout, styles it, and hosts
     * it in a cancel-proof dialog pinned to the bottom. The dialog then moves between two states:
     * waiting, with the OTP boxes and timer showing, and "oops", where the timer's onFinish hides
     * them and relabels the button as resend.
     */
    fun showMobileVerificationDialog() {
        rldialogMobile = LayoutInflater.from(activity).inflate(
            R.layout.layout_mobile_verification_dialog,
            null, false
        ) as RelativeLayout?
        if (rldialogMobile != null) {
            val content = rldialogMobile!!.findViewById(R.id.content) as OTTextView?
            val btnEnterManually: OTTextView? =
                rldialogMobile!!.findViewById(R.id.action_enter_manaully) as OTTextView?
            val txtTimer: OTTextView? = rldialogMobile!!.findViewById(R.id.timer) as OTTextView?
            val tvOops: OTTextView? = rldialogMobile!!.findViewById(R.id.tv_oops) as OTTextView?
            val ivLoad: ImageView? = rldialogMobile!!.findViewById(R.id.iv_load) as ImageView?
            val close: ImageView? = rldialogMobile!!.findViewById(R.id.iv_close) as ImageView?
            btnEnterManually?.text = getString(R.string.enter_manually)

            // The spinner starts before the dialog exists. It keeps turning on the detached view
            // until the dialog shows it.
            startAnimation(ivLoad!!)
            FontUtils.applyFont(btnEnterManually, 1003)
            FontUtils.applyFont(tvOops, 1003)
            FontUtils.applyFont(txtTimer, 1002)
            FontUtils.applyFont(content, 1001)
            // Each call makes a new Dialog, replacing any earlier reference in builder, and it
            // cannot be dismissed by back press or an outside tap.
            builder = Dialog(activity!!, R.style.DialogSlideAnim)
            builder?.setCancelable(false)
            builder?.setCanceledOnTouchOutside(false)
            builder?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // The content is first set from the layout id and then replaced with rldialogMobile
            // further down. That later view is the one the timer and the OTP handler update.
            builder?.setContentView(R.layout.layout_mobile_verification_dialog)
            builder?.window?.let {
                val window = it
                val wlp = window.attributes

                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                wlp.gravity = Gravity.BOTTOM
                // This clears only the blur flag and keeps every other window flag.
                wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_BLUR_BEHIND.inv()
                window.attributes = wlp
                window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

            rldialogMobile!!.findViewById<TextView>(R.id.tv_oops).visibility = View.GONE

            rldialogMobile!!.findViewById<LinearLayout>(R.id.ll_otp).visibility = View.VISIBLE
            rldialogMobile!!.findViewById<RelativeLayout>(R.id.rl_timer).visibility = View.VISIBLE
            // The dialog must show rldialogMobile itself, not a fresh inflation, because the timer
            // and SMS handling look their views up there.
            builder!!.setContentView(rldialogMobile!!)
            // When isBuilderShowing is already true, the new dialog is configured but never shown
            // and the countdown does not restart.
            if (!isBuilderShowing) {
                builder!!.show()
                startCountDown()
                isBuilderShowing = true
            }
            // Closing leaves the OTP in manual mode: focus moves to the first OTP field and the
            // keyboard is forced open.
            close?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    builder!!.dismiss()
                    isBuilderShowing = false
                    requestFocus(fragmentViewHolder.etOtp1)
                }
            })
            btnEnterManually?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The button label decides the action. After onFinish sets it to the resend
                    // text, a tap resends the OTP. Otherwise a tap just closes the dialog for
                    // manual entry.
                    if (btnEnterManually!!.text.toString()
                            .equals(getString(R.string.resend_code), true)
                    ) {
                        startAnimation(ivLoad)
                        btnEnterManually.setText(getString(R.string.enter_manually))
                        content!!.text =
                            getString(R.string.wating_automatic_sms) + " " + tallentexStudentModel.maskedMobileNumber
                        rldialogMobile!!.findViewById<TextView>(R.id.tv_oops).visibility = View.GONE
                        rldialogMobile!!.findViewById<LinearLayout>(R.id.ll_otp).visibility =
                            View.VISIBLE
                        rldialogMobile!!.findViewById<RelativeLayout>(R.id.rl_timer).visibility =
                            View.VISIBLE
                        // This loading dialog is tied to the OTP dialog's context so it shows
                        // above it. The resend that follows opens and hides its own loading dialog
                        // as well.
                        showLoadingDialog(builder!!.context, getString(R.string.please_wait))
                        sendSmsMultiMobAPiCall(tallentexStudentModel.mobileNumber)
                    } else {
                        builder!!.dismiss()
                        isBuilderShowing = false
                        requestFocus(fragmentViewHolder.etOtp1)
                    }
                }
            })
            // Every dismissal, whether by button, auto-fill or onDestroy, stops the countdown so
            // onFinish cannot later switch a hidden dialog to its resend state.
            builder?.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialogInterface: DialogInterface?) {
                    isBuilderShowing = false
                    if (countDownTimer != null) {
                        countDownTimer!!.cancel()
                    }
                }
            })
        }
    }

    /**
     * Spins the image around its centre, one linear turn every 2,000 ms, repeating until the
     * view's animation is cleared.
     */
    private fun startAnimation(ivLoad: ImageView) {
        var animation = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        animation.interpolator = LinearInterpolator()
        animation.duration = 2000
        animation.repeatCount = Animation.INFINITE
        ivLoad.startAnimation(animation)
    }

    /**
     * Shows a seconds countdown in the dialog timer and, when it runs out, switches the dialog to
     * the resend state.
     */
    private fun startCountDown() {

        // The timer is built once and reused. The callbacks read rldialogMobile each time they
        // run, so they update whichever dialog view is current.
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(resendTimeout, 1000) {
                override fun onTick(millisUntilFinished: Long) {

                    if (rldialogMobile != null) {
                        // The label is mm:ss with the minutes fixed at 00, which holds because the
                        // timeout is 45 s. For example, 44,000 ms left gives 44 and "00:44 s", and
                        // 7,000 ms left gives 7, which under 10 gets a leading zero: "00:07 s".
                        var seconds: Int = (millisUntilFinished / 1000).toInt()
                        var time = 0
                        if (seconds < 10) {
                            time = seconds % 60
                            rldialogMobile!!.findViewById<TextView>(R.id.timer).text =
                                "00:0" + "" + time + " s"
                        } else {
                            time = seconds % 60
                            rldialogMobile!!.findViewById<TextView>(R.id.timer).text =
                                "00:" + "" + time + " s"
                        }
                    }
                }

                // On finish, the timer shows "00:00 s", the button is relabelled with the resend
                // text (which the click handler checks), the content text says the OTP was not
                // detected, the oops text is shown, and the OTP boxes and timer row are hidden.
                override fun onFinish() {
                    if (rldialogMobile != null) {
                        rldialogMobile!!.findViewById<TextView>(R.id.timer).text =
                            "00:00 s"
                        rldialogMobile!!.findViewById<TextView>(R.id.action_enter_manaully).text =
                            getString(
                                R.string.resend_code
                            )
                        rldialogMobile!!.findViewById<TextView>(R.id.content).text =
                            getString(
                                R.string.we_could_not_detect_otp
                            )
                        rldialogMobile!!.findViewById<TextView>(R.id.tv_oops).visibility = View.VISIBLE
                        rldialogMobile!!.findViewById<LinearLayout>(R.id.ll_otp).visibility =
                            View.GONE
                        rldialogMobile!!.findViewById<RelativeLayout>(R.id.rl_timer).visibility =
                            View.GONE
                        // This cancel is on an already finished timer, so startCountDown can start
                        // the same instance again later.
                        countDownTimer!!.cancel()
                    }
                }
            }
        }
        // start() is called every time, so each call to startCountDown restarts the 45-second
        // window from the top.
        countDownTimer!!.start()
    }

    /**
     * Releases the SMS hooks and closes the dialog. Its dismiss listener also cancels the
     * countdown, so no tick touches rldialogMobile after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (smsReceiver != null)
            LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(smsReceiver!!)
        if (builder != null) {
            builder!!.dismiss()
            isBuilderShowing = false
        }
        CommonUtils.stopSMSListner(
            this@OtpVerifyTallentexClassroomFragment,
            smsReceiver
        )
    }

    /**
     * Pulls a six-digit OTP from the SMS text and auto-fills it. The text is searched
     * case-insensitively for the trimmed prefix, the six characters after the prefix and one
     * separator are taken, and non-digits are removed. All six must remain before anything is
     * filled.
     */
    private fun handleOtpResponse(messageText: String?) {
        try {
            if (messageText != null && prefix!= null ) {
                prefix = prefix!!.trim()
                val sms_body: String = messageText.toLowerCase()
                val op_key_from = prefix!!.toLowerCase()
                // For example, with the prefix "OnlineTestSeries is" (19 characters) at index 0,
                // something becomes 19, indexOtp becomes 20, and the OTP is read from characters
                // 20 to 25.
                var something = sms_body.indexOf(op_key_from)
                // When the prefix is absent, indexOf returns -1 and stays -1, so the slice starts
                // at index 0 of the message.
                if (something >= 0)
                    something += prefix!!.length

                // the OTP is the six characters after the prefix and one separator
                var indexOtp: Int = something+1
                var lastIndexOtp: Int = (indexOtp + 6)
                // substring throws when the message has fewer than indexOtp + 6 characters. The
                // catch below absorbs that and nothing is filled.
                var otpPin: String = messageText.substring(indexOtp, lastIndexOtp)
                // Because non-digits are removed, a slice with a space or letter in it ends up
                // shorter than six and fails the length check below.
                otpPin = otpPin.replace("[^0-9]".toRegex(), "")

                // Auto-fill needs a live dialog view and all six digits. Each digit goes into its
                // own box in the dialog.
                if (rldialogMobile != null && otpPin.length >= 6) {
                    var otpText1 = rldialogMobile!!.findViewById(R.id.otp1) as TextView?
                    var otpText2 = rldialogMobile!!.findViewById(R.id.otp2) as TextView?
                    var otpText3 = rldialogMobile!!.findViewById(R.id.otp3) as TextView?
                    var otpText4 = rldialogMobile!!.findViewById(R.id.otp4) as TextView?
                    var otpText5 = rldialogMobile!!.findViewById(R.id.otp5) as TextView?
                    var otpText6 = rldialogMobile!!.findViewById(R.id.otp6) as TextView?
                    otpText1?.text = otpPin[0].toString()
                    otpText2?.text = otpPin[1].toString()
                    otpText3?.text = otpPin[2].toString()
                    otpText4?.text = otpPin[3].toString()
                    otpText5?.text = otpPin[4].toString()
                    otpText6?.text = otpPin[5].toString()

                    // The 600 ms delay keeps the filled boxes visible before the dialog closes.
                    // The OTP is copied to the main field only if the dialog is still showing, and
                    // the request is not submitted.
                    val handler = Handler()
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            if (builder!!.isShowing) {
                                fragmentViewHolder.etOtp1.setText(otpPin)
                                CommonUtils.hideKeypad(activity, activity!!.currentFocus)
                            }
                            builder!!.dismiss()
                        }
                    }, 600)
                }
            }
        } catch (e: java.lang.Exception) {
            // Any failure while parsing or filling is only printed, so the user can still type the
            // OTP by hand.
            e.printStackTrace()
        }
    }


    /**
     * The receiver is unregistered before the OTP is handled, so only the first detected message
     * is processed. A null OTP does nothing more.
     */
    override fun onOTPReceived(otp: String?) {
        if (smsReceiver != null) {
            LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(smsReceiver!!)

            if (otp != null) {
                handleOtpResponse(otp)
            }
        }
    }

    /**
     * The timeout only shows a toast. The dialog's own countdown is what switches the screen to
     * the resend state.
     */
    override fun onOTPTimeOut() {
        Toast.makeText(activity, "OTP Time out", Toast.LENGTH_SHORT).show()
    }

    /**
     * The listener's error text is shown exactly as received.
     */
    override fun onOTPReceivedError(error: String?) {
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
    }

    /**
     * The keyboard is forced open only when the view actually takes focus.
     */
    private fun requestFocus(view: View) {
        if (view.requestFocus()) {
            activity!!.window
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    /**
     * Lays out the screen for the mode chosen in onCreate. Single mode hides the second OTP block
     * and shows the masked number, heading and country flag. Multi mode shows both blocks, filled
     * from the first two mobile_data entries, and loads one shared flag into both.
     */
    private fun initView() {
        setTitle("Mobile Verification")

        if (isSingleMob) {
            fragmentViewHolder.llOpt2.visibility = View.GONE
            fragmentViewHolder.llOpt1.visibility = View.VISIBLE
            // mCountry is the entry whose code matches "in", ignoring case. If several match, the
            // last one wins. If none match, mCountry stays unassigned and no flag is loaded.
            for (country in tallentexStudentModel.countryWiseMobileCode) {
                if (country.countryCode.equals("in", true)) {
                    mCountry = country
                    if (!TextUtils.isEmpty(country.imgPath)) {
                        Picasso.get().load(country.imgPath).into(fragmentViewHolder.ivFlag1)
                    }
                }
            }
            fragmentViewHolder.etOtp1.hint = "OTP"
            fragmentViewHolder.etMob1.setText(tallentexStudentModel.maskedMobileNumber)
            fragmentViewHolder.tvOtpHeading1.text = tallentexStudentModel.msgOtp
        } else {
            fragmentViewHolder.llOpt2.visibility = View.VISIBLE
            fragmentViewHolder.llOpt1.visibility = View.VISIBLE

            // Both indexes are read directly, so mobile_data must have at least two entries here.
            fragmentViewHolder.etMob1.setText(sendOtpMultiMobileModel.mobile_data[0].masked_mobile_number)
            fragmentViewHolder.etMob2.setText(sendOtpMultiMobileModel.mobile_data[1].masked_mobile_number)
            fragmentViewHolder.tvOtpHeading1.text = sendOtpMultiMobileModel.msg_otp
            // The flag loads only when the URL is non-empty. Otherwise both flag views keep what
            // the layout gives them.
            if (!TextUtils.isEmpty(sendOtpMultiMobileModel.flagUrl)) {
                Picasso.get().load(sendOtpMultiMobileModel.flagUrl).into(fragmentViewHolder.ivFlag1)
                Picasso.get().load(sendOtpMultiMobileModel.flagUrl).into(fragmentViewHolder.ivFlag2)
            }
        }
    }

    /**
     * Binds the views of both OTP blocks and the verify button. It routes their clicks and text
     * changes to the outer fragment, whose onClick tells them apart by view id.
     */
    inner class OtpVerifyTallentexClassroomFragmentViewHolder(view: View) :
        BaseFragmentViewHolder(view) {

        lateinit var llOpt1: LinearLayout
        lateinit var tvOtpHeading1: TextView
        lateinit var etMob1: EditText
        lateinit var etOtp1: EditText
        lateinit var otpResend1: TextView
        lateinit var tvMob1Err: TextView
        lateinit var ivFlag1: ImageView
        lateinit var llOpt2: LinearLayout
        lateinit var tvOtpHeading2: TextView
        lateinit var etMob2: EditText
        lateinit var etOtp2: EditText
        lateinit var otpResend2: TextView
        lateinit var tvMob2Err: TextView
        lateinit var ivFlag2: ImageView
        lateinit var tvOtpVerify: TextView

        init {
            llOpt1 = view.findViewById(R.id.ll_otp1)
            tvOtpHeading1 = view.findViewById(R.id.tv_mob1_num_heading)
            etMob1 = view.findViewById(R.id.et_mob1)
            etOtp1 = view.findViewById(R.id.et_otp1)
            otpResend1 = view.findViewById(R.id.tv_resend1)
            tvMob1Err = view.findViewById(R.id.tv_mob1_error)
            ivFlag1 = view.findViewById(R.id.iv_flag1)
            llOpt2 = view.findViewById(R.id.ll_otp2)
            tvOtpHeading2 = view.findViewById(R.id.tv_mob2_num_heading)
            etMob2 = view.findViewById(R.id.et_mob2)
            etOtp2 = view.findViewById(R.id.et_otp2)
            otpResend2 = view.findViewById(R.id.tv_resend2)
            tvMob2Err = view.findViewById(R.id.tv_mob2_error)
            ivFlag2 = view.findViewById(R.id.iv_flag2)
            tvOtpVerify = view.findViewById(R.id.tv_otp_verify_login)

            // Both OTP fields share the fragment as their text watcher, which is how any edit
            // clears the error labels in onTextChanged.
            otpResend1.setOnClickListener(this@OtpVerifyTallentexClassroomFragment)
            otpResend2.setOnClickListener(this@OtpVerifyTallentexClassroomFragment)
            tvOtpVerify.setOnClickListener(this@OtpVerifyTallentexClassroomFragment)
            etOtp1.addTextChangedListener(this@OtpVerifyTallentexClassroomFragment)
            etOtp2.addTextChangedListener(this@OtpVerifyTallentexClassroomFragment)
        }
    }
}
