/*
 * Shows the score screen after a second attempt, reading a parcelable response model from the
 * fragment arguments and drawing original and incremental marks on a gauge-style pie chart.
 * onCreate copies the model's fields into string properties, which later steps read:
 * onFragmentViewHolderCreated turns empty marks into "0" and calls setViewData to build the chart
 * slices and labels, and onActivityCreated sets the chart's two-colour centre text. mContext holds
 * the attached activity between onAttach and onDetach, and the span and font helpers use it only
 * while it is set and not finishing. The analysis button opens TestAnalysisPagerFragment with the
 * original test's id and marks.
 */
package series.test.online.com.onlinetestseries

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.utils.ColorTemplate
import com.github.mikephil.charting.utils.MPPointF

import series.test.online.com.onlinetestseries.model.incrementaltestmodel.SecondAttemptSubmitReponseModel
import series.test.online.com.onlinetestseries.utils.FontUtils

class SecondAttempScoreFragment : BaseMaterialFragment(), View.OnClickListener {

    var CREATE_QUIZ_ID = "create_quiz_id"
    /**
     * Set by onAttachToContext and cleared in onDetach. While it is null the span helpers skip
     * colouring and the chart keeps its default centre font.
     */
    var mContext: FragmentActivity? = null
    /**
     * Only the value "analysis_flow" matters: it makes onClick pop the back stack before replacing
     * this screen.
     */
    var from: String = ""

