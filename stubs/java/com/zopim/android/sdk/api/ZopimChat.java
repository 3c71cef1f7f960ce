/* Stand-in for Zopim chat's ZopimChat: keeps the push token chat pushes are sent to. */
package com.zopim.android.sdk.api;

public class ZopimChat {
    private static String sPushToken;

    public static synchronized void setPushToken(String token) {
        sPushToken = token;
    }

    /** The push token kept last, or null. */
    public static synchronized String getPushToken() {
        return sPushToken;
    }
}
