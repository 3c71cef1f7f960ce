/* Stand-in for the Facebook SDK's FacebookSdk: keeps the application context the SDK was initialised with. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context sApplicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    /** The application context given to sdkInitialize; the SDK must be initialised first. */
    public static synchronized Context getApplicationContext() {
        if (sApplicationContext == null) {
            // The real SDK throws FacebookSdkNotInitializedException here, not
            // IllegalStateException.
            throw new IllegalStateException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return sApplicationContext;
    }
}
