/*
 * Binds a list of SubjectData into subject cards, each showing the capitalized subject name, its
 * Picasso-loaded icon and background, and either its first topic or, when expanded, a nested list
 * of all topics. Expansion and selection are stored on the SubjectData items (isExpanded,
 * isSelected, defaultTopic), so every bind restyles a recycled holder from those flags and the
 * explore-more click changes them in place. The collapsed topic row reports clicks straight to the
 * listener. The expanded state passes the same listener, topics and topicMap to a
 * RevisionListSubjectChildRecyclerView set on the inner RecyclerView.
 */
package series.test.online.com.onlinetestseries.revisionlist

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.utils.CommonUtils

class RevisionListSubjectParentRecyclerView(val mActivity: Activity,val packageName:String,val subjectData:List<SubjectData>,val listener: RevisionListSubjectOrTopicClickListener): RecyclerView.Adapter<RevisionListSubjectParentRecyclerView.RevisionListSubjectParentRecyclerViewHolder>() {

    /**
     * A topic name of 28 or more characters keeps its first 27 characters plus "...", so a
     * 40-character name shows as 30 characters.
     */
    val TOPIC_LENGTH = 28
    inner class RevisionListSubjectParentRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvSubject = itemView.findViewById<TextView>(R.id.tv_subject)
        var ivSubject = itemView.findViewById<ImageView>(R.id.iv_subject)
        var ivSubjectBackground = itemView.findViewById<ImageView>(R.id.iv_subject_background)
        var tvTopic = itemView.findViewById<TextView>(R.id.tv_topic)
        var llSubjectParent = itemView.findViewById<LinearLayout>(R.id.ll_subject_parent)
        var llExploreMore = itemView.findViewById<LinearLayout>(R.id.ll_explore_more)
        var ivExploreMore = itemView.findViewById<ImageView>(R.id.iv_explore_more)
        var tvExploreMore = itemView.findViewById<TextView>(R.id.tv_explore_more)
        var ivtopicTextIcon = itemView.findViewById<ImageView>(R.id.iv_icon_topic)
        var llTopic = itemView.findViewById<LinearLayout>(R.id.ll_topic)
        var llYourTopic = itemView.findViewById<LinearLayout>(R.id.ll_your_topic)
        /**
         * Captured before any bind restyles the row, so an unselected row can restore the layout's
         * original topic color and icon after the holder was styled as selected for an earlier
         * position.
         */
        val defaultTopicTextColors = tvTopic.textColors
        val defaultTopicIcon = ivtopicTextIcon.drawable

        var rvRevisionListSubjectChildRecyclerView = itemView.findViewById<RecyclerView>(R.id.rv_revision_subject_child)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RevisionListSubjectParentRecyclerViewHolder {
        var view = LayoutInflater.from(mActivity).inflate(R.layout.layout_revision_list_subject_parent_item,null)
        return RevisionListSubjectParentRecyclerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return subjectData.size
    }

