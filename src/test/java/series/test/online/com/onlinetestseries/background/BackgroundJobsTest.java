/*
 * Drives the app's background entry points under Robolectric against the in-process ExamServer
 * fake: the messaging service's onNewToken and onMessageReceived, the rate-status and device-token
 * services, and the SMS Retriever broadcast on the login screen. Each test first seeds state: a
 * stored auth token through logIn, platform tokens through platformHasTokens, or a login screen
 * reached through passwordScreenOf. It then triggers one entry point and polls with waitUntil for
 * the asynchronous effect before checking server state, preferences, notifications or toasts.
 * Tokens are written by reflection into firebase-iid's static store, which lasts for the whole
 * test run, so topic subscriptions are measured as a change between two readings.
 */
package series.test.online.com.onlinetestseries.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.moengage.core.ConfigurationProvider;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNotificationManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

import examserver.ExamServer;
import examserver.LoginEndpoints;
import series.test.online.com.onlinetestseries.AppTest;
import series.test.online.com.onlinetestseries.MainActivity;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.loginsignup.LoginFragment;
import series.test.online.com.onlinetestseries.loginsignup.LoginWithPasswordFragment;
import series.test.online.com.onlinetestseries.push.MyFirebaseMessagingService;
import series.test.online.com.onlinetestseries.push.RefreshDeviceTokenService;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.UpdateRateStatusService;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

/** The background jobs: token refresh, pushes, rate status, token registration after login. */
public class BackgroundJobsTest extends AppTest {

    // ---- token refresh

    @Test
    public void newTokenOfLoggedInUserIsRegisteredAndChatTokenPassedOn() throws Exception {
        // Storing an auth token and user id is all the service needs to treat the user as logged
        // in; no login request reaches the server.
        logIn("1001");
        platformHasTokens("fcm-default-1", "fcm-chat-1");
        // The topic queue sits in a static store shared by every test in the run, so this reading
        // is a baseline and the final check expects baseline plus one rather than one.
        int subscriptions = releaseSubscriptionsQueued();

        // The service is created but never started; onNewToken is called directly, the way FCM
        // would call it.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-default-1");

        // KEY_REGISTER_TOKEN turning true marks the end of the asynchronous registration, so the
        // checks below run only after the request has completed.
        waitUntil("the token registered", () -> OnlineTestPreferences.getBoolean(context(), OnlineTestPreferences.KEY_REGISTER_TOKEN));
        assertEquals("fcm-default-1", server.stateOf("background", "1001").get("device_token").getAsString());
        assertEquals("fcm-default-1", OnlineTestPreferences.getString(context(), OnlineTestPreferences.KEY_PUSH_TOKEN));
        // The chat and ConfigurationProvider get the "secondory" app's token, not the one passed
        // to onNewToken. The two planted tokens differ, so these checks show which app's token was
        // used.
        assertEquals("fcm-chat-1", ZopimChat.getPushToken());
        assertEquals("fcm-chat-1", ConfigurationProvider.getInstance(context()).getPushToken());
        // Exactly one more "S!release" entry means the service subscribed to the release topic
        // once for this token.
        assertEquals(subscriptions + 1, releaseSubscriptionsQueued());
    }

    @Test
    public void newTokenWhileLoggedOutOnlyChecksForUpdate() throws Exception {
        // No logIn call precedes this, so no auth token is stored and the service takes its
        // logged-out path.
        platformHasTokens("fcm-default-2", "fcm-chat-2");

        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-default-2");

        // The same preference flag is awaited even though nothing is registered; the checks below
        // show that only the update check went out.
        waitUntil("the update check", () -> OnlineTestPreferences.getBoolean(context(), OnlineTestPreferences.KEY_REGISTER_TOKEN));
        // Exactly one request reached the fake: the app-update check, whose path is compared after
        // path() strips the base URL.
        assertEquals(1, server.requests.size());
        ExamServer.Req check = server.requests.get(0);
        assertEquals(path(WebServiceConstants.CHECK_APP_UPDATE), check.path);
        assertEquals("1.0", check.get("app_version"));
        // An empty server state shows that nothing was stored for any user.
        assertTrue(server.state.isEmpty());
    }

    // ---- pushes

