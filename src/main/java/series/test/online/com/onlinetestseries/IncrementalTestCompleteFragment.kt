/*
 * Shows the result screen that follows the incremental exercise. onCreate copies the arguments and
 * the parcelled IncrementalSaveTestModel into fields. onFragmentViewHolderCreated fills the marks,
 * help text and buttons from them. onClick passes the test identifiers on to either the
 * instructions screen for a second attempt or a fresh analysis pager. Nothing else is kept, so
 * both screens get their arguments only from the bundle this one received.
 */
package series.test.online.com.onlinetestseries

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import series.test.online.com.onlinetestseries.model.incrementaltestmodel.IncrementalSaveTestModel

/**
 * Shown once every question of the incremental exercise is classified and saved: the original
 * score, the marks the silly mistakes add to it, the server's help text, and the way on to the
 * second attempt (when the server offers one) or to the test analysis.
 */
class IncrementalTestCompleteFragment : BaseMaterialFragment(), View.OnClickListener {
    /**
     * Set on attach and cleared on detach; clicks are ignored while it is null.
     */
    var mContext: FragmentActivity? = null
    private var saveTestModel: IncrementalSaveTestModel? = null
    /**
     * An empty bundle until arguments arrive, so every getString below yields null or its default
     * instead of throwing.
     */
    private var args = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            args = arguments!!
            setTitle(args.getString("selected_test_name"))
            setSubTitle(args.getString("package_name"))
            // May be null, which hides the second attempt and keeps the layout's button texts.
            saveTestModel = args.getParcelable("incremental_save_test_model")
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        onAttachToContext(context)
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        onAttachToContext(activity)
    }

    /**
     * The host must be a FragmentActivity or the cast throws.
     */
    private fun onAttachToContext(context: Context?) {
        if (context != null)
            mContext = context as FragmentActivity
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    override fun getFragmentLayout(): Int {
        return R.layout.layout_incremental_test_complete
    }

    override fun createFragmentViewHolder(view: View?): IncrementalTestCompleteViewHolder {
        return IncrementalTestCompleteViewHolder(view)
    }

    override fun getFragmentViewHolder(): IncrementalTestCompleteViewHolder {
        return super.getFragmentViewHolder() as IncrementalTestCompleteViewHolder
    }

    /**
     * "marks" is the original score and "incremental_marks" what the silly mistakes add to it; a
     * value that does not parse counts as 0.
     */
    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        val holder = fragmentViewHolder
        // Shown exactly as passed; only the two mark values are parsed.
        val maxMarks = args.getString("max_marks", "")
        val originalMarks = args.getString("marks", "")?.toFloatOrNull() ?: 0f
        val incrementalMarks = args.getString("incremental_marks", "")?.toFloatOrNull() ?: 0f
        // For marks "42.5" and incremental_marks "3", the lines read 42.50, 3.00 and a score of
        // 45.50, with the default locale's decimal mark; "abc" would count as 0.00.
        holder.tvOriginalMarks.text = "Original Marks: " + String.format("%.2f", originalMarks) + " / " + maxMarks
        holder.tvIncrementalMarks.text = "Incremental Marks: " + String.format("%.2f", incrementalMarks)
        holder.tvTotalMarks.text = "Your Score: " + String.format("%.2f", originalMarks + incrementalMarks) + " / " + maxMarks
        // The help text is HTML; a missing "ques_marks" shows nothing.
        holder.tvHelpText.text = Html.fromHtml(args.getString("ques_marks", ""))
        val model = saveTestModel
        // The second attempt is offered only when the server sets showSecondAttempt to 1 and gives
        // a quiz id, which the click passes on.
        if (model != null && model.showSecondAttempt == 1 && !TextUtils.isEmpty(model.quizId)) {
            holder.tvSecondAttempt.visibility = View.VISIBLE
            // Without button text from the server, the layout's text stays.
            if (!TextUtils.isEmpty(model.secondAttemptBtnText))
                holder.tvSecondAttempt.text = model.secondAttemptBtnText
        } else {
            holder.tvSecondAttempt.visibility = View.GONE
        }
        if (model != null && !TextUtils.isEmpty(model.skipBtnText))
            holder.tvTestAnalysis.text = model.skipBtnText
    }

    override fun onClick(v: View?) {
        val mContext = mContext ?: return
        if (v?.id == R.id.tv_second_attempt) {
            // A quiz_id makes the instructions screen start the second attempt of this test.
            val testInstructionsFragment = TestInstructionsFragment()
            val bundle = Bundle()
            bundle.putString("selected_test_name", args.getString("selected_test_name"))
            bundle.putString("test_id", args.getString("test_id"))
            bundle.putString("package_id", args.getString("package_id"))
            bundle.putString("resume_id", "")
            bundle.putString("package_name", args.getString("package_name"))
            bundle.putString("quiz_id", saveTestModel?.quizId)
            testInstructionsFragment.arguments = bundle
            // Pushed on the back stack, so back returns to this result screen.
            BaseMaterialFragment.addToBackStack(mContext, testInstructionsFragment)
        } else if (v?.id == R.id.tv_test_analysis) {
            val testAnalysisFragment = TestAnalysisPagerFragment()
            val bundle = Bundle()
            bundle.putString("selected_test_name", args.getString("selected_test_name"))
            bundle.putString("test_id", args.getString("test_id"))
            bundle.putString("package_id", args.getString("package_id"))
            // type and resume_id pass straight through from this screen's arguments.
            bundle.putString("type", args.getString("type"))
            bundle.putString("resume_id", args.getString("resume_id"))
            bundle.putString("package_name", args.getString("package_name"))
            // Forwarded only when present, leaving the key absent rather than null in the new
            // bundle.
            if (args.containsKey("from"))
                bundle.putString("from", args.getString("from"))
            testAnalysisFragment.arguments = bundle
            // Coming from the analysis, the analysis screen under this one is replaced by a fresh
            // one.
            if ("analysis_flow" == args.getString("from"))
                BaseMaterialFragment.popBackStack(fragmentManager)
            // The analysis is put in the container with replace, while the second attempt goes
            // through addToBackStack.
            replace(fragmentManager, R.id.fragment_container, testAnalysisFragment)
        }
    }

    override fun isShowOverFlowMenu(): Boolean {
        return false
    }

    /**
     * Nothing is saved; on re-creation the screen is rebuilt from its arguments.
     */
    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {
    }

    override fun onRestoreInstanceState(viewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {
    }

    inner class IncrementalTestCompleteViewHolder(view: View?) : BaseFragmentViewHolder(view) {
        val tvOriginalMarks = getViewById(R.id.tv_original_marks) as TextView
        val tvIncrementalMarks = getViewById(R.id.tv_incremental_marks) as TextView
        val tvTotalMarks = getViewById(R.id.tv_total_marks) as TextView
        val tvHelpText = getViewById(R.id.tv_help_text) as TextView
        val tvSecondAttempt = getViewById(R.id.tv_second_attempt) as TextView
        val tvTestAnalysis = getViewById(R.id.tv_test_analysis) as TextView

        init {
            // Both buttons go to onClick, which tells them apart by view id.
            tvSecondAttempt.setOnClickListener(this@IncrementalTestCompleteFragment)
            tvTestAnalysis.setOnClickListener(this@IncrementalTestCompleteFragment)
        }
    }
}
