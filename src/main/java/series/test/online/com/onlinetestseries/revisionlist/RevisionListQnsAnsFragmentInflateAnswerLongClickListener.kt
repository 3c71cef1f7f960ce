/*
 * Long-click handler that consumes the long press by returning true and does nothing else.
 */
package series.test.online.com.onlinetestseries.revisionlist

import android.view.View

class RevisionListQnsAnsFragmentInflateAnswerLongClickListener : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        return true
    }
}
