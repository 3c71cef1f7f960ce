/*
 * Does nothing when a dialog button is clicked, because onClick ignores both the dialog and the
 * button index.
 */
package series.test.online.com.onlinetestseries

import android.content.DialogInterface

object IncrementalAnalysisQnsAnsAlertClickListener : DialogInterface.OnClickListener {

    override fun onClick(
        dialog: DialogInterface?,
        which: Int
    ) {

    }
}
