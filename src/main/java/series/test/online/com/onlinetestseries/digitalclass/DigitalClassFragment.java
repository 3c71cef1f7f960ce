/*
 * On view creation the fragment posts GET_DIGITAL_CLASS_DATA, and setDigitalClassView picks one of
 * two panels from the reply's screen: the linking form or the content. Every request goes through
 * postRequest, which shows the loading dialog, parses the body, and passes it on only if the
 * shared validation accepts it. Network failures go to onErrorResponse instead. The linking form
 * is a small state machine held in step, moved forward by onNext and by the replies, with
 * isNewUser choosing between new-user and existing-user endpoints. In the content panel the
 * stream, centre and package spinners cascade through onItemSelected, and the test adapter calls
 * back into onDownloadPdf.
 */
package series.test.online.com.onlinetestseries.digitalclass;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import series.test.online.com.onlinetestseries.AppController;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.adapter.ChooseNumberAdapter;
import series.test.online.com.onlinetestseries.ccpflow.MobileNumber;
import series.test.online.com.onlinetestseries.constant.Constants;
import series.test.online.com.onlinetestseries.digitalclass.adapter.CenterSpinnerAdapter;
import series.test.online.com.onlinetestseries.digitalclass.adapter.DigitalClassCourseAdapter;
import series.test.online.com.onlinetestseries.digitalclass.adapter.DigitalClassTestAdapter;
import series.test.online.com.onlinetestseries.digitalclass.adapter.GuideLineAdapter;
import series.test.online.com.onlinetestseries.model.digitalclass.DigitalClassData;
import series.test.online.com.onlinetestseries.model.digitalclass.Filter;
import series.test.online.com.onlinetestseries.model.digitalclass.PackageDetails;
import series.test.online.com.onlinetestseries.model.digitalclass.ScheduleData;
import series.test.online.com.onlinetestseries.model.digitalclass.Screen;
import series.test.online.com.onlinetestseries.model.digitalclass.TestDetails;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

/**
 * Digital classes: the welcome, guidelines, courses and, per stream, centre and package, the tests
 * (GET_DIGITAL_CLASS_DATA). When the server's screen is "form" the user first links a classroom
 * form number: form number (a new user also gives the date of birth), then a registered mobile,
 * then its OTP; once verified the content is loaded again.
 */
