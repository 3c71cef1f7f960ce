/*
 * Shows a per-question review of one finished test. It posts the test, package and type ids
 * through the shared Volley queue, and parses the returned "test" object into a sorted map of
 * QuestionData plus a list of its keys. It then draws the question at questionIdex into WebViews,
 * with option rows or a numeric answer panel beneath. Next, previous, the question grid and the
 * filter dialog change questionIdex, and may swap keyList to a filtered map, before drawing again.
 * The language spinner, zoom slider, solution popups, bookmark, query and error-report actions all
 * read the current question through fields filled in while it was drawn. keyList must be rebuilt
 * whenever the map behind it changes, because every handler reads through it by position.
 */
package series.test.online.com.onlinetestseries;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.flexbox.FlexboxLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.adapter.QuestionGridAdapter;
import series.test.online.com.onlinetestseries.adapter.QuestionSectionwiseGridAdapter;
import series.test.online.com.onlinetestseries.enthuserank.EnthuseRankFragment;
import series.test.online.com.onlinetestseries.errorreport.ErrorReportFragment;
import series.test.online.com.onlinetestseries.model.MarkedAnswersData;
import series.test.online.com.onlinetestseries.model.OtherLang;
import series.test.online.com.onlinetestseries.model.QuestionData;
import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant;
import series.test.online.com.onlinetestseries.parser.TestOverviewParser;
import series.test.online.com.onlinetestseries.query.QueryFragment;
import series.test.online.com.onlinetestseries.utils.AlertDialogHelper;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.QueryResultListner;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

/**
 * Serves as its own Volley listener for the overview request and as the error listener for all
 * three requests it sends. It is also the click handler for most buttons, the dismiss listener of
 * the filter dialog, the query result listener and the callback of the question grid.
 */
