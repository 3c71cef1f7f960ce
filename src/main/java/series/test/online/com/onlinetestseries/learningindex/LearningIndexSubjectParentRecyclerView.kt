/*
 * Shows one expandable card per Subject, with its name, grade, an icon and a background image, and
 * looks the images up in two JSON objects keyed by subject name. Each card starts collapsed.
 * Tapping the explore row reveals a nested list of the subject's topics, built by a child adapter
 * on the first expand, and scrolls the outer list to that card. The outer RecyclerView is stored
 * when the adapter is attached, so attachment must happen before any tap. Expand state lives in
 * locals captured by each bind's click listener, not in the adapter.
 */
package series.test.online.com.onlinetestseries.learningindex

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import org.json.JSONObject

import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.learningindex.model.Subject
import series.test.online.com.onlinetestseries.learningindex.model.Topic
import series.test.online.com.onlinetestseries.utils.CommonUtils

class LearningIndexSubjectParentRecyclerView(
    val mActivity: Activity,
    var imgObj: JSONObject,
    var backgroundImgObj: JSONObject,
    val subjectList: List<Subject>
) :
    RecyclerView.Adapter<LearningIndexSubjectParentRecyclerView.RevisionListSubjectParentRecyclerViewHolder>() {

    /**
     * Assigned in onAttachedToRecyclerView and read by the click listener to scroll. Reading it
     * before attachment throws UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView


    inner class RevisionListSubjectParentRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvSubject: TextView = itemView.findViewById(R.id.tv_subject)
        var ivSubject: ImageView = itemView.findViewById(R.id.iv_subject)
        var ivSubjectBackground: ImageView = itemView.findViewById(R.id.iv_subject_background)
        var tvTopic: TextView = itemView.findViewById(R.id.tv_topic)
        var llSubjectParent: LinearLayout = itemView.findViewById(R.id.ll_subject_parent)
        var llExploreMore: LinearLayout = itemView.findViewById(R.id.ll_explore_more)
        var ivExploreMore: ImageView = itemView.findViewById(R.id.iv_explore_more)
        var tvExploreMore: TextView = itemView.findViewById(R.id.tv_explore_more)
        var rlTopicHeading: RelativeLayout = itemView.findViewById(R.id.rl_topic_heading)
        var tvGrade: TextView = itemView.findViewById(R.id.tv_grade)
        var rvLearningIndexSubjectChildRecyclerView: RecyclerView =
            itemView.findViewById(R.id.rv_learning_index_subject_child)

        /**
         * The divider is added once per holder at creation, so rebinding a recycled holder does
         * not stack extra decorations.
         */
        init {
            rvLearningIndexSubjectChildRecyclerView.addItemDecoration(
                DividerItemDecoration(
                    mActivity,
                    DividerItemDecoration.VERTICAL
                )
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RevisionListSubjectParentRecyclerViewHolder {
        // With a null root, the layout_* attributes on the item layout's root are not turned into
        // layout params for the RecyclerView.
        val view = LayoutInflater.from(mActivity).inflate(
            R.layout.layout_learning_index_subject_parent_item,
            null
        )
        return RevisionListSubjectParentRecyclerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return subjectList.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RevisionListSubjectParentRecyclerViewHolder, position: Int) {
        val subjectData = subjectList[position]
        holder.tvSubject.text = CommonUtils.capitalize(subjectData.subjectName)
        holder.tvGrade.text = subjectData.subjectGrade
        // These flags are fresh for every bind and captured by the listener below. A holder
        // rebound after scrolling is reset to collapsed, so expansion does not survive recycling.
        var isChildViewInflated = false
        var isExpanded = false
        //set subject image

        if (!TextUtils.isEmpty(imgObj.optString(subjectData.subjectName))) {
            Picasso.get().load(imgObj.optString(subjectData.subjectName))
                .placeholder(R.drawable.ic_subject).error(R.drawable.ic_subject)
                .into(holder.ivSubject)
        }

        //load background image
        if (!TextUtils.isEmpty(backgroundImgObj.optString(subjectData.subjectName))) {
            // Same name lookup against backgroundImgObj, but with no placeholder or error
            // drawable.
            Picasso.get().load(backgroundImgObj.optString(subjectData.subjectName))
                .into(holder.ivSubjectBackground)
        }

        // Forces the collapsed appearance, because a reused holder may still show the expanded
        // state from an earlier binding.
        holder.tvExploreMore.text = "See More"
        holder.rvLearningIndexSubjectChildRecyclerView.visibility = View.GONE
        holder.rlTopicHeading.visibility = View.GONE
        holder.llExploreMore.isSelected = isExpanded
        holder.ivExploreMore.setImageResource(R.drawable.ic_explore_blue)
        holder.tvExploreMore.setTextColor(mActivity.resources.getColor(R.color.theme_primary))

        holder.llExploreMore.setOnClickListener {
            // Toggles on every tap. For example, tap 1 expands and creates the child adapter, tap
            // 2 collapses, and tap 3 expands again reusing the adapter already set, since
            // isChildViewInflated stays true.
            if (!isExpanded) {
                holder.rvLearningIndexSubjectChildRecyclerView.visibility = View.VISIBLE
                holder.rlTopicHeading.visibility = View.VISIBLE
                if (!isChildViewInflated) {

                    // The cast requires the subject's topic list to be an ArrayList at runtime,
                    // otherwise it throws ClassCastException.
                    val learningIndexSubjectChildRecyclerView = LearningIndexSubjectChildRecyclerView(
                        mActivity,
                        subjectData.topic as ArrayList<Topic>
                    )
                    val manager = LinearLayoutManager(mActivity)
                    holder.rvLearningIndexSubjectChildRecyclerView.layoutManager = manager
                    holder.rvLearningIndexSubjectChildRecyclerView.adapter = learningIndexSubjectChildRecyclerView
                    isChildViewInflated = true
                }
                isExpanded = true
                holder.llExploreMore.isSelected = isExpanded
                holder.ivExploreMore.setImageResource(R.drawable.ic_collapse_more_white)
                holder.tvExploreMore.setTextColor(mActivity.resources.getColor(R.color.White))
                holder.tvExploreMore.text = "See Less"
                // Uses the position captured when this row was bound, not a freshly queried
                // adapter position.
                recyclerView.scrollToPosition(position)
            } else {
                // Collapsing only hides the nested list and heading. The child adapter stays
                // attached for the next expand.
                holder.rvLearningIndexSubjectChildRecyclerView.visibility = View.GONE
                holder.rlTopicHeading.visibility = View.GONE
                isExpanded = false
                holder.llExploreMore.isSelected = isExpanded
                holder.ivExploreMore.setImageResource(R.drawable.ic_explore_blue)
                holder.tvExploreMore.setTextColor(mActivity.resources.getColor(R.color.theme_primary))
                holder.tvExploreMore.text = "See More"
            }


        }

    }


}
