/*
 * Receives Firebase Cloud Messaging events and turns them into notifications and token
 * registrations. On a new token, it stores the token locally, passes a token from the "secondory"
 * Firebase app to the chat and marketing SDKs, and subscribes to the "release" topic. It then
 * either registers the token with the backend, when an auth token is stored, or calls the
 * app-update check. Incoming messages are routed three ways: MoEngage payloads go to that SDK,
 * chat data payloads go to a chat notification, and other data or notification payloads become app
 * notifications. Image notifications are first downloaded with Picasso on the main thread. Every
 * notification uses channel "101", which is created on Android O and later.
 */
package series.test.online.com.onlinetestseries.push;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.moengage.core.MoEngage;
import com.moengage.push.PushManager;
import com.moengage.pushbase.push.MoEngageNotificationUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.api.ZopimChatApi;
import com.zopim.android.sdk.model.PushData;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import java.util.Map;

import org.json.JSONObject;

import series.test.online.com.onlinetestseries.AppController;
import series.test.online.com.onlinetestseries.MainActivity;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Used as the request-queue tag for both backend calls in this service.
     */
    private String ID_REGISTER_TOKEN = "fcm_token";
    /**
     * Shared by all three notification builders. Re-creating an existing channel does not change
     * its lights or vibration settings.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "101";
    /**
     * Holds a strong reference to the current Picasso target. Each new image download replaces the
     * previous one.
     */
    private static Target imageTarget;


    @Override
    public void onNewToken(String token) {
        // The token that is stored and sent is read again from FirebaseInstanceId; the token
        // parameter is not used.
        super.onNewToken(token);
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        try {
            // getInstance throws IllegalStateException when no app with this name is initialised.
            // The catch lets the topic subscription and registration below still run.
            FirebaseApp secondApp = FirebaseApp.getInstance("secondory");
            String secondaryToken = FirebaseInstanceId.getInstance(secondApp).getToken();
            // The secondary token is handed to the chat and marketing SDKs only when the default
            // token is available.
            if (refreshedToken != null) {
                Log.d(TAG, "Token available");
                ZopimChat.setPushToken(secondaryToken);
                PushManager.getInstance().refreshToken(getApplicationContext(), secondaryToken);
            }
        } catch (IllegalStateException e) {
        }
        Log.d(TAG, "Refreshed token received");
        FirebaseMessaging.getInstance().subscribeToTopic("release");
        // Saved on every refresh, before any network call, so the latest token is kept even if
        // registration fails.
        OnlineTestPreferences.putString(getApplicationContext(), "push_token", refreshedToken);
        // With a stored auth token the device is registered; without one, only the version check
        // is sent.
        if (OnlineTestPreferences.getString(getApplicationContext(), "authToken") != null)
            sendRegistrationToServer(refreshedToken);
        else
            makeCheckUpdatedVersionAPiCall(CommonUtils.getVersionName(getApplicationContext()));
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // MoEngage payloads are handled entirely by that SDK, and the method returns so no app
        // notification is also shown.
        if (MoEngageNotificationUtils.isFromMoEngagePlatform(remoteMessage.getData())) {
            // Pass the Map to the push handler to show a notification
            PushManager.getInstance().getPushHandler().handlePushPayload(getApplicationContext(), remoteMessage.getData());
            MoEngage moEngage = new MoEngage.Builder(getApplication(), "MOENGAGE_APP_ID_PLACEHOLDER")
                    .setNotificationSmallIcon(R.drawable.icon)//icon should be white
                    .setNotificationLargeIcon(R.drawable.logo_trans)
                    .optOutTokenRegistration()
                    .build();
            MoEngage.initialise(moEngage);
            return;
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData().toString());

            PushData data = null;
            // For payloads that are not chat messages, parsing may throw. The exception is
            // swallowed and data stays null, so the payload falls through to the general path.
            try {
                data = PushData.getChatNotification(remoteMessage.getData());
            } catch (Exception e) {
            }
            // A non-empty author is what marks a payload as a chat message.
            if (data != null && !TextUtils.isEmpty(data.getAuthor())) {
                chatNotification(data);
            } else {
                String messageBody = remoteMessage.getData().get("message");
                // Defaults to "" so that Html.fromHtml never receives null later; the title and
                // image may still be null.
                if (messageBody == null) messageBody = "";
                String imageUrl = remoteMessage.getData().get("image");
                String mesageTitle = remoteMessage.getData().get("title");
                notificationImageDownload(messageBody, imageUrl, mesageTitle);
            }
        } else if (remoteMessage.getNotification() != null) {
            // Check if message contains a notification payload.
            if (remoteMessage.getNotification().getBody() != null) {
                Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
                // Notification-only payloads are shown with the app name as the title.
                sendNotification(remoteMessage.getNotification().getBody());
            }
        }

    }

    /**
     * Shows a chat notification that opens the chat activity, then forwards the payload to the
     * chat API. It uses notification ID 1, so a new chat notification replaces the last chat
     * notification but not the general ones, which use ID 0.
     */
    private void chatNotification(PushData data) {
        Intent resultIntent = new Intent(this, ZopimChatActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the intent be used only once.
        PendingIntent pending = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.name_logo);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setLargeIcon(icon)
                .setSmallIcon(R.drawable.logo_trans)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .setSound(soundUri)
                .setStyle(null);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Before O, the builder's settings such as sound apply
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
            // Configure the notification channel.
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // The pattern is in milliseconds: it starts with a delay, then alternates on and off.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // Only the END and MESSAGE types set a title and text. Any other type posts a notification
        // without them.
        switch (data.getType()) {
            case END: {
                builder.setContentTitle("Chat ended");
                builder.setContentText("The chat has ended!");
            }
            break;
            case MESSAGE: {
                builder.setContentTitle(data.getAuthor());
                builder.setContentText(data.getMessage());
            }
            break;
        }
        mNotificationManager.notify(1, builder.build());

        // Called after the notification is posted, so the chat SDK also receives the message.
        ZopimChatApi.onMessageReceived(data);
    }

    /**
     * Posts the notification at once when there is no image URL. Otherwise it loads the image
     * first and falls back to a text-only notification if the load fails.
     */
    private void notificationImageDownload(String messageBody, String imageUrl, String mesageTitle) {
        if (TextUtils.isEmpty(imageUrl)) {
            sendNotification(messageBody, null, mesageTitle);
        } else {
            // Picasso's into(Target) must be called on the main thread, and FCM callbacks run on a
            // background thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Picasso holds the Target only weakly, so it is kept in a static field
                    // until the load ends.
                    Picasso.get().load(imageUrl).into(imageTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // Reached on the main thread after the download, and shows the picture
                            // style.
                            sendNotification(messageBody, bitmap, mesageTitle);
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            // On failure, the notification is still shown, without a picture.
                            sendNotification(messageBody, null, mesageTitle);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
                }
            });
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    @SuppressWarnings({"deprecation", "NewApi"})
    private void sendNotification(String messageBody, Bitmap bitmap, String mesageTitle) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Style style;
        if (bitmap != null) {
            // With an image, the picture is expanded and the HTML body becomes its summary;
            // otherwise the long text is expanded.
            style = new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(Html.fromHtml(messageBody));
        } else {
            style = new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(messageBody));
        }
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.name_logo);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setLargeIcon(icon)
                .setSmallIcon(R.drawable.logo_trans)
                .setContentTitle(mesageTitle)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSound(soundUri)
                .setContentText(Html.fromHtml(messageBody))
                .setStyle(style);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
            // Configure the notification channel.
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        // ID 0 is shared by both general notification methods, so each new one replaces the
        // previous one.
        mNotificationManager.notify(0, notificationBuilder.build());
    }


    /**
     * Variant used for notification-only payloads: it has the app name as the title, no image, and
     * always uses the expanded text style.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.name_logo);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setLargeIcon(icon)
                .setSmallIcon(R.drawable.logo_trans)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSound(soundUri)
                .setContentText(Html.fromHtml(messageBody))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(messageBody)));

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
            // Configure the notification channel.
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        mNotificationManager.notify(0, notificationBuilder.build());
    }

    @SuppressLint("NewApi")
    private RemoteViews getCustomNotificationView(String message) {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_custom_layout);
        remoteViews.setImageViewResource(R.id.imagenotileft, R.drawable.name_logo);
        remoteViews.setTextViewText(R.id.title, getResources().getString(R.string.app_name));
        remoteViews.setTextViewText(R.id.text, Html.fromHtml(message));
        return remoteViews;
    }

    /**
     * Registers the push token with the backend and sets the "register_token" flag on a "success"
     * status. Errors leave the flag unchanged, and no retry follows beyond Volley's own.
     */
    private void sendRegistrationToServer(final String token) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServiceConstants.REGISTER_DEVICE_TOKEN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response));
                    JSONObject responseOb = new JSONObject(response);
                    // The status must be present and equal to "success", in any case, before the
                    // flag is set.
                    if (responseOb.has("status") && responseOb.optString("status").equalsIgnoreCase("success"))
                        OnlineTestPreferences.putBoolean(getApplicationContext(), "register_token", true);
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
                // Volley calls this when it sends the request, so the parameters are built then,
                // not when the request is created.
                return PostParameters.registerDeviceTokenParams(getApplicationContext(), token);
            }
        };
        stringRequest.setShouldCache(false);
        // The timeout is 90 s with up to 5 retries. With a backoff multiplier of 1, Volley doubles
        // the timeout after each attempt: 90 s, 180 s, 360 s and so on.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 5, 1f));
        AppController.getInstance().addToRequestQueue(stringRequest, ID_REGISTER_TOKEN);
    }

    /**
     * Sends the installed version name to the app-update endpoint. A "success" status sets the
     * same "register_token" flag as device registration.
     */
    private void makeCheckUpdatedVersionAPiCall(final String versionName) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServiceConstants.CHECK_APP_UPDATE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response));
                    JSONObject responseOb = new JSONObject(response);
                    if (responseOb.has("status") && responseOb.optString("status").equalsIgnoreCase("success"))
                        OnlineTestPreferences.putBoolean(getApplicationContext(), "register_token", true);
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
                return PostParameters.setCheckAppUpdateParams(getApplicationContext(), versionName);
            }
        };
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 5, 1f));
        // Uses the same tag as the registration request, so both calls are queued under one tag.
        AppController.getInstance().addToRequestQueue(stringRequest, ID_REGISTER_TOKEN);
    }

}