    lateinit var secondAttemptSubmitReponseModel: SecondAttemptSubmitReponseModel
    lateinit var testName: String
    lateinit var testId: String
    /**
     * Always set to "" in onCreate and passed on as-is to the analysis screen.
     */
    lateinit var resumeId: String
    lateinit var originalMarks: String
    lateinit var incrementalMarks: String
    lateinit var type: String
    lateinit var maxMarks: String
    lateinit var packageId: String
    lateinit var quesMarksMsg: String
    lateinit var packageName: String

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_second_attemp_score
    }

    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {
    }

    override fun onRestoreInstanceState(viewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The arguments must carry "second_attempt_score". Otherwise the model is never assigned,
        // or the !! throws, and reading it on the next lines fails.
        if (arguments != null) {
            val bundleExtra: Bundle? = arguments

            if (bundleExtra!!.containsKey("from")) {
                from = bundleExtra.getString("from", "")
            }
            secondAttemptSubmitReponseModel = bundleExtra.getParcelable("second_attempt_score")!!
        }
        testName = secondAttemptSubmitReponseModel.testName
        testId = secondAttemptSubmitReponseModel.testId
        packageId = secondAttemptSubmitReponseModel.packageId
        type = secondAttemptSubmitReponseModel.testType
        resumeId = ""
        originalMarks = secondAttemptSubmitReponseModel.originalMarks
        maxMarks = if (!TextUtils.isEmpty(secondAttemptSubmitReponseModel.maxMarks))
            secondAttemptSubmitReponseModel.maxMarks
        else
            ""

        // The incremental value is kept only when maxMarks is non-empty; otherwise it becomes ""
        // here and later "0".
        incrementalMarks = if (!TextUtils.isEmpty(secondAttemptSubmitReponseModel.maxMarks))
            secondAttemptSubmitReponseModel.incrementalMarks
        else
            ""

        packageName = secondAttemptSubmitReponseModel.packageName
    }

    /**
     * Turns the chart into a three-quarter gauge with a large hole and no touch, legend or entry
     * values, then loads the slices and animates them in.
     */
    private fun setPieChart(piechartlist: ArrayList<PieEntry>) {
        val pieChart = fragmentViewHolder?.pieChart!!
        pieChart.setTouchEnabled(false)
        pieChart.setUsePercentValues(true)
        pieChart.description.isEnabled = false
        pieChart.setExtraOffsets(4f, 2f, 4f, 0f)

        pieChart.dragDecelerationFrictionCoef = 0.95f

        val mContext = mContext
        if (mContext != null && !mContext.isFinishing)
            pieChart.setCenterTextTypeface(FontUtils.getFonts(mContext, "HelveticaNeueLTCom_BdCn.ttf"))

        pieChart.setCenterTextSize(15f)
        pieChart.setCenterTextColor(Color.BLACK)
        pieChart.setDrawHoleEnabled(true)
        pieChart.setHoleColor(Color.parseColor("#F6F6F6"))
        pieChart.setHoleRadius(75f)
        pieChart.setTransparentCircleColor(Color.WHITE)
        pieChart.setTransparentCircleAlpha(255)
        pieChart.setTransparentCircleRadius(85f)
        pieChart.setDrawCenterText(true)
        // With a 270° arc starting at 135° (clockwise from three o'clock), the gauge runs from
        // bottom-left over the top to bottom-right, leaving a 90° gap at the bottom.
        pieChart.rotationAngle = 135f
        pieChart.maxAngle = 270f
        pieChart.isRotationEnabled = false
        pieChart.isHighlightPerTapEnabled = true
        pieChart.setDrawSlicesUnderHole(false)
        pieChart.legend.isEnabled = false
        setData(pieChart, piechartlist)
        pieChart.animateY(800, Easing.EaseInOutQuad)
        pieChart.setEntryLabelColor(Color.WHITE)
        pieChart.setEntryLabelTextSize(14f)
        pieChart.setDrawEntryLabels(true)
    }

    private fun setData(mChart: PieChart, entries: ArrayList<PieEntry>) {

        // The label never shows because the legend is disabled in setPieChart.
        val dataSet = PieDataSet(entries, "Election Results")

        dataSet.setDrawIcons(false)
        dataSet.setAutomaticallyDisableSliceSpacing(false);
        val piIconOffset = MPPointF(0f, 40f)
        dataSet.iconsOffset = piIconOffset
        dataSet.selectionShift = 2f
        // Colours are applied to entries by position, so the three colours map to the three slices
        // setViewData builds: original, gained, remaining.
        val colors = ArrayList<Int>()
        colors.add(ColorTemplate.rgb("3e63e7"))
        colors.add(ColorTemplate.rgb("39b39b"))
        colors.add(ColorTemplate.rgb("b3c3d2"))
        dataSet.colors = colors

        dataSet.setDrawValues(false)

        val data = PieData(dataSet)

        mChart.data = data
        // Clears any highlight left from earlier data before the redraw.
        mChart.highlightValues(null)
        mChart.invalidate()
    }

    /**
     * Both onAttach overloads pass to onAttachToContext, so mContext is set whichever one the
     * framework calls.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        onAttachToContext(context);
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        onAttachToContext(activity);
    }

    private fun onAttachToContext(context: Context?) {
        if (context != null) {
            // The cast throws ClassCastException if the host is not a FragmentActivity.
            mContext = context as FragmentActivity;
        }
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null;
    }

    /**
     * Only the analysis button is handled. It forwards the original test's id, not testId,
     * together with the original marks.
     */
    override fun onClick(view: View?) {
        val v = view?.id
        if (v != null) {
            if (v == R.id.tv_btn_test_analysis) {
                val testAnalysisFragment = TestAnalysisPagerFragment()
                val bundle: Bundle? = Bundle()
                bundle?.putString("selected_test_name", testName)
                bundle?.putString("test_id", secondAttemptSubmitReponseModel.originalTestId)
                bundle?.putString("package_id", packageId)
                bundle?.putString("type", type)
                bundle?.putString("resume_id", resumeId)
                bundle?.putString("marks", originalMarks)
                bundle?.putString("max_marks", maxMarks)
                bundle?.putString("package_name", packageName)
                testAnalysisFragment.setArguments(bundle)

                // Coming from the analysis flow, the top back-stack entry is popped before the
                // replace.
                if (!TextUtils.isEmpty(from) && from.equals("analysis_flow")) {
                    fragmentManager!!.popBackStack()
                }
                replace(
                    fragmentManager,
                    R.id.fragment_container,
                    testAnalysisFragment as BaseMaterialFragment?
                )
            }
        }
    }

    /**
     * The centre text stacks a small label over a large value for each mark. For original "20" and
     * incremental "35" the text is "Original Marks  \n20\n Incremental Marks\n 35", with the first
     * half in blue and the second half in green.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val ss = Array(4) { "" }
        ss[0] = "Original Marks"
        ss[1] = originalMarks
        ss[2] = "Incremental Marks"
        ss[3] = incrementalMarks
        fragmentViewHolder.pieChart.setCenterText(
            TextUtils.concat(
                getSpannableString(ss[0], R.color.c_score_marks_blue),
                " ",
                getSpannableStringSize(" \n" + ss[1] + "\n", R.color.c_score_marks_blue),
                " ",
                getSpannableString(ss[2] + "\n", R.color.c_incremental_marks_green),
                " ",
                getSpannableStringSize(ss[3], R.color.c_incremental_marks_green)
            )
        )
    }

    /**
     * Empty marks become "0" so the toFloat calls in setViewData get a number. maxMarks is not
     * defaulted and is checked there instead.
     */
    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)

        if (TextUtils.isEmpty(incrementalMarks)) {
            incrementalMarks = "0"
        }

        if (TextUtils.isEmpty(originalMarks)) {
            originalMarks = "0"
        }
        setViewData()
    }

    /**
     * True for null or for a string of length zero. Whitespace counts as content.
     */
    fun isNullOrEmpty(s: String?): Boolean {
        return s == null || s.isEmpty();
    }

    /**
     * Binds the score layout's views. Each id must exist in the inflated view, or assigning to the
     * non-null property throws.
     */
    inner class ScoredMarksViewHolder(view: View) : BaseFragmentViewHolder(view) {
        internal val tvCongratesHeading: TextView = view.findViewById(R.id.tv_congrats_heading)
        internal val tvHeadingMsg: TextView = view.findViewById(R.id.tv_heading_msg)
        internal val tvMarksDetail: TextView = view.findViewById(R.id.tv_marks_detail)
        internal val pieChart: PieChart = view.findViewById(R.id.pie_chart)
        internal val tvMinScore: TextView = view.findViewById(R.id.tv_min_marks_gauge)
        internal val tvMaxScore: TextView = view.findViewById(R.id.tv_max_marks_gauge)
        internal val tvBtnSkipDetailAnalysisTest: TextView = view.findViewById(R.id.tv_btn_test_analysis)

        init {
            // Registers the fragment itself so taps on the analysis button reach onClick.
            tvBtnSkipDetailAnalysisTest.setOnClickListener(this@SecondAttempScoreFragment)
        }
    }

    /**
     * Any parse failure, such as a non-numeric mark reaching toFloat, is caught here. When that
     * happens, the chart and every label after it are left unset.
     */
    @SuppressLint("SetTextI18n")
    fun setViewData() {
        try {

            val piechartlist = ArrayList<PieEntry>()
            // Once onFragmentViewHolderCreated has defaulted originalMarks to "0", this check
            // passes and the chart is always built.
            if (!isNullOrEmpty(originalMarks)) {
                // With original marks the slices are original, incremental − original, and max −
                // incremental. For example, original 20, incremental 35 and max 100
                // give 20, 15 and 65.
                if (originalMarks.toFloat() > 0) {
                    piechartlist.add(PieEntry(originalMarks.toFloat()))
                    piechartlist.add(PieEntry(incrementalMarks.toFloat() - originalMarks.toFloat()))
                    // With no maximum, the third slice is 0 and the first two fill the whole arc
                    // in proportion, because the chart uses percent values.
                    if (maxMarks.trim().length > 0)
                        piechartlist.add(PieEntry(maxMarks.toFloat() - incrementalMarks.toFloat()))
                    else
                        piechartlist.add(PieEntry(0f))

                } else {
                    // Used when the original mark is zero or negative: an empty first slice, the
                    // incremental mark, then what is left of the maximum. For example, original 0,
                    // incremental 35 and max 100 give 0, 35 and 65.
                    piechartlist.add(PieEntry(0f))
                    if (incrementalMarks.trim().length > 0)
                        piechartlist.add(PieEntry(incrementalMarks.toFloat()))
                    else
                        piechartlist.add(PieEntry(0f))
                    // The remainder needs both values. Without either, the third slice is 0.
                    if (maxMarks.trim().length > 0 && incrementalMarks.trim().length > 0) {
                        piechartlist.add(PieEntry(maxMarks.toFloat() - incrementalMarks.toFloat()))
                    } else {
                        piechartlist.add(PieEntry(0f))
                    }
                }

                setPieChart(piechartlist)
            }

            // Only the maximum end of the gauge gets a label here. The minimum label is left as
            // the layout sets it.
            fragmentViewHolder?.tvMaxScore?.text = "" + maxMarks
            fragmentViewHolder?.tvCongratesHeading?.text = "You are done !"
            // topText and bottomText are read as HTML markup, so tags in them become styling.
            fragmentViewHolder?.tvHeadingMsg?.text =
                Html.fromHtml(secondAttemptSubmitReponseModel.topText)
            fragmentViewHolder?.tvMarksDetail?.text =
                Html.fromHtml(secondAttemptSubmitReponseModel.bottomText)
            fragmentViewHolder?.tvBtnSkipDetailAnalysisTest?.text =
                secondAttemptSubmitReponseModel.skipBtnText
            // setTitle and setSubTitle come from the base fragment. They show the model's title
            // and the package name.
            setTitle(secondAttemptSubmitReponseModel.secondAttemptTitle)
            setSubTitle(packageName)
        } catch (e: Exception) {
            // Errors are only printed, so a failure leaves the screen partly filled.
            e.printStackTrace()
        }
    }

    override fun createFragmentViewHolder(view: View?): ScoredMarksViewHolder {
        // The framework must pass a non-null view; the !! throws otherwise.
        return ScoredMarksViewHolder(view!!)
    }

    override fun getFragmentViewHolder(): ScoredMarksViewHolder {
        // The cast works only if the base class holds the holder that createFragmentViewHolder
        // returned.
        return super.getFragmentViewHolder() as ScoredMarksViewHolder
    }

    override fun isShowOverFlowMenu(): Boolean {
        return false
    }

    /**
     * Sizes the whole string at 12 dp converted to pixels, for example 24 px at density 2.0. The
     * colour resource is applied only while the activity is attached and not finishing.
     */
    fun getSpannableString(str: String, color: Int): SpannableString {
        val spannableString = SpannableString(str)
        spannableString.setSpan(
                AbsoluteSizeSpan((12 * resources.displayMetrics.density).toInt()), 0, str.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        val mContext = mContext
        if (mContext != null && !mContext.isFinishing) {
            val color1 = mContext.resources.getColor(color)
            spannableString.setSpan(
                    ForegroundColorSpan(
                            color1
                    ),
                    0,
                    str.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        return spannableString
    }

    /**
     * Same as getSpannableString but at 25 dp, for example 75 px at density 3.0. It is used for
     * the mark values in the centre text.
     */
    fun getSpannableStringSize(str: String, color: Int): SpannableString {
        val spannableString = SpannableString(str)
        spannableString.setSpan(
                AbsoluteSizeSpan((25 * resources.displayMetrics.density).toInt()), 0,
                str.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        val mContext = mContext
        if (mContext != null && !mContext.isFinishing) {
            val color1 = mContext.resources.getColor(color)

            spannableString.setSpan(
                    ForegroundColorSpan(color1),
                    0,
                    str.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        return spannableString
    }

    /**
     * Styles str by default colour first, then each listed substring at its first occurrence.
     * values1 is set to 18 dp in the default colour, value2 to 18 dp in the highlight colour, and
     * other substrings to 12 dp. Those others take the default colour at positions 0 and 1 and the
     * highlight colour from position 2 onward. For example, with ["a","b","x","y"] and values1
     * "x", "y" at position 3 is highlighted.
     */
    fun generateCustomSpanSubstringArray(
            str: String,
            subStrings: Array<String>?,
            highlightedColor: Int,
            defaultColor: Int,
            values1: String,
            value2: String
    ): SpannableStringBuilder {
        val ssb = SpannableStringBuilder(str)

        val foregroundColorSpan = ForegroundColorSpan(defaultColor)
        ssb.setSpan(foregroundColorSpan, 0, str.length, 0)
        if (subStrings != null && subStrings.isNotEmpty()) {
            var i = 0
            for (subString in subStrings) {
                // indexOf finds only the first occurrence and returns -1 when the substring is
                // absent. Repeated substrings therefore style the same range again.
                val start = str.indexOf(subString)
                val end = start + subString.length
                if (subString == values1) {
                    // The size span has no bounds check, so each substring must occur in str.
                    // setSpan rejects a start of -1.
                    ssb.setSpan(
                            AbsoluteSizeSpan(
                                    (18 * resources.displayMetrics.density).toInt()
                            ),
                            str.indexOf(subString),
                            str.indexOf(subString) + subString.length,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    // The colour span is applied only when the computed range lies inside str.
                    if (start >= 0 && start < str.length && end >= 0 && end <= str.length) {
                        ssb.setSpan(
                                ForegroundColorSpan(defaultColor), start,
                                end, 0
                        )
                    }
                } else if (subString == value2) {
                    ssb.setSpan(
                            AbsoluteSizeSpan(
                                    (18 * resources.displayMetrics.density).toInt()
                            ),
                            str.indexOf(subString),
                            str.indexOf(subString) + subString.length,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    if (start >= 0 && start < str.length && end >= 0 && end <= str.length) {
                        ssb.setSpan(
                                ForegroundColorSpan(highlightedColor), start,
                                end, 0
                        )
                    }
                } else {
                    ssb.setSpan(
                            AbsoluteSizeSpan(
                                    (12 * resources.displayMetrics.density).toInt()
                            ),
                            str.indexOf(subString),
                            str.indexOf(
                                    subString
                            ) + subString.length,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    // i counts every substring, including values1 and value2 matches, so they
                    // shift which others fall below 2.
                    if (i < 2) {
                        if (start >= 0 && start < str.length && end >= 0 && end <= str.length) {
                            ssb.setSpan(
                                    ForegroundColorSpan(defaultColor), start,
                                    end, 0
                            )
                        }
                    } else if (start >= 0 && start < str.length && end >= 0 && end <= str.length) {
                        ssb.setSpan(
                                ForegroundColorSpan(highlightedColor), start,
                                end, 0
                        )
                    }
                }
                i += 1
            }
        }
        return ssb
    }

}
