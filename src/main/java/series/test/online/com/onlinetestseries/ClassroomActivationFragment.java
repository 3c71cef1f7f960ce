/*
 * Form where a classroom student picks a date of birth and enters an application form number. The
 * two values are posted to a student-exist endpoint. A "success" status replaces this screen with
 * MobileConfirmationFragment, an "error" status shows an alert, and a "mixed" status shows a panel
 * with the message plus continue and resend buttons. Continue performs the same navigation as
 * success, using the stored return_data. Resend posts that data to a resend-email endpoint and,
 * after the user confirms, takes them to login. The attached activity is kept in mContext between
 * onAttach and onDetach, and every click and network callback checks it first.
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

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.signup.MobileConfirmationFragment;
import series.test.online.com.onlinetestseries.utils.AlertDialogHelper;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

public class ClassroomActivationFragment extends BaseMaterialFragment implements View.OnClickListener, Response.Listener<String>, Response.ErrorListener {


    /**
     * Cast to FragmentActivity, so any other attaching context throws ClassCastException; it is
     * null after onDetach, and responses arriving later find null and do nothing.
     */
    private FragmentActivity mContext;
    /**
     * Volley request tags for the existence check and the resend call.
     */
    protected final String ID_SUBMIT_DETAILS = "submit_class_room_details";
    protected final String ID_RESEND_EMAIL = "resend_email";
    private JSONObject detailsSubmitObj = new JSONObject();
    public static final String EXTRA_RETURN_DATA_kEY = "return_data";
    /**
     * The date text produced here is sent unchanged as the dob parameter, e.g. 5 March 2001
     * becomes "05/03/2001", with formatting using the default locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    /**
     * Starts at the current date and keeps the last picked date, so reopening the picker shows
     * that date.
     */
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * Empty until a success or mixed response stores its "return_data" object; the continue and
     * resend buttons send whatever it holds at that moment.
     */
    JSONObject returnDataObject = new JSONObject();

    public ClassroomActivationFragment() {
        setTitle("Submit Classroom Details");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    /**
     * Deprecated variant; older API levels call only this one, and both variants route to
     * onAttachToContext.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onAttachToContext(activity);
    }

    /*
     * Called when the fragment attaches to the context
     */
    private void onAttachToContext(Context context) {
        if (context != null){
            mContext = (FragmentActivity) context;
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch first hides the soft keyboard for the currently focused view.
        switch (v.getId()) {
            case R.id.btn_update_details:
                if (mContext != null) {
                    CommonUtils.hideKeypad(mContext, mContext.getCurrentFocus());
                    validateFields();
                }
                break;

            case R.id.dob_view:
                if (mContext != null) {
                    CommonUtils.hideKeypad(mContext, mContext.getCurrentFocus());
                    showDatePicker();
                }
                break;

            case R.id.btn_continue_cardview:
                if (mContext != null) {
                    CommonUtils.hideKeypad(mContext, mContext.getCurrentFocus());
                    // This fragment is popped before the confirmation screen is pushed, so Back
                    // does not return to the form.
                    popBackStack(getFragmentManager());
                    MobileConfirmationFragment fr = new MobileConfirmationFragment();
                    Bundle b = new Bundle();
                    b.putString("return_data",returnDataObject.toString());
                    // "countries" is added only when the array is present and non-empty; otherwise
                    // the confirmation screen gets only "return_data".
                    if (returnDataObject.has("country_wise_mobile_code") && returnDataObject.optJSONArray("country_wise_mobile_code") != null && returnDataObject.optJSONArray("country_wise_mobile_code").length() > 0  ){
                        b.putString("countries",returnDataObject.optJSONArray("country_wise_mobile_code").toString());
                    }
                    fr.setArguments(b);
                    addToBackStack(mContext,fr);
                }
                break;

            case R.id.btn_resend_card_view:
                if (mContext != null){
                    CommonUtils.hideKeypad(mContext, mContext.getCurrentFocus());
                    // Sends the whole stored return_data, serialized as a JSON string.
                    makeResendApiCall(returnDataObject.toString());
                }
                break;
        }
    }

    private void showDatePicker() {
        if (mContext != null){
            int year = mCalendar.get(Calendar.YEAR);
            // Calendar months are 0-based, and the picker uses the same numbering in both
            // directions, so no offset is applied.
            int month = mCalendar.get(Calendar.MONTH);
            int day = mCalendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dpd = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                    mCalendar.set(Calendar.YEAR, selectedYear);
                    mCalendar.set(Calendar.MONTH, selectedMonth);
                    mCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
                    getFragmentViewHolder().dobTextView.setText(sdf.format(mCalendar.getTime()));
                }
            }, year, month, day);
            dpd.show();
        }

    }

    @Override
    public BaseFragmentViewHolder createFragmentViewHolder(View v) {
        return new ClassRoomDetailsViewHolder( v);
    }

    LayoutInflater inflater;

    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder fragmentViewHolder, Bundle savedInstanceState) {
        ClassRoomDetailsViewHolder viewHolder = (ClassRoomDetailsViewHolder) fragmentViewHolder;
        // Listeners are registered before the base class finishes its own view-holder setup.
        viewHolder.btn_update_details.setOnClickListener(this);
        viewHolder.dobTextView.setOnClickListener(this);
        viewHolder.continueBtn.setOnClickListener(this);
        viewHolder.resendBtn.setOnClickListener(this);
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.classroom_student_activation;
    }

    /**
     * Inner class whose private fields are read directly by the enclosing fragment.
     */
    public class ClassRoomDetailsViewHolder extends BaseFragmentViewHolder {

        private TextView dobTextView;
        private TextView tvAlreadyExist;
        private Button btn_update_details;
        private EditText applicationFormEditText;
        private LinearLayout mMixedStatusLayout;
        private CardView continueBtn;
        private CardView resendBtn;

        public ClassRoomDetailsViewHolder(View v) {
            super(v);
            dobTextView = (TextView) getViewById(R.id.dob_view);
            tvAlreadyExist = (TextView) getViewById(R.id.tv_already_exist);
            applicationFormEditText = (EditText) getViewById(R.id.application_form);
            btn_update_details = (Button) getViewById(R.id.btn_update_details);
            mMixedStatusLayout = (LinearLayout) getViewById(R.id.mixed_status_layout);
            resendBtn = (CardView) getViewById(R.id.btn_resend_card_view);
            continueBtn = (CardView) getViewById(R.id.btn_continue_cardview);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21; mContext is already set here because onAttach
        // runs before onCreate.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = mContext.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.dark_theme));
        }
    }

    @Override
    protected boolean isShowOverFlowMenu() {
        return false;
    }

    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle bundle) {

    }

    @Override
    public ClassRoomDetailsViewHolder getFragmentViewHolder() {
        return (ClassRoomDetailsViewHolder) super.getFragmentViewHolder();
    }

    @Override
    public void onDetach() {
        // Runs before mContext is cleared, because hideKeypad needs the activity.
        CommonUtils.hideKeypad(mContext, mContext.getCurrentFocus());
        super.onDetach();
        mContext = null;
    }

    /**
     * Reports only the first missing field, date of birth before form number, and sends the
     * request only when both are non-empty; exceptions are printed and swallowed.
     */
    private void validateFields() {
        if (mContext == null)
            return;
        try {
            if (getFragmentViewHolder().dobTextView.getText().toString().isEmpty() && mContext != null) {
                Toast.makeText(mContext, "Please select your date of birth", Toast.LENGTH_LONG).show();
            } else if (getFragmentViewHolder().applicationFormEditText.getText().toString().equals("") && mContext != null) {
                Toast.makeText(mContext, "Please enter application form no.", Toast.LENGTH_LONG).show();
            } else {
                doStudentExistApiRequest(getFragmentViewHolder().applicationFormEditText.getText().toString(), getFragmentViewHolder().dobTextView.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doStudentExistApiRequest(final String formNumber, final String dob) {
        if (mContext == null){
            return;
        }
        showLoadingDialog(mContext, getString(R.string.please_wait));
        // The fragment itself receives both the success and error callbacks for this request.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,WebServiceConstants.CLASSROOM_STUDENT_EXIST_API, this,this){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when the request is sent, so parameters are built from
                // mContext at that time.
                return PostParameters.classroomCheckExistStudent(mContext,formNumber,dob);
            }


        };
        stringRequest.setShouldCache(false);
        // 90-second timeout with no retries, so a slow server produces one error callback and no
        // repeated submission.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(90000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest, ID_SUBMIT_DETAILS);
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        hideLoadingDialog();
        if (mContext != null && !mContext.isFinishing())
            new VolleyResponseErrorHandler(mContext).handleError(error);
    }

    @Override
    public void onResponse(String response) {
        hideLoadingDialog();
        // Blank or invalid responses go to the else branch and show the generic error message;
        // malformed JSON is only printed.
        if (mContext != null && !mContext.isFinishing() && ValidationUtils.validateObject(response)) {
            OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response));
            JSONObject responseObj;
            try {
                responseObj = new JSONObject(response);
                if (ValidationUtils.validateVolleyResponse(responseObj, mContext)) {
                    handleResponse(responseObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (mContext != null && isAdded()) {
                new VolleyResponseErrorHandler(mContext).handleErrorMessage(getString(R.string.error_msg));
            }
        }
    }

    private void handleResponse(JSONObject responseObj) {
        // Hidden first, so the mixed panel stays visible only when this response is itself
        // "mixed"; any other status leaves it hidden.
        getFragmentViewHolder().mMixedStatusLayout.setVisibility(View.GONE);
        // Status is compared case-insensitively; a status other than success, error or mixed
        // changes nothing else.
        if (mContext != null && responseObj.optString("status").equalsIgnoreCase("success")) {
            Toast.makeText(mContext, responseObj.optString("msg"), Toast.LENGTH_LONG).show();
            // Kept in the field as well, so later continue or resend clicks would use this data.
            returnDataObject = responseObj.optJSONObject("return_data");
            popBackStack(getFragmentManager());
            MobileConfirmationFragment fr = new MobileConfirmationFragment();
            Bundle b = new Bundle();
            b.putString("return_data",returnDataObject.toString());
            if (returnDataObject.has("country_wise_mobile_code") && returnDataObject.optJSONArray("country_wise_mobile_code") != null && returnDataObject.optJSONArray("country_wise_mobile_code").length() > 0  ){
                b.putString("countries",returnDataObject.optJSONArray("country_wise_mobile_code").toString());
            }
           fr.setArguments(b);
            addToBackStack(mContext,fr);
        } else if (mContext != null && responseObj.optString("status").equalsIgnoreCase("error")) {
            AlertDialogHelper.showAlertDialog(mContext, "" + responseObj.optString("msg"));
        }else if (mContext != null && responseObj.optString("status").equalsIgnoreCase("mixed")) {
            getFragmentViewHolder().mMixedStatusLayout.setVisibility(View.VISIBLE);
            returnDataObject = responseObj.optJSONObject("return_data");

            getFragmentViewHolder().tvAlreadyExist.setText(responseObj.optString("msg"));

        }
    }

    /**
     * Uses its own anonymous listeners, so resend responses never reach handleResponse.
     */
    private void makeResendApiCall(final String returnData){
        if (mContext == null){
            return;
        }
        showLoadingDialog(mContext, getString(R.string.please_wait));
        // No retry policy is set here, so Volley's default timeout and retry settings apply.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,WebServiceConstants.CLASSROOM_RESEND_EMAIL_API,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoadingDialog();
                if (mContext != null && !mContext.isFinishing() && ValidationUtils.validateObject(response)) {
                    OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response));
                    JSONObject responseObj;
                    try {
                        responseObj = new JSONObject(response);
                        if (ValidationUtils.validateVolleyResponse(responseObj, mContext)) {
                            if (responseObj.optString("status").equalsIgnoreCase("success")) {
                                // On success the user must confirm the dialog, and its button then
                                // sends them to the login screen.
                                AlertDialogHelper.showSingleActionAlertDialog(mContext, "" + responseObj.optString("msg"),new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Rechecked because the dialog may be answered after the
                                        // fragment has detached.
                                        if (mContext != null)
                                            CommonUtils.TakeUserToLogin(mContext);
                                    }
                                });
                            } else if (mContext != null && responseObj.optString("status").equalsIgnoreCase("error")) {
                                AlertDialogHelper.showAlertDialog(mContext, "" + responseObj.optString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mContext != null && isAdded()) {
                        new VolleyResponseErrorHandler(mContext).handleErrorMessage(getString(R.string.error_msg));
                    }
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
                if (mContext != null && !mContext.isFinishing())
                    new VolleyResponseErrorHandler(mContext).handleError(error);
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PostParameters.classroomResendEmail(mContext,returnData);
            }
        };

        // Queued under the resend tag, separate from the existence-check request.
        AppController.getInstance().addToRequestQueue(stringRequest, ID_RESEND_EMAIL);
    }

    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle bundle) {

    }
}
