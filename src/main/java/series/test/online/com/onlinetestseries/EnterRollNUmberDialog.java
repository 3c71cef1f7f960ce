/*
 * Collects an exam roll number and/or form number in a dialog whose fields, hints and mandatory
 * flags come from a JSON object, then posts them with a package id to the server through Volley.
 * On an OK tap the fields are checked locally, then makeApiCall shows a progress dialog and queues
 * the POST. verificationResponse hides the progress dialog and either calls the listener on
 * success or shows the server's error messages. The two mandatory flags set in the constructor
 * control both the local checks and what the cancel view does.
 */
package series.test.online.com.onlinetestseries;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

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

import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

public class EnterRollNUmberDialog extends Dialog {
    /**
     * Called after a successful save, and by the cancel view when neither field is mandatory.
     */
    private onContinueClickListener onContinueClickListener;
    /**
     * Tag under which the POST is added to the shared request queue.
     */
    private final String ADD_ROLL_NUMBER = "add_roll_number";
    private Context context;
    private EditText mRollNumberEditText;
    private EditText mFormNumberEditText;
    private TextView errorTextView;
    private TextInputLayout mRollTextInputLayout;
    private TextInputLayout mFormTextInputLayout;
    private TextView rollNoErrorTextView;
    private TextView formNoErrorTextView;
    /**
     * Both flags stay false unless the matching JSON block is present, so a hidden field is never
     * mandatory.
     */
    private boolean isRollNoMandatory;
    private boolean isFormNoMandatory;

    /**
     * Created on first use and then reused for every later request.
     */
    private ProgressDialog progressDialog;

