/*
 * Fetches a Google OAuth access token for one account on a background thread and reports each
 * stage to a GoogleAuthRespHandler. preExecuteGoogleAuth runs before the fetch, and one error
 * callback runs if the fetch throws. postExecuteGoogleAuth always runs afterwards, followed by
 * onSocialMediaResponse only when a token was obtained.
 */
package series.test.online.com.onlinetestseries.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

/**
 * Implementation of {@link AsyncTask} to handle oauth authentication for google.
 */
public class GoogleAuthTask extends AsyncTask<String, Void, String> {

    private Context context;
    private GoogleAuthRespHandler callback;
    private static final String SERVER_DEVICE_ID = "YOUR_GOOGLE_CLIENT_ID";

    /**
     * Identifies the requested scopes.
     **/
    private static final String[] SCOPE = new String[]{"https://www.googleapis.com/auth/plus.login", "https://www.googleapis.com/auth/userinfo.profile",
            "https://www.googleapis.com/auth/userinfo.email"};

    public GoogleAuthTask(Context context, GoogleAuthRespHandler callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.preExecuteGoogleAuth();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... accountNames) {
        String accessToken = null;
        try {
            // Retrieve a token for the given account.
            accessToken = GoogleAuthUtil.getToken(context, accountNames[0], "oauth2:https://www.googleapis.com/auth/plus.login");
        } catch (UserRecoverableAuthException e) {
            // The error callbacks are called here on the worker thread, not the UI thread, so
            // handlers that touch views must post back to the UI thread themselves.
            Log.d("GooglePlues","- - >"+e);
            // This error may be resolved by the user.
            callback.onRecoverableError(e);

        } catch (IOException e) {
            Log.d("GooglePlues","- - >"+e);
            // This error is considered fatal.
            callback.onFatalError(e);

        } catch (GoogleAuthException e) {
            Log.d("GooglePlues","- - >"+e);
            // This error is considered fatal.
            callback.onFatalError(e);

        }
        return accessToken;
    }

    @Override
    protected void onPostExecute(String accessToken) {
        super.onPostExecute(accessToken);
        // This runs on the UI thread after any error callback. A null token, left by a caught
        // failure, skips onSocialMediaResponse.
        callback.postExecuteGoogleAuth();
        if (accessToken != null) {
            callback.onSocialMediaResponse(accessToken);
        }
    }
}
