/*
 * Seek-bar listener that, when the user drags, rescales every WebView in the fragment's
 * webViewList and never lets the step fall below limit. It stores the applied step in the
 * fragment's shared preProgress, so repeat events for the same value are skipped.
 */
package series.test.online.com.onlinetestseries.revisionlist

import android.util.Log
import android.widget.SeekBar

class RevisionListQnsAnsFragmentViewHolderSeekBarListener(private val holder: RevisionListQnsAnsFragment.RevisionListQnsAnsFragmentViewHolder, private val limit: Int) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // fromUser filters out the callbacks raised by setting seekBar.progress below, and the
        // preProgress check skips a value that was already applied.
        if (fromUser && holder.fragment.preProgress != progress) {
            Log.e("Density==", "" + holder.fragment.density)
            for (innerWebview in holder.fragment.webViewList) {
                if (progress <= limit) {
                    seekBar.progress = limit
                    holder.fragment.preProgress = limit
                    // Values at or under limit snap to limit. For example, with zoomPercentScale
                    // 2, density 1.5, limit 50 and progress 30, the bar jumps to 50 and the scale
                    // is (2*50*1.5).toInt() = 150.
                    innerWebview.setInitialScale((holder.fragment.zoomPercentScale * limit * holder.fragment.density).toInt())
                } else {
                    holder.fragment.preProgress = progress
                    innerWebview.setInitialScale((holder.fragment.zoomPercentScale * holder.fragment.density * progress).toInt())
                    seekBar.progress = progress
                }
                innerWebview.settings.setLoadWithOverviewMode(true)
                innerWebview.settings.setUseWideViewPort(true)
            }
            // Switch the viewport settings back off once the new scale is applied
            for (innerWebview in holder.fragment.webViewList) {
                innerWebview.settings.setLoadWithOverviewMode(false)
                innerWebview.settings.setUseWideViewPort(false)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }
}
