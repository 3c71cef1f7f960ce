/*
 * Shows and edits a student profile in a fragment. When the view holder is created, the fragment
 * posts a profile request. Its reply is split by onResponse and setData into five sections, each
 * built by a make*Layout method that inflates label and value views into one of five collapsible
 * containers. Spinner changes pass through the shared onItemSelected and are written into
 * profileUpdateObjForBE. The bottom button runs validateFields, which checks the fields in a fixed
 * order and then calls makeUpdateProfileAPI to add the text fields to that same JSON object and
 * post it. The update reply comes back through the same onResponse and is told apart by its
 * "update_error" key; mResponseObject keeps the fetched profile for later lookups.
 */
package series.test.online.com.onlinetestseries;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.ui.PlaceAutocomplete;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.adapter.EducationSpinnerAdapter;
import series.test.online.com.onlinetestseries.adapter.ExamAppearingForAdapter;
import series.test.online.com.onlinetestseries.adapter.MultiAdapter;
import series.test.online.com.onlinetestseries.constant.Constants;
import series.test.online.com.onlinetestseries.model.ExamAppearingFor;
import series.test.online.com.onlinetestseries.model.Fields;
import series.test.online.com.onlinetestseries.model.education.Education;
import series.test.online.com.onlinetestseries.model.education.Exam;
import series.test.online.com.onlinetestseries.model.education.ExamList;
import series.test.online.com.onlinetestseries.model.loginsignupmodels.User;
import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant;
import series.test.online.com.onlinetestseries.orders.UploadDocumentsFragment;
import series.test.online.com.onlinetestseries.signup.EmailConfirmationFragment;
import series.test.online.com.onlinetestseries.signup.MobileConfirmationFragment;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.CustomSpinnerAdapter;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.utils.fabmenu.FloatingActionButton;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

/**
 * The fragment is its own Volley listener for both the fetch and the update request. It is also
 * the click listener for the section headers and buttons, and the item-selected listener for most
 * spinners. Because one onItemSelected serves many spinners, each spinner must carry an Integer
 * tag from the constants below before it can fire.
 */
