/*
 * Consumes every long press on its view by reporting it handled.
 */
package series.test.online.com.onlinetestseries.bookmarklist

import android.view.View

object BookmarkListWebViewLongClickListener : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        return true
    }
}
