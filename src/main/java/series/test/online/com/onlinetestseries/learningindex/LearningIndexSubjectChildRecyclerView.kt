/*
 * Shows one row per Topic in topicList. Each holder looks up its three TextViews once, and binding
 * fills them with the topic's name, learning index and accuracy.
 */
package series.test.online.com.onlinetestseries.learningindex

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.learningindex.model.Topic
import series.test.online.com.onlinetestseries.utils.CommonUtils

class LearningIndexSubjectChildRecyclerView(
    val mActivity: Activity,
    var topicList: ArrayList<Topic>
) :
    RecyclerView.Adapter<LearningIndexSubjectChildRecyclerView.RevisionListSubjectChildRecyclerViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RevisionListSubjectChildRecyclerViewHolder {
        // With a null parent, the row's XML root layout params are not applied, so the
        // RecyclerView supplies defaults.
        val view =
            LayoutInflater.from(mActivity).inflate(R.layout.layout_learning_index_subject_child_item, null)
        return RevisionListSubjectChildRecyclerViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The count follows the current topicList, so a reassigned or changed list appears only
        // after the adapter is notified.
        return topicList.size
    }

    override fun onBindViewHolder(
        holder: RevisionListSubjectChildRecyclerViewHolder,
        position: Int
    ) {
        val topic = topicList[position]
        // Only the name is capitalized; learning index and accuracy are shown exactly as given.
        holder.tvTopic.text = CommonUtils.capitalize(topic.topicName)
        holder.tvLearningIndex.text = topic.learningIndex
        holder.tvAccuracy.text = topic.accuracy
    }

    inner class RevisionListSubjectChildRecyclerViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var tvTopic: TextView = itemView.findViewById(R.id.tv_topic)
        var tvLearningIndex: TextView = itemView.findViewById(R.id.tv_learning_index)
        var tvAccuracy: TextView = itemView.findViewById(R.id.tv_accuracy)
    }
}
