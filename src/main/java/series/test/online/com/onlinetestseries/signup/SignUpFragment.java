/*
 * Shows a signup form, checks its fields in a fixed order and, only when all pass, posts them with
 * Volley to one of two endpoints, then shows the server's message. Arguments may carry a JSON
 * string under one of two keys; onCreate stores it, the view holder setup copies its name into the
 * name fields, and the request sends it along. The host activity is cached on attach and cleared
 * on detach, and onCreate, validation focus, dialogs and response handling all use it. Volley
 * calls back into onResponse or onErrorResponse, and both dismiss the loading dialog.
 */
package series.test.online.com.onlinetestseries.signup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import series.test.online.com.onlinetestseries.BaseLoginFragment;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.R;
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
 * this is the UI of the signup form.
 * User Signup From here.
 */


public class SignUpFragment extends BaseLoginFragment implements View.OnClickListener, Response.Listener<String>, Response.ErrorListener, DialogInterface.OnClickListener {

    /**
     * Tag under which the signup request is added to the app-wide queue in makeSignupAPIRequest.
     */
    protected final String ID_SIGN_UP = "signup";
    /**
     * Host activity, cast and stored in onAttachToContext and set back to null in onDetach; used
     * for the window, the soft keypad, dialogs and error handlers.
     */
    private FragmentActivity mContext;

    /**
     * JSON text taken from the arguments; it stays empty for a plain signup. Its name field
     * prefills the form, and the whole string is passed as the last argument to
     * PostParameters.userNewSignup.
     */
    private String returnData = "";

    /**
     * Set in onCreate when the arguments hold return_data; the else-if there means at most one of
     * these two flags becomes true.
     */
    private boolean isClassRoomActivation;
    /**
     * When true, makeSignupAPIRequest posts to the enrollment endpoint instead of the signup
     * endpoint.
     */
    private boolean isTallentexActivation;

    public SignUpFragment() {
        super();
        setTitle("SignUp");
    }

    /**
     * The social-login callbacks overridden from BaseLoginFragment have empty bodies here, so this
     * screen acts only on the email form.
     */
    @Override
    protected void onFacebookConnectionSuccess(String user_id, String user_f_name,
                                               String user_email, String user_birthday, String user_gender) {

    }

    @Override
    protected void fbDialogDismiss() {
    }

    @Override
    protected void onFacebookConnectionFail(boolean isLoggedOut, String emailMessage) {

    }

    @Override
    protected void onGooglePlusConnectionSuccess(String user_id,
                                                 String user_f_name, String user_email) {

    }

    @Override
    protected void onGooglePlusConnectionFail(boolean isLoggedOut, String emailMessage) {

    }

    @Override
    public int getFragmentLayout() {
        return R.layout.material_signup;
    }

    @Override
    public BaseFragmentViewHolder createFragmentViewHolder(View view) {
        // Builds the holder that looks up every form view; getFragmentViewHolder later casts back
        // to this type.
        return new SignInWithEmailFragmentViewHolder(view);
    }

