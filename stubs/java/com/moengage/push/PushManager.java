/* Stand-in for MoEngage's PushManager: takes the app's push token and hands MoEngage pushes to the push handler. */
package com.moengage.push;

import android.content.Context;
import android.text.TextUtils;

import com.moengage.core.ConfigurationProvider;
import com.moengage.core.Logger;

public class PushManager {
    private static PushManager sInstance;

    private final PushHandler mPushHandler = new PushHandler();

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    /** Keeps the token as the device's push token, unless it is empty or the user opted out of pushes. */
    public void refreshToken(Context context, String token) {
        ConfigurationProvider provider = ConfigurationProvider.getInstance(context);
        if (TextUtils.isEmpty(token) || provider.isPushNotificationOptedOut()) {
            Logger.v("PushManager refreshToken() : token not kept");
            return;
        }
        provider.setPushToken(token);
    }

    public PushHandler getPushHandler() {
        return mPushHandler;
    }
}
