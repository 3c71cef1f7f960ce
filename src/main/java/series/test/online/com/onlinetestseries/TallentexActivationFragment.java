/*
 * Collects a TALLENTEX form number and date of birth, posts them to the student-exist endpoint,
 * and sends the user on according to the reply's status. Clicks are handled in onClick: the update
 * button runs validateFields and then doStudentExistApiRequest. The fragment is that request's
 * Volley listener, so the reply goes through onResponse to handleResponse, which opens a
 * verification or confirmation screen, shows an alert, or reveals the "mixed" layout. The continue
 * and resend buttons in that layout depend on mJsonObject and returnDataObject, so they only carry
 * server data after handleResponse has run. mContext is set on attach and cleared on detach.
 */
package series.test.online.com.onlinetestseries;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import kotlin.jvm.JvmClassMappingKt;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.classroomtallentex.MobileVerificationTallentexClassroomFragment;
import series.test.online.com.onlinetestseries.classroomtallentex.OtpVerifyTallentexClassroomFragment;
import series.test.online.com.onlinetestseries.classroomtallentex.TallentexStudentModel;
import series.test.online.com.onlinetestseries.signup.MobileConfirmationFragment;
import series.test.online.com.onlinetestseries.utils.AlertDialogHelper;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

/**
 * The fragment itself handles clicks and the student-exist replies. The resend request has its own
 * anonymous listeners, so its replies never reach handleResponse.
 */