    /**
     * Nothing is saved or restored here; returnData is read from the arguments again in onCreate.
     */
    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder oFragmentViewHolder, Bundle outState) {
    }

    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder oFragmentViewHolder, Bundle savedInstanceState) {
    }

    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder oFragmentViewHolder, Bundle savedInstanceState) {
        SignInWithEmailFragmentViewHolder holder = (SignInWithEmailFragmentViewHolder) oFragmentViewHolder;
        // Both clicks go to onClick below, which tells them apart by view id.
        holder.btn_signup.setOnClickListener(this);
        holder.alreadyAccountExist.setOnClickListener(this);

        // prefill the name when activation data was passed in
        if (returnData != null && !returnData.equals("")) {
            try {
                // With activation data present, the link back to sign-in is hidden.
                holder.alreadyAccountExist.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject(returnData);
                String name = jsonObject.optString("name");
                // A limit of 2 keeps everything after the first space together, so "first middle
                // last" gives "first" and "middle last". A missing name yields "", which splits
                // into one empty part, so the first name is set to "" and the last name is left
                // alone.
                String[] parts = name.split(" ", 2);
                int length = parts.length;
                if (length >= 1) {
                    holder.firstNameEditText.setText(parts[0]);
                }
                if (length >= 2) {
                    holder.lastNameEditText.setText(parts[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after the listeners and prefilled text are in place.
        super.onFragmentViewHolderCreated(oFragmentViewHolder, savedInstanceState);
    }

    @Override
    protected boolean isShowOverFlowMenu() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstancestate) {
        super.onCreate(savedInstancestate);
        // The status bar color needs API 21 or later. mContext is already set, because onAttach
        // runs before onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mContext.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.dark_theme));
        }
        if (getArguments() != null) {
            // return_data is checked first, so if both keys are present only it is used and the
            // enrollment flag stays false.
            if (getArguments().containsKey("return_data")) {
                returnData = getArguments().getString("return_data", "");
                isClassRoomActivation = true;
            } else if (getArguments().containsKey("return_data_tallentex")) {
                returnData = getArguments().getString("return_data_tallentex", "");
                isTallentexActivation = true;
            }
        }
    }

    //-====================Methods for the validation of the sign up form =============================
    private void submitForm() {
        // Checks run top to bottom and stop at the first failure, so only that field gets an error
        // and focus; error states on later fields are not touched. The request is made only once
        // all five pass.
        if (!validateName()) {
            return;
        }
        if (!validateLastName()) {
            return;
        }
        if (!validateEmail()) {
            return;
        }
        if (!validatePassword()) {
            return;
        }
        if (!validateConfirmPassword()) {
            return;
        }

        makeSignupAPIRequest();
    }

    /**
     * Validation of first name if First Name is Blank it give the error message
     *
     * @return isValidate
     */
    private boolean validateName() {
        SignInWithEmailFragmentViewHolder holder = getFragmentViewHolder();
        // Trimming makes a name of only spaces count as empty.
        if (holder.firstNameEditText.getText().toString().trim().isEmpty()) {
            holder.inputLayoutName.setError(getString(R.string.err_msg_name));
            requestFocus(holder.firstNameEditText);
            return false;
        } else {
            holder.inputLayoutName.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Validation of last name if Last Name is blank it give the error message accordingly.
     *
     * @return is validate
     */
    private boolean validateLastName() {
        SignInWithEmailFragmentViewHolder holder = getFragmentViewHolder();
        if (holder.lastNameEditText.getText().toString().trim().isEmpty()) {
            // The last name reuses the same error string as the first name.
            holder.inputLayoutLastName.setError(getString(R.string.err_msg_name));
            requestFocus(holder.lastNameEditText);
            return false;
        } else {
            holder.inputLayoutLastName.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Validate the Email
     *
     * @return is validate
     */
    private boolean validateEmail() {
        SignInWithEmailFragmentViewHolder holder = getFragmentViewHolder();
        String name = holder.emailEditText.getText().toString().trim();
        // An empty address fails before CommonUtils.isValidEmail is consulted.
        if (name.isEmpty() || !CommonUtils.isValidEmail(name)) {
            holder.inputLayoutEmail.setError(getString(R.string.err_msg_email));
            requestFocus(holder.emailEditText);
            return false;
        } else {
            holder.inputLayoutEmail.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Validate the password
     *
     * @return is validate
     */
    private boolean validatePassword() {
        SignInWithEmailFragmentViewHolder holder = getFragmentViewHolder();
        if (holder.passwordEditText.getText().toString().trim().isEmpty()) {
            holder.inputLayoutPassword.setError(getString(R.string.err_msg_password));
            requestFocus(holder.passwordEditText);
            return false;
        } else {

            // The trimmed length must be between 6 and 20 inclusive: 5 characters fail, and 6 or
            // 20 pass.
            if (holder.passwordEditText.getText().toString().trim().length() < 6 || holder.passwordEditText.getText().toString().trim().length() > 20) {
                holder.inputLayoutPassword.setError(getString(R.string.err_msg_password_length));
                requestFocus(holder.passwordEditText);
                return false;
            } else {
                holder.inputLayoutPassword.setErrorEnabled(false);
            }
        }
        return true;
    }

    /**
     * Validate the confirm password
     *
     * @return is validate
     */
    private boolean validateConfirmPassword() {
        SignInWithEmailFragmentViewHolder holder = getFragmentViewHolder();
        if (holder.confirmpasswordEditText.getText().toString().trim().isEmpty()) {
            holder.inputLayoutConfirmPassword.setError(getString(R.string.err_msg_confirm));
            requestFocus(holder.confirmpasswordEditText);
            return false;
        } else {
            // Both sides are trimmed before comparing, so a trailing space on either still
            // matches.
            if (!holder.confirmpasswordEditText.getText().toString().trim().equals(holder.passwordEditText.getText().toString().trim())) {
                holder.inputLayoutConfirmPassword.setError(getString(R.string.err_msg_confirm_no_match));
                requestFocus(holder.confirmpasswordEditText);
                return false;
            } else {
                holder.inputLayoutConfirmPassword.setErrorEnabled(false);
            }
        }
        return true;
    }

    /**
     * Get the focus
     */
    private void requestFocus(View view) {
        // The keypad is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        SignInWithEmailFragmentViewHolder holder = getFragmentViewHolder();
        switch (v.getId()) {
            case R.id.btn_already_account_signin:
                popBackStack(getFragmentManager());
                break;
            case R.id.btn_signup:
                // The keypad is hidden first; a failing check can bring it back through
                // requestFocus.
                CommonUtils.hideKeypad(mContext, mContext.getCurrentFocus());
                submitForm();
                break;
        }
    }

    /**
     * Make the api request of the sign up
     */
    private void makeSignupAPIRequest() {
        // Dismissed by hideLoadingDialog in both onResponse and onErrorResponse.
        showLoadingDialog(mContext, getString(R.string.please_wait));
        String url = WebServiceConstants.GET_SIGNUP_API;
        if (isTallentexActivation) {
            url = WebServiceConstants.TALLENTEX_STUDENT_ENROLLMENT_API;
        }

        // This fragment is both the success and the error listener. getParams is called by Volley
        // when it builds the POST body, so the fields are read at send time, as typed and without
        // trimming.
        StringRequest loginApiRequest = new StringRequest(Request.Method.POST, url, this, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SignInWithEmailFragmentViewHolder holder = getFragmentViewHolder();
                String emailString = holder.emailEditText.getText().toString();
                String password = holder.passwordEditText.getText().toString();
                String last_name = holder.lastNameEditText.getText().toString();
                String first_name = holder.firstNameEditText.getText().toString();
                return PostParameters.userNewSignup(emailString, password, last_name, first_name, returnData);
            }
        };
        // The timeout is 90000 ms and the retry count is 0, so the POST is sent once with no
        // automatic resend.
        loginApiRequest.setShouldCache(false);
        loginApiRequest.setRetryPolicy(new DefaultRetryPolicy(90000,

                0,

                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(loginApiRequest, ID_SIGN_UP);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        hideLoadingDialog();
        // After detach mContext is null, and the error is dropped without a message.
        if (mContext != null) {
            VolleyResponseErrorHandler errorHandler = new VolleyResponseErrorHandler(mContext);
            errorHandler.handleError(volleyError);
        }
    }

    @Override
    public void onResponse(String response) {
        hideLoadingDialog();
        // If ValidationUtils rejects the raw string, a generic error message is shown instead of
        // parsing.
        if (ValidationUtils.validateObject(response)) {
            OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response));
            try {
                JSONObject jsonObject = new JSONObject(response);
                // handleResponse runs only when validateVolleyResponse accepts the parsed object.
                // A JSONException is only printed, and the user sees nothing.
                if (ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                    handleResponse(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            VolleyResponseErrorHandler errorHandler = new VolleyResponseErrorHandler(mContext);
            errorHandler.handleErrorMessage(getString(R.string.error_msg));

        }
    }

    /**
     * handle the response of the api.
     */
    private void handleResponse(JSONObject jsonObject) {
        // Status is matched ignoring case. On success, the server's msg appears in a one-button
        // dialog whose button returns to the previous screen. On error, the msg is shown through
        // the error handler. Any other status produces no visible result.
        if (jsonObject.optString("status").equalsIgnoreCase("success")) {
            AlertDialogHelper.showSingleActionAlertDialog(mContext, "" + jsonObject.optString("msg"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    popBackStack(getFragmentManager());
                }
            });
        } else if (jsonObject.optString("status").equalsIgnoreCase("error")) {
            VolleyResponseErrorHandler errorHandler = new VolleyResponseErrorHandler(mContext);
            errorHandler.handleErrorMessage("" + jsonObject.optString("msg"));
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Returns to the previous screen; handleResponse passes its own anonymous listener rather
        // than this one.
        popBackStack(getFragmentManager());

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both attach overloads funnel into one method, and storing the same activity twice does
        // no harm.
        onAttachToContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onAttachToContext(activity);
    }

    private void onAttachToContext(Context context) {
        if (context != null) {
            // The host must be a FragmentActivity, or this cast throws. A null context leaves
            // mContext unchanged.
            mContext = (FragmentActivity) context;
        }
    }


    /**
     * class holding the view.
     */
    public class SignInWithEmailFragmentViewHolder extends BaseFragmentViewHolder {

        protected EditText emailEditText;
        protected EditText confirmpasswordEditText;
        protected EditText passwordEditText;
        protected EditText firstNameEditText;
        protected EditText lastNameEditText;
        Button btn_signup;
        protected TextView alreadyAccountExist;


        //Input Layout
        private TextInputLayout inputLayoutName, inputLayoutLastName, inputLayoutEmail, inputLayoutPassword;
        private TextInputLayout inputLayoutConfirmPassword;

        protected DrawShadowFrameLayout toolbar;

        public SignInWithEmailFragmentViewHolder(View itemView) {
            super(itemView);
            emailEditText = (EditText) getViewById(R.id.emailEditText);
            confirmpasswordEditText = (EditText) getViewById(R.id.confirmpasswordEditText);
            passwordEditText = (EditText) getViewById(R.id.passwordEditText);
            firstNameEditText = (EditText) getViewById(R.id.firstNameEditText);
            lastNameEditText = (EditText) getViewById(R.id.lastNameEditText);
            btn_signup = (Button) getViewById(R.id.btn_signup);

            inputLayoutName = (TextInputLayout) getViewById(R.id.input_layout_name);
            inputLayoutLastName = (TextInputLayout) getViewById(R.id.input_layout_last_name);
            inputLayoutEmail = (TextInputLayout) getViewById(R.id.input_layout_email);
            inputLayoutPassword = (TextInputLayout) getViewById(R.id.input_layout_password);
            inputLayoutConfirmPassword = (TextInputLayout) getViewById(R.id.input_layout_confirm_password);
            // Looked up as OTTextView but stored as TextView, since only visibility and the click
            // listener are used.
            alreadyAccountExist = (OTTextView) getViewById(R.id.btn_already_account_signin);
        }
    }

    @Override
    public SignInWithEmailFragmentViewHolder getFragmentViewHolder() {
        // Narrows the base holder to this form's holder; this is safe because
        // createFragmentViewHolder always builds that type.
        return (SignInWithEmailFragmentViewHolder) super.getFragmentViewHolder();
    }

    @Override
    public void onDetach() {
        // The keypad is hidden while mContext is still set; it becomes null only after
        // super.onDetach, so later Volley callbacks find it null.
        CommonUtils.hideKeypad(mContext, mContext.getCurrentFocus());
        super.onDetach();
        mContext = null;
    }


}