    /**
     * Dialog capturing the exam roll number and form number.
     */
    public EnterRollNUmberDialog(@NonNull Context context, onContinueClickListener onContinueClickListener, JSONObject jsonObject, String packageId) {
        super(context);
        // Every exception during setup is only printed, including a JSONException when roll_number
        // or form_number holds something other than an object. The dialog can then be left partly
        // wired.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.onContinueClickListener = onContinueClickListener;
            setContentView(R.layout.enter_roll_number_dialog);
            this.context = context;
            TextView titleTextView = findViewById(R.id.title_text);
            errorTextView = findViewById(R.id.error_message_text);
            rollNoErrorTextView = findViewById(R.id.roll_no_error_message);
            formNoErrorTextView = findViewById(R.id.form_no_error_message);
            // optString gives an empty string when the key is missing, so the title is then blank.
            titleTextView.setText(jsonObject.optString("capture_details_text"));
            errorTextView.setVisibility(View.INVISIBLE);
            // The view bound as continueButton is the roll_num_cancel view.
            TextView continueButton = findViewById(R.id.roll_num_cancel);
            TextView okButton = findViewById(R.id.roll_num_ok);
            mRollNumberEditText = findViewById(R.id.roll_edit_text);
            mFormNumberEditText = findViewById(R.id.form_no_edit_text);
            mRollTextInputLayout = findViewById(R.id.input_layout_roll);
            mFormTextInputLayout = findViewById(R.id.input_layout_form_no);

            // Expected shape is {"roll_number": {"label": ..., "capture_mandatory": ...}}. When
            // the block is missing, the whole input layout is hidden.
            if (jsonObject.has("roll_number")) {
                mRollTextInputLayout.setHint(jsonObject.getJSONObject("roll_number").optString("label"));
                isRollNoMandatory = jsonObject.getJSONObject("roll_number").optBoolean("capture_mandatory");
                mRollTextInputLayout.setVisibility(View.VISIBLE);
            } else {
                mRollTextInputLayout.setVisibility(View.GONE);
            }
            if (jsonObject.has("form_number")) {
                mFormTextInputLayout.setHint(jsonObject.getJSONObject("form_number").optString("label"));
                isFormNoMandatory = jsonObject.getJSONObject("form_number").optBoolean("capture_mandatory");
                mFormTextInputLayout.setVisibility(View.VISIBLE);
            } else {
                mFormTextInputLayout.setVisibility(View.GONE);
            }
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If either field is mandatory, cancel only closes the dialog. Otherwise it
                    // lets the user skip by calling onContinue without dismissing the dialog.
                    if (isRollNoMandatory || isFormNoMandatory) {
                        dismiss();
                    } else if (onContinueClickListener != null) {
                        onContinueClickListener.onContinue();
                    }

                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in order and only the first match fires. Example: both fields
                    // visible, neither mandatory, both empty, so the first two branches fail and
                    // the third flags both fields. If only roll is filled, no branch matches and
                    // the request is sent with an empty form number.
                    if (mRollNumberEditText.getText().toString().isEmpty() && isRollNoMandatory) {
                        mRollNumberEditText.setError("Please enter value");
                    } else if (mFormNumberEditText.getText().toString().isEmpty() && isFormNoMandatory) {
                        mFormNumberEditText.setError("Please enter value");
                    } else if (mRollTextInputLayout.getVisibility() == View.VISIBLE && mFormTextInputLayout.getVisibility() == View.VISIBLE && mRollNumberEditText.getText().toString().isEmpty() && mFormNumberEditText.getText().toString().isEmpty()) {
                        mRollNumberEditText.setError("Please enter value");
                        mFormNumberEditText.setError("Please enter value");
                    } else if (mRollTextInputLayout.getVisibility() == View.VISIBLE && mFormTextInputLayout.getVisibility() != View.VISIBLE && mRollNumberEditText.getText().toString().isEmpty()) {
                        mRollNumberEditText.setError("Please enter value");
                    } else if (mFormTextInputLayout.getVisibility() == View.VISIBLE && mRollTextInputLayout.getVisibility() != View.VISIBLE && mFormNumberEditText.getText().toString().isEmpty()) {
                        mFormNumberEditText.setError("Please enter value");
                    } else {
                        // Hides any error messages left by a previous server reply before sending
                        // again.
                        errorTextView.setVisibility(View.INVISIBLE);
                        formNoErrorTextView.setVisibility(View.INVISIBLE);
                        rollNoErrorTextView.setVisibility(View.INVISIBLE);
                        makeApiCall(packageId);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void makeApiCall(String packageId) {
        // The progress dialog is hidden by the error listener directly and by verificationResponse
        // on a reply, so each path closes it.
        showLoadingDialog(context, context.getString(R.string.please_wait));
        StringRequest request = new StringRequest(Request.Method.POST, WebServiceConstants.ADD_EXAM_ROLL_NUMBER, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                verificationResponse(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
                if (context != null) {
                    Toast.makeText(context, context.getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so the field text is
                // read at send time rather than when makeApiCall runs.
                return PostParameters.addExamRollNumber(context, mRollNumberEditText.getText().toString(), mFormNumberEditText.getText().toString(), packageId);
            }
        };
        request.setShouldCache(false);
        // Uses a 90-second timeout with zero retries, so a timed-out POST is not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(90000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(request, ADD_ROLL_NUMBER);
    }

    private void verificationResponse(String result) {
        hideLoadingDialog();
        // A result that fails validateObject skips parsing and shows the generic error toast.
        if (ValidationUtils.validateObject(result)) {
            OnlineTestLog.d(String.format(" Response handled: (%s)", "" + result));
            JSONObject object = null;
            try {
                object = new JSONObject(result);
                if (ValidationUtils.validateVolleyResponse(object, context)) {
                    // The status is compared ignoring case. Any status other than success or
                    // error, including a missing one, changes nothing on screen.
                    if (object.optString("status").equalsIgnoreCase("success")) {
                        Toast.makeText(context, object.optString("message"), Toast.LENGTH_SHORT).show();
                        if (onContinueClickListener != null) {
                            errorTextView.setVisibility(View.INVISIBLE);
                            // The dialog is not dismissed here, so closing it is left to the
                            // listener.
                            onContinueClickListener.onContinue();
                        }
                    } else if (object.optString("status").equalsIgnoreCase("error")) {
                        // Each message is shown only when its key is present and is parsed as
                        // HTML. Messages from an earlier reply stay visible until the next locally
                        // valid OK tap hides them.
                        if (object.has("roll_number_message")) {
                            rollNoErrorTextView.setText(Html.fromHtml(object.optString("roll_number_message")));
                            rollNoErrorTextView.setVisibility(View.VISIBLE);
                        }
                        if (object.has("form_number_message")) {
                            formNoErrorTextView.setText(Html.fromHtml(object.optString("form_number_message")));
                            formNoErrorTextView.setVisibility(View.VISIBLE);
                        }
                        if (object.has("message")) {
                            errorTextView.setVisibility(View.VISIBLE);
                            errorTextView.setText(Html.fromHtml(object.optString("message")));
                        }

                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and the progress dialog has already been hidden
                // above.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /* Show loading dialog                                                                */
    public ProgressDialog showLoadingDialog(Context context, String message) {
        // The ProgressDialog is tied to the context passed on the first call. Later calls only
        // update its message and show it again.
        if (progressDialog == null) progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.show();
        return progressDialog;
    }

    public void hideLoadingDialog() {
        // Does nothing if no request has ever shown the progress dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Has one callback, fired after a successful save or after an optional skip from the cancel
     * view.
     */
    public interface onContinueClickListener {
        void onContinue();
    }
}
