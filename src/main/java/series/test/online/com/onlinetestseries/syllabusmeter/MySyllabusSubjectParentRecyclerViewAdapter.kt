/*
 * Shows a list of Subject rows, each with a name, two images and a rounded completion percentage,
 * and lets a row be expanded into a nested list of its topics. onBindViewHolder draws each row
 * collapsed, switches it to expanded if the subject's expanded flag is set, and attaches a click
 * handler that toggles between the two looks. Expanding builds a new child adapter for the
 * subject's topics, hides the topic list of the row in prevExpandedViewHolder, and reports the
 * change and row position to the optional OnDetailOpened callback. The OnItemCheckedListener must
 * be set before any row is expanded, because it is handed to each child adapter.
 */
package series.test.online.com.onlinetestseries.syllabusmeter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.interfaces.OnDetailOpened
import series.test.online.com.onlinetestseries.interfaces.OnItemCheckedListener
import series.test.online.com.onlinetestseries.utils.CommonUtils

/**
 * Rows come straight from subjectList, so getItemCount is its current size and list changes appear
 * only after the caller notifies the adapter.
 */
class MySyllabusSubjectParentRecyclerViewAdapter(val mActivity: Activity, val subjectList: ArrayList<Subject>) : RecyclerView.Adapter<MySyllabusSubjectParentRecyclerViewAdapter.RevisionListSubjectParentRecyclerViewHolder>() {
    /**
     * Set through setOnItemCheckedListener; reading it before that, during an expanded bind or an
     * expand click, throws UninitializedPropertyAccessException.
     */
    lateinit var listener: OnItemCheckedListener
    lateinit var mHolder: RevisionListSubjectParentRecyclerViewHolder
    /**
     * Stays null until setOnDetailOpenListener is called; while null, expand and collapse clicks
     * notify no one.
     */
    var onDetailOpened: OnDetailOpened? = null
    /**
     * The holder expanded last, either from a bind or a click. An expand click uses it to collapse
     * that row's look, and updateChildAdapter refreshes its topic list.
     */
    var prevExpandedViewHolder: RevisionListSubjectParentRecyclerViewHolder? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RevisionListSubjectParentRecyclerViewHolder {
        // Each holder looks up all of its child views once, in its constructor.
        val view = LayoutInflater.from(mActivity).inflate(R.layout.layout_my_syllabus_subject_parent_item, null)
        return RevisionListSubjectParentRecyclerViewHolder(view)
    }

    fun updateChildAdapter() {
        // Refreshes the child list of the most recently expanded row, if there is one.
        prevExpandedViewHolder?.rv_my_syllabus_subject_child?.adapter?.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return subjectList.size
    }

