/*
 * Ignores every dialog button click, whichever button was pressed.
 */
package series.test.online.com.onlinetestseries.bookmarklist

import android.content.DialogInterface

object ShowAlertDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
