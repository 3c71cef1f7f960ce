/*
 * Returns true for each long press so the view's default long-press handling never runs.
 */
package series.test.online.com.onlinetestseries.bookmarklist

import android.view.View

object InflateAnswerViewLongClickListener : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        // disable long press
        return true
    }

}
