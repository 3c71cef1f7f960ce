/*
 * Fetches peer comparison results for one test with a Volley POST and draws them as four bar
 * charts, with a row of selectable section titles above them. The request goes out once the
 * fragment's view holder exists. A successful reply is parsed with Gson into breakUpList, and
 * setLayout(0) makes the first entry selectedBreakup. setLayout rebuilds the title row and chart
 * headings, then updatePeerDataOnGraph turns the selected entry's histograms into one grouped
 * accuracy chart and three single-series charts. Tapping a title calls setLayout with that index,
 * so breakUpList must be filled before selectedBreakup, and selectedBreakup before any chart is
 * drawn.
 */
package series.test.online.com.onlinetestseries.peercomparison

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.google.gson.GsonBuilder

import org.json.JSONObject

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.model.peercomparison.AccuracyScore
import series.test.online.com.onlinetestseries.model.peercomparison.PeerApiResponse
import series.test.online.com.onlinetestseries.model.peercomparison.PeerBreakup
import series.test.online.com.onlinetestseries.model.peercomparison.SimpleScore
import series.test.online.com.onlinetestseries.utils.OTTextView
import series.test.online.com.onlinetestseries.utils.OnlineTestLog
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class PeearComparisonFragment : BaseMaterialFragment(), View.OnClickListener {

    /**
     * Tag passed with the request when it is added to the app-wide request queue.
     */
    private val ID_PEER_COMPARISON_API = "get_peer_comparison_id"
    /**
     * Set in onAttachToContext and used by the dialogs, colour lookups and request parameters, so
     * none of those may run before attach.
     */
    private lateinit var mContext: FragmentActivity
    /**
     * Assigned only inside setLayout's loop for the index that matches selectedPosition, and read
     * by updatePeerDataOnGraph and the chart headings.
     */
    lateinit var selectedBreakup: PeerBreakup
    /**
     * Filled from the response's data.breakup; reading it before a successful response throws
     * because it is lateinit.
     */
    lateinit var breakUpList: ArrayList<PeerBreakup>
    /**
     * These three come from the fragment arguments in onCreate and are sent in getParams; a
     * missing argument stays an empty string.
     */
    var testId: String = ""
    var packageId: String = ""
    var type: String = ""

    /**
     * Both attach overloads funnel into onAttachToContext; if both run, the same host is assigned
     * twice, which leaves the result unchanged.
     */
    override fun onAttach(activity: Context?) {
        super.onAttach(activity)
        onAttachToContext(activity)
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        onAttachToContext(activity)
    }

    /**
     * The cast throws ClassCastException if the host is not a FragmentActivity; a null context
     * leaves mContext unset.
     */
    private fun onAttachToContext(context: Context?) {
        if (context != null)
            this.mContext = context as FragmentActivity
    }

    /**
     * getString with a default returns "" rather than null when a key is absent, which keeps the
     * three fields non-null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            testId = getString("test_id", "")
            packageId = getString("package_id", "")
            type = getString("type", "")
        }
    }

    override fun createFragmentViewHolder(view: View?): BaseFragmentViewHolder {
        return PeerComparisonViewHolder(view)
    }

    override fun onFragmentViewHolderCreated(
        viewHolder: BaseFragmentViewHolder?,
        savedInstanceState: Bundle?
    ) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        // The request is sent here, not in onCreate, because its response handler writes into the
        // view holder, which must already exist.
        hitGetPeerComparisonApi()
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_peer_comparison
    }

    override fun onRestoreInstanceState(
        viewHolder: BaseFragmentViewHolder?,
        savedInstance: Bundle?
    ) {

    }

    override fun onSaveInstanceState(
        fragmentViewHolder: BaseFragmentViewHolder?,
        outState: Bundle?
    ) {

    }

    /**
     * Each title view carries its list index as a tag (set in setLayout), so a tap re-renders the
     * row with that index selected and redraws the charts.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleTextView -> {
                setLayout((v.tag as Int))
            }
        }
    }

    /**
     * Shows a blocking dialog, posts testId, packageId and type, and on success fills breakUpList
     * and renders the first section; both the success and error listeners hide the dialog first.
     */
    fun hitGetPeerComparisonApi() {
        showLoadingDialog(mContext, getString(R.string.please_wait))

        val stringRequest: StringRequest =
            object : StringRequest(Method.POST,
                WebServiceConstants.PEER_COMPARISON,
                Response.Listener { response ->
                    hideLoadingDialog()

                    try {
                        // The raw response body is written to the log before parsing.
                        val logResponse = String.format(" Response handled: (%s)", response)
                        OnlineTestLog.d(logResponse)
                        val jsonObject = JSONObject(response)

                        // Charts are drawn only when the shared validator accepts the JSON and
                        // status equals "success" ignoring case, e.g. "SUCCESS" passes; otherwise
                        // the screen is left empty after the dialog closes.
                        if (ValidationUtils.validateVolleyResponse(
                                jsonObject,
                                mContext
                            ) && jsonObject.has("status") && jsonObject.optString("status").equals(
                                "success",
                                true
                            )
                        ) {

                            // Gson reads the same raw string again into typed models, separately
                            // from the JSONObject used for the status check.
                            val peerApiResponse =
                                GsonBuilder().create().fromJson(
                                    response,
                                    PeerApiResponse::class.java
                                )

                            // If data is null, breakUpList stays uninitialized; setLayout then
                            // throws on it, and the catch below swallows that.
                            peerApiResponse?.data?.run {
                                breakUpList = breakup
                            }

                            // setLayout(0) also redraws the charts when the list is non-empty, so
                            // the next call draws them a second time. With an empty list
                            // selectedBreakup is never assigned, and the next call throws into the
                            // catch.
                            setLayout(0)
                            updatePeerDataOnGraph()

                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    hideLoadingDialog()
                }) {
                // Volley calls this when it builds the request body, so the values read are those
                // held at send time.
                override fun getParams(): Map<String, String> {
                    return PostParameters.hitPeerComparisonApi(mContext, testId, packageId, type)
                }
            }
        stringRequest.setShouldCache(false)
        // Each attempt waits up to 90000 ms, with up to 5 retries; a backoff multiplier of 1 keeps
        // every timeout at 90000 ms rather than growing it.
        stringRequest.setRetryPolicy(DefaultRetryPolicy(90000, 5, 1f))
        AppController.getInstance().addToRequestQueue(stringRequest, ID_PEER_COMPARISON_API)
    }

    /**
     * Rebuilds the title row with selectedPosition highlighted, sets selectedBreakup and the four
     * headings, then redraws the charts. If selectedPosition matches no index, selectedBreakup
     * keeps its earlier value.
     */
    fun setLayout(selectedPosition: Int) {
        val holder = getFragmentViewHolder() as PeerComparisonViewHolder
        // Clearing first stops a second call, e.g. from a tap, from appending a duplicate row of
        // titles.
        holder.llParent.removeAllViews()

        // An empty list leaves the row cleared and skips the headings and charts.
        if (breakUpList.isNotEmpty()) {
            breakUpList.forEachIndexed { index, item ->
                val textView: OTTextView =
                    layoutInflater.inflate(R.layout.layout_title, null) as OTTextView
                textView.text = item.name
                textView.tag = index

                // Only the selected title is bold and black; the others use normal weight and
                // marks_text_color.
                if (selectedPosition == index) {
                    selectedBreakup = item
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    textView.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.black
                        )
                    )
                } else {
                    textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
                    textView.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.marks_text_color
                        )
                    )
                }

                // The fragment handles clicks and reads the tag set above to find which title was
                // tapped.
                textView.setOnClickListener(this@PeearComparisonFragment)
                holder.llParent.addView(textView)
            }

            // Heading texts are taken from whichever item matched selectedPosition in the loop
            // above.
            holder.tvScore.text = selectedBreakup.score_histogram_title
            holder.tvAccuracy.text = selectedBreakup.accuracy_marks_histogram_title
            holder.tvNegative.text = selectedBreakup.neg_marks_histogram_title
            holder.tvTimeTaken.text = selectedBreakup.time_histogram_title

            updatePeerDataOnGraph()
        }
    }

    /**
     * Converts the selected breakup's histograms into charts. A null or empty histogram becomes an
     * empty map, and so a chart with no bars.
     */
    fun updatePeerDataOnGraph() {
        val holder = getFragmentViewHolder() as PeerComparisonViewHolder

        val scoreArray: ArrayList<SimpleScore>? = selectedBreakup.score_histogram
        val negativeArray: ArrayList<SimpleScore>? = selectedBreakup.neg_marks_histogram
        val timetakenArray: ArrayList<SimpleScore>? = selectedBreakup.time_histogram

        // Keyed by name in list order: for names A, B, A the map holds A with the second A's score
        // in the first position, then B, so that chart shows two bars.
        val scoreHashMap = LinkedHashMap<String, SimpleScore>()
        scoreArray?.run {
            if (this.isNotEmpty()) {
                this.forEachIndexed { index, item ->
                    scoreHashMap.put(item.name, item)
                }
            }
        }


        val negativeHashMap = LinkedHashMap<String, SimpleScore>()
        negativeArray?.run {
            if (this.isNotEmpty()) {
                this.forEachIndexed { index, item ->
                    negativeHashMap.put(item.name, item)
                }
            }
        }

        val timetakenHashMap = LinkedHashMap<String, SimpleScore>()
        timetakenArray?.run {
            if (this.isNotEmpty()) {
                this.forEachIndexed { index, item ->
                    timetakenHashMap.put(item.name, item)
                }
            }
        }


        // The accuracy histogram goes to the grouped chart directly, without the name-keyed map.
        createSimpleChart(holder.chartScore, scoreHashMap)
        createNewChart(holder.chartAccuracy, selectedBreakup.accuracy_marks_histogram)
        createSimpleChart(holder.chartNegative, negativeHashMap)
        createSimpleChart(holder.chartTimeTaken, timetakenHashMap)
    }

    /**
     * Looks up the title row, four charts and four headings once per view; a null view throws at
     * the first lookup.
     */
    class PeerComparisonViewHolder(view: View?) :

        BaseFragmentViewHolder(view) {
        val llParent = view!!.findViewById(R.id.ll_parent) as LinearLayout
        val chartScore = view!!.findViewById(R.id.chartScore) as BarChart
        val chartAccuracy = view!!.findViewById(R.id.chartAccuracy) as BarChart
        val chartNegative = view!!.findViewById(R.id.chartNegative) as BarChart
        val chartTimeTaken = view!!.findViewById(R.id.chartTimeTaken) as BarChart
        val tvScore = view!!.findViewById(R.id.tvScore) as TextView
        val tvAccuracy = view!!.findViewById(R.id.tvAccuracy) as TextView
        val tvNegative = view!!.findViewById(R.id.tvNegative) as TextView
        val tvTimeTaken = view!!.findViewById(R.id.tvTimeTaken) as TextView
    }


    /**
     * The cast throws if the base holder is some other type, so callers can safely downcast the
     * result again.
     */
    override fun getFragmentViewHolder(): BaseFragmentViewHolder {
        return super.getFragmentViewHolder() as PeerComparisonViewHolder
    }


    /**
     * Draws one bar per map entry at x = 0, 1, 2, … in map order, with the entry's name as that
     * bar's axis label.
     */
    internal fun createSimpleChart(
        chart: BarChart,
        dataMap: LinkedHashMap<String, SimpleScore>
    ) {
        var iterator: MutableIterator<MutableMap.MutableEntry<String, SimpleScore>> = dataMap.entries.iterator();
        val months: ArrayList<String> = ArrayList()
        var entries: ArrayList<BarEntry> = ArrayList()
        var i: Int = 0;

        while (iterator.hasNext()) {

            val pair = iterator.next()

            // This lookup returns the same object as pair.value, so the !! holds for every key
            // taken from the map.
            val entry = dataMap.get(pair.key)
            entries.add(BarEntry(i.toFloat(), entry!!.score.toFloat()))

            months.add(entry!!.name)
            i++;
        }


        // The empty label shows nowhere, because setSimpleDataSet turns the legend off.
        val set1 = BarDataSet(entries, "");
        val colors = intArrayOf(
            ContextCompat.getColor(mContext, R.color.button_bg_blue),
            ContextCompat.getColor(mContext, R.color.red),
            ContextCompat.getColor(mContext, R.color.resume_btn_color),
            ContextCompat.getColor(mContext, R.color.action_button_pressed_color),
        )
        // The chart library cycles these four colours by bar index, so a fifth bar reuses the
        // first colour.
        set1.setColors(*colors)
        set1.setDrawValues(false);

        val data = BarData(set1)

        chart.data = data;
        setSimpleDataSet(chart, months)
    }

    /**
     * Applies the shared look for the single-series charts and starts a 3000 ms rise animation.
     */
    private fun setSimpleDataSet(chart: BarChart, months: ArrayList<String>) {
        chart.setFitBars(true)
        chart.setDrawBorders(false)
        val description = chart.description
        description.text = ""

        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false)
        chart.setScaleEnabled(false)

        var rightaxis = chart.axisRight
        rightaxis.isEnabled = false

        var leftaxis = chart.axisLeft
        leftaxis.setDrawGridLines(false)
        leftaxis.setDrawZeroLine(true)
        // The value axis always starts at 0, so bars rise from a common baseline.
        leftaxis.setAxisMinimum(0f)
        leftaxis.enableGridDashedLine(10f, 10f, 0f)
        leftaxis.setZeroLineColor(Color.BLACK)

        val xAxis = chart.getXAxis();
        // The formatter rounds each x value to an index into months, so bar i is labelled
        // months[i]; x values outside the list get no label.
        xAxis.setValueFormatter(IndexAxisValueFormatter(months))
        xAxis.position = XAxis.XAxisPosition.BOTTOM;
        xAxis.setDrawGridLines(false);

        // With touch off, the zoom and scale switches above have no visible effect.
        chart.setTouchEnabled(false);

        // A granularity of 1 stops repeated labels when the axis would otherwise place ticks
        // between bar positions.
        xAxis.setGranularity(1f);
        xAxis.setCenterAxisLabels(false);
        xAxis.setGranularityEnabled(true);

        val legend = chart.legend
        // The legend is hidden because a single unlabelled series needs no key.
        legend.isEnabled = false

        chart.animateY(3000);
        chart.invalidate()
        chart.refreshDrawableState();
    }

    /**
     * Builds a grouped chart with one group per AccuracyScore. Sub-score positions 0 to 3 feed
     * four series, labelled Maximum, Minimum, Avg and Yours in the custom legend. Positions above
     * 3 are ignored, and a missing position leaves that series one bar short.
     */
    fun createNewChart(barChart: BarChart, accuracyList: ArrayList<AccuracyScore>) {


        val yVal1 = ArrayList<BarEntry>()
        val yVal2 = ArrayList<BarEntry>()
        val yVal3 = ArrayList<BarEntry>()
        val yVal4 = ArrayList<BarEntry>()
        val months = ArrayList<String>()

        // With an empty list the chart is left as it was, with no data set here.
        if (accuracyList.isNotEmpty()) {


            accuracyList.forEachIndexed { index, accuracyScore ->
                months.add(accuracyScore.name)
                // A null or empty score_array adds a group label but no bars for that group.
                accuracyScore.score_array?.run {
                    if (isNotEmpty()) {
                        forEachIndexed { subScoreIndex, subScoreitem ->
                            when (subScoreIndex) {
                                // The x value index + 1 is set here, but groupBars below lays the
                                // bars out again by their order in each set.
                                0 -> {
                                    yVal1.add(BarEntry((index + 1).toFloat(), subScoreitem.score.toFloat()))
                                }

                                1 -> {
                                    yVal2.add(BarEntry((index + 1).toFloat(), subScoreitem.score.toFloat()))
                                }

                                2 -> {
                                    yVal3.add(BarEntry((index + 1).toFloat(), subScoreitem.score.toFloat()))
                                }

                                3 -> {
                                    yVal4.add(BarEntry((index + 1).toFloat(), subScoreitem.score.toFloat()))
                                }

                            }
                        }
                    }
                }
            }


            // Set order must match the legend order below, because the legend is custom and is not
            // derived from the sets.
            val set1 = BarDataSet(yVal1, "")
            set1.setDrawValues(false)
            set1.color = ContextCompat.getColor(mContext, R.color.theme_primary)

            val set2 = BarDataSet(yVal2, "")
            set2.setDrawValues(false)
            set2.color = ContextCompat.getColor(mContext, R.color.red)

            val set3 = BarDataSet(yVal3, "")
            set3.setDrawValues(false)
            set3.color = ContextCompat.getColor(mContext, R.color.resume_btn_color)

            val set4 = BarDataSet(yVal4, "")
            set4.setDrawValues(false)
            set4.color = ContextCompat.getColor(mContext, R.color.green)

            val data = BarData(set1, set2, set3, set4)
            barChart.data = data


            val description = barChart.description
            description.text = ""

            var rightaxis = barChart.axisRight
            rightaxis.isEnabled = false

            var leftaxis = barChart.axisLeft
            leftaxis.axisMinimum = 0f;
            leftaxis.spaceTop = 10f;
            leftaxis.spaceBottom = 10f;
            leftaxis.setDrawGridLines(false);
            leftaxis.setDrawZeroLine(true);
            leftaxis.zeroLineColor = Color.BLACK;

            val xAxis = barChart.xAxis
            xAxis.valueFormatter = IndexAxisValueFormatter(months)
            xAxis.position = XAxis.XAxisPosition.BOTTOM

            barChart.setExtraBottomOffset(10f)
            barChart.setTouchEnabled(false)

            // Group width is 4 × (0.15 + 0.02) + 0.3 = 0.98 axis units, so one group fills one
            // label slot.
            val barWidth = 0.15f;
            val barSpace = 0.02f;
            val groupSpace = 0.3f;

            xAxis.setGranularity(1f);
            xAxis.setDrawGridLines(false)
            xAxis.setCenterAxisLabels(true);
            xAxis.setGranularityEnabled(true);

            val legend = barChart.legend
            val legendEntry0 = LegendEntry()
            legendEntry0.label = "Maximum"
            legendEntry0.formColor = ContextCompat.getColor(mContext, R.color.theme_primary)

            val legendEntry1 = LegendEntry()
            legendEntry1.label = "Minimum"
            legendEntry1.formColor = ContextCompat.getColor(mContext, R.color.red)

            val legendEntry2 = LegendEntry()
            legendEntry2.label = "Avg"
            legendEntry2.formColor = ContextCompat.getColor(mContext, R.color.resume_btn_color)

            val legendEntry3 = LegendEntry()
            legendEntry3.label = "Yours"
            legendEntry3.formColor = ContextCompat.getColor(mContext, R.color.green)

            // setCustom shows these four entries in place of the empty dataset labels.
            legend.setCustom(listOf(legendEntry0, legendEntry1, legendEntry2, legendEntry3))

            legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP


            xAxis.axisMinimum = 0f

            // Must be set before getGroupWidth below, because that width is computed from the
            // current bar width.
            data.barWidth = barWidth

            // Axis spans three bar groups starting at zero
            barChart.xAxis.axisMinimum = 0f
            // 0.98 × 3 = 2.94; centred labels fall at 0.49, 1.47 and 2.45, which round to indices
            // 0, 1 and 2 of months.
            barChart.xAxis.axisMaximum = 0 + barChart.barData.getGroupWidth(groupSpace, barSpace) * 3
            // Groups are packed from x = 0 using the same spacing as the axis maximum, so the axis
            // range and the group positions stay consistent.
            barChart.groupBars(0f, groupSpace, barSpace)


            barChart.animateY(3000);
            barChart.invalidate()
            barChart.refreshDrawableState();
        }
    }
}