public class DigitalClassFragment extends BaseMaterialFragment implements View.OnClickListener,
        Response.ErrorListener, AdapterView.OnItemSelectedListener, DigitalClassTestAdapter.DigitalTestCallBack {

    /**
     * Tag passed with every request this fragment adds to the AppController queue.
     */
    private static final String DIGITAL_CLASS_ID = "digital_class";
    /**
     * Compared with the reply's show_screen without regard to case; any other value, or no screen
     * at all, shows the content panel.
     */
    private static final String SCREEN_FORM = "form";
    // Steps of the linking form.
    private static final int STEP_FORM_NO = 0, STEP_DOB = 1, STEP_MOBILE = 2, STEP_OTP = 3;

    /**
     * Set on attach and cleared on detach; request callbacks check it before they touch the UI.
     */
    private FragmentActivity mContext;
    /**
     * Current linking step. showStep sets it, while onNext and the form-number reply read it.
     */
    private int step = STEP_FORM_NO;
    /**
     * Set only by a new_user reply and not reset anywhere in this class, so from then on every
     * later linking call from this fragment uses the new-user endpoints.
     */
    private boolean isNewUser;
    /**
     * Date of birth as the picker reports it: mMonth is zero-based, so January is 0, and mYear
     * stays 0 until the date dialog first opens.
     */
    private int mDay, mMonth, mYear;
    /**
     * Student name from the success reply, sent back along with the chosen mobile.
     */
    private String name = "";
    /**
     * Mobile picked at the mobile step; the OTP check and resend both post it.
     */
    private String mobileNumber = "";
    /**
     * Taken from the last send or resend reply and posted back on the next resend; empty until the
     * first send.
     */
    private String prevOtpSendTime = "";
    /**
     * Numbers from the last success reply. ChooseNumberAdapter is given these same objects, and
     * onNext reads isSelected from them.
     */
    private ArrayList<MobileNumber> mobileList = new ArrayList<>();

    public DigitalClassFragment() {
        // A default title; a non-empty screen name from the server replaces it.
        setTitle("Digital Classes");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    /**
     * Both overloads store the activity through onAttachToContext, so when both run the second
     * call stores the same object.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onAttachToContext(activity);
    }

    private void onAttachToContext(Context context) {
        if (context != null) {
            // The cast assumes the host is a FragmentActivity.
            mContext = (FragmentActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Null here tells every callback still pending that the fragment is gone.
        mContext = null;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_digital_class_screen;
    }

    @Override
    public BaseFragmentViewHolder createFragmentViewHolder(View view) {
        return new DigitalClassFragmentViewHolder(view);
    }

    @Override
    public DigitalClassFragmentViewHolder getFragmentViewHolder() {
        return (DigitalClassFragmentViewHolder) super.getFragmentViewHolder();
    }

    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder fragmentViewHolder, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState);
        // Runs on every view creation, so coming back to the screen fetches fresh data.
        hitGetDigitalClassDataApi();
    }

    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle outState) {

    }

    /**
     * Posts with a 90 second timeout and no retry; the listener gets the reply only while the
     * fragment is attached and the session is valid.
     */
    private void postRequest(String url, final Map<String, String> params, final Response.Listener<JSONObject> listener) {
        // While detached, nothing is sent and no dialog shows.
        if (mContext == null) {
            return;
        }
        showLoadingDialog(mContext, getString(R.string.loading));
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hidden before the state checks, so the dialog closes even when the reply is
                // dropped.
                hideLoadingDialog();
                if (mContext == null || mContext.isFinishing()) {
                    return;
                }
                OnlineTestLog.d(String.format(" Response handled: (%s)", response + ""));
                // An empty body shows the generic error, but only while the fragment is added. A
                // body that is not valid JSON only prints its stack trace.
                if (ValidationUtils.validateObject(response)) {
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        // Only a reply that validateVolleyResponse accepts reaches the caller's
                        // listener.
                        if (ValidationUtils.validateVolleyResponse(responseObject, mContext)) {
                            listener.onResponse(responseObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (isAdded()) {
                    new VolleyResponseErrorHandler(mContext).handleErrorMessage(getString(R.string.error_msg));
                }
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the caller's map, which Volley posts as form fields.
                return params;
            }
        };
        // Never cached, so every post reaches the server.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(90000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(request, DIGITAL_CLASS_ID);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // postRequest passes this fragment as the error listener, so a network or server failure
        // from any request ends up here.
        hideLoadingDialog();
        if (mContext != null && !mContext.isFinishing()) {
            new VolleyResponseErrorHandler(mContext).handleError(error);
        }
    }

    private void showServerMessage(JSONObject responseObject) {
        // msg is preferred, and an empty msg falls back to message. If both are empty, the handler
        // gets empty text.
        String msg = responseObject.optString("msg");
        new VolleyResponseErrorHandler(mContext).handleErrorMessage(TextUtils.isEmpty(msg) ? responseObject.optString("message") : msg);
    }

    private void hitGetDigitalClassDataApi() {
        postRequest(WebServiceConstants.GET_DIGITAL_CLASS_DATA, PostParameters.setDashboardParams(mContext),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responseObject) {
                        // A missing "data" gives null from optJSONObject, and String.valueOf turns
                        // that into "null", which Gson reads as null. The check below therefore
                        // also covers an absent data object.
                        DigitalClassData data = new Gson().fromJson(String.valueOf(responseObject.optJSONObject("data")), DigitalClassData.class);
                        // Both a success status and parsed data are needed; anything else shows
                        // the server's message.
                        if (responseObject.optString("status").equalsIgnoreCase("success") && data != null) {
                            setDigitalClassView(data);
                        } else {
                            showServerMessage(responseObject);
                        }
                    }
                });
    }

    private static CharSequence fromHtml(String text) {
        // Empty or null text gives empty text rather than reaching Html.fromHtml.
        return TextUtils.isEmpty(text) ? "" : Html.fromHtml(text);
    }

    private static void loadImage(ImageView imageView, String url) {
        // An empty URL leaves the image as it was, since Picasso rejects an empty path.
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).into(imageView);
        }
    }

    private void setDigitalClassView(DigitalClassData data) {
        DigitalClassFragmentViewHolder holder = getFragmentViewHolder();
        Screen screen = data.getScreen();
        // Example: a show_screen of "FORM" also selects the form.
        boolean linkForm = screen != null && SCREEN_FORM.equalsIgnoreCase(screen.getShow_screen());
        if (screen != null && !TextUtils.isEmpty(screen.getName())) {
            setTitle(screen.getName());
        }
        // Filled for both panels; a missing screen clears the message.
        holder.tvScreenMsg.setText(screen != null ? fromHtml(screen.getScreen_msg()) : "");
        // Welcome content is set before the branch, so it shows with either panel.
        if (data.getWelcome() != null) {
            holder.tvWelcomeTitle.setText(data.getWelcome().getWelcomeTitle());
            holder.tvWelcomeDesc.setText(fromHtml(data.getWelcome().getWelcomeDsc()));
            loadImage(holder.ivWelcome, data.getWelcome().getWelcomeImg());
        }
        // Exactly one of the two panels is visible at a time.
        holder.llLink.setVisibility(linkForm ? View.VISIBLE : View.GONE);
        holder.llContent.setVisibility(linkForm ? View.GONE : View.VISIBLE);
        if (linkForm) {
            // Each load that returns the form restarts at the form-number step and leaves the
            // content views below unfilled.
            showStep(STEP_FORM_NO);
            return;
        }
        if (data.getHeading() != null) {
            loadImage(holder.ivHeading, data.getHeading().getHeadingTitleImage());
            holder.tvHeadingDesc.setText(fromHtml(data.getHeading().getHeadingDesc()));
        }
        if (data.getGudeLine() != null) {
            holder.tvGuidelineTitle.setText(data.getGudeLine().getGuidelineTitle());
            if (data.getGudeLine().getGuidelineDesc() != null) {
                // Without a description list, the guideline list keeps whatever adapter it had
                // before.
                holder.rvGuidelines.setAdapter(new GuideLineAdapter(data.getGudeLine().getGuidelineDesc()));
            }
        }
        if (data.getClassRoomParagraph() != null && data.getClassRoomParagraph().getPoints() != null) {
            holder.rvCourses.setAdapter(new DigitalClassCourseAdapter(mContext, data.getClassRoomParagraph().getPoints()));
        }
        // Filling the stream spinner starts the cascade: once laid out, the spinner selects its
        // first item and onItemSelected fills the centres.
        setSpinner(holder.spnStream, data.getFilters());
    }

    private void setSpinner(Spinner spinner, ArrayList<?> items) {
        // Copied into a list of Object so one adapter type can serve Filter, ScheduleData and
        // PackageDetails; null gives an empty spinner.
        ArrayList<Object> values = items != null ? new ArrayList<Object>(items) : new ArrayList<Object>();
        CenterSpinnerAdapter adapter = new CenterSpinnerAdapter(mContext, android.R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    private void setTests(ArrayList<TestDetails> tests) {
        // A null list shows no tests. The fragment is the adapter's callback for downloads.
        DigitalClassTestAdapter adapter = new DigitalClassTestAdapter(mContext, tests != null ? tests : new ArrayList<TestDetails>());
        adapter.setListener(this);
        getFragmentViewHolder().rvTests.setAdapter(adapter);
    }

    /**
     * Stream, centre and package spinners: each choice fills the next one, the package its tests.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The class of the item tells which spinner fired, so view ids are not needed on this
        // path.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Filter) {
            // Example: picking a stream refills the centres; the first centre then refills the
            // packages, and the first package loads its tests.
            setSpinner(getFragmentViewHolder().spnCentre, ((Filter) item).getSchedule_data());
        } else if (item instanceof ScheduleData) {
            setSpinner(getFragmentViewHolder().spnPackage, ((ScheduleData) item).getPackage_details());
        } else if (item instanceof PackageDetails) {
            setTests(((PackageDetails) item).getTest_details());
        }
    }

    /**
     * An emptied spinner empties the ones after it.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // No item is available here, so the spinner's id decides which later list to empty.
        if (parent.getId() == R.id.spn_stream) {
            setSpinner(getFragmentViewHolder().spnCentre, null);
        } else if (parent.getId() == R.id.spn_centre) {
            setSpinner(getFragmentViewHolder().spnPackage, null);
        } else if (parent.getId() == R.id.spn_package) {
            setTests(null);
        }
    }

    /**
     * Queued in the system DownloadManager, saved under Downloads with the last path segment as
     * its name.
     */
    @Override
    public void onDownloadPdf(String pdfurl) {
        try {
            // Constants.HTTPS is put in front of any URL that does not already contain it
            // somewhere.
            if (!pdfurl.contains(Constants.HTTPS)) {
                pdfurl = Constants.HTTPS + pdfurl;
            }
            // Example: a URL ending in /files/notes.pdf gives notes.pdf as the last part, which is
            // used as both the title and the file name.
            String[] parts = pdfurl.split("/");
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(pdfurl));
            request.setTitle(parts[parts.length - 1]);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, parts[parts.length - 1]);
            // Without an activity the request is built but never queued.
            if (mContext != null) {
                ((DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                Toast.makeText(mContext, "Downloading file in background...", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            // Any failure here, such as a null URL or a destination that cannot be used, only
            // prints its stack trace.
            ex.printStackTrace();
        }
    }

    /**
     * Example: STEP_DOB keeps the form-number field and adds the date field. From STEP_MOBILE on,
     * the form number is hidden, but getFormNo still reads it from that field.
     */
    private void showStep(int step) {
        this.step = step;
        DigitalClassFragmentViewHolder holder = getFragmentViewHolder();
        // The <= test depends on the step order: form number, date of birth, mobile, OTP.
        holder.etFormNo.setVisibility(step <= STEP_DOB ? View.VISIBLE : View.GONE);
        holder.tvDob.setVisibility(step == STEP_DOB ? View.VISIBLE : View.GONE);
        holder.rvMobileNumbers.setVisibility(step == STEP_MOBILE ? View.VISIBLE : View.GONE);
        holder.llOtp.setVisibility(step == STEP_OTP ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every click before it is handled.
        CommonUtils.hideKeypad(mContext, v);
        if (v.getId() == R.id.tv_dob) {
            onCreateDOBDialog();
        } else if (v.getId() == R.id.tv_resend_otp) {
            // Resend posts the current form number, the chosen mobile and the last send time. On
            // success the new time is stored for the following resend.
            postRequest(isNewUser ? WebServiceConstants.RESEND_VERIFICATION_CODE_DIGITAL_CLASS_NEW_USER : WebServiceConstants.RESEND_VERIFICATION_CODE_DIGITAL_CLASS,
                    PostParameters.resendOtpDigitalClass(mContext, getFormNo(), mobileNumber, prevOtpSendTime),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject responseObject) {
                            if (responseObject.optString("status").equalsIgnoreCase("success")) {
                                prevOtpSendTime = responseObject.optString("prevOtpSendTime");
                                Toast.makeText(mContext, responseObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            } else {
                                showServerMessage(responseObject);
                            }
                        }
                    });
        } else if (v.getId() == R.id.btn_next) {
            onNext();
        }
    }

    private String getFormNo() {
        // Read from the field on each call, so each request sends whatever the field holds at that
        // moment.
        return getFragmentViewHolder().etFormNo.getText().toString().trim();
    }

    private void onNext() {
        // Each case checks its own input and then posts; the reply, not this method, moves the
        // form to the next step.
        switch (step) {
            case STEP_FORM_NO:
                if (TextUtils.isEmpty(getFormNo())) {
                    Toast.makeText(mContext, getString(R.string.please_enter_form_number), Toast.LENGTH_SHORT).show();
                    return;
                }
                // mobileNumbersListener handles the reply: new_user moves to the date step and
                // success to the mobile step.
                postRequest(WebServiceConstants.CHECK_FORM_NO_EXIST_DIGITAL_CLASS,
                        PostParameters.checkFormNoExistDigitalClass(mContext, getFormNo()), mobileNumbersListener());
                break;
            case STEP_DOB:
                if (mYear == 0) {
                    Toast.makeText(mContext, getString(R.string.please_enter_date_of_birth), Toast.LENGTH_SHORT).show();
                    return;
                }
                postRequest(WebServiceConstants.CHECK_DOB_EXIST_NEW_USER,
                        PostParameters.checkDobExistDigitalClass(mContext, getFormNo(), mDay, mMonth + 1, mYear), mobileNumbersListener());
                break;
            case STEP_MOBILE:
                mobileNumber = "";
                // If several numbers are marked, the last one in list order wins; if none is
                // marked, the field stays empty and the toast shows.
                for (MobileNumber number : mobileList) {
                    if (number.isSelected()) {
                        mobileNumber = number.getNumber();
                    }
                }
                if (TextUtils.isEmpty(mobileNumber)) {
                    Toast.makeText(mContext, getString(R.string.please_select_phone_number), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The name from the earlier reply goes along with the number. On success, the OTP
                // step shows with the masked number from the reply.
                postRequest(isNewUser ? WebServiceConstants.CHOOSE_MOBILE_NEW_USER : WebServiceConstants.CHOOSE_MOBILE_EXISTING_USER,
                        PostParameters.chooseMobileDigitalClass(mContext, getFormNo(), name, mobileNumber),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject responseObject) {
                                if (responseObject.optString("status").equalsIgnoreCase("success")) {
                                    prevOtpSendTime = responseObject.optString("prevOtpSendTime");
                                    getFragmentViewHolder().tvOtpSentLabel.setText(getString(R.string.please_enter_otp_sent_to_your_number)
                                            + " " + responseObject.optString("maskedMobileNumber"));
                                    showStep(STEP_OTP);
                                } else {
                                    showServerMessage(responseObject);
                                }
                            }
                        });
                break;
            case STEP_OTP:
                String otp = getFragmentViewHolder().etOtp.getText().toString().trim();
                if (TextUtils.isEmpty(otp)) {
                    Toast.makeText(mContext, getString(R.string.please_enter_otp), Toast.LENGTH_SHORT).show();
                    return;
                }
                // On success the whole screen reloads, and the server's screen value then decides
                // which panel shows.
                postRequest(isNewUser ? WebServiceConstants.VERIFY_DIGITAL_CLASS_NEW_USER : WebServiceConstants.VERIFY_DIGITAL_CLASS_USER,
                        PostParameters.verifyDigitalClassUser(mContext, getFormNo(), mobileNumber, otp),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject responseObject) {
                                if (responseObject.optString("status").equalsIgnoreCase("success")) {
                                    hitGetDigitalClassDataApi();
                                } else {
                                    showServerMessage(responseObject);
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Reply of the form-number and date-of-birth checks: "success" brings the student's name and
     * registered mobiles; "new_user" (form-number check only) means the date of birth is needed.
     */
    private Response.Listener<JSONObject> mobileNumbersListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseObject) {
                String status = responseObject.optString("status");
                // new_user counts only at the form-number step. The same status from the date
                // check falls through to the server message.
                if (status.equalsIgnoreCase("new_user") && step == STEP_FORM_NO) {
                    isNewUser = true;
                    showStep(STEP_DOB);
                    if (!TextUtils.isEmpty(responseObject.optString("msg"))) {
                        Toast.makeText(mContext, responseObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } else if (status.equalsIgnoreCase("success")) {
                    name = responseObject.optString("name");
                    // A new list each time, so numbers and selections from an earlier reply do not
                    // carry over.
                    mobileList = new ArrayList<>();
                    JSONArray numbers = responseObject.optJSONArray("mobile_numbers");
                    for (int i = 0; numbers != null && i < numbers.length(); i++) {
                        String number = numbers.optString(i);
                        // Empty entries are skipped, along with the text "null" that optString can
                        // give for a JSON null.
                        if (!TextUtils.isEmpty(number) && !number.equalsIgnoreCase("null")) {
                            MobileNumber mobile = new MobileNumber();
                            mobile.setNumber(number);
                            mobileList.add(mobile);
                        }
                    }
                    getFragmentViewHolder().rvMobileNumbers.setAdapter(new ChooseNumberAdapter(mContext, mobileList));
                    showStep(STEP_MOBILE);
                } else {
                    showServerMessage(responseObject);
                }
            }
        };
    }

    private void onCreateDOBDialog() {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        // With no date yet the picker opens on today; after that it reopens on the last date set.
        if (mYear == 0) {
            Calendar today = Calendar.getInstance();
            mYear = today.get(Calendar.YEAR);
            mMonth = today.get(Calendar.MONTH);
            mDay = today.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                mYear = year;
                mMonth = month;
                mDay = dayOfMonth;
                // Shown as day/month/year with a one-based month, for example 05/03/2010, and
                // Locale.US keeps the digits ASCII.
                getFragmentViewHolder().tvDob.setText(String.format(Locale.US, "%02d/%02d/%04d", mDay, mMonth + 1, mYear));
            }
        }, mYear, mMonth, mDay);
        // Dates after the current moment cannot be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * Finds every view once when the holder is built; the fragment reaches them through
     * getFragmentViewHolder.
     */
    public class DigitalClassFragmentViewHolder extends BaseFragmentViewHolder {
        private TextView tvWelcomeTitle, tvWelcomeDesc, tvScreenMsg, tvHeadingDesc, tvGuidelineTitle, tvDob,
                tvOtpSentLabel, tvResendOtp;
        private ImageView ivWelcome, ivHeading;
        private LinearLayout llLink, llContent, llOtp;
        private EditText etFormNo, etOtp;
        private Button btnNext;
        private RecyclerView rvMobileNumbers, rvGuidelines, rvCourses, rvTests;
        private Spinner spnStream, spnCentre, spnPackage;

        public DigitalClassFragmentViewHolder(View view) {
            super(view);
            tvWelcomeTitle = view.findViewById(R.id.tv_welcome_title);
            tvWelcomeDesc = view.findViewById(R.id.tv_welcome_desc);
            ivWelcome = view.findViewById(R.id.iv_welcome);
            tvScreenMsg = view.findViewById(R.id.tv_screen_msg);
            llLink = view.findViewById(R.id.ll_link);
            etFormNo = view.findViewById(R.id.et_form_no);
            tvDob = view.findViewById(R.id.tv_dob);
            rvMobileNumbers = view.findViewById(R.id.rec_mobile_numbers);
            llOtp = view.findViewById(R.id.ll_otp);
            tvOtpSentLabel = view.findViewById(R.id.tv_otp_sent_label);
            etOtp = view.findViewById(R.id.et_otp);
            tvResendOtp = view.findViewById(R.id.tv_resend_otp);
            btnNext = view.findViewById(R.id.btn_next);
            llContent = view.findViewById(R.id.ll_content);
            ivHeading = view.findViewById(R.id.iv_heading);
            tvHeadingDesc = view.findViewById(R.id.tv_heading_desc);
            tvGuidelineTitle = view.findViewById(R.id.tv_guideline_title);
            rvGuidelines = view.findViewById(R.id.rv_guidelines);
            rvCourses = view.findViewById(R.id.rv_courses);
            spnStream = view.findViewById(R.id.spn_stream);
            spnCentre = view.findViewById(R.id.spn_centre);
            spnPackage = view.findViewById(R.id.spn_package);
            rvTests = view.findViewById(R.id.rv_tests);

            // The mobile chooser lays out three numbers per row.
            rvMobileNumbers.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
            rvGuidelines.setLayoutManager(new LinearLayoutManager(view.getContext()));
            rvCourses.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // 16 dp is converted to pixels before it is given to MarginItemDecoration for the
            // horizontal course list.
            rvCourses.addItemDecoration(new MarginItemDecoration(CommonUtils.dpToPx(16)));
            rvTests.setLayoutManager(new LinearLayoutManager(view.getContext()));
            // The fragment handles every click and spinner selection; onClick tells the views
            // apart by id, and onItemSelected by the class of the item.
            tvDob.setOnClickListener(DigitalClassFragment.this);
            tvResendOtp.setOnClickListener(DigitalClassFragment.this);
            btnNext.setOnClickListener(DigitalClassFragment.this);
            spnStream.setOnItemSelectedListener(DigitalClassFragment.this);
            spnCentre.setOnItemSelectedListener(DigitalClassFragment.this);
            spnPackage.setOnItemSelectedListener(DigitalClassFragment.this);
        }
    }
}
