/*
 * Binds a list of Toppers to a RecyclerView, with one row per element of dataList.
 * onCreateViewHolder inflates toppers_list_layout and wraps the row in a ViewHolder.
 * onBindViewHolder passes the item at that position to bindItems. bindItems fills in the name,
 * rank and exam text and loads the student photo through Picasso.
 */
package series.test.online.com.onlinetestseries.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivarex.circleimagelibrary.CircleImageView
import com.squareup.picasso.Picasso
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.model.Toppers

class ToppersAdapter(val dataList: ArrayList<Toppers>) : RecyclerView.Adapter<ToppersAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToppersAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.toppers_list_layout, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ToppersAdapter.ViewHolder, position: Int) {
        // dataList is read directly, so callers that change it must notify the adapter to keep the
        // counts and rows in step.
        holder.bindItems(dataList[position])
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("ResourceAsColor")
        fun bindItems(data: Toppers) {
            // The as? cast gives null instead of throwing when the view is not a CircleImageView,
            // which is why the else branch uses ?.
            val studentIcon = itemView.findViewById(R.id.ivStudent) as? CircleImageView
            val tvName = itemView.findViewById(R.id.tvName) as TextView
            val tvRank = itemView.findViewById(R.id.tvRank) as TextView
            val tvExam = itemView.findViewById(R.id.tvExam) as TextView

            tvName.text = data.name
            tvRank.text = data.rank
            tvExam.text = data.exam
            // An empty image path skips loading, so the row shows the placeholder.
            if (!TextUtils.isEmpty(data.img)) {
                // The placeholder icon is shown until the downloaded image arrives.
                Picasso.get().load(data.img)
                        .placeholder(R.drawable.icon_toppers)
                        .into(studentIcon)
            } else {
                // Cancelling matters for recycled rows, because a load still pending from an
                // earlier binding could finish later and replace the default icon.
                studentIcon?.let { Picasso.get().cancelRequest(it) }
                studentIcon?.setImageResource(R.drawable.icon_toppers)
            }
        }
    }
}
