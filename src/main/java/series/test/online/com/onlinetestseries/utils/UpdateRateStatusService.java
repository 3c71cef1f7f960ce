/*
 * Reports the user's app-rating status to the server from a background IntentService.
 * onHandleIntent stores the "reviewed" extra in the status field, then queues a POST on the
 * app-wide Volley queue. Volley later calls getParams to build the request body, and getParams
 * reads that field when it runs. A response is parsed only as JSON, and network errors are
 * ignored.
 */
package series.test.online.com.onlinetestseries.utils;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.AppController;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

public class UpdateRateStatusService extends IntentService {
    /**
     * Tag under which the request is added to the shared queue, so it can be identified there by
     * tag.
     */
    private final String ID_RATE_STATUS = "rate_status";
    private String status = "no";

    public UpdateRateStatusService() {
        super(UpdateRateStatusService.class.getName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // Overwrites the default "no"; if the extra is absent this becomes null, and that null is
        // what gets posted.
        status = intent.getStringExtra("reviewed");
        updateRateStatus();
    }

    private void updateRateStatus() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                WebServiceConstants.SAVE_RATE_STATUS, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonobject = new JSONObject(response);
                    jsonobject.optString("status").equalsIgnoreCase(
                            "success");
                } catch (JSONException e) {
                    e.printStackTrace();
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


                // Called by Volley when it builds the body, so it sends whatever status holds at
                // that moment.
                return PostParameters.rateStatusParams(UpdateRateStatusService.this.getApplicationContext(), status);

            }

        };

        // We dont want to cache the request.
        stringRequest.setShouldCache(false);

        // 90 second timeout, no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0,
                (float) 1.0));
        // onHandleIntent returns right after queueing, and the IntentService then stops itself;
        // the request continues on Volley's own threads.
        AppController.getInstance().addToRequestQueue(stringRequest, ID_RATE_STATUS);


    }
}
