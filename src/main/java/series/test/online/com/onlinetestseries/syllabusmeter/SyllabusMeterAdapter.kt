/*
 * Shows a list of strings, one row each, by inflating syllabus_meter_item and writing the string
 * into the subject label. The adapter passes the callback it was given to every holder it creates.
 * RecyclerItemCallback declares no methods, so nothing is called through it.
 */
package series.test.online.com.onlinetestseries.syllabusmeter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.utils.OTTextView

class SyllabusMeterAdapter(
        val items: ArrayList<String>,
        val context: Context,
        val listner: RecyclerItemCallback
) : RecyclerView.Adapter<SyllabusMeterAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SyllabusMeterAdapter.ViewHolder {
        // The parent is passed so the item root's layout parameters are resolved against the
        // RecyclerView, and attachToRoot is false because RecyclerView adds the view itself.
        val view =
                LayoutInflater.from(context).inflate(R.layout.syllabus_meter_item, parent, false)
        return ViewHolder(view, listner)
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SyllabusMeterAdapter.ViewHolder, position: Int) {

        holder.bind(items[position], context)

    }



    /**
     * findViewById returns null when an id is not in the layout, so the fields are nullable and
     * are accessed with safe calls.
     */
    class ViewHolder(view: View, val listner: RecyclerItemCallback) : RecyclerView.ViewHolder(view) {

        var llSubjectParent: RelativeLayout? = view.findViewById(R.id.rl_subject_parent)
        var ivSubjectBackground: ImageView? = view.findViewById(R.id.iv_subject_background)
        var ivSubject: ImageView? = view.findViewById(R.id.iv_subject)
        /**
         * The view is looked up as OTTextView but kept as a plain TextView, since only setting its
         * text is needed.
         */
        var tvSubject: TextView? = view.findViewById<OTTextView>(R.id.tv_subject)
        var flSeeMore: FrameLayout? = view.findViewById(R.id.fl_see_more)
        var tvSeeMore: TextView? = view.findViewById<OTTextView>(R.id.tv_see_more)
        var llTopicHeading: LinearLayout? = view.findViewById(R.id.ll_topic_heading)
        var checkboxAllStatus: CheckBox? = view.findViewById(R.id.checkbox_all_status)


        fun bind(
                syllabus: String, context: Context
        ) {

            // If the layout has no tv_subject, the safe call skips the assignment instead of
            // throwing.
            tvSubject?.text = syllabus

        }

    }

    interface RecyclerItemCallback {


    }

}
