/*
 * Shows the topics of one parent row as a list of checkable rows, each with topic text and status,
 * and reports every checkbox toggle to an OnItemCheckedListener. Each event carries the
 * parentPosition given at construction along with the row's position. The listener is lateinit, so
 * setOnItemCheckedListener must be called before any row's checkbox can change.
 */
package series.test.online.com.onlinetestseries.syllabusmeter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.interfaces.OnItemCheckedListener

class MySyllabusSubjectChildRecyclerViewAdapter(val mActivity: Activity,
                                                var topicList: ArrayList<Topic>,
                                                var parentPosition: Int) :
        RecyclerView.Adapter<MySyllabusSubjectChildRecyclerViewAdapter.RevisionListSubjectChildRecyclerViewHolder>() {
    /**
     * Read inside each checkbox's change handler; if it is still unassigned when a box is toggled,
     * the read throws.
     */
    lateinit var listener: OnItemCheckedListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RevisionListSubjectChildRecyclerViewHolder {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.layout_my_syllabus_subject_child_item, null)
        return RevisionListSubjectChildRecyclerViewHolder(view)

    }

    fun setOnItemCheckedListener(listener: OnItemCheckedListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return topicList.size
    }

    override fun onBindViewHolder(holder: RevisionListSubjectChildRecyclerViewHolder, position: Int) {
        // Rows map one-to-one onto topicList, so the count and position come straight from that
        // list.
        val topic: Topic = topicList.get(position)
        holder.tvTopic.text = topic.topic
        holder.tvStatus.text=topic.status
        val checkbox = topic.checkbox
        holder.cbSyllabous.setOnCheckedChangeListener(null)
        if (checkbox) {
            // The previous listener is detached first, so setting the checked state here does not
            // report a change for the row this holder showed before.
            holder.cbSyllabous.setChecked(true)
        } else {
            holder.cbSyllabous.setChecked(false)
        }
        // The position is the one captured at bind time. For example, in an adapter built with
        // parentPosition 1, ticking the third row calls onItemChecked(1, 2, true).
        holder.cbSyllabous.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener
        { buttonView, isChecked ->
            if (listener != null) {
                listener.onItemChecked(parentPosition, position, isChecked)

            }
        })
    }


    /**
     * The child views are looked up once, when a holder is created, and are reused on every later
     * bind of that holder.
     */
    inner class RevisionListSubjectChildRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTopic: TextView
        var tvStatus:TextView
        var cbSyllabous: CheckBox
        var llTopic: LinearLayout

        init {
            tvTopic = itemView.findViewById<TextView>(R.id.tvTopic)
            tvStatus=itemView.findViewById<TextView>(R.id.tvStatus)
            cbSyllabous = itemView.findViewById<CheckBox>(R.id.cbSyllabous)
            llTopic = itemView.findViewById<LinearLayout>(R.id.llTopic)
        }

    }
}
