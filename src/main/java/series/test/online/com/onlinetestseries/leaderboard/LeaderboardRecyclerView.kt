/*
 * Adapter for a flattened leaderboard list in which String entries are test-name headers and all
 * other entries are Topper rows. getItemViewType picks the type from each entry's class,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts both the holder and
 * the entry to match. The list is kept as the reference it was given.
 */
package series.test.online.com.onlinetestseries.leaderboard

import android.app.Activity
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.utils.load

class LeaderboardRecyclerView(val mActivity: Activity, val topperList: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Header rows use type 0; every non-String entry uses type 1.
     */
    var TEST_NAME_TYPE = 0
        private set
    val STUDENT_INFO_TYPE = 1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return if (viewType == TEST_NAME_TYPE) {
            val contactView = LayoutInflater.from(mActivity).inflate(R.layout.item_test_name_leaderboard, null)
            LeaderboardTestNameViewHolder(contactView)
        } else {
            val contactView = LayoutInflater.from(mActivity).inflate(R.layout.item_package_leaderboard, null)
            LeaderboardRecyclerViewViewHolder(contactView)
        }
    }

    override fun getItemCount(): Int {
        return topperList.size
    }

    // Plain strings are test names; everything else is a topper entry
    override fun getItemViewType(position: Int): Int {
        return if (topperList[position] is String) {
            TEST_NAME_TYPE
        } else {
            STUDENT_INFO_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val topper = topperList[position]

        // The type is derived again from the entry, so the holder cast matches what
        // onCreateViewHolder built.
        if (getItemViewType(position) == TEST_NAME_TYPE) {
            val testNameViewHolder = holder as LeaderboardTestNameViewHolder
            testNameViewHolder.tvTestName.text = topperList[position].toString()
        } else {
            val viewHolder = holder as LeaderboardRecyclerViewViewHolder
            // A non-String entry that is not a Topper throws ClassCastException here.
            val topper = topperList[position] as Topper
            viewHolder.tvName.text = topper.name
            // Rank is parsed as HTML, so markup in it shows as styled text.
            viewHolder.tvRank.text = Html.fromHtml(topper.rank)
            viewHolder.ivStudent.load(topper.image)
            // The percentage is shown as received with "%" appended, e.g. "87.5" shows as "87.5%".
            viewHolder.tvPercentage.text = topper.percentage + "%"
            // Percentage arrives as a string; "87.5" becomes 87, and an empty or non-numeric value
            // shows as 0.
            viewHolder.pbPercentage.progress = topper.percentage.toDoubleOrNull()?.toInt() ?: 0
        }
    }

    /**
     * Both holders look up their views once, when the row is created.
     */
    class LeaderboardTestNameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTestName: TextView = itemView.findViewById(R.id.tv_test_name)
    }

    class LeaderboardRecyclerViewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView = itemView.findViewById(R.id.tv_name)

        val tvRank: TextView = itemView.findViewById(R.id.tv_rank_number)

        val ivStudent: ImageView = itemView.findViewById(R.id.iv_user)
        val pbPercentage: ProgressBar = itemView.findViewById(R.id.progress_percentage)
        val tvPercentage: TextView = itemView.findViewById(R.id.tv_percent_marks)
    }
}
