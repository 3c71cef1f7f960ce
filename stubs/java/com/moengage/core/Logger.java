/* Stand-in for MoEngage's Logger: writes the SDK's messages to logcat under the tag "MoEngage", by level. */
package com.moengage.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class Logger {
    private static final String TAG = "MoEngage";
    // A message is written when its level is at most the set log level.
    private static final int ERROR = 1;
    private static final int DEBUG = 4;
    private static final int VERBOSE = 5;

    private static int sLogLevel = 2;
    private static boolean sLogStatus;
    private static boolean sDebuggable;

    public static void setLogLevel(int logLevel) {
        sLogLevel = logLevel;
    }

    /** Turns logging on even for a build that is not debuggable. */
    public static void setLogStatus(boolean status) {
        sLogStatus = status;
    }

    /** Turns logging on when the app is a debuggable build. */
    public static void enableDebugLog(Context context) {
        sDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static boolean isLoggable(int level) {
        return (sLogStatus || sDebuggable) && level <= sLogLevel;
    }

    public static void v(String message) {
        if (isLoggable(VERBOSE)) {
            Log.v(TAG, message);
        }
    }

    public static void d(String message) {
        if (isLoggable(DEBUG)) {
            Log.d(TAG, message);
        }
    }

    public static void e(String message) {
        if (isLoggable(ERROR)) {
            Log.e(TAG, message);
        }
    }

    public static void e(String message, Exception e) {
        if (isLoggable(ERROR)) {
            Log.e(TAG, message, e);
        }
    }

    /** A failure: written whatever the level and log status. */
    public static void f(String message, Exception e) {
        Log.e(TAG, message, e);
    }
}