public class TestOverviewFragment extends BaseMaterialFragment implements Response.Listener<String>,
        Response.ErrorListener, View.OnClickListener, BaseMaterialFragment.OnFragmentDialogDismissListener, QueryResultListner, QuestionSectionwiseGridAdapter.QusGridItemCallBack {


    /**
     * Volley tag under which the error-report request is queued.
     */
    private static final String ID_ERROR_REPORT_API = "error_report";

    /**
     * The cast holds because createFragmentViewHolder always returns a TestOverviewViewHolder. The
     * result is only usable once that method has run.
     */
    @Override
    public TestOverviewViewHolder getFragmentViewHolder() {
        return (TestOverviewViewHolder) super.getFragmentViewHolder();
    }

    /**
     * Built in onCreate from the attached activity and rebuilt in initWebView. Dialogs, answer
     * rows and labels are all inflated through it.
     */
    private LayoutInflater inflater;

    private ProgressDialog pDialog;
    /**
     * Volley tag under which the overview request is queued.
     */
    private static final String ID_OVERVIEW_DATA_API = "test_overview";
    /**
     * Set on attach and cleared on detach. Network callbacks can arrive after detach, so most
     * methods return early or skip UI work when this is null.
     */
    private FragmentActivity mContext;

    /**
     * The "question_data" object of the response's "test" object. It is the raw input that
     * TestOverviewParser turns into the question map.
     */
    private JSONObject questiondatObj;

    /**
     * Filter choices made in the filter dialog. They are handed back to the dialog on the next
     * open so earlier choices show again, and replaced when it is dismissed.
     */
    private Set<String> selectedFilterValues = new HashSet<>();
    private HashMap<String, String> mapOfSelectedValues = new HashMap<>();
    /**
     * Filled from the fragment arguments in onCreate. They are sent with every request and passed
     * on to the screens opened from this one.
     */
    private String testId = "", testName = "", packageId = "", type = "";
    /**
     * Every question of the test, keyed by question id in the order given by
     * CommonUtils.sortByComparator. Bookmark, query and error-report handlers look questions up
     * here even while a filter is active; that works because filtered keys come from this same
     * map.
     */
    private LinkedHashMap<String, QuestionData> questiondataHashmap = new LinkedHashMap<>();
    /**
     * Zero-based position of the shown question within keyList, whichever map keyList currently
     * belongs to.
     */
    private int questionIdex = 0;
    /**
     * Static, so one instance shared by all instances of this fragment. It is reset to an empty
     * object on a fresh create, kept across a recreate, and replaced by each successful overview
     * response.
     */
    private static JSONObject responseDatObj;
    static final String[] MOBILE_OS = {"Android", "iOS", "Windows", "Blackberry"};

    /**
     * Error-report state of the current question: image URL, message, page type, dialog title,
     * meta id, source page and question id. setDataFromQuestionHashMap copies it from the
     * question, and a successful error-report response overwrites the first four.
     */
    private String imageUrlErrorReport, messageErrorReport, pageType, titleDialogErrorReportong, metaId, fromPage, questionId;

    /**
     * Language names from the response's "language" array. It backs the language spinner's
     * adapter, so spinner positions index this list.
     */
    private List<String> languages;

    /**
     * Only the questions chosen in the filter dialog, built from entries of questiondataHashmap.
     * Next and previous use it instead of the full map while isFilterOn is true.
     */
    LinkedHashMap<String, QuestionData> filterHasmap;
    private RelativeLayout rlParent;
    private RelativeLayout rlErrorMsg;

    /**
     * Question ids returned by the filter dialog. They become the keys of filterHasmap.
     */
    public LinkedHashSet<String> selectedQuestionsSet = new LinkedHashSet<>();
    /**
     * Set true when the filter dialog closes with choices. It is set false as soon as the filter
     * icon is tapped, so navigation uses the full map until the dialog closes again.
     */
    private boolean isFilterOn = false;
    private TextView tvTryAgain, tvErrorMessage;
    private JSONObject testObj;
    /**
     * The user's default language from the response, or null when that key is missing.
     */
    private String selectedLang = null;
    /**
     * Position of selectedLang in languages. It is -1 when selectedLang is null or not listed,
     * which turns off the spinner-reset branches in setQuestionDataUI and onQusGridItemClick.
     */
    private int defaultSelectLangPos;
    /**
     * Screen density, a factor in every WebView initial scale. Example: zoomPercentScale 2 and
     * density 3 give scale 300 at slider value 50.
     */
    float density;
    /**
     * Zoom multiplier from the response's "zoom_level". Missing, zero or negative values become 2.
     */
    float zoomPercentScale;
    /**
     * Language whose spinner entry means "no translation". Choosing it passes null so the
     * question's own content is drawn.
     */
    private String paperPrimaryLanguage = "";
    /**
     * Per-question flag copied during drawing. Null or 0 hides the error-report icon.
     */
    private Integer showErrorReport = 0;

    /**
     * Last slider value applied to the WebViews. It starts at -1 so the first user move always
     * applies, and repeats of the same value are skipped.
     */
    int preProgress = -1;

    private int previousSelectedPosition = -1;

    /**
     * Volley tag under which the bookmark request is queued.
     */
    private String ID_TEST_OVERVIEW_QNS_ANS = "test_overview_qns_ans";
    /**
     * Keys of the map being browsed, in display order. questionIdex and the "n of m" label both
     * refer to positions in this list.
     */
    private List<String> keyList;
    /**
     * WebViews that the zoom slider rescales. initWebView clears it and adds the question view,
     * then inflateAnswerViewItems appends one view per option.
     */
    private List<WebView> webViewList = new LinkedList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so mContext is already the host activity here.
        inflater = LayoutInflater.from(mContext);
        // Only a fresh start resets the shared static response. After a recreate the previous
        // response object stays.
        if (savedInstanceState == null)
            responseDatObj = new JSONObject();

        // Arguments are optional here. Without them the ids stay empty strings and the request is
        // sent with empty values.
        if (getArguments() != null) {
            testId = getArguments().getString("test_id");
            testName = getArguments().getString("test_name");
            packageId = getArguments().getString("package_id");
            type = getArguments().getString("type");
        }
        if (mContext != null) {
            density = mContext.getResources().getDisplayMetrics().density;
        }
        // Analytics payload naming the user, test name and test id, pushed once per create when
        // attached.
        Bundle bundle = new Bundle();
        bundle.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
        bundle.putString("test_name", testName);
        bundle.putString("test_id", testId);

        if (mContext != null) {
            CommonUtils.pushCustomEvent(mContext, "test_analysis_overview", bundle);
            // Reads "test_name" and "package_name" from the arguments again, so this call expects
            // arguments to be present.
            CommonUtils.moEngageSecondAttempt(mContext, MoEngageEventConstant.TEST_ANALYSIS_OVERVIEW, getArguments().getString("test_name"), getArguments().getString("package_name"), type);
        }
    }

    /**
     * On newer platforms the base onAttach(Context) may also call onAttach(Activity), so both
     * overrides can run for one attachment; each assigns the same activity.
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

    /*
     * Called when the fragment attaches to the context
     */
    private void onAttachToContext(Context context) {

        if (null != context) {
            // The cast requires the host to be a FragmentActivity; any other Context type throws
            // ClassCastException here.
            mContext = (FragmentActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the activity makes late Volley callbacks and click handlers take their null
        // branches instead of touching a gone activity.
        mContext = null;
    }

    /**
     * The error panel, its message, the retry link and the content container are looked up here on
     * the root view, not in the holder, so they are ready before any request returns.
     */
    @Override
    public TestOverviewViewHolder createFragmentViewHolder(View view) {
        tvErrorMessage = view.findViewById(R.id.tvErrorMessage);
        rlParent = view.findViewById(R.id.rl_parent);
        rlErrorMsg = view.findViewById(R.id.rlErrorMsg);
        tvTryAgain = view.findViewById(R.id.tvTryAgain);
        tvTryAgain.setOnClickListener(this);
        return new TestOverviewViewHolder(view);
    }

    /**
     * Shows the loading dialog and queues a POST whose result goes to this fragment's onResponse
     * or onErrorResponse. It returns at once when detached, so no dialog is left showing without a
     * request.
     */
    private void callTestOverViewAPI() {

        try {
            if(mContext == null)
                return;
            showLoadingDialog(mContext, "Loading...");

            StringRequest mTestRequest = new StringRequest(Request.Method.POST, WebServiceConstants.TEST_OVERVIEW_API

                    , this, this) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    // Volley calls getParams when it builds the body, so mContext and the ids are
                    // read at send time, not at construction.
                    return PostParameters.makeTestOverviewParams(mContext, testId, packageId, type);
                }
            };
            // Caching is turned off so retries and reloads after a query always get a fresh
            // response.
            mTestRequest.setShouldCache(false);

            AppController.getInstance().addToRequestQueue(mTestRequest, ID_OVERVIEW_DATA_API);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Wires the navigation, grid, back and query listeners, then loads data when online. When
     * offline it hides the content and shows the retry panel instead.
     */
    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder baseFragmentViewHolder, @Nullable Bundle savedInstanceState) {

        super.onFragmentViewHolderCreated(baseFragmentViewHolder, savedInstanceState);

        getFragmentViewHolder().nextImageview.setOnClickListener(this);
        getFragmentViewHolder().previousImageview.setOnClickListener(this);
        getFragmentViewHolder().rlDigitalClass.setOnClickListener(this);
        getFragmentViewHolder().ivNumberOfQuestion.setOnClickListener(this);
        getFragmentViewHolder().btnBack.setOnClickListener(this);
        getFragmentViewHolder().getViewById(R.id.tv_query).setOnClickListener(this);

        if (mContext != null && CommonUtils.isConnectionAvailable(mContext)) {
            rlErrorMsg.setVisibility(View.GONE);
            callTestOverViewAPI();
        } else if (mContext != null) {
            rlParent.setVisibility(View.GONE);
            rlErrorMsg.setVisibility(View.VISIBLE);
            tvErrorMessage.setText(getString(R.string.internet_disconnection));
        }
    }

    /**
     * The loading dialog is owned by the base class and would otherwise outlive the view if a
     * request was still running.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideLoadingDialog();
    }

    /**
     * Also receives failures of the bookmark and error-report requests. In every case, loss of
     * connection replaces the content with the offline panel, while other errors go to
     * VolleyResponseErrorHandler.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            hideLoadingDialog();
            if (mContext != null && !mContext.isFinishing() && isAdded() && !CommonUtils.isConnectionAvailable(mContext)) {
                rlParent.setVisibility(View.GONE);
                rlErrorMsg.setVisibility(View.VISIBLE);
                tvErrorMessage.setText(getString(R.string.internet_disconnection));
            } else if (mContext != null && !mContext.isFinishing())
                new VolleyResponseErrorHandler(mContext).handleError(error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null body is ignored once the dialog is hidden. A parsed body that fails the attachment or
     * validation checks is dropped silently.
     */
    @Override
    public void onResponse(String response) {
        hideLoadingDialog();
        if (response == null)
            return;
        OnlineTestLog.d(String.format("Overview Response handled: (%s)", (response.toString())));
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (mContext != null && !mContext.isFinishing() && isAdded() && ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                // Three outcomes: "success" with a non-empty "error" shows that text in the error
                // panel; "success" without one stores and draws the data; any other status is
                // shown in a status dialog.
                if (jsonObject.optString("status").equalsIgnoreCase("success")) {
                    if (jsonObject.has("error") && jsonObject.optString("error").length() > 0) {
                        rlErrorMsg.setVisibility(View.VISIBLE);
                        rlParent.setVisibility(View.GONE);
                        tvErrorMessage.setText(jsonObject.optString("error"));
                    } else {
                        rlParent.setVisibility(View.VISIBLE);
                        rlErrorMsg.setVisibility(View.GONE);
                        // Only a successful response without an error replaces the shared static
                        // copy.
                        responseDatObj = jsonObject;
                        setData(jsonObject);
                    }
                } else {
                    CommonUtils.showStatusMessageDialog(jsonObject.optString("status"), "", mContext, true);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws nothing when "test" is missing. Any exception while drawing is caught and printed,
     * leaving whatever was shown before.
     */
    private void setData(JSONObject jsonObject) {
        try {
            if (null != jsonObject) {
                if (null != jsonObject.optJSONObject("test")) {
                    // The digital classroom rank banner appears only when "digital_classes_rank"
                    // is exactly 1.
                    if (jsonObject.optJSONObject("test").has("digital_classes_rank") && jsonObject.optJSONObject("test").optInt("digital_classes_rank") == 1) {
                        getFragmentViewHolder().rlDigitalClass.setVisibility(View.VISIBLE);
                    } else {
                        getFragmentViewHolder().rlDigitalClass.setVisibility(View.GONE);
                    }
                    testObj = jsonObject.optJSONObject("test");

                    languages = new ArrayList<>();
                    // The list is rebuilt on each response, so a reload drops languages that are
                    // no longer listed.
                    JSONArray langaugeJsonArray = testObj.optJSONArray("language");
                    // A missing "language" array leaves the language list empty.
                    for (int i = 0; langaugeJsonArray != null && i < langaugeJsonArray.length(); i++) {
                        String lng = langaugeJsonArray.getString(i);
                        languages.add(lng);
                    }

                    // The null fallback keeps selectedLang null when the key is absent, which
                    // turns off the spinner-reset logic in setQuestionDataUI.
                    selectedLang = testObj.optString("user_default_language", null);
                    paperPrimaryLanguage = testObj.optString("primary_paper_language");
                    // optDouble returns NaN for a missing key. NaN > 0 is false, so missing, zero
                    // or negative values all fall to the else branch and become 2.
                    zoomPercentScale = (float) testObj.optDouble("zoom_level");
                    if (zoomPercentScale > 0) {

                    } else {
                        zoomPercentScale = 2;
                    }
                    if (languages != null) {
                        // Example: languages ["English","Hindi"] and selectedLang "Hindi" give
                        // position 1; a null or unlisted language gives -1.
                        defaultSelectLangPos = languages.indexOf(selectedLang);
                    }
                    questiondatObj = testObj.optJSONObject("question_data");

                    // With no question data, nothing is drawn and keyList keeps its earlier value,
                    // or stays null on first load.
                    if (null != questiondatObj && questiondatObj.length() > 0) {

                        // The parser output is re-sorted so keyList order matches the order next
                        // and previous step through.
                        questiondataHashmap = TestOverviewParser.getParsedQuestionsData(questiondatObj);
                        questiondataHashmap = CommonUtils.sortByComparator(questiondataHashmap);

                        //Getting Keys
                        keyList = new ArrayList<String>(questiondataHashmap.keySet());

                        // With languages present, drawing is left to the spinner: setting the
                        // selection fires its item listener, which draws the current question in
                        // that language. Without languages, the selector is hidden and the
                        // question is drawn directly.
                        if (!languages.isEmpty()) {
                            setLanguageSpinner();
                            getFragmentViewHolder().languageSpinner.setSelection(defaultSelectLangPos);
                        } else {
                            getFragmentViewHolder().languageSpinner.setVisibility(View.GONE);
                            getFragmentViewHolder().ivLanguage.setVisibility(View.GONE);
                            setQuestionDataUI(questiondataHashmap, questionIdex, selectedLang);
                        }
                    }
                    // The filter icon is only shown and wired up when "filter_data" has at least
                    // one entry.
                    if (testObj.optJSONObject("filter_data") != null && testObj.optJSONObject("filter_data").length() > 0) {

                        getFragmentViewHolder().filterQuestionsImageview.setOnClickListener(this);
                        getFragmentViewHolder().filterQuestionsImageview.setVisibility(View.VISIBLE);
                    } else {
                        getFragmentViewHolder().filterQuestionsImageview.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the spinner to languages. Each selection redraws the current question in the chosen
     * language without changing questionIdex or selectedLang.
     */
    private void setLanguageSpinner() {
        if (mContext == null) {
            return;
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, R.layout.language_spinner_item, languages);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        getFragmentViewHolder().languageSpinner.setAdapter(dataAdapter);
        getFragmentViewHolder().languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String lang = languages.get(position);
                    // Null stands for the paper's primary language. setDataFromQuestionHashMap
                    // then uses the question's base content, unless the other-language map holds
                    // an entry under null.
                    if (lang.equalsIgnoreCase(paperPrimaryLanguage)) {
                        //default language
                        lang = null;
                    }
                    // Filtered keys also exist in questiondataHashmap, so indexing the current
                    // keyList and reading the full map finds the right question in both modes. The
                    // chosen language is not stored, so next and previous draw with selectedLang
                    // again.
                    setDataFromQuestionHashMap(questiondataHashmap, keyList.get(questionIdex), questionIdex, lang);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * position indexes keyList, so callers must point keyList at the keys of the map they pass
     * before calling.
     */
    public void setQuestionDataUI(LinkedHashMap<String, QuestionData> questionDataLinkedHashMap, int position, String lang) {

        // If a default language exists in the list and the spinner is elsewhere, only the
        // selection is changed. The spinner's item listener then does the rendering. Otherwise the
        // question is rendered here directly, so it is never drawn twice.
        if (selectedLang != null && defaultSelectLangPos >= 0 && getFragmentViewHolder().languageSpinner.getSelectedItemPosition() != defaultSelectLangPos) {
            getFragmentViewHolder().languageSpinner.setSelection(defaultSelectLangPos);
        } else {
            setDataFromQuestionHashMap(questionDataLinkedHashMap, keyList.get(position), position, lang);
        }
    }

    /**
     * Fills the whole review screen for one question: text, serial number, section, solution link,
     * answer area and error-report icon, and stores that question's ids and report state in
     * fields. Every failure is caught and printed.
     */
    public void setDataFromQuestionHashMap(LinkedHashMap<String, QuestionData> questionDataLinkedHashMap, String key, int position, String lang) {
        try {
            // An absent key gives null. The next line then throws and the catch below ends the
            // method before any view changes.
            QuestionData questionData = questionDataLinkedHashMap.get(key);
            final TestOverviewViewHolder holder = getFragmentViewHolder();

            String questionStr = "", ansData = "";

            // Uses translated content and options only when the question has an entry for lang;
            // otherwise it falls back to the base content and options.
            if (questionData.getOtherLangHashMap() != null
                    && questionData.getOtherLangHashMap().containsKey(lang)) {
                OtherLang otherLang = questionData.getOtherLangHashMap().get(lang);
                questionStr = otherLang.getContent();
                ansData = otherLang.getOptions();
            } else {
                questionStr = questionData.getContent();
                ansData = questionData.getOptions();
            }

            if (questionData != null) {
                holder.tvQuestionType.setText(questionData.getQuestionType());
            }
            // initWebView clears webViewList, so it must run before the answer rows. Those append
            // their option WebViews to the same list for the zoom slider.
            holder.initWebView(questionStr, holder.webview_contaner);

            // Pads single digits: sequence id "7" shows "07", "12" shows "12". A non-numeric id
            // throws NumberFormatException, which the catch below swallows.
            if (Integer.parseInt(questionData.getSequenceId()) <= 9) {
                holder.overviewQuestionSerialnumber.setText("0" + questionData.getSequenceId());
            } else {
                holder.overviewQuestionSerialnumber.setText("" + questionData.getSequenceId());
            }

            holder.overviewSectionName.setText(CommonUtils.capitalize(questionData.getSectionAnalysis()));

            // The literal text "null" counts as no solution. A real solution is stored in the
            // view's tag so onClick can show it as HTML.
            if (null != questionData.getSolution() && questionData.getSolution().length() > 0 && !questionData.getSolution().equalsIgnoreCase("null")) {
                holder.solutionTextView.setVisibility(View.VISIBLE);
                holder.solutionTextView.setOnClickListener(this);
                holder.solutionTextView.setTag(R.id.soltuionVal, questionData.getSolution());
            } else {
                holder.solutionTextView.setVisibility(View.GONE);
            }

            // These fields describe the current question for the bookmark, query and error-report
            // actions that read them later.
            metaId = questionData.getMetaID();
            fromPage = questionData.getFromPage();
            // questionId is the key at this position in keyList, so it is the id of the question
            // just drawn.
            if(keyList != null)
                questionId = keyList.get(position);
            pageType = questionData.getPageType();
            titleDialogErrorReportong = questionData.getTitleDialogErrorReport();
            messageErrorReport = questionData.getMsgErrorReport();
            imageUrlErrorReport = questionData.getImageErrorReport();
            showErrorReport = questionData.getShowErrorReport();
            // Example: position 2 in a 40-question map reads "3 of 40". With a filter active the
            // count is the filtered map's size.
            holder.questionsNumberTextView.setText((position + 1) + " of " + questionDataLinkedHashMap.size());
            // Numerical and integer questions get a typed-answer panel. All other subtypes get
            // option rows built from ansData parsed as a JSON array.
            if (questionData.getSubType().equalsIgnoreCase("numerical") || questionData.getSubType().equalsIgnoreCase("integer")) {

                inflateNumericalAnswer(questionData);

                holder.solutionImageview.setOnClickListener(this);
                holder.solutionImageview.setTag(R.id.soltionPopupJson, questionData);
            } else {
                try {
                    // If ansData is not a valid JSON array, the exception is thrown before
                    // inflateAnswerViewItems runs, so the previous question's answer views stay in
                    // place.
                    inflateAnswerViewItems(questionData.getMarkedAnswerList(), questionData, new JSONArray(ansData));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The icon is shown whenever the flag is non-zero. Page type "ER" or "EUR" (any case)
            // also swaps its drawable, while other page types keep the drawable already set.
            if (showErrorReport != null && showErrorReport != 0) {
                getFragmentViewHolder().ivErrorReport.setVisibility(View.VISIBLE);
                if (pageType.equalsIgnoreCase("M")) {
                    getFragmentViewHolder().ivErrorReport.setVisibility(View.VISIBLE);
                } else if (pageType.equalsIgnoreCase("ER")) {
                    getFragmentViewHolder().ivErrorReport.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_error_report));
                } else if (pageType.equalsIgnoreCase("EUR")) {
                    getFragmentViewHolder().ivErrorReport.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_unreport_error));
                } else {
                    getFragmentViewHolder().ivErrorReport.setVisibility(View.VISIBLE);
                }
            } else {
                getFragmentViewHolder().ivErrorReport.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Confirmation dialog for reporting or un-reporting the current question. Its heading comes
     * from titleDialogErrorReportong, copied from the question or from the last error-report
     * response.
     */
    public void showDialog(final Activity activity, String msgErrorReport, String dialogTitle) {
        if (mContext == null) {
            return;
        }
        try {
            View rootview = inflater.inflate(R.layout.layout_dialog_error_report, null);
            final AlertDialog dialog = new AlertDialog.Builder(mContext).create();

            TextView dismiss = rootview.findViewById(R.id.tv_dismiss);
            TextView report = rootview.findViewById(R.id.tv_report);
            TextView msg = rootview.findViewById(R.id.tv_msg);
            TextView title = rootview.findViewById(R.id.tv_title);
            ImageView imageView = rootview.findViewById(R.id.iv_error_report_title);
            msg.setText(msgErrorReport);
            title.setText(titleDialogErrorReportong);
            // Page type "EUR" (any case) turns the action into "Un-Report". Empty or other types
            // show "Report".
            if (!TextUtils.isEmpty(pageType) && pageType.equalsIgnoreCase("EUR")) {
                report.setText("Un-Report");
            } else {
                report.setText("Report");
            }

            // Picasso loads the header image asynchronously. With no URL the image view keeps its
            // layout default.
            if (!TextUtils.isEmpty(imageUrlErrorReport)) {
                Picasso.get().load(imageUrlErrorReport).into(imageView);
            }
            // The request is queued before the dialog closes. Its result comes back through the
            // listener defined in hitErrorReportApi.
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && mContext != null && !mContext.isFinishing()) {
                        hitErrorReportApi();
                        dialog.dismiss();
                    }
                }
            });

            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && mContext != null && !mContext.isFinishing()) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setView(rootview);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the answer area with the typed-answer panel. The panel is only filled when the
     * multiple-answer list is non-empty and the question has a correct answer; otherwise it keeps
     * its layout defaults.
     */
    private void inflateNumericalAnswer(QuestionData questionData) {
        final TestOverviewViewHolder holder = getFragmentViewHolder();
        holder.answersLayout.removeAllViews();
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_numerical_answer_overview, null, false);
        holder.answersLayout.addView(linearLayout);

        RelativeLayout rlCorrectAnswer = linearLayout.findViewById(R.id.rl_correct_answer);
        RelativeLayout rlExactAnswer = linearLayout.findViewById(R.id.rl_exact_answer);
        TextView tvCorrectAnswer = (TextView) linearLayout.findViewById(R.id.tv_correct_answer);
        TextView tvExactAnswer = (TextView) linearLayout.findViewById(R.id.tv_exact_answer);
        TextView yourAnswerLabel = (TextView) linearLayout.findViewById(R.id.your_answer_label);
        TextView yourAnswer = (TextView) linearLayout.findViewById(R.id.your_answer);
        TextView answerStatus = (TextView) linearLayout.findViewById(R.id.answer_status);
        ImageView answerStatusNumericalImageView = (ImageView) linearLayout.findViewById(R.id.answerStatusNumericalImageView);

        if (questionData.getMultipleAnswerList().size() > 0) {
            String multipleAnswer = questionData.getMultipleAnswerList().get(0);
            try {
                if (!TextUtils.isEmpty(questionData.getAnswer())) {
                    rlCorrectAnswer.setVisibility(View.VISIBLE);
                    tvCorrectAnswer.setText(questionData.getAnswer());
                    answerStatusNumericalImageView.setBackgroundResource(R.drawable.green_tick_filled);
                    yourAnswer.setText(questionData.getUserAnswer());
                    answerStatus.setText(questionData.getQuestionAnalysisStatus());
                    // Status strings are matched case-insensitively. "Unattempted" hides the
                    // user's answer, four statuses get their own color and chip, and any other
                    // status gets the bonus style.
                    if (questionData.getQuestionAnalysisStatus().equalsIgnoreCase("Unattempted")) {
                        yourAnswerLabel.setVisibility(View.GONE);
                        yourAnswer.setVisibility(View.GONE);
                        answerStatus.setBackgroundResource(R.drawable.sh_round_unattempted);
                        answerStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.close_circle, 0, 0, 0);
                    } else if (questionData.getQuestionAnalysisStatus().equalsIgnoreCase("Incorrect")) {
                        yourAnswer.setTextColor(ContextCompat.getColor(mContext, R.color.c_in_correct));
                        answerStatus.setBackgroundResource(R.drawable.sh_round_incorrect);
                        answerStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.close_circle, 0, 0, 0);
                    } else if (questionData.getQuestionAnalysisStatus().equalsIgnoreCase("Correct")) {
                        yourAnswer.setTextColor(ContextCompat.getColor(mContext, R.color.c_correct));
                        answerStatus.setBackgroundResource(R.drawable.sh_round_correct);
                        answerStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_circle, 0, 0, 0);
                    } else if (questionData.getQuestionAnalysisStatus().equalsIgnoreCase("Partial Correct")) {
                        yourAnswer.setTextColor(ContextCompat.getColor(mContext, R.color.c_p_correct));
                        answerStatus.setBackgroundResource(R.drawable.sh_round_partial_correct);
                        answerStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_circle, 0, 0, 0);
                    } else if (questionData.getQuestionAnalysisStatus().equalsIgnoreCase("Unevaluated")) {
                        yourAnswer.setTextColor(ContextCompat.getColor(mContext, R.color.c_unevalueted));
                        answerStatus.setBackgroundResource(R.drawable.sh_round_unevaluated);
                        answerStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.close_circle, 0, 0, 0);
                    } else {
                        yourAnswer.setTextColor(ContextCompat.getColor(mContext, R.color.c_bonus));
                        answerStatus.setBackgroundResource(R.drawable.sh_round_bonus);
                        answerStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_circle, 0, 0, 0);
                    }
                    // The exact-answer row appears only when a separate correct answer is present,
                    // beside the answer shown above it.
                    if (!TextUtils.isEmpty(questionData.getCorrectAnswer())) {
                        rlExactAnswer.setVisibility(View.VISIBLE);
                        tvExactAnswer.setText(questionData.getCorrectAnswer());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds one row per entry of the marked-answer set and pairs entry i with option HTML i from
     * optionsarray. A missing index gives optString's empty string. Below the rows it appends a
     * flex box with correct answers, the user's answers and a status chip.
     */
    private void inflateAnswerViewItems(LinkedHashSet<MarkedAnswersData> optionslinkedhashset, QuestionData questionData, JSONArray optionsarray) {

        final TestOverviewViewHolder holder = getFragmentViewHolder();
        // Clearing first keeps rows from an earlier question or language from stacking up.
        if (holder.answersLayout.getChildCount() > 0) {
            holder.answersLayout.removeAllViews();
        }
        FlexboxLayout llVertical;
        llVertical = (FlexboxLayout) inflater.inflate(R.layout.layout_optional_answer,
                null, false);
        llVertical.removeAllViews();
        WebView webView;
        List<MarkedAnswersData> listOptions = new ArrayList<>(optionslinkedhashset);
        for (int i = 0; i < listOptions.size(); i++) {
            MarkedAnswersData markedAnswersData = listOptions.get(i);
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_item_answer_overview,
                    null, false);
            RelativeLayout answerNumberRl;
            holder.answersLayout.addView(linearLayout);

            answerNumberRl = (RelativeLayout) linearLayout.findViewById(R.id.fourthAnswerTextLL);
            TextView answerSerialnumber = (TextView) linearLayout.findViewById(R.id.answerSerialnumber);
            ImageView answerStatusImageView = (ImageView) linearLayout.findViewById(R.id.answerStatusImageview);
            // Tick and highlight are set here only for non-"or" answer types. A right or
            // user-chosen option gets the tick and highlighted number, anything else a plain
            // number. For "or" types the rows keep layout defaults, and addOrTypeView lists the
            // correct groups instead.
            if (TextUtils.isEmpty(questionData.getAnswerType()) || !questionData.getAnswerType().equalsIgnoreCase("or")) {
                if (markedAnswersData.isRightAnswer()) {
                    answerStatusImageView.setBackgroundResource(R.drawable.green_tick_filled);
                    answerStatusImageView.setVisibility(View.VISIBLE);
                    answerSerialnumber.setBackgroundResource(R.drawable.right_answer_bg);
                } else if (markedAnswersData.isUserAnswer()) {
                    answerStatusImageView.setBackgroundResource(R.drawable.green_tick_filled);
                    answerStatusImageView.setVisibility(View.VISIBLE);
                    answerSerialnumber.setBackgroundResource(R.drawable.right_answer_bg);
                } else if (markedAnswersData.isWrongAnswer()) {
                    answerSerialnumber.setBackgroundResource(R.drawable.no_answer_bg);
                    answerStatusImageView.setVisibility(View.GONE);
                } else {
                    answerStatusImageView.setVisibility(View.GONE);
                    answerSerialnumber.setBackgroundResource(R.drawable.no_answer_bg);
                }
            }
            // The row's tag carries its zero-based option index.
            answerNumberRl.setTag(i);

            webView = (WebView) linearLayout.findViewById(R.id.answerWebView);
            // Adding each option WebView here lets the zoom slider rescale options along with the
            // question.
            webViewList.add(webView);
            // Consuming long presses keeps the WebView's own long-press handling from running.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    return true;
                }
            });
            // Every new WebView starts at slider value 50, so the slider is reset to match.
            // Example: zoom 2 and density 2 give initial scale 200.
            getFragmentViewHolder().sbQnsAnsSize.setProgress(50);
            webView.setInitialScale((int) (50 * zoomPercentScale * density));
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            webView.loadDataWithBaseURL(null, optionsarray.optString(i), "text/html", "utf-8", null);
            answerSerialnumber.setText("" + (i + 1));
            answerNumberRl.setOnClickListener(this);
        }
        // The status row is inflated up front but added last, so it always follows the
        // correct-answer and user-answer circles.
        RelativeLayout rlLabel = (RelativeLayout) inflater.inflate(R.layout.layout_label, null, false);
        TextView yourAnswerLabel = (TextView) rlLabel.findViewById(R.id.your_answer_label);
        RelativeLayout rlAnswerStatus = (RelativeLayout) inflater.inflate(R.layout.layout_answer_status, null, false);
        TextView yourAnswerLabel2 = rlAnswerStatus.findViewById(R.id.your_answer_label);
        TextView answerStatus = (TextView) rlAnswerStatus.findViewById(R.id.answer_status);
        answerStatus.setText(questionData.getQuestionAnalysisStatus());
        // Each status branch sets the chip style, then adds correct-answer groups for "or" types,
        // then one circle per comma-separated user answer in that status's color. Example: user
        // answer "1,3" gives circles "1" and "3". Unattempted questions show no user-answer
        // circles.
        if (questionData.getQuestionAnalysisStatus().equalsIgnoreCase("Unattempted")) {

            answerStatus.setBackgroundResource(R.drawable.sh_round_unattempted);
            answerStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.close_circle, 0, 0, 0);
            if (!TextUtils.isEmpty(questionData.getAnswerType()) && questionData.getAnswerType().toLowerCase().equalsIgnoreCase("or")) {
                addOrTypeView(questionData, llVertical);
            }

        } else if (questionData.getQuestionAnalysisStatus().equalsIgnoreCase("Incorrect")) {
            answerStatus.setBackgroundResource(R.drawable.sh_round_incorrect);
            answerStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.close_circle, 0, 0, 0);
            if (!TextUtils.isEmpty(questionData.getAnswerType()) && questionData.getAnswerType().toLowerCase().equalsIgnoreCase("or")) {
                addOrTypeView(questionData, llVertical);
            }
            if (!TextUtils.isEmpty(questionData.getUserAnswer())) {
                // Splitting on commas keeps surrounding spaces, so "1, 3" shows " 3" in the second
                // circle.
                String[] myarray = (questionData.getUserAnswer()).split(",");
                yourAnswerLabel.setText("Your Answer:");
                llVertical.addView(rlLabel);
                for (int i = 0; i < myarray.length; i++) {
                    RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.layout_answer_circle, null, false);
                    TextView textView = relativeLayout.findViewById(R.id.your_answer);
                    textView.setText(myarray[i]);

                    textView.setBackgroundResource(R.drawable.sh_circle_incorrect);
                    llVertical.addView(relativeLayout);
                }
            }
        } else if (questionData.getQuestionAnalysisStatus().equalsIgnoreCase("Correct")) {
            answerStatus.setBackgroundResource(R.drawable.sh_round_correct);
            answerStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_circle, 0, 0, 0);
            if (!TextUtils.isEmpty(questionData.getAnswerType()) && questionData.getAnswerType().toLowerCase().equalsIgnoreCase("or")) {
                addOrTypeView(questionData, llVertical);
            }
            if (!TextUtils.isEmpty(questionData.getUserAnswer())) {
                String[] myarray = (questionData.getUserAnswer()).split(",");
                yourAnswerLabel.setText("Your Answer:");
                llVertical.addView(rlLabel);
                for (int i = 0; i < myarray.length; i++) {
                    RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.layout_answer_circle, null, false);
                    TextView textView = relativeLayout.findViewById(R.id.your_answer);
                    textView.setText(myarray[i]);
                    textView.setBackgroundResource(R.drawable.sh_circle_correct);
                    llVertical.addView(relativeLayout);
                }
            }
        } else if (questionData.getQuestionAnalysisStatus().equalsIgnoreCase("Partial Correct")) {
            answerStatus.setBackgroundResource(R.drawable.sh_round_partial_correct);
            answerStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_circle, 0, 0, 0);
            if (!TextUtils.isEmpty(questionData.getAnswerType()) && questionData.getAnswerType().toLowerCase().equalsIgnoreCase("or")) {
                addOrTypeView(questionData, llVertical);
            }
            if (!TextUtils.isEmpty(questionData.getUserAnswer())) {
                String[] myarray = (questionData.getUserAnswer()).split(",");
                yourAnswerLabel.setText("Your Answer:");
                llVertical.addView(rlLabel);
                for (int i = 0; i < myarray.length; i++) {
                    RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.layout_answer_circle, null, false);
                    TextView textView = relativeLayout.findViewById(R.id.your_answer);
                    textView.setText(myarray[i]);
                    textView.setBackgroundResource(R.drawable.sh_circle_p_correct);
                    llVertical.addView(relativeLayout);
                }

            }
        } else if (questionData.getQuestionAnalysisStatus().equalsIgnoreCase("Unevaluated")) {
            answerStatus.setBackgroundResource(R.drawable.sh_round_unevaluated);
            answerStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.close_circle, 0, 0, 0);
            if (!TextUtils.isEmpty(questionData.getAnswerType()) && questionData.getAnswerType().toLowerCase().equalsIgnoreCase("or")) {
                addOrTypeView(questionData, llVertical);
            }
            if (!TextUtils.isEmpty(questionData.getUserAnswer())) {
                String[] myarray = (questionData.getUserAnswer()).split(",");
                yourAnswerLabel.setText("Your Answer:");
                llVertical.addView(rlLabel);
                for (int i = 0; i < myarray.length; i++) {
                    RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.layout_answer_circle, null, false);
                    TextView textView = relativeLayout.findViewById(R.id.your_answer);
                    textView.setText(myarray[i]);
                    textView.setBackgroundResource(R.drawable.sh_circle_unevaluated);
                    llVertical.addView(relativeLayout);
                }
            }
        } else {
            answerStatus.setBackgroundResource(R.drawable.sh_round_bonus);
            answerStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_circle, 0, 0, 0);
            if (!TextUtils.isEmpty(questionData.getAnswerType()) && questionData.getAnswerType().toLowerCase().equalsIgnoreCase("or")) {
                addOrTypeView(questionData, llVertical);
            }
            if (!TextUtils.isEmpty(questionData.getUserAnswer())) {
                String[] myarray = (questionData.getUserAnswer()).split(",");
                yourAnswerLabel.setText("Your Answer:");
                llVertical.addView(rlLabel);
                for (int i = 0; i < myarray.length; i++) {
                    RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.layout_answer_circle, null, false);
                    TextView textView = relativeLayout.findViewById(R.id.your_answer);
                    textView.setText(myarray[i]);
                    textView.setBackgroundResource(R.drawable.sh_circle_bonus);
                    llVertical.addView(relativeLayout);
                }
            }
        }
        yourAnswerLabel2.setText("Status:");
        llVertical.addView(rlAnswerStatus);
        // The flex box is added after all option rows, so the summary sits below the options.
        holder.answersLayout.addView(llVertical);
        // The tagged QuestionData is what the stats popup in onClick reads.
        holder.solutionImageview.setOnClickListener(this);
        holder.solutionImageview.setTag(R.id.soltionPopupJson, questionData);

    }


    /**
     * Single dispatcher for every wired button, switching on view id. Exceptions from any branch
     * are caught and printed, so a failed action leaves the screen as it was.
     */
    @Override
    public void onClick(View v) {

        try {
            String content = "";
            final TestOverviewViewHolder holder = getFragmentViewHolder();
            if (mContext != null && v.getId() == R.id.solutionTextView) {
                // Solution text is HTML, shown in the popup's WebView.
                showAlertDialog((String) v.getTag(R.id.soltuionVal), true);
            } else if (mContext != null && v.getId() == R.id.solutionImageview) {
                QuestionData questionData = (QuestionData) v.getTag(R.id.soltionPopupJson);
                if (questionData != null) {


                    // Example popup text: "Marks : 3 / 4", "Status : Correct", "Difficulty Level :
                    // Easy", then topic, section and time only when present, each separated by a
                    // blank line.
                    content = "Marks : " + questionData.getMarksObtained() + " / " + questionData.getMarks() + "\n\n" +
                            "Status : " + questionData.getQuestionAnalysisStatus() + "\n\nDifficulty Level : " + questionData.getDificultyLevelAnalysis() + "\n\n";
                    if (questionData.getTopicAnalysis() != null && questionData.getTopicAnalysis().length() > 0) {
                        content += "Topic : " + questionData.getTopicAnalysis() + "\n\n";
                    }
                    if (questionData.getSectionAnalysis() != null && questionData.getSectionAnalysis().length() > 0) {
                        content += "Section : " + questionData.getSectionAnalysis() + "\n\n";
                    }

                    if (String.valueOf(questionData.getTimeTaken()) != null && String.valueOf(questionData.getTimeTaken()).length() > 0) {
                        content += "Time Taken : " + String.valueOf(questionData.getTimeTaken() + "s");
                    }


                }

                // Shown as plain text. If the tag is missing, the popup opens with an empty body.
                showAlertDialog(content, false);
            } else if (mContext != null && v.getId() == R.id.filterQuestionsImageview) {
                // The dialog receives the whole test JSON and the previous filter choices. Its
                // result arrives in onDismiss.
                OverViewFilterFragment overViewFilterFragment =
                        new OverViewFilterFragment();
                Bundle arguments = new Bundle();
                overViewFilterFragment.setSelectedValues(selectedFilterValues);
                arguments.putString("overViewTestJson", testObj.toString());
                overViewFilterFragment.setArguments(arguments);
                if (testObj.optJSONObject("filter_data") != null && testObj.optJSONObject("filter_data").length() > 0) {
                    // The filter is switched off before the dialog opens. Until it closes, next
                    // and previous fall back to the full map.
                    isFilterOn = false;
                    overViewFilterFragment.setOnFragmentDialogDismissListener(this);
                    overViewFilterFragment.show(getFragmentManager(), null);
                }

            } else if (v.getId() == R.id.iv_error_report) {
                if (mContext != null) {
                    if (!TextUtils.isEmpty(pageType) && pageType.equalsIgnoreCase("m")) {


                        Toast toast = Toast.makeText(mContext, messageErrorReport, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);

                        toast.show();

                    } else if (pageType.equals("EUR")) {
                        showDialog(mContext, messageErrorReport, titleDialogErrorReportong);
                    } else if (pageType.equalsIgnoreCase("ER")) {
                        if (mContext != null) {
                            BaseMaterialFragment baseMaterialFragment = new ErrorReportFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("paper_id", testId);
                            bundle.putString("package_id", packageId);
                            bundle.putString("testId", testId);
                            bundle.putString("meta_id", metaId);
                            bundle.putString("question_id", questionId);
                            bundle.putString("page_type", pageType);
                            bundle.putString("from_page", fromPage);
                            baseMaterialFragment.setArguments(bundle);
                            TestOverviewFragment.this.addToBackStack(mContext, baseMaterialFragment);
                        }

                    }
                }
            } else if (mContext != null && v.getId() == R.id.nextImageview) {
                int size;
                if (isFilterOn == true) {
                    size = filterHasmap.size();
                } else {
                    size = questiondataHashmap.size();
                }
                holder.previousImageview.setClickable(true);
                holder.sbQnsAnsSize.setProgress(50);

                holder.previousCardView.setCardBackgroundColor(getResources().getColor(R.color.correct_answer_bg));
                // Example with size 10: from index 8 the index becomes 9, and since 9 + 1 equals
                // 10 the next button is disabled and greyed out.
                if (questionIdex < size) {
                    questionIdex++;
                    if (isFilterOn == true) {
                        // The filtered map is re-sorted and keyList rebuilt on each step, so
                        // keyList always matches filterHasmap.
                        filterHasmap = CommonUtils.sortByComparator(filterHasmap);
                        keyList = new ArrayList<String>(filterHasmap.keySet());
                        setQuestionDataUI(filterHasmap, questionIdex, selectedLang);
                    } else {
                        // In unfiltered mode keyList is not rebuilt here. It already holds the
                        // keys of this sorted map from setData or onDismiss.
                        questiondataHashmap = CommonUtils.sortByComparator(questiondataHashmap);
                        setQuestionDataUI(questiondataHashmap, questionIdex, selectedLang);
                    }
                    if (questionIdex + 1 == size) {
                        holder.nextImageview.setClickable(false);
                        holder.nextCardView.setCardBackgroundColor(getResources().getColor(R.color.disabled_green));
                    } else {
                        holder.nextImageview.setClickable(true);
                        holder.nextCardView.setCardBackgroundColor(getResources().getColor(R.color.correct_answer_bg));
                    }
                }
            } else if (mContext != null && v.getId() == R.id.previousImageview) {
                holder.nextImageview.setClickable(true);
                holder.nextCardView.setCardBackgroundColor(getResources().getColor(R.color.correct_answer_bg));
                holder.sbQnsAnsSize.setProgress(50);
                // Index 0 ignores the tap. Stepping from index 1 to 0 disables the previous button
                // because nothing lies before the first question.
                if (questionIdex > 0) {
                    if (questionIdex == 1) {
                        holder.previousImageview.setClickable(false);
                        holder.previousCardView.setCardBackgroundColor(getResources().getColor(R.color.disabled_green));
                    } else {
                        holder.previousImageview.setClickable(true);
                        holder.previousCardView.setCardBackgroundColor(getResources().getColor(R.color.correct_answer_bg));
                    }
                    questionIdex--;
                    if (isFilterOn == true) {
                        filterHasmap = CommonUtils.sortByComparator(filterHasmap);
                        keyList = new ArrayList<String>(filterHasmap.keySet());
                        setQuestionDataUI(filterHasmap, questionIdex, selectedLang);
                    } else {
                        questiondataHashmap = CommonUtils.sortByComparator(questiondataHashmap);
                        setQuestionDataUI(questiondataHashmap, questionIdex, selectedLang);
                    }
                }
            } else if (mContext != null && v.getId() == R.id.iv_bookmark) {
                try {
                    // The current question comes from the full map by the key at questionIdex,
                    // which also works while a filter is active.
                    addNoteBookmarkListDialog(questiondataHashmap.get(keyList.get(questionIdex)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.tv_error_report || v.getId() == R.id.fab_error_report) {
                if (!TextUtils.isEmpty(pageType) && pageType.equalsIgnoreCase("m")) {

                    if (mContext != null) {
                        Toast toast = Toast.makeText(mContext, messageErrorReport, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                } else {
                    if (mContext != null) {
                        showDialog(mContext, messageErrorReport, "Report an error");
                    }
                }
            } else if (v.getId() == R.id.tv_query || v.getId() == R.id.fab_query) {
                BaseMaterialFragment m = new QueryFragment();
                Bundle bundl = new Bundle();
                bundl.putString("paper_id", testId);
                bundl.putString("package_id", packageId);
                bundl.putString("testId", testId);
                bundl.putString("meta_id", metaId);
                bundl.putString("question_id", questionId);
                bundl.putString("query_from_page", fromPage);
                QuestionData data = null;
                try {
                    data = questiondataHashmap.get(keyList.get(questionIdex));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data != null) {
                    bundl.putString("user_answer", data.getUserAnswer());
                    bundl.putString("group_id", data.getGroupId());
                }
                m.setArguments(bundl);
                if (mContext != null) {
                    addToBackStack(mContext, m);

                }
            } else if (mContext != null && (v.getId() == R.id.tvTryAgain)) {
                if (CommonUtils.isConnectionAvailable(mContext)) {
                    rlErrorMsg.setVisibility(View.GONE);
                    rlParent.setVisibility(View.VISIBLE);
                    callTestOverViewAPI();
                } else {
                    rlErrorMsg.setVisibility(View.VISIBLE);
                    rlParent.setVisibility(View.GONE);
                    tvErrorMessage.setText(getString(R.string.internet_disconnection));
                }
            } else if (v.getId() == R.id.rlDigitalClass) {
                BaseMaterialFragment baseMaterialFragment = new EnthuseRankFragment();
                Bundle bundle = new Bundle();
                bundle.putString("packageId", packageId);
                bundle.putString("testId", testId);
                baseMaterialFragment.setArguments(bundle);
                addToBackStack(mContext, baseMaterialFragment);

            } else if (v.getId() == R.id.iv_number_question) {
                setGrid(holder);

            } else if (v.getId() == R.id.btn_back) {
                getFragmentViewHolder().llNumberOfQuestion.setVisibility(View.GONE);
                getFragmentViewHolder().rlMainParent.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Section names come from the keys of filter_data.section in iteration order. The adapter gets
     * the full map with the current keyList and index. If filter_data or its section is missing,
     * the call throws and onClick's catch ends the action.
     */
    private void setGrid(TestOverviewViewHolder holder) {
        ArrayList<String> listOfSection = new ArrayList<>();

        Iterator<String> iterator = testObj.optJSONObject("filter_data").optJSONObject("section").keys();
        while (iterator.hasNext()) {
            listOfSection.add(iterator.next());
        }
        holder.mGridView.setLayoutManager(new LinearLayoutManager(mContext));
        QuestionGridAdapter adapter = new QuestionGridAdapter(getActivity(), keyList, questionIdex, questiondataHashmap, testObj.optJSONObject("filter_data").optJSONObject("section"), listOfSection, this);
        holder.mGridView.setAdapter(adapter);
        holder.llNumberOfQuestion.setVisibility(View.VISIBLE);
        holder.rlMainParent.setVisibility(View.GONE);
    }

    /**
     * A question already bookmarked (flag 1) only toasts its stored message. Otherwise a
     * non-cancelable dialog asks for an optional note, and only its two buttons close it.
     */
    private void addNoteBookmarkListDialog(QuestionData questionData) {
        try {
            if (mContext == null) {
                return;
            }
            if (questionData.getBookmarkAdded() == 1) {
                Toast.makeText(mContext, questionData.getBookmarkMsg(), Toast.LENGTH_SHORT).show();
                return;
            }
            View rootview = mContext.getLayoutInflater().inflate(R.layout.layout_dialog_add_note_bookmark_list, null);
            final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
            dialog.setCancelable(false);

            final EditText etNote = rootview.findViewById(R.id.et_note);
            TextView addNote = rootview.findViewById(R.id.tv_add_note);
            TextView cancel = rootview.findViewById(R.id.tv_cancel);

            addNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && mContext != null && !mContext.isFinishing()) {
                        // The dialog is closed before the request is queued, and the note text is
                        // read at tap time.
                        dialog.dismiss();
                        addToBookmarkListApiCall(etNote.getText().toString());
                    }
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && mContext != null && !mContext.isFinishing()) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setView(rootview);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the note with the current questionId. On success the current question is marked
     * bookmarked locally, so the next tap shows "Already Bookmarked" without a request. Network
     * errors go to the fragment's shared onErrorResponse.
     */
    private void addToBookmarkListApiCall(final String note) {
        try {
            if (mContext == null)
                return;
            showLoadingDialog(mContext, "Loading...");
            StringRequest bookmarkRequest = new StringRequest(Request.Method.POST, WebServiceConstants.ADD_TO_BOOKMARK_LIST_API,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            hideLoadingDialog();
                            OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response));
                            // A body that fails ValidationUtils.validateObject gets the generic
                            // error message, but only while the fragment is still added.
                            if (ValidationUtils.validateObject(response)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (mContext != null && !mContext.isFinishing() && ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                                        if (jsonObject.has("status") && jsonObject.optString("status").equalsIgnoreCase("success")) {
                                            Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                            // The question is looked up at response time using the
                                            // then-current questionIdex.
                                            QuestionData questionData = questiondataHashmap.get(keyList.get(questionIdex));
                                            if (questionData != null) {
                                                questionData.setBookmarkAdded(1);
                                                questionData.setBookmarkMsg("Already Bookmarked");
                                            }
                                        } else if (jsonObject.has("msg") && mContext != null) {
                                            AlertDialogHelper.showAlertDialog(mContext, "" + jsonObject.optString("msg"));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (mContext != null && isAdded()) {
                                new VolleyResponseErrorHandler(mContext).handleErrorMessage(getString(R.string.error_msg));
                            }
                        }
                    }, this) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return PostParameters.makeAddToBookmarkListParams(mContext, packageId, testId, questionId, note, "bookmark");
                }
            };
            bookmarkRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(bookmarkRequest, ID_TEST_OVERVIEW_QNS_ANS);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Layout inflated for this fragment; the holder's view ids refer to it.
     */
    @Override
    public int getFragmentLayout() {
        return R.layout.layout_overview;
    }

    /**
     * No state is restored here. The data is fetched again when the view holder is created.
     */
    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder baseFragmentViewHolder, Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder baseFragmentViewHolder, Bundle outState) {

    }

    /**
     * Holds the review screen's views and sets up the zoom slider and zoom toggle. Field
     * initializers run right after super(view) and before the constructor body, so getViewById can
     * already resolve them.
     */
    public class TestOverviewViewHolder extends BaseMaterialFragment.BaseFragmentViewHolder {
        LinearLayout answersLayout = getViewById(R.id.answersLl);

        WebView mainQuestionTextView;

        View viewDevider = getViewById(R.id.view_devider);

        private Spinner languageSpinner = getViewById(R.id.language_spinner);
        LinearLayout langauageContaner = getViewById(R.id.lng_container);
        private final ImageView ivLanguage = getViewById(R.id.iv_language);

        private final TextView overviewQuestionSerialnumber = getViewById(R.id.overviewQuestionSerialnumber);
        private final TextView overviewSectionName = getViewById(R.id.overviewSectionName);
        private final TextView tvQuestionType = getViewById(R.id.tv_question_type);
        private final TextView solutionTextView = getViewById(R.id.solutionTextView);
        private final ImageView solutionImageview = getViewById(R.id.solutionImageview);

        private final ImageView nextImageview = getViewById(R.id.nextImageview);

        private final ImageView previousImageview = getViewById(R.id.previousImageview);
        private final TextView questionsNumberTextView = getViewById(R.id.questionsNumberTextView);
        private final ImageView filterQuestionsImageview = getViewById(R.id.filterQuestionsImageview);
        private final ImageView ivErrorReport = getViewById(R.id.iv_error_report);
        private final ImageView ivZoom = getViewById(R.id.iv_zoom);
        private final RelativeLayout rlDigitalClass;
        private final ImageView ivNumberOfQuestion;
        private final RelativeLayout rlMainParent;

        LinearLayout llNumberOfQuestion;
        private final RecyclerView mGridView;
        private Button btnBack;
        private final TextView tvStatusMsg;


        private final LinearLayout webview_contaner;
        CardView previousCardView;
        CardView nextCardView;
        private final ScrollView test_question_view;
        private final RelativeLayout viewNoTest;
        LinearLayout bottomBtnLL;
        SeekBar sbQnsAnsSize;
        private final ImageView ivBookmark;

        public TestOverviewViewHolder(View view) {
            super(view);
            rlDigitalClass = view.findViewById(R.id.rlDigitalClass);
            ivNumberOfQuestion = view.findViewById(R.id.iv_number_question);
            rlMainParent = view.findViewById(R.id.rl_main_parent);
            llNumberOfQuestion = view.findViewById(R.id.ll_parent);
            mGridView = view.findViewById(R.id.gridView);
            btnBack = view.findViewById(R.id.btn_back);
            tvStatusMsg = view.findViewById(R.id.tvStatusMsg);
            // The flag-taking Html.fromHtml exists only from Android N; older versions use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvStatusMsg.setText(Html.fromHtml("<font color=#FFFFFF>Check your</font> <b><font color=#F0ED39>Digital</font></b> <font color=#FFFFFF>Classroom Rank</font>", Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvStatusMsg.setText(Html.fromHtml("<font color=#FFFFFF>Check your</font> <b><font color=#F0ED39>Digital</font></b> <font color=#FFFFFF>Classroom Rank</font>"));
            }
            // Index 0 starts the review, so previous is disabled and greyed out until next is
            // tapped.
            previousImageview.setClickable(false);


            webview_contaner = getViewById(R.id.webview_contaner);
            previousCardView = getViewById(R.id.previousCardView);
            nextCardView = getViewById(R.id.nextCardview);
            previousCardView.setCardBackgroundColor(getResources().getColor(R.color.disabled_green));
            test_question_view = (ScrollView) getViewById(R.id.test_question_view);
            viewNoTest = (RelativeLayout) getViewById(R.id.viewNoTest);
            // The no-results view only appears when a filter matches no questions.
            viewNoTest.setVisibility(View.GONE);
            bottomBtnLL = (LinearLayout) getViewById(R.id.bottomBtnLL);
            sbQnsAnsSize = getViewById(R.id.sb_qns_ans_size);
            ivBookmark = getViewById(R.id.iv_bookmark);
            // Bookmark and error-report icons go through the fragment's onClick dispatcher.
            ivBookmark.setOnClickListener(TestOverviewFragment.this);
            ivErrorReport.setOnClickListener(TestOverviewFragment.this);

            // Both bar and thumb are tinted with the same color, replacing their default tint.
            sbQnsAnsSize.getProgressDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.enable_blue), PorterDuff.Mode.SRC_IN);
            sbQnsAnsSize.getThumb().setColorFilter(ContextCompat.getColor(mContext, R.color.enable_blue), PorterDuff.Mode.SRC_IN);

            // Only user moves rescale. Values at or below 20 snap to 20, and scale = value ×
            // zoomPercentScale × density. Example: value 80, zoom 2, density 2.5 gives 400. Moves
            // from code (fromUser false), including the snap-back, are ignored.
            sbQnsAnsSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        if (preProgress != progress) {
                            Log.e("Density==", "" + density);
                            for (WebView webView : webViewList) {
                                if (progress <= 20) {
                                    seekBar.setProgress(20);
                                    preProgress = 20;
                                    webView.setInitialScale((int) (20 * zoomPercentScale * density));
                                } else {
                                    preProgress = progress;
                                    webView.setInitialScale((int) (progress * zoomPercentScale * density));
                                    seekBar.setProgress(progress);
                                }
                                // Overview mode and wide viewport are switched on for every
                                // WebView while scales are set, then switched off again in the
                                // second loop.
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

            // The zoom icon only shows or hides the slider; the current zoom is kept.
            ivZoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sbQnsAnsSize.getVisibility() == View.VISIBLE) {
                        sbQnsAnsSize.setVisibility(View.GONE);
                    } else {
                        sbQnsAnsSize.setVisibility(View.VISIBLE);
                    }
                }
            });
        }


        /**
         * Puts a fresh WebView for the question text into the container. It does nothing when the
         * fragment is detached, finishing or not added. It restarts webViewList with this view and
         * resets the slider to 50.
         */
        public WebView initWebView(String str, LinearLayout webview_contaner) {
            if (mContext == null || mContext.isFinishing() || !isAdded()) {
                return mainQuestionTextView;
            }

            webview_contaner.removeAllViews();
            inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.webview_item, null, false);
            WebView webView = view.findViewById(R.id.mainQuestionTextView);
            if (webViewList.size() > 0) {
                webViewList.clear();
            }
            webViewList.add(webView);
            // The slider goes back to 50 to match the initial scale set on the next line.
            getFragmentViewHolder().sbQnsAnsSize.setProgress(50);
            webView.setInitialScale((int) (50 * zoomPercentScale * density));
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    return true;
                }
            });
            // An alpha of 1 out of 255 leaves the WebView nearly transparent, so the container's
            // background shows through.
            webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
            // Swaps one character sequence for another and adds a line break after every ":-".
            // Example: "Given:- x" becomes "Given:-<br/> x". A null base URL loads the HTML with
            // no origin.
            webView.loadDataWithBaseURL(null, str.replaceAll("\u00cf\u2022", "\u00cf\u2020").replaceAll(":-", ":-<br/>"), "text/html", "utf-8", null);
            webview_contaner.addView(view);
            return mainQuestionTextView;
        }
    }

    /**
     * The cast assumes only the filter dialog registers this listener. Every dismiss returns to
     * the first question.
     */
    @Override
    public void onDismiss(BaseMaterialFragment dialog) {
        OverViewFilterFragment dashboardFilterFragment = (OverViewFilterFragment) dialog;
        if (dashboardFilterFragment != null) {

            selectedQuestionsSet = dashboardFilterFragment.getSelectedQuestionsSet();
            selectedFilterValues = dashboardFilterFragment.getSelectedValues();
            questionIdex = 0;

            getFragmentViewHolder().previousImageview.setClickable(false);
            getFragmentViewHolder().nextImageview.setClickable(true);
            // Choices with matching questions build and show a filtered map. Choices with no
            // matches show the no-results view and hide navigation. No choices restore the full
            // list.
            if (selectedFilterValues != null && selectedFilterValues.size() > 0) {
                isFilterOn = true;
                if (selectedQuestionsSet != null && selectedQuestionsSet.size() > 0) {
                    Object[] questionList = selectedQuestionsSet.toArray();
                    filterHasmap = new LinkedHashMap<>();
                    if (questionList != null && questionList.length > 0) {
                        for (int i = 0; i < questionList.length; i++) {
                            // Entries are copied from the full map by question id, so the filtered
                            // map shares the same QuestionData objects.
                            filterHasmap.put(questionList[i].toString(), questiondataHashmap.get(questionList[i]));
                        }
                        filterHasmap = CommonUtils.sortByComparator(filterHasmap);
                        keyList = new ArrayList<String>(filterHasmap.keySet());
                        // keyList is rebuilt before drawing because setQuestionDataUI indexes it.
                        setQuestionDataUI(filterHasmap, 0, selectedLang);
                        getFragmentViewHolder().test_question_view.setVisibility(View.VISIBLE);
                        getFragmentViewHolder().viewNoTest.setVisibility(View.GONE);
                        getFragmentViewHolder().bottomBtnLL.setVisibility(View.VISIBLE);
                    }
                } else {
                    getFragmentViewHolder().bottomBtnLL.setVisibility(View.GONE);
                    getFragmentViewHolder().viewNoTest.setVisibility(View.VISIBLE);
                    getFragmentViewHolder().test_question_view.setVisibility(View.GONE);
                }
            } else {
                getFragmentViewHolder().test_question_view.setVisibility(View.VISIBLE);
                getFragmentViewHolder().bottomBtnLL.setVisibility(View.VISIBLE);
                getFragmentViewHolder().viewNoTest.setVisibility(View.GONE);
                questiondataHashmap = CommonUtils.sortByComparator(questiondataHashmap);
                keyList = new ArrayList<String>(questiondataHashmap.keySet());
                setQuestionDataUI(questiondataHashmap, 0, selectedLang);
            }
        }
    }


    /**
     * Called when the query screen reports back. It reloads the whole overview when online, so
     * flags changed on the server show up; offline it shows the retry panel.
     */
    @Override
    public void queryResponse(String response) {
        if (mContext != null && !mContext.isFinishing() && isAdded() && CommonUtils.isConnectionAvailable(mContext)) {
            rlParent.setVisibility(View.VISIBLE);
            rlErrorMsg.setVisibility(View.GONE);
            callTestOverViewAPI();
        } else if (mContext != null && !mContext.isFinishing() && isAdded()) {
            rlParent.setVisibility(View.GONE);
            rlErrorMsg.setVisibility(View.VISIBLE);
            tvErrorMessage.setText(getString(R.string.internet_disconnection));
        }
    }

    /**
     * The grid sends a one-based position as a string. Example: "5" draws keyList index 4 and sets
     * questionIdex to 4. When the language spinner must first move to the default, the draw comes
     * from the spinner's listener instead. keyList is not rebuilt here.
     */
    @Override
    public void onQusGridItemClick(LinkedHashMap<String, QuestionData> questionDataLinkedHashMap, String key, String position) {
        if (selectedLang != null && defaultSelectLangPos >= 0 && getFragmentViewHolder().languageSpinner.getSelectedItemPosition() != defaultSelectLangPos) {
            getFragmentViewHolder().languageSpinner.setSelection(defaultSelectLangPos);
        } else {
            setDataFromQuestionHashMap(questionDataLinkedHashMap, key, Integer.parseInt(position) - 1, selectedLang);
        }
        TestOverviewViewHolder holder = getFragmentViewHolder();


        questionIdex = Integer.parseInt(position) - 1;

        holder.llNumberOfQuestion.setVisibility(View.GONE);
        holder.rlMainParent.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the current report state for the shown question. On success it stores the returned
     * image, message, page type and heading, updates the icon, toasts, and writes the new state
     * back into that question's QuestionData. Revisiting the question then draws the new state.
     */
    private void hitErrorReportApi() {
        try {
            if(mContext == null)
                return;
            showLoadingDialog(mContext, "Loading...");
            StringRequest mTestRequest = new StringRequest(Request.Method.POST, WebServiceConstants.TEST_ERROR_REPORT_API,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            hideLoadingDialog();
                            // An empty body is ignored once the dialog is hidden. Only
                            // JSONException is caught inside this listener.
                            if (TextUtils.isEmpty(response)) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (mContext != null && !mContext.isFinishing() && isAdded() && ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                                    if (jsonObject.optString("status").equalsIgnoreCase("success")) {
                                        if (jsonObject.has("error") && jsonObject.optString("error").length() > 0) {
                                            Toast.makeText(mContext, jsonObject.optString("error"), Toast.LENGTH_SHORT).show();
                                        } else {
                                            imageUrlErrorReport = jsonObject.optString("image_url");
                                            messageErrorReport = jsonObject.optString("ER_message");
                                            pageType = jsonObject.optString("pageType");
                                            titleDialogErrorReportong = jsonObject.optString("ER_heading");
                                            // Matching ignores case. Page types other than "EUR"
                                            // or "ER" leave the icon's drawable unchanged.
                                            if (!TextUtils.isEmpty(pageType) && pageType.equalsIgnoreCase("EUR")) {
                                                getFragmentViewHolder().ivErrorReport.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_unreport_error));
                                            } else if (!TextUtils.isEmpty(pageType) && pageType.equalsIgnoreCase("ER")) {
                                                getFragmentViewHolder().ivErrorReport.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_error_report));
                                            }
                                            // Page type "m" toasts the report message; every other
                                            // type toasts the server's "status_message".
                                            if (!TextUtils.isEmpty(pageType) && pageType.equalsIgnoreCase("m")) {


                                                Toast toast = Toast.makeText(TestOverviewFragment.this.getActivity(), messageErrorReport, Toast.LENGTH_LONG);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();

                                            } else {
                                                Toast toast = Toast.makeText(TestOverviewFragment.this.getActivity(), jsonObject.optString("status_message"), Toast.LENGTH_LONG);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                            }
                                            // The write-back goes to questionId, the question
                                            // shown when the report was sent.
                                            QuestionData questionData = questiondataHashmap.get(questionId);
                                            questionData.setPageType(pageType);
                                            questionData.setMsgErrorReport(messageErrorReport);
                                            questionData.setImageErrorReport(imageUrlErrorReport);
                                            questiondataHashmap.put(questionId, questionData);
                                        }

                                    } else {
                                        if (mContext != null) {
                                            CommonUtils.showStatusMessageDialog(jsonObject.optString("status"), "", mContext, true);
                                        }
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, this) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return PostParameters.makeTestOverviewErrorReportParams(mContext, testId, packageId, metaId, questionId, fromPage, pageType);
                }
            };
            mTestRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(mTestRequest, ID_ERROR_REPORT_API);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Solution popup. HTML content goes into the WebView with the same character swap as the
     * question view, plain content into the TextView; only one of the two is visible.
     */
    void showAlertDialog(final String quesDesc, final boolean isHtml) {
        try {
            if (mContext == null) {
                return;
            }
            View body = inflater.inflate(R.layout.layout_solution_desc_popup, null, false);
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
            alertDialog.setView(body);
            TextView solutionDesctTextView = (TextView) body.findViewById(R.id.solutionDesctTextView);
            final WebView solutionWebView = (WebView) body.findViewById(R.id.solutionWebView);

            solutionWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long presses are consumed while attached, so the WebView's own long-press
                    // handling is skipped.
                    return mContext != null;
                }
            });
            if (mContext != null && isHtml == true) {
                solutionDesctTextView.setVisibility(View.GONE);
                solutionWebView.setVisibility(View.VISIBLE);
                solutionWebView.loadDataWithBaseURL(null, quesDesc.replaceAll("\u00cf\u2022", "\u00cf\u2020"), "text/html", "utf-8", null);
            } else if (mContext != null) {
                solutionDesctTextView.setVisibility(View.VISIBLE);
                solutionWebView.setVisibility(View.GONE);
                solutionDesctTextView.setText(quesDesc);
            }


            // The OK button needs no action because the dialog closes itself when a button is
            // tapped.
            alertDialog.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });


            alertDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the correct answer of an "or" question as circle groups. The answer has its spaces
     * removed, is lowercased, and is split on "or", then each part on commas. Example: "A, B or C"
     * becomes "a,borc", giving groups [a, b] and [c] with an "Or" label between them. Only the
     * first two groups are shown.
     */
    private void addOrTypeView(QuestionData questionData, FlexboxLayout llVertical) {
        String replaceSpace = questionData.getAnswer().replace(" ", "").toLowerCase();
        String[] orArray = replaceSpace.split("or");


        // Two or more groups draw both with correct-style circles. A single group, with no "or" in
        // the answer, takes the else branch, which draws its circles with the incorrect style.
        if (orArray.length > 1) {
            RelativeLayout rlAnswerStatus = (RelativeLayout) inflater.inflate(R.layout.layout_label, null, false);
            View view = inflater.inflate(R.layout.view_new_line, null, false);
            TextView yourAnswerLabel2 = rlAnswerStatus.findViewById(R.id.your_answer_label);
            yourAnswerLabel2.setText("Correct Answer:");
            llVertical.addView(rlAnswerStatus);
            String[] firstArray = orArray[0].split(",");
            String[] secondArray = orArray[1].split(",");
            if (firstArray.length > 0) {
                for (int i = 0; i < firstArray.length; i++) {
                    RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.layout_answer_circle, null, false);
                    TextView textView = relativeLayout.findViewById(R.id.your_answer);
                    textView.setText(firstArray[i]);
                    textView.setBackgroundResource(R.drawable.sh_circle_correct);
                    llVertical.addView(relativeLayout);
                }
            }
            if (secondArray.length > 0) {
                RelativeLayout rlAnswerStatus2 = (RelativeLayout) inflater.inflate(R.layout.layout_or, null, false);
                TextView yourAnswerLabel3 = rlAnswerStatus2.findViewById(R.id.your_answer_label);
                yourAnswerLabel3.setText("Or");
                llVertical.addView(rlAnswerStatus2);
                for (int i = 0; i < secondArray.length; i++) {
                    RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.layout_answer_circle, null, false);
                    TextView textView = relativeLayout.findViewById(R.id.your_answer);
                    textView.setText(secondArray[i]);
                    textView.setBackgroundResource(R.drawable.sh_circle_correct);
                    llVertical.addView(relativeLayout);
                }
            }

            // The new-line view ends the correct-answer block, so later items in the flex box
            // start on a fresh line.
            llVertical.addView(view);

        } else if (orArray.length > 0) {
            RelativeLayout rlAnswerStatus = (RelativeLayout) inflater.inflate(R.layout.layout_label, null, false);
            View view = inflater.inflate(R.layout.view_new_line, null, false);
            TextView yourAnswerLabel2 = rlAnswerStatus.findViewById(R.id.your_answer_label);
            yourAnswerLabel2.setText("Correct Answer:");
            llVertical.addView(rlAnswerStatus);
            String[] firstArray = orArray[0].split(",");
            if (firstArray.length > 0) {
                for (int i = 0; i < firstArray.length; i++) {
                    RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.layout_answer_circle, null, false);
                    TextView textView = relativeLayout.findViewById(R.id.your_answer);
                    textView.setText(firstArray[i]);
                    textView.setBackgroundResource(R.drawable.sh_circle_incorrect);
                    llVertical.addView(relativeLayout);
                }
            }

            llVertical.addView(view);
        }
    }
}
