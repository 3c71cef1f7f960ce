/*
 * Sets up the process-wide services once per process start. onCreate records the instance for
 * getInstance, registers a default and a named secondary Firebase app from string resources, then
 * starts Facebook and MoEngage. Network code elsewhere reaches the one lazily built Volley queue
 * through getInstance().addToRequestQueue, which tags each request so callers can cancel their
 * own.
 */
package series.test.online.com.onlinetestseries;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.moengage.core.MoEngage;

/**
 * The application: sets up the SDKs the screens expect to be ready (Firebase with its default and
 * "secondory" apps, Facebook, MoEngage) and holds the one Volley request queue.
 */
public class AppController extends Application {

    /**
     * Equals "AppController", the simple class name; used as the tag for requests added with an
     * empty tag.
     */
    public static final String TAG = AppController.class.getSimpleName();

    /**
     * Name of the second Firebase app, whose token goes to chat and MoEngage.
     */
    public static final String SECONDARY_FIREBASE_APP = "secondory";

    /**
     * Null until onCreate runs; getInstance returns whatever is stored here.
     */
    private static AppController mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // FirebaseApp instances live as long as the process; a host that creates the Application
        // again in the same process finds them already set up.
        if (FirebaseApp.getApps(this).isEmpty()) {
            // Registered without a name, so it becomes the default app that
            // FirebaseApp.getInstance() returns.
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId(getString(R.string.firebase_application_id))
                    .setApiKey(getString(R.string.firebase_api_key))
                    .setProjectId(getString(R.string.firebase_project_id))
                    .setGcmSenderId(getString(R.string.firebase_gcm_sender_id))
                    .build());
            // Same setup from the secondory_ resources, reachable only by its name.
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId(getString(R.string.secondory_firebase_application_id))
                    .setApiKey(getString(R.string.secondory_firebase_api_key))
                    .setProjectId(getString(R.string.secondory_firebase_project_id))
                    .setGcmSenderId(getString(R.string.secondory_firebase_gcm_sender_id))
                    .build(), SECONDARY_FIREBASE_APP);
        }
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The small and large icons are the ones MoEngage notifications will show.
        MoEngage moEngage = new MoEngage.Builder(this, getString(R.string.moengage_app_id))
                .setNotificationSmallIcon(R.drawable.icon)
                .setNotificationLargeIcon(R.drawable.logo_trans)
                .build();
        MoEngage.initialise(moEngage);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Built on first use.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built on the application context, so the queue holds no reference to a screen.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Tags the request so that getRequestQueue().cancelAll(tag) can find it; an empty tag falls back
     * to TAG.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // For example, tag "" becomes "AppController" while "incremental_qns_ans" is kept; a null
        // tag also counts as empty.
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }
}
