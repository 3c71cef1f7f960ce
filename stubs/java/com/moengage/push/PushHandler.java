/* Stand-in for MoEngage's push handler: shows a MoEngage push as a plain notification (payload keys "title" and "message"). */
package com.moengage.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.app.PendingIntent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.moengage.core.ConfigurationProvider;
import com.moengage.core.Logger;

import java.util.Map;

public class PushHandler {
    private static final String CHANNEL_ID = "moe_default_channel";
    private int mNextNotificationId = 1000;

    public void handlePushPayload(Context context, Map<String, String> payload) {
        ConfigurationProvider provider = ConfigurationProvider.getInstance(context);
        if (provider.isPushNotificationOptedOut()) {
            Logger.v("PushHandler handlePushPayload() : push notifications opted out");
            return;
        }
        String title = payload.get("title");
        if (title == null) {
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        int smallIcon = provider.getSmallIcon() != -1 ? provider.getSmallIcon() : context.getApplicationInfo().icon;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(payload.get("message"))
                .setAutoCancel(true);
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(mNextNotificationId++, builder.build());
    }
}