public class TallentexActivationFragment extends BaseMaterialFragment implements View.OnClickListener,
        Response.Listener<String>, Response.ErrorListener {
    LayoutInflater inflater;
    /**
     * Host activity captured in onAttachToContext and set to null in onDetach; the response
     * callbacks check it for null before touching the UI.
     */
    private FragmentActivity mContext;
    /**
     * Bundle key under which the serialised return data is passed to MobileConfirmationFragment,
     * by both the continue button and the plain success branch.
     */
    public static final String EXTRA_RETURN_DATA_kEY = "return_data_tallentex";

    /**
     * Request-queue tag for the student-exist request.
     */
    protected final String ID_SUBMIT_DETAILS = "submit_class_room_details";
    private JSONObject detailsSubmitObj = new JSONObject();

    /**
     * Last reply passed to handleResponse. The continue button reads "country_wise_mobile_code"
     * from it; before any reply it is empty, so no countries entry is added.
     */
    private JSONObject mJsonObject = new JSONObject();
    /**
     * Date-of-birth format shown in dobTextView and sent as the dob parameter, e.g. 5 March 2004
     * becomes "05/03/2004".
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    /**
     * Request-queue tag for the resend request.
     */
    protected final String ID_RESEND_EMAIL = "resend_email";


    /**
     * Holds the last picked date so the picker reopens on it; it starts at the current date and
     * time.
     */
    private Calendar mCalendar = Calendar.getInstance();

    public TallentexActivationFragment() {
        setTitle("Submit TALLENTEX Details");
        setSubTitle("Login directly if already received account credentials");
    }

    /**
     * Both onAttach overloads forward to the same helper, so mContext is captured whichever one
     * the framework calls.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onAttachToContext(activity);
    }

    private void onAttachToContext(Context context) {
        if (context != null) {
            // The cast requires the host to be a FragmentActivity; any other Context throws
            // ClassCastException.
            mContext = (FragmentActivity) context;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.btn_update_details:
                CommonUtils.hideKeypad(mContext, mContext.getCurrentFocus());
                validateFields();
                break;

            case R.id.dob_view:
                CommonUtils.hideKeypad(mContext, mContext.getCurrentFocus());
                showDatePicker();
                break;
            case R.id.btn_continue_cardview:
                CommonUtils.hideKeypad(mContext, mContext.getCurrentFocus());
                // Continue repeats the plain success branch of handleResponse, using the data kept
                // from a "mixed" reply: pop, then push MobileConfirmationFragment with the return
                // data and any countries.
                popBackStack(getFragmentManager());
                MobileConfirmationFragment fragment1 = new MobileConfirmationFragment();
                Bundle bundle = new Bundle();
                // The countries entry is added only for a non-empty array; a missing, non-array or
                // empty value leaves the key out of the bundle.
                if (mJsonObject.has("country_wise_mobile_code")){
                    if (mJsonObject.optJSONArray("country_wise_mobile_code")!=null &&
                            mJsonObject.optJSONArray("country_wise_mobile_code").length()>0){
                        bundle.putString("countries",mJsonObject.optJSONArray("country_wise_mobile_code").toString());
                    }
                }
                bundle.putString(EXTRA_RETURN_DATA_kEY, returnDataObject.toString());
                fragment1.setArguments(bundle);
                addToBackStack(mContext,fragment1);
                break;
            case R.id.btn_resend_card_view:
                CommonUtils.hideKeypad(mContext, mContext.getCurrentFocus());
                // Posts the return data kept from the last "success" or "mixed" reply, or "{}" if
                // neither has arrived.
                makeResendApiCall(returnDataObject.toString());
                break;
        }
    }

    private void showDatePicker() {
        // Calendar.MONTH is zero-based, as is DatePickerDialog's month argument, so no conversion
        // is needed either way.
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                mCalendar.set(Calendar.YEAR, year);
                mCalendar.set(Calendar.MONTH, monthOfYear);
                mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The formatted text is what validateFields checks and what is sent as dob.
                getFragmentViewHolder().dobTextView.setText(sdf.format(mCalendar.getTime()));
            }
        }, year, month, day).show();
    }

    @Override
    public BaseFragmentViewHolder createFragmentViewHolder(View view) {
        return new TallentexViewHolder(view);
    }

    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder holder, Bundle savedInstanceState) {
        // The cast holds because createFragmentViewHolder always returns a TallentexViewHolder.
        TallentexViewHolder myHolder = ((TallentexViewHolder) holder);
        myHolder.btn_update_details.setOnClickListener(this);
        myHolder.dobTextView.setOnClickListener(this);
        myHolder.continueBtn.setOnClickListener(this);
        myHolder.resendBtn.setOnClickListener(this);
        super.onFragmentViewHolderCreated(myHolder, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed
        // for the colour to be drawn.
        if (Build.VERSION.SDK_INT >= 21) {
            if (getActivity() != null) {
                Window window = getActivity().getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.dark_theme));

            }
        }
    }

    @Override
    public TallentexViewHolder getFragmentViewHolder() {
        return (TallentexViewHolder) super.getFragmentViewHolder();
    }

    /**
     * The views are looked up as fields while the base constructor's view is available. The layout
     * is classroom_student_activation, so the constructor relabels the name field's hint for this
     * flow.
     */
    public class TallentexViewHolder extends BaseFragmentViewHolder {
        private TextView dobTextView = (TextView) getViewById(R.id.dob_view);
        private TextView clickContinueText = (TextView) getViewById(R.id.click_continue_text);
        private TextView clickResendText = (TextView) getViewById(R.id.click_resend_text);
        private TextView tvAlreadyExist = (TextView) getViewById(R.id.tv_already_exist);
        private EditText applicationFormEditText = (EditText) getViewById(R.id.application_form);;
        private Button btn_update_details =(Button) getViewById(R.id.btn_update_details);
        private LinearLayout mMixedStatusLayout = (LinearLayout) getViewById(R.id.mixed_status_layout);
        private CardView resendBtn = (CardView) getViewById(R.id.btn_resend_card_view);
        private CardView continueBtn = (CardView) getViewById(R.id.btn_continue_cardview);
        private TextInputLayout inputLayoutName = (TextInputLayout) getViewById(R.id.input_layout_name);

        public TallentexViewHolder(View v) {
            super(v);
            inputLayoutName.setHint("TALLENTEX FORM NO.");
        }
    }

    @Override
    protected boolean isShowOverFlowMenu() {
        return false;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.classroom_student_activation;
    }

    /**
     * Checks the date of birth first and then the form number, and shows a toast only for the
     * first empty one. Text is not trimmed, so a form number of spaces passes. Any exception is
     * only printed.
     */
    private void validateFields() {
        try {
            if (getFragmentViewHolder().dobTextView.getText().toString().isEmpty()) {
                Toast.makeText(mContext, "Please select your date of birth", Toast.LENGTH_LONG).show();
            } else if (getFragmentViewHolder().applicationFormEditText.getText().toString().equals("")) {
                Toast.makeText(mContext, "Please enter application form no.", Toast.LENGTH_LONG).show();
            } else {
                doStudentExistApiRequest(getFragmentViewHolder().applicationFormEditText.getText().toString(),
                        getFragmentViewHolder().dobTextView.getText().toString());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading dialog and posts the form number and date. onResponse or onErrorResponse
     * hides the dialog again.
     */
    private void doStudentExistApiRequest(final String formNumber,final String dob) {
        if (mContext != null) {
            showLoadingDialog(mContext,getString(R.string.please_wait));
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST,WebServiceConstants.TALLENTEX_STUDENT_EXIST_API, this, this) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                // Volley calls getParams when it builds the body, so mContext is read at send
                // time, not when the request is created.
                return PostParameters.classroomCheckExistStudent(mContext, formNumber,dob);
            }
        };

        stringRequest.setShouldCache(false);
        // A 90000 ms socket timeout with 0 retries and backoff 1 gives a single attempt that waits
        // up to 90 seconds.
        int socketTimeout = 90000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        stringRequest.setRetryPolicy(policy);

        // Add the request to the RequestQueue.
        AppController.getInstance().addToRequestQueue(stringRequest, ID_SUBMIT_DETAILS);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        hideLoadingDialog();
        // The error is shown only while the activity is attached and not finishing. The dialog is
        // hidden in every case.
        if (mContext != null && !mContext.isFinishing()) {
            new VolleyResponseErrorHandler(mContext).handleError(error);
        }
    }

    @Override
    public void onResponse(String response) {
        hideLoadingDialog();
        if (ValidationUtils.validateObject(response)) {
            OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response));
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (mContext != null && !mContext.isFinishing() && isAdded()) {
                    if (ValidationUtils.validateVolleyResponse(jsonObject, mContext))
                        handleResponse(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (mContext != null && isAdded())
                new VolleyResponseErrorHandler(mContext).handleErrorMessage(getString(R.string.error_msg));
        }
    }

    /**
     * Starts as an empty object so the continue and resend buttons always have something to
     * serialise. The "success" and "mixed" replies replace it with "return_data", or with an
     * empty object if the reply lacks that key.
     */
    JSONObject returnDataObject = new JSONObject();
    /**
     * Branch order matters: a success reply with "case" is tested before plain success. Statuses
     * are compared ignoring case. The mixed layout is hidden first, so it stays visible only when
     * this reply is "mixed" again; any other status just hides it.
     */
    private void handleResponse(JSONObject jsonObject) {
        mJsonObject=jsonObject;
        getFragmentViewHolder().mMixedStatusLayout.setVisibility(View.GONE);
        if (jsonObject.optString("status").equalsIgnoreCase("success") && jsonObject.has("case")) {
            // A reply with a case describes the student's mobiles: the OTP went to the only one,
            // or a second number is asked for first.
            TallentexStudentModel student = new Gson().fromJson(jsonObject.toString(), TallentexStudentModel.class);
            Bundle bundle = new Bundle();
            // The Kotlin screens read it under their ::class name.
            bundle.putParcelable(JvmClassMappingKt.getKotlinClass(TallentexStudentModel.class).toString(), student);
            BaseMaterialFragment fragment = new MobileVerificationTallentexClassroomFragment();
            // Only the case "single_mobile" goes to the OTP screen, tagged with "from"; every
            // other case stays on the mobile-verification screen.
            if ("single_mobile".equalsIgnoreCase(student.get_case())) {
                fragment = new OtpVerifyTallentexClassroomFragment();
                bundle.putString("from", "single_mobile");
            }
            fragment.setArguments(bundle);
            addToBackStack(mContext, fragment);
        } else if (jsonObject.optString("status").equalsIgnoreCase("success")) {
            Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
            // optJSONObject returns null when the key is missing or is not an object, so the next
            // line falls back to an empty object.
            returnDataObject = jsonObject.optJSONObject("return_data");
            if (returnDataObject == null) returnDataObject = new JSONObject();
            // Same pop-then-add order and bundle contents as the continue button, but built from
            // this reply directly.
            popBackStack(getFragmentManager());
            MobileConfirmationFragment fragment1 = new MobileConfirmationFragment();
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_RETURN_DATA_kEY, returnDataObject.toString());
            if (jsonObject.has("country_wise_mobile_code")){
                if (jsonObject.optJSONArray("country_wise_mobile_code")!=null &&
                        jsonObject.optJSONArray("country_wise_mobile_code").length()>0){
                    bundle.putString("countries",jsonObject.optJSONArray("country_wise_mobile_code").toString());
                }
            }
            fragment1.setArguments(bundle);
            addToBackStack(mContext,fragment1);
        }else if (jsonObject.optString("status").equalsIgnoreCase("error")){
            AlertDialogHelper.showAlertDialog(mContext, "" + jsonObject.optString("msg"));
        }else if (jsonObject.optString("status").equalsIgnoreCase("mixed")){
            // Shows the continue/resend choice. Its texts come from the reply; missing keys give
            // empty strings via optString.
            getFragmentViewHolder().mMixedStatusLayout.setVisibility(View.VISIBLE);
            returnDataObject = jsonObject.optJSONObject("return_data");
            if (returnDataObject == null) returnDataObject = new JSONObject();
            getFragmentViewHolder().tvAlreadyExist.setText(jsonObject.optString("msg"));
            getFragmentViewHolder().clickContinueText.setText(jsonObject.optString("continue_text"));
            getFragmentViewHolder().clickResendText.setText(jsonObject.optString("resend_text"));
        }
    }

    /**
     * Posts the return data to the resend endpoint with Volley's default retry policy. Success
     * shows a one-button dialog that leads to login, and "error" shows an alert. Any other status
     * shows nothing, since the dialog has already been hidden.
     */
    private void makeResendApiCall(final String returnedData) {
        if (mContext != null) {
            showLoadingDialog(mContext,getString(R.string.please_wait));
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                WebServiceConstants.TALLENTEX_RESEND_EMAIL_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoadingDialog();
                if (ValidationUtils.validateObject(response)) {
                    OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response));
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (mContext != null && !mContext.isFinishing() && isAdded()) {
                            if (ValidationUtils.validateVolleyResponse(jsonObject, mContext)){
                                if (jsonObject.optString("status").equalsIgnoreCase("success")){
                                    AlertDialogHelper.showSingleActionAlertDialog(mContext,
                                            ""+jsonObject.optString("msg"),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    CommonUtils.TakeUserToLogin(mContext);
                                                }
                                            });
                                }else if (jsonObject.optString("status").equalsIgnoreCase("error")){
                                    AlertDialogHelper.showAlertDialog(mContext,""+jsonObject.optString("msg"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mContext != null && !mContext.isFinishing() && isAdded())
                        new VolleyResponseErrorHandler(mContext).handleErrorMessage(getString(R.string.error_msg));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
                if (mContext != null && !mContext.isFinishing()) {
                    new VolleyResponseErrorHandler(mContext).handleError(error);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                return PostParameters.classroomResendEmail(mContext, returnedData);
            }
        };

        // Add the request to the RequestQueue.
        AppController.getInstance().addToRequestQueue(stringRequest, ID_RESEND_EMAIL);
    }

    /**
     * Nothing is restored, so the picked date, last reply and mixed-layout state are not carried
     * across by these hooks.
     */
    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder holder, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder holder, Bundle outState) {

    }

    @Override
    public void onDetach() {
        // The keypad is hidden while mContext is still set; after super.onDetach it is cleared so
        // late callbacks skip their UI work.
        CommonUtils.hideKeypad(mContext, mContext.getCurrentFocus());
        super.onDetach();
        mContext = null;
    }

}
