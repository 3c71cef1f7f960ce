/*
 * Runs a timed online test: it shows one question at a time from a set of sections, records the
 * user's answers in the shared static TestData model, saves them on a repeating timer and finally
 * submits them with a Volley POST. After a successful submission it moves to a score screen, a
 * second-attempt score screen, a survey dialog or back to the test list. setTestDataModel must be
 * called before the fragment is created, because onCreate, the view holder and the timers all read
 * that static model. onCreate works out the attempt type and the remaining time.
 * onFragmentViewHolderCreated then builds the section list and the sorted question keys, selects
 * the first section or the resumed one, and starts the countdown and the auto-save. Next,
 * previous, the question strip, the question-grid dialog and the section spinner all turn the
 * 1-based static questionIndex into a key in questionKeys and render that key through
 * bindQuestionDataView.
 */
package series.test.online.com.onlinetestseries;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.fragmentinterface.AllQuestionCallback;
import series.test.online.com.onlinetestseries.model.OtherLang;
import series.test.online.com.onlinetestseries.model.QuestionData;
import series.test.online.com.onlinetestseries.model.SectionData;
import series.test.online.com.onlinetestseries.model.TestData;
import series.test.online.com.onlinetestseries.model.incrementaltestmodel.SecondAttemptSubmitReponseModel;
import series.test.online.com.onlinetestseries.model.test_models.SubmitTestModel;
import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant;
import series.test.online.com.onlinetestseries.parser.ParseTestObjJson;
import series.test.online.com.onlinetestseries.utils.AlertDialogHelper;
import series.test.online.com.onlinetestseries.utils.CalcDialogFragment;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.CustomSpinnerAdapter;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.utils.fabmenu.FloatingActionButton;
import series.test.online.com.onlinetestseries.utils.fabmenu.FloatingActionMenu;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.TestFrameWorkQuestionListAdapter;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

/**
 * The fragment is its own Volley listener and error listener for test-submit requests, the click
 * callback of the horizontal question strip adapter, and the AllQuestionCallback of the
 * question-grid dialog. As a result, every submit response arrives in onResponse or
 * onErrorResponse below, whether it came from an auto-save, a suspend or a final submit.
 */
public class TestMainFragment extends BaseMaterialFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, AllQuestionCallback, Response.Listener<String>, Response.ErrorListener, TestFrameWorkQuestionListAdapter.TestMainFragmentQuestionNumberClick {

    /**
     * Compared case-insensitively with a question's sub-type in setQuestionDataView; a match
     * renders a text field instead of option rows.
     */
    public static final String NUMERICAL = "numerical";
    public static final String INTEGER = "integer";
    /**
     * Bundle key under which the parsed SubmitTestModel is passed to ScoredMarksFragment.
     */
    public static final String SUBMIT_TEST_RESPONSE = "submit_test_response";
    /**
     * Converts the model's auto-save frequency, given in minutes, into a Handler delay; for
     * example, a frequency of 2 gives 2 * 60000 = 120000 ms between auto-saves.
     */
    private static final int TIME_MIN_TO_MILLS = 60 * 1000;

