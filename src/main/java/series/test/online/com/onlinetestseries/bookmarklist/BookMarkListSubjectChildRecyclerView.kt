/*
 * Lists the topic names of one subject as tappable rows, with one row per entry of topicData. The
 * row whose raw topic string equals selectedTopic is highlighted. CommonUtils.capitalize only
 * changes the displayed text. The comparison still uses the stored string. A tap sends the
 * subject, the topic, packageName and the topic's value from topicMap to the listener.
 */
package series.test.online.com.onlinetestseries.bookmarklist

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

class BookMarkListSubjectChildRecyclerView (val mActivity: Activity,val packageName:String, val subject:String
                                            , var selectedTopic:String
                                            , val topicData:List<String>, val topicMap:HashMap<String,String>, val listener:BookmarkListSubjectOrTopicClickListener) :RecyclerView.Adapter<BookMarkListSubjectChildRecyclerView.BookmarkListSubjectChildRecyclerViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkListSubjectChildRecyclerViewHolder {
        // A null parent means the layout params on the item layout's root element are not applied
        // to the row.
        val itemView = LayoutInflater.from(mActivity).inflate(R.layout.layout_revision_list_subject_child_item,null)
        return BookmarkListSubjectChildRecyclerViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return topicData.size
    }

    override fun onBindViewHolder(holder: BookmarkListSubjectChildRecyclerViewHolder, position: Int) {
        holder.tvTopic.setText(CommonUtils.capitalize(topicData.get(position)))
        holder.rlTopic.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                if(listener!=null)
                    // The !! throws if topicMap has no entry for the tapped topic.
                    listener.onSubjectTopicItemClick(false, subject, topicData.get(position), packageName,topicMap.get(topicData.get(position))!!)
            }
        })
        // Both branches set both colours because rows are recycled, so a row once highlighted must
        // be reset when rebound to another topic.
        if(topicData.get(position).equals(selectedTopic)){
            holder.rlTopic.setBackgroundColor(mActivity.resources.getColor(R.color.c_revision_list_subject_selector))
            holder.tvTopic.setTextColor(mActivity.resources.getColor(R.color.theme_primary))
        }else{
            holder.rlTopic.setBackgroundColor(mActivity.resources.getColor(R.color.White))
            holder.tvTopic.setTextColor(mActivity.resources.getColor(R.color.black))
        }

    }


    inner class BookmarkListSubjectChildRecyclerViewHolder(itemView: View):
            RecyclerView.ViewHolder(itemView){
                var tvTopic:TextView=itemView.findViewById(R.id.tv_topic)
                var rlTopic:RelativeLayout=itemView.findViewById(R.id.rl_topic)
    }
}
