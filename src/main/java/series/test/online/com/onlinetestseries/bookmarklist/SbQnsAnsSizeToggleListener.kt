/*
 * Shows or hides the holder's sbQnsAnsSize view on each click.
 */
package series.test.online.com.onlinetestseries.bookmarklist

import android.view.View

class SbQnsAnsSizeToggleListener(private val holder: BookmarkListQnsAnsFragment.RevisionListQnsAnsFragmentViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any state other than VISIBLE, including INVISIBLE, switches to VISIBLE.
        if (holder.sbQnsAnsSize.getVisibility() == View.VISIBLE) {
            holder.sbQnsAnsSize.setVisibility(View.GONE)
        } else {
            holder.sbQnsAnsSize.setVisibility(View.VISIBLE)
        }
    }

}
