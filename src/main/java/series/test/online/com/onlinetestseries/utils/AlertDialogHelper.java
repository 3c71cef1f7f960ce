/*
 * Builds and shows Android AlertDialogs for plain messages, confirmations, session expiry and app
 * updates. Most methods configure an AlertDialog.Builder and show the result at once. alertDialog
 * instead returns an unshown dialog, which the showAlertDialog overloads display only after
 * checking that the context is usable. The session-expiry dialog is kept in a static field, so a
 * new one replaces any earlier one that is still open.
 */
package series.test.online.com.onlinetestseries.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import series.test.online.com.onlinetestseries.R;

public class AlertDialogHelper {
    /**
     * Assigned only by showSessionExpireDialog, so the next call to it can dismiss the previous
     * dialog first.
     */
    public static AlertDialog sessionExpireDialog;
    public static void showAlertDialog(Context context,
                                       String title, String message) {
        // Return quietly when there is no context to attach the window to, or when the activity is
        // already finishing.
        if(context == null){
            return;
        }
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }
        AlertDialog dialog = alertDialog(context, title, message);
        dialog.show();
    }

    /**
     * Applies the same checks as the titled overload, but passes a null title so the dialog has no
     * title bar.
     */
    public static void showAlertDialog(Context context, String msg) {
        if(context == null){
            return;
        }
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }
        AlertDialog dialog = alertDialog(context, null, msg);
        dialog.show();
    }

    /**
     * Returns the dialog without showing it. A null title requests FEATURE_NO_TITLE, which must
     * happen before the dialog is shown. The OK listener is empty, so OK just closes the dialog
     * through the button's default dismissal.
     */
    public static AlertDialog alertDialog(Context context, String title,
                                          String msg) {

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        if (title == null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            dialog.setTitle(title);
        }
        dialog.setMessage(msg);
        dialog.setButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
            }
        });
        return dialog;
    }

    /**
     * Unlike showAlertDialog, this does not check for a null or finishing context. CANCEL only
     * closes the dialog.
     */
    public static void showActionConfirmationAlertDialog(Context context,String title, String msg,
                                                         DialogInterface.OnClickListener onPositiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        if (title != null)
            builder.setTitle(title);

        builder.setPositiveButton("OK", onPositiveListener);

        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        builder.create().show();
    }

    /**
     * Non-cancelable, so the back key and taps outside the dialog do not close it. Only OK does,
     * running the caller's listener.
     */
    public static void showSingleActionAlertDialog(Context context, String msg,
                                                   DialogInterface.OnClickListener onPositiveListener) {
        if(context != null ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(msg);
            builder.setPositiveButton("OK", onPositiveListener);

            builder.create().show();
        }
    }

    public static void showTwoActionAlertDialog(Context context,String title, String msg,
                                                DialogInterface.OnClickListener onPositiveListener,
                                                DialogInterface.OnClickListener onNegativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        if (title != null)
            builder.setTitle(title);
        builder.setPositiveButton("OK", onPositiveListener);

        builder.setNegativeButton("CANCEL", onNegativeListener);

        builder.create().show();
    }

    /**
     * Non-cancelable, so OK is the only way out. OK sends the user to login through
     * CommonUtils.TakeUserToLogin.
     */
    public static void showSessionExpireDialog(final FragmentActivity activity){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.failure_logged_out_msg));
        builder.setCancelable(false);
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonUtils.TakeUserToLogin(activity);
            }
        });
        // Dismiss any earlier session-expiry dialog before replacing the reference, so at most one
        // dialog from this method stays on screen.
        if(sessionExpireDialog != null){
            sessionExpireDialog.dismiss();
            sessionExpireDialog = null;
        }
        sessionExpireDialog = builder.create();
        sessionExpireDialog.show();
    }

    /**
     * UPDATE opens the store via CommonUtils.openPlayStore and then finishes the activity.
     */
    public static void showAppUpdateDialog(final Activity context, String title, String message,boolean forceUpdate, DialogInterface.OnClickListener onNoListener) {
        if(context == null){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("UPDATE",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonUtils.openPlayStore(context);
                context.finish();
            }
        });
        // With forceUpdate set, no negative button is added. Since the dialog is also
        // non-cancelable, UPDATE is then the only choice.
        if(!forceUpdate) {
            builder.setNegativeButton("NO,THANKS",onNoListener);
        }
        builder.create().show();
    }
}
