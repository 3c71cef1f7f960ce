/*
 * Builds the AlertDialog once in the constructor and keeps it, so show() can display the same
 * dialog later, and more than once. OK forwards to the caller's listener; CANCEL has no listener,
 * so it only dismisses.
 */
package series.test.online.com.onlinetestseries.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

/**
 * A dialog with a title, a message and OK / Cancel buttons; OK tells the listener, Cancel only
 * closes the dialog.
 */
public class MessageShowOkCancelDialog {

    public interface DialogClickListener {
        void onOkClick();
    }

    private final AlertDialog dialog;

    public MessageShowOkCancelDialog(FragmentActivity activity, final DialogClickListener listener, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A null or empty title leaves the dialog untitled.
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // A null listener is allowed; OK then just closes the dialog.
                if (listener != null) {
                    listener.onOkClick();
                }
            }
        });
        builder.setNegativeButton("CANCEL", null);
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }
}
