/*
 * Click handler that switches the holder's sbQnsAnsSize between VISIBLE and GONE.
 */
package series.test.online.com.onlinetestseries.revisionlist

import android.view.View

class RevisionListQnsAnsFragmentViewHolderClickListener(private val holder: RevisionListQnsAnsFragment.RevisionListQnsAnsFragmentViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        // Anything that is not VISIBLE, INVISIBLE included, counts as hidden and becomes VISIBLE;
        // GONE also frees the bar's layout space.
        if (holder.sbQnsAnsSize.getVisibility() == View.VISIBLE) {
            holder.sbQnsAnsSize.setVisibility(View.GONE)
        } else {
            holder.sbQnsAnsSize.setVisibility(View.VISIBLE)
        }
    }
}