    @Test
    public void moEngagePushIsShownByMoEngage() {
        // With push_from set to "moengage", the notification is expected on "moe_default_channel",
        // which sets it apart from the app's own notifications.
        receive(Map.of("push_from", "moengage", "title", "New mock tests", "message", "Five new tests are live"));

        assertEquals(1, notifications().size());
        Notification shown = notifications().getAllNotifications().get(0);
        assertEquals("moe_default_channel", shown.getChannelId());
        assertEquals("New mock tests", shown.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void chatPushOpensTheChat() {
        receive(Map.of("type", "message", "author", "Support", "message", "How can we help?"));
        // Chat notifications are posted under id 1, while the data pushes in the other tests use
        // id 0.
        Notification chat = notifications().getNotification(1);
        assertEquals("Support", chat.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("How can we help?", chat.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ZopimChatActivity.class.getName(), shadowOf(chat.contentIntent).getSavedIntent().getComponent().getClassName());

        // An "end" message replaces the id 1 notification with a "Chat ended" title. Id 0 stays
        // empty, so chat pushes never touch the regular notification id.
        receive(Map.of("type", "end", "author", "Support"));
        assertEquals("Chat ended", notifications().getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        assertNull(notifications().getNotification(0));
    }

    @Test
    public void dataPushWithImageShowsTheBigPictureAndOpensTheApp() throws Exception {
        // A real PNG is written to the cache dir, so the image loader can read it through a file
        // URI without any network.
        File png = new File(context().getCacheDir(), "push.png");
        // The 64x32 image content is irrelevant; the test only checks that a picture ends up in
        // the notification extras.
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", png);

        // The message carries HTML markup, and the expected text is "See your rank", so the tags
        // are stripped before display.
        receive(Map.of("title", "Result declared", "message", "See your <b>rank</b>", "image", png.toURI().toString()));

        // Picasso's dispatcher hands the loaded image over after a delay on the looper clock.
        waitUntil("the notification", () -> {
            // Each poll advances the main looper clock by 100 ms, so the delayed handover
            // eventually becomes due; a plain idle() runs only tasks that are already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return notifications().getNotification(0) != null;
        });
        Notification shown = notifications().getNotification(0);
        assertEquals("Result declared", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("See your rank", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A non-null EXTRA_PICTURE shows the big-picture style was applied with the loaded image.
        assertNotNull(shown.extras.getParcelable(NotificationCompat.EXTRA_PICTURE));
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushesWithoutImageShowText() {
        receive(Map.of("title", "Test tomorrow", "message", "Mock test at 10 am"));
        Notification shown = notifications().getNotification(0);
        assertEquals("Test tomorrow", shown.extras.getString(Notification.EXTRA_TITLE));
        // A text-only push is expected in big-text style and must carry no picture extra.
        assertEquals("Mock test at 10 am", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertFalse(shown.extras.containsKey(NotificationCompat.EXTRA_PICTURE));
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // A notification payload (no data) is titled with the app's name.
        receive(Map.of("gcm.n.e", "1", "gcm.n.body", "Server maintenance tonight"));
        // Every data push reuses id 0, so each one replaces the previous notification and
        // getNotification(0) returns the latest.
        shown = notifications().getNotification(0);
        assertEquals(context().getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Server maintenance tonight", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        // A data push with only a title is still shown.
        receive(Map.of("title", "Holiday notice"));
        assertEquals("Holiday notice", notifications().getNotification(0).extras.getString(Notification.EXTRA_TITLE));
    }

    // ---- rate status

    @Test
    public void rateChoiceIsSaved() {
        logIn("1002");

        // The "reviewed" extra carries the user's choice, and the server is expected to store the
        // same value unchanged.
        Intent intent = new Intent(context(), UpdateRateStatusService.class).putExtra("reviewed", "never");
        // startCommand(0, 1) delivers the intent as the first plain start (flags 0, start id 1),
        // which is where the service reads the extra.
        Robolectric.buildService(UpdateRateStatusService.class, intent).create().startCommand(0, 1);

        // The save is asynchronous, so the test polls until the user's server state gains the
        // "reviewed" field.
        waitUntil("the rate status saved", () -> server.stateOf("background", "1002").has("reviewed"));
        assertEquals("never", server.stateOf("background", "1002").get("reviewed").getAsString());
    }

    // ---- OTP SMS

    @Test
    public void otpSmsFromPlayServicesFillsTheOtp() {
        passwordScreenOf("9876543210");
        click(R.id.tv_login_with_otp_or_pwd);
        // Both conditions must hold: the server has issued an OTP for the number, and the heading
        // shows the OTP wording, which proves the screen switched modes.
        waitUntil("the OTP sent", () -> server.otps.containsKey("9876543210")
                && "Login OTP sent to +91 9876543210".equals(((TextView) view(R.id.tv_mob_num_heading)).getText().toString()));

        // LoginEndpoints builds the SMS from the OTP the server stored, so the field must end up
        // holding exactly that code.
        smsRetrieved(CommonStatusCodes.SUCCESS, LoginEndpoints.smsText(server, "9876543210"));

        assertEquals(server.otps.get("9876543210"), ((TextView) view(R.id.et_password_or_otp)).getText().toString());
    }

    @Test
    public void smsRetrieverFailuresAreShown() {
        passwordScreenOf("9876543210");

        // Each failure status maps to its own toast text; these broadcasts carry no SMS extra.
        smsRetrieved(CommonStatusCodes.ERROR, null);
        assertEquals("SOME THING WENT WRONG", ShadowToast.getTextOfLatestToast());
        smsRetrieved(CommonStatusCodes.API_NOT_CONNECTED, null);
        assertEquals("API NOT CONNECTED", ShadowToast.getTextOfLatestToast());
        smsRetrieved(CommonStatusCodes.NETWORK_ERROR, null);
        assertEquals("NETWORK ERROR", ShadowToast.getTextOfLatestToast());
        smsRetrieved(CommonStatusCodes.TIMEOUT, null);
        assertEquals("OTP Time out", ShadowToast.getTextOfLatestToast());
        // CANCELED must show no toast, so the toast count is compared; the latest toast text would
        // still read "OTP Time out".
        int shown = ShadowToast.shownToastCount();
        smsRetrieved(CommonStatusCodes.CANCELED, null);
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    // ---- token registration after login

    @Test
    public void tokenIsRegisteredAfterLogin() throws Exception {
        platformHasTokens("fcm-default-5", "fcm-chat-5");
        passwordScreenOf("9123456780");
        ((TextView) view(R.id.et_password_or_otp)).setText("ravi1234");
        click(R.id.tv_login);
        // A non-null KEY_AUTHTOKEN shows the login response has been saved.
        waitUntil("the login", () -> OnlineTestPreferences.getString(context(), OnlineTestPreferences.KEY_AUTHTOKEN) != null);

        // Robolectric records started services without running them. The queue is drained until
        // RefreshDeviceTokenService appears, skipping any other service the login started; if it
        // never appears, started ends up null.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started != null && !RefreshDeviceTokenService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull("RefreshDeviceTokenService started", started);
        // The recorded intent is replayed into a built service so that its work actually runs.
        Robolectric.buildService(RefreshDeviceTokenService.class, started).create().startCommand(0, 1);

        // The fake server maps this login to user "1002", whose state is expected to receive the
        // default token planted earlier.
        waitUntil("the token registered", () -> server.stateOf("background", "1002").has("device_token"));
        assertEquals("fcm-default-5", server.stateOf("background", "1002").get("device_token").getAsString());
    }

    // ---- helpers

    /** Launches the app, types the id on the login screen and continues to the password/OTP screen. */
    private void passwordScreenOf(String userId) {
        // After launch, 3 seconds of looper time are idled so that delayed startup tasks have run
        // before the login screen is awaited.
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The login screen is usable only once the country spinner has an adapter, meaning the
        // country list has arrived.
        waitUntil("countries", () -> shown() instanceof LoginFragment
                && ((Spinner) view(R.id.spn_country_login)).getAdapter() != null);
        ((TextView) view(R.id.et_user_id)).setText(userId);
        click(R.id.tv_continue);
        // The non-null getView() check ensures later view(id) lookups have a view hierarchy to
        // search.
        waitUntil("password screen", () -> shown() instanceof LoginWithPasswordFragment && shown().getView() != null);
    }

    private View view(int id) {
        // Ids are looked up only inside the currently shown fragment's view, so this throws if
        // that fragment has no view yet.
        return shown().getView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // idle() runs the main-thread work posted by the click but does not advance the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Play services' SMS Retriever broadcast to the app, with its status and the SMS text. */
    private void smsRetrieved(int status, String sms) {
        // Status is Parcelable, so it travels in the intent just as in the broadcast from Play
        // services.
        Intent retrieved = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(status));
        if (sms != null) {
            retrieved.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms);
        }
        // The one-second idle delivers the broadcast to the receiver the login screen registered
        // and lets any toast appear.
        context().sendBroadcast(retrieved);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** What a login leaves behind: the token the server gave and the user's id. */
    private void logIn(String userId) {
        // server.login issues a token that the fake server will later accept on authenticated
        // requests.
        OnlineTestPreferences.putString(context(), OnlineTestPreferences.KEY_AUTHTOKEN, server.login(userId));
        OnlineTestPreferences.putString(context(), OnlineTestPreferences.KEY_USERNAME, userId);
    }

    /** A push as FCM delivers it to the app's messaging service. */
    private void receive(Map<String, String> data) {
        // Only the data map is set; the builder just needs a destination address to build the
        // message.
        RemoteMessage message = new RemoteMessage.Builder("100000000001@fcm.googleapis.com").setData(data).build();
        // A fresh service instance handles each message, so no service state carries over, while
        // posted notifications persist in the shadow manager.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowNotificationManager notifications() {
        // The shadow manager keeps every posted notification by id for the whole test, so later
        // pushes can be compared with earlier ones.
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static String path(String url) {
        // Removes the base-URL prefix by length, so the endpoint constant can be compared with the
        // request path the fake recorded. It assumes the constant starts with BASE_URL_ONLINETEST.
        return url.substring(WebServiceConstants.BASE_URL_ONLINETEST.length());
    }

    /**
     * What Play services and firebase-iid have done when FCM calls onNewToken: the token of each
     * Firebase app (keyed by its sender id) is in firebase-iid's token store. Play services can't
     * run here, so the tokens are put into the store firebase-iid 20.0.1 keeps them in (a static
     * one, made for the first Application of the test run), through its own save method.
     */
    private void platformHasTokens(String defaultToken, String secondaryToken) throws Exception {
        Object store = iidStore();
        Method save = null;
        // The save method is found by its shape: five parameters and a void return. If several
        // match, the last one found is used; if none match, save stays null and invoke throws.
        for (Method m : store.getClass().getDeclaredMethods()) {
            if (m.getParameterCount() == 5 && m.getReturnType() == void.class) {
                save = m;
                save.setAccessible(true);
            }
        }
        // The app's versionCode is stored next to each token, as the store records for every token
        // it saves.
        String appVersion = String.valueOf(context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionCode);
        // Each Firebase app's token is saved under its own sender id, with an empty first argument
        // and "*" as the third, so the default and "secondory" apps get separate entries.
        save.invoke(store, "", FirebaseApp.getInstance().getOptions().getGcmSenderId(), "*", defaultToken, appVersion);
        save.invoke(store, "", FirebaseApp.getInstance("secondory").getOptions().getGcmSenderId(), "*", secondaryToken, appVersion);
    }

    /** How many subscriptions to the "release" topic wait in firebase-iid's topic queue. */
    private int releaseSubscriptionsQueued() throws Exception {
        Object store = iidStore();
        for (Method m : store.getClass().getDeclaredMethods()) {
            // The queue getter is recognised as a public, no-argument method returning String, and
            // the first match is used.
            if (m.getParameterCount() == 0 && m.getReturnType() == String.class && Modifier.isPublic(m.getModifiers())) {
                m.setAccessible(true);
                String queue = (String) m.invoke(store);
                // The queue is comma-separated, and entries equal to "S!release" are counted;
                // "S!release,S!x,S!release" gives 2. An empty queue returns 0 directly.
                return queue.isEmpty() ? 0 : (int) java.util.Arrays.stream(queue.split(",")).filter("S!release"::equals).count();
            }
        }
        throw new AssertionError("no topic queue");
    }

    private static Object iidStore() throws Exception {
        // getInstance is called first so the static store field is initialised before it is read.
        FirebaseInstanceId.getInstance();
        for (Field f : FirebaseInstanceId.class.getDeclaredFields()) {
            // The store field is recognised by its type: static, in a class whose name starts with
            // the "zz" prefix, not an interface and not an Executor. The first such field is
            // returned.
            if (Modifier.isStatic(f.getModifiers()) && f.getType().getName().startsWith("com.google.firebase.iid.zz")
                    && !f.getType().isInterface() && !java.util.concurrent.Executor.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                return f.get(null);
            }
        }
        throw new AssertionError("no token store");
    }
}
