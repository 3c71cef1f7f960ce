/*
 * Shows a test report: a list of tests through TestReportAdapter and a summary of rank, marks and
 * max marks, all read from a ReportData that the parent hands in. The parent must call
 * setDataResponseFromParent before the view holder is created, because onFragmentViewHolderCreated
 * reads reportData once and binds nothing when it is null. Adapter item clicks come back through
 * the callback methods. A syllabus click builds a dialog from a JSON object, and a report click
 * pushes TestAnalysisPagerFragment with a bundle of ids and names. mActivity, set in onAttach,
 * supplies the layout manager, the colours and the dialog context.
 */
package series.test.online.com.onlinetestseries.testreport

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.json.JSONObject

import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.TestAnalysisPagerFragment

/**
 * Acts as the adapter's RecyclerItemCallback, so row clicks in the list are handled by
 * onViewSyllabusClick and onViewReportClick below.
 */
class TestReportFragment : BaseMaterialFragment(), TestReportAdapter.RecyclerItemCallback {

    /**
     * Set in onAttach; as a lateinit property, reading it before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mActivity: FragmentActivity
    private var reportData: ReportData? = null

    /**
     * Only stores the reference; the views are bound from it when the view holder is created, so
     * setting it later does not refresh what is already shown.
     */
    fun setDataResponseFromParent(get: ReportData){
        this.reportData = get
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // The host must be a FragmentActivity, otherwise this cast throws.
        mActivity = activity as FragmentActivity
    }

    /**
     * Caches the views of fragment_test_report once, so binding does not repeat findViewById
     * lookups.
     */
    inner class TestReportFragmentViewHolder(itemView: View) : BaseFragmentViewHolder(itemView) {
        var testReportRecycleView: RecyclerView = itemView.findViewById(R.id.testReportRecycleView)
        var tv_rank_heading: TextView = itemView.findViewById(R.id.tv_rank_heading)
        var tv_rank: TextView = itemView.findViewById(R.id.tv_rank)
        var tv_marks: TextView = itemView.findViewById(R.id.tv_marks)
        var tv_max_marks: TextView = itemView.findViewById(R.id.tv_max_marks)
    }

    override fun createFragmentViewHolder(view: View): TestReportFragmentViewHolder {
        return TestReportFragmentViewHolder(view)
    }

