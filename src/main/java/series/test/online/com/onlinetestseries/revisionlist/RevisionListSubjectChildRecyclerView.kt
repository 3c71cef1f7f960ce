/*
 * RecyclerView adapter that lists the topics of one subject. It highlights the topic equal to
 * selectedTopic and reports clicks to the listener, passing the topic's value from topicMap. Each
 * row's colours are set again on every bind, so a recycled row does not keep an old highlight.
 */
package series.test.online.com.onlinetestseries.revisionlist

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.HashMap
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.utils.CommonUtils

class RevisionListSubjectChildRecyclerView(val mActivity: Activity, var packageName: String, val subject: String, var selectedTopic: String, val topicData: List<String>, val topicMap: HashMap<String, String>,
                                           val listener: RevisionListSubjectOrTopicClickListener
) : RecyclerView.Adapter<RevisionListSubjectChildRecyclerView.RevisionListSubjectChildRecyclerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RevisionListSubjectChildRecyclerViewHolder {
        // The row is inflated with a null parent, so the layout params on the root of the XML are
        // not applied.
        val view: View = LayoutInflater.from(mActivity).inflate(R.layout.layout_revision_list_subject_child_item, null)
        return RevisionListSubjectChildRecyclerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return topicData.size
    }

    override fun onBindViewHolder(holder: RevisionListSubjectChildRecyclerViewHolder, position: Int) {
        holder.tvTopic.setText(CommonUtils.capitalize(topicData[position]))
        // The listener gets false as its first argument. packageName is a var and is read when the
        // click happens, not when the row is bound.
        holder.rlTopic.setOnClickListener(View.OnClickListener {
            if (listener != null) {
                // Every topic in topicData needs an entry in topicMap; a missing one throws on !!.
                listener.onSubjectTopicItemClick(false, subject, topicData[position], packageName, topicMap[topicData[position]]!!)
            }
        })
        // The match is exact string equality with selectedTopic, and both branches set the
        // background and text colours, so a reused row never carries over the other state.
        if (topicData[position] == selectedTopic) {
            holder.rlTopic.setBackgroundColor(mActivity.resources.getColor(R.color.c_revision_list_subject_selector))
            holder.tvTopic.setTextColor(mActivity.resources.getColor(R.color.theme_primary))
        } else {
            holder.rlTopic.setBackgroundColor(mActivity.resources.getColor(R.color.White))
            holder.tvTopic.setTextColor(mActivity.resources.getColor(R.color.black))
        }
    }

    /**
     * This is an inner class, so each holder keeps a reference to its adapter; the views are
     * looked up once for each inflated row.
     */
    inner class RevisionListSubjectChildRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTopic: TextView
        var rlTopic: RelativeLayout

        init {
            tvTopic = itemView.findViewById(R.id.tv_topic)
            rlTopic = itemView.findViewById(R.id.rl_topic)
        }
    }

}
