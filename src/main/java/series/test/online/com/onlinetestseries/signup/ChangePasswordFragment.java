/*
 * Screen where a user changes the account password: it reads the old, new and confirmation
 * passwords, checks them locally and then POSTs the change with Volley. The fragment is its own
 * click, success and error listener. A click on the button hides the keypad and calls submitForm.
 * submitForm runs three checks in order, and the first one to fail shows a toast and focuses its
 * field. makeChangePasswordRequest then shows a loading dialog and queues the request. onResponse
 * and onErrorResponse close the dialog, and a "success" status leaves the screen. mContext is set
 * in onAttach and cleared in onDetach, so the network callbacks check it for null.
 */
package series.test.online.com.onlinetestseries.signup;

import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.AppController;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.DrawShadowFrameLayout;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

/**
 * Lets the user change the account password.
 */
public class ChangePasswordFragment extends BaseMaterialFragment implements View.OnClickListener, Response.Listener<String>,
        Response.ErrorListener {


    /**
     * Tag under which the request is added to the shared Volley queue.
     */
    protected final String ID_CHANGE_PASSWORD = "change_password";

    /**
     * The hosting activity, set in onAttach and nulled in onDetach. onCreate and the click
     * handlers dereference it without a check and rely on running while attached.
     */
    private FragmentActivity mContext;
    private String validationMessage;
    /**
     * Each flag is false while its field is masked, and each icon click flips its flag.
     */
    private Boolean isOlPasswordVisible = false;
    private Boolean isNewPasswordVisible = false;
    private Boolean isConfirmPasswordVisible = false;

    public ChangePasswordFragment() {
        super();
        setTitle("Change Password?");
    }

    @Override
    public BaseMaterialFragment.BaseFragmentViewHolder createFragmentViewHolder(View view) {
        return new ChangePasswordFragmentViewHolder(view);
    }

    @Override
    public void onFragmentViewHolderCreated(BaseMaterialFragment.BaseFragmentViewHolder baseFragmentViewHolder, Bundle savedInstanceState) {
        // The submit button and all three eye icons share this fragment's onClick, which tells
        // them apart by view id.
        ChangePasswordFragmentViewHolder changePasswordFragmentViewHolder = (ChangePasswordFragmentViewHolder) baseFragmentViewHolder;
        changePasswordFragmentViewHolder.btn_proceed.setOnClickListener(this);
        changePasswordFragmentViewHolder.iv_old_pwd_hide_show.setOnClickListener(this);
        changePasswordFragmentViewHolder.iv_new_pwd_hide_show.setOnClickListener(this);
        changePasswordFragmentViewHolder.iv_confirm_pwd_hide_show.setOnClickListener(this);
        super.onFragmentViewHolderCreated(baseFragmentViewHolder, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = mContext.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.dark_theme));
        }
    }

    @Override
    public void onClick(View view) {
        ChangePasswordFragmentViewHolder changePasswordFragmentViewHolder = getFragmentViewHolder();
        switch (view.getId()) {
            case R.id.btn_change_password:
                // Hides the keyboard before validation, so any error toast is not covered by it.
                CommonUtils.hideKeypad(mContext, mContext.getCurrentFocus());
                submitForm();
                break;
            case R.id.iv_old_pwd_hide_show:

                // Swaps the field between plain text (HideReturnsTransformationMethod) and masked
                // text, and swaps the icon to match. setSelection puts the cursor back at the end
                // of the text after the swap.
                if (!isOlPasswordVisible) {

                    changePasswordFragmentViewHolder.oldPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    changePasswordFragmentViewHolder.oldPasswordEditText.setSelection(changePasswordFragmentViewHolder.oldPasswordEditText.getText().length());

                    changePasswordFragmentViewHolder.iv_old_pwd_hide_show.setImageResource(R.drawable.material_login_showpassword_active);

                    isOlPasswordVisible = true;
                } else {
                    changePasswordFragmentViewHolder.oldPasswordEditText.setTransformationMethod(new PasswordTransformationMethod());
                    changePasswordFragmentViewHolder.oldPasswordEditText.setSelection(changePasswordFragmentViewHolder.oldPasswordEditText.getText().length());
                    changePasswordFragmentViewHolder.iv_old_pwd_hide_show.setImageResource(R.drawable.material_login_showpassword_unactive);
                    isOlPasswordVisible = false;
                }
                break;
            case R.id.iv_new_pwd_hide_show:

                // Same toggle as the old-password field, driven by its own flag, so each field's
                // visibility is independent.
                if (!isNewPasswordVisible) {

                    changePasswordFragmentViewHolder.newPassowrdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    changePasswordFragmentViewHolder.newPassowrdEditText.setSelection(changePasswordFragmentViewHolder.newPassowrdEditText.getText().length());

                    changePasswordFragmentViewHolder.iv_new_pwd_hide_show.setImageResource(R.drawable.material_login_showpassword_active);

                    isNewPasswordVisible = true;
                } else {
                    changePasswordFragmentViewHolder.newPassowrdEditText.setTransformationMethod(new PasswordTransformationMethod());
                    changePasswordFragmentViewHolder.newPassowrdEditText.setSelection(changePasswordFragmentViewHolder.newPassowrdEditText.getText().length());
                    changePasswordFragmentViewHolder.iv_new_pwd_hide_show.setImageResource(R.drawable.material_login_showpassword_unactive);
                    isNewPasswordVisible = false;
                }

                break;
            case R.id.iv_confirm_pwd_hide_show:

                // Same toggle again for the confirmation field.
                if (!isConfirmPasswordVisible) {

                    changePasswordFragmentViewHolder.confirmPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    changePasswordFragmentViewHolder.confirmPasswordEditText.setSelection(changePasswordFragmentViewHolder.confirmPasswordEditText.getText().length());

                    changePasswordFragmentViewHolder.iv_confirm_pwd_hide_show.setImageResource(R.drawable.material_login_showpassword_active);

                    isConfirmPasswordVisible = true;
                } else {
                    changePasswordFragmentViewHolder.confirmPasswordEditText.setTransformationMethod(new PasswordTransformationMethod());
                    changePasswordFragmentViewHolder.confirmPasswordEditText.setSelection(changePasswordFragmentViewHolder.confirmPasswordEditText.getText().length());
                    changePasswordFragmentViewHolder.iv_confirm_pwd_hide_show.setImageResource(R.drawable.material_login_showpassword_unactive);
                    isConfirmPasswordVisible = false;
                }

                break;
            default:
                break;
        }

    }

    private void makeChangePasswordRequest() {
        showLoadingDialog(mContext, getString(R.string.please_wait));
        // Passing this twice makes the fragment both the success and the error listener.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServiceConstants.GET_CHANGE_PAASWORD_API, this, this) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Runs when Volley builds the request body, not when the request is created, so it
                // reads the fields' text at that moment. Only the old and new passwords are sent,
                // untrimmed. The confirmation field is checked only locally.
                return PostParameters.getChangePasswordParams(mContext,
                        getFragmentViewHolder().oldPasswordEditText.getText().toString(),
                        getFragmentViewHolder().newPassowrdEditText.getText().toString());
            }

        };

        // Zero retries with a 90000 ms timeout: a slow server leads to onErrorResponse after 90 s,
        // and the POST is not sent again.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                90000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(stringRequest, ID_CHANGE_PASSWORD);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The dialog is closed before the null check, so it is dismissed even if the fragment has
        // detached.
        hideLoadingDialog();
        if (mContext != null) {
            VolleyResponseErrorHandler errorHandler = new VolleyResponseErrorHandler(mContext);
            errorHandler.handleError(volleyError);
        }

    }

    @Override
    public void onResponse(String response) {
        hideLoadingDialog();
        // Stops here when the fragment detached while the request was in flight, because the
        // handlers below need an activity.
        if (mContext == null) {
            return;
        }

        // A body rejected by validateObject gets the generic error message. A body that fails JSON
        // parsing is only logged, and nothing is shown to the user.
        if (ValidationUtils.validateObject(response)) {
            OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response));
            try {
                JSONObject jsonResponse = new JSONObject(response);
                if (ValidationUtils.validateVolleyResponse(jsonResponse, mContext)) {
                    handleResponse(jsonResponse);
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
     * Compares the status case-insensitively. For example, {"status":"SUCCESS","msg":"Done"} shows
     * "Done" and pops this screen, while status "error" shows msg through the error handler.
     * optString returns "" for a missing key, so a reply with no status reaches neither branch and
     * shows nothing. The change-password event is logged with msg in every case.
     */
    private void handleResponse(JSONObject jsonResponse) {
        if (jsonResponse.optString("status").equalsIgnoreCase("success")) {
            Toast.makeText(mContext, jsonResponse.optString("msg"), Toast.LENGTH_LONG).show();
            popBackStack(getFragmentManager());
        } else if (jsonResponse.optString("status").equalsIgnoreCase("error")) {
            VolleyResponseErrorHandler errorHandler = new VolleyResponseErrorHandler(mContext);
            errorHandler.handleErrorMessage("" + jsonResponse.optString("msg"));
        }
        CommonUtils.moEngageCustomEventWithItemName(mContext, MoEngageEventConstant.STUDENT_CHANGE_PASSWORD, jsonResponse.optString("msg"));
    }

    /**
     * Validating form
     */
    private void submitForm() {
        // The checks run old, then new, then confirmation, and each returns early. Only the first
        // failing field gets a toast and focus.
        if (!validateOldPassword()) {
            return;
        }

        if (!validatePassword()) {
            return;
        }

        if (!validateConfirmPassword()) {
            return;
        }
        makeChangePasswordRequest();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a FragmentActivity host; any other Context throws ClassCastException
        // here.
        mContext = (FragmentActivity) context;
    }

    @Override
    protected boolean isShowOverFlowMenu() {
        return false;
    }

    @Override
    public ChangePasswordFragmentViewHolder getFragmentViewHolder() {
        return (ChangePasswordFragmentViewHolder) super.getFragmentViewHolder();
    }

    /**
     * The text is trimmed, so a field of only spaces counts as empty.
     */
    private boolean validateOldPassword() {
        ChangePasswordFragmentViewHolder changePasswordFragmentViewHolder = getFragmentViewHolder();
        if (changePasswordFragmentViewHolder.oldPasswordEditText.getText().toString().trim().isEmpty()) {
            Toast.makeText(mContext, getString(R.string.err_msg_password), Toast.LENGTH_SHORT).show();
            requestFocus(changePasswordFragmentViewHolder.oldPasswordEditText);
            return false;
        }
        return true;
    }

    /**
     * The new password must be non-empty and 6 to 20 characters long after trimming, and it must
     * differ from the trimmed old one. For example, " abc12 " trims to "abc12", which has 5
     * characters and gets the length error. The checks use trimmed text, while getParams sends the
     * text as typed.
     */
    private boolean validatePassword() {
        ChangePasswordFragmentViewHolder changePasswordFragmentViewHolder = getFragmentViewHolder();
        if (changePasswordFragmentViewHolder.newPassowrdEditText.getText().toString().trim().isEmpty()) {
            Toast.makeText(mContext, getString(R.string.err_msg_password), Toast.LENGTH_SHORT).show();
            requestFocus(changePasswordFragmentViewHolder.newPassowrdEditText);
            return false;
        } else if (changePasswordFragmentViewHolder.newPassowrdEditText.getText().toString().trim().length() < 6
                || changePasswordFragmentViewHolder.newPassowrdEditText.getText().toString().trim().length() > 20) {
            Toast.makeText(mContext, getString(R.string.err_msg_password_length), Toast.LENGTH_SHORT).show();
            requestFocus(changePasswordFragmentViewHolder.newPassowrdEditText);
            return false;
        } else if (changePasswordFragmentViewHolder.newPassowrdEditText.getText().toString().trim().equals(changePasswordFragmentViewHolder.oldPasswordEditText.getText().toString().trim())) {
            Toast.makeText(mContext, getString(R.string.err_msg_old_match_new), Toast.LENGTH_SHORT).show();
            requestFocus(changePasswordFragmentViewHolder.newPassowrdEditText);
            return false;
        }
        return true;
    }

    /**
     * Compares the trimmed confirmation with the trimmed new password, so "abc123" and "abc123 "
     * count as a match.
     */
    private boolean validateConfirmPassword() {
        ChangePasswordFragmentViewHolder changePasswordFragmentViewHolder = getFragmentViewHolder();
        if (changePasswordFragmentViewHolder.confirmPasswordEditText.getText().toString().trim().isEmpty()) {
            Toast.makeText(mContext, getString(R.string.err_msg_confirm), Toast.LENGTH_SHORT).show();
            requestFocus(changePasswordFragmentViewHolder.confirmPasswordEditText);
            return false;
        } else if (!changePasswordFragmentViewHolder.confirmPasswordEditText.getText().toString().trim().equals(changePasswordFragmentViewHolder.newPassowrdEditText.getText().toString().trim())) {
            Toast.makeText(mContext, getString(R.string.err_msg_confirm_no_match), Toast.LENGTH_SHORT).show();
            requestFocus(changePasswordFragmentViewHolder.confirmPasswordEditText);
            return false;
        }
        return true;
    }

    /**
     * Forces the soft keyboard visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            mContext.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        // The keypad is hidden before mContext is cleared, because hideKeypad needs the activity
        // and its focused view.
        CommonUtils.hideKeypad(mContext, mContext.getCurrentFocus());
        super.onDetach();
        mContext = null;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.material_change_password;
    }

    /**
     * Nothing is saved, so after recreation the visibility flags start again at false.
     */
    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle bundle) {

    }

    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle savedInstanceState) {

    }

    /**
     * Looks up the views of R.layout.material_change_password. btn_proceed has the id
     * R.id.btn_change_password, which is the case onClick matches for submit.
     */
    public class ChangePasswordFragmentViewHolder extends BaseFragmentViewHolder {

        protected EditText oldPasswordEditText;
        protected EditText newPassowrdEditText, confirmPasswordEditText;
        protected Button btn_proceed;
        protected DrawShadowFrameLayout toolbar;
        ImageView iv_old_pwd_hide_show, iv_new_pwd_hide_show, iv_confirm_pwd_hide_show;

        public ChangePasswordFragmentViewHolder(View view) {
            super(view);
            oldPasswordEditText = (EditText) getViewById(R.id.oldPasswordEditText);
            newPassowrdEditText = (EditText) getViewById(R.id.newPasswordEditText);
            confirmPasswordEditText = (EditText) getViewById(R.id.changeConfirmEditText);
            btn_proceed = (Button) getViewById(R.id.btn_change_password);
            iv_old_pwd_hide_show = (ImageView) getViewById(R.id.iv_old_pwd_hide_show);
            iv_new_pwd_hide_show = (ImageView) getViewById(R.id.iv_new_pwd_hide_show);
            iv_confirm_pwd_hide_show = (ImageView) getViewById(R.id.iv_confirm_pwd_hide_show);

        }
    }
}