    /**
     * Pattern for the remaining-time label built in onTick: hours, minutes within the hour and
     * seconds within the minute, each padded to two digits.
     */
    private static final String FORMAT = "%02d:%02d:%02d";
    /**
     * 1-based position in questionKeys, so the current key is questionKeys.get(questionIndex - 1);
     * index 1 is the first key. It is static, so its value outlives a single fragment instance. It
     * stays between firstQuesNumber and lastQuesNumber when changed through the next and previous
     * buttons.
     */
    static int questionIndex;
    /**
     * Static model holding the sections, questions, answers, timers and settings of the running
     * test; this fragment writes answers and elapsed times into it, and ParseTestObjJson reads it
     * when a submission is built.
     */
    private static TestData testDataModel;
    TestViewHolder holder;
    SectionData sectionData;
    CountDownTimer existCountDownTimer;
    /**
     * zoomPercentScale and density are multiplied with a zoom step to give each WebView's initial
     * scale.
     */
    float zoomPercentScale, density;
    CountDownTimer countDownTimer;
    CalcDialogFragment calcDialogFragment;
    private FragmentActivity mContext;
    private LayoutInflater inflater;
    /**
     * Bounds of questionIndex set by getQuestionsKey; the navigation buttons are disabled when the
     * index reaches either bound.
     */
    private int firstQuesNumber, lastQuesNumber;
    /**
     * Set that the numerical-answer TextWatcher fills; a fresh set is created each time a
     * numerical question is rendered.
     */
    private Set<String> answer;
    String quesDescriptionId;
    private int defaultSelectLangPos;
    /**
     * The time zone is set to GMT in onCreate, so formatting a Date built from a number of seconds
     * shows that duration; for example, 3725 s * 1000 formats as 01:02:05.
     */
    SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    QuestionData currentQuestionData = new QuestionData();
    /**
     * Section name to section data, filled from either the normal or the extra sections by
     * getSectionNameArrayBuildData; the iteration order of the LinkedHashMap decides the spinner
     * order.
     */
    LinkedHashMap<String, SectionData> sectionLinkedHashMap = new LinkedHashMap<>();
    /**
     * Only the questions of the currently selected section, replaced by
     * inflateSectionDataQuestions; navigation checks this map to decide whether a key can be shown
     * without switching sections.
     */
    LinkedHashMap<String, QuestionData> questionDataLinkedHashMap = new LinkedHashMap<>();
    /**
     * Section sequence id (the key of the section's first question) to spinner position. Sections
     * without questions share the position of the next non-empty section.
     */
    Map<Integer, Integer> sectionSpinnerIndexMap = new HashMap<>();
    /**
     * Same mapping, but only for sections that have questions; inflateContent sorts its keys to
     * find which section holds an arbitrary question key.
     */
    Map<Integer, Integer> sectionSpinnerIndexMapDuplicate = new HashMap<>();
    /**
     * All question keys of the selectable sections, sorted numerically; a position in this list
     * plus one is a questionIndex.
     */
    ArrayList<String> questionKeys = new ArrayList<>();
    /**
     * Spinner entries; index 0 is always the "Choose section" placeholder, so real sections start
     * at 1 and a length below 2 means no section has questions.
     */
    private String[] sectionArray;
    private String selectedSectionKey;
    /**
     * Remaining test time in seconds and the same value in milliseconds for the CountDownTimer.
     */
    private long timeDuration, timeDurationInMillis;
    private int secToMill = 1000;
    private String ID_SUBMIT_TEST = "submit_test";
    private String ID_SURVEY_SUBMIT = "survey_submit";
    private String originalTestId;
    /**
     * Recomputed on each survey rating change; stays true only when every rating bar has a
     * non-zero rating.
     */
    boolean allQuesSelected = true;
    /**
     * When false, the next inflateSectionDataQuestions keeps the current questionIndex instead of
     * jumping to the section's first question; it is reset to true after each inflate.
     */
    private boolean isNotReturnFromAllQuestionScreen = true;
    /**
     * WebViews of the current question and its options, rescaled together by the zoom SeekBar;
     * initWebView clears it before each question.
     */
    private List<WebView> webViewList = new LinkedList<>();
    /**
     * WebViews whose image content failed to load, reloaded and cleared by the reload button.
     */
    private List<WebView> failedWebOptionViewList = new LinkedList<>();
    private List<WebView> failedWebViewQueList = new LinkedList<>();
    /**
     * Sent as the save id with every submit request; replaced by the model's resume id when one
     * exists.
     */
    private String saveId = "0";
    private boolean IS_RESUME_TEST = false;
    private boolean isFinalTestSubmission = false;
    /**
     * Set when the back key opens the suspend dialog; a successful submit then returns straight to
     * the test list.
     */
    private boolean isAskedForBackSuspended = false;
    /**
     * "0" for a save or suspend request and "1" for a final submit; retry dialogs resend this
     * value.
     */
    String submitAction = "";
    private Handler handler = new Handler();
    /**
     * Last zoom step applied by the SeekBar, so repeated events with the same progress do nothing.
     */
    int preProgress = -1;
    /**
     * Set after the first successful auto-save. Together with isAutoSave it decides in submitTest
     * whether the sitting information is attached, and it is reported as first_auto_save_used.
     */
    private boolean isAutoSavedDone = false;
    private boolean isAutoSave = false;
    /**
     * One of "autosave", "autosubmit", "suspend" or "submit"; sent in the sitting data and used by
     * serverErrorDialog to choose between a toast and a dialog and to pick the server's texts.
     */
    private String submitType = "";
    private SecondAttemptSubmitReponseModel secondAttemptSubmitReponseModel;
    /**
     * Attempt type sent in the sitting data: "normal", "second_attempt" or "aioot", chosen in
     * onCreate.
     */
    private String attempType = "normal";
    /**
     * Wall-clock start of this sitting in milliseconds, used by getTimeTaken and sent as
     * start_time.
     */
    private long startTime = 0;
    /**
     * Holds the network and server error dialog, so a new one dismisses the one already showing
     * instead of stacking.
     */
    private AlertDialog alertDialog = null;
    private String titleThanksDialog;
    private SubmitTestModel mSubmitTestModel;
    /**
     * True while a submit request is pending; the auto-save runnable skips its request while it is
     * set.
     */
    private boolean isLoading = false;
    /**
     * Set by inflateContent when a grid jump switches section, so inflateSectionDataQuestions
     * keeps the chosen index rather than the section's first question.
     */
    private boolean isFromQuestionGrid = false;
    /**
     * Shared by every option row; setAnswerIndex reads the row's id as the option number and the
     * row's tag as its serial-number view.
     */
    private View.OnClickListener OnAnswerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                setAnswerIndex(v);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Moves forward one question. If the next key belongs to the current section, it binds that
     * question directly. Otherwise the key is expected to be a section's first question id, and
     * selecting that section in the spinner lets the spinner listener load it. For example, if
     * section B starts at key "11" at spinner position 2, stepping from 10 to 11 selects position
     * 2.
     */
    View.OnClickListener nextButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (questionIndex < lastQuesNumber) {
                    questionIndex++;
                    if (questionDataLinkedHashMap.containsKey(questionKeys.get(questionIndex - 1))) {
                        currentQuestionData = questionDataLinkedHashMap.get(questionKeys.get(questionIndex - 1));
                        bindQuestionDataView(currentQuestionData, testDataModel.getSelectedLang());
                        holder.testContainerScrollView.scrollTo(0, 0);
                    } else if (sectionSpinnerIndexMap.containsKey(Integer.parseInt(questionKeys.get(questionIndex - 1)))) {
                        holder.sectionSpinner.setSelection(sectionSpinnerIndexMap.get(Integer.parseInt(questionKeys.get(questionIndex - 1))));
                    }
                    // Puts the zoom slider back at 50, matching the scale of 50 that initWebView
                    // and inflateAnswerViewItems give to newly loaded WebViews.
                    holder.sbQnsAnsSize.setProgress(50);
                } else {
                    if (mContext != null && !mContext.isFinishing())
                        Toast.makeText(mContext, "No more next question available.", Toast.LENGTH_LONG).show();
                }
                // Keeps the horizontal question strip in step: the adapter gets the 1-based index
                // and the list scrolls to the 0-based position.
                if (adapter != null) {
                    adapter.setPosition(questionIndex);
                    holder.mRvQuestionList.scrollToPosition(questionIndex - 1);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Moves back one question. When the previous key is outside the current section, it selects
     * the previous spinner position with isNotReturnFromAllQuestionScreen false, so that section
     * opens at the current questionIndex (its last question) instead of its first.
     */
    View.OnClickListener prevButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (questionIndex > firstQuesNumber) {
                    questionIndex--;
                    // The index - 1 > -1 check keeps questionKeys.get from being called with -1
                    // when the index has dropped to 0.
                    if ((questionIndex - 1) > -1 && questionDataLinkedHashMap.containsKey(questionKeys.get(questionIndex - 1))) {
                        currentQuestionData = questionDataLinkedHashMap.get(questionKeys.get(questionIndex - 1));
                        bindQuestionDataView(currentQuestionData, testDataModel.getSelectedLang());
                        holder.testContainerScrollView.scrollTo(0, 0);
                    } else if (holder.sectionSpinner.getSelectedItemPosition() > 1) {
                        isNotReturnFromAllQuestionScreen = false;
                        holder.sectionSpinner.setSelection(holder.sectionSpinner.getSelectedItemPosition() - 1);
                    }
                    holder.sbQnsAnsSize.setProgress(50);
                } else {
                    if (mContext != null && !mContext.isFinishing())
                        Toast.makeText(mContext, "No more previous question available.", Toast.LENGTH_LONG).show();
                }
                if (adapter != null) {
                    adapter.setPosition(questionIndex);
                    holder.mRvQuestionList.scrollToPosition(questionIndex - 1);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Periodically auto-saves the responses while the test is running.
     */
    private Runnable backgroundSubmitRunnable = new Runnable() {
        @Override
        public void run() {
            // The next run is posted before any work, so auto-saves keep repeating every frequency
            // interval whatever the branch below does, until handler.removeCallbacks stops them.
            handler.postDelayed(this, testDataModel.getAutoSaveFrequency() * TIME_MIN_TO_MILLS);
            // With no connection, or with speed checking enabled and a slow connection, no request
            // is sent; isNetworkAvailable is called with the auto-submit flag, which makes it show
            // only a toast so the test is not interrupted.
            if (mContext != null && CommonUtils.isConnectionAvailable(mContext)) {
                if (!testDataModel.isEnableNetworkCheck()) {
                    isAutoSave = true;
                    submitType = "autosave";
                    /*
                    prevent from sending auto save if already auto save API is running
                     */
                    if (!isLoading) submitTest("0", "");
                } else if (CommonUtils.isConnectionFast(mContext, testDataModel.getNetworkCheckSpeed())) {
                    isAutoSave = true;
                    submitType = "autosave";
                    /*
                    prevent from sending auto save if already auto save API is running
                     */
                    if (!isLoading) submitTest("0", "");
                } else {
                    if (mContext != null && !mContext.isFinishing()) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The "CONTINUE" event chooses the wording telling the user that
                                // responses were not saved; the toast is posted to the UI thread
                                // through the activity.
                                isNetworkAvailable("CONTINUE", false, false, true);
                            }
                        });
                    }
                }
            } else {
                if (mContext != null && !mContext.isFinishing())
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isNetworkAvailable("CONTINUE", false, false, true);
                        }
                    });
            }

        }
    };
    /**
     * Label of the reason radio button picked in the suspend dialog; emptied each time that dialog
     * opens and checked by its OK button.
     */
    String reasonText = "";

    @Override
    public TestViewHolder getFragmentViewHolder() {
        return (TestViewHolder) super.getFragmentViewHolder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so timeFormatter shows durations: in a local zone with an offset, 0 seconds would
        // not format as 00:00:00.
        timeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (mContext != null)
            inflater = LayoutInflater.from(mContext);
        if (getArguments() != null && getArguments().containsKey("selected_test_name"))
            setTitle(getArguments().getString("selected_test_name"));
        // The attempt type is decided in order: "aioot" when the model says so, then "exam" resets
        // it to "normal" and "quiz" or "pquiz" sets "second_attempt", so a later match overrides
        // an earlier one.
        if (testDataModel != null) {
            if (testDataModel.isAioot()) {
                attempType = "aioot";
                setNavigationIcon(-1);
            }
            if (testDataModel.getType() != null && testDataModel.getType().equals("exam")) {
                attempType = "normal";
            } else if (testDataModel.getType() != null && (testDataModel.getType().equalsIgnoreCase("quiz") || testDataModel.getType().equalsIgnoreCase("pquiz"))) {
                attempType = "second_attempt";
            }
            IS_RESUME_TEST = testDataModel.isResumeTest();
            // Fixes the remaining time for the countdown from the model's duration, minus the
            // already used time on a resumed test.
            calculateTime();
            // The package name becomes the subtitle only when it is non-empty and is not the
            // literal text "null".
            if (testDataModel.getPackageName() != null && !TextUtils.isEmpty(testDataModel.getPackageName()) && !testDataModel.getPackageName().trim().equalsIgnoreCase("null"))
                setSubTitle(testDataModel.getPackageName());
            if (!TextUtils.isEmpty(testDataModel.getSecondAttemptTitle()))
                setTitle(testDataModel.getSecondAttemptTitle());
        }
        density = getResources().getDisplayMetrics().density;
        // Read outside the null check above, so the model must already be set here. A zoom level
        // that is not greater than zero falls back to 2; with density 3, the default initial scale
        // is 50 * 2 * 3 = 300.
        zoomPercentScale = testDataModel.getZoomLevel();
        if (!(zoomPercentScale > 0)) {
            zoomPercentScale = 2;
        }
    }

    @Override
    public BaseFragmentViewHolder createFragmentViewHolder(View view) {
        return new TestViewHolder(view);
    }

    /**
     * Sets the screen up in order. It builds the sections, wires navigation, computes the sorted
     * keys and bounds, shows the first section, then the resumed position if any, then starts the
     * countdown, auto-save and question strip. The order matters: getQuestionsKey needs
     * sectionArray, and inflateSectionDataQuestions needs questionKeys.
     */
    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder fragmentViewHolder, Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState);
        holder = getFragmentViewHolder();

        try {
            // Rebuilds sectionArray and the spinner index maps from the model; the view-holder
            // constructor has already built them once for the spinner adapter.
            getSectionNameArrayBuildData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        holder.reviewLaterCheckBox.setOnCheckedChangeListener(this);
        holder.nextButtonCard.setOnClickListener(nextButtonClickListener);
        holder.previousButtonCard.setOnClickListener(prevButtonClickListener);
        // With only the placeholder entry there is nothing to show, so setup stops here; no
        // countdown, auto-save or question strip is started.
        if (sectionArray.length < 2)
            return;
        defaultSelectLangPos = getSelectedLanguagePosition();
        try {
            // Besides returning the sorted keys, this sets firstQuesNumber, lastQuesNumber and
            // resets questionIndex to the first question.
            questionKeys = getQuestionsKey(sectionArray);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Selects the first real section and binds it directly rather than waiting for the
        // spinner's selection callback.
        holder.sectionSpinner.setSelection(1);

        inflateSectionDataQuestions(sectionArray[1]);

        if (mContext == null || !IS_RESUME_TEST)
            ;
        else {
            // Resumes a suspended test: the section whose name matches the resumed section (or its
            // modified name) is selected. The saved question key is parsed as an integer, and zero
            // means no saved position. For example, if key "7" is at list position 6,
            // questionIndex becomes 7 and the flag keeps that index when the section loads.
            for (int x = 0; x < sectionArray.length; x++) {
                if (sectionArray[x].equalsIgnoreCase(testDataModel.getResumedSection()) || sectionArray[x].equalsIgnoreCase(testDataModel.getResumedModifiedSection())) {
                    int y = Integer.parseInt(testDataModel.getCurrentQuestion());
                    if (y != 0) {
                        // If the saved sitting had switched to extra questions, the extra sections
                        // are loaded first so the saved key exists in questionKeys.
                        if (testDataModel.isExtraQueAttempted()) loadExtraSectionQuestion();

                        questionIndex = (questionKeys.indexOf(String.valueOf(y))) + 1;
                        isNotReturnFromAllQuestionScreen = false;
                        holder.sectionSpinner.setSelection(x);
                    }
                }
            }

        }
        // Clears any back-key suspend request left over and recomputes the remaining time just
        // before the countdown starts.
        isAskedForBackSuspended = false;
        calculateTime();

        startCountDown();
        // Start of this sitting, used for time_taken and start_time in the submitted sitting data.
        startTime = Calendar.getInstance().getTimeInMillis();
        // Reload button shown after image load failures: it reloads every failed question and
        // option WebView, then empties both lists so each failure is retried once per press.
        holder.tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.tvReload.setVisibility(View.GONE);
                for (WebView webView : failedWebOptionViewList) {
                    webView.reload();
                }
                for (WebView webView : failedWebViewQueList) {
                    webView.reload();
                }
                failedWebOptionViewList.clear();
                failedWebViewQueList.clear();
            }
        });

        setQuestionAdapter();
    }

    TestFrameWorkQuestionListAdapter adapter;

    /**
     * Creates the horizontal question-number strip over questionKeys with the current 1-based
     * index highlighted. The vertical layout manager set first is replaced by the horizontal one
     * before the adapter is attached. Taps arrive in onItemClick.
     */
    private void setQuestionAdapter() {
        holder.mRvQuestionList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new TestFrameWorkQuestionListAdapter(mContext, questionKeys, questionIndex);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        holder.mRvQuestionList.setLayoutManager(linearLayoutManager);
        holder.mRvQuestionList.setAdapter(adapter);
        holder.mRvQuestionList.scrollToPosition(questionIndex - 1);
        adapter.setListener(this);
    }


    /**
     * This will render inflate numerical answer layout.
     *
     * @param currentQuestionData
     */
    private void inflateNumericalAnswer(QuestionData currentQuestionData) {
        Set<String> answerSet = currentQuestionData.getAnswerSet();
        holder.answersLayout.removeAllViews();
        failedWebOptionViewList.clear();
        // Without an inflater the answer area is just emptied and no field is shown.
        if (inflater == null) ;
        else {
            LinearLayout answerLayout = (LinearLayout) inflater.inflate(R.layout.layout_item_test_numerical_answer, null, false);
            holder.answersLayout.addView(answerLayout);
            EditText editText = (EditText) answerLayout.findViewById(R.id.input_et);
            // Integer questions get a digit keyboard and a length cap; for a length of 3, the hint
            // reads "Enter 3 digit(s) integer value" and a fourth character is refused.
            if (currentQuestionData.getSubType().equalsIgnoreCase("integer")) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setHint("Enter " + currentQuestionData.getIntegerLength() + " digit(s) integer value");
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(currentQuestionData.getIntegerLength())});
            }
            /**
             * if user has already some answer
             */
            if (answerSet.size() > 0) {
                // Only the first element of a stored answer set is shown, since a numerical answer
                // is a single value.
                for (String ans : answerSet) {
                    editText.setText("" + ans);
                    break;
                }
            }
            /**
             * store the EditText value as the answer
             */
            answer = new HashSet<>();
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Any edit replaces the answer with the whole field text; clearing the
                        // field leaves an empty set, so the status falls back to not answered
                        // unless review-later is set.
                        answer.clear();
                        if (!TextUtils.isEmpty(s)) {
                            answer.add(s.toString());
                        }
                        // Writes to the fragment's current question at the moment of the edit, not
                        // to the method parameter.
                        TestMainFragment.this.currentQuestionData.setAnswerSet(answer);
                        setQuestionSatausFlags();
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * This will inflate answer options layout.
     *
     * @param ansJsonArray
     */
    private void inflateAnswerViewItems(JSONArray ansJsonArray) {
        try {
            TestViewHolder testViewHolder = getFragmentViewHolder();
            testViewHolder.answersLayout.removeAllViews();
            failedWebOptionViewList.clear();

            getFragmentViewHolder().tvReload.setVisibility(View.GONE);
            if (inflater == null) ;
            else
                for (int a = 0; a < ansJsonArray.length(); a++) {
                    LinearLayout answerLayout = (LinearLayout) inflater.inflate(R.layout.layout_item_test_answer, null, false);
                    testViewHolder.answersLayout.addView(answerLayout);

                    TextView answerSerialnumber = (TextView) answerLayout.findViewById(R.id.answerSerialnumber);
                    WebView answerView = (WebView) answerLayout.findViewById(R.id.answerWebView);
                    answerView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return true;

                        }
                    });
                    // Added after initWebView has cleared the list, so the zoom slider rescales
                    // the question and all of its options together.
                    webViewList.add(answerView);

                    // Only options containing an image tag are queued for reload on a load error;
                    // text-only options are not tracked.
                    final boolean isImage = ansJsonArray.optString(a).contains("<img");
                    answerView.loadDataWithBaseURL(null, ansJsonArray.optString(a).replaceAll("\u00c3\u008f\u00e2\u20ac\u00a2", "\u00c3\u008f\u00e2\u20ac "), "text/html", "utf-8", null);
                    getFragmentViewHolder().sbQnsAnsSize.setProgress(50);
                    // The initial scale starts at zoom step 50; for example, zoom 2 and density
                    // 2.5 give (int)(50 * 2 * 2.5) = 250.
                    answerView.setInitialScale((int) (50 * zoomPercentScale * density));
                    answerView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    answerView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                    answerView.setWebViewClient(new WebViewClient() {
                        // Both error callbacks are overridden: this one is used by older platform
                        // versions and the one below from API 23. Both show the reload button and
                        // queue the option only when it contains an image.
                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            super.onReceivedError(view, errorCode, description, failingUrl);
                            if (isImage) {
                                getFragmentViewHolder().tvReload.setVisibility(View.VISIBLE);
                                if (!failedWebOptionViewList.contains(answerView))
                                    failedWebOptionViewList.add(answerView);
                            }

                        }

                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            super.onReceivedError(view, request, error);

                            if (isImage) {
                                getFragmentViewHolder().tvReload.setVisibility(View.VISIBLE);
                                if (!failedWebOptionViewList.contains(answerView))
                                    failedWebOptionViewList.add(answerView);
                            }

                        }
                    });

                    answerSerialnumber.setText(String.valueOf(a + 1));
                    // The id carries the option number and the tag carries the serial view, so the
                    // single shared click listener needs no per-row state.
                    answerLayout.setId(a + 1);
                    answerLayout.setTag(answerSerialnumber);
                    answerLayout.setOnClickListener(OnAnswerClickListener);
                    if (isAlreadyAnswered(String.valueOf(a + 1))) {
                        answerLayout.setBackgroundResource(R.drawable.selected_answer_bg);
                        answerSerialnumber.setBackgroundResource(R.drawable.serial_num_bg);
                    }
                }
        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }

    /**
     * on click of answer we will set answer by id
     *
     * @param v
     */
    private void setAnswerIndex(View v) {
        String clickedItemCurrentAnsKey = "" + v.getId();
        TextView answerSerialnumber = (TextView) v.getTag();
        if (currentQuestionData != null) {
            Set<String> answerSet = currentQuestionData.getAnswerSet();
            if (currentQuestionData.getIsMcq().equalsIgnoreCase("no")) {
                //if single answer
                int count = holder.answersLayout.getChildCount();
                View view;
                for (int child = 0; child < count; child++) {
                    view = holder.answersLayout.getChildAt(child);
                    view.setBackgroundColor(getResources().getColor(R.color.White));
                    view.findViewById(R.id.answerSerialnumber).setBackgroundResource(R.drawable.no_answer_bg);
                }
                if (!answerSet.contains(clickedItemCurrentAnsKey)) {
                    answerSet.clear();
                    answerSet.add(clickedItemCurrentAnsKey);
                    v.setBackgroundResource(R.drawable.selected_answer_bg);
                    answerSerialnumber.setBackgroundResource(R.drawable.serial_num_bg);
                } else {
                    // The row was already reset to white by the loop above, so deselecting needs
                    // no further background change.
                    answerSet.remove(clickedItemCurrentAnsKey);
                }
            } else {
                //multiple answer
                if (!answerSet.contains(clickedItemCurrentAnsKey)) {
                    answerSet.add(clickedItemCurrentAnsKey);
                    v.setBackgroundResource(R.drawable.selected_answer_bg);
                    answerSerialnumber.setBackgroundResource(R.drawable.serial_num_bg);
                } else {
                    //already answered
                    answerSet.remove(clickedItemCurrentAnsKey);
                    v.setBackgroundColor(getResources().getColor(R.color.White));
                    answerSerialnumber.setBackgroundResource(R.drawable.no_answer_bg);
                }
            }
            currentQuestionData.setAnswerSet(answerSet);
            setQuestionSatausFlags();
        }
    }

    /**
     * set question status - review later/not answered/answered
     */
    private void setQuestionSatausFlags() {
        if (currentQuestionData != null && currentQuestionData.getQuestionStatus() == 3) {
            setQuestionStatus(3);
        } else if (currentQuestionData != null && currentQuestionData.getAnswerSet().size() > 0) {
            setQuestionStatus(1);
        } else {
            setQuestionStatus(4);
        }
    }

    /**
     * return whether question is already answer or not(true if already answered)
     *
     * @param clickedItemCurrentAnsKey
     * @return
     */
    private boolean isAlreadyAnswered(String clickedItemCurrentAnsKey) {

        if (currentQuestionData != null) {
            for (Object ans : currentQuestionData.getAnswerSet()) {
                if (("" + ans).equalsIgnoreCase(clickedItemCurrentAnsKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return number of questions attempted
     */
    private int getAttemptedQuestion() {
        int count = 0;
        try {
            LinkedHashMap<String, QuestionData> questions = new LinkedHashMap<>();
            for (String key : sectionLinkedHashMap.keySet()) {
                questions.putAll(sectionLinkedHashMap.get(key).getQuestions());
            }
            for (String key : questionKeys) {
                QuestionData question = questions.get(key);
                if (question != null && !question.getAnswerSet().isEmpty()) {
                    count++;
                }
            }
            Log.e("attempt_count", "" + count);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }

    /**
     * @return the position of default language in language spinner
     */
    private int getSelectedLanguagePosition() {
        int postion = testDataModel.getLanguages().indexOf(testDataModel.getSelectedLang());
        return postion > 0 ? postion : 0;

    }

    /**
     * flag when review is checked from question
     *
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            setQuestionStatus(3);
        } else if (currentQuestionData != null && currentQuestionData.getAnswerSet().size() > 0) {
            setQuestionStatus(1);
        } else {
            setQuestionStatus(4);
        }
    }

    /**
     * Get Section data on the basis of key value i.e Section name
     *
     * @param sectionItemKey
     * @return SectionData
     */
    public SectionData getSectionDataFromKey(String sectionItemKey) {
        return sectionLinkedHashMap.get(sectionItemKey);
    }

    /**
     * @param sectionArray
     * @return ArrayList All response questions key
     */
    public ArrayList<String> getQuestionsKey(String[] sectionArray) {
        Set<String> quesKeys = new HashSet<>();
        ArrayList<String> questionsList = new ArrayList<>();
        int totalQuestion = 0;
        for (int a = 1; a < sectionArray.length; a++) {
            quesKeys.addAll(getSectionDataFromKey(sectionArray[a]).getQuestions().keySet());
            totalQuestion += getSectionDataFromKey(sectionArray[a]).getQuestions().size();
        }
        questionsList.addAll(quesKeys);
        Collections.sort(questionsList, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return new Integer(s1).compareTo(new Integer(s2));
            }
        });
        if (sectionArray.length > 1) {
            String firstQus = "" + getSectionDataFromKey(sectionArray[1]).getSequenceId();
            // If the first section's sequence id is not among the keys, indexOf gives -1 and
            // firstQuesNumber becomes 0.
            firstQuesNumber = questionsList.indexOf(firstQus) + 1;
            lastQuesNumber = (firstQuesNumber + totalQuestion) - 1;
            questionIndex = firstQuesNumber;
        } else {
            // With only the placeholder entry, the bounds and questionIndex keep their earlier
            // values.
            return questionsList;
        }

        return questionsList;
    }

    /**
     * Get Question data on the basis of key value i.e Question identifier
     *
     * @param questionKey
     * @return Question Data
     */
    public QuestionData getQuestionDataFromKey(String questionKey) {
        return questionDataLinkedHashMap.get(questionKey);
    }

    /**
     * Bind Question Data on the view.
     *
     * @param currentQuestionData
     * @param selectedLang
     */
    public void bindQuestionDataView(QuestionData currentQuestionData, String selectedLang) {
        if (testDataModel.getSelectedLang() != null) {
            if (holder.languageSpinner.getSelectedItemPosition() != defaultSelectLangPos) {
                holder.languageSpinner.setSelection(defaultSelectLangPos);
                return;
            }
        }
        try {
            setQuestionDataView(currentQuestionData, selectedLang);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Renders one question in the given language. It sets the next and previous buttons at the
     * index bounds, the optional question-type label, the question body, marks, serial number and
     * review state, then either the numerical field or the option rows.
     */
    public void setQuestionDataView(QuestionData currentQuestionData, String selectedLang) {
        if (questionIndex == lastQuesNumber) {
            holder.nextButtonCard.setEnabled(false);
            holder.nextButtonCard.setCardBackgroundColor(getResources().getColor(R.color.disable_blue));
        } else {
            if (!holder.nextButtonCard.isEnabled()) {
                holder.nextButtonCard.setEnabled(true);
                holder.nextButtonCard.setCardBackgroundColor(getResources().getColor(R.color.enable_blue));
            }
        }

        if (currentQuestionData.getmQuestionType() != null && currentQuestionData.getmQuestionType().trim().length() > 0) {
            holder.tvQuestionType.setVisibility(View.VISIBLE);
            holder.tvQuestionTypeTitle.setVisibility(View.VISIBLE);
            holder.tvQuestionType.setText(currentQuestionData.getmQuestionType());
        } else {
            holder.tvQuestionType.setVisibility(View.GONE);
            holder.tvQuestionTypeTitle.setVisibility(View.GONE);
        }

        if (questionIndex == firstQuesNumber) {
            holder.previousButtonCard.setEnabled(false);
            holder.previousButtonCard.setCardBackgroundColor(getResources().getColor(R.color.disable_blue));
        } else {
            if (!holder.previousButtonCard.isEnabled()) {
                holder.previousButtonCard.setEnabled(true);
                holder.previousButtonCard.setCardBackgroundColor(getResources().getColor(R.color.enable_blue));
            }

        }
        try {
            TestViewHolder testViewHolder = getFragmentViewHolder();
            String questionHeader, questionBody, optionBody;
            // A missing, empty, literal "null" or primary language uses the question's own fields;
            // any other language is looked up in the question's other-language map.
            if (selectedLang == null || selectedLang.isEmpty() || selectedLang.equalsIgnoreCase("null") || selectedLang.equalsIgnoreCase(testDataModel.getPaperPrimaryLanguage())) {
                // The group auto header, group header and group content are joined; when that
                // header is non-empty it goes above the content, separated by a line break.
                questionHeader = currentQuestionData.getGroupAutoHeader() + currentQuestionData.getGroupHeader() + currentQuestionData.getGroupContent();
                questionBody = currentQuestionData.getContent();
                questionBody = questionHeader.equals("") ? questionBody : questionHeader + "<br>" + questionBody;
                optionBody = currentQuestionData.getOptions();
            } else {
                questionBody = "";
                optionBody = "";
                // If the question has no entry for the chosen language, the body and options stay
                // empty; the empty option string does not parse as a JSON array, so the catch
                // below ends rendering before option rows are built.
                if (currentQuestionData.getOtherLangHashMap().containsKey(selectedLang)) {
                    OtherLang otherLang = currentQuestionData.getOtherLangHashMap().get(selectedLang);
                    questionHeader = otherLang.getGroupAutoHeader() + otherLang.getGroupHeader() + otherLang.getGroupContent();
                    questionBody = otherLang.getContent();
                    questionBody = questionHeader.equals("") ? questionBody : questionHeader + "<br>" + questionBody;
                    optionBody = otherLang.getOptions();
                }
            }
            // Called before the options are inflated because initWebView clears webViewList, which
            // the option WebViews are then added to.
            initWebView(questionBody, testViewHolder.webview_contaner);
            testViewHolder.questionPositiveMarks.setText(currentQuestionData.getMarks());
            testViewHolder.questionNegativeMarks.setText(currentQuestionData.getNegMarks());
            testViewHolder.testQuestionSerialnumber.setText(currentQuestionData.getSequenceId());
            // Setting the checkbox triggers onCheckedChanged, which stores status 3 when checked
            // or recomputes it from the answers when unchecked.
            if (currentQuestionData.getQuestionStatus() == 3) {
                testViewHolder.reviewLaterCheckBox.setChecked(true);
            } else {
                testViewHolder.reviewLaterCheckBox.setChecked(false);
            }
            setQuestionSatausFlags();
            if (currentQuestionData.getSubType().equalsIgnoreCase(NUMERICAL) || currentQuestionData.getSubType().equalsIgnoreCase(INTEGER)) {
                inflateNumericalAnswer(currentQuestionData);
            } else {
                inflateAnswerViewItems(new JSONArray(optionBody));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the question-grid dialog with the chosen key; the key is turned into a 1-based
     * index, the question is shown and the dialog is closed. The index argument is not used.
     */
    @Override
    public void returnQuestionKey(String questionKey, int index) {
        try {
            questionIndex = questionKeys.indexOf(questionKey) + 1;
            inflateContent(questionIndex);
            if (getFragmentViewHolder().allQuestionsListFragment != null)
                getFragmentViewHolder().allQuestionsListFragment.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void backFromQuestionList() {
        if (getFragmentViewHolder().allQuestionsListFragment != null)
            getFragmentViewHolder().allQuestionsListFragment.dismiss();
    }

    /**
     * The strip reports a 0-based position, so one is added to get questionIndex.
     */
    @Override
    public void onItemClick(int position) {
        questionIndex = position;
        questionIndex++;
        inflateContent(questionIndex);
    }

    /**
     * Shows the question at a 1-based index. It uses the current section when the key is there,
     * and the spinner when the key is a section's first question. Otherwise it searches the sorted
     * starting keys of the non-empty sections for the section that holds the key.
     */
    private void inflateContent(int qusIndex) {
        try {
            if (qusIndex <= lastQuesNumber) {
                if (questionDataLinkedHashMap.containsKey(questionKeys.get(qusIndex - 1))) {
                    currentQuestionData = questionDataLinkedHashMap.get(questionKeys.get(qusIndex - 1));
                    bindQuestionDataView(currentQuestionData, testDataModel.getSelectedLang());
                    holder.testContainerScrollView.scrollTo(0, 0);
                } else if (sectionSpinnerIndexMap.containsKey(Integer.parseInt(questionKeys.get(qusIndex - 1)))) {
                    holder.sectionSpinner.setSelection(sectionSpinnerIndexMap.get(Integer.parseInt(questionKeys.get(qusIndex - 1))));
                    isFromQuestionGrid = false;
                } else {
                    // For example, with starts {1→1, 11→2, 21→3}, key 15: step 0 skips because 15
                    // > 1 and 15 is not below 11; step 1 finds 15 < 21 and selects position 2. Key
                    // 25 reaches the last-start check and selects position 3 (the list size).
                    Map<Integer, Integer> map = new TreeMap<>(sectionSpinnerIndexMapDuplicate);
                    ArrayList<Integer> list = new ArrayList<>();
                    for (Integer value : map.keySet()) {
                        list.add(value);
                    }
                    for (int i = 0; i < list.size() - 1; i++) {
                        if (Integer.parseInt(questionKeys.get(qusIndex - 1)) <= list.get(i)) continue;
                        int nextIndex = i + 1;
                        if (Integer.parseInt(questionKeys.get(qusIndex - 1)) < list.get(nextIndex)) {
                            holder.sectionSpinner.setSelection(nextIndex);
                            break;
                        }
                        if (Integer.parseInt(questionKeys.get(qusIndex - 1)) > list.get(list.size() - 1)) {
                            holder.sectionSpinner.setSelection(list.size());
                            break;
                        }
                    }
                    // Makes inflateSectionDataQuestions keep this grid-chosen index instead of
                    // resetting it to the first question of the new section.
                    isFromQuestionGrid = true;
                }

                holder.sbQnsAnsSize.setProgress(50);
            } else {
                if (qusIndex > firstQuesNumber) {
                    qusIndex--;
                    if ((qusIndex - 1) > -1 && questionDataLinkedHashMap.containsKey(questionKeys.get(qusIndex - 1))) {
                        currentQuestionData = questionDataLinkedHashMap.get(questionKeys.get(qusIndex - 1));
                        bindQuestionDataView(currentQuestionData, testDataModel.getSelectedLang());
                        holder.testContainerScrollView.scrollTo(0, 0);
                    } else if (holder.sectionSpinner.getSelectedItemPosition() > 1) {
                        isNotReturnFromAllQuestionScreen = false;
                        holder.sectionSpinner.setSelection(holder.sectionSpinner.getSelectedItemPosition() - 1);
                    }
                    holder.sbQnsAnsSize.setProgress(50);
                }
            }
            if (adapter != null) {
                adapter.setPosition(qusIndex);
                holder.mRvQuestionList.scrollToPosition(qusIndex - 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Rebuilds the question WebView inside the given container and makes it the first entry of
     * webViewList. Before loading, it wraps the body in justified HTML, swaps one character for
     * another, aligns images to the top and adds a line break after each ":-".
     */
    private void initWebView(final String questionBodyStr, LinearLayout webviewContaner) {

        webviewContaner.removeAllViews();
        if (mContext != null && !mContext.isFinishing())
            inflater = LayoutInflater.from(mContext);
        // A new question starts with no failed question views and a hidden reload button.
        failedWebViewQueList.clear();
        getFragmentViewHolder().tvReload.setVisibility(View.GONE);
        if (inflater == null) ;
        else {
            View inflaterView = inflater.inflate(R.layout.webview_item, null, false);
            final WebView webView = (WebView) inflaterView.findViewById(R.id.mainQuestionTextView);
            getFragmentViewHolder().sbQnsAnsSize.setProgress(50);
            if (webViewList.size() > 0) webViewList.clear();
            webViewList.add(webView);
            webView.setInitialScale((int) (50 * zoomPercentScale * density));
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            // Consuming long clicks stops the WebView from starting its text-selection mode on
            // question content.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;

                }
            });
            final boolean isImage = questionBodyStr.contains("<img");
            // An alpha of 1 out of 255 makes the WebView background almost fully transparent.
            webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
            webView.loadDataWithBaseURL(null, String.format(Locale.US, "<html><body style='text-align:justify';>%s</body></html>", questionBodyStr.replaceAll("\u03d5", "\u03c6").replaceAll("<img", "<img align=top").replaceAll(":-", ":-<br/>")), "text/html", "utf-8", null);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    if (isImage) {
                        getFragmentViewHolder().tvReload.setVisibility(View.VISIBLE);
                        if (!failedWebViewQueList.contains(webView))
                            failedWebViewQueList.add(webView);
                    }
                }

                // On API 23 and later, the reload button is shown for any resource error, while
                // the view is queued for reload only when the body contains an image.
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    getFragmentViewHolder().tvReload.setVisibility(View.VISIBLE);
                    if (isImage) {
                        if (!failedWebViewQueList.contains(webView))
                            failedWebViewQueList.add(webView);
                    }
                }
            });

            webviewContaner.addView(inflaterView);
        }
    }

    /**
     * Inflate Question View data from QuestionList<QuestionData>
     *
     * @param selectedSectionKey
     */
    private void inflateSectionDataQuestions(String selectedSectionKey) {
        try {
            /**
             * Here we have the question data according to the selected section
             */
            sectionData = getSectionDataFromKey(selectedSectionKey);
            if (sectionData == null) return;
            holder.sectionTime.setText(timeFormatter.format(new Date(sectionData.getTimeDuration() * secToMill)));
            questionDataLinkedHashMap = sectionData.getQuestions();
            if (!isFromQuestionGrid && isNotReturnFromAllQuestionScreen) {
                questionIndex = (questionKeys.indexOf(sectionData.getSequenceId())) + 1;
            }
            isFromQuestionGrid = false;
            // A section sequence id missing from questionKeys gives indexOf -1 + 1 = 0, which is
            // raised to 1 so the key lookup stays in range.
            if (questionIndex == 0) {
                questionIndex = 1;
            }
            currentQuestionData = questionDataLinkedHashMap.get(questionKeys.get(questionIndex - 1));
            //setBackground according to selected choice
            bindQuestionDataView(currentQuestionData, testDataModel.getSelectedLang());
            isNotReturnFromAllQuestionScreen = true;

            if (adapter != null) {
                adapter.setPosition(questionIndex);
                holder.mRvQuestionList.scrollToPosition(questionIndex - 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * load extra section question
     */
    private void loadExtraSectionQuestion() {
        try {
            testDataModel.setExtraQueAttempted(true);
            for (String sectionKey : sectionLinkedHashMap.keySet()) {
                SectionData sectionData = sectionLinkedHashMap.get(sectionKey);
                if (testDataModel.getSectionsExtra().containsKey(sectionKey)) {
                    testDataModel.getSectionsExtra().get(sectionKey).setTimeDuration(sectionData.getTimeDuration());
                }
            }
            try {
                if (mContext != null && !mContext.isFinishing())
                    holder.sectionSpinner.setAdapter(new CustomSpinnerAdapter(getSectionNameArrayBuildData(), R.layout.list_item_section_spinner, mContext));
                questionKeys = getQuestionsKey(sectionArray);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            holder.sectionSpinner.setSelection(1);
            inflateSectionDataQuestions(sectionArray[1]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    /**
     * Build name of sections so that we can use it in sections dropdown
     *
     * @return String[] sectionStrArray with section names
     */
    public String[] getSectionNameArrayBuildData() {

        if (testDataModel.isExtraQueAttempted()) {
            sectionLinkedHashMap = testDataModel.getSectionsExtra();
        } else {
            sectionLinkedHashMap = testDataModel.getSections();
        }
        List<String> sectionTemp = new ArrayList<>();
        sectionTemp.add("Choose section");
        int i = 1;
        if (sectionLinkedHashMap != null) {
            for (String sectionName : sectionLinkedHashMap.keySet()) {

                SectionData sectionData = sectionLinkedHashMap.get(sectionName);
                int questionsSize = sectionData.getQuestions().size();
                if (sectionData.getQuestions().size() > 0) {
                    sectionTemp.add(sectionName);
                    int key = Integer.parseInt(sectionData.getSequenceId());
                    sectionSpinnerIndexMapDuplicate.put(key, i);
                }
                int key = Integer.parseInt(sectionData.getSequenceId());
                sectionSpinnerIndexMap.put(key, i);
                if (sectionData.getQuestions().size() > 0)
                    i++;
            }
        }

        /**
         * Return Complete list of sections
         */
        sectionArray = new String[sectionTemp.size()];
        for (int index = 0; index < sectionTemp.size(); index++) {
            sectionArray[index] = sectionTemp.get(index);
        }
        return sectionArray;
    }

    /**
     * Calculate the remaining test duration in milliseconds
     */
    private void calculateTime() {
        timeDuration = testDataModel.getTimeDuration();
        if (IS_RESUME_TEST) {
            timeDuration -= testDataModel.getResumeTimeDuration();
        }
        timeDurationInMillis = timeDuration * secToMill;

    }

    /**
     * Start countdown timer which shows the remaining time and the section time, and submits the test when it finishes
     */
    private void startCountDown() {
        countDownTimer = new CountDownTimer(timeDurationInMillis, 1000) {

            public void onTick(long millisUntilFinished) {

                // For example, 3,725,000 ms gives hours 1, minutes 62 - 60 = 2 and seconds 3725 -
                // 3720 = 5, shown as 01:02:05.
                holder.totalTime.setText(String.format(FORMAT, TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                if (currentQuestionData != null) {
                    // Question time is kept in milliseconds, so 1000 is added per tick, while the
                    // section and test counters below are kept in seconds and get 1.
                    long timeTaken = currentQuestionData.getTimeTaken() + 1000;
                    currentQuestionData.setTimeTaken(timeTaken);
                }
                //section data
                long timeDuration = sectionData.getTimeDuration() + 1;
                sectionData.setTimeDuration(timeDuration);

                // total time
                timeDuration = testDataModel.getTimeDuration() + 1;
                testDataModel.setTimeDuration(timeDuration);
                TestMainFragment.this.timeDuration = timeDuration;
                // time taken
                timeDuration = testDataModel.getTimeTaken() + 1;
                testDataModel.setTimeTaken(timeDuration);
                holder.sectionTime.setText(timeFormatter.format(new Date(sectionData.getTimeDuration() * secToMill)));

            }

            // On timeout, auto-save stops and a final submit with action "1" and type "autosubmit"
            // is sent. If the network check fails, its dialog offers RETRY, which resubmits
            // because isFinalTestSubmission is already true.
            public void onFinish() {
                handler.removeCallbacks(backgroundSubmitRunnable);//stop auto save
                //submit test
                isFinalTestSubmission = true;
                submitAction = "1";
                isAutoSave = false;
                submitType = "autosubmit";
                if (isNetworkAvailable("RETRY", false, false, false)) {
                    Bundle params = new Bundle();
                    if (mContext != null)
                        params.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
                    params.putString("test_name", testDataModel.getTestName());
                    params.putString("test_id", testDataModel.getTestId());
                    CommonUtils.pushCustomEvent(mContext, "test_start_submit", params);
                    if (testDataModel != null && testDataModel.getPackageName() != null)
                        CommonUtils.moEngageTestStart(mContext, MoEngageEventConstant.TEST_START_SUBMIT, testDataModel.getTestId(), testDataModel.getTestName(), testDataModel.getPackageName(), testDataModel.getType());
                    submitTest("1", "");
                }
            }
        };
        countDownTimer.start();
        //start auto save
        handler.postDelayed(backgroundSubmitRunnable, testDataModel.getAutoSaveFrequency() * TIME_MIN_TO_MILLS);
    }

    @Override
    protected boolean isShowCalculator() {
        return testDataModel.isCalculatorAllowed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.calculator) {
            // The calculator dialog is created once, while the activity is alive, and reused on
            // later menu taps.
            if (calcDialogFragment == null && mContext != null && !mContext.isFinishing()) {
                calcDialogFragment = new CalcDialogFragment(mContext);
            }
            if (calcDialogFragment != null) {
                calcDialogFragment.show();
            }
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isShowOverFlowMenu() {
        return false;
    }

    /**
     * Set status on the questions
     *
     * @param status
     */
    private void setQuestionStatus(int status) {
        if (currentQuestionData != null) {
            currentQuestionData.setQuestionStatus(status);
        }
    }

    /**
     * Submit Test
     */
    public void submitTest(final String submitAction, final String reason) {

        String isSave = "0";
        try {
            this.submitAction = submitAction;
            if (testDataModel.getResumeId() != null) {
                saveId = testDataModel.getResumeId();
            }
            if (submitAction.equals("0")) isSave = "1";
            // Nothing is sent until a question has been shown.
            if (currentQuestionData == null) return;
            if (mContext != null) {
                ParseTestObjJson paraser = new ParseTestObjJson(testDataModel, mContext);
                String testJsonStr;
                if (Build.VERSION.SDK_INT > 19) {
                    JSONObject submitJsonObj = new JSONObject(paraser.getParsedString(isSave, currentQuestionData.getSequenceId(), reason, date + timeStr));
                    if (!submitJsonObj.has("test_data")) {
                        serverErrorDialog(null);
                        return;
                    }
                    testJsonStr = submitJsonObj.toString();
                } else {
                    testJsonStr = paraser.getParsedStringApi19(isSave, currentQuestionData.getSequenceId(), reason, date + timeStr);
                }
                final String finalSubmitTestJSONString = testJsonStr;
                // Only final submissions block the screen with a loading dialog; auto-saves run
                // silently.
                if (isFinalTestSubmission) {
                    showLoadingDialog(mContext, "Loading...");
                }
                // Set before the request is queued and cleared in both Volley callbacks and in the
                // catch below, so the auto-save runnable skips overlapping saves.
                isLoading = true;
                StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServiceConstants.TEST_SUBMIT_API, this, this) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // getParams runs when Volley sends the request. Auto-saves after the first
                        // successful one, and auto-saves of a resumed test, are sent with an empty
                        // sitting-info value; every other request carries getSittingInfo.
                        if (isAutoSave && isAutoSavedDone) {
                            return PostParameters.makeSubmitTestParams(mContext, finalSubmitTestJSONString, submitAction, saveId, testDataModel.getOriginalTestId(), "");
                        } else if (IS_RESUME_TEST && isAutoSave) {
                            return PostParameters.makeSubmitTestParams(mContext, finalSubmitTestJSONString, submitAction, saveId, testDataModel.getOriginalTestId(), "");
                        } else {
                            return PostParameters.makeSubmitTestParams(mContext, finalSubmitTestJSONString, submitAction, saveId, testDataModel.getOriginalTestId(), getSittingInfo());
                        }
                    }

                };
                stringRequest.setShouldCache(false);
                // Tagged with ID_SUBMIT_TEST so onErrorResponse can cancel every pending submit
                // request at once.
                AppController.getInstance().addToRequestQueue(stringRequest, ID_SUBMIT_TEST);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            isLoading = false;
        }
    }


    /**
     * Final submissions get a blocking dialog: RETRY resends, while CONTINUE is used when the
     * auto-save flag is set. A failed non-final auto-save only shows a toast, and other non-final
     * failures get a CONTINUE dialog. All pending submit requests are then cancelled.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            isLoading = false;
            hideLoadingDialog();
            if (isFinalTestSubmission) {
                if (mContext != null && !mContext.isFinishing()) {
                    if (isAutoSave)
                        submitErrorServerDialog("CONTINUE", "Your responses could not be saved due to some issue with the App or Internet. Kindly CONTINUE if you can ensure internet during Test Submission else CLOSE TEST.");
                    else
                        submitErrorServerDialog("RETRY", "Sorry, the action could not be performed due to some issue with the App or Internet. Kindly check your internet and RETRY else CLOSE TEST.");
                }
            } else {
                if (isAutoSave) {
                    Toast.makeText(mContext, "Your responses could not be saved due to some issue with the App or Internet. Kindly CONTINUE if you can ensure internet during Test Submission else CLOSE TEST.", Toast.LENGTH_LONG).show();
                } else {
                    submitErrorServerDialog("CONTINUE", "Your responses could not be saved due to some issue with the App or Internet. Kindly CONTINUE if you can ensure internet during Test Submission else CLOSE TEST.");
                }
            }
            AppController.getInstance().getRequestQueue().cancelAll(ID_SUBMIT_TEST);
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the reply into the second-attempt model when the test has a second-attempt title,
     * otherwise into SubmitTestModel. Success needs status "success" and error false. A successful
     * final submission then leads to, in order of precedence: the aioot message, the test list
     * after a back-key suspend, the test list after a suspend, the second-attempt score screen, or
     * the survey. A non-final success only marks the auto-save as done.
     */
    @Override
    public void onResponse(String response) {
        hideLoadingDialog();
        isLoading = false;
        OnlineTestLog.d(String.format("Submitted Test Response handled: (%s)", response));
        try {
            Gson gson = new GsonBuilder().create();
            if (!TextUtils.isEmpty(testDataModel.getSecondAttemptTitle())) {
                secondAttemptSubmitReponseModel = gson.fromJson(response, SecondAttemptSubmitReponseModel.class);
            } else {
                mSubmitTestModel = gson.fromJson(response, SubmitTestModel.class);
            }
            JSONObject jsonObject = new JSONObject(response);
            if (ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                if (jsonObject.optString("status").equalsIgnoreCase("success") && !jsonObject.optBoolean("error")) {
                    if (isFinalTestSubmission) {
                        if (testDataModel.isAioot()) {
                            attempType = "aioot";
                            showSubmitMessageDialog();
                        } else {
                            if (submitAction.equalsIgnoreCase("0")) {
                                if (mContext != null && !mContext.isFinishing())
                                    Toast.makeText(mContext, "Test Suspended Successfully.", Toast.LENGTH_LONG).show();
                                Bundle params = new Bundle();
                                if (mContext != null)
                                    params.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
                                params.putString("test_name", testDataModel.getTestName());
                                params.putString("test_id", testDataModel.getTestId());

                            } else {
                                if (mContext != null && !mContext.isFinishing())
                                    Toast.makeText(mContext, "Test Submitted Successfully.", Toast.LENGTH_LONG).show();
                                Bundle params = new Bundle();
                                if (mContext != null && !mContext.isFinishing())
                                    params.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
                                params.putString("test_name", testDataModel.getTestName());
                                params.putString("test_id", testDataModel.getTestId());

                            }
                            if (isAskedForBackSuspended)
                                moveToTestListingScreen();
                            else if (submitAction.equalsIgnoreCase("0"))//suspend test
                                moveToTestListingScreen();
                            else if (!TextUtils.isEmpty(testDataModel.getSecondAttemptTitle()))
                                moveToSecondAttemptScoreScreen();
                            else
                                showSurveyDialog();//submit test and show survey dialog
                        }
                    } else {
                        if (isAutoSave) {

                            // From now on auto-saves are sent without sitting info, and later
                            // sitting data reports first_auto_save_used as 1.
                            isAutoSavedDone = true;
                        }
                        if (mContext != null && !mContext.isFinishing())
                            Toast.makeText(mContext, "Your responses have been saved", Toast.LENGTH_SHORT).show();
                    }

                } else if (jsonObject.optString("status").equalsIgnoreCase("truncated")) {
                    serverErrorDialog(jsonObject);
                } else {
                    if (mContext != null)
                        AlertDialogHelper.showAlertDialog(mContext, jsonObject.optString("status"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (isFinalTestSubmission) {
                if (mContext != null && !mContext.isFinishing()) {
                    if (isAutoSave) {
                        submitErrorServerDialog("CONTINUE", "Your responses could not be saved due to some issue with the App or Internet. Kindly CONTINUE if you can ensure internet during Test Submission else CLOSE TEST.");
                    } else {
                        submitErrorServerDialog("RETRY", "Sorry, the action could not be performed due to some issue with the App or Internet. Kindly check your internet and RETRY else CLOSE TEST.");
                    }
                }
            } else {
                if (isAutoSave) {
                    Toast.makeText(mContext, "Your responses could not be saved due to some issue with the App or Internet. Kindly CONTINUE if you can ensure internet during Test Submission else CLOSE TEST.", Toast.LENGTH_LONG).show();
                } else {
                    submitErrorServerDialog("CONTINUE", "Your responses could not be saved due to some issue with the App or Internet. Kindly CONTINUE if you can ensure internet during Test Submission else CLOSE TEST.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isFinalTestSubmission) {
                if (mContext != null && !mContext.isFinishing()) {
                    if (isAutoSave) {
                        submitErrorServerDialog("CONTINUE", "Your responses could not be saved due to some issue with the App or Internet. Kindly CONTINUE if you can ensure internet during Test Submission else CLOSE TEST.");
                    } else {
                        submitErrorServerDialog("RETRY", "Sorry, the action could not be performed due to some issue with the App or Internet. Kindly check your internet and RETRY else CLOSE TEST.");
                    }
                }
            } else {
                if (isAutoSave) {
                    Toast.makeText(mContext, "Your responses could not be saved due to some issue with the App or Internet. Kindly CONTINUE if you can ensure internet during Test Submission else CLOSE TEST.", Toast.LENGTH_LONG).show();
                } else {
                    submitErrorServerDialog("CONTINUE", "Your responses could not be saved due to some issue with the App or Internet. Kindly CONTINUE if you can ensure internet during Test Submission else CLOSE TEST.");
                }
            }
        }
    }


    /**
     * Checks for a usable (and, when enabled, fast enough) connection; otherwise informs the user with a toast or dialog.
     *
     * @return true only if the connection is usable
     */
    private boolean isNetworkAvailable(final String eventStr, final boolean isNextPrev, final boolean isNext, boolean isApiForAutoSubmit) {
        boolean retVal = false;
        if (mContext != null) retVal = CommonUtils.isConnectionAvailable(mContext);
        if (!retVal) {
            String title = "No Internet !";
            String msg = "Your responses could not be saved as you are NOT connected to internet. Kindly CONTINUE if you can ensure internet during Test Submission else CLOSE TEST.";
            if (isApiForAutoSubmit) {
                if (eventStr.equalsIgnoreCase("CONTINUE"))
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(mContext, "The action could not be performed as you are NOT connected to internet. Kindly connect to a good internet service and RETRY else CLOSE TEST.", Toast.LENGTH_LONG).show();
            } else {
                msg = "The action could not be performed as you are NOT connected to internet. Kindly connect to a good internet service and RETRY else CLOSE TEST.";

                // "CONTINUE" events use the wording saying responses were not saved; other events
                // use the wording asking the user to reconnect and retry.
                if (eventStr.equalsIgnoreCase("CONTINUE")) {
                    msg = "Your responses could not be saved as you are NOT connected to internet. Kindly CONTINUE if you can ensure internet during Test Submission else CLOSE TEST.";

                }
                if (alertDialog != null && alertDialog.isShowing()) {
                    if (mContext != null && !mContext.isFinishing())
                        alertDialog.dismiss();
                }
                if (mContext != null && !mContext.isFinishing()) {
                    alertDialog = new AlertDialog.Builder(mContext).setTitle(title).setMessage(msg).setCancelable(false).setPositiveButton("" + eventStr, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (eventStr.equalsIgnoreCase("CONTINUE")) {
                                if (isNextPrev && isNext) {
                                    if (questionIndex < lastQuesNumber) {
                                        questionIndex++;
                                        if (questionDataLinkedHashMap.containsKey(questionKeys.get(questionIndex - 1))) {
                                            currentQuestionData = questionDataLinkedHashMap.get(questionKeys.get(questionIndex - 1));
                                            bindQuestionDataView(currentQuestionData, testDataModel.getSelectedLang());
                                            holder.testContainerScrollView.scrollTo(0, 0);
                                        } else if (sectionSpinnerIndexMap.containsKey(Integer.parseInt(questionKeys.get(questionIndex - 1)))) {
                                            holder.sectionSpinner.setSelection(sectionSpinnerIndexMap.get(Integer.parseInt(questionKeys.get(questionIndex - 1))));
                                        }
                                        holder.sbQnsAnsSize.setProgress(50);
                                    } else {
                                        if (mContext != null && !mContext.isFinishing())
                                            Toast.makeText(mContext, "No more next question available.", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    if (isNextPrev) {
                                        if (questionIndex > firstQuesNumber) {
                                            questionIndex--;
                                            if ((questionIndex - 1) > -1 && questionDataLinkedHashMap.containsKey(questionKeys.get(questionIndex - 1))) {
                                                currentQuestionData = questionDataLinkedHashMap.get(questionKeys.get(questionIndex - 1));
                                                bindQuestionDataView(currentQuestionData, testDataModel.getSelectedLang());
                                                holder.testContainerScrollView.scrollTo(0, 0);
                                            } else if (holder.sectionSpinner.getSelectedItemPosition() > 1) {
                                                isNotReturnFromAllQuestionScreen = false;
                                                holder.sectionSpinner.setSelection(holder.sectionSpinner.getSelectedItemPosition() - 1);
                                            }
                                            holder.sbQnsAnsSize.setProgress(50);
                                        } else {
                                            if (mContext != null && !mContext.isFinishing())
                                                Toast.makeText(mContext, "No more previous question available.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            } else {
                                // The retry recurses into this check, so the dialog reappears
                                // until the connection is good, and a request is resent only for a
                                // final submission.
                                if (isNetworkAvailable(eventStr, false, false, false) && isFinalTestSubmission)
                                    submitTest(submitAction, "");
                            }
                        }
                    }).setNegativeButton("CLOSE TEST", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            moveToTestListingScreen();
                        }
                    }).create();


                    alertDialog.show();
                }
            }

        } else if (testDataModel.isEnableNetworkCheck() && !CommonUtils.isConnectionFast(mContext, testDataModel.getNetworkCheckSpeed())) {
            String title = "Slow Internet !";
            String msg = "Your responses could not be saved as you are connected to a very SLOW internet. Kindly CONTINUE if you can ensure internet during Test Submission else CLOSE TEST.";
            if (isApiForAutoSubmit) {
                if (eventStr.equalsIgnoreCase("CONTINUE"))
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(mContext, "The action could not be performed as you are connected to a very SLOW internet. Kindly connect to a fast internet and RETRY else CLOSE TEST.", Toast.LENGTH_LONG).show();
            } else {
                msg = "The action could not be performed as you are connected to a very SLOW internet. Kindly connect to a fast internet and RETRY else CLOSE TEST.";

                if (eventStr.equalsIgnoreCase("CONTINUE")) {
                    msg = "Your responses could not be saved as you are connected to a very SLOW internet. Kindly CONTINUE if you can ensure internet during Test Submission else CLOSE TEST.";

                }
                if (alertDialog != null && alertDialog.isShowing()) {
                    if (mContext != null && !mContext.isFinishing())
                        alertDialog.dismiss();
                }
                if (mContext != null && !mContext.isFinishing()) {
                    alertDialog = new AlertDialog.Builder(mContext).setTitle(title).setMessage(msg).setCancelable(false).setPositiveButton("" + eventStr, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (eventStr.equalsIgnoreCase("CONTINUE")) {
                                if (isNextPrev && isNext) {
                                    if (questionIndex < lastQuesNumber) {
                                        questionIndex++;
                                        if (questionDataLinkedHashMap.containsKey(questionKeys.get(questionIndex - 1))) {
                                            currentQuestionData = questionDataLinkedHashMap.get(questionKeys.get(questionIndex - 1));
                                            bindQuestionDataView(currentQuestionData, testDataModel.getSelectedLang());
                                            holder.testContainerScrollView.scrollTo(0, 0);
                                        } else if (sectionSpinnerIndexMap.containsKey(Integer.parseInt(questionKeys.get(questionIndex - 1)))) {
                                            holder.sectionSpinner.setSelection(sectionSpinnerIndexMap.get(Integer.parseInt(questionKeys.get(questionIndex - 1))));
                                        }
                                        holder.sbQnsAnsSize.setProgress(50);
                                    } else {
                                        if (mContext != null && !mContext.isFinishing())
                                            Toast.makeText(mContext, "No more next question available.", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    if (isNextPrev) {
                                        if (questionIndex > firstQuesNumber) {
                                            questionIndex--;
                                            if ((questionIndex - 1) > -1 && questionDataLinkedHashMap.containsKey(questionKeys.get(questionIndex - 1))) {
                                                currentQuestionData = questionDataLinkedHashMap.get(questionKeys.get(questionIndex - 1));
                                                bindQuestionDataView(currentQuestionData, testDataModel.getSelectedLang());
                                                holder.testContainerScrollView.scrollTo(0, 0);
                                            } else if (holder.sectionSpinner.getSelectedItemPosition() > 1) {
                                                isNotReturnFromAllQuestionScreen = false;
                                                holder.sectionSpinner.setSelection(holder.sectionSpinner.getSelectedItemPosition() - 1);
                                            }
                                            holder.sbQnsAnsSize.setProgress(50);
                                        } else {
                                            if (mContext != null && !mContext.isFinishing())
                                                Toast.makeText(mContext, "No more previous question available.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            } else {
                                if (isNetworkAvailable(eventStr, false, false, false) && isFinalTestSubmission)
                                    submitTest(submitAction, "");
                            }
                        }
                    }).setNegativeButton("CLOSE TEST", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            moveToTestListingScreen();
                        }
                    }).create();


                    alertDialog.show();
                }
            }
            retVal = false;
        }
        return retVal;
    }

    /**
     * Resume date (yyyy-MM-dd) and hour (" H:00:00") chosen in the suspend dialog, joined into one
     * string in submitTest.
     */
    private String date;
    private String timeStr;

    /**
     * Always consumes the back key. An aioot test asks for confirmation and then sends the app to
     * the home screen. Any other test opens the suspend flow, and the flag makes a successful
     * suspend return to the test list.
     */
    @Override
    public boolean onPopBackStack() {
        try {
            if (testDataModel.isAioot()) {
                attempType = "aioot";
                if (mContext != null && !mContext.isFinishing())
                    AlertDialogHelper.showActionConfirmationAlertDialog(mContext, null, getString(R.string.aioot_app_back_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            moveAppInBackground();
                        }
                    });

            } else {
                isAskedForBackSuspended = true;
                showSaveSubmitDialog("0");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * show dialog offering to attempt extra questions, go back to the test or submit it
     */
    private void showExtraAttemptQueDialog(final String eventStr) {
        try {
            if (mContext != null && !mContext.isFinishing())
                new AlertDialog.Builder(mContext).setMessage("You are eligible to attempt extra questions with similar marking scheme within the remaining time to enhance your score.").setPositiveButton("Attempt Extra Questions", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        loadExtraSectionQuestion();
                    }
                }).setNeutralButton("Back to Current Test", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNegativeButton("Submit Test", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isNetworkAvailable(eventStr, false, false, false)) {
                            showSaveSubmitDialog("1");
                        }
                    }
                }).create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Check weather all questions of attempted test is answered or not
     *
     * @return true if all questions are answered
     */
    private boolean isAllQuesAnswered() {
        for (String sectionItem : sectionLinkedHashMap.keySet()) {
            SectionData questionSet = sectionLinkedHashMap.get(sectionItem);

            LinkedHashMap<String, QuestionData> questions = questionSet.getQuestions();
            for (String quesDataItem : questions.keySet()) {
                QuestionData questoinSetObj = questions.get(quesDataItem);
                if (questoinSetObj.getAnswerSet().size() == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Display simple alert dialog for save and submit
     *
     * @param submitFlag
     */
    private void showSaveSubmitDialog(String submitFlag) {
        try {
            String title, msg;
            if (submitFlag.equalsIgnoreCase("0")) {
                //SUSPEND
                title = "Suspend Test!";
                msg = "Do you want to suspend the test.";
                submitType = "suspend";

            } else {
                //SUBMIT
                title = "Submit Test!";
                msg = "Do you want to submit the test.";
                submitType = "submit";
            }
            if (!TextUtils.isEmpty(testDataModel.getReasonCapturing()) && testDataModel.getReasonCapturing().equalsIgnoreCase("enable") && submitFlag.equalsIgnoreCase("0")) {
                Bundle params = new Bundle();
                if (mContext != null)
                    params.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
                params.putString("test_name", testDataModel.getTestName());
                params.putString("test_id", testDataModel.getTestId());
                CommonUtils.pushCustomEvent(mContext, "test_start_suspend", params);
                if (testDataModel != null && testDataModel.getPackageName() != null)
                    CommonUtils.moEngageTestAttemptStart(mContext, MoEngageEventConstant.TEST_START_SUSPEND, testDataModel.getTestId(), testDataModel.getTestName(), testDataModel.getPackageName());
                showRadioButtonsDialog(submitFlag, title, msg);
            } else {
                Bundle params = new Bundle();
                if (mContext != null)
                    params.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
                params.putString("test_name", testDataModel.getTestName());
                params.putString("test_id", testDataModel.getTestId());
                CommonUtils.pushCustomEvent(mContext, "test_start_submit", params);
                if (testDataModel != null && testDataModel.getPackageName() != null)
                    CommonUtils.moEngageTestStart(mContext, MoEngageEventConstant.TEST_START_SUBMIT, testDataModel.getTestId(), testDataModel.getTestName(), testDataModel.getPackageName(), testDataModel.getType());
                showSimpleDialog(submitFlag, title, msg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Pops back to the test list first, then pushes the score screen with the submit response
     * completed by the test's name, package, category and resume id.
     */
    private void moveToScoreBoardScreen() {

        moveToTestListingScreen();
        mSubmitTestModel.setTestName(testDataModel.getTestName());
        if (testDataModel != null && testDataModel.getPackageName() != null) {
            mSubmitTestModel.setPackageName(testDataModel.getPackageName());
        }
        mSubmitTestModel.setPackageId(testDataModel.getPackageId());
        mSubmitTestModel.setTestId(testDataModel.getTestId());
        mSubmitTestModel.setTestType(testDataModel.getCategory());
        mSubmitTestModel.setResumeId(testDataModel.getResumeId());
        ScoredMarksFragment scoresFragment = new ScoredMarksFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(SUBMIT_TEST_RESPONSE, mSubmitTestModel);
        scoresFragment.setArguments(bundle);
        addToBackStack(mContext, scoresFragment);
    }


    /**
     * Like moveToScoreBoardScreen, but for a second attempt: it also passes the original test id
     * and title, forwards the caller's "from" argument, and uses "0.0" when the server gave no
     * original marks.
     */
    private void moveToSecondAttemptScoreScreen() {

        moveToTestListingScreen();
        secondAttemptSubmitReponseModel.setTestName(testDataModel.getTestName());
        if (testDataModel != null && testDataModel.getPackageName() != null) {
            secondAttemptSubmitReponseModel.setPackageName(testDataModel.getPackageName());
        }
        secondAttemptSubmitReponseModel.setPackageId(testDataModel.getPackageId());
        secondAttemptSubmitReponseModel.setTestId(testDataModel.getTestId());
        secondAttemptSubmitReponseModel.setTestType(testDataModel.getCategory());
        secondAttemptSubmitReponseModel.setOriginalTestId(testDataModel.getOriginalTestId());
        secondAttemptSubmitReponseModel.setSecondAttemptTitle(testDataModel.getSecondAttemptTitle());
        if (TextUtils.isEmpty(secondAttemptSubmitReponseModel.getOriginalMarks())) {
            secondAttemptSubmitReponseModel.setOriginalMarks("0.0");
        }
        SecondAttempScoreFragment scoresFragment = new SecondAttempScoreFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("second_attempt_score", secondAttemptSubmitReponseModel);
        if (getArguments() != null && getArguments().containsKey("from")) {
            bundle.putString("from", getArguments().getString("from"));
        }
        scoresFragment.setArguments(bundle);
        addToBackStack(mContext, scoresFragment);
    }

    /**
     * show thanks dialog with survey option for submitting by test takers
     */
    private void showSurveyDialog() {
        try {

            if (testDataModel == null || testDataModel.getSurveyTitle() == null) {
                if(mSubmitTestModel.getStaticTextModel() != null && mSubmitTestModel.getStaticTextModel().getShowIncrementalAnalysisPopup()!=null && mSubmitTestModel.getStaticTextModel().getShowIncrementalAnalysisPopup() == 1) {
                    moveToScoreBoardScreen();
                }else
                    moveToTestListingScreen();
                return;
            }
            if (mContext == null) {
                moveToTestListingScreen();
                return;
            }
            if (getHost() == null) {
                moveToTestListingScreen();
                return;
            }
            cancelTimeCounter();
            View dialogView;
            if (inflater == null) {
                return;
            } else if (mContext != null && !mContext.isFinishing()) {
                dialogView = inflater.inflate(R.layout.dialog_submit_feedback, null);
            } else {
                return;
            }

            final Dialog dialog = new Dialog(mContext, R.style.DialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            LinearLayout lnRattingContainer = dialogView.findViewById(R.id.ll_ratting_container);
            final EditText etIssueDescription = dialogView.findViewById(R.id.et_issue_description);
            final TextView tvIssueDescriptionHeading = dialogView.findViewById(R.id.tv_issue_description_heading);
            TextView tvTitle = dialogView.findViewById(R.id.tv_title);
            Toolbar toolBar = dialogView.findViewById(R.id.toolBar);
            TextView tvSubTitle = dialogView.findViewById(R.id.tv_sub_title);
            final TextView tvErrorMsg = dialogView.findViewById(R.id.tv_error_message);
            TextView tvOk = dialogView.findViewById(R.id.tv_ok);
            TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
            toolBar.setTitle(getArguments().getString("selected_test_name"));
            if (testDataModel != null && testDataModel.getPackageName() != null) {
                toolBar.setSubtitle(testDataModel.getPackageName());
            }
            tvTitle.setText(testDataModel.getSurveyTitle());
            tvErrorMsg.setText(testDataModel.getSurveyError());
            tvSubTitle.setText("Full Syllabus " + testDataModel.getTestName());


            // Each survey item becomes a widget by its type: "rating" becomes a star bar,
            // "message" names the free-text question shown for low ratings, and any other type
            // becomes a row of tappable chips. Answers go into hMap, keyed by the item's id.
            try {
                JSONArray surveyArray = new JSONArray(testDataModel.getSurveydata());
                final HashMap<String, String> hMap = new HashMap<String, String>();
                List<RatingBar> list = new ArrayList<RatingBar>();
                for (int i = 0; i < surveyArray.length(); i++) {
                    if (getHost() == null) {
                        moveToTestListingScreen();
                        return;
                    }
                    if (surveyArray.getJSONObject(i).optString("type").equalsIgnoreCase("rating")) {
                        final List<RatingBar> finalList = list;
                        // The options field of a rating item is its star count and must parse as
                        // an integer.
                        final int numStart = Integer.valueOf(surveyArray.getJSONObject(i).optString("options"));
                        LinearLayout llRatingStars = (LinearLayout) getLayoutInflater().inflate(R.layout.item_rating_bar_survey, null);

                        final RatingBar rbTemp = llRatingStars.findViewById(R.id.rtb_name);

                        list.add(rbTemp);
                        TextView tvRatingBarHeading = llRatingStars.findViewById(R.id.tv_ratingbar_heading);
                        tvRatingBarHeading.setText(surveyArray.getJSONObject(i).optString("sequence_id") + ". " + surveyArray.getJSONObject(i).optString("title"));
                        rbTemp.setNumStars(numStart);
                        rbTemp.setTag(surveyArray.getJSONObject(i).optString("id"));
                        etIssueDescription.setVisibility(View.GONE);
                        tvIssueDescriptionHeading.setVisibility(View.GONE);
                        rbTemp.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                            @Override
                            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                allQuesSelected = true;
                                tvErrorMsg.setVisibility(View.GONE);
                                hMap.put(ratingBar.getTag().toString(), "" + (int) rating);
                                float avgRattings = 0;
                                for (int j = 0; j < finalList.size(); j++) {
                                    if (finalList.get(j).getRating() == 0) {
                                        allQuesSelected = false;
                                    }
                                    avgRattings += finalList.get(j).getRating();
                                }
                                // The free-text box is shown only when every bar is rated and the
                                // average is at most half the maximum. For example, two 5-star
                                // bars rated 2 and 3 give 5 / (5 * 2) = 0.5, so it is shown.
                                if (allQuesSelected && ((avgRattings / (numStart * finalList.size())) <= 0.5)) {
                                    etIssueDescription.setVisibility(View.VISIBLE);
                                    tvIssueDescriptionHeading.setVisibility(View.VISIBLE);
                                } else {
                                    etIssueDescription.setVisibility(View.GONE);
                                    tvIssueDescriptionHeading.setVisibility(View.GONE);
                                    etIssueDescription.setText("");
                                }
                            }
                        });

                        lnRattingContainer.addView(llRatingStars);

                    } else if (surveyArray.getJSONObject(i).optString("type").equalsIgnoreCase("message")) {

                        tvIssueDescriptionHeading.setText(surveyArray.getJSONObject(i).optString("sequence_id") + ". " + surveyArray.getJSONObject(i).optString("title"));
                        quesDescriptionId = surveyArray.getJSONObject(i).optString("id");
                    } else {
                        // Chip labels come from the options text with quotes and brackets removed
                        // and split on commas; for example, ["A","B"] gives chips A and B.
                        String[] options = surveyArray.getJSONObject(i).optString("options").replace("\"", "").replace("[", "").replace("]", "").split(",");
                        LinearLayout llCircularView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_container_circuler_items_survey, null);
                        LinearLayout llNumbersCircle = (LinearLayout) llCircularView.findViewById(R.id.ll_numbers_circle);
                        TextView tvRatingBarHeading = llCircularView.findViewById(R.id.tv_ratingbar_heading);
                        tvRatingBarHeading.setText(surveyArray.getJSONObject(i).optString("sequence_id") + ". " + surveyArray.getJSONObject(i).optString("title"));

                        final List<TextView> textViews = new ArrayList<>();

                        for (String rattings : options) {
                            LinearLayout llTextViewLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_circuler_textview_survey, null);
                            TextView tvSurvey = llTextViewLayout.findViewById(R.id.tv_number_circle);
                            tvSurvey.setText(rattings);
                            textViews.add(tvSurvey);
                            tvSurvey.setTag(surveyArray.getJSONObject(i).optString("id"));
                            tvSurvey.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (TestMainFragment.this.mContext != null) {
                                        tvErrorMsg.setVisibility(View.GONE);
                                        // Selecting a chip deselects its siblings so each item
                                        // keeps one answer, stored under the item id.
                                        for (TextView item : textViews) {
                                            item.setSelected(false);
                                            item.setTextColor(getResources().getColor(R.color.c_text_survey_circle));
                                        }
                                        hMap.put(((TextView) v).getTag().toString(), ((TextView) v).getText().toString());

                                        v.setSelected(true);
                                        ((TextView) v).setTextColor(getResources().getColor(R.color.White));
                                    }
                                }
                            });

                            llNumbersCircle.addView(llTextViewLayout);
                        }
                        lnRattingContainer.addView(llCircularView);


                    }
                }


                // OK needs at least one answer. The free-text answer is added only while its box
                // is visible, then the answers are sent as JSON and the dialog closes. Navigation
                // after the reply happens in hitSurveySubmitApi.
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hMap != null && hMap.size() > 0) {
                            tvErrorMsg.setVisibility(View.GONE);
                            if (etIssueDescription.getVisibility() == View.VISIBLE) {
                                hMap.put(quesDescriptionId, etIssueDescription.getText().toString().trim());
                                hitSurveySubmitApi(CommonUtils.objectToJsonString(hMap));
                            } else {
                                hitSurveySubmitApi(CommonUtils.objectToJsonString(hMap));
                            }
                            if (dialog != null && mContext != null && !mContext.isFinishing())
                                dialog.cancel();
                        } else {
                            tvErrorMsg.setVisibility(View.VISIBLE);
                        }

                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveToTestListingScreen();
                        if (dialog != null && mContext != null && !mContext.isFinishing())
                            dialog.cancel();
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
            dialog.setContentView(dialogView);

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the survey answers with the test and package ids. After a validated reply it goes to
     * the score screen or the test list using the same incremental-popup rule as showSurveyDialog.
     * A failure only shows a toast, so the user stays on the current screen.
     */
    private void hitSurveySubmitApi(final String data) {
        if (mContext != null)
            showLoadingDialog(mContext, "Loading...");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServiceConstants.SURVEY_SUBMIT_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoadingDialog();
                if (mContext != null && testDataModel != null && !mContext.isFinishing())
                    Toast.makeText(mContext, testDataModel.getSurveyThanksMsg(), Toast.LENGTH_LONG).show();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                        if(mSubmitTestModel.getStaticTextModel() != null && mSubmitTestModel.getStaticTextModel().getShowIncrementalAnalysisPopup()!=null && mSubmitTestModel.getStaticTextModel().getShowIncrementalAnalysisPopup() == 1) {
                            moveToScoreBoardScreen();
                        }else {
                            moveToTestListingScreen();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
                if (mContext != null && !mContext.isFinishing())
                    Toast.makeText(mContext, "Server Error", Toast.LENGTH_SHORT).show();
                AppController.getInstance().getRequestQueue().cancelAll(ID_SURVEY_SUBMIT);
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PostParameters.makeSurveySubmitParams(mContext, testDataModel.getTestId(), testDataModel.getPackageId(), data);
            }
        };
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest, ID_SURVEY_SUBMIT);
    }


    /**
     * Display simple alert dialog for save and submit
     *
     * @param submitFlag
     */
    private void showSimpleDialog(final String submitFlag, String title, String msg) {
        try {
            if (mContext != null && !mContext.isFinishing())
                new AlertDialog.Builder(mContext).setTitle(title).setMessage(msg).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        isFinalTestSubmission = true;
                        isAutoSave = false;
                        submitAction = submitFlag;
                        handler.removeCallbacks(backgroundSubmitRunnable);//stop auto save
                        if (isNetworkAvailable("RETRY", false, false, false)) {
                            submitTest(submitFlag, "");
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isAskedForBackSuspended = false;
                    }
                }).create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Display dialog asking for the suspend reason and resume time
     *
     * @param saveSubmitFlag
     */
    private void showRadioButtonsDialog(final String saveSubmitFlag, String title, String msg) {
        try {
            if (mContext == null) return;
            if (mContext.isFinishing()) return;
            LayoutInflater inflater = mContext.getLayoutInflater();

            if (inflater != null) {
                // Inflate and set the layout for the dialog
                // Pass null as the parent view because its going in the dialog layout
                final View dialogView = inflater.inflate(R.layout.layout_dialog_submit_suspend_test_reason, null);

                reasonText = "";
                if (mContext != null && !mContext.isFinishing()) {
                    final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
                    RadioGroup rgReasons = dialogView.findViewById(R.id.rg_reasons);
                    TextView tvTitle = dialogView.findViewById(R.id.tv_title);
                    TextView tvWarning = dialogView.findViewById(R.id.tv_warning_message);
                    TextView tvMessage = dialogView.findViewById(R.id.tv_message);
                    LinearLayout lnResumeTime = dialogView.findViewById(R.id.ll_resume_time);
                    final EditText etReason = (EditText) dialogView.findViewById(R.id.et_reason);
                    TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
                    TextView tvOk = dialogView.findViewById(R.id.tv_ok);
                    TextView tvResumeTitle = dialogView.findViewById(R.id.tv_resume_time_heading);
                    TextView tvResumeMsg = dialogView.findViewById(R.id.tv_resume_time_msg);
                    Spinner spnDate = dialogView.findViewById(R.id.spn_date);
                    final Spinner spnTime = dialogView.findViewById(R.id.spn_time);
                    if (testDataModel.getReasonCapturingOpttion() == null) return;
                    tvTitle.setText(title);
                    JSONArray reasonsArray = null;
                    JSONObject reasonsObject = null;
                    try {
                        reasonsObject = new JSONObject(testDataModel.getReasonCapturingOpttion());
                        reasonsArray = reasonsObject.optJSONArray("suspend_options");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(testDataModel.getSecondAttemptTitle())) {
                        lnResumeTime.setVisibility(View.GONE);
                    } else {
                        lnResumeTime.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(testDataModel.getShowSuspendDetermine()) && testDataModel.getShowSuspendDetermine().equalsIgnoreCase("1")) {
                        lnResumeTime.setVisibility(View.VISIBLE);
                    } else {
                        lnResumeTime.setVisibility(View.GONE);
                    }

                    tvResumeTitle.setText(testDataModel.getShowSuspendText());
                    tvResumeMsg.setText(testDataModel.getShowSuspendMsg());
                    tvMessage.setText(Html.fromHtml(reasonsObject.optString("suspend_text_header")));
                    tvWarning.setText(Html.fromHtml(reasonsObject.optString("suspend_text_footer_left")));
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isAskedForBackSuspended = false;
                            if (dialog != null && mContext != null && !mContext.isFinishing())
                                dialog.cancel();
                        }
                    });
                    final List<String> dateList = new ArrayList<>();
                    dateList.add("Select Date");
                    final List<String> timeList = new ArrayList<>();
                    timeList.add("Select Time");
                    Calendar calendar = Calendar.getInstance();


                    SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
                    SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String currentDate = dateFormat.format(Calendar.getInstance().getTime());
                    // Seven date entries starting today, each stored as "display,api" text; for
                    // example, "Mon 05 Jan 2026,2026-01-05". The spinner shows the part before the
                    // comma, and the part after it becomes date.
                    for (int i = 1; i < 8; i++) {
                        dateList.add(dateFormat.format(calendar.getTime()) + "," + apiDateFormat.format(calendar.getTime()));
                        calendar.add(Calendar.DATE, 1);
                    }

                    if (mContext != null && !mContext.isFinishing())
                        spnDate.setAdapter(new ArrayAdapter<String>(mContext, R.layout.language_spinner_item, dateList) {
                            @Override
                            public View getView(final int position, final View convertView, final ViewGroup parent) {
                                if (mContext != null && !mContext.isFinishing()) {
                                    final View view = mContext.getLayoutInflater().inflate(R.layout.language_spinner_item, null);
                                    ((TextView) view).setText(dateList.get(position).split(",")[0]);
                                    return view;
                                }
                                return super.getView(position, convertView, parent);
                            }

                            @Override
                            public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
                                if (mContext != null && !mContext.isFinishing()) {
                                    final View view = mContext.getLayoutInflater().inflate(android.R.layout.simple_spinner_dropdown_item, null);
                                    ((TextView) view).setText(dateList.get(position).split(",")[0]);
                                    view.setPadding(4, 4, 4, 4);
                                    return view;
                                }
                                return super.getDropDownView(position, convertView, parent);

                            }
                        });
                    if (mContext != null && !mContext.isFinishing()) {
                        final ArrayAdapter timeAdapter = new ArrayAdapter(mContext, R.layout.language_spinner_item, timeList);
                        spnDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                if (position != 0) {
                                    date = dateList.get(position).split(",")[1];
                                } else {
                                    date = "";
                                }
                                // For today (position 1), hour slots are added until the hour
                                // rolls into tomorrow, so only later hours are offered; other days
                                // get 24 hourly slots. The 12 AM slot is written as "00:00 AM" by
                                // the replacement below and removed for today.
                                if (position == 1) {
                                    Calendar calendar = Calendar.getInstance();
                                    timeList.clear();
                                    while (currentDate.equalsIgnoreCase(dateFormat.format(calendar.getTime()))) {
                                        calendar.add(Calendar.HOUR_OF_DAY, 1);
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh aaa");
                                        // "hh aaa" gives text like "03 PM", which becomes "03:00
                                        // PM".
                                        String time24 = simpleDateFormat.format(calendar.getTime()).replace(" ", ":00 ");
                                        if (time24.toLowerCase().contains("am") && time24.contains("12")) {
                                            timeList.add(time24.replace("12", "00"));
                                        } else {
                                            timeList.add(time24);
                                        }

                                    }
                                    timeList.remove("00:00 AM");
                                } else {
                                    Calendar calendar = Calendar.getInstance();
                                    timeList.clear();
                                    for (int i = 0; i < 24; i++) {
                                        calendar.add(Calendar.HOUR_OF_DAY, 1);
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh aaa");
                                        String time24 = simpleDateFormat.format(calendar.getTime()).replace(" ", ":00 ");
                                        if (time24.toLowerCase().contains("am") && time24.contains("12")) {
                                            timeList.add(time24.replace("12", "00"));
                                        } else {
                                            timeList.add(time24);
                                        }
                                    }

                                }
                                // Prefixing "am" or "pm" to each label and an extra "am" to noon
                                // labels orders them as the AM hours ascending, then 12:00 PM,
                                // then the other PM hours. For example, "am11:00 AM" < "ampm12:00
                                // PM" < "pm01:00 PM".
                                Collections.sort(timeList, new Comparator<String>() {
                                    @Override
                                    public int compare(String o1, String o2) {
                                        String firstTime;
                                        if (o1.toLowerCase().contains("am")) {
                                            firstTime = "am" + o1;
                                        } else {
                                            firstTime = "pm" + o1;
                                        }
                                        String secondTime;
                                        if (o2.toLowerCase().contains("am")) {
                                            secondTime = "am" + o2;
                                        } else {
                                            secondTime = "pm" + o2;
                                        }
                                        if (firstTime.toLowerCase().contains("pm") && firstTime.contains("12")) {
                                            firstTime = "am" + firstTime;
                                        }
                                        if (secondTime.toLowerCase().contains("pm") && secondTime.contains("12")) {
                                            secondTime = "am" + secondTime;
                                        }

                                        return firstTime.compareTo(secondTime);
                                    }
                                });
                                // The placeholder is added back at the top after sorting, and the
                                // time spinner is reset to it, so a changed date always needs a
                                // new time choice.
                                timeList.add(0, "Select Time");
                                if (position == 1) {
                                    timeList.remove("00:00 AM");
                                }
                                timeAdapter.notifyDataSetChanged();
                                spnTime.setSelection(0);

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spnTime.setAdapter(timeAdapter);
                        spnTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int possition, long l) {
                                if (possition != 0) {
                                    int hour = Integer.valueOf(timeList.get(possition).split(":")[0]);
                                    if (timeList.get(possition).toUpperCase().contains("PM")) {
                                        // 12 PM is noon, 1 PM..11 PM become 13..23
                                        hour = hour % 12 + 12;
                                    }
                                    // For example, "03:00 PM" gives hour 15 and " 15:00:00", and
                                    // "00:00 AM" gives " 0:00:00".
                                    timeStr = " " + hour + ":00:00";
                                } else {
                                    timeStr = "";
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }

                    // OK needs a reason. "Other" also needs typed text, which is sent instead of
                    // the label. Either way it becomes a final submission: auto-save stops and the
                    // request is sent only if the network check passes. The dialog closes even
                    // when it does not pass.
                    tvOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(reasonText)) {
                                if (mContext != null && !mContext.isFinishing())
                                    Toast.makeText(mContext, "Kindly provide a reason", Toast.LENGTH_SHORT).show();

                            } else {
                                if (reasonText.equalsIgnoreCase("other")) {
                                    if (TextUtils.isEmpty(etReason.getText().toString())) {
                                        if (mContext != null && !mContext.isFinishing())
                                            Toast.makeText(mContext, "Kindly enter your reason", Toast.LENGTH_SHORT).show();
                                    } else {
                                        isFinalTestSubmission = true;
                                        isAutoSave = false;
                                        submitAction = saveSubmitFlag;
                                        handler.removeCallbacks(backgroundSubmitRunnable);//stop auto save
                                        if (testDataModel != null && testDataModel.getPackageName() != null && mContext != null)
                                            CommonUtils.moEngageTestAttemptStart(mContext, MoEngageEventConstant.TEST_START_SUSPEND, testDataModel.getTestId(), testDataModel.getTestName(), testDataModel.getPackageName());
                                        if (isNetworkAvailable("RETRY", false, false, false)) {
                                            submitTest(saveSubmitFlag, etReason.getText().toString());

                                        }
                                        if (dialog != null && mContext != null && !mContext.isFinishing())
                                            dialog.cancel();
                                    }
                                } else {
                                    isFinalTestSubmission = true;
                                    isAutoSave = false;
                                    submitAction = saveSubmitFlag;
                                    handler.removeCallbacks(backgroundSubmitRunnable);//stop auto save
                                    if (testDataModel != null && testDataModel.getPackageName() != null && mContext != null)
                                        CommonUtils.moEngageTestAttemptStart(mContext, MoEngageEventConstant.TEST_START_SUSPEND, testDataModel.getTestId(), testDataModel.getTestName(), testDataModel.getPackageName());
                                    if (isNetworkAvailable("RETRY", false, false, false)) {
                                        submitTest(saveSubmitFlag, reasonText);
                                    }

                                    if (dialog != null && mContext != null && !mContext.isFinishing())
                                        dialog.cancel();
                                }
                            }
                        }
                    });

                    // One radio button per suspend option; the "Other" button is always added
                    // last.
                    for (int i = 0; i < reasonsArray.length(); i++) {

                        RadioButton rdbtn = (RadioButton) getLayoutInflater().inflate(R.layout.item_radio_button_reasons, null);
                        rgReasons.addView(rdbtn);
                        try {
                            rdbtn.setText(reasonsArray.get(i).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    RadioButton rdbtnOther = (RadioButton) getLayoutInflater().inflate(R.layout.item_radio_button_reasons, null);
                    rgReasons.addView(rdbtnOther);

                    rdbtnOther.setText("Other");
                    // The checked button's label becomes reasonText, and only "Other" shows the
                    // typed-reason field.
                    rgReasons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            // This will get the radiobutton that has changed in its check state
                            RadioButton checkedRadioButton = (RadioButton) dialogView.findViewById(i);
                            reasonText = checkedRadioButton.getText().toString();
                            if (reasonText.equalsIgnoreCase("other")) {
                                etReason.setVisibility(View.VISIBLE);
                            } else {
                                etReason.setVisibility(View.GONE);
                            }
                        }
                    });
                    dialog.setView(dialogView);
                    dialog.show();
                }


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Display simple alert dialog for submission messsge
     */
    private void showSubmitMessageDialog() {

        try {
            if (mContext != null && !mContext.isFinishing())
                new AlertDialog.Builder(mContext).setMessage("" + testDataModel.getSpecialMessage()).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        moveToTestListingScreen();
                    }
                }).create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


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
     * The attaching context is cast to FragmentActivity; mContext is used for every dialog, toast
     * and request parameter.
     */
    private void onAttachToContext(Context context) {
        if (context != null) {
            this.mContext = (FragmentActivity) context;
        }
    }

    /**
     * Clearing the context makes the many mContext null checks skip UI work once the fragment has
     * left its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Stops the countdown and auto-save with the view, so neither runs against views that no
     * longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideLoadingDialog();
        cancelTimeCounter();
    }

    /**
     * Stops both background activities: pending auto-save posts and the countdown.
     */
    private void cancelTimeCounter() {
        if (handler != null) {
            handler.removeCallbacks(backgroundSubmitRunnable);
        }
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Error dialog after a failed or unreadable submit. Retry clears the auto-save flag, so the
     * resent request is treated as user-initiated and carries sitting info. It resends the last
     * submitAction after a network check. CLOSE TEST stops the timers and leaves.
     */
    private void submitErrorServerDialog(final String btnText, String msg) {
        try {
            if (mContext == null) return;
            if (mContext.isFinishing()) return;
            String title = "Error !";
            if (mContext != null && !mContext.isFinishing()) {
                new AlertDialog.Builder(mContext).setTitle(title).setMessage(msg).setCancelable(false).setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        isAutoSave = false;
                        if (isNetworkAvailable(btnText, false, false, false))
                            submitTest(submitAction, "");
                    }
                }).setNegativeButton("CLOSE TEST", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelTimeCounter();
                        moveToTestListingScreen();
                    }
                }).create().show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * An auto-save failure only shows a toast. Otherwise the default title, message and buttons
     * can be replaced by the "suspend" or "submit" object of the server's JSON, matched to
     * submitType, where button1 is the negative button and button2 the positive one.
     */
    private void serverErrorDialog(JSONObject j) {
        try {
            if (mContext == null) return;
            if (mContext.isFinishing()) return;
            String title = "Error !";
            String msg = "Sorry, the action could not be performed due to some issue with the App or Internet. Kindly check your internet and RETRY else CLOSE TEST.";
            String positiveBtn = "RETRY";
            String negativeBtn = "CLOSE TEST";

            if (submitType.equalsIgnoreCase("autosave")) {
                Toast.makeText(mContext, "Your responses could not be saved due to some issue with the App or Internet. Kindly CONTINUE if you can ensure internet during Test Submission else CLOSE TEST", Toast.LENGTH_LONG).show();
            } else {
                if (j != null) {
                    if (submitType.equalsIgnoreCase("autosave")) {
                        JSONObject object = j.optJSONObject("auto_save");
                        if (object != null) {
                            title = object.optString("title");
                            msg = object.optString("msg");
                            negativeBtn = object.optString("button1");
                            positiveBtn = object.optString("button2");
                        }
                    } else if (submitType.equalsIgnoreCase("suspend")) {
                        JSONObject object = j.optJSONObject("suspend");
                        if (object != null) {
                            title = object.optString("title");
                            msg = object.optString("msg");
                            negativeBtn = object.optString("button1");
                            positiveBtn = object.optString("button2");
                        }
                    } else {
                        JSONObject object = j.optJSONObject("submit");
                        if (object != null) {
                            title = object.optString("title");
                            msg = object.optString("msg");
                            negativeBtn = object.optString("button1");
                            positiveBtn = object.optString("button2");
                        }
                    }
                }
                if (alertDialog != null && alertDialog.isShowing()) {
                    if (mContext != null && !mContext.isFinishing())
                        alertDialog.dismiss();
                }
                if (mContext != null && !mContext.isFinishing()) {
                    // Retry resends only on an acceptable connection; on a missing or slow one the
                    // same dialog is built again with the same texts.
                    alertDialog = new AlertDialog.Builder(mContext).setTitle(title).setMessage(msg).setCancelable(false).setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            isAutoSave = false;

                            if (CommonUtils.isConnectionAvailable(mContext)) {
                                if (!testDataModel.isEnableNetworkCheck()) {
                                    submitTest(submitAction, "");
                                } else if (CommonUtils.isConnectionFast(mContext, testDataModel.getNetworkCheckSpeed())) {
                                    submitTest(submitAction, "");
                                } else {
                                    if (!submitType.equalsIgnoreCase("autosave")) {
                                        serverErrorDialog(j);
                                    }
                                }
                            } else {
                                if (!submitType.equalsIgnoreCase("autosave")) {
                                    serverErrorDialog(j);

                                }
                            }

                        }
                    }).setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelTimeCounter();
                            moveToTestListingScreen();
                        }
                    }).create();


                    alertDialog.show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Stops the timers, then pops to the back-stack entry below the top one. This needs at least
     * two entries, since fewer make getBackStackEntryAt throw, and the catch then ignores it.
     */
    private void moveToTestListingScreen() {
        try {
            /*
             * On close of Test stop countDown timer and go back to the previous back stack entry
             */
            cancelTimeCounter();
            if (mContext != null && mContext.getSupportFragmentManager() != null && !mContext.isFinishing()) {
                FragmentManager manager = mContext.getSupportFragmentManager();
                FragmentManager.BackStackEntry backStackEntry = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 2);
                popBackStackTo(mContext.getSupportFragmentManager(), backStackEntry);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the user to the home screen with the test left in place, instead of closing it.
     */
    private void moveAppInBackground() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the sitting_data object for the submit request: start time, app version, device and
     * network details, location from the stored latitude and longitude (empty when unknown),
     * attempt type, number answered, time taken, submit type and whether an auto-save has already
     * succeeded.
     */
    private String getSittingInfo() {
        JSONObject body = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("start_time", CommonUtils.getStartTime(startTime));
            jsonObject.put("device", "mobile-app");
            jsonObject.put("app_verson", CommonUtils.getVersionName(mContext));
            jsonObject.put("device_details", CommonUtils.getHardwareAndSoftwareInfo());
            jsonObject.put("ip", CommonUtils.getIPAddress(true));
            if (mContext != null) {
                JSONObject location = CommonUtils.getAddressFromLocation(mContext, OnlineTestPreferences.getString(mContext, "latitude"), OnlineTestPreferences.getString(mContext, "longitude"));
                if (location != null)
                    jsonObject.put("location", location);
                else
                    jsonObject.put("location", "");
            } else {
                jsonObject.put("location", "");
            }
            jsonObject.put("attempt_type", attempType);
            jsonObject.put("attempt_count", getAttemptedQuestion());
            jsonObject.put("time_taken", getTimeTaken());
            jsonObject.put("submit_type", submitType);
            if (isAutoSavedDone) {
                jsonObject.put("first_auto_save_used", 1);
            } else {
                jsonObject.put("first_auto_save_used", 0);
            }
            body.put("sitting_data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body.toString();


    }

    /**
     * Whole seconds since startTime, with the remainder dropped; for example, 90,500 ms gives 90.
     */
    private long getTimeTaken() {
        long timetaken = 0;
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        timetaken = currentTime - startTime;
        if (timetaken != 0) {
            timetaken = timetaken / 1000;
        }
        return timetaken;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.layout_test_screen;
    }

    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle outState) {

    }

    public static TestData getTestDataModel() {
        return testDataModel;
    }

    public static void setTestDataModel(TestData testDataModel) {
        TestMainFragment.testDataModel = testDataModel;
    }

    /**
     * Binds the test screen's views and wires the floating menu, zoom slider, section spinner and
     * language spinner. It reads testDataModel and mContext in its constructor, so it must be
     * created after the model is set and the fragment is attached.
     */
    public class TestViewHolder extends BaseFragmentViewHolder {

        private ImageView ivZoomInOut;
        private List<FloatingActionMenu> menus = new ArrayList<>();
        private Handler mUiHandler = new Handler();
        Spinner sectionSpinner;
        LinearLayout langauageContaner;
        Spinner languageSpinner;
        TextView sectionNameTextview;
        TextView questionNegativeMarks;
        TextView testQuestionSerialnumber;
        TextView totalTime;
        TextView sectionTime;
        TextView questionPositiveMarks;
        View questionView;
        FloatingActionMenu floatingActionMenu;
        LinearLayout answersLayout;
        WebView mainQuestionTextView;
        private DialogFragment allQuestionsListFragment;
        private TextView tvQuestionType;
        private TextView tvQuestionTypeTitle;
        private FloatingActionButton fabQuestionStatus;
        private FloatingActionButton fabInstructions, fabCurrentSectionInstructions;
        private FloatingActionButton fabSuspendTest;
        private FloatingActionButton fabSubmit;
        private SeekBar sbQnsAnsSize;
        private TextView tvReload;
        private RecyclerView mRvQuestionList;
        ScrollView testContainerScrollView;
        LinearLayout webview_contaner;
        CardView nextButtonCard, previousButtonCard;
        private final CheckBox reviewLaterCheckBox;

        /**
         * Floating menu actions: fab1 opens the question-grid dialog with this fragment as
         * callback, fab2 the test instructions, fab5 the current section's instructions, fab3
         * suspend and fab4 submit. The instruction dialogs report a language change, which is
         * stored in the model and re-renders the question.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    switch (view.getId()) {
                        case R.id.fab1:
                            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                            allQuestionsListFragment = new AllQuestionsPagerFragment();
                            ((AllQuestionsPagerFragment) allQuestionsListFragment).setCallback(TestMainFragment.this);
                            ((AllQuestionsPagerFragment) allQuestionsListFragment).setData(testDataModel);
                            Bundle bundle = new Bundle();
                            bundle.putString("selected_test_name", getArguments().getString("selected_test_name"));
                            allQuestionsListFragment.setArguments(bundle);

                            allQuestionsListFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogCustomStyle);
                            allQuestionsListFragment.show(ft, "dialog");
                            floatingActionMenu.close(true);
                            Bundle params = new Bundle();
                            if (mContext != null)
                                params.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
                            params.putString("test_name", testDataModel.getTestName());
                            params.putString("test_id", testDataModel.getTestId());
                            CommonUtils.pushCustomEvent(mContext, "test_start_ques_status", params);
                            break;

                        case R.id.fab2:
                            ft = getChildFragmentManager().beginTransaction();
                            TestInstructionDialogFragment testInstructionDialogFragment = new TestInstructionDialogFragment();
                            testInstructionDialogFragment.setLanguageInstructions("testInstruction", selectedSectionKey, testDataModel, new TestInstructionDialogFragment.LanguageSelectionListener() {
                                @Override
                                public void onLanguageSelect(String lang) {
                                    testDataModel.setSelectedLang(lang);
                                    defaultSelectLangPos = getSelectedLanguagePosition();
                                    bindQuestionDataView(currentQuestionData, lang);
                                }
                            });

                            testInstructionDialogFragment.show(ft, "dialog");
                            floatingActionMenu.close(true);
                            params = new Bundle();
                            if (mContext != null) {
                                params.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
                                params.putString("test_name", testDataModel.getTestName());
                                params.putString("test_id", testDataModel.getTestId());
                                CommonUtils.pushCustomEvent(mContext, "test_start_view_instructions", params);
                                CommonUtils.moEngageCustomEventWithItemName(mContext, MoEngageEventConstant.TEST_START_VIEW_INSTRUCTIONS, testDataModel.getTestName());
                            }
                            break;

                        case R.id.fab5:
                            // Section instructions are looked up in the normal sections by the
                            // spinner's key; when that section has no header, only a toast is
                            // shown.
                            if (TextUtils.isEmpty(testDataModel.getSections().get(selectedSectionKey).getHeader())) {
                                Toast.makeText(mContext, "There is no specific set of instruction for this section", Toast.LENGTH_SHORT).show();
                                floatingActionMenu.close(true);
                                return;
                            }
                            ft = getChildFragmentManager().beginTransaction();
                            testInstructionDialogFragment = new TestInstructionDialogFragment();
                            testInstructionDialogFragment.setLanguageInstructions("sectionInstruction", selectedSectionKey, testDataModel, new TestInstructionDialogFragment.LanguageSelectionListener() {
                                @Override
                                public void onLanguageSelect(String lang) {
                                    testDataModel.setSelectedLang(lang);
                                    defaultSelectLangPos = getSelectedLanguagePosition();
                                    bindQuestionDataView(currentQuestionData, lang);
                                }
                            });
                            testInstructionDialogFragment.show(ft, "dialog");
                            floatingActionMenu.close(true);
                            params = new Bundle();
                            if (mContext != null) {
                                params.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
                                params.putString("test_name", testDataModel.getTestName());
                                params.putString("test_id", testDataModel.getTestId());
                                CommonUtils.pushCustomEvent(mContext, "test_start_view_instructions", params);
                                CommonUtils.moEngageCustomEventWithItemName(mContext, MoEngageEventConstant.TEST_START_VIEW_INSTRUCTIONS, testDataModel.getTestName());
                            }
                            break;
                        case R.id.fab3:
                            if (isNetworkAvailable("RETRY", false, false, false)) {
                                showSaveSubmitDialog("0");
                            }
                            floatingActionMenu.close(true);
                            break;
                        case R.id.fab4:
                            if (isNetworkAvailable("RETRY", false, false, false)) {
                                // The extra-questions offer appears only once, only when extra
                                // sections exist and only when every question is answered;
                                // otherwise submit goes straight to confirmation.
                                if (!testDataModel.isExtraQueAttempted() && testDataModel.getSectionsExtra().size() > 0 && isAllQuesAnswered()) {
                                    showExtraAttemptQueDialog("RETRY");
                                } else
                                    showSaveSubmitDialog("1");

                            }
                            floatingActionMenu.close(true);
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        };

        public TestViewHolder(View view) {
            super(view);
            floatingActionMenu = (FloatingActionMenu) getViewById(R.id.menu1);
            fabQuestionStatus = (FloatingActionButton) getViewById(R.id.fab1);
            fabInstructions = (FloatingActionButton) getViewById(R.id.fab2);
            fabCurrentSectionInstructions = (FloatingActionButton) getViewById(R.id.fab5);
            fabSuspendTest = (FloatingActionButton) getViewById(R.id.fab3);
            fabSubmit = (FloatingActionButton) getViewById(R.id.fab4);
            setupFloatingButton();
            answersLayout = (LinearLayout) getViewById(R.id.answersLl);
            tvQuestionType = (TextView) getViewById(R.id.tv_question_type);
            tvQuestionTypeTitle = (TextView) getViewById(R.id.tv_title_question_type);
            sectionSpinner = (Spinner) getViewById(R.id.sectionSpinner);
            langauageContaner = (LinearLayout) getViewById(R.id.lng_container);
            languageSpinner = (Spinner) getViewById(R.id.language_spinner);
            sectionNameTextview = (TextView) getViewById(R.id.sectionNameTextview);
            questionNegativeMarks = (TextView) getViewById(R.id.questionDownVote);
            testQuestionSerialnumber = (TextView) getViewById(R.id.testQuestionSerialnumber);
            totalTime = (TextView) getViewById(R.id.totalTimeTakenTextView);
            sectionTime = (TextView) getViewById(R.id.sectionTimeTakenTextView);
            totalTime.setText("" + testDataModel.getTimeDuration());
            questionPositiveMarks = (TextView) getViewById(R.id.questionUpVote);
            questionView = getViewById(R.id.questionItemsLl);
            testContainerScrollView = (ScrollView) getViewById(R.id.test_question_view);
            sbQnsAnsSize = (SeekBar) getViewById(R.id.sb_qns_ans_size);
            ivZoomInOut = (ImageView) getViewById(R.id.iv_zoom);
            tvReload = (TextView) getViewById(R.id.tv_reload);
            mRvQuestionList = (RecyclerView) getViewById(R.id.rv_question_grid);
            webview_contaner = (LinearLayout) getViewById(R.id.webview_contaner);
            nextButtonCard = (CardView) getViewById(R.id.forwarLL);
            previousButtonCard = (CardView) getViewById(R.id.previousLL);
            sbQnsAnsSize.getProgressDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.enable_blue), PorterDuff.Mode.SRC_IN);
            sbQnsAnsSize.getThumb().setColorFilter(ContextCompat.getColor(mContext, R.color.enable_blue), PorterDuff.Mode.SRC_IN);
            // Zoom steps below or at 20 are held at 20, and the scale is step * zoomPercentScale *
            // density. For example, step 60, zoom 2 and density 3 give 360. Overview mode and wide
            // viewport are switched on while rescaling and switched off for all views afterwards.
            sbQnsAnsSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        if (preProgress != progress) {
                            for (WebView webView : webViewList) {
                                if (progress <= 20) {
                                    seekBar.setProgress(20);
                                    preProgress = 20;
                                    webView.setInitialScale((int) (20 * zoomPercentScale * density));
                                } else {
                                    webView.setInitialScale((int) (progress * zoomPercentScale * density));
                                    preProgress = progress;

                                    seekBar.setProgress(progress);
                                }
                                webView.getSettings().setLoadWithOverviewMode(true);
                                webView.getSettings().setUseWideViewPort(true);
                            }
                            for (WebView webView : webViewList) {
                                webView.getSettings().setLoadWithOverviewMode(false);
                                webView.getSettings().setUseWideViewPort(false);
                            }
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            ivZoomInOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sbQnsAnsSize.getVisibility() == View.VISIBLE) {
                        sbQnsAnsSize.setVisibility(View.GONE);
                    } else {
                        sbQnsAnsSize.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Position 0 is the placeholder and is ignored; any real section becomes
            // selectedSectionKey and is loaded by inflateSectionDataQuestions.
            sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    if (position != 0) {
                        int padding = (int) getResources().getDimension(R.dimen.padding_small);
                        if (((TextView) adapterView.getChildAt(0)) != null)
                            ((TextView) adapterView.getChildAt(0)).setPadding(padding, padding, padding, padding);
                        selectedSectionKey = adapterView.getItemAtPosition(position).toString();
                        inflateSectionDataQuestions(selectedSectionKey);
                    }
                }


                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Building the adapter also fills sectionArray and the spinner index maps, which the
            // visibility checks below depend on.
            try {
                if (mContext != null && !mContext.isFinishing())
                    sectionSpinner.setAdapter(new CustomSpinnerAdapter(getSectionNameArrayBuildData(), R.layout.list_item_section_spinner, mContext));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            reviewLaterCheckBox = (CheckBox) getViewById(R.id.reviewLaterCheckBox);
            // Two entries mean one real section, so the spinner is hidden, "Full Test" is shown
            // instead, and the section instructions button is removed.
            if (sectionArray != null && sectionArray.length == 2) {
                sectionSpinner.setVisibility(View.INVISIBLE);
                sectionNameTextview.setVisibility(View.VISIBLE);
                sectionNameTextview.setText("Full Test");
                fabCurrentSectionInstructions.setVisibility(View.GONE);
            } else {
                sectionNameTextview.setVisibility(View.GONE);
            }
            // With more than one entry, the section instructions button is shown only if some
            // section has a non-empty header.
            if (sectionArray != null && sectionArray.length > 1) {
                boolean isInstructionAvail = false;
                for (int index = 1; index < sectionArray.length; index++) {
                    if (testDataModel != null && testDataModel.getSections() != null && testDataModel.getSections().get(sectionArray[index]) != null && !TextUtils.isEmpty(testDataModel.getSections().get(sectionArray[index]).getHeader())) {
                        isInstructionAvail = true;
                        break;
                    }
                }
                if (isInstructionAvail) {
                    fabCurrentSectionInstructions.setVisibility(View.VISIBLE);
                } else {
                    fabCurrentSectionInstructions.setVisibility(View.GONE);
                }
            }
            if (testDataModel.getLanguages() != null && !testDataModel.getLanguages().isEmpty()) {
                langauageContaner.setVisibility(View.VISIBLE);
                if (mContext != null && !mContext.isFinishing()) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.language_spinner_item, testDataModel.getLanguages());
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    languageSpinner.setAdapter(adapter);
                    languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            String lang = testDataModel.getLanguages().get(position);
                            // The paper's primary language is passed as null so
                            // setQuestionDataView uses the question's own fields instead of the
                            // other-language map.
                            String langKey = lang.equalsIgnoreCase(testDataModel.getPaperPrimaryLanguage()) ? null : lang;
                            try {
                                setQuestionDataView(currentQuestionData, langKey);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }
            } else {
                langauageContaner.setVisibility(View.GONE);
            }
        }

        /**
         * The menu button is hidden at first and revealed after 400 ms with an animation, with
         * each further menu 150 ms later. The suspend button is hidden when the model's save
         * setting is "no".
         */
        private void setupFloatingButton() {
            floatingActionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    floatingActionMenu.toggle(true);
                }
            });

            menus.add(floatingActionMenu);
            floatingActionMenu.hideMenuButton(false);
            int delay = 400;
            for (final FloatingActionMenu menu : menus) {
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menu.showMenuButton(true);
                    }
                }, delay);
                delay += 150;
            }
            floatingActionMenu.setClosedOnTouchOutside(true);
            fabQuestionStatus.setOnClickListener(clickListener);
            fabInstructions.setOnClickListener(clickListener);
            fabCurrentSectionInstructions.setOnClickListener(clickListener);
            if (testDataModel.getEnableSave().equalsIgnoreCase("no")) {
                fabSuspendTest.setVisibility(View.GONE);
            } else {
                fabSuspendTest.setVisibility(View.VISIBLE);
            }
            fabSuspendTest.setOnClickListener(clickListener);
            fabSubmit.setOnClickListener(clickListener);
        }
    }
}
