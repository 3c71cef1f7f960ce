/*
 * Runs a two-step email verification screen. The user submits an email address; on a successful
 * reply the address field locks, an OTP section appears and a resend countdown starts. The user
 * then submits the OTP together with the same email, and a successful reply shows a toast and pops
 * the fragment. Both calls are Volley POST string requests queued through AppController with a
 * 90-second timeout and no retries, and they share onErrorResponse for transport failures. The
 * send button's label doubles as state, and the host activity is held in mContext from attach to
 * detach.
 */
package series.test.online.com.onlinetestseries.signup;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.AppController;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.constant.Constants;
import series.test.online.com.onlinetestseries.utils.AlertDialogHelper;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.DrawShadowFrameLayout;
import series.test.online.com.onlinetestseries.utils.OTTextView;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

/**
 * This class is used for email address updation and verification
 *
 */

public class EmailConfirmationFragment extends BaseMaterialFragment implements View.OnClickListener, Response.Listener<String>, Response.ErrorListener {

    /**
     * Host activity captured in onAttachToContext and cleared in onDetach; it serves as the
     * Context for dialogs, keypad handling, toasts and request parameters, which is why several
     * paths check it for null.
     */
    private FragmentActivity mContext;
    /**
     * Tag handed to the request queue; both the email request and the OTP request are queued under
     * this one.
     */
    protected final String ID_EMAIL_CONFIRMATION = "mobile_confirmation";
    protected final String ID_EMAIL_OTP_CONFIRMATION = "mobile_confirmation";

    //Resend
    private CountDownTimer resendCountDownTimer = null;

    /**
     * Last queued request of each kind, kept only so cancelPendingRequests can cancel it; each
     * make...Request call overwrites its field.
     */
    private StringRequest emailConfirmationRequest = null;
    private StringRequest otpConfirmationRequest = null;

    public EmailConfirmationFragment() {
        setTitle("Email Updation and Verification");
    }


