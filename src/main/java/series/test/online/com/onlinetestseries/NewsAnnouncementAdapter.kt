/*
 * Binds each NewsAnnouncement in the held list to a row inflated from item_news_announcement. The
 * adapter keeps the caller's list itself rather than a copy, so changes to that list show only
 * after the caller notifies the adapter.
 */
package series.test.online.com.onlinetestseries

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import series.test.online.com.onlinetestseries.model.NewsAnnouncement

/**
 * Lists the news items: title, date, a "New" tag on the latest ones, and the description, which
 * may hold HTML.
 */
class NewsAnnouncementAdapter(val newsList: ArrayList<NewsAnnouncement>) :
    RecyclerView.Adapter<NewsAnnouncementAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_news_announcement, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val news = newsList[position]
        holder.tvTitle.text = news.title
        holder.tvDate.text = news.date
        // GONE rather than INVISIBLE, so older items leave no empty space where the tag would be.
        holder.tvNew.visibility = if (news.is_latest_news) View.VISIBLE else View.GONE
        // A null description becomes empty text, and Html.fromHtml turns any tags into styled
        // text.
        holder.tvDescription.text = Html.fromHtml(news.description ?: "")
    }

    override fun getItemCount(): Int {
        return newsList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_news_title)
        val tvDate: TextView = itemView.findViewById(R.id.tv_news_date)
        val tvNew: TextView = itemView.findViewById(R.id.tv_news_new)
        val tvDescription: TextView = itemView.findViewById(R.id.tv_news_description)
    }
}
