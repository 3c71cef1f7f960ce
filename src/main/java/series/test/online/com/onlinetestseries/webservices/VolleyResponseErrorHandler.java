/*
 * Turns Volley request failures into short user-facing messages and shows them in a red Snackbar
 * at the bottom of the given Activity's content view. handleError picks a string resource by the
 * error's type and passes it to handleErrorMessage. The two handleErrorMessage overloads differ
 * only in whether the duration is fixed to LENGTH_LONG or supplied by the caller. Every public
 * method returns silently when the Activity is null or finishing.
 */
package series.test.online.com.onlinetestseries.webservices;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;

import series.test.online.com.onlinetestseries.R;

public class VolleyResponseErrorHandler {

    private Activity mActivity;

    public VolleyResponseErrorHandler(Activity activity) {
        this.mActivity = activity;
    }

    public void handleError(VolleyError error) {

        // Skips the message when there is no Activity or it is closing, since its content view
        // cannot host a Snackbar then.
        if (mActivity == null) {
            return;
        }

        if (mActivity.isFinishing()) {
            return;
        }

        // Timeout, no-connection, auth-failure and network errors all show the connection message,
        // server errors show the generic error, and parse errors show the unexpected-error text.
        // Any other VolleyError type shows nothing.
        if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
            handleErrorMessage(mActivity.getString(R.string.internet_connection_error));
        } else if (error instanceof AuthFailureError) {
            //Error indicating that there was an Authentication Failure while performing the request

            handleErrorMessage(mActivity.getString(R.string.internet_connection_error));

        } else if (error instanceof ServerError) {
            //Indicates that the server responded with an error response
            handleErrorMessage(mActivity.getString(R.string.error_msg));

        } else if (error instanceof NetworkError) {
            //Indicates that there was network error while performing the request.

            handleErrorMessage(mActivity.getString(R.string.internet_connection_error));

        } else if (error instanceof ParseError) {
            // Indicates that the server response could not be parsed
            handleErrorMessage(mActivity.getString(R.string.unexpected_error));

        }


    }


    public void handleErrorMessage(String message) {

        if (mActivity == null) {
            return;
        }

        if (mActivity.isFinishing()) {
            return;
        }
        // Anchors to android.R.id.content so the Snackbar finds the Activity's root layout
        // regardless of its layout file.
        Snackbar snackbar = Snackbar.make(mActivity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);

        View view = snackbar.getView();
        // Assumes the Snackbar's view uses FrameLayout.LayoutParams; another params type would
        // throw ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = Gravity.BOTTOM;
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.RED);
        snackbar.show();

    }

    /**
     * Same as the overload above, but the caller chooses the duration, such as a Snackbar.LENGTH_*
     * constant.
     */
    public void handleErrorMessage(String message, int duration) {

        if (mActivity == null) {
            return;
        }

        if (mActivity.isFinishing()) {
            return;
        }

        Snackbar snackbar = Snackbar.make(mActivity.findViewById(android.R.id.content), message, duration);

        View view = snackbar.getView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = Gravity.BOTTOM;
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.RED);
        snackbar.show();

    }


}