    /**
     * Called by the base fragment to build the holder whose field initializers look up every
     * widget this class touches.
     */
    @Override
    public BaseFragmentViewHolder createFragmentViewHolder(View view) {
        return new EmailConfirmationFragmentViewHolder(view);
    }

    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle outState) {

    }

    /**
     * Wires the three clickable views to the single onClick, which tells them apart by view id;
     * the resend label is set in code here.
     */
    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder fragmentViewHolder, Bundle savedInstanceState) {
        EmailConfirmationFragmentViewHolder mFragmentViewHolder = (EmailConfirmationFragmentViewHolder) fragmentViewHolder;
        mFragmentViewHolder.btn_send.setOnClickListener(this);
        mFragmentViewHolder.otpConfirmationButton.setOnClickListener(this);
        mFragmentViewHolder.tvResendOtp.setOnClickListener(this);
        mFragmentViewHolder.tvResendOtp.setText("Resend OTP");
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState);

    }

    /**
     * This method is used to call email confirmation request webservice
     *
     */
    private void makeEmailConfirmationRequest() {
        // Shows a progress dialog that hideLoadingDialog dismisses in onResponse or
        // onErrorResponse, whichever Volley calls.
        showLoadingDialog(mContext, getString(R.string.please_wait));

        // Initialize a new StringRequest
        StringRequest putRequest = new StringRequest(Request.Method.POST,
                WebServiceConstants.GET_EMAIL_CONFIRMATION_API,
                this,
                this) {
            // Volley calls getParams when it builds the request body, so the email is read from
            // the field at send time, not when the request object is created.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                EmailConfirmationFragmentViewHolder viewHolder = getFragmentViewHolder();
                return PostParameters.getEmailConfirmationParams(mContext, viewHolder.emailEditText.getText().toString());
            }
        };
        putRequest.setShouldCache(false);
        emailConfirmationRequest = putRequest;
        // 90000 ms timeout with zero retries, so a slow server produces one error callback after
        // 90 seconds instead of a repeated POST.
        putRequest.setRetryPolicy(new DefaultRetryPolicy(
                90000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // This fragment is both listener and error listener, so the reply goes to onResponse and
        // from there to handleResponse.
        AppController.getInstance().addToRequestQueue(putRequest, ID_EMAIL_CONFIRMATION);
    }

    /**
     * This method is used to call confirmation OTP request webservice
     *
     */
    private void makeOTPConfirmationRequest() {
        showLoadingDialog(mContext, getString(R.string.please_wait));

        // Initialize a new StringRequest
        StringRequest putRequest = new StringRequest(Request.Method.POST,
                WebServiceConstants.CONFIRMATION_EMAIL_CODE_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response

                        verificationResponse(response);

                    }
                },
                this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Sends the OTP together with the email still shown in the disabled field, so both
                // values travel in the same request.
                EmailConfirmationFragmentViewHolder viewHolder = getFragmentViewHolder();
                return PostParameters.getEmailOTPConfirmationParams(mContext, viewHolder.otpEditText.getText().toString(), viewHolder.emailEditText.getText().toString());
            }
        };


        putRequest.setShouldCache(false);
        otpConfirmationRequest = putRequest;
        putRequest.setRetryPolicy(new DefaultRetryPolicy(
                90000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The success path goes through the anonymous listener into verificationResponse, while
        // failures still reach this fragment's onErrorResponse.
        AppController.getInstance().addToRequestQueue(putRequest, ID_EMAIL_CONFIRMATION);
    }

    /**
     * This method is used to verification for OTP confirmation Response
     *
     */
    private void verificationResponse(String response) {
        // Mirrors onResponse but routes a valid reply to handleOTPResponse; a missing or empty
        // body shows the generic error message, and malformed JSON is only printed, after the
        // dialog is already hidden.
        hideLoadingDialog();
        if (ValidationUtils.validateObject(response)) {
            OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response));
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                // Only when this check passes is the status field examined.
                if (ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                    // handle other cases
                    handleOTPResponse(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            new VolleyResponseErrorHandler(mContext).handleErrorMessage(getString(R.string.error_msg));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colouring needs API 21; mContext is already set here because onAttach runs
        // before onCreate.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mContext.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.dark_theme));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_send:
                EmailConfirmationFragmentViewHolder viewHolder = getFragmentViewHolder();
                // The label becomes "Change" only in handleResponse after a successful email
                // reply, so this test decides between submitting an email and resetting the form.
                if (!viewHolder.btn_send.getText().toString().equalsIgnoreCase("change")) {
                    if (validateEmailId()) {
                        // make request
                        if (mContext != null) {
                            CommonUtils.hideKeypad(mContext, viewHolder.emailEditText);
                        }
                        // Stops and clears any running countdown before requesting a new code, so
                        // startResendCountDown can build a fresh one when the reply arrives.
                        if (resendCountDownTimer != null) {
                            resendCountDownTimer.cancel();
                            resendCountDownTimer = null;
                        }
                        makeEmailConfirmationRequest();
                    }
                } else {

                    // Reset path: hides the OTP section, re-enables and clears both fields and
                    // restores the send label, so the next click submits an email again.
                    viewHolder.OTPAndMissedCallLayout.setVisibility(View.GONE);
                    viewHolder.emailEditText.setEnabled(true);
                    viewHolder.emailEditText.setText("");
                    viewHolder.otpEditText.setText("");
                    viewHolder.btn_send.setText(R.string.messenger_send_button_text);
                    viewHolder.inputLayoutEmailId.setErrorEnabled(false);
                }
                break;

            case R.id.otp_confirmation_btn:
                if (validateOTPNo()) {
                    // make request
                    if (mContext != null) {
                        CommonUtils.hideKeypad(mContext, getFragmentViewHolder().otpEditText);
                    }
                    makeOTPConfirmationRequest();
                }
                break;
            // Resend repeats the email confirmation request; the countdown hides this label while
            // it runs and shows it again in onFinish.
            case R.id.tv_forgot_pwd_or_resend:
                if (validateEmailId()) {
                    // make request
                    viewHolder = getFragmentViewHolder();
                    if (mContext != null) {
                        CommonUtils.hideKeypad(mContext, viewHolder.emailEditText);
                    }
                    makeEmailConfirmationRequest();
                }
                break;
        }
    }

    /**
     * This method is used to email address validation
     *
     */
    private boolean validateEmailId() {
        // An address failing CommonUtils.isValidEmail gets an error on the EditText itself and
        // focus moves there; a valid one clears the error state of the surrounding input layout.
        boolean isValid = true;

        EmailConfirmationFragmentViewHolder viewHolder = getFragmentViewHolder();

        if (!CommonUtils.isValidEmail(viewHolder.emailEditText.getText().toString())) {
            viewHolder.emailEditText.setError("Please enter valid email id");
            requestFocus(viewHolder.emailEditText);
            isValid = false;
        } else {
            viewHolder.inputLayoutEmailId.setErrorEnabled(false);
        }
        return isValid;
    }

    /**
     * This method is used to email OTP validation
     *
     */
    private boolean validateOTPNo() {
        boolean isValid = true;

        EmailConfirmationFragmentViewHolder viewHolder = getFragmentViewHolder();

        // Only ValidationUtils.validateObject gates the code; no length or digit rule is applied
        // in this method.
        if (!ValidationUtils.validateObject(getFragmentViewHolder().otpEditText.getText().toString())) {
            viewHolder.inputLayoutOTP.setError(getString(R.string.err_msg_code));
            requestFocus(viewHolder.otpEditText);
            isValid = false;
        } else {
            viewHolder.inputLayoutOTP.setErrorEnabled(false);
        }

        return isValid;
    }

    /**
     * This method is used to focus on the edittext
     *
     */

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus and the fragment
        // is still attached.
        if (view.requestFocus()) {
            if (mContext != null) {
                mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Shared error path for both requests: the dialog is always dismissed, but the error
        // handler needs a Context, so after detach the error is not reported.
        hideLoadingDialog();
        if (mContext != null) {
            VolleyResponseErrorHandler mErrorHandler = new VolleyResponseErrorHandler(mContext);
            mErrorHandler.handleError(error);
        }
    }

    @Override
    public void onResponse(String response) {
        hideLoadingDialog();
        // A missing or empty body shows the generic error; malformed JSON is only printed to the
        // stack trace.
        if (ValidationUtils.validateObject(response)) {
            OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response));
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                if (ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                    // handle other cases
                    handleResponse(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            new VolleyResponseErrorHandler(mContext).handleErrorMessage(getString(R.string.error_msg));
        }
    }

    /**
     * This method is used to handle JSON response; it starts the resend countdown on success
     * and displays an alert message if status is error
     */
    private void handleResponse(JSONObject jsonObject) {
        // Status is compared case-insensitively; optString returns an empty string when the key is
        // absent, so a reply with no status matches neither branch and only the keypad is hidden.
        if (jsonObject.optString("status").equalsIgnoreCase("success")) {
            getFragmentViewHolder().emailEditText.setEnabled(false);
            getFragmentViewHolder().btn_send.setText("Change");
            if (jsonObject.has("msg")) {
                getFragmentViewHolder().verfiyMsgTv.setText("" + jsonObject.optString("msg"));
            }
            getFragmentViewHolder().OTPAndMissedCallLayout.setVisibility(View.VISIBLE);
            // startResendCountDown builds a timer only when this field is null, so clearing it
            // here lets each successful send start a new countdown.
            if (resendCountDownTimer != null) {
                resendCountDownTimer = null;
            }
            // Constants.COUNTDOWN_TIMER is taken as seconds; the long literal makes the
            // multiplication to milliseconds happen in long arithmetic.
            startResendCountDown(Constants.COUNTDOWN_TIMER * 1000L);
        } else if (jsonObject.optString("status").equalsIgnoreCase("error")) {
            AlertDialogHelper.showAlertDialog(mContext, jsonObject.optString("msg"));
        }

        // hide the keypad
        if (mContext != null) {
            // Runs for every status, including unrecognised ones; getCurrentFocus returns null
            // when no view holds focus.
            CommonUtils.hideKeypad(mContext, mContext.getCurrentFocus());
        }

    }

    /**
     * This method is used to handle JSON response for OTP confirmation; it displays a toast message
     * and closes the screen on success, and shows the error message if status is error
     */
    private void handleOTPResponse(JSONObject jsonObject) {
        // Only a success status closes the screen; the toast is queued before popBackStack removes
        // this fragment.
        if (jsonObject.optString("status").equalsIgnoreCase("success")) {
            Toast.makeText(mContext, getString(R.string.verify_success_msg), Toast.LENGTH_SHORT).show();
            popBackStack(getFragmentManager());
        } else if (jsonObject.optString("status").equalsIgnoreCase("error")) {

            // OTP errors go through the error handler, whereas email errors in handleResponse use
            // an alert dialog.
            new VolleyResponseErrorHandler(mContext).handleErrorMessage("" + jsonObject.optString("msg"));
        }
    }

    /**
     * This method is used to start resend countdown
     */
    private void startResendCountDown(Long time) {

        // The timer callbacks capture this holder and keep updating its views for as long as the
        // timer runs.
        EmailConfirmationFragmentViewHolder viewHolder = getFragmentViewHolder();
        viewHolder.tvResendOtp.setVisibility(View.GONE);
        viewHolder.llTimer.setVisibility(View.VISIBLE);

        // A timer is created and started only when none is held; if one exists, this call just
        // swaps the views and the existing timer continues.
        if (resendCountDownTimer == null) {
            resendCountDownTimer = new CountDownTimer(time, 1000) {

                // Splits the remaining time into minutes and seconds: 75000 ms gives secs 75, min
                // 1, sec 15, so "01:15 s"; 65000 ms gives "01:05 s"; 9000 ms gives "00:9 s".
                public void onTick(long millisUntilFinished) {
                    long secs = millisUntilFinished / 1000;
                    int min = (int) (secs / 60);
                    int sec = (int) (secs % 60);

                    String timer;
                    if (min > 0 && sec < 10) {
                        timer = "0" + min + ":0" + sec + " s";
                    } else if (min > 0 && sec >= 10) {
                        timer = "0" + min + ":" + sec + " s";
                    } else if (sec < 10) {
                        timer = "00:" + sec + " s";
                    } else {
                        timer = "00:" + sec + " s";
                    }
                    viewHolder.tvResendTimer.setText(timer);

                }

                // Shows the resend label again and clears the field so the next
                // startResendCountDown call can create a new timer.
                public void onFinish() {
                    viewHolder.tvResendOtp.setVisibility(View.VISIBLE);
                    viewHolder.llTimer.setVisibility(View.GONE);
                    if (resendCountDownTimer != null) {
                        resendCountDownTimer.cancel();
                        resendCountDownTimer = null;
                    }
                }
            };
            if (resendCountDownTimer != null) {
                resendCountDownTimer.start();
            }
        }
    }

    /**
     * Both onAttach overloads funnel into onAttachToContext so mContext is set whichever one the
     * platform calls.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onAttachToContext(activity);
    }

    private void onAttachToContext(Context activity) {
        if (activity != null) {
            // The cast throws ClassCastException if the host is not a FragmentActivity.
            mContext = (FragmentActivity) activity;
        }
    }

    @Override
    public EmailConfirmationFragmentViewHolder getFragmentViewHolder() {
        return (EmailConfirmationFragmentViewHolder) super.getFragmentViewHolder();
    }

    /**
     * Cancelling before the views go away stops Volley from delivering a reply that would touch
     * the destroyed holder.
     */
    @Override
    public void onDestroyView() {
        cancelPendingRequests();
        super.onDestroyView();
    }

    private void cancelPendingRequests() {
        if (emailConfirmationRequest != null) {
            emailConfirmationRequest.cancel();
            emailConfirmationRequest = null;
        }
        if (otpConfirmationRequest != null) {
            otpConfirmationRequest.cancel();
            otpConfirmationRequest = null;
        }
    }

    /**
     * Hides the keyboard while the activity is still reachable, then drops the reference so later
     * callbacks see null.
     */
    @Override
    public void onDetach() {
        if (mContext != null) {
            CommonUtils.hideKeypad(mContext, mContext.getCurrentFocus());
        }
        super.onDetach();
        mContext = null;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.material_email_confirmation;
    }

    @Override
    protected boolean isShowOverFlowMenu() {
        return false;
    }

    @SuppressWarnings("WeakerAccess")
    public class EmailConfirmationFragmentViewHolder extends BaseFragmentViewHolder {

        protected DrawShadowFrameLayout toolbar;
        /**
         * Field initializers run after super(view) returns, so each getViewById lookup happens
         * once the base holder has been built with the view.
         */
        protected EditText emailEditText = getViewById(R.id.emailEditText);
        protected EditText otpEditText = getViewById(R.id.otpEditText);
        private TextInputLayout inputLayoutEmailId = getViewById(R.id.input_layout_email_id);
        private TextInputLayout inputLayoutOTP = getViewById(R.id.input_layout_otp);
        protected OTTextView btn_send = getViewById(R.id.btn_send);

        //OTP, missedCall
        LinearLayout OTPAndMissedCallLayout = getViewById(R.id.otpAndMissedCallLayout);
        protected OTTextView verfiyMsgTv = getViewById(R.id.verify_msg);
        AppCompatButton otpConfirmationButton = getViewById(R.id.otp_confirmation_btn);

        LinearLayout missedCallLayout;

        //Resend button
        private LinearLayout llTimer = getViewById(R.id.ll_timer);
        private TextView tvNewResend = getViewById(R.id.tv_resend);
        private TextView tvResendTimer = getViewById(R.id.tv_resend_timer);
        private TextView tvResendOtp = getViewById(R.id.tv_forgot_pwd_or_resend);


        public EmailConfirmationFragmentViewHolder(View view) {
            super(view);
        }
    }
}
