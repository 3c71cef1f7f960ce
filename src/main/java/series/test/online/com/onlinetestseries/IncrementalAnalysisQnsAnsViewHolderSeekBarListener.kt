/*
 * Turns the seek bar's position into an initial zoom scale for every WebView the holder's fragment
 * keeps, and never lets the position drop below limit. The fragment's preProgress holds the last
 * value applied, so moving to the same position again does nothing.
 */
package series.test.online.com.onlinetestseries

import android.util.Log
import android.widget.SeekBar

class IncrementalAnalysisQnsAnsViewHolderSeekBarListener(private val holder: IncrementalAnalysisQnsAnsFragment.IncrementalAnalysisQnsAnsViewHolder,
                                                private val limit:Int) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(
        seekBar: SeekBar,
        progress: Int,
        fromUser: Boolean
    ) {
        // Only user drags change the zoom. The seekBar.progress writes below report fromUser
        // false, so they do not re-enter this branch.
        if (fromUser) {
            if (holder.fragment.preProgress == progress) {

            } else {
                Log.e("Density==", "" + holder.fragment.density)
                for (webView in holder.fragment.webViewList) {
                    // A position at or below limit snaps back to limit. For example, limit 50,
                    // zoomPercentScale 0.5 and density 2 give a scale of 50, and toInt drops any
                    // fraction.
                    if (progress <= limit) {
                        seekBar.progress = limit
                        holder.fragment.preProgress = limit
                        val zoom = limit * holder.fragment.zoomPercentScale * holder.fragment.density
                        webView.setInitialScale(zoom.toInt())
                    } else {
                        holder.fragment.preProgress = progress
                        val zoom1 = holder.fragment.zoomPercentScale * holder.fragment.density * progress
                        webView.setInitialScale(zoom1.toInt())
                        seekBar.progress = progress
                    }
                    webView.getSettings().loadWithOverviewMode = true
                    webView.getSettings().useWideViewPort = true
                }
                // After every view has its new scale, both overview settings are switched off
                // again.
                for (webView in holder.fragment.webViewList) {
                    webView.getSettings().loadWithOverviewMode = false
                    webView.getSettings().useWideViewPort = false
                }
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }
}
