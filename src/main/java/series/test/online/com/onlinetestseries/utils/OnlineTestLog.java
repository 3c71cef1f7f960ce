package series.test.online.com.onlinetestseries.utils;

import android.util.Log;

/**
 * The app's log, under one tag. A null message is logged as "null", since Log refuses null.
 */
public class OnlineTestLog {

    private static final String TAG = "OnlineTest";

    /**
     * Only static members, so instances are never needed.
     */
    private OnlineTestLog() {
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
