/*
 * Shows one package's overall learning-index card (header, grade, accuracy) above a vertical list
 * of its subjects. Callers must call setData, setImgSubject and setBackgroundImgSubject before the
 * view is built, because onFragmentViewHolderCreated reads those lateinit fields. The view holder
 * looks up its views once; the fragment then fills the card and passes the activity, both image
 * objects and the subject list to the parent list adapter. Both instance-state callbacks have
 * empty bodies, so nothing is written to or read from the Bundle.
 */
package series.test.online.com.onlinetestseries.learningindex

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.learningindex.model.Package
import series.test.online.com.onlinetestseries.revisionlist.VerticalSpaceItemDecoration

class LearningIndexSubjectListingFragment : BaseMaterialFragment() {

    lateinit var mActivity: Activity
    /**
     * These three are set only through the setters below; reading one before its setter runs
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mPackage: Package
    lateinit var imgObj: JSONObject
    lateinit var backgroundImgObj: JSONObject

    override fun onAttach(context: Activity?) {
        super.onAttach(context)
        // A null context throws NullPointerException here rather than leaving mActivity unset.
        mActivity = context!!
    }

    override fun createFragmentViewHolder(view: View?): LearningIndexSubjectListingFragmentViewHolder {
        return LearningIndexSubjectListingFragmentViewHolder(view)
    }

    override fun getFragmentViewHolder(): LearningIndexSubjectListingFragmentViewHolder {
        // Narrows the base holder to this fragment's type so its view fields can be read; a holder
        // of any other type throws ClassCastException.
        return super.getFragmentViewHolder() as LearningIndexSubjectListingFragmentViewHolder
    }

    fun setData(pkg: Package) {
        mPackage = pkg
    }

    fun setImgSubject(imgSubject: JSONObject) {
        this.imgObj = imgSubject
    }

    fun setBackgroundImgSubject(imgBackgroundSubject: JSONObject) {
        this.backgroundImgObj = imgBackgroundSubject
    }

    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {
    }

    override fun onRestoreInstanceState(viewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_learning_index_subject_listing
    }

    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)

        getFragmentViewHolder().tvOverallLearningIndexHeader.text = mPackage.headerText

        // A null or empty grade shows "NA".
        if (!TextUtils.isEmpty(mPackage.grade)) {
            getFragmentViewHolder().tvOverallLearningIndexGrade.text = mPackage.grade
        } else {
            getFragmentViewHolder().tvOverallLearningIndexGrade.text = "NA"
        }

        // "NA" is shown as-is; any other real value is shown as a percentage
        if (!TextUtils.isEmpty(mPackage.accuracy) && mPackage.accuracy.equals("NA",true)) {
            getFragmentViewHolder().tvOverallLearningIndexAccuracy.text = mPackage.accuracy
        } else if(mPackage.accuracy != null && mPackage.accuracy != "null"){
            getFragmentViewHolder().tvOverallLearningIndexAccuracy.text = mPackage.accuracy+"%"
        }else{
            getFragmentViewHolder().tvOverallLearningIndexAccuracy.text = "NA"
        }


        if (mActivity != null) {
            // The adapter gets the package's subjects together with the subject image and
            // background image objects set before the view was created.
            val rvLearningIndex = LearningIndexSubjectParentRecyclerView(
                mActivity,
                imgObj,backgroundImgObj,
                mPackage.subject
            )
            val linearLayoutManager = LinearLayoutManager(activity)
            getFragmentViewHolder().rvLearningIndexSubjectParent.layoutManager =
                linearLayoutManager
            getFragmentViewHolder().rvLearningIndexSubjectParent.adapter = rvLearningIndex
        }
    }

    /**
     * Finds the card and list views in the inflated layout when the holder is built; a null view
     * throws at the first !!.
     */
    inner class LearningIndexSubjectListingFragmentViewHolder(view: View?) :
        BaseMaterialFragment.BaseFragmentViewHolder(view) {


        lateinit var rvLearningIndexSubjectParent: RecyclerView
        lateinit var tvTallentexNoData: TextView
        lateinit var cvOverallLearningIndex : CardView
        lateinit var tvOverallLearningIndexHeader : TextView
        lateinit var tvOverallLearningIndexGrade : TextView
        lateinit var tvOverallLearningIndexAccuracy : TextView

        init {
            this.rvLearningIndexSubjectParent =
                view!!.findViewById(R.id.rv_learning_index_subject_parent)
            // Adds 30 of vertical spacing between subject rows; this runs once per holder, so
            // rebinding data does not stack decorations.
            this.rvLearningIndexSubjectParent
                .addItemDecoration(VerticalSpaceItemDecoration(30))
            this.tvTallentexNoData = view!!.findViewById(R.id.tv_tallentex_no_data)

            this.cvOverallLearningIndex =  view!!.findViewById(R.id.cv_overall_learning_index)
            tvOverallLearningIndexHeader = view.findViewById(R.id.tv_overall_learning_heading)
            tvOverallLearningIndexGrade = view.findViewById(R.id.tv_grade)
            tvOverallLearningIndexAccuracy = view.findViewById(R.id.tv_accuracy_percentage)
        }
    }
}
