/*
 * Fetches one test's performance breakdown from the server and shows it per section, as lists of
 * good and bad topics plus a grouped bar chart of time and marks. onFragmentViewHolderCreated
 * either redraws from the response already held in responseObject or starts a POST request. The
 * request's success callback, onResponse, parses and stores the JSON and hands it to setData.
 * setData fills sectionsHashMap and sectionsArrayList, builds the section spinner and draws the
 * first section through setPerfromanceTabularData, which also builds the chart. Picking a spinner
 * item redraws that section, and failures show an error overlay whose retry button repeats the
 * fetch.
 */
package series.test.online.com.onlinetestseries;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.enthuserank.EnthuseRankFragment;
import series.test.online.com.onlinetestseries.graphs.GraphModal;
import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.CustomSpinnerAdapter;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

public class TestPerformanceFragment extends BaseMaterialFragment implements
        Response.Listener<String>, Response.ErrorListener, View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Tag passed with the request to AppController's queue, marking it as this screen's
     * performance request.
     */
    private static final String ID_PERFORMANCE_DATA_API = "test_performance";
    /**
     * Created in onCreate from mContext and used only to inflate topic rows in
     * setPerfromanceTabularData.
     */
    private LayoutInflater inflater;


    /**
     * Host activity, set on attach and cleared on detach; most callbacks check it for null because
     * network replies can arrive after the fragment has left its activity.
     */
    private FragmentActivity mContext;
    /**
     * These four stay "" when no arguments are given; with arguments, Bundle.getString returns
     * null for a missing key. They feed the request parameters and the rank screen's arguments.
     */
    private String testId = "";
    private String testName = "";
    private String packageId = "";
    private String type = "";

    private TextView tvErrorMessage;
    private TextView tvTrygain;
    private RelativeLayout rlErrorMsg;
    private RelativeLayout rlParent;
    /**
     * Holds this instance's last response; a view rebuilt from the back stack is drawn from it
     * without another network call.
     */
    private JSONObject responseObject;

    // Chart colors
    public static int BLUE_COLOR = -12084042;
    /**
     * Fill for the time bars and the "Time (in mins)" legend entry; BLUE_COLOR fills the marks
     * bars and the "Marks" entry.
     */
    public static int CHEMO_COLOR = -3496765;
    /**
     * Section name to section JSON; the linked map keeps insertion order, so the spinner lists
     * sections in the order setData read them.
     */
    private LinkedHashMap<String, JSONObject> sectionsHashMap;
    /**
     * Section keys added in step with sectionsHashMap, so list index i holds the key shown at
     * spinner position i + 1.
     */
    private ArrayList<String> sectionsArrayList;
    /**
     * Last array built by getSectionNameArray, with a placeholder at index 0.
     */
    private String[] sectionArray;

    @Override
    public TestPerformanceViewHolder getFragmentViewHolder() {
        // The cast holds because createFragmentViewHolder returns a TestPerformanceViewHolder.
        return (TestPerformanceViewHolder) super.getFragmentViewHolder();
    }

    @Override
    public int getFragmentLayout() {
        // The layout must contain every id looked up in createFragmentViewHolder and in the view
        // holder's constructor.
        return R.layout.layout_test_performance;
    }

    /**
     * The section collections are created once per instance, so they survive view rebuilds along
     * with responseObject.
     */
    public TestPerformanceFragment() {
        sectionsHashMap = new LinkedHashMap<>();
        sectionsArrayList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start clears this instance's response; a restored instance starts with none and
        // fetches.
        if (savedInstanceState == null) {
            responseObject = new JSONObject();
        }
        // onAttach runs before onCreate in the fragment lifecycle, so mContext is normally set
        // here; without it no inflater is made and topic rows cannot be inflated.
        if (mContext != null) {
            inflater = LayoutInflater.from(mContext);
        }

        // Keys use snake_case here, unlike the camelCase keys this fragment passes on to
        // EnthuseRankFragment.
        if (getArguments() != null) {
            testId = getArguments().getString("test_id");
            testName = getArguments().getString("test_name");
            packageId = getArguments().getString("package_id");
            type = getArguments().getString("type");
        }
        if (mContext != null) {
            // Analytics bundle with the stored user name, test name and test id.
            final Bundle testAlaP_l = new Bundle();
            testAlaP_l.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
            testAlaP_l.putString("test_name", testName);
            testAlaP_l.putString("test_id", testId);
            CommonUtils.pushCustomEvent(mContext, "test_analysis_performance", testAlaP_l);
            // The second event takes the package name straight from the arguments; it is not kept
            // in a field.
            CommonUtils.moEngageTestAlalysisP_l(mContext, MoEngageEventConstant.TEST_ANALYSIS_PERFORMANCE, getArguments().getString("test_name"), getArguments().getString("package_name"));
        }
    }


    @Override
    public TestPerformanceViewHolder createFragmentViewHolder(View rootView) {
        // The parent container and error overlay are kept as fragment fields, not in the holder,
        // because the error paths and onClick toggle them directly.
        rlParent = (RelativeLayout) rootView.findViewById(R.id.rl_parent);
        tvErrorMessage = (TextView) rootView.findViewById(R.id.tvErrorMessage);
        rlErrorMsg = (RelativeLayout) rootView.findViewById(R.id.rlErrorMsg);
        tvTrygain = (TextView) rootView.findViewById(R.id.tvTryAgain);
        // The retry button goes through onClick, which checks the connection again before
        // fetching.
        tvTrygain.setOnClickListener(this);
        return new TestPerformanceViewHolder(rootView);
    }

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
     * Called when the Fragment is attached to its parent Activity.
     *
     * @param context to where the Fragment in attached in form of Context object
     */
    private void onAttachToContext(Context context) {
        // The host must be a FragmentActivity; any other Context type makes the cast throw.
        if (context != null) {
            this.mContext = (FragmentActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach see null and skip UI work.
        mContext = null;
    }

    /**
     * Sends a POST with this fragment as both listener and error listener, so exactly one of
     * onResponse or onErrorResponse follows and hides the loading dialog shown here.
     */
    private void callTestPerformanceAPI() {
        try {
            if (mContext == null) return;

            showLoadingDialog(mContext, "Loading...");
            StringRequest request = new StringRequest(Request.Method.POST, WebServiceConstants.TEST_PERFORMANCE_API,
                    this, this) {
                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {

                    // Volley calls getParams when it builds the request body, so the test, package
                    // and type values in the fields at that moment are sent.
                    return PostParameters.makeTestOverviewParams(mContext, testId, packageId, type);
                }
            };

            // Caching is off, so every call, including retries, goes to the network.
            request.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(request,
                    ID_PERFORMANCE_DATA_API);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder fragmentViewHolder, @Nullable Bundle view) {
        super.onFragmentViewHolderCreated(fragmentViewHolder, view);
        if (responseObject != null && responseObject.length() != 0) {
            rlParent.setVisibility(View.VISIBLE);
            setData(responseObject);
        } else {
            if (CommonUtils.isConnectionAvailable(mContext)) {
                rlErrorMsg.setVisibility(View.GONE);
                rlParent.setVisibility(View.VISIBLE);
                // The parent is made visible before the call so the loading dialog shows over the
                // real layout rather than the error overlay.
                callTestPerformanceAPI();
            } else {
                if (mContext != null) {
                    rlErrorMsg.setVisibility(View.VISIBLE);
                    rlParent.setVisibility(View.GONE);
                    tvErrorMessage.setText(getString(R.string.internet_disconnection));
                }
            }

        }

        // Listeners are attached in every branch, so the spinner and the rank banner respond even
        // when the view was drawn from the held response.
        getFragmentViewHolder().sectionSpinner.setOnItemSelectedListener(this);
        getFragmentViewHolder().rlDigitalClass.setOnClickListener(this);
    }

    //Graph
    void setChartViewforSections(JSONObject sectionObj) {
        try {
            LinkedHashMap<String, GraphModal> sectionTopics = new LinkedHashMap<>();
            JSONArray goodTopicsArray = sectionObj.optJSONArray("good_topics");
            JSONArray badTopicsArray = sectionObj.optJSONArray("bad_topics");
            double marks = 0;
            double time = 0;
            String name = "";
            JSONObject topicObj;
            if (goodTopicsArray != null) {
                for (int i = 0; i < goodTopicsArray.length(); i++) {
                    GraphModal graphModal = new GraphModal();
                    // getJSONObject throws if an element is not an object; the catch below then
                    // leaves the chart as it was.
                    topicObj = goodTopicsArray.getJSONObject(i);
                    graphModal.setGoodTopic(true);
                    time = topicObj.optDouble("time_taken", 0d) / 60d;
                    graphModal.setTime(time);
                    marks = topicObj.optDouble("marks", 0d);
                    graphModal.setMarks(marks);
                    name = topicObj.optString("name");
                    graphModal.setTopicName(name);
                    sectionTopics.put(graphModal.getTopicName(), graphModal);
                }
            }
            if (badTopicsArray != null) {

                for (int i = 0; i < badTopicsArray.length(); i++) {
                    GraphModal graphModal = new GraphModal();
                    // Bad topics go into the same map after the good ones, so chart order is good
                    // topics first, then bad.
                    topicObj = badTopicsArray.getJSONObject(i);
                    graphModal.setGoodTopic(true);
                    time = topicObj.optDouble("time_taken", 0d) / 60d;
                    graphModal.setTime(time);
                    marks = topicObj.optDouble("marks", 0d);
                    graphModal.setMarks(marks);
                    name = topicObj.optString("name");
                    graphModal.setTopicName(name);
                    sectionTopics.put(graphModal.getTopicName(), graphModal);
                }
            }
            // The containers are shown only after createChart succeeds; an exception above skips
            // both lines.
            createChart(getFragmentViewHolder().barChart, sectionTopics);
            getFragmentViewHolder().chartLl.setVisibility(View.VISIBLE);
            getFragmentViewHolder().barChart.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError arg0) {
        hideLoadingDialog();
        // The overlay is touched only while the activity is running and the fragment is added;
        // otherwise the error still goes to VolleyResponseErrorHandler when a context exists.
        if (mContext != null && !mContext.isFinishing() && isAdded()) {
            // A failure while offline shows the disconnection overlay with its retry button; other
            // failures go to the shared handler.
            if (!CommonUtils.isConnectionAvailable(mContext)) {
                rlParent.setVisibility(View.GONE);
                rlErrorMsg.setVisibility(View.VISIBLE);
                tvErrorMessage.setText(getString(R.string.internet_disconnection));
            } else {
                if (mContext != null) {
                    new VolleyResponseErrorHandler(mContext)
                            .handleError(arg0);
                }
            }
        } else {
            if (mContext != null) {
                new VolleyResponseErrorHandler(mContext)
                        .handleError(arg0);
            }
        }
    }

    @Override
    public void onResponse(String arg0) {
        hideLoadingDialog();
        // Logs the raw response body.
        OnlineTestLog.d(String.format(" Response handled: (%s)", arg0.toString()));
        try {
            // The object is stored before drawing so that a rebuilt view can redraw it. If parsing
            // throws, responseObject keeps its previous value, which after a fresh start is the
            // empty object, so the next view creation fetches again.
            responseObject = new JSONObject(arg0);
            setData(responseObject);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders a parsed response. It returns early when the fragment is not attached or
     * ValidationUtils rejects the response. It then needs status "success" in any letter case; a
     * non-empty "error" wins over the data, and otherwise a non-empty performance_data is drawn.
     * Any other status is shown in a dialog.
     */
    private void setData(JSONObject object) {

        TestPerformanceViewHolder vh = getFragmentViewHolder();
        if (mContext == null || mContext.isFinishing() || !isAdded()) {
            return;
        }
        if (!ValidationUtils.validateVolleyResponse(object, mContext)) {
            return;
        }
        if (object != null && object.length() > 0
                && object.optString("status")
                .equalsIgnoreCase("success")) {
            if (object.has("error") && object.optString("error").length() > 0) {
                rlParent.setVisibility(View.GONE);
                rlErrorMsg.setVisibility(View.VISIBLE);
                tvErrorMessage.setText(object.optString("error"));
            } else if (object.optJSONObject("performance_data") != null && object.optJSONObject("performance_data").length() > 0) {
                rlErrorMsg.setVisibility(View.GONE);
                rlParent.setVisibility(View.VISIBLE);
                // The rank banner is shown only when digital_classes_rank reads as the integer 1.
                if (object.has("digital_classes_rank") && object.optString("digital_classes_rank") != null && object.optInt("digital_classes_rank") == 1) {
                    getFragmentViewHolder().rlDigitalClass.setVisibility(View.VISIBLE);
                } else {
                    getFragmentViewHolder().rlDigitalClass.setVisibility(View.GONE);
                }
                if (object.optJSONObject("performance_data") != null && object.optJSONObject("performance_data").length() > 0) {
                    // With no sections the else branch below shows the empty state with the top
                    // section hidden.
                    if (object.optJSONObject("performance_data").optJSONObject("sections") != null && object.optJSONObject("performance_data").optJSONObject("sections").length() > 0) {
                        vh.noPerformanceTextView.setVisibility(View.GONE);
                        vh.topSectionLayout.setVisibility(View.VISIBLE);
                        vh.chartLl.setVisibility(View.VISIBLE);
                        vh.barChart.setVisibility(View.VISIBLE);
                        vh.topSectionLayout.setVisibility(View.VISIBLE);
                        vh.goodPerformanceParentLL.setVisibility(View.VISIBLE);
                        vh.badPerformanceParentLL.setVisibility(View.VISIBLE);
                        JSONObject sectionObj = object.optJSONObject("performance_data").optJSONObject("sections");
                        String key = "";
                        // Every key is added to both the map and the list, keeping the spinner
                        // positions and sectionsArrayList indexes in step.
                        for (Iterator<String> it = sectionObj.keys(); it.hasNext(); ) {
                            key = it.next();
                            sectionsHashMap.put(key, sectionObj.optJSONObject(key));
                            sectionsArrayList.add(key);
                        }

                        if (mContext != null) {
                            // Position 0 is the "Choose section" placeholder, so setSelection(1)
                            // picks the first real section, which onItemSelected also handles.
                            vh.sectionSpinner.setAdapter(new CustomSpinnerAdapter(getSectionNameArray(), R.layout.list_item_custom_spinner, mContext));
                            vh.sectionSpinner.setSelection(1);
                            // A single section is shown as "Full Test" instead of a section picker
                            if (getSectionNameArray().length == 2) {
                                // INVISIBLE keeps the spinner's space in the layout while the
                                // "Full Test" label is shown in its place.
                                vh.sectionSpinner.setVisibility(View.INVISIBLE);
                                vh.sectionNameTextview.setText("Full Test");
                            }
                        }
                        // The first section is drawn directly, so content appears without waiting
                        // for the spinner callback. Row containers are cleared before being
                        // refilled, so a second draw of the same section does not stack rows.
                        setPerfromanceTabularData(sectionsHashMap.get(sectionsArrayList.get(0)));
                    } else {
                        vh.topSectionLayout.setVisibility(View.GONE);
                        setVisibilityOflayouts();

                    }
                }
            }

        } else if (mContext != null) {
            CommonUtils.showStatusMessageDialog(
                    object.optString("status"),
                    "",
                    mContext, true);
        }

    }

    /**
     * Draws one section's rows and chart. With no topics, or a lone topic named "miscellaneous" in
     * any letter case as the only entry, it shows the empty state. For example, good = [Algebra]
     * with no bad topics draws Algebra and hides the bad list, while good = [Algebra, Geometry]
     * goes to the last branch.
     */
    void setPerfromanceTabularData(JSONObject sectionObj) {
        TestPerformanceViewHolder vh = getFragmentViewHolder();
        JSONObject topicObj;
        JSONArray goodTopicsArray = sectionObj.optJSONArray("good_topics");
        JSONArray badTopicsArray = sectionObj.optJSONArray("bad_topics");
        if ((goodTopicsArray == null || goodTopicsArray.length() == 0) && (badTopicsArray == null || badTopicsArray.length() == 0)) {
            setVisibilityOflayouts();
            return;
        }
        View view;
        // The first check guarantees that when bad topics are absent, goodTopicsArray is non-null
        // and non-empty, so its length is read safely here.
        if ((badTopicsArray == null || badTopicsArray.length() == 0) && goodTopicsArray.length() == 1) {
            topicObj = goodTopicsArray.optJSONObject(0);
            if(topicObj.optString("name").equalsIgnoreCase("miscellaneous")) {
                setVisibilityOflayouts();
                return;
            }else {
                setChartViewforSections(sectionObj);
                getFragmentViewHolder().badPerformanceParentLL.setVisibility(View.GONE);
                // Only the good list is cleared in this branch; the bad list keeps any old rows
                // but is hidden just above.
                if (vh.goodPerformanceLL.getChildCount() > 0) {
                    vh.goodPerformanceLL.removeAllViews();
                }
                vh.noPerformanceTextView.setVisibility(View.GONE);
                vh.topSectionLayout.setVisibility(View.VISIBLE);
                vh.goodPerformanceParentLL.setVisibility(View.VISIBLE);
                for (int i = 0; i < goodTopicsArray.length(); i++) {
                    // Inflating with a null parent drops the row root's XML layout params; addView
                    // then gives the row default LinearLayout params.
                    view = inflater.inflate(R.layout.item_test_performance, null);
                    inflateTopicsSectionData(view, i, goodTopicsArray);
                    vh.goodPerformanceLL.addView(view);
                }
            }
        } else if ((goodTopicsArray == null || goodTopicsArray.length() == 0) && badTopicsArray.length() == 1) {
            topicObj = badTopicsArray.optJSONObject(0);
            if(topicObj.optString("name").equalsIgnoreCase("miscellaneous")) {
                setVisibilityOflayouts();
                return;
            }else {
                setChartViewforSections(sectionObj);
                getFragmentViewHolder().goodPerformanceParentLL.setVisibility(View.GONE);
                if (vh.badPerformanceLL.getChildCount() > 0) {
                    vh.badPerformanceLL.removeAllViews();
                }
                vh.noPerformanceTextView.setVisibility(View.GONE);
                vh.topSectionLayout.setVisibility(View.VISIBLE);
                vh.badPerformanceParentLL.setVisibility(View.VISIBLE);
                for (int i = 0; i < badTopicsArray.length(); i++) {
                    view = inflater.inflate(R.layout.item_test_performance, null);
                    inflateTopicsSectionData(view, i, badTopicsArray);
                    vh.badPerformanceLL.addView(view);
                }
            }
        } else {
            // General case: the chart covers both lists, and each list is cleared, refilled and
            // shown, or hidden when it has no topics.
            setChartViewforSections(sectionObj);
            vh.noPerformanceTextView.setVisibility(View.GONE);
            vh.topSectionLayout.setVisibility(View.VISIBLE);

            if (vh.goodPerformanceLL.getChildCount() > 0) {
                vh.goodPerformanceLL.removeAllViews();
            }
            if (goodTopicsArray != null && goodTopicsArray.length() > 0) {
                vh.goodPerformanceParentLL.setVisibility(View.VISIBLE);
                for (int i = 0; i < goodTopicsArray.length(); i++) {
                    view = inflater.inflate(R.layout.item_test_performance, null);
                    inflateTopicsSectionData(view, i, goodTopicsArray);
                    vh.goodPerformanceLL.addView(view);
                }
            } else {
                vh.goodPerformanceParentLL.setVisibility(View.GONE);
            }

            if (vh.badPerformanceLL.getChildCount() > 0) {
                vh.badPerformanceLL.removeAllViews();
            }
            if (badTopicsArray != null && badTopicsArray.length() > 0) {
                vh.badPerformanceParentLL.setVisibility(View.VISIBLE);
                for (int i = 0; i < badTopicsArray.length(); i++) {
                    view = inflater.inflate(R.layout.item_test_performance, null);
                    inflateTopicsSectionData(view, i, badTopicsArray);
                    vh.badPerformanceLL.addView(view);
                }
            } else {
                vh.badPerformanceParentLL.setVisibility(View.GONE);

            }
        }


    }

    /**
     * Fills one row from the topic at pos. time_taken must be an integer string: an empty or
     * decimal value makes Integer.valueOf throw. Marks are shown to two decimals, e.g. "7.5"
     * becomes "7.50", and max_marks is shown as received.
     */
    private void inflateTopicsSectionData(View view, int pos, JSONArray array) {
        TextView testNameTextView, testTimeTextView, testMarksValTextView, testObtainedMarksTextView;

        testNameTextView = (TextView) view.findViewById(R.id.testNameTextView);
        testTimeTextView = (TextView) view.findViewById(R.id.testTimeTextView);
        testMarksValTextView = (TextView) view.findViewById(R.id.testMarksValTextView);
        testObtainedMarksTextView = (TextView) view.findViewById(R.id.obtainedMarksTextView);
        JSONObject object = array.optJSONObject(pos);
        testNameTextView.setText(object.optString("name"));
        testTimeTextView.setText(CommonUtils.getCountDownStringInMinutes(Integer.valueOf(object.optString("time_taken"))));
        testMarksValTextView.setText("Attempted Marks: " + object.optString("max_marks"));
        testObtainedMarksTextView.setText("Obtained Marks: " + String.format("%.2f", Float.valueOf(object.optString("marks"))));

    }

    /**
     * Nothing is read back; a restored instance starts without a response and fetches it again.
     */
    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder viewHolder, Bundle savedInstanceState) {
        //Nothing
    }

    /**
     * Nothing is written, so the section maps and the response are rebuilt only from a new fetch.
     */
    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder viewholder, Bundle outState) {
        //Nothing
    }

    /**
     * Looks up the chart, topic lists, spinner, empty-state text and rank banner once per view,
     * and sets the banner text from HTML with font color spans.
     */
    public class TestPerformanceViewHolder extends BaseFragmentViewHolder {
        private final RelativeLayout rlDigitalClass;
        private final TextView tvStatusMsg;

        LinearLayout chartLl;
        BarChart barChart;
        LinearLayout goodPerformanceParentLL;
        LinearLayout badPerformanceParentLL;
        LinearLayout goodPerformanceLL;
        LinearLayout badPerformanceLL;
        TextView noPerformanceTextView;
        RelativeLayout topSectionLayout;
        Spinner sectionSpinner;
        TextView sectionNameTextview;

        public TestPerformanceViewHolder(View view) {
            super(view);
            chartLl = (LinearLayout) view.findViewById(R.id.chartLl);
            barChart = (BarChart) view.findViewById(R.id.barChart);
            goodPerformanceParentLL = (LinearLayout) view.findViewById(R.id.goodPerformanceParentLL);
            badPerformanceParentLL = (LinearLayout) view.findViewById(R.id.badPerformanceParentLL);
            goodPerformanceLL = (LinearLayout) view.findViewById(R.id.goodPerformanceLL);
            badPerformanceLL = (LinearLayout) view.findViewById(R.id.badPerformanceLL);
            noPerformanceTextView = (TextView) view.findViewById(R.id.noPerformanceTextView);
            topSectionLayout = (RelativeLayout) view.findViewById(R.id.topSectionLayout);
            sectionSpinner = (Spinner) view.findViewById(R.id.sectionSpinner);
            sectionNameTextview = (TextView) view.findViewById(R.id.sectionNameTextview);
            rlDigitalClass = (RelativeLayout) view.findViewById(R.id.rlDigitalClass);
            tvStatusMsg = (TextView) view.findViewById(R.id.tvStatusMsg);
            // From API 24 the flagged fromHtml overload is used; older versions take the
            // single-argument form, which newer APIs mark as deprecated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvStatusMsg.setText(Html.fromHtml("<font color=#FFFFFF>Check your</font>" + " <b><font color=#F0ED39>Digital</font></b> " + "<font color=#FFFFFF>Classroom Rank</font>", Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvStatusMsg.setText(Html.fromHtml("<font color=#FFFFFF>Check your</font>" + " <b><font color=#F0ED39>Digital</font></b> " + "<font color=#FFFFFF>Classroom Rank</font>"));
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Handles the retry button and the rank banner, the only two views given this listener.
        switch (v.getId()) {
            case R.id.tvTryAgain:
                // Retry repeats the same connection check as view creation: fetch when online,
                // otherwise keep the disconnection overlay.
                if (mContext != null && CommonUtils.isConnectionAvailable(mContext)) {
                    rlErrorMsg.setVisibility(View.GONE);
                    rlParent.setVisibility(View.VISIBLE);
                    callTestPerformanceAPI();
                } else {
                    if (mContext != null) {
                        rlErrorMsg.setVisibility(View.VISIBLE);
                        rlParent.setVisibility(View.GONE);
                        tvErrorMessage.setText(getString(R.string.internet_disconnection));
                    }
                }

                break;
            case R.id.rlDigitalClass:
                // Opens the rank screen on the back stack with the same package and test ids used
                // for the request; when it returns, the view is rebuilt from responseObject.
                EnthuseRankFragment fragment = new EnthuseRankFragment();
                Bundle bundle = new Bundle();
                bundle.putString("packageId", packageId);
                bundle.putString("testId", testId);
                fragment.setArguments(bundle);
                addToBackStack(mContext, fragment);
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the placeholder, so choosing it leaves the current section on screen.
        if (position == 0) {
            return;
        }
        if (mContext == null) return;
        // The spinner's first child is the selected-item view. It gets 10dp padding on the left,
        // top and bottom and 35dp on the right, converted to pixels; at density 2.0 that is 20 and
        // 70 px.
        TextView textView = (TextView) parent.getChildAt(0);
        if (textView != null) {
            textView.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, mContext.getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()));
        }

        // The adapter was given the section keys, so the item text at this position is used
        // directly as the sectionsHashMap key.
        String keyName = parent.getItemAtPosition(position).toString();
        setPerfromanceTabularData(sectionsHashMap.get(keyName));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Builds the spinner items as a placeholder followed by each section key, e.g. {Physics,
     * Chemistry} gives ["Choose section", "Physics", "Chemistry"]. The length of the result minus
     * one is the section count, which setData uses to detect a single section.
     */
    public String[] getSectionNameArray() {
        sectionArray = new String[sectionsHashMap.size() + 1];
        sectionArray[0] = "Choose section";
        for (int i = 0; i < sectionsHashMap.size(); i++) {
            sectionArray[i + 1] = sectionsArrayList.get(i);
        }
        return sectionArray;
    }

    /**
     * Empty state: hides both topic lists and the chart and shows the no-performance text. The top
     * section with the spinner stays visible unless the label reads "Full Test", since with a
     * single section there is nothing else to choose.
     */
    void setVisibilityOflayouts() {
        TestPerformanceViewHolder vh = getFragmentViewHolder();
        vh.badPerformanceParentLL.setVisibility(View.GONE);
        vh.goodPerformanceParentLL.setVisibility(View.GONE);
        vh.chartLl.setVisibility(View.GONE);
        vh.noPerformanceTextView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(vh.sectionNameTextview.getText()) && String.valueOf(vh.sectionNameTextview.getText()).equalsIgnoreCase("Full Test")) {
            vh.topSectionLayout.setVisibility(View.GONE);
        } else {
            vh.topSectionLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Turns the topic map into two bar data sets in a fixed order, time first and marks second,
     * colored to match the custom legend. Each topic name gets one x-axis label, with its spaces
     * turned into line breaks.
     */
    void createChart(BarChart barChart, LinkedHashMap<String, GraphModal> sectionTopics) {
        Iterator it = sectionTopics.entrySet().iterator();
        GraphModal graphModal;
        Map.Entry pair;
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<BarEntry> timeEntry = new ArrayList<>();
        ArrayList<BarEntry> marksEntry = new ArrayList<>();
        // Entries start at x = 0; groupBars() positions them afterwards
        int count = 0;
        while (it.hasNext()) {
            pair = (Map.Entry) it.next();
            graphModal = sectionTopics.get(pair.getKey());
            timeEntry.add(new BarEntry(count, (float) graphModal.getTime()));
            marksEntry.add(new BarEntry(count, (float) graphModal.getMarks()));
            // Labels are read by IndexAxisValueFormatter by index, so their order follows the
            // map's order.
            xVals.add(graphModal.getTopicName().replace(" ", "\n"));
        }
        BarDataSet bardataset = new BarDataSet(timeEntry, "");
        bardataset.setColors(new int[]{CHEMO_COLOR});
        BarDataSet barDataSet1 = new BarDataSet(marksEntry, "");
        barDataSet1.setColors(new int[]{BLUE_COLOR});
        BarDataSet[] barDataSets = {bardataset, barDataSet1};
        if (barDataSets.length == 1) {
            BarData data = new BarData(barDataSets[0]);
            barChart.setData(data);
            setSingleDataSet(barChart, xVals);
        } else {
            BarData data = new BarData(barDataSets);
            barChart.setData(data);
            setMultipleDataSet(barChart, xVals);
        }
    }

    /**
     * Sets up a chart with a single data set: touch, zoom and the right axis off, a dashed grid on
     * the left axis, labels at -45 degrees, a custom two-entry legend at the top, and a 3-second
     * rise animation.
     */
    private void setSingleDataSet(BarChart barChart, ArrayList<String> xVals) {
        barChart.setFitBars(true);
        barChart.setDrawBorders(false);
        barChart.getDescription().setText("");
        barChart.setPinchZoom(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setSpaceTop(10f);
        leftAxis.setSpaceBottom(10f);
        leftAxis.setDrawZeroLine(true);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setZeroLineColor(Color.BLACK);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelRotationAngle(-45);
        barChart.setExtraBottomOffset(10);
        barChart.setTouchEnabled(false);
        xAxis.setGranularity(1f);
        xAxis.setCenterAxisLabels(true);
        xAxis.setGranularityEnabled(true);

        Legend legend = barChart.getLegend();
        LegendEntry legend1 = new LegendEntry();
        legend1.label = "Time (in mins)";
        legend1.formColor = CHEMO_COLOR;
        LegendEntry legend2 = new LegendEntry();
        legend2.label = "Marks";
        legend2.formColor = BLUE_COLOR;
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setFormToTextSpace(5);
        legend.setXEntrySpace(20);
        legend.setXOffset(20);
        legend.setYOffset(20);
        legend.setCustom(Arrays.asList(legend1, legend2));
        barChart.setVisibleXRangeMinimum(6);
        float barWidth = 0.86f;
        // The bar width is set after setData, because it is stored on the BarData that the chart
        // now holds.
        barChart.getBarData().setBarWidth(barWidth);
        barChart.animateY(3000);
        barChart.invalidate();
        barChart.refreshDrawableState();
    }

    /**
     * Sets up the grouped chart. Group width is 2 × (0.46 + 0.02) + 0.04 = 1.0, so each topic's
     * pair of bars fills one x unit and the axis runs from 0 to groupCount. With 5 topics, for
     * example, it spans 0 to 5.
     */
    private void setMultipleDataSet(BarChart barChart, ArrayList<String> xVals) {
        barChart.setFitBars(true);
        barChart.setDrawBorders(false);
        barChart.getDescription().setText("");
        barChart.setPinchZoom(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setSpaceTop(10f);
        leftAxis.setSpaceBottom(10f);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setZeroLineColor(Color.BLACK);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A steeper -70 degree label rotation than the single-set chart, to fit multi-line topic
        // names.
        xAxis.setLabelRotationAngle(-70);
        barChart.setExtraBottomOffset(10);
        barChart.setTouchEnabled(false);
        xAxis.setGranularity(1f);
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        // Centred labels put each topic name under the middle of its bar group instead of at the
        // group's start.
        xAxis.setCenterAxisLabels(true);
        xAxis.setGranularityEnabled(true);

        Legend legend = barChart.getLegend();
        LegendEntry legend1 = new LegendEntry();
        legend1.label = "Time (in mins)";
        legend1.formColor = CHEMO_COLOR;
        LegendEntry legend2 = new LegendEntry();
        legend2.label = "Marks";
        legend2.formColor = BLUE_COLOR;
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setFormToTextSpace(5);
        legend.setXEntrySpace(20);
        legend.setXOffset(20);
        legend.setYOffset(20);
        legend.setCustom(Arrays.asList(legend1, legend2));
        int groupCount = xVals.size();
        float groupSpace = 0.04f;
        float barSpace = 0.02f;
        float barWidth = 0.46f;

        barChart.setVisibleXRangeMinimum(4);
        // The bar width must be set before getGroupWidth, which reads it to compute the axis
        // maximum.
        barChart.getBarData().setBarWidth(barWidth);
        barChart.getXAxis().setAxisMinimum(0);
        barChart.getXAxis().setAxisMaximum(0 + barChart.getBarData().getGroupWidth(groupSpace, barSpace) * groupCount);
        // groupBars starts at x = 0 to match the axis minimum set above, so the first group sits
        // at the left edge.
        barChart.groupBars(0, groupSpace, barSpace);
        barChart.animateY(3000);
        barChart.invalidate();
        barChart.refreshDrawableState();
    }

    /**
     * X-axis renderer that draws labels over several lines: it removes commas and splits on the
     * line breaks inserted in createChart.
     */
    public class CustomXAxisRenderer extends XAxisRenderer {
        public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        @Override
        protected void drawLabel(Canvas c, String label, float x, float y, MPPointF anchor, float angleDegrees) {
            String line[] = label.replace(",", "").split("\n");
            for (int i = 0; i < line.length; i++) {
                if (i == 0) {
                    // The first line is drawn at the given position, rotated -45 degrees whatever
                    // the axis rotation setting.
                    Utils.drawXAxisValue(c, line[i], x, y, mAxisLabelPaint, anchor, -45);
                } else {
                    // Each later line is shifted right and down by one text size from the label's
                    // position, also at -45 degrees.
                    Utils.drawXAxisValue(c, line[i], x + mAxisLabelPaint.getTextSize(), y + mAxisLabelPaint.getTextSize(), mAxisLabelPaint, anchor, -45);
                }
            }
        }
    }
}
