/*
 * Binds a list of subjects to cards, each showing the subject name, icon, background and first
 * topic, with an expandable nested list of all topics. The card reads and writes the mutable
 * fields of each SubjectData. isExpanded and isSelected choose the styling at bind time, and the
 * bound item is the only store for defaultTopic and the toggled isExpanded. Tapping the collapsed
 * topic row sends the default topic's data to the listener. The explore button toggles the nested
 * BookMarkListSubjectChildRecyclerView in place and records the new state on the item, so a later
 * rebind restores it.
 */
package series.test.online.com.onlinetestseries.bookmarklist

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
import series.test.online.com.onlinetestseries.revisionlist.SubjectData
import series.test.online.com.onlinetestseries.utils.CommonUtils

class BookmarkListSubjectParentRecyclerView(
    val mActivity: Activity,
    var packageName: String,
    val subjectData: List<SubjectData>,
    val listener: BookmarkListSubjectOrTopicClickListener
) : RecyclerView.Adapter<BookmarkListSubjectParentRecyclerView.RevisionListSubjectParentRecyclerViewHolder>() {
    /**
     * Topic names of this length or longer are cut to their first 27 characters plus "...". A
     * 30-character name becomes 30 characters (27 + 3), and a 28-character name grows to 30.
     */
    val TOPIC_LENGTH = 28

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RevisionListSubjectParentRecyclerViewHolder {
        // Inflating with a null parent means the item root's layout_ attributes are not resolved
        // against the RecyclerView.
        val view = LayoutInflater.from(mActivity)
            .inflate(R.layout.layout_bookmark_list_subject_parent_item, null)
        return RevisionListSubjectParentRecyclerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return subjectData.size;
    }

    override fun onBindViewHolder(
        holder: RevisionListSubjectParentRecyclerViewHolder,
        position: Int
    ) {
        val subjectItem: SubjectData = subjectData.get(position);
        holder.tvSubject.text = CommonUtils.capitalize(subjectItem.subject)
        // The topic list is the map's keys in its iteration order, built once per bind. It is
        // shared by the truncated label, defaultTopic, both child adapter constructions and the
        // click closures.
        val topicList: ArrayList<String> = ArrayList(subjectItem.topicMap.keys)
        if (topicList.size > 0) {
            // Example: with a 40-character first key, substring(0, 27) keeps characters 0 to 26
            // and "..." is appended.
            if (topicList.get(0).length >= TOPIC_LENGTH) {
                holder.tvTopic.text = CommonUtils.capitalize(
                    topicList.get(0).substring(0, TOPIC_LENGTH - 1) + "..."
                )
            } else {
                holder.tvTopic.text = CommonUtils.capitalize(topicList.get(0))
            }
            // defaultTopic is written only when topicMap has at least one key. The topic click
            // below does nothing if defaultTopic is not a key of topicMap.
            subjectItem.defaultTopic = topicList.get(0)
        }
        // The icon loads only for a non-empty URL, showing ic_subject while loading and on
        // failure.
        if (!TextUtils.isEmpty(subjectItem.subIcon))
            Picasso.get()
                .load(subjectItem.subIcon)
                .placeholder(R.drawable.ic_subject)
                .error(R.drawable.ic_subject)
                .into(holder.ivSubject)
        if (!TextUtils.isEmpty(subjectItem.subBackground)) {
            Picasso.get()
                .load(subjectItem.subBackground)
                .into(holder.ivSubjectBackground)
        }
        // Both branches write the same three selection states from isExpanded and differ only in
        // icon and text color.
        if (subjectItem.isExpanded) {
            holder.llExploreMore.isSelected = subjectItem.isExpanded
            holder.ivExploreMore.setImageResource(R.drawable.ic_collapse_more_white)
            holder.tvExploreMore.setTextColor(mActivity.resources.getColor(R.color.White))
            holder.llSubjectParent.isSelected = subjectItem.isExpanded
        } else {
            holder.llExploreMore.isSelected = subjectItem.isExpanded
            holder.ivExploreMore.setImageResource(R.drawable.ic_explore_blue)
            holder.tvExploreMore.setTextColor(mActivity.resources.getColor(R.color.theme_primary))
            holder.llSubjectParent.isSelected = subjectItem.isExpanded
        }
        // This block runs after the expansion styling, so for a selected item it wins. The card is
        // marked selected, and the explore button shows the collapsed, unselected look even when
        // isExpanded is true.
        if (subjectItem.isSelected) {
            holder.llSubjectParent.isSelected = subjectItem.isSelected
            holder.tvTopic.setTextColor(mActivity.resources.getColor(R.color.theme_primary))
            holder.ivtopicTextIcon.setImageResource(R.drawable.ic_topic_next)
            holder.llExploreMore.isSelected = !subjectItem.isSelected
            holder.ivExploreMore.setImageResource(R.drawable.ic_explore_blue)
            holder.tvExploreMore.setTextColor(mActivity.resources.getColor(R.color.theme_primary))
        } else {
            holder.tvTopic.setTextColor(mActivity.resources.getColor(R.color.black))
        }

        // The listener is replaced on every bind and captures this position's subjectItem, so a
        // recycled holder never reports a previous item.
        holder.llTopic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (listener != null) {
                    val topicData = subjectItem.topicMap.get(subjectItem.defaultTopic) ?: return
                    listener.onSubjectTopicItemClick(
                        true,
                        subjectItem.subject,
                        subjectItem.defaultTopic,
                        packageName,
                        topicData
                    )
                }
            }
        })
        // This is a local flag captured by the explore click closure below. It records whether the
        // child adapter was already attached during this binding, so expanding again does not
        // rebuild it.
        var isChildViewInflated = false;
        // When the item is already expanded at bind time, the nested list is built immediately and
        // the collapsed topic row is hidden in favour of llYourTopic.
        if (subjectItem.isExpanded) {
            holder.llYourTopic.visibility = View.VISIBLE
            holder.llTopic.visibility = View.GONE
            holder.tvExploreMore.setText("See Less")
            holder.rvRevisionListSubjectChildRecyclerView.visibility = View.VISIBLE
            isChildViewInflated = true
            val view = BookMarkListSubjectChildRecyclerView(
                mActivity,
                packageName,
                subjectItem.subject,
                subjectItem.selectedTopic,
                topicList,
                subjectItem.topicMap,
                listener
            )
            // The child RecyclerView survives holder recycling, so dividers are added only once.
            // Otherwise every rebind would stack another divider decoration.
            if (holder.rvRevisionListSubjectChildRecyclerView.itemDecorationCount == 0) holder.rvRevisionListSubjectChildRecyclerView.addItemDecoration(
                DividerItemDecoration(
                    mActivity,
                    DividerItemDecoration.VERTICAL
                )
            )
            // A fresh layout manager is assigned on each build, replacing any manager left from an
            // earlier binding of this holder.
            val manager = LinearLayoutManager(mActivity)
            holder.rvRevisionListSubjectChildRecyclerView.layoutManager = manager
            holder.rvRevisionListSubjectChildRecyclerView.adapter = view
        } else {
            holder.rvRevisionListSubjectChildRecyclerView.visibility = View.GONE
            holder.tvExploreMore.setText("See More")
            holder.llYourTopic.visibility = View.GONE
            holder.llTopic.visibility = View.VISIBLE
        }
        // The toggle updates the views directly, with no adapter notification. It also writes
        // isExpanded back to subjectItem, so onBindViewHolder reproduces the same state when the
        // row is rebound.
        holder.llExploreMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The expand path mirrors the bind-time expanded branch. The child adapter is
                // built only if this binding has not built one yet.
                if (!subjectItem.isExpanded) {
                    holder.rvRevisionListSubjectChildRecyclerView.visibility = View.VISIBLE
                    holder.llYourTopic.visibility = View.VISIBLE
                    holder.llTopic.visibility = View.GONE
                    if (!isChildViewInflated) {
                        val view = BookMarkListSubjectChildRecyclerView(
                            mActivity,
                            packageName,
                            subjectItem.subject,
                            subjectItem.selectedTopic,
                            topicList,
                            subjectItem.topicMap,
                            listener
                        )
                        if (holder.rvRevisionListSubjectChildRecyclerView.itemDecorationCount == 0) holder.rvRevisionListSubjectChildRecyclerView.addItemDecoration(
                            DividerItemDecoration(
                                mActivity,
                                DividerItemDecoration.VERTICAL
                            )
                        )
                        val manager = LinearLayoutManager(mActivity)
                        holder.rvRevisionListSubjectChildRecyclerView.layoutManager = manager
                        holder.rvRevisionListSubjectChildRecyclerView.adapter = view
                        // After this, collapsing and expanding again within the same binding
                        // reuses the attached adapter, keeping its state.
                        isChildViewInflated = true
                    }
                    subjectItem.isExpanded = true
                    holder.tvExploreMore.setText("See Less")
                    holder.llExploreMore.isSelected = subjectItem.isExpanded
                    holder.ivExploreMore.setImageResource(R.drawable.ic_collapse_more_white)
                    holder.tvExploreMore.setTextColor(mActivity.resources.getColor(R.color.White))
                    holder.llSubjectParent.isSelected = subjectItem.isExpanded
                } else {
                    // Collapsing only hides the nested list and leaves its adapter attached, so
                    // re-expanding shows it without rebuilding.
                    holder.tvExploreMore.setText("See More")
                    holder.llYourTopic.visibility = View.GONE
                    holder.llTopic.visibility = View.VISIBLE
                    holder.rvRevisionListSubjectChildRecyclerView.visibility = View.GONE
                    subjectItem.isExpanded = false
                    holder.llExploreMore.isSelected = subjectItem.isExpanded
                    holder.ivExploreMore.setImageResource(R.drawable.ic_explore_blue)
                    holder.tvExploreMore.setTextColor(mActivity.resources.getColor(R.color.theme_primary))
                    holder.llSubjectParent.isSelected = subjectItem.isExpanded
                }
            }
        })

    }

    /**
     * Each view is looked up once per holder and reused across every bind of that holder.
     */
    inner class RevisionListSubjectParentRecyclerViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var tvSubject: TextView = itemView.findViewById(R.id.tv_subject)
        var ivSubject: ImageView = itemView.findViewById(R.id.iv_subject)
        var ivSubjectBackground: ImageView = itemView.findViewById(R.id.iv_subject_background)
        var tvTopic: TextView = itemView.findViewById(R.id.tv_topic)
        var llSubjectParent: LinearLayout = itemView.findViewById(R.id.ll_subject_parent)
        var llExploreMore: LinearLayout = itemView.findViewById(R.id.ll_explore_more)
        var ivExploreMore: ImageView = itemView.findViewById(R.id.iv_explore_more)
        var tvExploreMore: TextView = itemView.findViewById(R.id.tv_explore_more)
        var ivtopicTextIcon: ImageView = itemView.findViewById(R.id.iv_icon_topic)
        var llTopic: LinearLayout = itemView.findViewById(R.id.ll_topic)
        var llYourTopic: LinearLayout = itemView.findViewById(R.id.ll_your_topic)
        /**
         * This RecyclerView holds the nested topic list and is shown only while the item is
         * expanded.
         */
        var rvRevisionListSubjectChildRecyclerView: RecyclerView =
            itemView.findViewById(R.id.rv_revision_subject_child)
    }
}
