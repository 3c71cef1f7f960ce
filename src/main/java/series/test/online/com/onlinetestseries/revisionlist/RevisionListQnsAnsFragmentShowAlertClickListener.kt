/*
 * Dialog button handler whose body is empty, so a press runs no code of its own.
 */
package series.test.online.com.onlinetestseries.revisionlist

import android.content.DialogInterface

class RevisionListQnsAnsFragmentShowAlertClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
    }
}
