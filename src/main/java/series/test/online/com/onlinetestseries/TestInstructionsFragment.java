/*
 * Loads a test's start data from the server and shows its instructions before the test begins.
 * When the view holder is created, the fragment posts a start-test request if a connection is
 * available. The JSON response is parsed into a TestData model, and its instructions are rendered
 * in a WebView, with language spinners when several languages exist. An optional countdown can
 * delay or trigger the start. Tapping the start button pushes TestMainFragment, which receives the
 * model through a static setter. mContext is set on attach and cleared on detach, and the
 * callbacks check it before touching the host.
 */
package series.test.online.com.onlinetestseries;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.model.TestData;
import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant;
import series.test.online.com.onlinetestseries.parser.TestDataParser;
import series.test.online.com.onlinetestseries.utils.AlertDialogHelper;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

/**
 * Fragment showing the instructions of a test before it is started.
 */

public class TestInstructionsFragment extends BaseMaterialFragment implements Response.Listener<String>, Response.ErrorListener,
        View.OnClickListener {

    /**
     * Tag under which the start-test request is added to the shared request queue.
     */
    private static final String ID_START_TEST__API = "start_test";
    /**
     * Stays null until a success response is parsed, so the start button does nothing before then.
     */
    TestData testDataModel;
    /**
     * Created only when the response carries a positive countdown, and cancelled in onDestroyView.
     */
    CountDownTimer timer;
    /**
     * Host activity, set on attach and cleared on detach; network and UI callbacks return early or
     * skip work while it is null.
     */
    private FragmentActivity mContext;
    private String resumeId = "";
    private String testID = "";
    private String packageID = "";
    /**
     * When non-empty, the request uses second-attempt parameters and the parser is called with
     * true.
     */
    private String quizId = "";
    private String from = "";
    /**
     * Two-digit hours, minutes and seconds; for example 1, 2 and 5 give "01:02:05".
     */
    private static final String FORMAT = "%02d:%02d:%02d";

    public TestInstructionsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read once here; the empty-string defaults remain only for optional keys
        // that are absent.
        if (getArguments() != null) {
            if (getArguments().containsKey("selected_test_name")) {
                setTitle(getArguments().getString("selected_test_name"));
            }
            // These three keys are read without a containsKey check, so a missing key stores null
            // (Bundle.getString) in place of the empty default.
            this.testID = getArguments().getString("test_id");
            this.packageID = getArguments().getString("package_id");
            this.resumeId = getArguments().getString("resume_id");
            if (getArguments().containsKey("quiz_id")) {
                this.quizId = getArguments().getString("quiz_id");
            }
            if (getArguments().containsKey("from")) {
                this.from = getArguments().getString("from");
            }
        }
    }

    @Override
    public TestInstructionsViewHolder getFragmentViewHolder() {
        return (TestInstructionsViewHolder) super.getFragmentViewHolder();
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.layout_test_instructions;
    }

    /**
     * Nothing is saved or restored; testDataModel comes only from a start-test response.
     */
    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder baseFragmentViewHolder, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder baseFragmentViewHolder, Bundle outState) {

    }

    /**
     * The connection check picks between sending the request and showing the offline panel. Click
     * listeners are attached in both cases, so Try Again can retry from the offline state.
     */
    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder baseFragmentViewHolder, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(baseFragmentViewHolder, savedInstanceState);
        if (CommonUtils.isConnectionAvailable(mContext)) {
            getFragmentViewHolder().rlErrorMsg.setVisibility(View.GONE);
            makeStartTestAPICall();
        } else {
            getFragmentViewHolder().rlErrorMsg.setVisibility(View.VISIBLE);
            getFragmentViewHolder().llParent.setVisibility(View.GONE);
            getFragmentViewHolder().tvErrorMessage.setText(getString(R.string.internet_disconnection));
        }
        getFragmentViewHolder().testStartLayout.setOnClickListener(this);
        getFragmentViewHolder().tvTryAgain.setOnClickListener(this);
    }

    @Override
    public TestInstructionsViewHolder createFragmentViewHolder(View view) {
        return new TestInstructionsViewHolder(view);
    }

    /**
     * Both onAttach overloads route to one helper, so mContext is set whichever one the platform
     * calls.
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

    /**
     * The host must be a FragmentActivity; any other context type makes this cast throw
     * ClassCastException.
     */
    private void onAttachToContext(Context context) {
        if (context != null) {
            mContext = (FragmentActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Shows a loading dialog and posts the request. This fragment is both listener and error
     * listener, so onResponse or onErrorResponse hides the dialog.
     */
    private void makeStartTestAPICall() {
        try {
            if (mContext == null) return;

            showLoadingDialog(mContext, "Loading...");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServiceConstants.START_TEST_API,
                    TestInstructionsFragment.this, TestInstructionsFragment.this) {
                // Parameters are built when Volley sends the request, from the current quizId,
                // packageID, testID and resumeId fields.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    if (!TextUtils.isEmpty(quizId)) {
                        return PostParameters.makeSecondAttemptTestParams(mContext,packageID,quizId);
                    }
                    return PostParameters.makeStartTestParams(mContext, testID, packageID, resumeId);
                }
            };

            // 90-second timeout with zero retries, so a slow server does not get the same POST
            // sent again.
            RetryPolicy policy = new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            // Caching is off, so each call, including Try Again, goes to the server.
            stringRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(stringRequest, ID_START_TEST__API);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the start button and Try Again. Parsing and the countdown can also reach the start
     * branch through performClick.
     */
    @Override
    public void onClick(View view) {
        try {
            if (mContext == null) return;
            if (view.getId() == R.id.startTestButtonLayout) {
                // A tap before the model loads, or with an empty instruction, is silently ignored.
                if (testDataModel != null) {
                    if (!TextUtils.isEmpty(testDataModel.getTestInstruction())) {
                        if (TextUtils.isEmpty(testDataModel.getTestInstruction()) || !testDataModel.getTestInstruction().equalsIgnoreCase("null")) {
                            // For a multi-language test, the start is blocked with a toast until a
                            // language is selected, either by the spinner or by
                            // setAiootDefaultLanguage.
                            if (testDataModel.getLanguages() != null && !testDataModel.getLanguages().isEmpty()) {
                                if (testDataModel.getSelectedLang() != null) {
                                    addMainTestFragment();
                                } else {
                                    Toast.makeText(mContext, "Choose your default language", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                addMainTestFragment();
                            }
                        } else {
                            Toast.makeText(mContext, "No Instructions available", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else if (view.getId() == R.id.tvTryAgain) {
                // Retry repeats the same connection check as onFragmentViewHolderCreated, then
                // either resends the request or keeps the offline panel.
                if (CommonUtils.isConnectionAvailable(mContext)) {
                    getFragmentViewHolder().rlErrorMsg.setVisibility(View.GONE);
                    makeStartTestAPICall();
                } else {
                    getFragmentViewHolder().rlErrorMsg.setVisibility(View.VISIBLE);
                    getFragmentViewHolder().llParent.setVisibility(View.GONE);
                    getFragmentViewHolder().tvErrorMessage.setText(getString(R.string.internet_disconnection));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds TestMainFragment's arguments from this fragment's own arguments rather than its
     * fields, fixes index to 1, and passes the parsed model statically. It then logs two start
     * events and pushes the fragment. Nothing happens without arguments and a model, and the push
     * is skipped without a host.
     */
    private void addMainTestFragment() {
        try {
            TestMainFragment fragment = new TestMainFragment();
            if (getArguments() != null && testDataModel != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", 1);
                bundle.putString("selected_test_name", getArguments().getString("selected_test_name"));
                bundle.putString("package_id", getArguments().getString("package_id"));
                bundle.putString("test_id", getArguments().getString("test_id"));
                if (!TextUtils.isEmpty(from)) {
                    bundle.putString("from", from);
                }
                // The model is handed over through a static setter rather than the Bundle, so it
                // must be set before the new fragment reads it.
                TestMainFragment.setTestDataModel(testDataModel);
                fragment.setArguments(bundle);
                Bundle logEventBundle = new Bundle();
                if (mContext != null) {
                    logEventBundle.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
                }
                logEventBundle.putString("test_name", testDataModel.getTestName());
                logEventBundle.putString("test_id", testDataModel.getTestId());
                if (mContext != null) {
                    CommonUtils.pushCustomEvent(mContext, "test_start_test", logEventBundle);
                }
                if (mContext != null) {
                    CommonUtils.moEngageTestStart(mContext, MoEngageEventConstant.TEST_START, getArguments().getString("package_id"), getArguments().getString("selected_test_name"),
                            getArguments().getString("package_name"), getArguments().getString("type"));
                    addToBackStack(mContext, fragment);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the loading dialog. When the device is offline and the host is still running, it shows
     * the offline panel; otherwise it delegates to VolleyResponseErrorHandler. In both cases the
     * start button is disabled, so only a fresh response can enable it.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        hideLoadingDialog();
        if (mContext != null && !CommonUtils.isConnectionAvailable(mContext) && !mContext.isFinishing()) {
            getFragmentViewHolder().rlErrorMsg.setVisibility(View.VISIBLE);
            getFragmentViewHolder().llParent.setVisibility(View.GONE);
            getFragmentViewHolder().tvErrorMessage.setText(getString(R.string.internet_disconnection));
        } else {
            if (mContext != null) {
                new VolleyResponseErrorHandler(mContext).handleError(error);
            }
        }
        getFragmentViewHolder().testStartLayout.setEnabled(false);
    }

    /**
     * A null body only dismisses the dialog. JSON that fails to parse is logged and leaves the
     * screen as it was.
     */
    @Override
    public void onResponse(String response) {

        hideLoadingDialog();
        if (response == null) return;

        OnlineTestLog.d(String.format(" Response handled: (%s)", response));

        try {
            JSONObject jsonObject = new JSONObject(response);
            parsingTestData(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parse test instructions and start time api response
     *
     * @param object contains json object are the result
     */
    private void parsingTestData(JSONObject object) {
        if (mContext == null) return;
        if (mContext.isFinishing()) return;
        TestInstructionsViewHolder viewHolder = getFragmentViewHolder();
        // An empty object, or one that ValidationUtils rejects, ends handling without any UI
        // change.
        if (object == null || object.length() <= 0 || !ValidationUtils.validateVolleyResponse(object, mContext))
            return;

        if (object.optString("status").equals("success")) {
            viewHolder.llParent.setVisibility(View.VISIBLE);
            viewHolder.rlErrorMsg.setVisibility(View.GONE);
            // API response has registered success
            TestDataParser testDataParser = new TestDataParser(object);
            // The parser flag follows the same quizId test that chose the request parameters, so a
            // second attempt is parsed as one.
            if (!TextUtils.isEmpty(quizId)) {
                testDataModel = testDataParser.parseTestData(true);
            } else {
                testDataModel = testDataParser.parseTestData(false);
            }
            // Records the test id this screen requested, alongside whatever id the response
            // carries.
            testDataModel.setOriginalTestId(testID);
            // Multi-language tests get spinners, which load the instruction HTML. Otherwise the
            // single instruction is shown, and null or the literal "null" is replaced by a
            // placeholder message.
            if (testDataModel.getLanguages() != null && !testDataModel.getLanguages().isEmpty()) {
                //have multiLanguages
                try {
                    setLanguageInstructions(testDataModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (testDataModel.getTestInstruction() != null && !testDataModel.getTestInstruction().equalsIgnoreCase("null")) {
                    viewHolder.instructionWebView.loadDataWithBaseURL(null, getFormattedHtmlText(testDataModel.getTestInstruction()),
                            "text/html", "utf-8", null);
                } else {
                    viewHolder.instructionWebView.loadDataWithBaseURL(null, getFormattedHtmlText("No Instructions available"),
                            "text/html", "utf-8", null);
                }
            }
            viewHolder.testStartLayout.setVisibility(View.VISIBLE);
            // A positive countdown disables the button and defers the auto-start decision to the
            // timer's onFinish. Otherwise the button is enabled and the decision is made right
            // away.
            if (testDataModel.getAiootCountDownTimer() > 0) {
                //Go to main test after this timer ends
                viewHolder.testStartLayout.setEnabled(false);
                handleSpecialTest();
            } else {
                viewHolder.testStartLayout.setEnabled(true);
                // For these tests, auto start is allowed unless disable_auto_start is set. In that
                // case a default language is filled in and performClick runs the onClick start
                // path immediately.
                if (testDataModel.isAioot()) {
                    if (testDataModel.isDisable_auto_start()) {
                        if (testDataModel.getTestInstruction() == null) {
                            viewHolder.testStartLayout.setEnabled(false);
                        }//Don't start test automatically Give option
                        if (!TextUtils.isEmpty(testDataModel.getSecondAttemptTitle())) {
                            setTitle(testDataModel.getSecondAttemptTitle());
                        }
                    } else {
                        //Go to main test page
                        setAiootDefaultLanguage();//Default language set in model
                        getFragmentViewHolder().testStartLayout.performClick();
                    }
                }
            }
            // This runs after any automatic click above, so a null instruction only blocks later
            // manual taps.
            if (testDataModel.getTestInstruction() == null) {
                viewHolder.testStartLayout.setEnabled(false);
            }
            if (!TextUtils.isEmpty(testDataModel.getSecondAttemptTitle())) {
                setTitle(testDataModel.getSecondAttemptTitle());
            }
        } else if (object.optString("status").equals("error")) {
            viewHolder.llParent.setVisibility(View.GONE);
            viewHolder.rlErrorMsg.setVisibility(View.VISIBLE);
            viewHolder.tvErrorMessage.setText(object.optString("msg"));
        } else {
            // An unrecognised status is shown as an offline panel when there is no connection;
            // otherwise the raw status is passed to a dialog.
            if (mContext != null && !CommonUtils.isConnectionAvailable(mContext)) {
                getFragmentViewHolder().rlErrorMsg.setVisibility(View.VISIBLE);
                getFragmentViewHolder().llParent.setVisibility(View.GONE);
                getFragmentViewHolder().tvErrorMessage.setText(getString(R.string.internet_disconnection));
            } else {
                if (mContext != null) {
                    CommonUtils.showStatusMessageDialog(object.optString("status"), "", mContext, true);
                }
            }
        }
    }

    /**
     * Sets up two spinners over the test's languages. languageSpinner picks the test language and
     * has "Select" prepended at position 0. insrTransSpinner switches the instruction text and
     * maps positions directly onto the languages list.
     */
    private void setLanguageInstructions(TestData testDataModel) {
        if (mContext == null) return;
        final TestInstructionsViewHolder viewHolder = getFragmentViewHolder();
        viewHolder.lngDropDownContainer.setVisibility(View.VISIBLE);
        viewHolder.llChooseLanguage.setVisibility(View.VISIBLE);
        final List<String> languageListWithSelect = new ArrayList<>();
        languageListWithSelect.add("Select");
        languageListWithSelect.addAll(testDataModel.getLanguages());
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(mContext, R.layout.language_spinner_item, languageListWithSelect);
        viewHolder.languageSpinner.setAdapter(spinnerAdapter);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        viewHolder.languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions are shifted by one relative to the languages list. For [English,
                // Hindi], the items are [Select, English, Hindi], and position 2 selects Hindi.
                if (i > 0) {
                    testDataModel.setSelectedLang(languageListWithSelect.get(i));
                    if (mContext != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
                        bundle.putString("test_name", testDataModel.getTestName());
                        bundle.putString("test_id", testDataModel.getTestId());
                        CommonUtils.pushCustomEvent(mContext, "test_start_choose_language", bundle);
                        CommonUtils.moEngageTestStartChooseLanguage(mContext, MoEngageEventConstant.TEST_START_CHOOSE_LANGUAGE, testDataModel.getTestName(), languageListWithSelect.get(i));
                    }
                } else {
                    //not select any language
                    if (testDataModel.isAioot()) {
                        if (testDataModel.isDisable_auto_start()) {//Have to let user to select language
                            testDataModel.setSelectedLang(null);
                        } else {//Auto language set by taking first language of that list
                            testDataModel.setSelectedLang(testDataModel.getLanguages().get(0));
                            if (mContext != null) {
                                CommonUtils.moEngageTestStartChooseLanguage(mContext, MoEngageEventConstant.TEST_START_CHOOSE_LANGUAGE, testDataModel.getTestName(), testDataModel.getLanguages().get(0));
                            }
                        }
                    } else {
                        testDataModel.setSelectedLang(null);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        if (mContext != null) {
            ArrayAdapter<String> instructionAdapter = new ArrayAdapter<String>(mContext, R.layout.language_spinner_item, testDataModel.getLanguages());
            instructionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            viewHolder.insrTransSpinner.setAdapter(instructionAdapter);
            viewHolder.insrTransSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The instruction HTML is looked up by language name. A language with no map
                    // entry yields null, and string concatenation renders it as the text null.
                    viewHolder.instructionWebView.loadDataWithBaseURL(null, getFormattedHtmlText(testDataModel.getInstructionsLangMap().get(testDataModel.getLanguages().get(i))),
                            "text/html", "utf-8", null);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
        // The info icon only shows a fixed string resource in a dialog.
        viewHolder.languageInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext != null) {
                    AlertDialogHelper.showAlertDialog(mContext, null, getString(R.string.languae_info));
                }
            }
        });
        // When a language is already chosen, both spinners are preselected. The Select-prefixed
        // list puts it one position later, for example Hindi at 1 in languages and 2 in the other
        // list.
        if (testDataModel.getSelectedLang() != null) {
            viewHolder.insrTransSpinner.setSelection(testDataModel.getLanguages().indexOf(testDataModel.getSelectedLang()));
            viewHolder.languageSpinner.setSelection(languageListWithSelect.indexOf(testDataModel.getSelectedLang()));
        }
    }

    /****
     *
     * Handling timer related things if countDownTimeInSec present
     *
     */
    private void handleSpecialTest() {
        try {
            // The value is in seconds; for example 90 becomes 90000 ms.
            long timeInMili = testDataModel.getAiootCountDownTimer() * 1000;//Converting to milisec
            timer = new CountDownTimer(timeInMili, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Splits the remaining milliseconds into hours, minutes past the hour and
                    // seconds past the minute. For example, 3725000 ms gives 1, 62−60=2 and
                    // 3725−3720=5, shown as "01:02:05".
                    getFragmentViewHolder().startTest.setText(String.valueOf("" + String.format(FORMAT,
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))));
                }

                // Repeats the non-timer branch of parsingTestData. Auto-start tests fill in a
                // default language and click start; others keep the button enabled unless the
                // instruction is null.
                public void onFinish() {
                    getFragmentViewHolder().startTest.setText("Start Test");
                    getFragmentViewHolder().testStartLayout.setEnabled(true);
                    if (testDataModel.isAioot()) {
                        if (testDataModel.isDisable_auto_start()) {
                            if (testDataModel.getTestInstruction() == null) {
                                getFragmentViewHolder().testStartLayout.setEnabled(false);
                            }//Don't start test automatically Give option
                            if (!TextUtils.isEmpty(testDataModel.getSecondAttemptTitle())) {
                                setTitle(testDataModel.getSecondAttemptTitle());
                            }
                        } else {
                            //Go to main test page
                            setAiootDefaultLanguage();//Default language set in model
                            getFragmentViewHolder().testStartLayout.performClick();
                        }
                    }
                }
            };
            timer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps an HTML fragment in a page whose body uses a font loaded from the app's assets. The
     * value is inserted unescaped, so it is rendered as markup.
     */
    private String getFormattedHtmlText(String value) {
        return "<html>" + "<head>" + "<style>" + "@font-face " + "{" + "font-family: 'HelveticaNeueLTCom_MdCn';" + "src: url('file:///android_asset/HelveticaNeueLTCom_MdCn.ttf');" + "}" +
                "body " + "{" + "font-family: 'HelveticaNeueLTCom_MdCn';" + "}" + "</style>" + "</head>" + "<body>" + value + "</body>" + "</html>";
    }

    /**
     * Cancelling here stops further ticks and onFinish from reaching the destroyed view holder.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelTimeCounter();
    }

    private void cancelTimeCounter() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * This method help to set the default language for Aioot tests
     **/

    private void setAiootDefaultLanguage() {
        if (mContext != null && testDataModel.getLanguages() != null && !testDataModel.getLanguages().isEmpty() && testDataModel.getSelectedLang() == null) {
            Toast.makeText(mContext, "Change default language from Instructions", Toast.LENGTH_LONG).show();
            testDataModel.setSelectedLang(testDataModel.getPaperPrimaryLanguage());
        }

    }

    /**
     * Field initializers run after the base constructor returns, so these getViewById lookups
     * depend on the base holder having stored the inflated view.
     */
    public class TestInstructionsViewHolder extends BaseMaterialFragment.BaseFragmentViewHolder {

        TextView startTest = (TextView) getViewById(R.id.startTestTextView);

        Spinner languageSpinner = (Spinner) getViewById(R.id.language_spinner);

        LinearLayout testStartLayout = (LinearLayout) getViewById(R.id.startTestButtonLayout);

        LinearLayout lngDropDownContainer = (LinearLayout) getViewById(R.id.ll_lng_spinner);

        LinearLayout llChooseLanguage = (LinearLayout) getViewById(R.id.ll_lng_choose);

        WebView instructionWebView = (WebView) getViewById(R.id.instruction_web_view);

        Spinner insrTransSpinner = (Spinner) getViewById(R.id.instr_language_spinner);

        ImageView languageInfoIcon = (ImageView) getViewById(R.id.language_info_icon);

        private TextView tvErrorMessage;
        private RelativeLayout rlErrorMsg;
        private TextView tvTryAgain;
        LinearLayout llParent;

        public TestInstructionsViewHolder(View inflate) {
            super(inflate);
            tvErrorMessage = (TextView) inflate.findViewById(R.id.tvErrorMessage);
            rlErrorMsg = (RelativeLayout) inflate.findViewById(R.id.rlErrorMsg);
            tvTryAgain = (TextView) inflate.findViewById(R.id.tvTryAgain);
            llParent = (LinearLayout) getViewById(R.id.ll_parent);
            // Returning true consumes the long press, so the WebView's own long-press handling,
            // such as text selection, does not run.
            instructionWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
    }

}
