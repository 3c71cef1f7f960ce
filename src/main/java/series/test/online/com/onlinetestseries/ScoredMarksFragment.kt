/*
 * Shows a submitted test's score screen, using a SubmitTestModel taken from the fragment arguments
 * in onCreate. When the view holder is created, setViewData turns marks and maxMarks into two pie
 * entries, which setPieChart and setData draw as a 270-degree doughnut gauge. The same step fills
 * the headings and button labels from the model's static text. onActivityCreated then writes the
 * score into the gauge's centre. Taps on the two analysis buttons open another fragment with test
 * details in its arguments and post a create-quiz request, while the help icon opens a dialog;
 * most of these paths check mSubmitTestModel with isInitialized first.
 */
package series.test.online.com.onlinetestseries

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.utils.ColorTemplate
import com.github.mikephil.charting.utils.MPPointF

import series.test.online.com.onlinetestseries.model.test_models.SubmitTestModel
import series.test.online.com.onlinetestseries.utils.FontUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class ScoredMarksFragment : BaseMaterialFragment(), View.OnClickListener {
    /**
     * Set only in onCreate, and only when arguments exist; until then the lateinit property is
     * unset, which is why later readers test isInitialized.
     */
    lateinit var mSubmitTestModel: SubmitTestModel
    /**
     * Tag attached to every create-quiz request so the queue can identify them by this value.
     */
    var CREATE_QUIZ_ID = "create_quiz_id"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The cast fails with an exception if the arguments exist but hold no SubmitTestModel
            // under this key.
            mSubmitTestModel = arguments?.get("submit_test_response") as SubmitTestModel
        }
    }


    /**
     * Styles the gauge before data is attached. A rotation of 135 degrees with a max angle of 270
     * leaves a 90-degree gap at the bottom. With percent values on, entries 30 and 20 become 60%
     * and 40% of that arc.
     */
    private fun setPieChart(list: ArrayList<PieEntry>) {
        val pieChart = fragmentViewHolder.pieChart
        pieChart.isTouchEnabled = false
        pieChart.setUsePercentValues(true)
        pieChart.description.isEnabled = false
        pieChart.setExtraOffsets(4f, 2f, 4f, 0f)
        pieChart.dragDecelerationFrictionCoef = 0.95f
        if (activity != null)
            // The typeface is loaded only while an activity is attached; otherwise the chart's
            // default centre font is kept.
            pieChart.centerTextTypeface = FontUtils.getFonts(activity!!, "HelveticaNeueLTCom_BdCn.ttf")

        pieChart.setCenterTextSize(15f)
        pieChart.setCenterTextColor(Color.BLACK)
        pieChart.isDrawHoleEnabled = true
        pieChart.holeColor = Color.parseColor("#F6F6F6")
        // The hole radius of 75 sits inside the transparent circle radius of 85, so the opaque
        // white ring between them narrows the visible slices into a band.
        pieChart.holeRadius = 75f

        pieChart.setTransparentCircleColor(Color.WHITE)
        pieChart.setTransparentCircleAlpha(255)
        pieChart.transparentCircleRadius = 85f
        pieChart.setDrawCenterText(true)
        pieChart.rotationAngle = 135f
        pieChart.maxAngle = 270f
        pieChart.isRotationEnabled = false
        pieChart.isHighlightPerTapEnabled = true
        pieChart.setDrawSlicesUnderHole(false)

        pieChart.legend.isEnabled = false
        // Data is attached before animateY so the animation has slices to draw; the label settings
        // after it take effect on the next redraw.
        setData(pieChart, list)
        pieChart.animateY(800, Easing.EaseInOutQuad)
        pieChart.setEntryLabelColor(Color.WHITE)
        pieChart.setEntryLabelTextSize(14f)
        pieChart.setDrawEntryLabels(true)


    }

    /**
     * Wraps the entries in one data set. Colours are applied in entry order: the first colour goes
     * to the scored slice and the second to the remainder, and values are hidden so only the shape
     * shows.
     */
    private fun setData(mChart: PieChart, entries: ArrayList<PieEntry>) {
        val dataSet = PieDataSet(entries, "Election Results")

        dataSet.setDrawIcons(false)
        dataSet.setAutomaticallyDisableSliceSpacing(false)
        dataSet.iconsOffset = MPPointF(0f, 40f)
        dataSet.selectionShift = 2f

        val mChartColors = ArrayList<Int>()
        mChartColors.add(ColorTemplate.rgb("3e63e7"))
        mChartColors.add(ColorTemplate.rgb("b3c3d2"))
        dataSet.colors = mChartColors
        dataSet.setDrawValues(false)

        val pieData = PieData(dataSet)
        mChart.data = pieData
        // Clears any highlighted slice before invalidate forces a redraw with the new data.
        mChart.highlightValues(null)
        mChart.invalidate()


    }

    /**
     * Removes only the "testmodel" key, so the "submit_test_response" model read in onCreate stays
     * in the arguments.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (arguments != null) {
            if (arguments!!.containsKey("testmodel")) {
                arguments!!.remove("testmodel")
            }
        }

    }

    /**
     * Routes clicks by view id from the three listeners set in the view holder. Each branch does
     * nothing while the model is unset.
     */
    override fun onClick(v: View?) {
        val i = v?.id
        if (i == R.id.tv_btn_skip_detail_analysis_test) {
            val testAnalysisPagerFragment = TestAnalysisPagerFragment()
            val args = Bundle()
            // Passes the test identifiers on, with "from" marking this screen as the source, and
            // sends the create-quiz request after the fragment swap is requested.
            if (this::mSubmitTestModel.isInitialized) {
                args.putString("selected_test_name", mSubmitTestModel.testName)
                args.putString("test_id", mSubmitTestModel.testId)
                args.putString("package_id", mSubmitTestModel.packageId)
                args.putString("type", mSubmitTestModel.testType)
                args.putString("resume_id", mSubmitTestModel.resumeId)
                args.putString("package_name", mSubmitTestModel.packageName)
                args.putString("from", "scored_marks_flow")
                testAnalysisPagerFragment.arguments = args
                if (context != null) {
                    // The swap happens only while a context exists, but createQuiz still runs when
                    // it doesn't.
                    replace(fragmentManager, R.id.fragment_container, testAnalysisPagerFragment)
                }
                createQuiz(mSubmitTestModel.testId, mSubmitTestModel.packageId, mSubmitTestModel.testType)
            }
        } else if (i == R.id.tv_btn_incremental_analysis) {
            // Unlike the skip branch, this one also forwards marks and max_marks, and it omits the
            // "from" flag.
            val incrementalAnalysisPagerTestFragment = IncrementalAnalysisPagerTestFragment()
            val args = Bundle()
            if (this::mSubmitTestModel.isInitialized) {
                args.putString("selected_test_name", mSubmitTestModel.testName)
                args.putString("test_id", mSubmitTestModel.testId)
                args.putString("package_id", mSubmitTestModel.packageId)
                args.putString("type", mSubmitTestModel.testType)
                args.putString("resume_id", mSubmitTestModel.resumeId)
                args.putString("marks", mSubmitTestModel.marks)
                args.putString("max_marks", mSubmitTestModel.maxMarks)
                args.putString("package_name", mSubmitTestModel.packageName)
                incrementalAnalysisPagerTestFragment.arguments = args
                replace(fragmentManager, R.id.fragment_container, incrementalAnalysisPagerTestFragment)
                createQuiz(mSubmitTestModel.testId, mSubmitTestModel.packageId, mSubmitTestModel.testType)
            }
        } else if (i == R.id.iv_ques_mark) {
            if (this::mSubmitTestModel.isInitialized) {
                val staticTextModel = mSubmitTestModel.staticTextModel
                val helpText = staticTextModel.clickBtnHelpMsg
                // The help text comes from the model's static text, so staticTextModel must be
                // non-null here.
                showHelpDialog(helpText)
            }
        }
    }

    // Fire-and-forget request; the server response is ignored.
    fun createQuiz(testId: String, packageId: String, type: String) {
        // Both listeners are empty, so neither a success nor an error changes the screen.
        val stringRequest = object : StringRequest(Request.Method.POST, WebServiceConstants.CREATE_NEW_QUIZ_API, Response.Listener<String> { }, Response.ErrorListener { }) {
            override fun getParams(): Map<String, String> {
                // Volley calls getParams when it builds the request body, so the parameters are
                // read from the activity at send time, not when the request is created.
                return PostParameters.makeGetIncrementalTestParams(activity, testId, packageId, type)
            }
        }
        // Caching is off so that a repeated tap sends a new POST rather than reusing a stored
        // reply.
        stringRequest.setShouldCache(false)
        AppController.getInstance().addToRequestQueue(stringRequest, CREATE_QUIZ_ID)
    }

    fun showHelpDialog(msg: String) {
        // Inflated with no parent because the dialog becomes the view's container through setView.
        val rootView = layoutInflater.inflate(R.layout.layout_help_dialog_incremental_test, null)
        val activity = activity

        if (activity != null) {

            val dialog = AlertDialog.Builder(activity).create()
            // The dialog cannot be dismissed by back or outside taps, so tv_cancel is its only way
            // out.
            dialog.setCancelable(false)
            val tvMsg = rootView.findViewById<TextView>(R.id.tv_msg)
            tvMsg.text = msg
            val tvCancel = rootView.findViewById<TextView>(R.id.tv_cancel)
            tvCancel.setOnClickListener {
                val activity1 = this@ScoredMarksFragment.activity

                if (activity1 != null) {
                    // Dismisses only while the fragment is still attached to an activity that
                    // isn't finishing; otherwise the tap does nothing.
                    if (!activity1.isFinishing) {
                        dialog.dismiss()
                    }
                }
            }
            dialog.setView(rootView)
            dialog.show()
        }

    }

    /**
     * Runs after setViewData has built the chart, so the centre text is set on a chart that
     * already holds data.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val xData = arrayOf("Original Marks", "30", "Incremental Marks", "50")
        val mChart = fragmentViewHolder.pieChart

        // Combines a 12dp grey label, a space, and the marks at 25dp in blue. The newlines around
        // the marks push them onto their own line in the centre.
        mChart.setCenterText(TextUtils.concat(
                getSpannableString("Your Score", R.color.gray_score_mpchart),
                " ",
                getSpannableStringSize(" \n" + mSubmitTestModel.marks + "\n", R.color.c_score_marks_blue)
        ))

    }


    /**
     * Builds a 12dp label. With density 2.0 the span size is 24 pixels, and AbsoluteSizeSpan(int)
     * measures in pixels.
     */
    fun getSpannableString(str: String, color: Int): SpannableString {
        val s1 = SpannableString(str)
        val height = (12 * resources.displayMetrics.density).toInt()
        s1.setSpan(AbsoluteSizeSpan(height), 0, str.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        // The colour span is added only while an activity is attached; without one the text keeps
        // the chart's centre colour.
        if (activity != null) {
            val color1 = activity!!.resources.getColor(color)
            s1.setSpan(ForegroundColorSpan(color1), 0, str.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        return s1
    }

    /**
     * Same as getSpannableString, except the size is 25dp; at density 2.0 that is 50 pixels.
     */
    fun getSpannableStringSize(str: String, color: Int): SpannableString {
        val s1 = SpannableString(str)
        val height = (25 * resources.displayMetrics.density).toInt()
        s1.setSpan(AbsoluteSizeSpan(height), 0, str.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        if (activity != null) {
            val color1 = activity!!.resources.getColor(color)
            s1.setSpan(ForegroundColorSpan(color1), 0, str.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        return s1
    }

    /**
     * Starts with defaultColor on the whole string, then styles each substring at its first
     * occurrence. A substring equal to values1 gets 18dp in defaultColor and one equal to value2
     * gets 18dp in highlightedColor. Any other substring gets 12dp, in defaultColor at indexes 0
     * and 1 and highlightedColor from index 2 on. For "Original Marks 30 Incremental Marks 50"
     * with values1 "30" and value2 "50", "Incremental Marks" at index 2 gets 12dp highlighted.
     */
    fun generateCustomSpanSubstringArray(string: String, subStrings: Array<String>?, highlightedColor: Int, defaultColor: Int, values1: String, value2: String): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(string)
        spannableStringBuilder.setSpan(ForegroundColorSpan(defaultColor), 0, string.length, 0)
        if (subStrings != null && subStrings.isNotEmpty()) {
            for (i in subStrings.indices) {
                val subString = subStrings[i]
                val index = string.indexOf(subString)
                val length = subString.length
                val endIndex = index + length
                if (subStrings[i] == values1) {
                    val height = (18 * resources.displayMetrics.density).toInt()
                    // The size span is set before the bounds check, so every substring must occur
                    // in string; indexOf would otherwise give -1 as the start.
                    spannableStringBuilder.setSpan(AbsoluteSizeSpan(height), string.indexOf(subStrings[i]), string.indexOf(subStrings[i]) + subStrings[i].length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    // Guards only the colour span: it skips a substring not found or running past
                    // the end.
                    if (index >= 0 && index < string.length && endIndex >= 0 && endIndex <= string.length) {
                        spannableStringBuilder.setSpan(ForegroundColorSpan(defaultColor), index, endIndex, 0)
                    }
                } else if (subStrings[i] == value2) {
                    val height = (18 * resources.displayMetrics.density).toInt()
                    spannableStringBuilder.setSpan(AbsoluteSizeSpan(height), string.indexOf(subStrings[i]), string.indexOf(subStrings[i]) + subStrings[i].length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    if (index >= 0 && index < string.length && endIndex >= 0 && endIndex <= string.length) {
                        spannableStringBuilder.setSpan(ForegroundColorSpan(highlightedColor), index, endIndex, 0)
                    }
                } else {
                    val height = (12 * resources.displayMetrics.density).toInt()
                    spannableStringBuilder.setSpan(AbsoluteSizeSpan(height), string.indexOf(subStrings[i]), string.indexOf(subStrings[i]) + subStrings[i].length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

                    // The index of the substring in the array, not its position in the string,
                    // chooses the colour.
                    if (i < 2) {
                        if (index >= 0 && index < string.length && endIndex >= 0 && endIndex <= string.length) {
                            spannableStringBuilder.setSpan(ForegroundColorSpan(defaultColor), index, endIndex, 0)
                        }
                    } else {
                        if (index >= 0 && index < string.length && endIndex >= 0 && endIndex <= string.length) {
                            spannableStringBuilder.setSpan(ForegroundColorSpan(highlightedColor), index, endIndex, 0)
                        }
                    }
                }
            }
        }
        return spannableStringBuilder
    }


    override fun createFragmentViewHolder(view: View?): ScoredMarksViewHolder {
        // The view passed in must be non-null, since the holder looks up all its views on
        // construction.
        return ScoredMarksViewHolder(view!!)
    }

    override fun getFragmentViewHolder(): ScoredMarksViewHolder {
        // The cast assumes the base class stores the holder made by createFragmentViewHolder.
        return super.getFragmentViewHolder() as ScoredMarksViewHolder
    }

    /**
     * Nothing is restored; the screen is rebuilt from the arguments each time.
     */
    override fun onRestoreInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {
    }

    override fun getFragmentLayout(): Int {
        return R.layout.layout_scored_marks_fragment
    }

    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {
    }

    /**
     * Calls the base method first so the holder is in place before setViewData reads from it.
     */
    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        setViewData()
    }

    fun setViewData() {
        val entries = ArrayList<PieEntry>()

        if (this::mSubmitTestModel.isInitialized) {

            // marks and maxMarks are strings; a value that doesn't parse as a number makes toFloat
            // throw NumberFormatException.
            if (mSubmitTestModel.marks.toFloat() < 0) {

                // A negative score draws as an empty gauge: marks -5 with maxMarks 50 gives
                // entries 0 and 50.
                entries.add(PieEntry(0f))

                entries.add(PieEntry(mSubmitTestModel.maxMarks.toFloat()))

            } else {

                entries.add(PieEntry(mSubmitTestModel.marks.toFloat()))

                // The second slice is the unscored remainder: marks 30 with maxMarks 50 gives
                // entries 30 and 20.
                entries.add(PieEntry(mSubmitTestModel.maxMarks.toFloat() - mSubmitTestModel.marks.toFloat()))
            }


            setPieChart(entries)

            fragmentViewHolder.tvMaxScore.text = mSubmitTestModel.maxMarks.toString()
            fragmentViewHolder.tvIncorrect.text = mSubmitTestModel.incorrect.toString()

            if (mSubmitTestModel.staticTextModel != null) {
                // Only the value 1 shows the button. INVISIBLE, unlike GONE, keeps its space in
                // the layout.
                if (mSubmitTestModel.staticTextModel.showIncrementalAnalysisBtn != null && mSubmitTestModel.staticTextModel.showIncrementalAnalysisBtn == 1) {
                    fragmentViewHolder.tvBtnIncrementalAnalysis.visibility = View.VISIBLE
                } else {
                    fragmentViewHolder.tvBtnIncrementalAnalysis.visibility = View.INVISIBLE
                }

                fragmentViewHolder.tvCongratesHeading.text = mSubmitTestModel.staticTextModel.heading
                fragmentViewHolder.tvHeadingMsg.text = mSubmitTestModel.staticTextModel.headingMsg
                fragmentViewHolder.tvBtnIncrementalAnalysis.text = mSubmitTestModel.staticTextModel.clickBtnText
                fragmentViewHolder.tvBtnSkipDetailAnalysisTest.text = mSubmitTestModel.staticTextModel.skipBtnText
            }

            // The test name and package name go to setTitle and setSubTitle.
            setTitle(mSubmitTestModel.testName)
            setSubTitle(mSubmitTestModel.packageName)
        }
    }

    override fun isShowOverFlowMenu(): Boolean {
        return false
    }


    /**
     * Looks up all views once on construction. Fields are internal, so only this module reads
     * them.
     */
    inner class ScoredMarksViewHolder(view: View) : BaseFragmentViewHolder(view) {
        internal val tvCongratesHeading: TextView = view.findViewById<TextView>(R.id.tv_congrats_heading)
        internal val tvHeadingMsg: TextView = view.findViewById<TextView>(R.id.tv_heading_msg)
        internal val pieChart: PieChart = view.findViewById<PieChart>(R.id.pie_chart)
        internal val tvMinScore: TextView = view.findViewById<TextView>(R.id.tv_min_marks_gauge)
        internal val tvMaxScore: TextView = view.findViewById<TextView>(R.id.tv_max_marks_gauge)
        internal val tvBtnIncrementalAnalysis: TextView = view.findViewById<TextView>(R.id.tv_btn_incremental_analysis)
        internal val tvBtnSkipDetailAnalysisTest: TextView = view.findViewById<TextView>(R.id.tv_btn_skip_detail_analysis_test)
        internal val tvIncorrect: TextView = view.findViewById<TextView>(R.id.tv_incorrect_marks)
        internal val ivHelpQuestionMark: ImageView = view.findViewById<ImageView>(R.id.iv_ques_mark)

        /**
         * The three views share the fragment as their click listener, and onClick tells them apart
         * by id.
         */
        init {

            tvBtnIncrementalAnalysis.setOnClickListener(this@ScoredMarksFragment)
            tvBtnSkipDetailAnalysisTest.setOnClickListener(this@ScoredMarksFragment)
            ivHelpQuestionMark.setOnClickListener(this@ScoredMarksFragment)
        }
    }
}
