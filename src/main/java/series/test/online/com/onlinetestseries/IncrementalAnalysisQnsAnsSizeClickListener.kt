/*
 * Shows or hides the holder's size seek bar on each click. A bar that is INVISIBLE, not GONE, also
 * becomes VISIBLE.
 */
package series.test.online.com.onlinetestseries

import android.view.View

class IncrementalAnalysisQnsAnsSizeClickListener(private val holder: IncrementalAnalysisQnsAnsFragment.IncrementalAnalysisQnsAnsViewHolder) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (holder.sbQnsAnsSize.visibility == View.VISIBLE) {
            holder.sbQnsAnsSize.visibility = View.GONE
        } else {
            holder.sbQnsAnsSize.visibility = View.VISIBLE
        }
    }
}
