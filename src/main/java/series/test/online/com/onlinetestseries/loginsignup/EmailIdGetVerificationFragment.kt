/*
 * The e-mail field is prefilled from the "email" argument. On click the edited value is checked
 * and posted to SEND_EMAIL_OTP. On a true status, OtpVerifyEmailCaptureFragment goes onto the back
 * stack with the e-mail id the code was sent to and the server's message, so back returns here.
 * mActivity is set on attach and cleared on detach, and each callback stops early when it is null
 * or finishing. Errors from the server's text and from Volley both end in
 * VolleyResponseErrorHandler.
 */
package series.test.online.com.onlinetestseries.loginsignup

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

import org.json.JSONObject

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

/**
 * Opened from the dashboard's "verify e-mail" banner with the e-mail id on file ("email"). The
 * user confirms or corrects it and an OTP is sent to it; OtpVerifyEmailCaptureFragment then takes
 * the code.
 */
class EmailIdGetVerificationFragment : BaseMaterialFragment(), View.OnClickListener, Response.ErrorListener {

    /**
     * Null outside attach to detach; onClick and the reply listener return early in that case.
     */
    var mActivity: FragmentActivity? = null
    /**
     * Holds the value last checked in onClick, and getParams and the next screen's "email"
     * argument both read it, so all three agree.
     */
    private var emailId = ""
    private val EMAIL_OTP_ID = "email_id_get_otp_id"

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_email_id_get_verification
    }

    override fun isShowOverFlowMenu(): Boolean {
        return false
    }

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

    override fun onFragmentViewHolderCreated(fragmentViewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState)
        setTitle("Email Verification")
        arguments?.let {
            // With no arguments or no "email" key, the field starts empty.
            emailId = it.getString("email", "")
        }
        getFragmentViewHolder().etEmailId.setText(emailId)
    }

    override fun onClick(v: View?) {
        val activity = mActivity ?: return
        CommonUtils.hideKeypad(activity, activity.currentFocus)
        // Trimmed before both the check and the request, so spaces around the id never reach the
        // server.
        emailId = getFragmentViewHolder().etEmailId.text.toString().trim()
        // Input that fails the check only shows a toast; no request is made.
        if (!CommonUtils.isValidEmail(emailId)) {
            Toast.makeText(activity, "Please enter valid email id", Toast.LENGTH_SHORT).show()
        } else {
            makeSendEmailOtpRequest()
        }
    }

    private fun makeSendEmailOtpRequest() {
        // Shown only while attached; the reply listener and onErrorResponse both hide it first.
        mActivity?.let { showLoadingDialog(it, getString(R.string.loading)) }
        val request = object : StringRequest(Request.Method.POST, WebServiceConstants.SEND_EMAIL_OTP, Response.Listener<String> { response ->
            hideLoadingDialog()
            val activity = mActivity
            // A reply after detach or during finish does nothing past hiding the dialog.
            if (activity == null || activity.isFinishing) return@Listener
            // An unusable reply gets the generic error text instead of being parsed.
            if (!ValidationUtils.validateObject(response)) {
                VolleyResponseErrorHandler(activity).handleErrorMessage(getString(R.string.error_msg))
                return@Listener
            }
            val jsonObject = JSONObject(response)
            // When validateVolleyResponse rejects the reply, this listener does nothing further.
            if (!ValidationUtils.validateVolleyResponse(jsonObject, activity)) return@Listener
            // Case-insensitive, so "TRUE" counts as success; any other status shows the reply's
            // message.
            if (jsonObject.optString("status").equals("true", true)) {
                val fragment = OtpVerifyEmailCaptureFragment()
                val bundle = Bundle()
                // Carries the e-mail id the OTP was sent to, which may differ from the original
                // argument because onClick overwrote emailId.
                bundle.putString("email", emailId)
                bundle.putString("msg", jsonObject.optString("message"))
                fragment.arguments = bundle
                // Added to the back stack, so back returns to this screen.
                addToBackStack(activity, fragment)
            } else {
                VolleyResponseErrorHandler(activity).handleErrorMessage(jsonObject.optString("message"))
            }
        }, this) {
            override fun getParams(): Map<String, String> {
                // emailId is read when Volley builds the body; it holds the value checked in
                // onClick.
                return PostParameters.sendEmailOtp(mActivity, emailId)
            }
        }
        request.setShouldCache(false)
        // A 90-second timeout with zero retries means the request is sent once, and a timeout
        // lands in onErrorResponse.
        request.retryPolicy = DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        AppController.getInstance().addToRequestQueue(request, EMAIL_OTP_ID)
    }

    /**
     * The dialog is hidden even when detached; the error is shown only while attached.
     */
    override fun onErrorResponse(error: VolleyError?) {
        hideLoadingDialog()
        if (mActivity != null) {
            VolleyResponseErrorHandler(mActivity).handleError(error)
        }
    }

    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {
    }

    override fun onRestoreInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {
    }

    override fun createFragmentViewHolder(view: View?): BaseFragmentViewHolder {
        return EmailIdGetVerificationFragmentViewHolder(view!!)
    }

    /**
     * The cast holds because createFragmentViewHolder always builds this holder type.
     */
    override fun getFragmentViewHolder(): EmailIdGetVerificationFragmentViewHolder {
        return super.getFragmentViewHolder() as EmailIdGetVerificationFragmentViewHolder
    }

    inner class EmailIdGetVerificationFragmentViewHolder(view: View) : BaseFragmentViewHolder(view) {
        val etEmailId: EditText = view.findViewById(R.id.et_email_id)
        val tvSendOtp: TextView = view.findViewById(R.id.tv_otp_verify_btn)

        init {
            // The send-OTP button is the only view wired to onClick, so onClick ignores which view
            // was tapped.
            tvSendOtp.setOnClickListener(this@EmailIdGetVerificationFragment)
        }
    }
}
