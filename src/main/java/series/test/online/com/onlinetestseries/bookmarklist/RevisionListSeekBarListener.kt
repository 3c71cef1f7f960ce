/*
 * Turns a user's drag on the seek bar into a zoom level for every WebView in the fragment's
 * webViewList. The value is clamped so it never drops below limit. The applied value is stored in
 * fragment.preProgress. Each view's initial scale is zoomPercentScale × density × progress,
 * truncated to an int.
 */
package series.test.online.com.onlinetestseries.bookmarklist

import android.util.Log
import android.webkit.WebView
import android.widget.SeekBar

class RevisionListSeekBarListener(private val fragment: BookmarkListQnsAnsFragment, private val limit: Int) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // setProgress below re-fires this callback with fromUser false, so this check stops that
        // from looping.
        if (fromUser) {
            if (fragment.preProgress != progress) {
                Log.e("Density==", "" + fragment.density.toString())
                val iterator: Iterator<WebView> = fragment.webViewList.iterator()
                while (iterator.hasNext()) {
                    val webView: WebView = iterator.next()
                    // progress is not allowed below the limit
                    if (progress <= limit) {
                        seekBar.setProgress(limit)
                        fragment.preProgress = limit
                        webView.setInitialScale((fragment.zoomPercentScale * limit * fragment.density).toInt())
                    } else {
                        fragment.preProgress = progress
                        webView.setInitialScale((fragment.zoomPercentScale * fragment.density * progress).toInt())
                        seekBar.setProgress(progress)
                    }
                    webView.getSettings().setLoadWithOverviewMode(true)
                    webView.getSettings().setUseWideViewPort(true)
                }
                // This second pass runs only after all views have their new scale, so every view
                // ends with both settings off.
                val resetIterator: Iterator<WebView> = fragment.webViewList.iterator()
                while (resetIterator.hasNext()) {
                    val webView: WebView = resetIterator.next()
                    webView.getSettings().setLoadWithOverviewMode(false)
                    webView.getSettings().setUseWideViewPort(false)
                }
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
