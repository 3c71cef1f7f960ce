/*
 * Shows a screen where the user types an activation code and posts it to the activation endpoint.
 * A success status swaps this fragment for the package pager, and an error status shows the server
 * message in an alert. When the arguments carry "first_time" as true, onCreate also sends a
 * last-login update request whose reply is ignored. mContext is set in onAttach and cleared in
 * onDetach, and both network callbacks check it before touching the UI. The view holder finds the
 * code field and two buttons, and onFragmentViewHolderCreated wires their clicks to onClick and
 * recolours the status bar.
 */
package series.test.online.com.onlinetestseries;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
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

import series.test.online.com.onlinetestseries.utils.AlertDialogHelper;
import series.test.online.com.onlinetestseries.utils.DrawShadowFrameLayout;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

public class ThirdPartyActivationFragment extends BaseMaterialFragment implements View.OnClickListener,
        Response.Listener<String>, Response.ErrorListener {

    /**
     * Volley tag for the activation request, passed to the request queue when it is added.
     */
    private final String ID_THIRD_PARTY_ACTIVATE = "third_party_activate";
    /**
     * Volley tag for the last-login update request.
     */
    private String ID_LAST_UPDATE_API = "last_login_update_api";

    /**
     * Host activity, set in onAttach and set back to null in onDetach; the response callbacks use
     * null to tell that the fragment has left.
     */
    private FragmentActivity mContext;
    /**
     * True only when the arguments hold "first_time" set to true; a missing key or missing
     * arguments leave it false.
     */
    private boolean isFromSplash = false;

    public ThirdPartyActivationFragment() {
        setTitle("Activate Code");
        setNavigationIcon(-1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("first_time")) {
                isFromSplash = getArguments().getBoolean("first_time", false);
            }
        }
        if (isFromSplash) {
            // mContext is already set here because onAttach runs before onCreate, and getParams
            // reads it when Volley builds the body.
            hitLastLoginUpdate();
        }

    }

    public class ThirdPartyFragmentViewHolder extends BaseFragmentViewHolder {
        private TextInputLayout ilActivateCode;
        protected Button btnActivate, btnGoDashboard;
        protected EditText etActivateCode;
        protected DrawShadowFrameLayout toolbar;

        public ThirdPartyFragmentViewHolder(View view) {
            super(view);
            etActivateCode = (EditText) getViewById(R.id.etActivationCode);
            ilActivateCode = (TextInputLayout) getViewById(R.id.il_activation_code);
            btnActivate = (Button) getViewById(R.id.btn_activate);
            btnGoDashboard = (Button) getViewById(R.id.btn_goto_dashboard);
        }
    }

    private void hitLastLoginUpdate() {
        // Both listeners are empty, so success and failure of the last-login update leave the
        // screen unchanged.
        StringRequest tallentEduStoreRequest = new StringRequest(Request.Method.POST, WebServiceConstants.UPDATE_USER_LAST_LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Runs on Volley's side when the body is built, not when the request is created.
                return PostParameters.lastLoginUpdateParams(mContext);
            }
        };
        tallentEduStoreRequest.setShouldCache(false);
        // 90000 ms timeout with up to 5 retries; the 1.0 multiplier adds the current timeout to
        // itself on each retry, so 90 s becomes 180 s, then 360 s.
        tallentEduStoreRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 5, 1.0f));
        AppController.getInstance()
                .addToRequestQueue(tallentEduStoreRequest, ID_LAST_UPDATE_API);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

        // Only the two buttons registered in onFragmentViewHolderCreated reach this switch; any
        // other id does nothing.
        switch (v.getId()) {
            case R.id.btn_activate:
                hitThirdPartyActivate();
                break;

            case R.id.btn_goto_dashboard:
                // This fragment is popped before the dashboard is pushed, with "first_time" set to
                // false in the dashboard's arguments.
                popBackStack(getFragmentManager());
                Bundle bundle = new Bundle();
                BaseMaterialFragment fragment = new DashboardFragment();
                bundle.putBoolean("first_time", false);
                fragment.setArguments(bundle);
                addToBackStack(mContext, fragment);
                break;

        }
    }

    private void hitThirdPartyActivate() {

        ThirdPartyFragmentViewHolder viewHolder = (ThirdPartyFragmentViewHolder) getFragmentViewHolder();

        // An empty field only sets the error on the input layout; no request is sent and no dialog
        // is shown.
        if (TextUtils.isEmpty(viewHolder.etActivateCode.getText())) {
            viewHolder.ilActivateCode.setError("Please enter code");
        } else {
            // The dialog opened here is hidden again in onResponse or onErrorResponse, whichever
            // Volley calls.
            showLoadingDialog(mContext, getString(R.string.please_wait));
            StringRequest getScoreReq = new StringRequest(Request.Method.POST,
                    WebServiceConstants.GET_THIRD_PARTY_ACTIVATE_API, this, this) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The code is read from the EditText when Volley builds the body, not at the
                    // moment the button was clicked.
                    return PostParameters.thirdPartyActivateParams(mContext,
                            viewHolder.etActivateCode.getText().toString());
                }
            };
            getScoreReq.setShouldCache(false);
            // Zero retries with a 90 s timeout means a single attempt; a timeout goes straight to
            // onErrorResponse.
            getScoreReq.setRetryPolicy(new DefaultRetryPolicy(90000,
                    0, 1.0f));
            AppController.getInstance()
                    .addToRequestQueue(getScoreReq, ID_THIRD_PARTY_ACTIVATE);
        }

    }

    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle savedInstanceState) {

    }

    @Override
    protected boolean isShowOverFlowMenu() {
        return false;
    }

    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle outState) {
        // if holder required to save some states.
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_third_party_activation;
    }

    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder fragmentViewHolder, @Nullable Bundle savedInstanceState) {
        ThirdPartyFragmentViewHolder viewHolder = (ThirdPartyFragmentViewHolder) fragmentViewHolder;
        viewHolder.btnActivate.setOnClickListener(this);
        viewHolder.btnGoDashboard.setOnClickListener(this);

        // Changing status bar color to the dark theme color.
        Window window = mContext.getWindow();
        // setStatusBarColor only takes effect when the translucent flag is cleared and the window
        // draws the system bar background, so both flags are set first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Window.setStatusBarColor exists only from API 21 (Lollipop) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.dark_theme));
        }

        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState);
    }

    @Override
    public BaseFragmentViewHolder createFragmentViewHolder(View renderView) {
        return new ThirdPartyFragmentViewHolder(renderView);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The dialog is hidden before the mContext check, so it is dismissed even when the
        // fragment has detached.
        hideLoadingDialog();
        if (mContext != null) {
            VolleyResponseErrorHandler responseErrorHandler = new VolleyResponseErrorHandler(mContext);
            responseErrorHandler.handleError(error);
        }
    }

    @Override
    public void onResponse(String response) {
        hideLoadingDialog();
        // mContext is null after onDetach. A late response is dropped like a late error.
        if (mContext == null) {
            return;
        }
        // A response that fails validateObject shows the generic error_msg string instead of being
        // parsed.
        if (ValidationUtils.validateObject(response)) {
            OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response));
            try {
                JSONObject jsonObject = new JSONObject(response);
                // handleResponse runs only when the parsed JSON passes validateVolleyResponse;
                // text that is not JSON is only printed as a stack trace, with no message to the
                // user.
                if (ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                    handleResponse(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            VolleyResponseErrorHandler volleyResponseErrorHandler = new VolleyResponseErrorHandler(mContext);
            volleyResponseErrorHandler.handleErrorMessage(getString(R.string.error_msg));
        }
    }

    private void handleResponse(JSONObject jsonObject) {
        // The status is compared ignoring case, so "SUCCESS" also matches; any other status, or
        // none (optString gives ""), falls through both branches and nothing happens.
        if (jsonObject.optString("status").equalsIgnoreCase("success")) {
            Toast.makeText(mContext, jsonObject.optString("msg"),
                    Toast.LENGTH_LONG).show();
            // As on the dashboard button, this fragment is popped first so the package pager
            // replaces it rather than stacking above it.
            popBackStack(getFragmentManager());
            BaseMaterialFragment baseFragment = new MyPackagePagerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("clickedActionMode", 1);
            bundle.putBoolean("tallentex", false);
            bundle.putBoolean("from_activation_code", true);
            baseFragment.setArguments(bundle);
            addToBackStack(mContext, baseFragment);
        } else if (jsonObject.optString("status").equalsIgnoreCase("error")) {
            AlertDialogHelper.showAlertDialog(mContext,
                    jsonObject.optString("msg"));

        }
    }

    /**
     * Called when the Fragment has been attached to an activity.
     *
     * @param context The fragments host context.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Both onAttach overloads go through onAttachToContext, so mContext is set whichever one
        // the host calls.
        onAttachToContext(context);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        onAttachToContext(activity);
    }

    /*
     * Helper method to attach to the parent context.
     */
    private void onAttachToContext(Context ctx) {
        if (ctx != null) {
            // The cast throws ClassCastException if the host is not a FragmentActivity; a null
            // context leaves mContext as it was.
            mContext = (FragmentActivity) ctx;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on, late activation replies are dropped by the null checks in onResponse and
        // onErrorResponse.
        mContext = null;
    }

}
