/*
 * Consumes every long press by returning true, so the view's default long-press handling never
 * runs.
 */
package series.test.online.com.onlinetestseries

import android.view.View

object IncrementalAnalysisQnsAnsAlertLongClickListener : View.OnLongClickListener {

    override fun onLongClick(view: View?): Boolean {
        return true
    }
}
