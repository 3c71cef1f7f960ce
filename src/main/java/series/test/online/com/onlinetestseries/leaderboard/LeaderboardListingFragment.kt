/*
 * The host hands in either the list or the message before the view is built, and
 * onFragmentViewHolderCreated then shows one of two views and binds it. The list goes unchanged to
 * LeaderboardRecyclerView, so its order is the display order. Save and restore are empty, so both
 * fields hold only what the host set on this instance.
 */
package series.test.online.com.onlinetestseries.leaderboard

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R

/**
 * One leaderboard tab: the package's tests, each name followed by its toppers, or the server's
 * message when the package has no leaderboard.
 */
class LeaderboardListingFragment : BaseMaterialFragment() {

    /**
     * Empty until setData is called; an empty list shows an empty RecyclerView, not the message.
     */
    private var topperList: ArrayList<Any> = ArrayList()
    private var noDataMessage: String? = null

    /**
     * topperList holds test names (String) each followed by that test's Topper entries.
     */
    fun setData(topperList: ArrayList<Any>) {
        // Kept by reference, not copied, so later changes the caller makes to this list reach the
        // adapter built from it.
        this.topperList = topperList
    }

    /**
     * A message set here is shown instead of the list.
     */
    fun setNoDataMessage(message: String?) {
        noDataMessage = message
    }

    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        // fragmentViewHolder is the holder built by createFragmentViewHolder, so this cast always
        // holds.
        val holder = fragmentViewHolder as LeaderboardListingViewHolder
        // TextUtils.isEmpty treats both null and empty as no message, and either one shows the
        // list.
        if (!TextUtils.isEmpty(noDataMessage)) {
            holder.rvLeaderboard.visibility = View.GONE
            holder.tvNoData.visibility = View.VISIBLE
            // The message is parsed as HTML, so tags in the server's text render as formatting
            // instead of literal markup.
            holder.tvNoData.text = Html.fromHtml(noDataMessage)
        } else {
            holder.tvNoData.visibility = View.GONE
            holder.rvLeaderboard.visibility = View.VISIBLE
            // The layout manager and a new adapter are set every time the view is created, so a
            // recreated view is rebound from topperList.
            holder.rvLeaderboard.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            holder.rvLeaderboard.adapter = LeaderboardRecyclerView(requireActivity(), topperList)
        }
    }

    override fun createFragmentViewHolder(view: View?): LeaderboardListingViewHolder {
        // The view passed in by the base class must be non-null; !! throws otherwise.
        return LeaderboardListingViewHolder(view!!)
    }

    inner class LeaderboardListingViewHolder(view: View) : BaseFragmentViewHolder(view) {
        val rvLeaderboard: RecyclerView = view.findViewById(R.id.rv_leaderboard_listing)
        val tvNoData: TextView = view.findViewById(R.id.tv_leaderboard_no_data)
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_leaderboard_listing
    }

    override fun onRestoreInstanceState(viewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {}

    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {}
}
