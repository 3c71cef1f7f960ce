/*
 * As an IntentService it runs onHandleIntent on a worker thread and stops itself once that method
 * returns; the queued Volley request finishes later, with its callbacks on the main thread. The
 * token comes from FirebaseInstanceId, or from the saved preference when that has none, and each
 * fresh token is saved before use so a later run still has it. A success reply sets the
 * KEY_REGISTER_TOKEN flag. Any other outcome leaves the flag as it was.
 */
package series.test.online.com.onlinetestseries.push;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;

import java.util.Map;

import series.test.online.com.onlinetestseries.AppController;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

/**
 * Registers this device's push token for the user who has just logged in; started after login.
 */
public class RefreshDeviceTokenService extends IntentService {

    private final String ID_REGISTER_TOKEN = "fcm_token";

    public RefreshDeviceTokenService() {
        super(RefreshDeviceTokenService.class.getName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The token saved by the messaging service is used while FirebaseInstanceId has none yet.
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token == null) {
            token = OnlineTestPreferences.getString(getApplicationContext(), OnlineTestPreferences.KEY_PUSH_TOKEN);
        } else {
            // Saving a fresh token keeps the preference current for a later run in which
            // FirebaseInstanceId returns null.
            OnlineTestPreferences.putString(getApplicationContext(), OnlineTestPreferences.KEY_PUSH_TOKEN, token);
        }
        // TextUtils.isEmpty covers both a missing preference and an empty string, so no request is
        // posted without a token.
        if (TextUtils.isEmpty(token)) {
            OnlineTestLog.d("No push token to register yet");
            return;
        }
        sendRegistrationToServer(token);
    }

    /**
     * Marks "register_token" true only when the response status is "success"; errors are ignored.
     */
    private void sendRegistrationToServer(final String token) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServiceConstants.REGISTER_DEVICE_TOKEN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response));
                    JSONObject responseOb = new JSONObject(response);
                    // optString gives an empty string when status is absent, so equalsIgnoreCase
                    // never meets null here. Only "success", in any case, sets the flag; an
                    // unparsable body is caught below and leaves the flag unchanged.
                    if (responseOb.optString("status").equalsIgnoreCase("success"))
                        OnlineTestPreferences.putBoolean(getApplicationContext(), OnlineTestPreferences.KEY_REGISTER_TOKEN, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so the final token
                // captured above goes into the form fields built by PostParameters.
                return PostParameters.registerDeviceTokenParams(getApplicationContext(), token);
            }
        };
        // Keeps Volley from caching the reply to this POST.
        stringRequest.setShouldCache(false);
        // Timeout 90 s with up to 5 retries. With a backoff multiplier of 1, Volley doubles the
        // timeout on each retry, 90 s, then 180 s, 360 s and so on, across at most six attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 5, 1f));
        AppController.getInstance().addToRequestQueue(stringRequest, ID_REGISTER_TOKEN);
    }
}