public class StudentProfileFragment extends BaseMaterialFragment
        implements Response.Listener<String>, Response.ErrorListener, View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Queue tags for the two POST requests. Both requests report to this fragment's onResponse,
     * which tells a fetch reply from an update reply by the reply's content rather than by these
     * tags.
     */
    private static final String ID_PROFILE_DATA_API = "profile_data";
    private static final String ID_UPDATE_PROFILE_DATA_API = "update_profile";

    /**
     * Integer tags that the shared onItemSelected compares with intValue() to find which spinner
     * fired. The values must stay distinct from one another. The number itself has no other use;
     * it only picks a branch.
     */
    private static final int DOMAIN_SPINNER = 4;
    private static final int EX_ALLEN_SPINNER = 6;
    private static final int SCHOLAR_SPINNER = 0;
    private static final int EDUCATION_SPINNER = 1;
    private static final int EDU_MEDIUM_SPINNER = 2;
    private static final int EDU_BAORD_SPINNER = 3;
    private static final int STATE_SPINNER = 10;
    private static final int FATHER_OCC_SPINNER = 11;
    private static final int MOTHER_OCC_SPINNER = 13;
    private static final int GENDER_SPINNER = 12;
    private static final int BLOOD_GROUP = 14;
    private static final int CATEGORY_SPINNER = 15;
    private static final int ALLEN_JOINING_YEAR_SPINNER = 16;
    private static final int COUNTRY_SPINNER = 9;
    /**
     * sessionSpinner gets one of three tags, depending on which session array setSessionAdapter
     * last gave it. onItemSelected reads from whichever array the current tag names, so the tag
     * and the adapter must always be set together.
     */
    private static final int PRE_NURTURE_SESSION_SPINNER = 50;
    private static final int XI_SESSION_SPINNER = 51;
    private static final int XII_SESSION_SPINNER = 52;
    /**
     * Passed to onCreateDialog by dobTextClickListener. It is the only id that onCreateDialog acts
     * on.
     */
    private static final int DATE_DIALOG_ID = 0;

    /**
     * Request code sent with the Places autocomplete intent and matched again in onActivityResult.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;
    /**
     * Set in onCreate from the attached activity. Every make*Layout method inflates through it, so
     * none of them can run before onCreate has run with a context.
     */
    LayoutInflater inflater;
    String selectNoneString = "";

    private TextView stateTextView;
    private TextView ntseRollTextView;
    private EditText firstNameValueView;
    private EditText lastNameValueView;
    private EditText fatherNameValueView;
    private EditText motherNameValueView;
    private EditText addharcardValueView;
    TextView dobValueTextView;
    TextView address1TextView;
    private Spinner fatherOccSpinner;
    private Spinner motherOccSpinner;
    private Spinner categorySpinner;
    Spinner countryValueView;
    private Spinner genderSpinner;
    private Spinner educationSpinner;
    private Spinner bloodGrpSpinner;
    private Spinner scholarSpinner;
    Spinner spnState;
    private Spinner sessionSpinner;
    private Spinner exAllenSpinner;
    private Spinner joiningYearValueSpinnerView;
    private Geocoder mGeocoder;
    /**
     * Keeps the "state" entry of the Communication Details section so that
     * getCityNameByCoordinates can rebuild the state list for the country a geocoded place
     * reports.
     */
    JSONObject stateJsonObj;
    private EditText ntseRollValueView;
    private TextView userNameValueView;
    EditText mobileNumber2EdtText;
    private View mobileNumberEditView;
    private TextView mobileNumberValueView;
    EditText address1ValueView;
    EditText address2ValueView;
    EditText cityValueView;
    TextView districtTextView;
    EditText distrcitValueView;
    EditText pinocdeValueView;
    private EditText phonenumber1EdtText;
    private EditText phonenumberEdtText2;
    private EditText stdCodeEdtText2;
    private TextView emailValueView;
    private TextView ntseQualifactionYearTextView;
    private TextView preparingTextView;
    private TextView preparingForSpinner;
    private TextView sessionTextView;
    /**
     * Set by onAttachToContext and cleared in onDetach. Most methods return early when it is null,
     * so a Volley reply that arrives after detach changes nothing on screen.
     */
    private FragmentActivity mContext;
    /**
     * At least one of this flag and isPreparingMultiSelected must be true, or validateFields stops
     * at the "preparing for" check. Both are cleared whenever the rebuilt exam summary comes out
     * empty.
     */
    private boolean isPreparingSelected;
    JSONObject domainJSONObj;
    private EditText yearQualifiactionValueView;
    private boolean isPreparingMultiSelected;
    private String[] sessionSpinnerArray;
    private String[] preNurtureSpinnerArray;
    private String[] xiSpinnerArray;
    private String[] xiiSpinnerArray;
    private String[] joiningYearSpinnerArray;
    private String[] countrySpinnerArray;
    private String[] eduMediumSpinnerArray;
    private String[] eduBoardSpinnerArray;
    private String[] exAllenSpinnerArray;
    private String[] scholarSpinnerArray;
    private String[] categorySpinnerArray;
    private String[] bloodGrpSpinnerArray;
    /**
     * Blood-group keys in the same order as bloodGrpSpinnerArray. onItemSelected sends the key at
     * the chosen position, not the text shown in the spinner.
     */
    private String[] bloodGrpKeysSpinnerArray;
    /**
     * Set from outside through setFromDashboardUpgrade. After a successful update, setData stores
     * it as the "show_partial_popup_first_time" preference.
     */
    private boolean isFromDashboardUpgrade;
    /**
     * Set to true when makeEducationInfoLayout picks the saved session. The next EDUCATION_SPINNER
     * callback consumes it and keeps selectededSessionPos; later callbacks reset the position to 1
     * instead.
     */
    private boolean isDefaultSessionSet;
    /**
     * False until the first EDUCATION_SPINNER callback has run. That first callback restores the
     * saved "preparing for" exams, while every later one resets the summary to the placeholder
     * text.
     */
    private boolean isFirstTimeFlag;
    private String[] fatherOccSpinnerArray;
    private String[] genderSpinnerArray;
    private String[] motherOccSpinnerArray;

    /**
     * Looks up the fixed views of material_fragment_profile once. The five *ValueLL containers
     * receive the views built at runtime, each *RL header toggles its container, and each
     * ImageView shows that section's expand or collapse arrow.
     */
    public static class StudenProfileFragmentViewHolder extends BaseFragmentViewHolder {

        private final LinearLayout basicInfoValueLL;
        private final LinearLayout basicInfoBottomValueLL;
        private final LinearLayout examAppearingForValueLL;
        private final LinearLayout educationValuesLL;
        private final LinearLayout personalValuesLL;
        private LinearLayout bottomBtnLL;
        private final ImageView basicInfoImageview;
        private final ImageView educationImageview;
        private final ImageView personalImageView;
        private final ImageView basicBottomImageview;
        private final ImageView examAppearingForInfoImageView;
        private final RelativeLayout basicInfoRL;
        private final RelativeLayout educationInfoRL;
        private final RelativeLayout personalInfoRL;
        private final RelativeLayout basicBottomInfoRL;
        private final RelativeLayout examAppearingForInfoRL;
        private FloatingActionButton fabChat;
        private TextView btnUploadDoc;
        private TextView tvExamAppearing;
        private RecyclerView rvExamAppearing;

        public StudenProfileFragmentViewHolder(View view) {
            super(view);
            rvExamAppearing = (RecyclerView) getViewById(R.id.rvExamAppearing);
            tvExamAppearing = (TextView) getViewById(R.id.tvExamAppearing);
            basicInfoValueLL = (LinearLayout) getViewById(R.id.basicValueLL);
            basicInfoBottomValueLL = (LinearLayout) getViewById(R.id.basicBottomValueLL);
            examAppearingForValueLL = (LinearLayout) getViewById(R.id.examAppearingForValueLL);
            educationValuesLL = (LinearLayout) getViewById(R.id.educationValueLL);
            personalValuesLL = (LinearLayout) getViewById(R.id.personalValueLL);
            bottomBtnLL = (LinearLayout) getViewById(R.id.bottomBtnLL);
            basicInfoImageview = (ImageView) getViewById(R.id.basicInfoImageView);
            educationImageview = (ImageView) getViewById(R.id.educationImageView);
            personalImageView = (ImageView) getViewById(R.id.personalInfoImageView);
            basicBottomImageview = (ImageView) getViewById(R.id.bottomBasicInfoImageView);
            examAppearingForInfoImageView = (ImageView) getViewById(R.id.examAppearingForInfoImageView);
            basicInfoRL = (RelativeLayout) getViewById(R.id.basicInfoRL);
            educationInfoRL = (RelativeLayout) getViewById(R.id.educationInfoRL);
            personalInfoRL = (RelativeLayout) getViewById(R.id.personalInfoRL);
            basicBottomInfoRL = (RelativeLayout) getViewById(R.id.basicBottomInfoRL);
            examAppearingForInfoRL = (RelativeLayout) getViewById(R.id.examAppearingForInfoRL);
            btnUploadDoc = (TextView) getViewById(R.id.upload_doc_notification);
            fabChat = (FloatingActionButton) getViewById(R.id.fab_chat);
        }
    }


    /**
     * The framework calls onAttach before onCreate, so mContext is already set here. If it is
     * null, inflater and mGeocoder stay null, and the layout builders and the place lookup will
     * fail later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FragmentActivity context = mContext;
        if (context != null) {
            inflater = (LayoutInflater) context.getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mGeocoder = new Geocoder(mContext, Locale.getDefault());
        }
    }


    /**
     * Fragments need a public no-argument constructor. The title is set here so it exists before
     * any lifecycle call.
     */
    public StudentProfileFragment() {
        setTitle("Profile");
    }

    /**
     * Nothing is restored. The profile is fetched again whenever the view holder is created.
     */
    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder fragmentViewHolder,
            Bundle savedInstanceState) {

    }

    /**
     * No state is saved. All values are rebuilt from the server reply.
     */
    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder fragmentViewHolder,
            Bundle outState) {

    }

    /**
     * The cast holds because createFragmentViewHolder below always builds a
     * StudenProfileFragmentViewHolder.
     */
    @Override
    public StudenProfileFragmentViewHolder getFragmentViewHolder() {
        return (StudenProfileFragmentViewHolder) super.getFragmentViewHolder();
    }

    /**
     * Wires the header and button clicks and then starts the profile fetch. The reply fills the
     * containers these headers toggle.
     */
    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder fragmentViewHolder,
            @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState);
        // Resetting the flag lets the first EDUCATION_SPINNER callback after a rebuild restore the
        // saved exam choices instead of clearing them.
        isFirstTimeFlag = false;
        getFragmentViewHolder().bottomBtnLL.setOnClickListener(this);
        getFragmentViewHolder().personalInfoRL.setOnClickListener(this);
        getFragmentViewHolder().basicBottomInfoRL.setOnClickListener(this);
        getFragmentViewHolder().educationInfoRL.setOnClickListener(this);
        getFragmentViewHolder().basicInfoRL.setOnClickListener(this);
        getFragmentViewHolder().examAppearingForInfoRL.setOnClickListener(this);
        getFragmentViewHolder().btnUploadDoc.setOnClickListener(this);
        getFragmentViewHolder().fabChat.setOnClickListener(this);
        callProfileDataAPI();
    }

    /**
     * Both onAttach overloads end in onAttachToContext. The Activity form is the deprecated one
     * that older platform versions call, so keeping both sets mContext on every version.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onAttachToContext(activity);
    }

    /**
     * The cast requires the host to be a FragmentActivity; any other Context type throws
     * ClassCastException here.
     */
    private void onAttachToContext(Context mContext_) {
        if (mContext_ != null) {
            mContext = (FragmentActivity) mContext_;
        }
    }

    /**
     * Clearing mContext makes the null guards in callbacks and builders skip any work that
     * finishes after the fragment has left its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        mContext = null;
    }

    /**
     * Shows a loading dialog and posts the dashboard parameters to GET_PROFILE_API. onResponse or
     * onErrorResponse hides the dialog again.
     */
    private void callProfileDataAPI() {
        if (mContext == null) {
            return;
        }

        showLoadingDialog(mContext, "Loading...");
        // getParams is overridden to send form parameters. Volley calls it when it builds the
        // request body, so mContext is read at send time, not at construction.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServiceConstants.GET_PROFILE_API, this, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = PostParameters.setDashboardParams(mContext);
                return params;
            }
        };
        // Caching is off so every open shows current server data. The retry policy gives a 90000
        // ms timeout with 0 retries, so one slow or failed attempt goes straight to
        // onErrorResponse.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest, ID_PROFILE_DATA_API);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.material_fragment_profile;
    }

    @Override
    public StudenProfileFragmentViewHolder createFragmentViewHolder(View view) {
        return new StudenProfileFragmentViewHolder(view);
    }

    /**
     * Always hides the dialog. A message appears only when CommonUtils reports no connection; any
     * other Volley error leaves the screen as it is.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        hideLoadingDialog();
        if (!CommonUtils.isConnectionAvailable(mContext)) {
            CommonUtils.createErrorMessageAlertDialog(mContext);
        }
    }

    /**
     * The last reply without "update_error", which is the fetched profile. Update replies never
     * replace it, so later lookups of states, gender values, mobile codes, class thresholds and
     * pincode_data keep reading the profile data.
     */
    private JSONObject mResponseObject;

    /**
     * Handles both the fetch reply and the update reply. Text that does not parse as JSON is only
     * logged, and the loading dialog is already hidden by then.
     */
    @Override
    public void onResponse(String response) {
        hideLoadingDialog();
        OnlineTestLog.d(String.format(" Response handled: (%s)", response.toString()));
        try {
            Log.e("Data", response.toString());
            JSONObject responseObject = new JSONObject(response.toString());
            // An update reply carries "update_error" and is kept out of mResponseObject. Its
            // content is used once, in setData, and then dropped.
            if (!responseObject.has("update_error")) {
                mResponseObject = responseObject;
            }
            // The freshly parsed object is passed on even for update replies. setData branches on
            // "update_error" itself.
            setData(responseObject);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field of the same name, so everything in here works on the reply
     * just parsed. Flow: bail out if detached, let ValidationUtils accept the reply, require
     * status "success", then either report the update result or build the sections from "info".
     * Any exception ends in a generic toast.
     */
    private void setData(JSONObject mResponseObject) {

        try {
            final StudenProfileFragmentViewHolder fragmentViewHolder = getFragmentViewHolder();
            // Checked after the holder is fetched but before anything is touched. A finishing or
            // detached fragment must not inflate views or show toasts.
            if (mContext == null || mContext.isFinishing() || !isAdded()) {
                return;
            }
            // Only a reply that ValidationUtils.validateVolleyResponse accepts is looked at
            // further. A rejected reply produces no message here.
            if (ValidationUtils.validateVolleyResponse(mResponseObject, mContext)) {
                if (mResponseObject != null && mResponseObject.length() > 0) {
                    if (mResponseObject.optString("status").equalsIgnoreCase("success")) {

                        // The upload-documents banner shows only when "is_doc_required" is present
                        // and true, and its text comes from the reply. In every other case it is
                        // hidden, so a later reply can also take it away.
                        if (mResponseObject.has("is_doc_required")
                                && mResponseObject.optBoolean("is_doc_required")) {
                            fragmentViewHolder.btnUploadDoc.setVisibility(View.VISIBLE);
                            fragmentViewHolder.btnUploadDoc
                                    .setText(mResponseObject.optString("doc_required_message"));
                        } else {
                            fragmentViewHolder.btnUploadDoc.setVisibility(View.GONE);
                        }
                        // The presence of "update_error" marks a reply to makeUpdateProfileAPI. A
                        // profile fetch reply does not carry this key.
                        if (mResponseObject.has("update_error")) {
                            // update_error false means the update was accepted. The user sees the
                            // server's "msg", the partial-popup preference follows
                            // isFromDashboardUpgrade, and the user_info string is parsed into a
                            // User whose id comes from the reply's "user_id". The app then moves
                            // to the dashboard and two analytics events are sent.
                            if (!mResponseObject.optBoolean("update_error")) {
                                Toast.makeText(mContext, mResponseObject.getString("msg"),
                                        Toast.LENGTH_LONG).show();
                                if (isFromDashboardUpgrade) {
                                    OnlineTestPreferences.putBoolean(mContext,
                                            "show_partial_popup_first_time", true);
                                } else {
                                    OnlineTestPreferences.putBoolean(mContext,
                                            "show_partial_popup_first_time", false);
                                }
                                Gson gson = new Gson();
                                // "user_info" is read as a string and parsed with Gson. If the key
                                // is missing, optString gives "" and the parse yields null, so the
                                // id step below is skipped.
                                User mUserObj = gson.fromJson(mResponseObject.optString("user_info"), User.class);
                                if (mUserObj != null) {
                                    mUserObj.setUserId(mResponseObject.optString("user_id"));
                                }

                                // The User built above is passed to the dashboard move. A null
                                // user is passed on as it is.
                                CommonUtils.moveToDashboard(mContext, true, mUserObj);

                                // The analytics bundle carries the stored "username" preference,
                                // not the user_id from the reply.
                                Bundle bundle = new Bundle();
                                bundle.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
                                CommonUtils.pushCustomEvent(mContext, "student_my_profile_updated", bundle);

                                // The event text is the first and last name joined by one space,
                                // together with the user id.
                                CommonUtils.moEngageCustomEventWithId(mContext, MoEngageEventConstant.STUDENT_MY_PROFILE_UPDATED, mUserObj.getRealFname() + " " + mUserObj.getRealLname(), mUserObj.getUserId());

                            } else {
                                // A rejected update shows the server's "msg" when there is one,
                                // and a fixed retry text otherwise. The form stays as it is, so
                                // the user can fix the fields and save again.
                                if (mResponseObject.has("msg")) {
                                    Toast.makeText(mContext, mResponseObject.getString("msg"),
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(mContext,
                                            "There is some problem, Please try again later",
                                            Toast.LENGTH_SHORT).show();
                                }

                            }
                        } else {
                            // "info" holds one object per section, keyed by the section titles
                            // below. An empty or missing "info" builds nothing. Each builder
                            // appends to its container without clearing it first.
                            JSONObject jsonObject = mResponseObject.optJSONObject("info");
                            if (jsonObject != null && jsonObject.length() > 0) {
                                try {
                                    // The sections are built in this order.
                                    // makeEducationInfoLayout must run before
                                    // makePersonalInfoLayout and makeBasicBottomInfoLayout,
                                    // because it sets xUnderGoingPos from the "education" keys,
                                    // and the later calls to getHashMapFromList only overwrite it
                                    // when their own list contains "X Undergoing".
                                    makeExamApperingForLayout(jsonObject.optJSONObject("Exam Appearing For?"));
                                    makeBasicInfoLayout(jsonObject.optJSONObject("Basic Information"));
                                    makeEducationInfoLayout(jsonObject.optJSONObject("Education Information"));
                                    makePersonalInfoLayout(jsonObject.optJSONObject("Personal Information"));
                                    makeBasicBottomInfoLayout(jsonObject.optJSONObject("Communication Details"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // A non-success status is shown in the common status dialog using the
                        // status text itself.
                        if (mContext != null) {
                            CommonUtils.showStatusMessageDialog(mResponseObject.optString("status"), "", mContext, true);
                        }
                    }
                } else {
                    // Reached when the reply is empty. The status read here is "" because the
                    // object has no keys.
                    if (mContext != null) {
                        CommonUtils.showStatusMessageDialog(mResponseObject.optString("status"), "", mContext, true);
                    }
                }
            }
        } catch (Exception e) {
            if (mContext != null) {
                Toast.makeText(mContext,
                        "There is some problem, Please try again later",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * One entry per package from "capture_details". validateFields walks this list and matches
     * each entry to the RecyclerView row at the same index. It stays empty until the section reply
     * has status true.
     */
    ArrayList<ExamAppearingFor> examAppearingList = new ArrayList<>();

    /**
     * With "status" true, the section parses "capture_details" into examAppearingList and shows it
     * in a RecyclerView. Otherwise it hides the list and shows the section's "msg". Any exception,
     * including a null section object, is only logged.
     */
    private void makeExamApperingForLayout(JSONObject jsonObject) {
        try {
            final StudenProfileFragmentViewHolder fragmentViewHolder = getFragmentViewHolder();
            if (jsonObject.getBoolean("status")) {
                fragmentViewHolder.rvExamAppearing.setVisibility(View.VISIBLE);
                fragmentViewHolder.tvExamAppearing.setVisibility(View.GONE);
                Gson gson = new Gson();
                // A TypeToken is needed because Gson cannot infer the element type of a generic
                // List from a Class object.
                examAppearingList = gson.fromJson(jsonObject.getJSONArray("capture_details").toString(), new TypeToken<List<ExamAppearingFor>>() {
                }.getType());
                Log.e("ExamAppearingFor", examAppearingList.toString());
                // The row count does not change after this, so fixed size lets the RecyclerView
                // skip re-measuring itself on content changes.
                fragmentViewHolder.rvExamAppearing.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                fragmentViewHolder.rvExamAppearing.setLayoutManager(linearLayoutManager);
                // The adapter gets the inflater and the activity. validateFields relies on it
                // giving each row's EditTexts their field index as id.
                ExamAppearingForAdapter examAppearingForAdapter = new ExamAppearingForAdapter(examAppearingList,inflater,mContext);
                fragmentViewHolder.rvExamAppearing.setAdapter(examAppearingForAdapter);
            } else {
                fragmentViewHolder.rvExamAppearing.setVisibility(View.GONE);
                fragmentViewHolder.tvExamAppearing.setVisibility(View.VISIBLE);
                fragmentViewHolder.tvExamAppearing.setText(jsonObject.getString("msg"));
            }

        } catch (Exception e) {
            Log.e("Exam Appearing For", e.toString());
        }

    }

    /**
     * Builds the top section: the user id as read-only text and the email with an edit button.
     * Both views are kept in fields because makeUpdateProfileAPI reads their text back.
     */
    private void makeBasicInfoLayout(final JSONObject jsonObject) {
        if (mContext == null) {
            return;
        }
        try {
            final StudenProfileFragmentViewHolder fragmentViewHolder = getFragmentViewHolder();

            // The "user_id" entry provides the label and the value shown as the user name. Its
            // text is sent back unchanged as "user_id" on update.
            JSONObject nameJsonObject = jsonObject.optJSONObject("user_id");
            View nameTextView = inflater.inflate(R.layout.layout_profile_textview, null);
            // The label text is replaced only when "new_label" is present; otherwise the inflated
            // layout's own text stays.
            if (nameJsonObject.has("new_label")) {
                ((TextView) nameTextView).setText(nameJsonObject.optString("new_label"));
            }

            userNameValueView = (TextView) inflater.inflate(R.layout.layout_profile_text_with_bg, null);
            userNameValueView.setText(nameJsonObject.optString("value"));
            // getString throws JSONException when "is_editable" is missing. Because the views are
            // added only at the end, the whole section then stays empty.
            enableDisableField(userNameValueView, nameJsonObject.getString("is_editable"));

            //email
            View emailTextView = inflater.inflate(R.layout.layout_profile_textview, null);
            ((TextView) emailTextView).setText(jsonObject.optJSONObject("email").optString("label"));
            View emailEditView = inflater.inflate(R.layout.layout_profile_text_with_bg_and_edit, null);
            emailValueView = (TextView) emailEditView.findViewById(R.id.profileTextView);
            emailValueView.setText(jsonObject.optJSONObject("email").optString("value"));
            enableDisableField(emailValueView, jsonObject.optJSONObject("email").getString("is_editable"));
            // The email cannot be typed here. The button opens EmailConfirmationFragment on the
            // back stack, and only when the activity is not finishing.
            Button editBtn = emailEditView.findViewById(R.id.edit_btn);
            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext != null && !mContext.isFinishing()) {
                        EmailConfirmationFragment emailConfirmationFragment = new EmailConfirmationFragment();
                        addToBackStack(mContext, emailConfirmationFragment);
                    }
                }
            });

            // All four views are added last, so an exception above leaves this container with no
            // half-built rows.
            fragmentViewHolder.basicInfoValueLL.addView(nameTextView);
            fragmentViewHolder.basicInfoValueLL.addView(userNameValueView);
            fragmentViewHolder.basicInfoValueLL.addView(emailTextView);
            fragmentViewHolder.basicInfoValueLL.addView(emailEditView);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables the view only when the flag, after trimming, equals "yes" in any letter case. Any
     * other value, including "" from a missing key, disables it and marks it selected. Callers
     * pass optString or getString results, which are never null.
     */
    private void enableDisableField(TextView textView, String value) {
        if (value.trim().equalsIgnoreCase("yes")) {
            textView.setEnabled(true);
            textView.setSelected(false);
        } else {
            textView.setEnabled(false);
            textView.setSelected(true);
        }
    }

    /**
     * Spinner form of enableDisableField. It also toggles clickability, and an empty flag disables
     * the spinner outright. onItemSelected calls it with the literals "yes" and "no" to open or
     * lock the scholar and ex-student spinners.
     */
    private void spinnerEnableDisable(Spinner textView, String value) {
        if (!TextUtils.isEmpty(value)) {
            if (value.trim().equalsIgnoreCase("yes")) {
                textView.setEnabled(true);
                textView.setClickable(true);
                textView.setSelected(false);
            } else {
                textView.setEnabled(false);
                textView.setClickable(false);
                textView.setSelected(true);
            }
        } else {
            textView.setEnabled(false);
            textView.setClickable(false);
            textView.setSelected(true);
        }
    }

    /**
     * Builds the communication section: address lines, city, district, pincode, country and state
     * spinners, the main mobile with its edit button, a second mobile and two phone numbers. Text
     * values that are empty or the literal "null" get a hint instead. The view references are kept
     * in fields because validateFields and makeUpdateProfileAPI read them later.
     */
    private void makeBasicBottomInfoLayout(final JSONObject jsonObject) {
        if (mContext == null) {
            return;
        }
        final StudenProfileFragmentViewHolder fragmentViewHolder = getFragmentViewHolder();

        address1TextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        // CommonUtils.setMandateFieldsTextProfilePreText puts the server label into the given
        // TextView; the same call is used for every required-looking label.
        CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("address").optString("label"), mContext, address1TextView);
        address1ValueView = (EditText) inflater.inflate(R.layout.layout_profile_edittext, null);
        // Android's org.json optString returns the text "null" for a JSON null, so both "" and
        // "null" count as no value and show the hint instead.
        if (!TextUtils.isEmpty(jsonObject.optJSONObject("address").optString("value")) && !jsonObject.optJSONObject("address").optString("value").equalsIgnoreCase("null")) {
            address1ValueView.setText(jsonObject.optJSONObject("address").optString("value"));
        } else {
            address1ValueView.setHint("Enter your address");
        }
        enableDisableField(address1ValueView, jsonObject.optJSONObject("address").optString("is_editable"));

        TextView address2TextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        if (jsonObject != null) {
            CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("address_second").optString("label"), mContext, address2TextView);
        }
        address2ValueView = (EditText) inflater.inflate(R.layout.layout_profile_edittext, null);
        if (!TextUtils.isEmpty(jsonObject.optJSONObject("address_second").optString("value")) && !jsonObject.optJSONObject("address_second").optString("value").equalsIgnoreCase("null")) {
            address2ValueView.setText(jsonObject.optJSONObject("address_second").optString("value"));
        } else {
            address2ValueView.setHint("Enter your second address");
        }
        enableDisableField(address2ValueView, jsonObject.optJSONObject("address_second").optString("is_editable"));

        TextView cityTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        if (jsonObject != null) {
            CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("city").optString("label"), mContext, cityTextView);
        }
        cityValueView = (EditText) inflater.inflate(R.layout.layout_profile_edittext, null);
        if (!TextUtils.isEmpty(jsonObject.optJSONObject("city").optString("value")) && !jsonObject.optJSONObject("city").optString("value").equalsIgnoreCase("null")) {
            cityValueView.setText(jsonObject.optJSONObject("city").optString("value"));
        } else {
            cityValueView.setHint("Enter your city");
        }
        enableDisableField(cityValueView, jsonObject.optJSONObject("city").optString("is_editable"));

        // The district row shows only when the server sent a district. validateFields checks the
        // district only while it is visible, so a hidden district never blocks saving.
        districtTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("district").optString("label"), mContext, districtTextView);
        distrcitValueView = (EditText) inflater.inflate(R.layout.layout_profile_edittext, null);
        if (!TextUtils.isEmpty(jsonObject.optJSONObject("district").optString("value")) && !jsonObject.optJSONObject("district").optString("value").equalsIgnoreCase("null")) {
            distrcitValueView.setText(jsonObject.optJSONObject("district").optString("value"));
            districtTextView.setVisibility(View.VISIBLE);
            distrcitValueView.setVisibility(View.VISIBLE);
        } else {
            distrcitValueView.setHint("Enter your district");
            districtTextView.setVisibility(View.GONE);
            distrcitValueView.setVisibility(View.GONE);
        }
        enableDisableField(distrcitValueView, jsonObject.optJSONObject("district").optString("is_editable"));

        TextView pincodeTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("pincode").optString("label"), mContext, pincodeTextView);
        pinocdeValueView = (EditText) inflater.inflate(R.layout.layout_profile_edittext, null);
        if (!TextUtils.isEmpty(jsonObject.optJSONObject("pincode").optString("value")) && !jsonObject.optJSONObject("pincode").optString("value").equalsIgnoreCase("null")) {
            pinocdeValueView.setText(jsonObject.optJSONObject("pincode").optString("value"));
        } else {
            pinocdeValueView.setHint("Enter your pincode");
        }
        enableDisableField(pinocdeValueView, jsonObject.optJSONObject("pincode").optString("is_editable"));

        stateTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("state").optString("label"), mContext, stateTextView);
        // The state listener stores the chosen state's display text under "state" and remembers
        // its position. A null or shorter statesArray throws inside the try and leaves both
        // unchanged.
        spnState = (Spinner) inflater.inflate(R.layout.layout_profile_spinner, null);
        spnState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedStatePos = position;
                try {
                    profileUpdateObjForBE.put("state", statesArray[position].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        TextView countryTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        if (jsonObject != null) {
            CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("country").optString("label"), mContext, countryTextView);
        }
        countryValueView = (Spinner) inflater.inflate(R.layout.layout_profile_spinner, null);
        // Display values from the "country" entry. selectedCountryPos indexes this array in
        // validateFields, and position 0 is rejected there as "Please select your country".
        countrySpinnerArray = getHashMapFromList(jsonObject.optJSONObject("country"));
        countryValueView.setAdapter(new CustomSpinnerAdapter(countrySpinnerArray, R.layout.list_item_custom_spinner, mContext));
        if (countrySpinnerArray != null && countrySpinnerArray.length > 0) {
            // The server's country is matched case-insensitively against the display values. With
            // no match, selectedCountryPos keeps its previous value, which is 0 on a first build.
            for (int i = 0; i < countrySpinnerArray.length; i++) {
                if (countrySpinnerArray[i].equalsIgnoreCase(jsonObject.optJSONObject("country").optString("value"))) {
                    selectedCountryPos = i;
                    break;
                }
            }
            // The tag and selection are set before the listener is attached, so this setSelection
            // is not seen by the listener below.
            countryValueView.setTag(COUNTRY_SPINNER);
            countryValueView.setSelection(selectedCountryPos);
            // On each country change the listener resets the state position to 0, stores the
            // country text, and rebuilds the state list for that country. It then selects the
            // server's saved state if the new list contains it, and shows the state row.
            countryValueView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedCountryPos = position;
                    try {
                        selectedStatePos = 0;
                        profileUpdateObjForBE.put("country", countrySpinnerArray[position].toString());
                        // The states come from mResponseObject, the stored fetch reply, not from
                        // the jsonObject parameter. The state list for a country is therefore
                        // always the one from the last profile fetch.
                        statesArray = getDynamicValueArrayForStates(mResponseObject.optJSONObject("info")
                                        .optJSONObject("Communication Details").optJSONObject("state"),
                                countryValueView.getSelectedItem().toString());
                        // A new adapter replaces the old one on each change, so the state spinner
                        // never lists states of a country no longer selected.
                        spnState.setAdapter(new CustomSpinnerAdapter(statesArray, R.layout.list_item_custom_spinner, mContext));
                        if (statesArray != null && statesArray.length > 0) {
                            for (int i = 0; i < statesArray.length; i++) {
                                // Example: if the saved state "S" appears at index 4 of the new
                                // list, position 4 is selected and "S" is written under "state".
                                // If it is absent, position 0 stays and validateFields will ask
                                // for a state while the row is visible.
                                if (statesArray[i].equalsIgnoreCase(jsonObject.optJSONObject("state").optString("value"))) {
                                    selectedStatePos = i;
                                    try {
                                        profileUpdateObjForBE.put("state", jsonObject.optJSONObject("state").optString("value"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }
                        }
                        spnState.setTag(STATE_SPINNER);
                        spnState.setSelection(selectedStatePos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (countrySpinnerArray != null && countrySpinnerArray.length > 0) {
                        spnState.setVisibility(View.VISIBLE);
                        stateTextView.setVisibility(View.VISIBLE);
                    }
                    // fromPlaceApi, set by getCityNameByCoordinates, is cleared after every
                    // country change handled here.
                    fromPlaceApi = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // The listener is attached first, and only then is the spinner enabled or disabled per
            // "is_editable", so a locked country spinner still carries its listener.
            spinnerEnableDisable(countryValueView, jsonObject.optJSONObject("country").optString("is_editable"));
        }

        // Kept for getCityNameByCoordinates, which must rebuild the state list after a place
        // search.
        stateJsonObj = jsonObject.optJSONObject("state");
        // The first state list uses whatever country the spinner reports after the setSelection
        // above. With no country match that is the first entry, and the list may then be empty.
        statesArray = getDynamicValueArrayForStates(jsonObject.optJSONObject("state"), countryValueView.getSelectedItem().toString());
        spnState.setAdapter(new CustomSpinnerAdapter(statesArray, R.layout.list_item_custom_spinner, mContext));
        if (statesArray != null && statesArray.length > 0) {
            for (int i = 0; i < statesArray.length; i++) {
                // On a match the saved state is seeded into profileUpdateObjForBE, so an unchanged
                // state is still sent on update.
                if (statesArray[i].equalsIgnoreCase(jsonObject.optJSONObject("state").optString("value"))) {
                    selectedStatePos = i;
                    try {
                        profileUpdateObjForBE.put("state", jsonObject.optJSONObject("state").optString("value"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        // The STATE_SPINNER tag is set even though this spinner has its own listener rather than
        // the shared one.
        spnState.setTag(STATE_SPINNER);
        spinnerEnableDisable(spnState, jsonObject.optJSONObject("state").optString("is_editable"));

        TextView mobileNumberTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("mobile_number").optString("label"), mContext, mobileNumberTextView);
        // The main mobile number is shown as text with an edit button. It changes only through
        // MobileConfirmationFragment and is sent back as displayed.
        mobileNumberEditView = inflater.inflate(R.layout.layout_profile_text_with_bg_and_edit, null);
        mobileNumberValueView = (TextView) mobileNumberEditView.findViewById(R.id.profileTextView);
        mobileNumberValueView.setText(jsonObject.optJSONObject("mobile_number").optString("value"));
        enableDisableField(mobileNumberValueView, jsonObject.optJSONObject("mobile_number").optString("is_editable"));
        Button mobileEditBtn = mobileNumberEditView.findViewById(R.id.edit_btn);
        // The edit flow gets KEY_UPDATE_MOBILE true and, when the stored reply has a non-empty
        // "country_wise_mobile_code" array, that array as a JSON string under "countries".
        mobileEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileConfirmationFragment mobileConfirmationFragment = new MobileConfirmationFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean(Constants.KEY_UPDATE_MOBILE, true);
                if (mResponseObject.has("country_wise_mobile_code")
                        && mResponseObject.optJSONArray("country_wise_mobile_code") != null
                        && mResponseObject.optJSONArray("country_wise_mobile_code").length() > 0) {
                    bundle.putString("countries", mResponseObject.optJSONArray("country_wise_mobile_code").toString());
                }
                mobileConfirmationFragment.setArguments(bundle);
                addToBackStack(mContext, mobileConfirmationFragment);
            }
        });

        TextView mobileNumber2TextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        mobileNumber2TextView.setText(jsonObject.optJSONObject("mobile_number2").optString("label"));
        mobileNumber2EdtText = (EditText) inflater.inflate(R.layout.layout_profile_edittext, null);
        // At most 10 characters can be typed. validateFields then rejects 1 to 9 characters, so
        // the second mobile must be empty or exactly 10 characters long.
        mobileNumber2EdtText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        if (!TextUtils.isEmpty(jsonObject.optJSONObject("mobile_number2").optString("value")) && !jsonObject.optJSONObject("mobile_number2").optString("value").equalsIgnoreCase("null")) {
            String mobileNumber2 = jsonObject.optJSONObject("mobile_number2").optString("value");
            mobileNumber2EdtText.setText(mobileNumber2);
        } else {
            mobileNumber2EdtText.setHint("Mobile Number");
        }
        enableDisableField(mobileNumber2EdtText, jsonObject.optJSONObject("mobile_number2").optString("is_editable"));

        TextView phoneNumberTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        phoneNumberTextView.setText(jsonObject.optJSONObject("phone_number").optString("label"));
        LinearLayout phoneNumberLayout = (LinearLayout) inflater.inflate(R.layout.layout_profile_mobile, null);
        // The phone row has separate STD code and number fields. Both are merged again by
        // makeUpdateProfileAPI.
        stdCodeEdtText = (EditText) phoneNumberLayout.findViewById(R.id.stdCodeMobEdiText);
        phonenumber1EdtText = (EditText) phoneNumberLayout.findViewById(R.id.mobilenUmberEditText);
        if (!TextUtils.isEmpty(jsonObject.optJSONObject("phone_number").optString("value"))
                && !jsonObject.optJSONObject("phone_number").optString("value").equalsIgnoreCase("null")
                && jsonObject.optJSONObject("phone_number").optString("value").length() > 0) {
            String phoneNumber = jsonObject.optJSONObject("phone_number").optString("value");
            // stored as "<std code>-<number>"
            if (phoneNumber.contains("-") && phoneNumber.length() > 1) {
                // With a leading hyphen, as in "-123", the first part is empty and the STD field
                // is left untouched.
                if (phoneNumber.split("-")[0].length() > 0) {
                    stdCodeEdtText.setText(phoneNumber.split("-")[0]);
                }
                if (phoneNumber.length() > 1) {
                    phonenumber1EdtText.setText(phoneNumber.split("-")[1]);
                }
            } else {
                stdCodeEdtText.setHint("STD Code");
                phonenumber1EdtText.setText(phoneNumber);
            }
        } else {
            stdCodeEdtText.setHint("STD Code");
            phonenumber1EdtText.setHint("Phone Number");
        }
        // Both fields of the row follow the single "is_editable" flag of phone_number.
        enableDisableField(phonenumber1EdtText, jsonObject.optJSONObject("phone_number").optString("is_editable"));
        enableDisableField(stdCodeEdtText, jsonObject.optJSONObject("phone_number").optString("is_editable"));

        TextView phoneNumber2TextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        phoneNumber2TextView.setText(jsonObject.optJSONObject("phone_number2").optString("label"));
        LinearLayout phoneNumber2Layout = (LinearLayout) inflater.inflate(R.layout.layout_profile_mobile, null);
        stdCodeEdtText2 = (EditText) phoneNumber2Layout.findViewById(R.id.stdCodeMobEdiText);
        phonenumberEdtText2 = (EditText) phoneNumber2Layout.findViewById(R.id.mobilenUmberEditText);
        if (!TextUtils.isEmpty(jsonObject.optJSONObject("phone_number2").optString("value"))
                && !jsonObject.optJSONObject("phone_number2").optString("value").equalsIgnoreCase("null")
                && jsonObject.optJSONObject("phone_number2").optString("value").length() > 0) {
            String phoneNumber2 = jsonObject.optJSONObject("phone_number2").optString("value");
            // phone_number2 is split the same way as phone_number, for example "022-555" gives STD
            // "022" and number "555".
            if (phoneNumber2.contains("-") && phoneNumber2.length() > 1) {
                if (phoneNumber2.split("-")[0].length() > 0) {
                    stdCodeEdtText2.setText(phoneNumber2.split("-")[0]);
                }
                phonenumberEdtText2.setText(phoneNumber2.split("-")[1]);
            } else {
                stdCodeEdtText2.setHint("STD Code");
                phonenumberEdtText2.setText(phoneNumber2);
            }
        } else {
            stdCodeEdtText2.setHint("STD Code");
            phonenumberEdtText2.setHint("Phone Number");
        }
        // As with the first phone row, both fields follow one "is_editable" flag.
        enableDisableField(phonenumberEdtText2, jsonObject.optJSONObject("phone_number2").optString("is_editable"));
        enableDisableField(stdCodeEdtText2, jsonObject.optJSONObject("phone_number2").optString("is_editable"));

        fragmentViewHolder.basicInfoBottomValueLL.addView(mobileNumberTextView);
        fragmentViewHolder.basicInfoBottomValueLL.addView(mobileNumberEditView);
        fragmentViewHolder.basicInfoBottomValueLL.addView(mobileNumber2TextView);
        fragmentViewHolder.basicInfoBottomValueLL.addView(mobileNumber2EdtText);
        fragmentViewHolder.basicInfoBottomValueLL.addView(phoneNumberTextView);
        fragmentViewHolder.basicInfoBottomValueLL.addView(phoneNumberLayout);
        fragmentViewHolder.basicInfoBottomValueLL.addView(phoneNumber2TextView);
        fragmentViewHolder.basicInfoBottomValueLL.addView(phoneNumber2Layout);
        fragmentViewHolder.basicInfoBottomValueLL.addView(address1TextView);
        fragmentViewHolder.basicInfoBottomValueLL.addView(address1ValueView);
        fragmentViewHolder.basicInfoBottomValueLL.addView(address2TextView);
        fragmentViewHolder.basicInfoBottomValueLL.addView(address2ValueView);
        // When the flag is set, a search row is added that opens the Places autocomplete overlay.
        // Its result comes back to onActivityResult under PLACE_AUTOCOMPLETE_REQUEST_CODE.
        if (isAutoCompletePlaceSuccess) {
            LinearLayout locationSearchLayout = (LinearLayout) inflater.inflate(R.layout.layout_profile_text_loc_search, null);
            fragmentViewHolder.basicInfoBottomValueLL.addView(locationSearchLayout);
            locationSearchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (mContext != null && !mContext.isFinishing()) {
                            // The IntentBuilder throws when Play Services is missing or needs
                            // repair. Both cases are only logged and no search opens.
                            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                                    .build(mContext);
                            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                        }
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        fragmentViewHolder.basicInfoBottomValueLL.addView(cityTextView);
        fragmentViewHolder.basicInfoBottomValueLL.addView(cityValueView);
        fragmentViewHolder.basicInfoBottomValueLL.addView(districtTextView);
        fragmentViewHolder.basicInfoBottomValueLL.addView(distrcitValueView);
        fragmentViewHolder.basicInfoBottomValueLL.addView(pincodeTextView);
        fragmentViewHolder.basicInfoBottomValueLL.addView(pinocdeValueView);
        fragmentViewHolder.basicInfoBottomValueLL.addView(countryTextView);
        fragmentViewHolder.basicInfoBottomValueLL.addView(countryValueView);
        fragmentViewHolder.basicInfoBottomValueLL.addView(stateTextView);
        fragmentViewHolder.basicInfoBottomValueLL.addView(spnState);
    }

    /**
     * Positions chosen in the spinners. Position 0 is treated as "nothing chosen" by
     * validateFields for every spinner it checks.
     */
    private int selectedStatePos = 0;
    private int selectedEduBoardPos = 0;
    /**
     * The update payload. Builders seed it with saved values, onItemSelected and the dialog
     * overwrite keys as the user changes spinners, and makeUpdateProfileAPI adds every text field
     * just before posting.
     */
    private JSONObject profileUpdateObjForBE = new JSONObject();
    private String[] statesArray;
    private int selectedEduMediumPos = 0;
    Spinner eduBaordJSONSPiner, eduMediumJSONSPiner;
    private TextView firstNameTextView;
    /**
     * Per-spinner positions for the education and personal sections. xUnderGoingPos is the index
     * of the "X Undergoing" key as found by getHashMapFromList, and it decides which session list
     * applies to an education position.
     */
    private int selectededEducationPos = 0, selectededPreparingPos = 0, selectededSessionPos = 0, selectededExALlenPos = 0, selectededScholarPos = 0,
            selectededfatherOccPos = 0, selectededMotherOccPos = 0, selectededgenderPos = 0,
            selectededCategoryPos = 0, selectededbloodGrpPos = 0, xUnderGoingPos = 0;
    EditText stdCodeEdtText;
    private int selectedCountryPos = 0;
    private ExamList examList;
    /**
     * Starts true; while it is true the communication section gets its location-search row.
     */
    private boolean isAutoCompletePlaceSuccess = true;
    /**
     * Compared with the education position in onItemSelected. The Integer values are unboxed, so
     * the comparison is numeric, not by reference.
     */
    private final Integer PRMO_SHOW_UPPER_LIMIT = 13;
    private final Integer PRMO_SHOW_BELOW_UPPER_LIMIT = 7;
    /**
     * Model built from the "education" entry. Its values hold each education's key and exam list,
     * and onItemSelected indexes them by spinner position.
     */
    private Education education;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Replaced on every setSessionAdapter call, so it always belongs to whichever session array
     * sessionSpinner currently shows.
     */
    private CustomSpinnerAdapter mSessionSpinnerAdapter;
    private EditText applicationValueView;
    private TextView applicationTextView;
    private TextView joiningTextView;

    /**
     * Builds the education section: board, medium, education, the "preparing for" picker, the
     * attempting session, the ex-student and NTSE fields. Saved server values are seeded into
     * profileUpdateObjForBE. A JSONException from put propagates to setData's catch.
     */
    private void makeEducationInfoLayout(JSONObject jsonObject) throws JSONException {
        if (mContext == null) {
            return;
        }
        final StudenProfileFragmentViewHolder fragmentViewHolder = getFragmentViewHolder();

        TextView educationBoardTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        JSONObject jsonBoard = jsonObject.optJSONObject("edu_board");
        CommonUtils.setMandateFieldsTextProfilePreText(jsonBoard.optString("label"), mContext, educationBoardTextView);

        eduBaordJSONSPiner = (Spinner) inflater.inflate(R.layout.layout_profile_spinner, null);
        // getHashMapFromList also updates xUnderGoingPos when the board keys happen to contain "X
        // Undergoing".
        eduBoardSpinnerArray = getHashMapFromList(jsonBoard);
        eduBaordJSONSPiner.setAdapter(new CustomSpinnerAdapter(eduBoardSpinnerArray, R.layout.list_item_custom_spinner, mContext));

        if (eduBoardSpinnerArray != null && eduBoardSpinnerArray.length > 0) {
            for (int i = 0; i < eduBoardSpinnerArray.length; i++) {
                // A saved board that matches sets the position and is seeded for the update. A
                // missing or unknown value leaves position 0, and validateFields will then ask for
                // the board.
                if (eduBoardSpinnerArray[i].equalsIgnoreCase(jsonBoard.optString("value"))) {
                    selectedEduBoardPos = i;
                    profileUpdateObjForBE.put("edu_board", jsonBoard.optString("value"));
                    break;
                }
            }
        }
        eduBaordJSONSPiner.setTag(EDU_BAORD_SPINNER);
        eduBaordJSONSPiner.setSelection(selectedEduBoardPos);
        // The board's listener is attached after setSelection, so this initial selection is not
        // delivered through the listener here.
        eduBaordJSONSPiner.setOnItemSelectedListener(this);
        spinnerEnableDisable(eduBaordJSONSPiner, jsonBoard.optString("is_editable"));

        TextView educationMediumTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        JSONObject jsonMedium = jsonObject.optJSONObject("edu_medium");
        CommonUtils.setMandateFieldsTextProfilePreText(jsonMedium.optString("label"), mContext, educationMediumTextView);

        eduMediumJSONSPiner = (Spinner) inflater.inflate(R.layout.layout_profile_spinner, null);
        eduMediumSpinnerArray = getHashMapFromList(jsonMedium);
        eduMediumJSONSPiner.setAdapter(new CustomSpinnerAdapter(eduMediumSpinnerArray, R.layout.list_item_custom_spinner, mContext));

        if (eduMediumSpinnerArray != null && eduMediumSpinnerArray.length > 0) {
            for (int i = 0; i < eduMediumSpinnerArray.length; i++) {
                if (eduMediumSpinnerArray[i].equalsIgnoreCase(jsonMedium.optString("value"))) {
                    selectedEduMediumPos = i;
                    profileUpdateObjForBE.put("edu_medium", jsonMedium.optString("value"));
                    break;
                }
            }
        }
        eduMediumJSONSPiner.setTag(EDU_MEDIUM_SPINNER);
        // The medium's listener is attached before setSelection, the opposite order to the board
        // spinner above.
        eduMediumJSONSPiner.setOnItemSelectedListener(this);
        eduMediumJSONSPiner.setSelection(selectedEduMediumPos);
        spinnerEnableDisable(eduMediumJSONSPiner, jsonMedium.optString("is_editable"));

        TextView educationTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        JSONObject jsonEducation = jsonObject.optJSONObject("education");
        if (jsonObject != null) {
            // The jsonObject check comes after jsonObject has already been read above, so a null
            // section fails earlier than this line.
            education = new Education(jsonObject.optJSONObject("education"));
        }

        if (education != null) {
            CommonUtils.setMandateFieldsTextProfilePreText(education.getLabel(), mContext, educationTextView);
        }

        educationSpinner = (Spinner) inflater.inflate(R.layout.layout_profile_spinner, null);
        // The returned array is discarded. The call is made only for its side effect of setting
        // xUnderGoingPos from the education keys.
        getHashMapFromList(jsonEducation);
        // EducationSpinnerAdapter takes the model's value list directly, so spinner position i is
        // education.getValues().get(i).
        educationSpinner.setAdapter(new EducationSpinnerAdapter(education.getValues(), R.layout.list_item_custom_spinner, mContext));

        if (education != null) {
            if (education.getValues() != null && education.getValues().size() > 0) {
                for (int i = 0; i < education.getValues().size(); i++) {
                    // The saved education is matched by key, not by display text. A match also
                    // sets isPreparingSelected, which may be cleared again below if no exams end
                    // up selected.
                    if (education.getValues().get(i).getKey().equalsIgnoreCase(education.getValue())) {
                        selectededEducationPos = i;
                        profileUpdateObjForBE.put("education", education.getValue());
                        isPreparingSelected = true;
                        break;
                    }
                }
            }
        }
        educationSpinner.setTag(EDUCATION_SPINNER);
        educationSpinner.setSelection(selectededEducationPos);
        educationSpinner.setOnItemSelectedListener(this);
        spinnerEnableDisable(educationSpinner, education.getIsEditable());

        preparingTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        if (jsonObject != null) {
            CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("domain").optString("label"), mContext, preparingTextView);
        }

        // The exam lists of the saved education are marked against the saved "domain" string. The
        // check is a substring test: with domain "A12,B3", key "A12" matches, and so does a key
        // "A1".
        if (education != null && education.getValues() != null && education.getValues().size() > 0) {
            if (selectededEducationPos < education.getValues().size()) {
                // The bounds check keeps a position taken from a longer earlier list from indexing
                // past this one.
                examList = education.getValues().get(selectededEducationPos).getExamList();
                if (examList != null) {
                    // Kept for onItemSelected, which re-marks exams from the same saved domain on
                    // the first education callback.
                    domainJSONObj = jsonObject.optJSONObject("domain");
                    if (examList.getExam() != null) {
                        for (int i = 0; i < examList.getExam().size(); i++) {
                            Exam exam = examList.getExam().get(i);
                            if (exam != null && jsonObject.optJSONObject("domain").optString("value").contains(exam.getKey())) {
                                exam.setSelected(true);
                                isPreparingMultiSelected = true;
                            }
                        }
                    }
                    if (examList.getRelevantExam() != null) {
                        for (int i = 0; i < examList.getRelevantExam().size(); i++) {
                            Exam exam = examList.getRelevantExam().get(i);
                            if (exam != null && jsonObject.optJSONObject("domain").optString("value").contains(exam.getKey())) {
                                exam.setSelected(true);
                                isPreparingMultiSelected = true;
                            }
                        }
                    }
                }
                // The raw saved domain is seeded here. It is overwritten just below by the keys
                // rebuilt from the marked exams.
                profileUpdateObjForBE.put("domain", jsonObject.optJSONObject("domain").optString("value"));
            }
        }
        preparingForSpinner = (TextView) inflater.inflate(R.layout.layout_profile_prepare_for_textview, null);
        // Builds a comma-joined summary of selected names and keys, main exams first and relevant
        // exams after. Example: main [k1 "Alpha" selected, k2 not], relevant [k3 "Gamma" selected]
        // gives "Alpha,Gamma" and "k1,k3". With nothing selected, the placeholder text is shown,
        // both flags are cleared and "domain" becomes "".
        if (examList != null) {
            try {
                boolean isAnySelected = false;
                final StringBuilder strPrefixNames = new StringBuilder();
                final StringBuilder strPrefixKeys = new StringBuilder();
                if (examList.getExam() != null) {
                    for (int i = 0; i < examList.getExam().size(); i++) {
                        if (examList.getExam().get(i).isSelected()) {
                            if (isAnySelected) {
                                strPrefixNames.append(",");
                                strPrefixKeys.append(",");
                            }
                            strPrefixNames.append(examList.getExam().get(i).getValue());
                            strPrefixKeys.append(examList.getExam().get(i).getKey());
                            isAnySelected = true;
                        }
                    }
                }

                if (examList.getRelevantExam() != null) {
                    for (int i = 0; i < examList.getRelevantExam().size(); i++) {
                        if (examList.getRelevantExam().get(i).isSelected()) {
                            if (isAnySelected) {
                                strPrefixNames.append(",");
                                strPrefixKeys.append(",");
                            }
                            strPrefixNames.append(examList.getRelevantExam().get(i).getValue());
                            strPrefixKeys.append(examList.getRelevantExam().get(i).getKey());
                            isAnySelected = true;
                        }
                    }
                }
                if (strPrefixNames.toString().isEmpty()) {
                    isPreparingMultiSelected = false;
                    isPreparingSelected = false;
                    preparingForSpinner.setText(getString(R.string.prepare_for));
                } else {
                    isPreparingMultiSelected = true;
                    preparingForSpinner.setText(strPrefixNames);
                }
                profileUpdateObjForBE.put("domain", strPrefixKeys.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The picker is a TextView. A tap opens the multi-select dialog instead of a spinner
        // drop-down.
        preparingForSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectPrepareForDialog();
            }
        });

        sessionTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        sessionTextView.setText(jsonObject.optJSONObject("attempting_session").optString("label"));

        sessionSpinner = (Spinner) inflater.inflate(R.layout.layout_profile_spinner, null);
        // Three session lists from "attempting_session". A missing key makes
        // getStringArrayFromJsonObject return null for that list.
        preNurtureSpinnerArray = getStringArrayFromJsonObject(jsonObject.optJSONObject("attempting_session"), "pre_nurture");
        xiSpinnerArray = getStringArrayFromJsonObject(jsonObject.optJSONObject("attempting_session"), "XI_Undergoing");
        xiiSpinnerArray = getStringArrayFromJsonObject(jsonObject.optJSONObject("attempting_session"), "XII_Undergoing");

        // First choice of session list by fixed education positions: 1 to 10 use the pre-nurture
        // list, 11 uses the XI list, and 0 or 12 and up use the XII list. The xUnderGoingPos check
        // further down then sets the list again.
        if (selectededEducationPos >= 1 && selectededEducationPos <= 10) {
            // Set on every path. The next EDUCATION_SPINNER callback then keeps the saved session
            // position instead of resetting it to 1.
            isDefaultSessionSet = true;
            selectededSessionPos = getSelectedPosition(preNurtureSpinnerArray, jsonObject);
            setSessionAdapter(preNurtureSpinnerArray, selectededSessionPos, PRE_NURTURE_SESSION_SPINNER);
        } else if (selectededEducationPos == 11) {
            isDefaultSessionSet = true;
            selectededSessionPos = getSelectedPosition(xiSpinnerArray, jsonObject);
            setSessionAdapter(xiSpinnerArray, selectededSessionPos, XI_SESSION_SPINNER);
        } else {
            isDefaultSessionSet = true;
            selectededSessionPos = getSelectedPosition(xiiSpinnerArray, jsonObject);
            setSessionAdapter(xiiSpinnerArray, selectededSessionPos, XII_SESSION_SPINNER);
        }
        spinnerEnableDisable(sessionSpinner, jsonObject.optJSONObject("attempting_session").optString("is_editable"));

        // Existing ex-student section
        TextView exAllenStudentTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        if (jsonObject != null) {
            CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("ex_allen_student").optString("label"), mContext, exAllenStudentTextView);
        }
        exAllenSpinner = (Spinner) inflater.inflate(R.layout.layout_profile_spinner, null);
        exAllenSpinnerArray = getHashMapFromList(jsonObject.optJSONObject("ex_allen_student"));
        exAllenSpinner.setAdapter(new CustomSpinnerAdapter(exAllenSpinnerArray, R.layout.list_item_custom_spinner, mContext));

        // The saved ex-student value is matched case-insensitively against display text. A match
        // seeds "ex_allen_student" and sets the position that the visibility check below uses.
        if (exAllenSpinnerArray != null && exAllenSpinnerArray.length > 0) {
            for (int i = 0; i < exAllenSpinnerArray.length; i++) {
                if (exAllenSpinnerArray[i].equalsIgnoreCase(jsonObject.optJSONObject("ex_allen_student").optString("value"))) {
                    profileUpdateObjForBE.put("ex_allen_student", jsonObject.optJSONObject("ex_allen_student").optString("value"));
                    selectededExALlenPos = i;
                    break;
                }
            }
        }
        exAllenSpinner.setTag(EX_ALLEN_SPINNER);
        exAllenSpinner.setSelection(selectededExALlenPos);
        exAllenSpinner.setOnItemSelectedListener(this);
        spinnerEnableDisable(exAllenSpinner, jsonObject.optJSONObject("ex_allen_student").optString("is_editable"));

        TextView ntseScholarTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        if (jsonObject != null) {
            CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("ntse_scholar").optString("label"), mContext, ntseScholarTextView);
        }
        scholarSpinner = (Spinner) inflater.inflate(R.layout.layout_profile_spinner, null);
        scholarSpinnerArray = getHashMapFromList(jsonObject.optJSONObject("ntse_scholar"));
        scholarSpinner.setAdapter(new CustomSpinnerAdapter(scholarSpinnerArray, R.layout.list_item_custom_spinner, mContext));
        if (scholarSpinnerArray != null && scholarSpinnerArray.length > 0) {
            for (int i = 0; i < scholarSpinnerArray.length; i++) {
                if (scholarSpinnerArray[i].equalsIgnoreCase(jsonObject.optJSONObject("ntse_scholar").optString("value"))) {
                    selectededScholarPos = i;
                    profileUpdateObjForBE.put("ntse_scholar", jsonObject.optJSONObject("ntse_scholar").optString("value"));
                    break;
                }
            }
        }

        // The scholar selection is set before the tag and listener, so the listener does not
        // receive this initial choice.
        scholarSpinner.setSelection(selectededScholarPos);
        scholarSpinner.setTag(SCHOLAR_SPINNER);
        scholarSpinner.setOnItemSelectedListener(this);
        spinnerEnableDisable(scholarSpinner, jsonObject.optJSONObject("ntse_scholar").optString("is_editable"));

        ntseQualifactionYearTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("ntse_qualification_year").optString("label"), mContext, ntseQualifactionYearTextView);
        yearQualifiactionValueView = (EditText) inflater.inflate(R.layout.layout_profile_edittext, null);
        // The NTSE year and roll number are plain text, shown or hidden by the scholar choice
        // below. makeUpdateProfileAPI sends them whatever their visibility.
        yearQualifiactionValueView.setText("" + jsonObject.optJSONObject("ntse_qualification_year").optString("value"));

        ntseRollTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        if (jsonObject != null) {
            CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("ntse_roll_number").optString("label"), mContext, ntseRollTextView);
        }
        ntseRollValueView = (EditText) inflater.inflate(R.layout.layout_profile_edittext, null);
        ntseRollValueView.setText("" + jsonObject.optJSONObject("ntse_roll_number").optString("value"));

        applicationTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("ex_allen_student_app_number").optString("label"), mContext, applicationTextView);
        applicationValueView = (EditText) inflater.inflate(R.layout.layout_profile_edittext, null);
        applicationValueView.setText("" + jsonObject.optJSONObject("ex_allen_student_app_number").optString("value"));
        enableDisableField(applicationValueView, jsonObject.optJSONObject("ex_allen_student_app_number").optString("is_editable"));


        // Ex-student joining year
        joiningTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        if (jsonObject != null) {
            CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("ex_allen_student_joining_year").optString("label"), mContext, joiningTextView);
        }
        joiningYearValueSpinnerView = (Spinner) inflater.inflate(R.layout.layout_profile_spinner, null);
        // The resource array replaces the 20-slot array at once, so its length is whatever
        // ex_allen_array holds.
        joiningYearSpinnerArray = new String[20];
        joiningYearSpinnerArray = mContext.getResources().getStringArray(
                R.array.ex_allen_array);
        joiningYearValueSpinnerView.setAdapter(new CustomSpinnerAdapter(joiningYearSpinnerArray, R.layout.list_item_custom_spinner, mContext));
        if (joiningYearSpinnerArray != null && joiningYearSpinnerArray.length > 0) {
            for (int i = 0; i < joiningYearSpinnerArray.length; i++) {
                // selectedJoiningYearPos is declared further down and starts at 0, which
                // validateFields treats as no joining year when the row is visible.
                if (joiningYearSpinnerArray[i].equalsIgnoreCase(jsonObject.optJSONObject("ex_allen_student_joining_year").optString("value"))) {
                    selectedJoiningYearPos = i;
                    profileUpdateObjForBE.put("ex_allen_student_joining_year", jsonObject.optJSONObject("ex_allen_student_joining_year").optString("value"));
                    break;
                }
            }
        }
        joiningYearValueSpinnerView.setTag(ALLEN_JOINING_YEAR_SPINNER);
        joiningYearValueSpinnerView.setOnItemSelectedListener(this);
        joiningYearValueSpinnerView.setSelection(selectedJoiningYearPos);
        spinnerEnableDisable(joiningYearValueSpinnerView, jsonObject.optJSONObject("ex_allen_student_joining_year").optString("is_editable"));

        // Index 1 of the scholar list shows the qualification year and roll number rows; any other
        // index hides them. validateFields checks those fields only while they are visible and
        // index 1 is chosen.
        if (selectededScholarPos == 1) {
            ntseQualifactionYearTextView.setVisibility(View.VISIBLE);
            yearQualifiactionValueView.setVisibility(View.VISIBLE);
            ntseRollTextView.setVisibility(View.VISIBLE);
            ntseRollValueView.setVisibility(View.VISIBLE);
        } else {
            ntseQualifactionYearTextView.setVisibility(View.GONE);
            yearQualifiactionValueView.setVisibility(View.GONE);
            ntseRollTextView.setVisibility(View.GONE);
            ntseRollValueView.setVisibility(View.GONE);
        }

        // Index 1 of the ex-student list shows the application number and joining year rows.
        // onItemSelected applies the same rule when the choice changes.
        if (selectededExALlenPos == 1) {
            joiningTextView.setVisibility(View.VISIBLE);
            joiningYearValueSpinnerView.setVisibility(View.VISIBLE);
            applicationTextView.setVisibility(View.VISIBLE);
            applicationValueView.setVisibility(View.VISIBLE);
        } else {
            applicationTextView.setVisibility(View.GONE);
            applicationValueView.setVisibility(View.GONE);
            joiningTextView.setVisibility(View.GONE);
            joiningYearValueSpinnerView.setVisibility(View.GONE);
        }

        // The session list is set again relative to xUnderGoingPos. Example: with "X Undergoing"
        // at index 10, position 11 takes the XI list, 12 or more the XII list, and 10 or less the
        // pre-nurture list. When the index is not 10, this overrides the fixed ranges used above.
        if (selectededEducationPos > xUnderGoingPos) {
            preparingTextView.setVisibility(View.VISIBLE);
            if (selectededEducationPos == (xUnderGoingPos + 1)) {
                setSessionAdapter(xiSpinnerArray, selectededSessionPos, XI_SESSION_SPINNER);
            } else {
                setSessionAdapter(xiiSpinnerArray, selectededSessionPos, XII_SESSION_SPINNER);
                sessionSpinner.setVisibility(View.VISIBLE);
                sessionTextView.setVisibility(View.VISIBLE);
            }
        } else {
            sessionSpinner.setVisibility(View.VISIBLE);
            sessionTextView.setVisibility(View.VISIBLE);
            setSessionAdapter(preNurtureSpinnerArray, selectededSessionPos, PRE_NURTURE_SESSION_SPINNER);
        }

        // The addView order is the on-screen order of the education section. The ex-student and
        // NTSE rows stay in the layout even while hidden, so a later choice only needs to change
        // their visibility.
        fragmentViewHolder.educationValuesLL.addView(educationBoardTextView);
        fragmentViewHolder.educationValuesLL.addView(eduBaordJSONSPiner);
        fragmentViewHolder.educationValuesLL.addView(educationMediumTextView);
        fragmentViewHolder.educationValuesLL.addView(eduMediumJSONSPiner);
        fragmentViewHolder.educationValuesLL.addView(educationTextView);
        fragmentViewHolder.educationValuesLL.addView(educationSpinner);
        fragmentViewHolder.educationValuesLL.addView(preparingTextView);
        fragmentViewHolder.educationValuesLL.addView(preparingForSpinner);
        fragmentViewHolder.educationValuesLL.addView(sessionTextView);
        fragmentViewHolder.educationValuesLL.addView(sessionSpinner);
        //Existing ex-student views
        fragmentViewHolder.educationValuesLL.addView(exAllenStudentTextView);
        fragmentViewHolder.educationValuesLL.addView(exAllenSpinner);
        fragmentViewHolder.educationValuesLL.addView(applicationTextView);
        fragmentViewHolder.educationValuesLL.addView(applicationValueView);
        fragmentViewHolder.educationValuesLL.addView(joiningTextView);
        fragmentViewHolder.educationValuesLL.addView(joiningYearValueSpinnerView);
        fragmentViewHolder.educationValuesLL.addView(ntseScholarTextView);
        fragmentViewHolder.educationValuesLL.addView(scholarSpinner);
        fragmentViewHolder.educationValuesLL.addView(ntseQualifactionYearTextView);
        fragmentViewHolder.educationValuesLL.addView(yearQualifiactionValueView);
        fragmentViewHolder.educationValuesLL.addView(ntseRollTextView);
        fragmentViewHolder.educationValuesLL.addView(ntseRollValueView);
    }

    /**
     * Returns the index of the saved "attempting_session" value in the given array, matched
     * case-insensitively, and seeds it for the update. A null array, an empty array or no match
     * gives 0.
     */
    private int getSelectedPosition(String[] arrayData, JSONObject jsonObject) {
        int position = 0;
        if (arrayData != null && arrayData.length > 0) {
            for (int i = 0; i < arrayData.length; i++) {
                if (arrayData[i].equalsIgnoreCase(jsonObject.optJSONObject("attempting_session").optString("value"))) {
                    position = i;
                    try {
                        profileUpdateObjForBE.put("attempting_session", jsonObject.optJSONObject("attempting_session").optString("value"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        return position;
    }

    private int selectedJoiningYearPos;

    /**
     * Shows a multi-select dialog of the current education's exams. The main exams are copied, so
     * ticking in the dialog changes the model only when OK is pressed. Relevant exams are added
     * when filteredList does not already contain them, which depends on Exam's equality.
     */
    public void showSelectPrepareForDialog() {
        if (mContext == null) {
            return;
        }
        ArrayList<Exam> filteredList = new ArrayList<>();
        if (examList != null) {
            if (examList.getExam() != null) {
                for (Exam baseExam : examList.getExam()) {
                    Exam exam = new Exam();
                    exam.setKey(baseExam.getKey());
                    exam.setValue(baseExam.getValue());
                    exam.setSelected(baseExam.isSelected());
                    exam.setMainExam(baseExam.isMainExam());
                    filteredList.add(exam);
                }
            }
            if (examList.getRelevantExam() != null) {
                for (Exam baseExam : examList.getRelevantExam()) {
                    if (!filteredList.contains(baseExam)) {
                        Exam exam = new Exam();
                        exam.setKey(baseExam.getKey());
                        exam.setValue(baseExam.getValue());
                        exam.setSelected(baseExam.isSelected());
                        exam.setMainExam(baseExam.isMainExam());
                        filteredList.add(baseExam);
                    }
                }
            }
        }

        // With an empty list, no dialog appears and the tap does nothing.
        if (!filteredList.isEmpty()) {
            RelativeLayout layout_dialog = (RelativeLayout) LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.layout_prepare_for_dialog, null, false);
            final RecyclerView rec = (RecyclerView) layout_dialog.findViewById(R.id.rec);
            TextView tvShowMore = (TextView) layout_dialog.findViewById(R.id.tv_show_more);
            TextView tvOk = (TextView) layout_dialog.findViewById(R.id.tv_ok);

            // The dialog cannot be cancelled by the back key or by an outside touch, so the OK
            // button is the only way out.
            final Dialog builder = new Dialog(mContext, R.style.Dialog);
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            Window window = builder.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            wlp.gravity = Gravity.CENTER;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            window.setAttributes(wlp);
            // Full width and content height, centred, with a transparent window background so the
            // inflated layout draws its own frame.
            builder.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            builder.setContentView(layout_dialog);
            builder.show();

            MultiAdapter multiAdapter = new MultiAdapter(mContext, filteredList);
            // hasChecked is true when any selected exam is not a main exam. The adapter then shows
            // all rows at once and "show more" stays hidden.
            boolean hasChecked = false;
            for (Exam exam : filteredList) {
                if (!exam.isMainExam() && exam.isSelected()) {
                    hasChecked = true;
                }
            }
            multiAdapter.setCanShowMore(hasChecked);
            // "Show more" is also hidden when the list holds no more entries than the main exam
            // list, since nothing extra would appear.
            if (filteredList.size() == examList.getExam().size() || hasChecked) {
                tvShowMore.setVisibility(View.GONE);
            } else {
                tvShowMore.setVisibility(View.VISIBLE);
            }
            rec.setAdapter(multiAdapter);
            rec.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            // Reveals the extra rows once and hides the button. The adapter decides which rows are
            // extra.
            tvShowMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    multiAdapter.setCanShowMore(true);
                    multiAdapter.notifyDataSetChanged();
                    tvShowMore.setVisibility(View.GONE);
                }
            });
            // On OK each exam of the model is set selected only if an equal entry in filteredList
            // is selected, and cleared otherwise. The summary text and the "domain" keys are then
            // rebuilt as in makeEducationInfoLayout, and the dialog is closed if the activity is
            // still alive.
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (examList != null) {
                        if (examList.getExam() != null) {
                            for (Exam baseExam : examList.getExam()) {
                                if (filteredList.contains(baseExam)
                                        && filteredList.get(filteredList.indexOf(baseExam)).isSelected()) {
                                    baseExam.setSelected(true);
                                } else {
                                    baseExam.setSelected(false);
                                }
                            }
                        }
                        if (examList.getRelevantExam() != null) {
                            for (Exam baseExam : examList.getRelevantExam()) {
                                if (filteredList.contains(baseExam)
                                        && filteredList.get(filteredList.indexOf(baseExam)).isSelected()) {
                                    baseExam.setSelected(true);
                                } else {
                                    baseExam.setSelected(false);
                                }
                            }
                        }
                    }
                    try {
                        final StringBuilder strPrefixNames = new StringBuilder();
                        final StringBuilder strPrefixKeys = new StringBuilder();
                        boolean isAnySelected = false;
                        if (examList.getExam() != null) {
                            for (int i = 0; i < examList.getExam().size(); i++) {
                                if (examList.getExam().get(i).isSelected()) {
                                    if (isAnySelected) {
                                        strPrefixNames.append(",");
                                        strPrefixKeys.append(",");
                                    }
                                    strPrefixNames.append(examList.getExam().get(i).getValue());
                                    strPrefixKeys.append(examList.getExam().get(i).getKey());
                                    isAnySelected = true;
                                }
                            }
                        }
                        if (examList.getRelevantExam() != null) {
                            for (int i = 0; i < examList.getRelevantExam().size(); i++) {
                                if (examList.getRelevantExam().get(i).isSelected()) {
                                    if (isAnySelected) {
                                        strPrefixNames.append(",");
                                        strPrefixKeys.append(",");
                                    }
                                    strPrefixNames.append(examList.getRelevantExam().get(i).getValue());
                                    strPrefixKeys.append(examList.getRelevantExam().get(i).getKey());
                                    isAnySelected = true;
                                }
                            }
                        }
                        if (strPrefixNames.toString().isEmpty()) {
                            isPreparingMultiSelected = false;
                            isPreparingSelected = false;
                            preparingForSpinner.setText(getString(R.string.prepare_for));
                        } else {
                            isPreparingMultiSelected = true;
                            preparingForSpinner.setText(strPrefixNames);
                        }
                        profileUpdateObjForBE.put("domain", strPrefixKeys.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mContext != null && !mContext.isFinishing() && builder != null) {
                        builder.dismiss();
                    }
                }
            });

        }
    }

    /**
     * Replaces the session adapter, sets the tag that names the array now in use, re-registers the
     * shared listener and applies the selection. onItemSelected needs the tag to read the chosen
     * session from the matching array.
     */
    private void setSessionAdapter(String[] sessionArrayData, int selectedposition, int flag) {
        mSessionSpinnerAdapter = new CustomSpinnerAdapter(sessionArrayData, R.layout.list_item_custom_spinner, mContext);
        sessionSpinner.setAdapter(mSessionSpinnerAdapter);
        sessionSpinner.setTag(flag);
        sessionSpinner.setOnItemSelectedListener(this);
        sessionSpinner.setSelection(selectedposition);
    }

    /**
     * Reads the named JSON array as strings. A missing key or a non-array value throws
     * JSONException, which is logged, and null is returned.
     */
    private String[] getStringArrayFromJsonObject(JSONObject jsonObject, String keyName) {
        String[] countryArray = null;
        try {
            JSONArray jsonArray = jsonObject.getJSONArray(keyName.trim());
            countryArray = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                countryArray[i] = jsonArray.getString(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return countryArray;
    }

    /**
     * Builds the personal section: names, parents' names and occupations, gender, category, date
     * of birth, blood group and the aadhar number. Names use the same "" or "null" rule as the
     * address fields, and each spinner gets its Integer tag before the shared listener.
     */
    private void makePersonalInfoLayout(final JSONObject jsonObject) {
        if (mContext == null) {
            return;
        }
        final StudenProfileFragmentViewHolder fragmentViewHolder = getFragmentViewHolder();

        firstNameTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("real_fname").optString("label"), mContext, firstNameTextView);
        firstNameValueView = (EditText) inflater.inflate(R.layout.layout_profile_edittext, null);
        if (!TextUtils.isEmpty(jsonObject.optJSONObject("real_fname").optString("value")) && !jsonObject.optJSONObject("real_fname").optString("value").equalsIgnoreCase("null")) {
            firstNameValueView.setText(jsonObject.optJSONObject("real_fname").optString("value"));
        } else {
            firstNameValueView.setHint("Enter your first name");
        }
        enableDisableField(firstNameValueView, jsonObject.optJSONObject("real_fname").optString("is_editable"));

        TextView lastNameTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("real_lname").optString("label"), mContext, lastNameTextView);
        lastNameValueView = (EditText) inflater.inflate(R.layout.layout_profile_edittext, null);
        if (!TextUtils.isEmpty(jsonObject.optJSONObject("real_lname").optString("value")) && !jsonObject.optJSONObject("real_lname").optString("value").equalsIgnoreCase("null")) {
            lastNameValueView.setText(jsonObject.optJSONObject("real_lname").optString("value"));
        } else {
            lastNameValueView.setHint("Enter your last name");
        }
        enableDisableField(lastNameValueView, jsonObject.optJSONObject("real_lname").optString("is_editable"));

        TextView fathernameTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("father_fname").optString("label"), mContext, fathernameTextView);
        fatherNameValueView = (EditText) inflater.inflate(R.layout.layout_profile_edittext, null);
        if (!TextUtils.isEmpty(jsonObject.optJSONObject("father_fname").optString("value")) && !jsonObject.optJSONObject("father_fname").optString("value").equalsIgnoreCase("null")) {
            fatherNameValueView.setText(jsonObject.optJSONObject("father_fname").optString("value"));
        } else {
            fatherNameValueView.setHint("Enter your father's name");
        }
        enableDisableField(fatherNameValueView, jsonObject.optJSONObject("father_fname").optString("is_editable"));

        TextView mothernameTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("mother_name").optString("label"), mContext, mothernameTextView);
        motherNameValueView = (EditText) inflater.inflate(R.layout.layout_profile_edittext, null);
        if (!TextUtils.isEmpty(jsonObject.optJSONObject("mother_name").optString("value")) && !jsonObject.optJSONObject("mother_name").optString("value").equalsIgnoreCase("null")) {
            motherNameValueView.setText(jsonObject.optJSONObject("mother_name").optString("value"));
        } else {
            motherNameValueView.setHint("Enter your mother's name");
        }
        enableDisableField(motherNameValueView, jsonObject.optJSONObject("mother_name").optString("is_editable"));

        TextView fatheroccupationTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("father_occupation").optString("label"), mContext, fatheroccupationTextView);
        fatherOccSpinner = (Spinner) inflater.inflate(R.layout.layout_profile_spinner, null);
        fatherOccSpinnerArray = getHashMapFromList(jsonObject.optJSONObject("father_occupation"));

        fatherOccSpinner.setAdapter(new CustomSpinnerAdapter(fatherOccSpinnerArray, R.layout.list_item_custom_spinner, mContext));
        if (fatherOccSpinnerArray != null && fatherOccSpinnerArray.length > 0) {
            for (int i = 0; i < fatherOccSpinnerArray.length; i++) {
                // Occupations are matched case-insensitively against display text. A match only
                // sets the position; "father_occupation" is written to the payload by
                // onItemSelected.
                if (fatherOccSpinnerArray[i].equalsIgnoreCase(jsonObject.optJSONObject("father_occupation").optString("value"))) {
                    selectededfatherOccPos = i;
                    break;
                }
            }
        }

        fatherOccSpinner.setTag(FATHER_OCC_SPINNER);
        fatherOccSpinner.setOnItemSelectedListener(this);
        fatherOccSpinner.setSelection(selectededfatherOccPos);

        spinnerEnableDisable(fatherOccSpinner, jsonObject.optJSONObject("father_occupation").optString("is_editable"));

        TextView motheroccupationTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("mother_accupation").optString("label"), mContext, motheroccupationTextView);
        motherOccSpinner = (Spinner) inflater.inflate(R.layout.layout_profile_spinner, null);
        motherOccSpinnerArray = getHashMapFromList(jsonObject.optJSONObject("mother_accupation"));

        motherOccSpinner.setAdapter(new CustomSpinnerAdapter(motherOccSpinnerArray, R.layout.list_item_custom_spinner, mContext));
        if (motherOccSpinnerArray != null && motherOccSpinnerArray.length > 0) {
            for (int i = 0; i < motherOccSpinnerArray.length; i++) {
                if (motherOccSpinnerArray[i].equalsIgnoreCase(jsonObject.optJSONObject("mother_accupation").optString("value"))) {
                    selectededMotherOccPos = i;
                    break;
                }
            }
        }
        motherOccSpinner.setTag(MOTHER_OCC_SPINNER);
        motherOccSpinner.setOnItemSelectedListener(this);
        motherOccSpinner.setSelection(selectededMotherOccPos);
        spinnerEnableDisable(motherOccSpinner, jsonObject.optJSONObject("mother_accupation").optString("is_editable"));

        TextView genderTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("gender").optString("label"), mContext, genderTextView);
        genderSpinner = (Spinner) inflater.inflate(R.layout.layout_profile_spinner, null);
        genderSpinnerArray = getHashMapFromList(jsonObject.optJSONObject("gender"));

        genderSpinner.setAdapter(new CustomSpinnerAdapter(genderSpinnerArray, R.layout.list_item_custom_spinner, mContext));
        if (genderSpinnerArray != null && genderSpinnerArray.length > 0) {
            for (int i = 0; i < genderSpinnerArray.length; i++) {
                // Gender uses a case-sensitive substring test, unlike the other spinners. With an
                // empty saved value every entry contains "", so index 0 is picked and
                // validateFields will ask for a gender.
                if (genderSpinnerArray[i].contains(jsonObject.optJSONObject("gender").optString("value"))) {
                    selectededgenderPos = i;
                    break;
                }
            }
        }

        genderSpinner.setTag(GENDER_SPINNER);
        genderSpinner.setOnItemSelectedListener(this);
        genderSpinner.setSelection(selectededgenderPos);
        spinnerEnableDisable(genderSpinner, jsonObject.optJSONObject("gender").optString("is_editable"));

        TextView categoryTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("category").optString("label"), mContext, categoryTextView);
        categorySpinner = (Spinner) inflater.inflate(R.layout.layout_profile_spinner, null);
        categorySpinnerArray = getHashMapFromList(jsonObject.optJSONObject("category"));

        categorySpinner.setAdapter(new CustomSpinnerAdapter(categorySpinnerArray, R.layout.list_item_custom_spinner, mContext));
        if (categorySpinnerArray != null && categorySpinnerArray.length > 0) {
            for (int i = 0; i < categorySpinnerArray.length; i++) {
                if (categorySpinnerArray[i].equalsIgnoreCase(jsonObject.optJSONObject("category").optString("value"))) {
                    selectededCategoryPos = i;
                    break;
                }
            }
        }

        categorySpinner.setTag(CATEGORY_SPINNER);
        categorySpinner.setOnItemSelectedListener(this);
        categorySpinner.setSelection(selectededCategoryPos);
        spinnerEnableDisable(categorySpinner, jsonObject.optJSONObject("category").optString("is_editable"));

        TextView dobTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        CommonUtils.setMandateFieldsTextProfilePreText(jsonObject.optJSONObject("birthdate").optString("label"), mContext, dobTextView);
        dobValueTextView = (TextView) inflater.inflate(R.layout.layout_profile_text_with_bg, null);
        // Not focusable, so no keyboard opens. A tap goes to dobTextClickListener, and only the
        // date picker writes the text.
        dobValueTextView.setFocusable(false);
        if (!TextUtils.isEmpty(jsonObject.optJSONObject("birthdate").optString("value")) && !jsonObject.optJSONObject("birthdate").optString("value").equalsIgnoreCase("null")) {
            dobValueTextView.setText(jsonObject.optJSONObject("birthdate").optString("value"));
        } else {
            dobValueTextView.setHint("YYYY-MM-DD");
        }
        dobValueTextView.setOnClickListener(dobTextClickListener);
        enableDisableField(dobValueTextView, jsonObject.optJSONObject("birthdate").optString("is_editable"));
        /* get the current date */
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        TextView bloodGroupTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        bloodGroupTextView.setText(jsonObject.optJSONObject("blood_group").optString("label"));
        bloodGrpSpinner = (Spinner) inflater.inflate(R.layout.layout_profile_spinner, null);
        bloodGrpSpinnerArray = getHashMapFromList(jsonObject.optJSONObject("blood_group"));

        // Maps each blood-group key to its display value in array order. The keys array gives
        // position i its key, which onItemSelected sends instead of the text.
        LinkedHashMap<String, String> valuesToKeysMap = new LinkedHashMap<>();
        JSONArray values = jsonObject.optJSONObject("blood_group").optJSONArray("values");
        for (int i = 0; i < values.length(); i++) {
            JSONObject jsonObject1 = values.optJSONObject(i);
            valuesToKeysMap.put(jsonObject1.optString("key"), jsonObject1.optString("value"));
        }
        bloodGrpKeysSpinnerArray = valuesToKeysMap.keySet().toArray(new String[valuesToKeysMap.size()]);

        bloodGrpSpinner.setAdapter(new CustomSpinnerAdapter(bloodGrpSpinnerArray, R.layout.list_item_custom_spinner,
                mContext));
        if (bloodGrpKeysSpinnerArray != null && bloodGrpKeysSpinnerArray.length > 0) {
            for (int i = 0; i < bloodGrpKeysSpinnerArray.length; i++) {
                // The saved blood group is compared with the keys, not the display text, and the
                // matching key is seeded for the update.
                if (bloodGrpKeysSpinnerArray[i].equalsIgnoreCase(jsonObject.optJSONObject("blood_group").optString("value"))) {
                    try {
                        profileUpdateObjForBE.put("blood_group", bloodGrpKeysSpinnerArray[i]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    selectededbloodGrpPos = i;
                    break;
                }
            }
        }

        bloodGrpSpinner.setTag(BLOOD_GROUP);
        bloodGrpSpinner.setOnItemSelectedListener(this);
        bloodGrpSpinner.setSelection(selectededbloodGrpPos);

        spinnerEnableDisable(bloodGrpSpinner, jsonObject.optJSONObject("blood_group").optString("is_editable"));
        TextView addharCardTextView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        addharCardTextView.setText(jsonObject.optJSONObject("aadhar_no").optString("label"));
        addharcardValueView = (EditText) inflater.inflate(R.layout.layout_profile_edittext, null);
        // Digits only, at most 12. validateFields then rejects 1 to 11 digits, so the field must
        // be empty or exactly 12 digits.
        addharcardValueView.setInputType(InputType.TYPE_CLASS_NUMBER);
        addharcardValueView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        if (!TextUtils.isEmpty(jsonObject.optJSONObject("aadhar_no").optString("value")) && !jsonObject.optJSONObject("aadhar_no").optString("value").equalsIgnoreCase("null")) {
            addharcardValueView.setText(jsonObject.optJSONObject("aadhar_no").optString("value"));
        } else {
            addharcardValueView.setHint("Enter your aadhar no");
        }
        enableDisableField(addharcardValueView, jsonObject.optJSONObject("aadhar_no").optString("is_editable"));

        fragmentViewHolder.personalValuesLL.addView(firstNameTextView);
        fragmentViewHolder.personalValuesLL.addView(firstNameValueView);
        fragmentViewHolder.personalValuesLL.addView(lastNameTextView);
        fragmentViewHolder.personalValuesLL.addView(lastNameValueView);
        fragmentViewHolder.personalValuesLL.addView(fathernameTextView);
        fragmentViewHolder.personalValuesLL.addView(fatherNameValueView);
        fragmentViewHolder.personalValuesLL.addView(mothernameTextView);
        fragmentViewHolder.personalValuesLL.addView(motherNameValueView);
        fragmentViewHolder.personalValuesLL.addView(fatheroccupationTextView);
        fragmentViewHolder.personalValuesLL.addView(fatherOccSpinner);
        fragmentViewHolder.personalValuesLL.addView(motheroccupationTextView);
        fragmentViewHolder.personalValuesLL.addView(motherOccSpinner);
        fragmentViewHolder.personalValuesLL.addView(genderTextView);
        fragmentViewHolder.personalValuesLL.addView(genderSpinner);
        fragmentViewHolder.personalValuesLL.addView(categoryTextView);
        fragmentViewHolder.personalValuesLL.addView(categorySpinner);
        fragmentViewHolder.personalValuesLL.addView(dobTextView);
        fragmentViewHolder.personalValuesLL.addView(dobValueTextView);
        fragmentViewHolder.personalValuesLL.addView(bloodGroupTextView);
        fragmentViewHolder.personalValuesLL.addView(bloodGrpSpinner);

        fragmentViewHolder.personalValuesLL.addView(addharCardTextView);
        fragmentViewHolder.personalValuesLL.addView(addharcardValueView);
    }

    /**
     * Handles the upload-documents banner, the save button, the chat button and the five section
     * headers. Headers work as an accordion: opening one section hides the other four and turns
     * their arrows to "expand", while tapping an open header just closes it.
     */
    @Override
    public void onClick(View view) {
        final StudenProfileFragmentViewHolder fragmentViewHolder = getFragmentViewHolder();
        if (mContext != null && view.getId() == R.id.upload_doc_notification) {
            UploadDocumentsFragment uploadDocumentsFragment = new UploadDocumentsFragment();
            addToBackStack(mContext, uploadDocumentsFragment);
        } else if (mContext != null && view.getId() == R.id.bottomBtnLL) {
            // Saving is always checked first; validateFields calls makeUpdateProfileAPI only if
            // every check passes.
            validateFields();
        } else if (mContext != null && view.getId() == R.id.personalInfoRL) {


            if (fragmentViewHolder.personalValuesLL.getVisibility() == View.VISIBLE) {
                fragmentViewHolder.personalValuesLL.setVisibility(View.GONE);
                fragmentViewHolder.personalImageView.setImageResource(R.drawable.expand_profile);
            } else {
                // Only the personal section gets a LayoutTransition, so only it animates its
                // children when shown.
                LayoutTransition transition = new LayoutTransition();
                fragmentViewHolder.personalValuesLL.setLayoutTransition(transition);
                fragmentViewHolder.personalValuesLL.setVisibility(View.VISIBLE);
                fragmentViewHolder.personalImageView.setImageResource(R.drawable.collapse_profile);
                fragmentViewHolder.educationImageview.setImageResource(R.drawable.expand_profile);
                fragmentViewHolder.basicBottomImageview.setImageResource(R.drawable.expand_profile);
                fragmentViewHolder.examAppearingForInfoImageView.setImageResource(R.drawable.expand_profile);
                fragmentViewHolder.basicInfoImageview.setImageResource(R.drawable.expand_profile);

                fragmentViewHolder.educationValuesLL.setVisibility(View.GONE);
                fragmentViewHolder.basicInfoBottomValueLL.setVisibility(View.GONE);
                fragmentViewHolder.basicInfoValueLL.setVisibility(View.GONE);
                fragmentViewHolder.examAppearingForValueLL.setVisibility(View.GONE);
            }

        } else if (mContext != null && view.getId() == R.id.basicInfoRL) {
            if (fragmentViewHolder.basicInfoValueLL.getVisibility() == View.VISIBLE) {
                fragmentViewHolder.basicInfoValueLL.setVisibility(View.GONE);
                fragmentViewHolder.basicInfoImageview.setImageResource(R.drawable.expand_profile);
            } else {
                fragmentViewHolder.basicInfoValueLL.setVisibility(View.VISIBLE);
                fragmentViewHolder.personalValuesLL.setVisibility(View.GONE);
                fragmentViewHolder.educationValuesLL.setVisibility(View.GONE);
                fragmentViewHolder.basicInfoBottomValueLL.setVisibility(View.GONE);
                fragmentViewHolder.examAppearingForValueLL.setVisibility(View.GONE);
                fragmentViewHolder.personalImageView.setImageResource(R.drawable.expand_profile);
                fragmentViewHolder.educationImageview.setImageResource(R.drawable.expand_profile);
                fragmentViewHolder.basicBottomImageview.setImageResource(R.drawable.expand_profile);
                fragmentViewHolder.examAppearingForInfoImageView.setImageResource(R.drawable.expand_profile);
                fragmentViewHolder.basicInfoImageview.setImageResource(R.drawable.collapse_profile);
            }

        } else if (mContext != null && view.getId() == R.id.educationInfoRL) {
            if (fragmentViewHolder.educationValuesLL.getVisibility() == View.VISIBLE) {
                fragmentViewHolder.educationValuesLL.setVisibility(View.GONE);
                fragmentViewHolder.educationImageview.setImageResource(R.drawable.expand_profile);


            } else {
                fragmentViewHolder.educationValuesLL.setVisibility(View.VISIBLE);
                fragmentViewHolder.personalValuesLL.setVisibility(View.GONE);
                fragmentViewHolder.basicInfoBottomValueLL.setVisibility(View.GONE);
                fragmentViewHolder.basicInfoValueLL.setVisibility(View.GONE);
                fragmentViewHolder.examAppearingForValueLL.setVisibility(View.GONE);
                fragmentViewHolder.personalImageView.setImageResource(R.drawable.expand_profile);
                fragmentViewHolder.educationImageview.setImageResource(R.drawable.collapse_profile);
                fragmentViewHolder.basicBottomImageview.setImageResource(R.drawable.expand_profile);
                fragmentViewHolder.basicInfoImageview.setImageResource(R.drawable.expand_profile);
                fragmentViewHolder.examAppearingForInfoImageView.setImageResource(R.drawable.expand_profile);


            }
        } else if (mContext != null && view.getId() == R.id.basicBottomInfoRL) {
            if (fragmentViewHolder.basicInfoBottomValueLL.getVisibility() == View.VISIBLE) {
                fragmentViewHolder.basicInfoBottomValueLL.setVisibility(View.GONE);
                fragmentViewHolder.basicBottomImageview.setImageResource(R.drawable.expand_profile);
            } else {
                fragmentViewHolder.basicInfoBottomValueLL.setVisibility(View.VISIBLE);
                fragmentViewHolder.personalValuesLL.setVisibility(View.GONE);
                fragmentViewHolder.educationValuesLL.setVisibility(View.GONE);
                fragmentViewHolder.basicInfoValueLL.setVisibility(View.GONE);
                fragmentViewHolder.examAppearingForValueLL.setVisibility(View.GONE);
                fragmentViewHolder.personalImageView.setImageResource(R.drawable.expand_profile);
                fragmentViewHolder.educationImageview.setImageResource(R.drawable.expand_profile);
                fragmentViewHolder.basicBottomImageview.setImageResource(R.drawable.collapse_profile);
                fragmentViewHolder.basicInfoImageview.setImageResource(R.drawable.expand_profile);
                fragmentViewHolder.examAppearingForInfoImageView.setImageResource(R.drawable.expand_profile);
            }
        } else if (mContext != null && view.getId() == R.id.examAppearingForInfoRL) {
            if (fragmentViewHolder.examAppearingForValueLL.getVisibility() == View.VISIBLE) {
                fragmentViewHolder.examAppearingForValueLL.setVisibility(View.GONE);
                fragmentViewHolder.examAppearingForInfoImageView.setImageResource(R.drawable.expand_profile);
            } else {
                fragmentViewHolder.examAppearingForValueLL.setVisibility(View.VISIBLE);
                fragmentViewHolder.personalValuesLL.setVisibility(View.GONE);
                fragmentViewHolder.educationValuesLL.setVisibility(View.GONE);
                fragmentViewHolder.basicInfoValueLL.setVisibility(View.GONE);
                fragmentViewHolder.basicInfoValueLL.setVisibility(View.GONE);
                fragmentViewHolder.personalImageView.setImageResource(R.drawable.expand_profile);
                fragmentViewHolder.educationImageview.setImageResource(R.drawable.expand_profile);
                fragmentViewHolder.basicBottomImageview.setImageResource(R.drawable.expand_profile);
                fragmentViewHolder.basicInfoImageview.setImageResource(R.drawable.expand_profile);
                fragmentViewHolder.examAppearingForInfoImageView.setImageResource(R.drawable.collapse_profile);
            }
        } else if (mContext != null && view.getId() == R.id.fab_chat) {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
            CommonUtils.pushCustomEvent(mContext, "support_button_pressed", bundle);
            CommonUtils.moEngageCustomEventWithItemName(mContext, MoEngageEventConstant.SUPPORT_PRESSED, "Support Button Pressed");
            CommonUtils.supportChatStart(mContext);
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Dispatches on the spinner's Integer tag. Every spinner sharing this listener must have a
     * tag, or the cast or unboxing throws. Most branches store the position and write the chosen
     * value under the server's key in profileUpdateObjForBE.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        if (((Integer) parent.getTag()).intValue() == EDUCATION_SPINNER) {
            selectededEducationPos = position;

            if (education.getValues() != null) {
                if (selectededEducationPos < education.getValues().size()) {
                    if (education.getValues().get(selectededEducationPos) != null) {
                        // Changing the education swaps in that education's exam list and clears
                        // every selection in it, so exams picked under the previous education are
                        // not carried over.
                        examList = education.getValues().get(selectededEducationPos).getExamList();
                        if (examList != null) {
                            if (examList.getExam() != null) {
                                for (Exam exam : examList.getExam()) {
                                    exam.setSelected(false);
                                }
                            }
                            if (examList.getRelevantExam() != null) {
                                for (Exam exam : examList.getRelevantExam()) {
                                    exam.setSelected(false);
                                }
                            }
                        }
                    }
                }
            }

            try {
                // The education is sent by its key, not by the display text.
                profileUpdateObjForBE.put("education", education.getValues().get(selectededEducationPos).getKey());

                // A class threshold from the stored reply. Example: with "ntse_lowest_class" 9,
                // position 8 locks the scholar spinner and position 9 unlocks it. Without the key
                // the spinner is always unlocked. The ex-student spinner follows
                // "ex_allen_lowest_class" the same way.
                if (mResponseObject.has("ntse_lowest_class")
                        && selectededEducationPos < mResponseObject.getInt("ntse_lowest_class")) {
                    spinnerEnableDisable(scholarSpinner, "no");
                } else {
                    spinnerEnableDisable(scholarSpinner, "yes");
                }

                if (mResponseObject.has("ex_allen_lowest_class")
                        && selectededEducationPos < mResponseObject.getInt("ex_allen_lowest_class")) {
                    spinnerEnableDisable(exAllenSpinner, "no");
                } else {
                    spinnerEnableDisable(exAllenSpinner, "yes");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The session list follows xUnderGoingPos: one past it takes the XI list, further past
            // it the XII list, and up to it the pre-nurture list.
            if (selectededEducationPos > xUnderGoingPos) {
                preparingTextView.setVisibility(View.VISIBLE);
                sessionSpinner.setVisibility(View.VISIBLE);
                sessionTextView.setVisibility(View.VISIBLE);
                if (selectededEducationPos == (xUnderGoingPos + 1)) {
                    // The first callback after a build keeps the saved session position. Later
                    // ones reset it to 1, the first entry after the list's leading one.
                    if (isDefaultSessionSet) {
                        isDefaultSessionSet = false;
                    } else {
                        selectededSessionPos = 1;
                    }
                    setSessionAdapter(xiSpinnerArray, selectededSessionPos, XI_SESSION_SPINNER);
                    // With two or fewer entries the session row is hidden, and with more it is
                    // shown.
                    if (xiSpinnerArray.length > 2) {
                        sessionSpinner.setVisibility(View.VISIBLE);
                        sessionTextView.setVisibility(View.VISIBLE);
                    } else {
                        sessionSpinner.setVisibility(View.GONE);
                        sessionTextView.setVisibility(View.GONE);
                    }
                } else {
                    if (isDefaultSessionSet) {
                        isDefaultSessionSet = false;
                    } else {
                        selectededSessionPos = 1;
                    }
                    setSessionAdapter(xiiSpinnerArray, selectededSessionPos, XII_SESSION_SPINNER);
                    if (xiiSpinnerArray.length > 2) {
                        sessionSpinner.setVisibility(View.VISIBLE);
                        sessionTextView.setVisibility(View.VISIBLE);
                    } else {
                        sessionSpinner.setVisibility(View.GONE);
                        sessionTextView.setVisibility(View.GONE);
                    }
                }
            } else {
                if (isDefaultSessionSet) {
                    isDefaultSessionSet = false;
                } else {
                    selectededSessionPos = 1;
                }
                if (preNurtureSpinnerArray.length > 2) {
                    sessionSpinner.setVisibility(View.VISIBLE);
                    sessionTextView.setVisibility(View.VISIBLE);
                } else {
                    sessionSpinner.setVisibility(View.GONE);
                    sessionTextView.setVisibility(View.GONE);
                }
                setSessionAdapter(preNurtureSpinnerArray, selectededSessionPos, PRE_NURTURE_SESSION_SPINNER);
            }

            // After the first callback, every education change resets the picker text to the
            // placeholder and clears both flags before the summary is rebuilt below.
            if (isFirstTimeFlag) {
                isPreparingSelected = false;
                isPreparingMultiSelected = false;
                preparingForSpinner.setText(getString(R.string.prepare_for));
            }
            getFragmentViewHolder();

            // For any position above 0, whichever side of the PRMO comparison it falls, the same
            // steps follow. On the first callback exams are re-marked from the saved domain by
            // substring, restoring choices cleared above; on later callbacks the placeholder is
            // shown.
            if (position > 0) {
                if (PRMO_SHOW_UPPER_LIMIT != position && PRMO_SHOW_BELOW_UPPER_LIMIT < position) {
                    selectededPreparingPos = 0;
                    if (!isFirstTimeFlag) {
                        if (examList == null) {
                            selectededPreparingPos = 0;
                            preparingForSpinner.setText(getString(R.string.prepare_for));
                        } else {
                            if (examList.getExam() != null) {
                                for (int i = 0; i < examList.getExam().size(); i++) {
                                    Exam exam = examList.getExam().get(i);
                                    if (exam != null && domainJSONObj.optString("value").contains(exam.getKey())) {
                                        exam.setSelected(true);
                                    }
                                }
                            }
                            if (examList.getRelevantExam() != null) {
                                for (int i = 0; i < examList.getRelevantExam().size(); i++) {
                                    Exam exam = examList.getRelevantExam().get(i);
                                    if (exam != null && domainJSONObj.optString("value").contains(exam.getKey())) {
                                        exam.setSelected(true);
                                    }
                                }
                            }
                        }
                    } else {
                        selectededPreparingPos = 0;
                        preparingForSpinner.setText(getString(R.string.prepare_for));
                    }
                } else {
                    selectededPreparingPos = 0;
                    if (!isFirstTimeFlag) {
                        if (examList == null) {
                            selectededPreparingPos = 0;
                            preparingForSpinner.setText(getString(R.string.prepare_for));
                        } else {
                            if (examList.getExam() != null) {
                                for (int i = 0; i < examList.getExam().size(); i++) {
                                    Exam exam = examList.getExam().get(i);
                                    if (exam != null && domainJSONObj.optString("value").contains(exam.getKey())) {
                                        exam.setSelected(true);
                                    }
                                }
                            }
                            if (examList.getRelevantExam() != null) {
                                for (int i = 0; i < examList.getRelevantExam().size(); i++) {
                                    Exam exam = examList.getRelevantExam().get(i);
                                    if (exam != null && domainJSONObj.optString("value").contains(exam.getKey())) {
                                        exam.setSelected(true);
                                    }
                                }
                            }
                        }
                    } else {
                        selectededPreparingPos = 0;
                        preparingForSpinner.setText(getString(R.string.prepare_for));
                    }
                }
            }
            // From here on, every education change counts as a user change and drops the saved
            // exam choices.
            isFirstTimeFlag = true;
            // Rebuilds the summary and "domain" from the marks just set. Example: nothing marked
            // gives the placeholder text, both flags false and "domain" "".
            if (examList != null) {
                try {
                    final StringBuilder strPrefixNames = new StringBuilder();
                    final StringBuilder strPrefixKeys = new StringBuilder();
                    boolean isAnySelected = false;
                    if (examList.getExam() != null) {
                        for (int i = 0; i < examList.getExam().size(); i++) {
                            if (examList.getExam().get(i).isSelected()) {
                                if (isAnySelected) {
                                    strPrefixNames.append(",");
                                    strPrefixKeys.append(",");
                                }
                                strPrefixNames.append(examList.getExam().get(i).getValue());
                                strPrefixKeys.append(examList.getExam().get(i).getKey());
                                isAnySelected = true;
                            }
                        }
                    }
                    if (examList.getRelevantExam() != null) {
                        for (int i = 0; i < examList.getRelevantExam().size(); i++) {
                            if (examList.getRelevantExam().get(i).isSelected()) {
                                if (isAnySelected) {
                                    strPrefixNames.append(",");
                                    strPrefixKeys.append(",");
                                }
                                strPrefixNames.append(examList.getRelevantExam().get(i).getValue());
                                strPrefixKeys.append(examList.getRelevantExam().get(i).getKey());
                                isAnySelected = true;
                            }
                        }
                    }
                    if (strPrefixNames.toString().isEmpty()) {
                        isPreparingMultiSelected = false;
                        isPreparingSelected = false;
                        preparingForSpinner.setText(getString(R.string.prepare_for));
                    } else {
                        isPreparingMultiSelected = true;
                        preparingForSpinner.setText(strPrefixNames);
                    }
                    profileUpdateObjForBE.put("domain", strPrefixKeys.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (((Integer) parent.getTag()).intValue() == EDU_BAORD_SPINNER) {
            // The board is sent as its display text. The medium below is lowercased first, for
            // example "Hindi" becomes "hindi".
            selectedEduBoardPos = position;
            try {
                profileUpdateObjForBE.put("edu_board", eduBoardSpinnerArray[position].toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (((Integer) parent.getTag()).intValue() == EDU_MEDIUM_SPINNER) {
            selectedEduMediumPos = position;
            try {
                profileUpdateObjForBE.put("edu_medium", eduMediumSpinnerArray[position].toString().toLowerCase());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Sends the key of the exam at this position from the main exams followed by the
            // relevant exams. Only positions below the main-exam count are written.
            if (((Integer) parent.getTag()).intValue() == DOMAIN_SPINNER) {
                try {
                    if (position > 0) {
                        isPreparingSelected = true;
                    } else {
                        isPreparingSelected = false;
                    }
                    if (examList != null) {
                        ArrayList<Exam> mExamList = new ArrayList<>();
                        if (examList.getExam() != null) {
                            mExamList.addAll(examList.getExam());
                        }
                        if (examList.getRelevantExam() != null) {
                            mExamList.addAll(examList.getRelevantExam());
                        }
                        if (position < examList.getExam().size()) {
                            profileUpdateObjForBE.put("domain", mExamList.get(position).getKey());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (((Integer) parent.getTag()).intValue() == PRE_NURTURE_SESSION_SPINNER) {
                // Each session tag reads from its own array, so the tag set by setSessionAdapter
                // must match the adapter's array or the wrong value is sent.
                selectededSessionPos = position;
                try {
                    profileUpdateObjForBE.put("attempting_session", preNurtureSpinnerArray[position].toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (((Integer) parent.getTag()).intValue() == XI_SESSION_SPINNER) {
                selectededSessionPos = position;
                try {
                    profileUpdateObjForBE.put("attempting_session", xiSpinnerArray[position].toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (((Integer) parent.getTag()).intValue() == XII_SESSION_SPINNER) {
                selectededSessionPos = position;
                try {
                    profileUpdateObjForBE.put("attempting_session", xiiSpinnerArray[position].toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (((Integer) parent.getTag()).intValue() == EX_ALLEN_SPINNER) {
                selectededExALlenPos = position;
                try {
                    // The ex-student value is lowercased before sending. Index 1 then shows the
                    // application number and joining year rows, as in makeEducationInfoLayout.
                    profileUpdateObjForBE.put("ex_allen_student", exAllenSpinnerArray[position].toString().toLowerCase());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (selectededExALlenPos == 1) {
                    joiningTextView.setVisibility(View.VISIBLE);
                    joiningYearValueSpinnerView.setVisibility(View.VISIBLE);
                    applicationTextView.setVisibility(View.VISIBLE);
                    applicationValueView.setVisibility(View.VISIBLE);
                } else {
                    applicationTextView.setVisibility(View.GONE);
                    applicationValueView.setVisibility(View.GONE);
                    joiningTextView.setVisibility(View.GONE);
                    joiningYearValueSpinnerView.setVisibility(View.GONE);
                }
            } else if (((Integer) parent.getTag()).intValue() == ALLEN_JOINING_YEAR_SPINNER) {
                selectedJoiningYearPos = position;
                try {
                    profileUpdateObjForBE.put("ex_allen_student_joining_year", joiningYearSpinnerArray[position].toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (((Integer) parent.getTag()).intValue() == SCHOLAR_SPINNER) {
                // The scholar value is lowercased, and index 1 shows the qualification year and
                // roll number rows.
                selectededScholarPos = position;
                try {
                    profileUpdateObjForBE.put("ntse_scholar", scholarSpinnerArray[position].toString().toLowerCase());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (selectededScholarPos == 1) {
                    ntseQualifactionYearTextView.setVisibility(View.VISIBLE);
                    yearQualifiactionValueView.setVisibility(View.VISIBLE);
                    ntseRollTextView.setVisibility(View.VISIBLE);
                    ntseRollValueView.setVisibility(View.VISIBLE);
                } else {
                    ntseQualifactionYearTextView.setVisibility(View.GONE);
                    yearQualifiactionValueView.setVisibility(View.GONE);
                    ntseRollTextView.setVisibility(View.GONE);
                    ntseRollValueView.setVisibility(View.GONE);
                }
            } else if (((Integer) parent.getTag()).intValue() == FATHER_OCC_SPINNER) {
                selectededfatherOccPos = position;
                try {
                    profileUpdateObjForBE.put("father_occupation", fatherOccSpinnerArray[position].toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (((Integer) parent.getTag()).intValue() == MOTHER_OCC_SPINNER) {
                selectededMotherOccPos = position;
                try {
                    profileUpdateObjForBE.put("mother_accupation", motherOccSpinnerArray[position].toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (((Integer) parent.getTag()).intValue() == GENDER_SPINNER) {
                selectededgenderPos = position;
                try {
                    // Gender is sent as the value of the first key that the chosen entry's
                    // iterator yields, read from the stored reply's gender values. A missing path
                    // is caught through the NullPointerException branch.
                    JSONArray jsonArray = mResponseObject.optJSONObject("info").optJSONObject("Personal Information")
                            .optJSONObject("gender").optJSONArray("values");
                    profileUpdateObjForBE.put("gender", jsonArray.getJSONObject(position).getString
                            (jsonArray.getJSONObject(position).keys().next()));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (((Integer) parent.getTag()).intValue() == CATEGORY_SPINNER) {
                selectededCategoryPos = position;
                try {
                    profileUpdateObjForBE.put("category", categorySpinnerArray[position].toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (((Integer) parent.getTag()).intValue() == BLOOD_GROUP) {
                selectededbloodGrpPos = position;
                try {
                    // Sends the key for the chosen position from bloodGrpKeysSpinnerArray, not the
                    // display text.
                    profileUpdateObjForBE.put("blood_group", bloodGrpKeysSpinnerArray[position].toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Must be called before the update reply arrives; setData reads the flag then.
     */
    public void setFromDashboardUpgrade(boolean isFromDashboardUpgrade) {
        this.isFromDashboardUpgrade = isFromDashboardUpgrade;
    }

    /**
     * Runs in two phases. First the exam-appearing fields are checked and their unstored values
     * collected; then, if those passed and the stored reply has "pincode_data", a fixed chain of
     * checks runs and the first failure shows a toast, opens its section and marks the field.
     * Without "pincode_data" the chain is skipped and no update is sent.
     */
    private void validateFields() {
        if (mContext == null) {
            return;
        }
        final StudenProfileFragmentViewHolder fragmentViewHolder = getFragmentViewHolder();

        StringBuilder dataToBeSent = new StringBuilder();
        boolean validBool = true;
        String commaToBeAdded = "";
        try {
            for (int i = 0; i < examAppearingList.size(); i++) {
                // Only laid-out rows have a view. The fields of a row that is not laid out (its
                // section never opened) are read as the adapter shows them: stored values as they
                // are, the rest empty.
                RecyclerView.ViewHolder rowHolder = fragmentViewHolder.rvExamAppearing.findViewHolderForAdapterPosition(i);
                // A row that is not laid out has no view holder, so its fields fall back to the
                // stored values.
                View view = rowHolder != null ? rowHolder.itemView : null;
                ArrayList<Fields> fieldList = examAppearingList.get(i).getFields();

                // The break below leaves only this package's field loop. Later packages are still
                // checked and may show their own toasts.
                for (int j = 0; j < fieldList.size(); j++) {
                    // the adapter gives each captured field's EditText its index as id
                    EditText etText = view != null ? (EditText) view.findViewById(j) : null;
                    String name = etText != null ? etText.getText().toString()
                            : fieldList.get(j).isIs_stored() && fieldList.get(j).getValue() != null ? fieldList.get(j).getValue() : "";
                    // A required field that is empty fails. A non-empty value must also match the
                    // field's pattern through CommonUtils.isValidData.
                    if (fieldList.get(j).isCapture_mandatory() && (name.isEmpty())) {
                        validBool = false;
                        Toast.makeText(mContext, fieldList.get(j).getCapture_details_text(), Toast.LENGTH_LONG).show();
                        if (etText != null) etText.requestFocus();
                        else openLayouts(fragmentViewHolder, fragmentViewHolder.examAppearingForValueLL);
                        break;
                    } else if (!name.isEmpty() && !CommonUtils.isValidData(fieldList.get(j).getPattern(), name)) {
                        validBool = false;
                        Toast.makeText(mContext, fieldList.get(j).getAlert_msg(), Toast.LENGTH_LONG).show();
                        if (etText != null) etText.requestFocus();
                        else openLayouts(fragmentViewHolder, fragmentViewHolder.examAppearingForValueLL);
                        break;
                    }
                    // Only fields not yet stored are sent, each as "package:variable:value" joined
                    // by commas. Example: two new fields of package 12 give
                    // "12:roll:5678,12:centre:X".
                    if (!fieldList.get(j).isIs_stored()) {

                        dataToBeSent.append(commaToBeAdded + examAppearingList.get(i).getPackage_id() + ":" + fieldList.get(j).getVariable_name() + ":" + name);
                        commaToBeAdded = ",";
                    }


                }

            }
            Log.e("ExamData", String.valueOf(dataToBeSent));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Builds a map from country to "min,max" pincode length. Example:
        // {"country":"C","min":"6","max":"6"} maps C to "6,6".
        if (validBool && mResponseObject.has("pincode_data")) {
            HashMap<String, String> keyLength = new HashMap<>();
            JSONArray jsonArray = mResponseObject.optJSONArray("pincode_data");

            for (int i = 0; i < jsonArray.length(); i++) {
                keyLength.put(jsonArray.optJSONObject(i).optString("country"), jsonArray.optJSONObject(i).optString("min") + "," + jsonArray.optJSONObject(i).optString("max"));
            }

            // Checks run in this order: education section, personal section, communication
            // section. Only the first failure is reported, and the user must save again to see the
            // next one.
            if (selectedEduBoardPos == 0 && mContext != null) {
                // When the section is closed, performClick also opens the spinner's drop-down so
                // the user can choose at once.
                if (fragmentViewHolder.educationValuesLL.getVisibility() == View.GONE) {
                    if (eduBaordJSONSPiner != null) {
                        eduBaordJSONSPiner.performClick();
                    }
                }
                openLayouts(fragmentViewHolder, fragmentViewHolder.educationValuesLL);
                Toast.makeText(mContext, "Please select your education board", Toast.LENGTH_LONG).show();
                setSpinnerError(eduBaordJSONSPiner, "Please select your education board");
            } else if (selectedEduMediumPos == 0 && mContext != null) {
                if (fragmentViewHolder.educationValuesLL.getVisibility() == View.GONE) {
                    if (eduMediumJSONSPiner != null) {
                        eduMediumJSONSPiner.performClick();
                    }
                }
                Toast.makeText(mContext, "Please select your education medium", Toast.LENGTH_LONG).show();
                openLayouts(fragmentViewHolder, fragmentViewHolder.educationValuesLL);
                setSpinnerError(eduMediumJSONSPiner, "Please select your education medium");
            } else if (selectededEducationPos == 0 && mContext != null) {
                if (fragmentViewHolder.educationValuesLL.getVisibility() == View.GONE) {
                    if (educationSpinner != null) {
                        educationSpinner.performClick();
                    }
                }
                Toast.makeText(mContext, "Please select your education", Toast.LENGTH_LONG).show();
                openLayouts(fragmentViewHolder, fragmentViewHolder.educationValuesLL);
                setSpinnerError(educationSpinner, "Please select your education");
            } else if (!isPreparingSelected && !isPreparingMultiSelected
                    && mContext != null) {
                if (fragmentViewHolder.educationValuesLL.getVisibility() == View.GONE) {
                    if (preparingForSpinner != null) {
                        preparingForSpinner.performClick();
                    }
                }
                Toast.makeText(mContext, "Select what you are preparing for?", Toast.LENGTH_LONG)
                        .show();
                openLayouts(fragmentViewHolder, fragmentViewHolder.educationValuesLL);
                preparingForSpinner.setError("Select what you are preparing for?");
            } else if (selectededExALlenPos == 0 && mContext != null) {
                Toast.makeText(mContext, "Please select Ex-Brightpath detail.", Toast.LENGTH_LONG).show();
                openLayouts(fragmentViewHolder, fragmentViewHolder.educationValuesLL);
                setSpinnerError(exAllenSpinner, "Please select Ex-Brightpath detail.");
            } else if (TextUtils.isEmpty(applicationValueView.getText().toString()) && selectededExALlenPos == 1 && applicationValueView.getVisibility() == View.VISIBLE && mContext != null) {
                Toast.makeText(mContext, "Please fill your application number", Toast.LENGTH_LONG).show();
                applicationValueView.setError("Please fill your application number");
                openLayouts(fragmentViewHolder, fragmentViewHolder.educationValuesLL);
            } else if (!CommonUtils.isValidNumeric(applicationValueView.getText().toString()) && selectededExALlenPos == 1 && applicationValueView.getVisibility() == View.VISIBLE && mContext != null) {
                Toast.makeText(mContext, "Please fill valid numeric Application Form No.", Toast.LENGTH_LONG).show();
                applicationValueView.setError("Please fill valid numeric Application Form No.");
                applicationValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.educationValuesLL);
            } else if (selectedJoiningYearPos == 0 && joiningYearValueSpinnerView.getVisibility() == View.VISIBLE && selectededExALlenPos == 1 && mContext != null) {
                if (fragmentViewHolder.educationValuesLL.getVisibility() == View.GONE) {
                    if (joiningYearValueSpinnerView != null) {
                        joiningYearValueSpinnerView.performClick();
                    }
                }
                Toast.makeText(mContext, "Please fill your joining year", Toast.LENGTH_LONG).show();
                openLayouts(fragmentViewHolder, fragmentViewHolder.educationValuesLL);
                setSpinnerError(joiningYearValueSpinnerView, "Please fill your joining year");
            } else if (selectededScholarPos == 0 && mContext != null) {
                Toast.makeText(mContext, "Please select are you NTSE scholar", Toast.LENGTH_LONG)
                        .show();
                openLayouts(fragmentViewHolder, fragmentViewHolder.educationValuesLL);
                ntseRollValueView.setError("Please select are you NTSE scholar");
                ntseRollValueView.requestFocus();
            } else if (TextUtils.isEmpty(yearQualifiactionValueView.getText().toString())
                    && yearQualifiactionValueView.getVisibility() == View.VISIBLE
                    && selectededScholarPos == 1 && mContext != null) {
                Toast.makeText(mContext, "Please fill your year of qualification", Toast.LENGTH_LONG)
                        .show();
                yearQualifiactionValueView.setError("Please fill your year of qualification");
                yearQualifiactionValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.educationValuesLL);
            } else if ((!CommonUtils.isValidNumeric(yearQualifiactionValueView.getText().toString())
                    || String.valueOf(yearQualifiactionValueView.getText()).length() != 4)
                    && yearQualifiactionValueView.getVisibility() == View.VISIBLE
                    && selectededScholarPos == 1 && mContext != null) {
                Toast.makeText(mContext, "Please fill a valid qualification year", Toast.LENGTH_LONG)
                        .show();
                yearQualifiactionValueView.setError("Please fill a valid qualification year");
                yearQualifiactionValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.educationValuesLL);
            } else if (TextUtils.isEmpty(ntseRollValueView.getText().toString())
                    && ntseRollValueView.getVisibility() == View.VISIBLE
                    && selectededScholarPos == 1 && mContext != null) {
                Toast.makeText(mContext, "Please fill your NTSE Roll No.", Toast.LENGTH_LONG).show();
                ntseRollValueView.setError("Please fill your NTSE Roll No.");
                ntseRollValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.educationValuesLL);
            } else if (TextUtils.isEmpty(firstNameValueView.getText().toString()) && mContext != null) {
                Toast.makeText(mContext, "Please fill your first name", Toast.LENGTH_LONG).show();
                firstNameValueView.setError("Please fill your first name");
                firstNameValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.personalValuesLL);
            } else if (firstNameValueView.getText().length() < 2 && mContext != null) {
                Toast.makeText(mContext, "Single character is not allowed", Toast.LENGTH_LONG).show();
                firstNameValueView.setError("Single character is not allowed");
                firstNameValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.personalValuesLL);
            } else if (!CommonUtils.isValidName(String.valueOf(firstNameValueView.getText())) && mContext != null) {
                Toast.makeText(mContext, "First name must have only alphabets, space, dot", Toast.LENGTH_LONG).show();
                firstNameValueView.setError("First name must have only alphabets, space, dot");
                firstNameValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.personalValuesLL);
            } else if (TextUtils.isEmpty(lastNameValueView.getText().toString()) && mContext != null) {
                Toast.makeText(mContext, "Please enter last name", Toast.LENGTH_LONG).show();
                lastNameValueView.setError("Please enter last name");
                lastNameValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.personalValuesLL);
            } else if (lastNameValueView.getText().length() < 2 && mContext != null) {
                Toast.makeText(mContext, "Single character is not allowed", Toast.LENGTH_LONG).show();
                lastNameValueView.setError("Single character is not allowed");
                lastNameValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.personalValuesLL);
            } else if (!CommonUtils.isValidName(String.valueOf(lastNameValueView.getText())) && mContext != null) {
                Toast.makeText(mContext, "Last name must have only alphabets, space, dot", Toast.LENGTH_LONG).show();
                lastNameValueView.setError("Last name must have only alphabets, space, dot");
                lastNameValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.personalValuesLL);
            } else if (TextUtils.isEmpty(fatherNameValueView.getText().toString()) && mContext != null) {
                Toast.makeText(mContext, "Please enter father's name", Toast.LENGTH_LONG).show();
                fatherNameValueView.setError("Please enter father's name");
                fatherNameValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.personalValuesLL);
            } else if (fatherNameValueView.getText().length() < 2 && mContext != null) {
                Toast.makeText(mContext, "Single character is not allowed", Toast.LENGTH_LONG).show();
                fatherNameValueView.setError("Single character is not allowed");
                fatherNameValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.personalValuesLL);
            } else if ((!CommonUtils
                    .isValidName(fatherNameValueView.getText().toString())) && mContext != null) {
                Toast.makeText(mContext, "Father's name must have only alphabets, space, dot", Toast.LENGTH_LONG)
                        .show();
                fatherNameValueView.setError("Father's name must have only alphabets, space, dot");
                fatherNameValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.personalValuesLL);
            } else if (TextUtils.isEmpty(motherNameValueView.getText().toString()) && mContext != null) {
                Toast.makeText(mContext, "Please enter mother's name", Toast.LENGTH_LONG).show();
                motherNameValueView.setError("Please enter mother's name");
                motherNameValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.personalValuesLL);
            } else if (motherNameValueView.getText().length() < 2 && mContext != null) {
                Toast.makeText(mContext, "Single character is not allowed", Toast.LENGTH_LONG).show();
                motherNameValueView.setError("Single character is not allowed");
                motherNameValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.personalValuesLL);
            } else if ((!CommonUtils
                    .isValidName(motherNameValueView.getText().toString())) && mContext != null) {
                Toast.makeText(mContext, "Mother's name must have only alphabets, space, dot", Toast.LENGTH_LONG)
                        .show();
                motherNameValueView.setError("Mother's name must have only alphabets, space, dot");
                motherNameValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.personalValuesLL);
            } else if (selectededfatherOccPos == 0 && mContext != null) {
                if (fragmentViewHolder.personalValuesLL.getVisibility() == View.GONE) {
                    if (fatherOccSpinner != null) {
                        fatherOccSpinner.performClick();
                    }
                }
                Toast.makeText(mContext, "Please select your Father's occupation", Toast.LENGTH_LONG)
                        .show();
                openLayouts(fragmentViewHolder, fragmentViewHolder.personalValuesLL);
                setSpinnerError(fatherOccSpinner, "Please select your Father's occupation");
            } else if (selectededMotherOccPos == 0 && mContext != null) {
                if (fragmentViewHolder.personalValuesLL.getVisibility() == View.GONE) {
                    if (motherOccSpinner != null) {
                        motherOccSpinner.performClick();
                    }
                }
                Toast.makeText(mContext, "Please select your mother's occupation", Toast.LENGTH_LONG)
                        .show();
                openLayouts(fragmentViewHolder, fragmentViewHolder.personalValuesLL);
                setSpinnerError(motherOccSpinner, "Please select your mother's occupation");
            } else if (selectededgenderPos == 0 && mContext != null) {
                if (fragmentViewHolder.personalValuesLL.getVisibility() == View.GONE) {
                    if (genderSpinner != null) {
                        genderSpinner.performClick();
                    }
                }
                Toast.makeText(mContext, "Please select your gender", Toast.LENGTH_LONG).show();
                openLayouts(fragmentViewHolder, fragmentViewHolder.personalValuesLL);
                setSpinnerError(genderSpinner, "Please select your gender");
            } else if (selectededCategoryPos == 0 && mContext != null) {
                if (fragmentViewHolder.personalValuesLL.getVisibility() == View.GONE) {
                    if (categorySpinner != null) {
                        categorySpinner.performClick();
                    }
                }
                Toast.makeText(mContext, "Please select your category", Toast.LENGTH_LONG).show();
                openLayouts(fragmentViewHolder, fragmentViewHolder.personalValuesLL);
                setSpinnerError(categorySpinner, "Please select your category");
            } else if (TextUtils.isEmpty(dobValueTextView.getText().toString()) && mContext != null) {
                Toast.makeText(mContext, "Please select your date of birth", Toast.LENGTH_LONG)
                        .show();
                openLayouts(fragmentViewHolder, fragmentViewHolder.personalValuesLL);
                dobValueTextView.setError("Please select your date of birth");
                dobValueTextView.requestFocus();
            } else if (addharcardValueView.getText().toString().length() > 0 && addharcardValueView.getText().toString().length() < 12 && mContext != null) {
                Toast.makeText(mContext, "Please fill valid 12-digit Aadhar No.", Toast.LENGTH_LONG)
                        .show();
                openLayouts(fragmentViewHolder, fragmentViewHolder.personalValuesLL);
                addharcardValueView.setError("Please fill valid 12-digit Aadhar No.");
                addharcardValueView.requestFocus();
            } else if (mobileNumber2EdtText.getText().toString().length() > 0 && mobileNumber2EdtText.getText().toString().length() < 10 && mContext != null) {
                Toast.makeText(mContext, "Please fill valid 10-digit Alternate Mobile No.", Toast.LENGTH_LONG)
                        .show();
                mobileNumber2EdtText.setError("Please fill valid 10-digit Alternate Mobile No.");
                mobileNumber2EdtText.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.basicInfoBottomValueLL);
            } else if (TextUtils.isEmpty(address1ValueView.getText().toString()) && mContext != null) {
                Toast.makeText(mContext, "Please fill address line 1", Toast.LENGTH_LONG).show();
                address1ValueView.setError("Please fill address line 1");
                address1ValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.basicInfoBottomValueLL);
            } else if (!CommonUtils
                    .isValidAddress(address1ValueView.getText().toString()) && mContext != null) {
                Toast.makeText(mContext, "Some special symbols not allowed in address", Toast.LENGTH_LONG)
                        .show();
                address1ValueView.setError("Some special symbols not allowed in address");
                address1ValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.basicInfoBottomValueLL);
            } else if (TextUtils.isEmpty(address2ValueView.getText().toString()) && mContext != null) {
                Toast.makeText(mContext, "Please fill address line 2", Toast.LENGTH_LONG).show();
                address2ValueView.setError("Please fill address line 2");
                address2ValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.basicInfoBottomValueLL);
            } else if (!CommonUtils
                    .isValidAddress(address2ValueView.getText().toString()) && mContext != null) {
                Toast.makeText(mContext, "Some special symbols not allowed in address", Toast.LENGTH_LONG)
                        .show();
                address2ValueView.setError("Some special symbols not allowed in address");
                address2ValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.basicInfoBottomValueLL);
            } else if (TextUtils.isEmpty(cityValueView.getText().toString()) && mContext != null) {
                Toast.makeText(mContext, "Please fill your City", Toast.LENGTH_LONG).show();
                cityValueView.setError("Please fill your City");
                openLayouts(fragmentViewHolder, fragmentViewHolder.basicInfoBottomValueLL);
            } else if (!CommonUtils
                    .isValidCity(cityValueView.getText().toString()) && mContext != null) {
                Toast.makeText(mContext, "City must have only alphabets,space,hyphen", Toast.LENGTH_LONG)
                        .show();
                cityValueView.setError("City must have only alphabets,space,hyphen");
                cityValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.basicInfoBottomValueLL);
            } else if (TextUtils.isEmpty(distrcitValueView.getText().toString()) && distrcitValueView.getVisibility() == View.VISIBLE && mContext != null) {
                Toast.makeText(mContext, "Please fill your District", Toast.LENGTH_LONG).show();
                distrcitValueView.setError("Please fill your District");
                distrcitValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.basicInfoBottomValueLL);
            } else if (!CommonUtils
                    .isValidCity(distrcitValueView.getText().toString()) && distrcitValueView.getVisibility() == View.VISIBLE && mContext != null) {
                Toast.makeText(mContext, "District must have only alphabets,space", Toast.LENGTH_LONG)
                        .show();
                distrcitValueView.setError("District must have only alphabets,space");
                distrcitValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.basicInfoBottomValueLL);
            } else if (TextUtils.isEmpty(pinocdeValueView.getText().toString()) && mContext != null) {
                Toast.makeText(mContext, "Please fill your pin code", Toast.LENGTH_LONG).show();
                pinocdeValueView.setError("Please fill your pin code");
                pinocdeValueView.requestFocus();
                openLayouts(fragmentViewHolder, fragmentViewHolder.basicInfoBottomValueLL);
            } else if (selectedCountryPos == 0 && mContext != null) {
                Toast.makeText(mContext, "Please select your country", Toast.LENGTH_LONG).show();
                openLayouts(fragmentViewHolder, fragmentViewHolder.basicInfoBottomValueLL);
            } else if (keyLength.containsKey(countrySpinnerArray[selectedCountryPos]) && !isPincodeLengthInRange(keyLength.get(countrySpinnerArray[selectedCountryPos]), pinocdeValueView.getText().length()) && mContext != null) {
                String values = keyLength.get(countrySpinnerArray[selectedCountryPos]);
                if (keyLength.get(countrySpinnerArray[selectedCountryPos]).split(",")[0].equals(keyLength.get(countrySpinnerArray[selectedCountryPos]).split(",")[1])) {
                    String value = values.split(",")[0];
                    Toast.makeText(mContext, "Please fill valid " + value + " -digit Pincode", Toast.LENGTH_LONG)
                            .show();
                    openLayouts(fragmentViewHolder, fragmentViewHolder.basicInfoBottomValueLL);
                    pinocdeValueView.setError("Please fill valid " + value + " -digit Pincode");
                } else {
                    String lastValue = values.split(",")[0];
                    String highestValue = values.split(",")[1];
                    Toast.makeText(mContext, "Please fill valid in between (" + lastValue + " - " + highestValue + ") digit Pincode", Toast.LENGTH_LONG)
                            .show();
                    openLayouts(fragmentViewHolder, fragmentViewHolder.basicInfoBottomValueLL);
                    pinocdeValueView.setError("Please fill valid in between (" + lastValue + " - " + highestValue + ") digit Pincode");
                }
            } else if (spnState.getVisibility() == View.VISIBLE && selectedCountryPos > 0 && selectedStatePos == 0 && mContext != null) {
                if (fragmentViewHolder.basicInfoBottomValueLL.getVisibility() == View.GONE) {
                    if (spnState != null) {
                        spnState.performClick();
                    }
                }
                Toast.makeText(mContext, "Please select the state", Toast.LENGTH_LONG).show();
                openLayouts(fragmentViewHolder, fragmentViewHolder.basicInfoBottomValueLL);
                setSpinnerError(spnState, "Please select the state");

            } else if (mContext != null) {
                makeUpdateProfileAPI(String.valueOf(dataToBeSent));
            }
        }
    }

    /**
     * Shows exactly the given container and hides the other four. The header arrows are not
     * changed here.
     */
    private void openLayouts(StudenProfileFragmentViewHolder fragmentViewHolder, LinearLayout linearLayout) {
        if (linearLayout.equals(fragmentViewHolder.examAppearingForValueLL)) {
            fragmentViewHolder.examAppearingForValueLL.setVisibility(View.VISIBLE);
        } else {
            fragmentViewHolder.examAppearingForValueLL.setVisibility(View.GONE);
        }
        if (linearLayout.equals(fragmentViewHolder.basicInfoValueLL)) {
            fragmentViewHolder.basicInfoValueLL.setVisibility(View.VISIBLE);
        } else {
            fragmentViewHolder.basicInfoValueLL.setVisibility(View.GONE);
        }
        if (linearLayout.equals(fragmentViewHolder.educationValuesLL)) {
            fragmentViewHolder.educationValuesLL.setVisibility(View.VISIBLE);
        } else {
            fragmentViewHolder.educationValuesLL.setVisibility(View.GONE);
        }
        if (linearLayout.equals(fragmentViewHolder.personalValuesLL)) {
            fragmentViewHolder.personalValuesLL.setVisibility(View.VISIBLE);
        } else {
            fragmentViewHolder.personalValuesLL.setVisibility(View.GONE);
        }
        if (linearLayout.equals(fragmentViewHolder.basicInfoBottomValueLL)) {
            fragmentViewHolder.basicInfoBottomValueLL.setVisibility(View.VISIBLE);
        } else {
            fragmentViewHolder.basicInfoBottomValueLL.setVisibility(View.GONE);
        }
    }

    /**
     * True when the length lies within the "min,max" range, both ends included.
     */
    private boolean isPincodeLengthInRange(String range, int length) {
        try {
            String[] parts = range.split(",");
            return length >= Integer.parseInt(parts[0].trim()) && length <= Integer.parseInt(parts[1].trim());
        } catch (Exception e) {
            return range.contains("" + length);
        }
    }

    /**
     * Marks a spinner by changing the text of its selected row: an error icon, red colour and the
     * message. The selection itself is unchanged, so the position check still fails until the user
     * picks another entry.
     */
    private void setSpinnerError(Spinner spinner, String errorMessage) {
        try {
            View selectedView = spinner.getSelectedView();
            if (selectedView instanceof TextView) {
                spinner.requestFocus();
                TextView selectedTextView = (TextView) selectedView;
                selectedTextView.setError("error");
                selectedTextView.setTextColor(Color.RED);
                selectedTextView.setText(errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds every text field to the payload already holding the spinner choices, then posts it.
     * Unlike the fetch, this request sets no retry policy, so Volley's default applies. The reply
     * goes to onResponse and is recognised by "update_error".
     */
    private void makeUpdateProfileAPI(String fieldDetail) {
        if (mContext == null) {
            return;
        }
        try {

            profileUpdateObjForBE.put("exam_appearing_detail", fieldDetail);
            // The user id is the text shown in the basic section, taken from the fetch.
            profileUpdateObjForBE.put("user_id", userNameValueView.getText());


            profileUpdateObjForBE.put("email", emailValueView.getText().toString());
            profileUpdateObjForBE.put("ntse_qualification_year", yearQualifiactionValueView.getText().toString());
            profileUpdateObjForBE.put("ntse_roll_number", ntseRollValueView.getText().toString());
            profileUpdateObjForBE.put("real_fname", firstNameValueView.getText().toString());
            profileUpdateObjForBE.put("real_lname", lastNameValueView.getText().toString());
            profileUpdateObjForBE.put("father_fname", fatherNameValueView.getText().toString());
            profileUpdateObjForBE.put("mother_name", motherNameValueView.getText().toString());
            profileUpdateObjForBE.put("ex_allen_student_app_number", applicationValueView.getText().toString());

            profileUpdateObjForBE.put("mobile_number", mobileNumberValueView.getText().toString());
            profileUpdateObjForBE.put("pincode", pinocdeValueView.getText().toString());
            profileUpdateObjForBE.put("mobile_number2", mobileNumber2EdtText.getText().toString());
            // The STD code and number are joined with a hyphen only when both are filled. Example:
            // "0141" and "2345678" give "0141-2345678", while an empty STD code sends just the
            // number.
            if (stdCodeEdtText.getText().toString().length() > 0 && phonenumber1EdtText.getText().toString().length() > 0) {
                profileUpdateObjForBE.put("phone_number", stdCodeEdtText.getText().toString() + "-" + phonenumber1EdtText.getText().toString());
            } else {
                profileUpdateObjForBE.put("phone_number", "" + phonenumber1EdtText.getText().toString());
            }
            if (stdCodeEdtText2.getText().toString().length() > 0 && phonenumberEdtText2.getText().toString().length() > 0) {
                profileUpdateObjForBE.put("phone_number2", stdCodeEdtText2.getText().toString() + "-" + phonenumberEdtText2.getText().toString());
            } else {
                profileUpdateObjForBE.put("phone_number2", "" + phonenumberEdtText2.getText().toString());
            }
            profileUpdateObjForBE.put("address", address1ValueView.getText().toString());
            profileUpdateObjForBE.put("address_second", address2ValueView.getText().toString());
            profileUpdateObjForBE.put("city", cityValueView.getText().toString());
            profileUpdateObjForBE.put("district", distrcitValueView.getText().toString());
            profileUpdateObjForBE.put("aadhar_no", addharcardValueView.getText().toString());
            profileUpdateObjForBE.put("birthdate", dobValueTextView.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog(mContext, "Loading...");
        // getParams builds the form from profileUpdateObjForBE at send time, so the payload must
        // be complete before the request is queued.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServiceConstants.MAKE_PROFILE_UPDATE_API, this, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = PostParameters.makeUpdateProfileParams(mContext, profileUpdateObjForBE);
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest,
                ID_UPDATE_PROFILE_DATA_API);
    }

    /**
     * Returns the display values of CommonUtils.getDynamicValueArrayList in map order. As a side
     * effect it sets xUnderGoingPos to the index of an "X Undergoing" key; lists without that key
     * leave it unchanged. Example: keys ["a", "X Undergoing", "b"] set it to 1.
     */
    private String[] getHashMapFromList(JSONObject jsonObject) {
        // Remember where "X Undergoing" sits among the keys
        List<String> keysList = new ArrayList<String>(CommonUtils.getDynamicValueArrayList(jsonObject).keySet());

        for (int index = 0; index < keysList.size(); index++) {
            if (keysList.get(index).equalsIgnoreCase("X Undergoing")) {
                xUnderGoingPos = index;
                break;
            }
        }
        String[] values = CommonUtils.getDynamicValueArrayList(jsonObject).values()
                .toArray(new String[CommonUtils.getDynamicValueArrayList(jsonObject).size()]);
        return values;
    }

    /**
     * The "values" array holds one entry per country whose "value" is a list of key and display
     * pairs. The display texts of every entry whose key equals the country, ignoring case, are
     * returned in order. No match or a missing array gives an empty array, and a repeated state
     * key keeps its first position with its last text.
     */
    private String[] getDynamicValueArrayForStates(JSONObject jsonObject, String country) {

        LinkedHashMap<String, String> valuesToKeysMap = new LinkedHashMap<>();
        JSONArray jsonArray = jsonObject.optJSONArray("values");
        if (jsonArray != null) {
            try {

                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getJSONObject(i).getString("key").equalsIgnoreCase(country)) {
                            JSONArray jsonArray1 = jsonArray.optJSONObject(i).optJSONArray("value");
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject jsonObject1 = jsonArray1.optJSONObject(j);
                                valuesToKeysMap.put(jsonObject1.optString("key"), jsonObject1.optString("value"));
                            }
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return valuesToKeysMap.values().toArray(new String[valuesToKeysMap.size()]);

    }

    /**
     * The date the picker opens on. The date-set listener overwrites it, so the next open starts
     * from the last choice.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Writes the date as year-month-day, with the month adjusted from Calendar's zero-based index,
     * no zero padding and a trailing space. Example: mMonth 0 and mDay 5 end in "-1-5 ".
     */
    private void updateDisplay() {
        dobValueTextView.setText(
                new StringBuilder()
                        // Month is 0 based so add 1
                        .append(mYear).append("-")
                        .append(mMonth + 1).append("-")
                        .append(mDay).append(" "));

    }

    /**
     * Routed through onCreateDialog with DATE_DIALOG_ID. Only the picker sets the birth date.
     */
    View.OnClickListener dobTextClickListener = new View.OnClickListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View view) {
            onCreateDialog(DATE_DIALOG_ID);
        }
    };

    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                        int monthOfYear, int dayOfMonth) {
                    // The chosen date is stored before updateDisplay runs, so the text and the
                    // next picker start always agree.
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateDisplay();
                }
            };

    /**
     * While mYear still equals the current year it moves back five. The picker is then limited to
     * dates between 40 and 5 years before now, using the picker's initial month and day. Example:
     * in year N the earliest choice is in N−40 and the latest in N−5.
     */
    @SuppressWarnings("deprecation")
    protected void onCreateDialog(int id) {
        if (id == DATE_DIALOG_ID && mContext != null) {

            if (mYear == Calendar.getInstance().get(Calendar.YEAR)) {
                mYear -= 5;
            }

            int maxAge = Calendar.getInstance().get(Calendar.YEAR) - 5;
            int minDate = Calendar.getInstance().get(Calendar.YEAR) - 40;

            DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                    mDateSetListener,
                    mYear, mMonth, mDay);

            Calendar calendar = Calendar.getInstance();
            calendar.set(minDate, datePickerDialog.getDatePicker().getMonth(), datePickerDialog.getDatePicker().getDayOfMonth(), 0, 0, 0);
            long minDateLong = calendar.getTimeInMillis();
            datePickerDialog.getDatePicker().setMinDate(minDateLong);

            Calendar maxCalender = Calendar.getInstance();
            maxCalender.set(maxAge, datePickerDialog.getDatePicker().getMonth(), datePickerDialog.getDatePicker().getDayOfMonth(), 0, 0, 0);
            long maxDate = maxCalender.getTimeInMillis();
            datePickerDialog.getDatePicker().setMaxDate(maxDate);

            datePickerDialog.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * A successful autocomplete pick is geocoded by its coordinates to fill the address fields.
     * The place must have coordinates, since latitude and longitude are read without a check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(mContext, data);
                getCityNameByCoordinates(place.getLatLng().latitude, place.getLatLng().longitude);

            } else if (resultCode == 2) {
                // autocomplete reported an error
                PlaceAutocomplete.getStatus(mContext, data);
            }
        }
    }

    /**
     * Set while a geocoded place fills the form, and cleared by the country listener after it has
     * rebuilt the state list.
     */
    private boolean fromPlaceApi;
    /**
     * Reverse-geocodes one address and fills pincode, city and district, clearing each first so
     * that no stale text stays when the field is missing. It then shows the district row when it
     * applies, selects the matching country and rebuilds the state list to select the matching
     * state. Geocoder failures and other exceptions are only logged.
     */
    private void getCityNameByCoordinates(double lat, double lon) {
        try {
            fromPlaceApi = true;
            List<Address> addresses = mGeocoder.getFromLocation(lat, lon, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);

                pinocdeValueView.setText("");
                if (address.getPostalCode() != null) {
                    pinocdeValueView.setText(address.getPostalCode());
                }
                cityValueView.setText("");
                if (address.getLocality() != null) {
                    cityValueView.setText(address.getLocality());
                }
                distrcitValueView.setText("");
                if (address.getSubAdminArea() != null) {
                    distrcitValueView.setText(address.getSubAdminArea());
                }
                // The district row is always shown for India. For other countries it shows only
                // when a sub-admin area came back, which matches validateFields checking the
                // district only while visible.
                if (address.getCountryName().equalsIgnoreCase("india")) {
                    distrcitValueView.setVisibility(View.VISIBLE);
                    districtTextView.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(address.getSubAdminArea())) {

                    distrcitValueView.setVisibility(View.VISIBLE);
                    districtTextView.setVisibility(View.VISIBLE);
                } else {
                    distrcitValueView.setVisibility(View.GONE);
                    districtTextView.setVisibility(View.GONE);
                }

                if (address.getCountryName() != null) {
                    for (int i = 0; i < countrySpinnerArray.length; i++) {
                        if (countrySpinnerArray[i].equalsIgnoreCase(address.getCountryName())) {
                            // Selecting the country can also trigger the country listener, which
                            // rebuilds the state list from the stored reply.
                            countryValueView.setSelection(i);
                            break;
                        }
                    }
                }
                if (address.getAdminArea() != null) {
                    // The state list is rebuilt for the geocoded country name. Without a break,
                    // the last case-insensitive match in the list is the one selected.
                    statesArray = getDynamicValueArrayForStates(stateJsonObj, address.getCountryName());
                    for (int i = 0; i < statesArray.length; i++) {
                        if (statesArray[i].equalsIgnoreCase(address.getAdminArea())) {
                            spnState.setSelection(i);
                        }
                    }
                    spnState.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
