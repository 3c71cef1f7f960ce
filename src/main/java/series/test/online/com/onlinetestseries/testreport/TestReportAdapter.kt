/*
 * Shows a list of TestData test reports as RecyclerView rows with a name, score, right, wrong and
 * unattempted counts, per-section marks, time taken and an expandable detail area. The adapter
 * inflates test_report_item rows and hands each position's TestData to ViewHolder.bind, which
 * fills the views and sets click handlers. Expansion state is kept on the TestData item in
 * isOpened, so it survives view recycling. A tap on the toggle flips that flag and rebinds every
 * row through notifyDataSetChanged. Syllabus and report taps go to the RecyclerItemCallback given
 * at construction.
 */
package series.test.online.com.onlinetestseries.testreport

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.OTTextView

/**
 * getItemCount and onBindViewHolder read items directly, so a caller that changes this list must
 * notify the adapter before the rows reflect it.
 */
class TestReportAdapter(val items: ArrayList<TestData>, val context: Context, val listner: TestReportAdapter.RecyclerItemCallback) : RecyclerView.Adapter<TestReportAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestReportAdapter.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.test_report_item, parent, false)
        // Each holder gets the listener so bind can route syllabus and report clicks without going
        // back through the adapter.
        return ViewHolder(v, listner)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: TestReportAdapter.ViewHolder, position: Int) {
        val item = items[position]
        // The adapter itself is passed in so the toggle click handler can call
        // notifyDataSetChanged.
        holder.bind(item, context, this)
    }

    /**
     * The view fields are looked up once in init. bind uses non-null assertions on ll_marks,
     * expandedListItem and scoreIV, so the row layout must contain those ids or binding throws.
     */
    class ViewHolder(view: View, val listner: TestReportAdapter.RecyclerItemCallback) : RecyclerView.ViewHolder(view) {
        var tvTestName: TextView? = null
        var scoreIV: ImageView? = null
        var expandTV: TextView? = null
        var tvViewSyllabus: TextView? = null
        var expandedListItem: LinearLayout? = null
        var left_questionsTV: TextView? = null
        var right_questionsTV: TextView? = null
        var wrong_questionsTV: TextView? = null
        var ll_marks: LinearLayout? = null
        var time_takenTV: TextView? = null
        var tv_view_report: TextView? = null

        init {
            tvTestName = view.findViewById<OTTextView>(R.id.tvTestName)
            scoreIV = view.findViewById(R.id.scoreIV)
            expandTV = view.findViewById<OTTextView>(R.id.expandTV)
            tvViewSyllabus = view.findViewById<OTTextView>(R.id.tv_view_syllabus)
            expandedListItem = view.findViewById(R.id.expandedListItem)
            right_questionsTV = view.findViewById<OTTextView>(R.id.right_questionsTV)
            wrong_questionsTV = view.findViewById<OTTextView>(R.id.wrong_questionsTV)
            left_questionsTV = view.findViewById<OTTextView>(R.id.left_questionsTV)
            ll_marks = view.findViewById(R.id.ll_marks)
            time_takenTV = view.findViewById<OTTextView>(R.id.time_takenTV)
            tv_view_report = view.findViewById<OTTextView>(R.id.tv_view_report)
        }

        fun bind(testData: TestData, context: Context, adapter: TestReportAdapter) {

            testData.testName.apply {
                tvTestName?.setText(testData.testName)
            }
            // The score is shown only when marks and max_marks are both non-empty and not the text
            // "null" in any case. For example, marks "45" and max_marks "100" give "Score:
            // 45/100", while marks "NULL" gives "N/A".
            if (!TextUtils.isEmpty(testData.marks) && !testData.marks.equals("null", true) && !TextUtils.isEmpty(testData.max_marks) && !testData.max_marks.equals("null", true)) {
                expandTV?.setText("Score: " + testData.marks + "/" + testData.max_marks)
            } else {
                expandTV?.setText("N/A")
            }

            // The right, wrong, unattempted and time values all follow the same check: null, empty
            // or the text "null" falls back to "0", so each label always shows a value, with label
            // and value drawn in different colours.
            if (testData.correct!=null&&testData.correct.isNotEmpty() && !testData.correct.equals("null", true)) {
                CommonUtils.setDifferentColoredSizedSpan(context, context.getString(R.string.right_questions), testData.correct, ContextCompat.getColor(context, R.color.course_heading_color), ContextCompat.getColor(context, R.color.black), right_questionsTV)
            } else {
                CommonUtils.setDifferentColoredSizedSpan(context, context.getString(R.string.right_questions), "0", ContextCompat.getColor(context, R.color.course_heading_color), ContextCompat.getColor(context, R.color.black), right_questionsTV)
            }

            if (testData.incorrect!=null && testData.incorrect.isNotEmpty() && !testData.incorrect.equals("null", true)) {
                CommonUtils.setDifferentColoredSizedSpan(context, context.getString(R.string.wrong_questions), testData.incorrect, ContextCompat.getColor(context, R.color.course_heading_color), ContextCompat.getColor(context, R.color.black), wrong_questionsTV)
            } else {
                CommonUtils.setDifferentColoredSizedSpan(context, context.getString(R.string.wrong_questions), "0", ContextCompat.getColor(context, R.color.course_heading_color), ContextCompat.getColor(context, R.color.black), wrong_questionsTV)
            }

            if (testData.unattempted!=null&&testData.unattempted.isNotEmpty() && !testData.unattempted.equals("null", true)) {
                CommonUtils.setDifferentColoredSizedSpan(context, context.getString(R.string.left_questions), testData.unattempted, ContextCompat.getColor(context, R.color.course_heading_color), ContextCompat.getColor(context, R.color.black), left_questionsTV)
            } else {
                CommonUtils.setDifferentColoredSizedSpan(context, context.getString(R.string.left_questions), "0", ContextCompat.getColor(context, R.color.course_heading_color), ContextCompat.getColor(context, R.color.black), left_questionsTV)
            }

            // Holders are recycled, so section rows left from an earlier item are cleared before
            // new ones are added.
            ll_marks!!.removeAllViews()
            if (testData.section_marks != null && !testData.section_marks.isEmpty()) {
                // Section marks are laid out three per horizontal row
                var llH: LinearLayout? = null
                // Rows of three are built by index. With 5 sections, i=0 starts a row, i=2 (mod 2)
                // attaches it with three cells, i=3 starts a new row and i=4, being last, attaches
                // it with two cells. When the count is a multiple of three, the last index has mod
                // 2, so the row is attached only once.
                for (i in 0..(testData.section_marks.size - 1)) {
                    val modVal = i % 3
                    if (modVal == 0) {
                        llH = LinearLayout(context)
                        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        llH.layoutParams = lp
                        llH.orientation = LinearLayout.HORIZONTAL
                        llH.weightSum = 3f
                    }
                    if (llH != null) {
                        val tv = LayoutInflater.from(context).inflate(R.layout.item_marks,null) as TextView
                        // Section names longer than four characters are cut to their first four,
                        // so "Physics" becomes "Phys Marks:". Shorter names are used whole.
                        if (testData.section_marks[i].section != null && testData.section_marks[i].section.length > 4) {
                            CommonUtils.setDifferentColoredSizedSpan(context, testData.section_marks[i].section.substring(0, 4) + " Marks:", testData.section_marks[i].obt_marks, ContextCompat.getColor(context, R.color.course_heading_color), ContextCompat.getColor(context, R.color.black), tv)
                        } else {
                            CommonUtils.setDifferentColoredSizedSpan(context, testData.section_marks[i].section + " Marks:", testData.section_marks[i].obt_marks, ContextCompat.getColor(context, R.color.course_heading_color), ContextCompat.getColor(context, R.color.black), tv)
                        }
                        // A zero width with weight 1 against the row's weightSum of 3 gives each
                        // cell one third of the width, so a partial last row leaves empty space
                        // rather than stretching its cells.
                        val llparams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
                        llparams.weight = 1f
                        tv.layoutParams = llparams
                        llH.addView(tv)
                    }
                    if (modVal == 2)
                        ll_marks?.addView(llH)
                    else if (i==testData.section_marks.size-1){
                        ll_marks?.addView(llH)
                    }
                }
            }else {
                // With no section marks, a single "N/A" cell is added straight to ll_marks with no
                // horizontal row.
                val tv=(LayoutInflater.from(context).inflate(R.layout.item_marks,null)) as TextView
                tv.setText("N/A")
                ll_marks?.addView(tv)
            }

            if (testData.time!=null&&testData.time.isNotEmpty() && !testData.time.equals("null", true)) {
                CommonUtils.setDifferentColoredSizedSpan(context, context.getString(R.string.time_taken), testData.time, ContextCompat.getColor(context, R.color.course_heading_color), ContextCompat.getColor(context, R.color.black), time_takenTV)
            } else {
                CommonUtils.setDifferentColoredSizedSpan(context, context.getString(R.string.time_taken), "0", ContextCompat.getColor(context, R.color.course_heading_color), ContextCompat.getColor(context, R.color.black), time_takenTV)
            }

            // isOpened sets both the detail visibility and the icon: minus while expanded, plus
            // while collapsed.
            if (testData.isOpened) {
                expandedListItem!!.visibility = View.VISIBLE
                scoreIV!!.setImageResource(R.drawable.ic_minus)
            } else {
                expandedListItem!!.visibility = View.GONE
                scoreIV!!.setImageResource(R.drawable.ic_plus)
            }
            // The report link appears only when show_analysis and status both equal "yes",
            // ignoring case. Any other value, including null, hides it.
            if(!testData.show_analysis.isNullOrEmpty()&&testData.show_analysis.equals("yes",true)&&!testData.status.isNullOrEmpty()&&testData.status.equals("yes",true))
                tv_view_report?.visibility=View.VISIBLE
            else
                tv_view_report?.visibility=View.GONE
            // The lambda captures the TestData bound here, and each bind sets a new listener, so a
            // tap always flips the item currently shown in this row. notifyDataSetChanged then
            // rebinds every visible row, not only this one.
            scoreIV?.setOnClickListener {
                if (testData.isOpened)
                    testData.isOpened = false
                else
                    testData.isOpened = true
                adapter.notifyDataSetChanged()
            }
            tvViewSyllabus?.setOnClickListener {
                listner.onViewSyllabusClick(testData)
            }
            tv_view_report?.setOnClickListener {
                listner.onViewReportClick(testData)
            }
        }
    }

    /**
     * The host implements this to handle row actions. Both methods receive the tapped row's
     * TestData.
     */
    interface RecyclerItemCallback {
        fun onViewSyllabusClick(schedule: TestData)
        fun onViewReportClick(schedule: TestData)
    }
}
