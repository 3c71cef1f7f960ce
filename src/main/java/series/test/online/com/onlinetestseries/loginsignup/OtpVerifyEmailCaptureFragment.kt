/*
 * Shows a screen where the user types an OTP sent to an email address, checks it with the server
 * and, on success, opens the dashboard with the user the server returns. The "email" and "msg"
 * arguments are read when the view holder is created, and initView then starts a countdown that
 * hides the resend link until it ends. Verify posts the email and the typed code. Resend logs an
 * analytics event and posts a send-OTP request, and a successful reply restarts the countdown.
 * Network failures from both requests go to this fragment's onErrorResponse. mContext is set on
 * attach and cleared on detach, and every UI step in a reply checks it first.
 */
package series.test.online.com.onlinetestseries.loginsignup

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson

import org.json.JSONObject

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.constant.Constants
import series.test.online.com.onlinetestseries.model.loginsignupmodels.User
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class OtpVerifyEmailCaptureFragment : BaseMaterialFragment(), View.OnClickListener,
    Response.Listener<String>, Response.ErrorListener {

    //region Instance Fields

    var mContext: FragmentActivity? = null
    /**
     * Set from the "email" argument before initView runs. Both request bodies read it when Volley
     * sends them.
     */
    lateinit var emailId: String
    /**
     * Created on the first start and reused after that. Later starts run the same timer again with
     * the duration it was created with.
     */
    private var resendCountDownTimer: CountDownTimer? = null
    //endregion

    //region Constants
    private var EMAIL_OTP_ID = "email_otp_id"
    private var VERIFY_OTP_ID = "verify_otp_id"
    //endregion
    //region BaseMaterialFragment Overidden Method

    var heading: String = ""
    /**
     * The arguments are read before initView, because initView puts the email and heading on
     * screen.
     */
    override fun onFragmentViewHolderCreated(
        viewHolder: BaseFragmentViewHolder?,
        savedInstanceState: Bundle?
    ) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        setTitle("Email Verification")

        arguments?.let {
            // A missing key gives an empty string, not null, so the text views never receive null.
            emailId = it.getString("email", "")
            heading = it.getString("msg", "")
        }

        initView()
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_email_otp_verification
    }

    override fun isShowOverFlowMenu(): Boolean {
        return false
    }

    override fun onSaveInstanceState(
        fragmentViewHolder: BaseFragmentViewHolder?,
        outState: Bundle?
    ) {
    }

    override fun onRestoreInstanceState(
        viewHolder: BaseFragmentViewHolder?,
        savedInstance: Bundle?
    ) {
    }

    //endregion

    //region LifeCycle Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.let {
            // statusBarColor exists only from Lollipop on. The colour takes effect only while the
            // window has FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                it.window.apply {
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    statusBarColor = resources.getColor(R.color.dark_theme)
                }
            }
        }
    }

    /**
     * Both onAttach overloads send their argument to one helper, so mContext is set whichever
     * callback the platform calls.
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
     * The cast requires the host to be a FragmentActivity. Any other Context type would throw a
     * ClassCastException here.
     */
    private fun onAttachToContext(context: Context?) {
        if (context != null) {
            mContext = context as FragmentActivity?
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that Volley replies arriving after detach skip all UI and navigation work.
        mContext = null
    }

    //endregion

    //region Init Views
    private fun initView() {
        fragmentViewHolder.tvEmail.text = emailId
        fragmentViewHolder.tvHeading.text = heading
        // A plain text keyboard, so the field is not limited to digits.
        fragmentViewHolder.etOtp.inputType = InputType.TYPE_CLASS_TEXT
        fragmentViewHolder.tvResend.text = "Resend OTP"
        // COUNTDOWN_TIMER is treated as seconds and turned into milliseconds. For example, a value
        // of 60 starts a 60000 ms countdown.
        startResendCountDown(Constants.COUNTDOWN_TIMER * 1000.toLong())

    }
    //endregion

    //region ViewHolder
    override fun getFragmentViewHolder(): OtpVerifyEmailCaptureFragmentViewHolder {
        return super.getFragmentViewHolder() as OtpVerifyEmailCaptureFragmentViewHolder
    }

    override fun createFragmentViewHolder(view: View?): BaseFragmentViewHolder {
        // The view is asserted non-null because the holder looks up every child view from it at
        // once.
        return OtpVerifyEmailCaptureFragmentViewHolder(view!!)
    }

    /**
     * Declared inner so its click wiring can pass the enclosing fragment as the listener. Only the
     * verify and resend links are wired here.
     */
    inner class OtpVerifyEmailCaptureFragmentViewHolder(view: View) :
        BaseFragmentViewHolder(view) {

        var etOtp: EditText
        var tvVerify: TextView
        var tvResend: TextView
        var tvEmail: TextView
        var tvHeading: TextView
        var llTimer: LinearLayout
        var tvNewResend: TextView
        var tvResendTimer: TextView


        init {

            etOtp = view.findViewById(R.id.et_otp)
            tvEmail = view.findViewById(R.id.tv_email_id)
            tvResend = view.findViewById(R.id.tv_forgot_pwd_or_resend)
            tvVerify = view.findViewById(R.id.tv_verify)
            tvHeading = view.findViewById(R.id.tv_email_heading)
            llTimer = view.findViewById(R.id.ll_timer)
            tvNewResend = view.findViewById(R.id.tv_resend)
            tvResendTimer = view.findViewById(R.id.tv_resend_timer)
            tvVerify.setOnClickListener(this@OtpVerifyEmailCaptureFragment)
            tvResend.setOnClickListener(this@OtpVerifyEmailCaptureFragment)
        }

    }
    //endregion

    //region Volley Special
    private fun makeSendEmailOtpRequest() {
        if (null != mContext) {
            // The loading dialog is shown only while attached. hideLoadingDialog in the reply and
            // error paths still runs either way.
            showLoadingDialog(mContext, getString(R.string.loading))
        }


        val stringRequest = object : StringRequest(
            Request.Method.POST,
            WebServiceConstants.SEND_EMAIL_OTP,
            Response.Listener { response ->
                hideLoadingDialog()
                if (ValidationUtils.validateObject(response)) {
                    // A body that is not JSON becomes an empty object, which
                    // validateVolleyResponse then judges like any other reply.
                    val jsonObject = try { JSONObject(response) } catch (e: Exception) { JSONObject() }
                    if (mContext != null && !mContext!!.isFinishing && ValidationUtils.validateVolleyResponse(
                            jsonObject,
                            mContext
                        )
                    ) {
                        // The countdown restarts only after the server accepts the request, so the
                        // resend link stays hidden for another full period.
                        startResendCountDown(Constants.COUNTDOWN_TIMER * 1000.toLong())
                    }

                }
            },
            this
        ) {
            // Volley calls this when it builds the body, so emailId is read at send time.
            override fun getParams(): Map<String, String> {
                return PostParameters.sendEmailOtp(mContext, emailId)
            }
        }
        stringRequest.setShouldCache(false)
        // 90-second timeout with zero retries, so a failed send is reported rather than repeated.
        // The backoff multiplier has no effect when there are no retries.
        stringRequest.retryPolicy = DefaultRetryPolicy(90000, 0, 1.0.toFloat())
        AppController.getInstance().addToRequestQueue(stringRequest, EMAIL_OTP_ID)
    }

    /*
    * Validate fields
    * */
    private fun validateFields(): Boolean {
        // TextUtils.isEmpty counts only zero length, so a code made of spaces passes this check.
        if (TextUtils.isEmpty(fragmentViewHolder.etOtp.text)) {
            if (null != mContext && !mContext!!.isFinishing)
                Toast.makeText(mContext, "Please enter OTP", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    override fun onResponse(response: String?) {
        hideLoadingDialog()
        if (ValidationUtils.validateObject(response)) {
            val jsonObject = try { JSONObject(response) } catch (e: Exception) { JSONObject() }
            if (null != mContext && !mContext!!.isFinishing) {
                ValidationUtils.validateVolleyResponse(jsonObject, mContext)
            }

        }
    }

    override fun onErrorResponse(error: VolleyError?) {

        hideLoadingDialog()
        if (null != mContext) {
            val volleyResponseErrorHandler = VolleyResponseErrorHandler(mContext!!)
            volleyResponseErrorHandler.handleError(error)
        }

    }

    override fun onClick(v: View?) {

        // Only the two views wired in the holder call this, so v is assumed non-null.
        when (v!!.id) {
            R.id.tv_verify -> {
                //Validate the fields
                if (validateFields()) {
                    mContext?.let {
                        CommonUtils.hideKeypad(
                            it,
                            it.currentFocus
                        )
                    }
                    makeVerifyEmailOtpRequest()
                }
            }

            R.id.tv_forgot_pwd_or_resend -> {
                mContext?.let {
                    CommonUtils.hideKeypad(
                        it,
                        it.currentFocus
                    )
                }
                val bundle = Bundle()
                // The stored "username" preference is reported under the key "user_id".
                bundle.putString("user_id", OnlineTestPreferences.getString(mContext, "username"))
                CommonUtils.pushCustomEvent(mContext, "login_resend_otp", bundle)
                makeSendEmailOtpRequest()
            }
        }

    }

    private fun makeVerifyEmailOtpRequest() {
        if (null != mContext) {
            if (!mContext!!.isFinishing) {
                showLoadingDialog(mContext, getString(R.string.loading))
            }
        }

        val stringRequest = object : StringRequest(
            Request.Method.POST,
            WebServiceConstants.VERIFY_EMAIL_OTP,
            Response.Listener<String> { response ->
                hideLoadingDialog()
                if (ValidationUtils.validateObject(response)) {
                    // As in the send reply, unparsable text becomes an empty JSONObject. Its empty
                    // status then falls into the message branch below.
                    val jsonObject = try { JSONObject(response) } catch (e: Exception) { JSONObject() }
                    if (mContext != null && ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                        if (jsonObject.optString("status").equals("true", true)) {
                            // optString gives "" when "user_info" is missing. Gson returns null
                            // for empty input, which is why the next line uses a safe call.
                            val user = Gson().fromJson<User>(
                                jsonObject.optString("user_info"),
                                User::class.java
                            )

                            // The id comes from the top level of the reply, not from inside
                            // "user_info".
                            user?.setUserId(jsonObject.optString("user_id"))
                            // mContext was checked for null above; a reply arriving after the
                            // fragment has detached finds it null and is dropped.
                            CommonUtils.moveToDashboard(mContext as FragmentActivity, true, user)

                        } else if (mContext != null) {
                            // Status is anything but "true": the server's own "message" is shown.
                            val volleyResponseErrorHandler = VolleyResponseErrorHandler(mContext!!)
                            volleyResponseErrorHandler.handleErrorMessage(jsonObject.optString("message"))

                        }


                    }

                } else {
                    // An empty or invalid body shows the app's generic error string instead of a
                    // server message.
                    if (mContext != null) {
                        val volleyResponseErrorHandler = VolleyResponseErrorHandler(mContext!!)
                        volleyResponseErrorHandler.handleErrorMessage(getString(R.string.error_msg))
                    }

                }


            },
            this
        ) {
            override fun getParams(): Map<String, String> {
                // Reads the OTP field when the body is built, not when Verify is tapped.
                return PostParameters.verifyEmailOtpParams(
                    mContext,
                    emailId,
                    fragmentViewHolder.etOtp.text.toString()
                )
            }
        }
        stringRequest.setShouldCache(false)
        stringRequest.retryPolicy = DefaultRetryPolicy(90000, 0, 1.0.toFloat())
        AppController.getInstance().addToRequestQueue(stringRequest, VERIFY_OTP_ID)
    }


    /*
    * This method will start the timer
    * @params time: Time in milliseconds
    * */
    private fun startResendCountDown(time: Long) {
        // The resend link and the timer row swap visibility, so only one of them shows at a time.
        fragmentViewHolder.tvResend.visibility = View.GONE
        fragmentViewHolder.llTimer.visibility = View.VISIBLE

        if (resendCountDownTimer == null) {
            resendCountDownTimer = object : CountDownTimer(time, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Whole seconds left, rounded down. For example, 75400 ms gives 75.
                    val seconds = (millisUntilFinished / 1000).toInt()

                    // Pad with zeros if necessary
                    val minutes = seconds / 60
                    // Trace: 75 seconds gives minutes 1 and sec 15, so the text is "01:15 s". 9
                    // seconds gives "00:09 s".
                    val sec = seconds % 60
                    var text = ""
                    if (minutes > 0 && sec < 10) {
                        text = "0" + minutes + ":" + "0" + sec + " s"
                    } else if (minutes > 0 && sec >= 10) {
                        text = "0" + minutes + ":" + sec + " s"
                    } else if (sec < 10) {
                        text = "00:" + "0" + sec + " s"
                    } else
                        text = "00:" + sec + " s"

                    fragmentViewHolder.tvResendTimer.text = text
                }

                // When the countdown ends, the resend link comes back and the timer row is hidden
                // again.
                override fun onFinish() {

                    if (resendCountDownTimer != null) {
                        fragmentViewHolder.tvResend.visibility = View.VISIBLE
                        fragmentViewHolder.llTimer.visibility = View.GONE
                        resendCountDownTimer!!.cancel()
                    }
                }
            }
        }

        // start on an existing CountDownTimer begins again from its full duration, which is how a
        // resend resets the display.
        resendCountDownTimer!!.start()
    }

//endregion

}