    override fun onBindViewHolder(
        holder: RevisionListSubjectParentRecyclerViewHolder,
        position: Int
    ) {
        // subject is force-unwrapped here and again below, so an item with a null subject throws
        // during binding.
        val item: SubjectData = subjectData[position]
        holder.tvSubject.text = CommonUtils.capitalize(item.subject!!)

        // A new list of the topicMap keys in the map's iteration order; index 0 is the topic shown
        // while collapsed, and the same list goes to the child adapter.
        var topics = ArrayList(item.topicMap.keys)
        if (topics.size > 0) {
            // long topic names are cut short and end with "..."
            if (topics.get(0).length >= TOPIC_LENGTH) {
                holder.tvTopic.text = CommonUtils.capitalize(topics.get(0).substring(0, TOPIC_LENGTH - 1) + "...")
            } else {
                holder.tvTopic.text = CommonUtils.capitalize(topics.get(0))
            }
            // The topic row's click looks up defaultTopic in topicMap and does nothing if it is
            // missing; this line makes it the first key whenever the map is not empty.
            item.defaultTopic = topics.get(0)
        }
        // Local to this bind and captured by the explore-more click, so a child adapter attached
        // either below or on the first expand click is not rebuilt on later toggles of the same
        // bind.
        var isChildViewInflated: Boolean = false
        if (!TextUtils.isEmpty(item.subIcon)) {
            Picasso.get().load(item.subIcon).placeholder(R.drawable.ic_subject).error(R.drawable.ic_subject).into(holder.ivSubject)
        }
        if (!TextUtils.isEmpty(item.subBackground)) {
            Picasso.get().load(item.subBackground).into(holder.ivSubjectBackground)
        }
        // Expansion styling runs first because the isSelected block after it may override the
        // explore-more button and the parent's selected state.
        if (item.isExpanded) {
            holder.llExploreMore.setSelected(item!!.isExpanded)
            holder.ivExploreMore.setImageResource(R.drawable.ic_collapse_more_white)
            holder.tvExploreMore.setTextColor(mActivity.resources.getColor(R.color.White))
            holder.llSubjectParent.setSelected(item!!.isExpanded)
        } else {
            holder.llExploreMore.setSelected(item!!.isExpanded)
            holder.ivExploreMore.setImageResource(R.drawable.ic_explore_blue)
            holder.tvExploreMore.setTextColor(mActivity.resources.getColor(R.color.theme_primary))
            holder.llSubjectParent.setSelected(item!!.isExpanded)
        }

        // A selected row marks the parent selected and returns the explore-more button to its
        // blue, unselected look, even when expanded. Otherwise only the topic text and icon are
        // reset, and the parent keeps the state set from isExpanded.
        if (item.isSelected) {
            holder.llSubjectParent.setSelected(item!!.isSelected)
            holder.tvTopic.setTextColor(mActivity.resources.getColor(R.color.theme_primary))
            holder.ivtopicTextIcon.setImageResource(R.drawable.ic_topic_next)
            holder.llExploreMore.setSelected(!item!!.isSelected)
            holder.ivExploreMore.setImageResource(R.drawable.ic_explore_blue)
            holder.tvExploreMore.setTextColor(mActivity.resources.getColor(R.color.theme_primary))
        } else {
            holder.tvTopic.setTextColor(holder.defaultTopicTextColors)
            holder.ivtopicTextIcon.setImageDrawable(holder.defaultTopicIcon)
        }
        // defaultTopic is read when the click happens, not at bind time, so the lookup uses
        // whatever value the item holds then.
        holder.llTopic.setOnClickListener {
            if (listener != null) {
                val topicData = item.topicMap.get(item.defaultTopic) ?: return@setOnClickListener
                listener.onSubjectTopicItemClick(true,item.subject,item.defaultTopic,packageName,topicData)
            }
        }
        // Each bind of an expanded item builds a new child adapter and shows the full topic list
        // in place of the single collapsed topic row.
        if (item!!.isExpanded) {
            holder.llYourTopic.visibility = View.VISIBLE
            holder.llTopic.visibility = View.GONE
            holder.rvRevisionListSubjectChildRecyclerView.visibility = View.VISIBLE
            isChildViewInflated = true
            var view = RevisionListSubjectChildRecyclerView(mActivity, packageName,item.subject!!,item.selectedTopic,topics, item.topicMap, listener)
            // Recycled holders keep their decorations, so this count check stops dividers from
            // stacking on each rebind.
            if (holder.rvRevisionListSubjectChildRecyclerView.itemDecorationCount == 0) holder.rvRevisionListSubjectChildRecyclerView.addItemDecoration(DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL))
            var manager = LinearLayoutManager(mActivity)
            holder.rvRevisionListSubjectChildRecyclerView.layoutManager = manager
            holder.rvRevisionListSubjectChildRecyclerView.adapter = view
            holder.tvExploreMore.text = "See Less"
        } else {
            holder.rvRevisionListSubjectChildRecyclerView.visibility = View.GONE
            holder.llYourTopic.visibility = View.GONE
            holder.llTopic.visibility = View.VISIBLE
            holder.tvExploreMore.text = "See More"
        }
        // Flips the item's own isExpanded flag and restyles this holder directly without notifying
        // the adapter. A later bind reads that flag to restore the same state.
        holder.llExploreMore.setOnClickListener {
            if (!item!!.isExpanded) {
                holder.rvRevisionListSubjectChildRecyclerView.visibility = View.VISIBLE
                holder.llYourTopic.visibility = View.VISIBLE
                holder.llTopic.visibility = View.GONE

                // A row that was bound expanded, collapsed and then expanded again reuses the
                // adapter it already has.
                if (!isChildViewInflated) {

                    var view = RevisionListSubjectChildRecyclerView(mActivity,packageName,item.subject!!,item.selectedTopic,topics, item.topicMap, listener)
                    if (holder.rvRevisionListSubjectChildRecyclerView.itemDecorationCount == 0) holder.rvRevisionListSubjectChildRecyclerView.addItemDecoration(DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL))
                    var manager = LinearLayoutManager(mActivity)
                    holder.rvRevisionListSubjectChildRecyclerView.layoutManager = manager
                    holder.rvRevisionListSubjectChildRecyclerView.adapter = view
                    isChildViewInflated = true
                }
                holder.tvExploreMore.text = "See Less"
                item.isExpanded = true
                holder.llExploreMore.setSelected(item!!.isExpanded)
                holder.ivExploreMore.setImageResource(R.drawable.ic_collapse_more_white)
                holder.tvExploreMore.setTextColor(mActivity.resources.getColor(R.color.White))
                holder.llSubjectParent.setSelected(item!!.isExpanded)
            } else {
                // Collapsing only hides the child list; its adapter stays attached for the next
                // expand.
                holder.tvExploreMore.text = "See More"
                holder.llYourTopic.visibility = View.GONE
                holder.llTopic.visibility = View.VISIBLE
                holder.rvRevisionListSubjectChildRecyclerView.visibility = View.GONE
                item.isExpanded = false
                holder.llExploreMore.setSelected(item!!.isExpanded)
                holder.ivExploreMore.setImageResource(R.drawable.ic_explore_blue)
                holder.tvExploreMore.setTextColor(mActivity.resources.getColor(R.color.theme_primary))
                holder.llSubjectParent.setSelected(item!!.isExpanded)
            }
        }
    }
}