    fun setOnItemCheckedListener(listener: OnItemCheckedListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: RevisionListSubjectParentRecyclerViewHolder, position: Int) {
        // Only the most recently bound holder is kept here.
        mHolder = holder
        val subjectData = subjectList[position]
        // Captured by the click lambda below, so each binding keeps its own open or closed state
        // between clicks until the holder is bound again.
        var isExpanded = false

        // Applies the collapsed look first, so a recycled holder does not keep the expanded views
        // of the row it showed before.
        if (!isExpanded) {
            holder.tvStatus.visibility = View.VISIBLE
            holder.rv_my_syllabus_subject_child.visibility = View.GONE
            holder.llTopicHeading.visibility = View.GONE
            holder.llExploreMore.isSelected = false
            holder.ivExploreMore.setImageResource(R.drawable.ic_explore_blue)
            holder.tvExploreMore.setTextColor(mActivity.resources.getColor(R.color.theme_primary))
            holder.tvSubject.text = subjectData.subject
            // Math.rint rounds to the nearest whole number, with ties going to the even one, and
            // returns a Double. For example, 72.5 becomes "72.0%" and 73.5 becomes "74.0%".
            CommonUtils.setDifferentColoredSizedSpan(mActivity, "Status : ", Math.rint(subjectData.subjectPercentage).toString() + "%", ContextCompat.getColor(mActivity, R.color.black), ContextCompat.getColor(mActivity, R.color.md_blue_600), holder.tvStatus)
        } else {
            holder.tvStatus.visibility = View.GONE
            CommonUtils.setDifferentColoredSizedSpan(mActivity, subjectData.subject + " > Status : ", Math.rint(subjectData.subjectPercentage).toString() + "%", ContextCompat.getColor(mActivity, R.color.black), ContextCompat.getColor(mActivity, R.color.md_blue_600), holder.tvSubject)
        }
        // The subject icon falls back to ic_subject while loading and on error. The background
        // image has no fallback.
        Picasso.get().load(subjectData.subImg).placeholder(R.drawable.ic_subject)
                .error(R.drawable.ic_subject).into(holder.ivSubject)
        Picasso.get().load(subjectData.subImgBackground).into(holder.ivSubjectBackground)

        holder.tvExploreMore.text = "See more"
        // A null expanded flag counts as collapsed.
        if (subjectData.expanded != null && subjectData.expanded!!) {
            isExpanded = true
            holder.rv_my_syllabus_subject_child.visibility = View.VISIBLE
            holder.llTopicHeading.visibility = View.VISIBLE
            holder.tvStatus.visibility = View.GONE
            // When expanded, the status line is hidden and its text moves into the title, giving
            // "Subject > Status : N%".
            CommonUtils.setDifferentColoredSizedSpan(mActivity, subjectData.subject + " > Status : ", Math.rint(subjectData.subjectPercentage).toString() + "%", ContextCompat.getColor(mActivity, R.color.black), ContextCompat.getColor(mActivity, R.color.md_blue_600), holder.tvSubject)
            // The cast throws ClassCastException unless topic is really an ArrayList. The row
            // position goes to the child adapter with the topics.
            val topicChildRecyclerView = MySyllabusSubjectChildRecyclerViewAdapter(mActivity, subjectData.topic as ArrayList<Topic>, position)
            topicChildRecyclerView.setOnItemCheckedListener(listener)
            // Holders are reused, so the divider is added only when none is present. Otherwise a
            // divider would be stacked on each bind.
            if (holder.rv_my_syllabus_subject_child.itemDecorationCount == 0) holder.rv_my_syllabus_subject_child.addItemDecoration(DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL))
            val linearLayoutManager = LinearLayoutManager(mActivity)
            holder.rv_my_syllabus_subject_child.layoutManager = linearLayoutManager
            holder.rv_my_syllabus_subject_child.adapter = topicChildRecyclerView
            holder.llExploreMore.isSelected = isExpanded
            holder.ivExploreMore.setImageResource(R.drawable.ic_collapse_more_white)
            holder.tvExploreMore.setTextColor(mActivity.resources.getColor(R.color.White))
            holder.tvExploreMore.text = "See Less"
            // The flag is cleared once it has been applied, so the next bind of this subject draws
            // it collapsed unless something sets the flag again.
            subjectData.expanded = false
            prevExpandedViewHolder = holder
        }
        // Toggles on the captured isExpanded, not on subjectData.expanded, so clicks never change
        // the subject's stored flag.
        holder.llExploreMore.setOnClickListener {
            if (!isExpanded) {
                // collapse the previously expanded subject before expanding this one
                if (prevExpandedViewHolder != null) {
                    prevExpandedViewHolder!!.rv_my_syllabus_subject_child.visibility = View.GONE
                    prevExpandedViewHolder!!.llTopicHeading.visibility = View.GONE
                    prevExpandedViewHolder!!.llExploreMore.isSelected = false
                    prevExpandedViewHolder!!.ivExploreMore.setImageResource(R.drawable.ic_explore_blue)
                    prevExpandedViewHolder!!.tvExploreMore.setTextColor(mActivity.resources.getColor(R.color.theme_primary))
                    prevExpandedViewHolder!!.tvExploreMore.text = "See more"
                }
                // Reports true with this row's position before the topic list is shown.
                if (onDetailOpened != null)
                    onDetailOpened!!.updateIsOpened(true, position)
                holder.rv_my_syllabus_subject_child.visibility = View.VISIBLE
                holder.llTopicHeading.visibility = View.VISIBLE
                holder.tvStatus.visibility = View.GONE
                CommonUtils.setDifferentColoredSizedSpan(mActivity, subjectData.subject + " > Status : ", Math.rint(subjectData.subjectPercentage).toString() + "%", ContextCompat.getColor(mActivity, R.color.black), ContextCompat.getColor(mActivity, R.color.md_blue_600), holder.tvSubject)
                // A new child adapter and layout manager are built on each expand, so the topic
                // list reflects subjectData.topic as it is at click time.
                val topicChildRecyclerView = MySyllabusSubjectChildRecyclerViewAdapter(mActivity, subjectData.topic as ArrayList<Topic>, position)
                topicChildRecyclerView.setOnItemCheckedListener(listener)
                if (holder.rv_my_syllabus_subject_child.itemDecorationCount == 0) holder.rv_my_syllabus_subject_child.addItemDecoration(DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL))
                val linearLayoutManager = LinearLayoutManager(mActivity)
                holder.rv_my_syllabus_subject_child.layoutManager = linearLayoutManager
                holder.rv_my_syllabus_subject_child.adapter = topicChildRecyclerView
                isExpanded = true
                holder.llExploreMore.isSelected = isExpanded
                holder.ivExploreMore.setImageResource(R.drawable.ic_collapse_more_white)
                holder.tvExploreMore.setTextColor(mActivity.resources.getColor(R.color.White))
                holder.tvExploreMore.text = "See Less"
                // This holder becomes the one that the next expand click in another row will
                // collapse.
                prevExpandedViewHolder = holder
            } else {
                // Collapsing reports false with the position, restores the plain title and moves
                // the percentage back into tvStatus.
                if (onDetailOpened != null)
                    onDetailOpened!!.updateIsOpened(false, position)
                holder.tvStatus.visibility = View.VISIBLE
                holder.tvSubject.text = subjectData.subject
                CommonUtils.setDifferentColoredSizedSpan(mActivity, "Status : ", Math.rint(subjectData.subjectPercentage).toString() + "%", ContextCompat.getColor(mActivity, R.color.black), ContextCompat.getColor(mActivity, R.color.md_blue_600), holder.tvStatus)
                holder.rv_my_syllabus_subject_child.visibility = View.GONE
                holder.llTopicHeading.visibility = View.GONE
                isExpanded = false
                holder.llExploreMore.isSelected = isExpanded
                holder.ivExploreMore.setImageResource(R.drawable.ic_explore_blue)
                holder.tvExploreMore.setTextColor(mActivity.resources.getColor(R.color.theme_primary))
                holder.tvExploreMore.text = "See more"
            }
        }
    }

    fun setOnDetailOpenListener(onDetailOpened: OnDetailOpened) {
        this.onDetailOpened = onDetailOpened
    }

    /**
     * Being an inner class, each holder can reach the adapter's mActivity and shared fields.
     */
    inner class RevisionListSubjectParentRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvSubject: TextView = itemView.findViewById(R.id.tv_subject)
        var ivSubject: ImageView = itemView.findViewById(R.id.iv_subject)
        var ivSubjectBackground: ImageView = itemView.findViewById(R.id.iv_subject_background)
        var tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
        var llSubjectParent: LinearLayout = itemView.findViewById(R.id.ll_subject_parent)
        var llExploreMore: LinearLayout = itemView.findViewById(R.id.ll_explore_more)
        var ivExploreMore: ImageView = itemView.findViewById(R.id.iv_explore_more)
        var tvExploreMore: TextView = itemView.findViewById(R.id.tv_explore_more)
        var llTopicHeading: LinearLayout = itemView.findViewById(R.id.ll_topic_heading)
        var tvGrade: TextView = itemView.findViewById(R.id.tv_grade)
        var rv_my_syllabus_subject_child: RecyclerView = itemView.findViewById(R.id.rv_my_syllabus_subject_child)

    }
}
