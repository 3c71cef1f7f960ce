/*
 * Marks every long press on its view as handled, doing nothing else.
 */
package series.test.online.com.onlinetestseries.bookmarklist

import android.view.View

object ShowAlertDialogLongClickListener : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        return true
    }

}