    override fun getFragmentViewHolder(): TestReportFragmentViewHolder {
        // The cast holds as long as the base class keeps the holder returned by
        // createFragmentViewHolder.
        return super.getFragmentViewHolder() as TestReportFragmentViewHolder
    }

    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        val fragmentViewHolder = getFragmentViewHolder()
        // With no reportData, nothing is bound and the views keep their layout defaults.
        if(reportData != null){
            if(mActivity != null){
                fragmentViewHolder.testReportRecycleView.layoutManager = LinearLayoutManager(mActivity)
                if(reportData!!.datas != null){
                    // The list is filled only when datas is present, and this fragment is passed
                    // as the click callback.
                    fragmentViewHolder.testReportRecycleView.adapter = TestReportAdapter(
                        reportData!!.datas, mActivity, this
                    )
                }

                // rank, marks and max marks summary; missing values are shown as "N/A" / "Marks"
                if(reportData!!.test_ranks != null){
                    val test_ranks = reportData!!.test_ranks
                    // The heading is replaced only by a non-empty title; otherwise the layout text
                    // stays.
                    if (!TextUtils.isEmpty(test_ranks.performance_title)){
                        fragmentViewHolder.tv_rank_heading.setText(reportData!!.test_ranks.performance_title)
                    }

                    if(!TextUtils.isEmpty(reportData!!.test_ranks.rank)){
                        // A rank of "0" counts as no rank: "0" shows N/A, while "12" shows 12.
                        if(reportData!!.test_ranks.rank == "0"){
                            fragmentViewHolder.tv_rank.setText("N/A")
                        }else{
                            fragmentViewHolder.tv_rank.setText(reportData!!.test_ranks.rank)
                        }
                    }else{
                        fragmentViewHolder.tv_rank.setText("N/A")
                    }

                    // The arrow and colour are set before the marks text, because the N/A branches
                    // below clear the arrow again. Only "up" gives the right-answer colour with an
                    // up arrow; any other value, empty included, gives red with a down arrow.
                    if(!TextUtils.isEmpty(reportData!!.test_ranks.performance) && reportData!!.test_ranks.performance == "up"){
                        fragmentViewHolder.tv_marks.setTextColor(ContextCompat.getColor(mActivity, R.color.right_answer_color))
                        fragmentViewHolder.tv_marks.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.ic_marks_arrow_up,
                            0
                        )
                    }else{
                        fragmentViewHolder.tv_marks.setTextColor(ContextCompat.getColor(mActivity, R.color.red))
                        fragmentViewHolder.tv_marks.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.ic_marks_arrow_down,
                            0
                        )
                    }

                    // Marks that are empty or the text "null" in any letter case show N/A without
                    // an arrow; any other value is shown as it is.
                    if(!TextUtils.isEmpty(reportData!!.test_ranks.marks)){
                        if(reportData!!.test_ranks.marks.equals("null", true)){
                            fragmentViewHolder.tv_marks.setText("N/A")
                            fragmentViewHolder.tv_marks.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                0,
                                0
                            )
                        }else{
                            fragmentViewHolder.tv_marks.setText(reportData!!.test_ranks.marks)
                        }
                    }else{
                        fragmentViewHolder.tv_marks.setText("N/A")
                        fragmentViewHolder.tv_marks.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            0,
                            0
                        )
                    }


                    // For example, max_marks "50" shows "Out of 50", while empty or "null" falls
                    // back to the plain label "Marks".
                    if(!TextUtils.isEmpty(reportData!!.test_ranks.max_marks)){
                        if(reportData!!.test_ranks.max_marks.equals("null", true)){
                            fragmentViewHolder.tv_max_marks.setText("Marks")
                        }else{
                            fragmentViewHolder.tv_max_marks.setText("Out of ${reportData!!.test_ranks.max_marks}")
                        }
                    }else{
                        fragmentViewHolder.tv_max_marks.setText("Marks")
                    }
                }
            }
        }
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_test_report;
    }

    /**
     * Passes the item's syllabus JSON, its syllabus title and its test name on to the dialog
     * builder.
     */
    override fun onViewSyllabusClick(testData: TestData) {
        viewSyllabus(
            testData.paper_syllabus,
            testData.paper_syllabus_title,
            testData.testName
        )
    }

    /**
     * The test name, id and type come from the clicked item, but the package id and name come from
     * reportData, which must have been set or the non-null assertions throw.
     */
    override fun onViewReportClick(schedule: TestData) {
        val fragment = TestAnalysisPagerFragment()
        val bundle = Bundle()
        bundle.putString("selected_test_name", schedule.testName)
        bundle.putString("test_id", schedule.testId)
        bundle.putString("package_id", reportData!!.package_id)
        bundle.putString("type", schedule.type)
        bundle.putString("package_name", reportData!!.package_sort_name)
        fragment.arguments = bundle
        // Navigation is skipped when the fragment has no context, that is, when it is no longer
        // attached.
        if (context != null) {
            addToBackStack(context as FragmentActivity, fragment)
        }
    }

    /**
     * Nothing is saved, so after recreation reportData stays null until the parent sets it again.
     */
    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {

    }

    override fun onRestoreInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {

    }

    /**
     * No dialog is built when the syllabus is null; one row is added for each top-level key.
     */
    private fun viewSyllabus(syllabus: JSONObject?, heading: String, testname: String){
        if(syllabus != null && mActivity != null){

            val iterator = syllabus.keys()
            val mBuilder = AlertDialog.Builder(mActivity)
            val view: View? = activity!!.layoutInflater.inflate(R.layout.layout_dialog_view_syllabus, null)
            val ll_view_syllabus_container: LinearLayout = view!!.findViewById(R.id.ll_view_syllabus_container)
            val iv_syllabus_close: ImageView = view!!.findViewById(R.id.iv_syllabus_close)
            val tv_test_name_heading: TextView = view!!.findViewById(R.id.tv_test_name_heading)
            val tv_pattern: TextView = view!!.findViewById(R.id.tv_pattern)
            val tv_test_name_heading2: TextView = view!!.findViewById(R.id.tv_test_name_heading2)
            // The pattern line is hidden on both heading branches.
            tv_pattern.visibility = View.GONE

            // With no title the heading reads "Syllabus of <test name>" and the second heading is
            // hidden; with a title, that title is shown and "• Syllabus" appears beneath it.
            if(TextUtils.isEmpty(heading)){
                tv_test_name_heading.text = "Syllabus of $testname"
                tv_pattern.visibility = View.GONE
                tv_test_name_heading2.visibility = View.GONE
            }else{
                tv_test_name_heading.text = heading
                tv_test_name_heading2.visibility = View.VISIBLE
                tv_test_name_heading2.text = "• Syllabus"
            }

            // Each key becomes a subject heading, and its syllabus text is read from the nested
            // object under that key.
            while (iterator.hasNext()){
                val key = iterator.next()

                val itemView: View = layoutInflater.inflate(
                    R.layout.item_view_syllabus,
                    null
                )
                val tv_heading_subject: TextView = itemView.findViewById(R.id.tv_heading_subject)
                val tv_syllabus: TextView = itemView.findViewById(R.id.tv_syllabus)
                tv_heading_subject.text = key
                // optJSONObject returns null when the value under a key is not an object; such a
                // key is shown with an empty syllabus.
                val childJson = syllabus.optJSONObject(key)
                // The syllabus string is rendered as HTML; optString gives an empty string when
                // the "syllabus" field is absent.
                tv_syllabus.text =
                    Html.fromHtml(
                        childJson?.optString(
                            "syllabus"
                        ) ?: ""
                    )

                // Rows are appended in the order the key iterator returns them.
                ll_view_syllabus_container.addView(itemView)
            }

            mBuilder.setView(view)
            val dialog = mBuilder.create()
            dialog.show()

            // The listener is attached after show(); it only needs the dialog instance created
            // just above.
            iv_syllabus_close.setOnClickListener {
                if(mActivity != null){
                    // The dialog is cancelled only while the activity is not finishing.
                    if(dialog != null && !mActivity!!.isFinishing){
                        dialog.cancel()
                    }
                }
            }
        }
    }


}
