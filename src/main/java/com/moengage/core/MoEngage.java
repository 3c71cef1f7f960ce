package com.moengage.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;

import com.moe.pushlibrary.R;
import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.model.RemoteConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a Builder's settings until initialise applies them to the configuration cache,
 * ConfigurationProvider and MoEHelper.
 */
public class MoEngage {
    private static final String TAG = "MoEngage";
    private Builder mBuilder;

    private MoEngage(Builder builder) {
        mBuilder = builder;
    }

    public static class Builder {
        private static final String TAG = "MoEngage.Builder";

        private Application application;
        private Context context;
        private List<Class> inAppOptOutList, activityTrackingOptOutList;
        private String appId;
        private String senderId;
        /**
         * -1 means not set for the icon and color ids; notificationType defaults to the single
         * notification type resource.
         */
        private int largeIcon = -1, smallIcon = -1, color = -1, notificationType = R.integer.notification_type_single;
        private String tone;
        private boolean backStackBuilderOptOut;
        private boolean navBarOptOut;
        private boolean moEngageExtrasOptOut;
        private boolean isPushRegistrationEnabled = true;
        private boolean gaidOptOut;
        private boolean androidIdOptOut;
        private boolean locationOptOut;
        private boolean geofenceOptOut;
        private boolean carrierNameOptOut;
        private boolean deviceAttributeOptOut;
        private DATA_REGION redirectionRegion = DATA_REGION.REGION_DEFAULT;
        /**
         * -1 means no flush interval was set, so none is passed on during initialise.
         */
        private long flushInterval = -1;
        private boolean isPeriodicFlushEnabled = true;
        private int logLevel = 2;
        private boolean enableBaiduPush;
        private String baiduKey;
        private boolean logStatus;
        private boolean locationServices;
        private boolean optOutNotificationLargeIcon;
        private boolean isBackgroundSyncEnabled = true;
        private boolean isRealTimeTriggerBackgroundSyncEnabled = true;
        private boolean isSegmentIntegration = false;
        private boolean isInstantApp = false;
        private boolean optOutDefaultInAppDisplay;

        /**
         * The application context is kept, not the given Application, so the stored context lives
         * as long as the process.
         */
        public Builder(@NonNull Application application, @NonNull String appId) {
            this.application = application;
            this.context = application.getApplicationContext();
            this.appId = appId;
        }

        /**
         * Notification Large Icon
         *
         * @param largeIcon Resource Id of the App's notification large icon
         * @return the {@link Builder}
         */
        public Builder setNotificationLargeIcon(@DrawableRes int largeIcon) {
            this.largeIcon = largeIcon;
            return this;
        }

        /**
         * Notification Small icon
         *
         * @param smallIcon Resource Id of the App's notification small icon
         * @return the {@link Builder}
         */
        public Builder setNotificationSmallIcon(@DrawableRes int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        /**
         * Sender ID of the App
         *
         * @param senderId Sender ID for the App
         * @return the {@link Builder}
         */
        public Builder setSenderId(@NonNull String senderId) {
            this.senderId = senderId;
            return this;
        }

        /**
         * Notification color
         *
         * @param color Notification color
         * @return the {@link Builder}
         */
        public Builder setNotificationColor(@ColorRes int color) {
            this.color = color;
            return this;
        }

        /**
         * Notification tone
         * <p>
         * Everything from the last '.' onwards is dropped,
         * e.g. for notification.mp3 only notification is used,
         * for .ring1.mp3 only .ring1 is used.
         *
         * @param tone Notification tone
         * @return {@link Builder}
         */
        public Builder setNotificationTone(String tone) {
            this.tone = tone;
            return this;
        }

        /**
         * Notification type - multiple or single
         * <p>
         * For Multiple: notification_type_multiple
         *
         * @param notificationType Notification type - multiple or single
         * @return {@link Builder}
         */
        public Builder setNotificationType(@IntegerRes int notificationType) {
            this.notificationType = notificationType;
            return this;
        }

        /**
         * Classes to Opt out of showing In-App Notifications
         *
         * @param inAppOptOutList {@link List} of {@link Class}
         * @return {@link Builder}
         */
        public Builder setInAppOptOut(List<Class> inAppOptOutList) {
            this.inAppOptOutList = inAppOptOutList;
            return this;
        }

        /**
         * Classes to Opt out of Tracking
         *
         * @param activityTrackingOptOutList {@link List} of  {@link Class}
         * @return {@link Builder}
         */
        public Builder setTrackingOptOut(List<Class> activityTrackingOptOutList) {
            this.activityTrackingOptOutList = activityTrackingOptOutList;
            return this;
        }

        /**
         * Use this method to disable synthetic back stack while
         * displaying of notification
         *
         * @return {@link Builder}
         */
        public Builder optOutBackStackBuilder() {
            backStackBuilderOptOut = true;
            return this;
        }

        /**
         * Use this method to disable showing of Navigation bar
         *
         * @return {@link Builder}
         */
        public Builder optOutNavBar() {
            navBarOptOut = true;
            return this;
        }

        /**
         * Use this method to disable sending MoE extra payload
         * in notification callbacks
         * By default the extras will be part of notification payload
         *
         * @return {@link Builder}
         */
        public Builder optOutMoEngageExtras() {
            moEngageExtrasOptOut = true;
            return this;
        }

        /**
         * Use this method to opt out of collecting GAID
         *
         * @return {@link Builder}
         */
        public Builder optOutGAIDCollection() {
            gaidOptOut = true;
            return this;
        }

        /**
         * Use this method to opt out of collecting Android Id
         *
         * @return {@link Builder}
         */
        public Builder optOutAndroidIdCollection() {
            androidIdOptOut = true;
            return this;
        }

        /**
         * Use this method to opt out of location tracking
         *
         * @return {@link Builder}
         */
        public Builder optOutLocationTracking() {
            locationOptOut = true;
            return this;
        }

        /**
         * Use this method to opt out of using geo fence
         *
         * @return {@link Builder}
         */
        public Builder optOutGeoFence() {
            geofenceOptOut = true;
            return this;
        }

        /**
         * Use this method to opt out of collecting carrier name
         *
         * @return {@link Builder}
         */
        public Builder optOutCarrierNameCollection() {
            carrierNameOptOut = true;
            return this;
        }

        /**
         * Use this method to opt out of collecting device attributes
         *
         * @return {@link Builder}
         */
        public Builder optOutDeviceAttributeCollection() {
            deviceAttributeOptOut = true;
            return this;
        }

        /**
         * Use this method to opt out of collecting tokens
         * By default SDK will pick up device token automatically
         *
         * @return {@link Builder}
         */
        public Builder optOutTokenRegistration() {
            isPushRegistrationEnabled = false;
            return this;
        }

        /**
         * Use this to set the data region
         *
         * @param region {@link DATA_REGION}
         * @return {@link Builder}
         */
        public Builder redirectDataToRegion(DATA_REGION region) {
            this.redirectionRegion = region;
            return this;
        }

        /**
         * Use this to set the periodic flush interval
         *
         * @param flushInterval in milli second
         * @return {@link Builder}
         */
        public Builder setFlushInterval(long flushInterval) {
            this.flushInterval = flushInterval;
            return this;
        }

        /**
         * Use this to opt out of periodic flush
         *
         * @return {@link Builder}
         */
        public Builder optOutPeriodicFlush() {
            this.isPeriodicFlushEnabled = false;
            return this;
        }

        /**
         * use this to set Log Level
         * Default value 2
         *
         * @return {@link Builder}
         */
        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * use this to Enable Logs
         * CAUTION: DO NOT USE THIS FOR NORMAL OPERATION
         * ONLY FOR DEBUG PURPOSE
         *
         * @return {@link Builder}
         */
        public Builder enableLogsForSignedBuild() {
            this.logStatus = true;
            return this;
        }

        /**
         * use this to Enable Baidu Push
         *
         * @return {@link Builder}
         */
        public Builder enableBaiduPush(@NonNull String baiduKey) {
            this.enableBaiduPush = true;
            this.baiduKey = baiduKey;
            return this;
        }

        /**
         * use this to Enable Location Services
         * to track current location
         *
         * @return {@link Builder}
         */
        public Builder enableLocationServices() {
            this.locationServices = true;
            return this;
        }

        /**
         * Sets a flag telling the provider not to show a large icon on notifications.
         */
        public Builder optOutNotificationLargeIcon() {
            this.optOutNotificationLargeIcon = true;
            return this;
        }

        /**
         * Only wraps this Builder; nothing is checked or applied until initialise is called.
         */
        public MoEngage build() {
            return new MoEngage(this);
        }

        /**
         * use this to stop SDK from performing background sync
         *
         * @return {@link Builder}
         */
        public Builder optOutBackgroundSync() {
            this.isBackgroundSyncEnabled = false;
            return this;
        }

        /**
         * use this to stop all trigger type background sync
         *
         * @return {@link Builder}
         */
        public Builder optOutRealTimeTriggerBackgroundSync() {
            this.isRealTimeTriggerBackgroundSyncEnabled = false;
            return this;
        }

        /**
         * use this for if integrated with Segment SDK
         *
         * @return {@link Builder}
         */
        public Builder enableSegmentIntegration() {
            this.isSegmentIntegration = true;
            return this;
        }

        /**
         * Use this for if it is MoEngage instant app
         *
         * @return {@link Builder}
         */
        public Builder enableInstantApp() {
            this.isInstantApp = true;
            return this;
        }

        /**
         * Use this flag to disable the default in-app display.
         *
         * @return {@link Builder}
         */
        public Builder optOutDefaultInAppDisplay() {
            this.optOutDefaultInAppDisplay = true;
            return this;
        }


        /**
         * Kept for callers only; it sets nothing.
         */
        @Deprecated
        public Builder optInIMEICollection() {
            return this;
        }
    }

    /**
     * Use this api to initialise the SDK
     * So the SDK is ready to Use
     *
     * @param moEngage Instance of {@link MoEngage}
     */
    public static void initialise(@NonNull MoEngage moEngage) {
        // The @NonNull annotation is not enforced at run time, so null is still checked and only
        // logged.
        if (moEngage == null) {
            Logger.e("MoEngage Object instance is null cannot initialise");
            return;
        }
        Builder builder = moEngage.mBuilder;
        // initialise returns without applying anything when the Builder, its context or its
        // application is missing.
        if (builder == null || builder.context == null ||
                builder.application == null) {
            Logger.e("MoEngageBuilder/Context/Application is null. Cannot initialise SDK.");
            return;
        }

        Context context = builder.context;
        // Manifest values are no longer read once the SDK is initialised from code; the Builder is
        // the only source of configuration from here on.
        ConfigurationProvider.shouldReadManifestConfig = false;
        ConfigurationCache cache = ConfigurationCache.getInstance();
        Logger.setLogLevel(builder.logLevel);
        // Log status is only ever switched on here, never off, so an earlier enabled state is not
        // reset by a Builder without enableLogsForSignedBuild.
        if (builder.logStatus) {
            Logger.setLogStatus(builder.logStatus);
        }
        Logger.enableDebugLog(context);

        // A fresh RemoteConfiguration is installed first so the cache holds a configuration object
        // before the disk load replaces it.
        cache.setRemoteConfiguration(new RemoteConfiguration());
        // load the stored configuration before any other queued task
        MoEDispatcher dispatcher = MoEDispatcher.getInstance(context);
        // The disk load goes to the front of the dispatcher queue so tasks queued earlier or later
        // in start-up run against the stored configuration rather than the empty
        // RemoteConfiguration set just above.
        dispatcher.addTaskToQueueBeginning(new LoadConfigurationFromDiskTask(context));

        // Without Segment integration an empty or null app id ends initialisation here, after
        // logging and the configuration load are already set up, so none of the settings below are
        // applied. With Segment integration the app id is never stored.
        if (!builder.isSegmentIntegration && TextUtils.isEmpty(builder.appId)) {
            Logger.e("MoEngageinit() : App-id not passed. Cannot use MoEngage Platform");
            return;
        } else if (!builder.isSegmentIntegration) {
            cache.setMoEAppId(builder.appId);
        } else {
            Logger.v("MoEngage initialise() : Segment integration enabled will not use app id");
        }

        ConfigurationProvider provider = ConfigurationProvider.getInstance(context);

        // -1 marks an unset resource id for the icons and the color; a missing small icon is
        // logged as blocking notifications, a missing color falls back to the provider's default.
        if (builder.largeIcon != -1) {
            provider.setLargeIcon(builder.largeIcon);
        } else {
            Logger.e("MoEngageinit() : Large icon not set");
        }
        if (builder.smallIcon != -1) {
            provider.setSmallIcon(builder.smallIcon);
        } else {
            Logger.e("MoEngageinit() : Small icon not set cannot show notification");
        }
        // An empty sender id is ignored, leaving whatever the provider already holds.
        if (!TextUtils.isEmpty(builder.senderId)) {
            provider.setSenderID(builder.senderId);
        }
        if (builder.color != -1) {
            provider.setNotificationColor(builder.color);
        } else {
            provider.setColorFallback();
        }
        if (!TextUtils.isEmpty(builder.tone)) {
            String tone = builder.tone;
            // Only the text before the last '.' is kept, so "notification.mp3" becomes
            // "notification" and ".ring1.mp3" becomes ".ring1"; a name with no dot is used as
            // given.
            if (builder.tone.contains(".")) {
                tone = builder.tone.substring(0, builder.tone.lastIndexOf("."));
            }
            provider.setNotificationTone(tone);
        }
        // notificationType holds an integer resource id, not the type itself; the value is
        // resolved from resources here, so an id that does not name an integer resource throws
        // instead of being logged.
        provider.setNotificationType(context.getResources().getInteger(builder.notificationType));

        List<String> inAppOptOutList = new ArrayList<>();
        if (builder.inAppOptOutList != null) {
            try {
                // A null entry in the app's list throws inside the loop; classes added before it
                // are kept, the rest are skipped and the failure is logged.
                for (Class cls : builder.inAppOptOutList) {
                    inAppOptOutList.add(cls.getName());
                }
            } catch (Exception e) {
                Logger.f("MoEngageinit() : Activity Opt out ", e);
            }
        }
        // The SDK's own push tracker activities are always added to the in-app opt-out list, even
        // when the app passes no list or an empty one.
        inAppOptOutList.add("com.moengage.pushbase.activities.PushTracker");
        inAppOptOutList.add("com.moengage.pushbase.activities.SnoozeTracker");
        provider.setInAppOptOutActivityList(inAppOptOutList);
        if (builder.activityTrackingOptOutList != null) {
            try {
                // Unlike the in-app list, any exception here drops the whole activity tracking
                // list, because the cache is only updated after every entry converts.
                List<String> activityTrackingOptOutList = new ArrayList<>(builder.activityTrackingOptOutList.size());
                for (Class cls : builder.activityTrackingOptOutList) {
                    activityTrackingOptOutList.add(cls.getName());
                }
                cache.setActivityOptOutList(activityTrackingOptOutList);
            } catch (Exception e) {
                Logger.f("MoEngageinit() : Activity Opt out ", e);
            }
        }
        cache.setBackStackOptOut(builder.backStackBuilderOptOut);
        provider.setNavBarOptOut(builder.navBarOptOut);
        cache.setExtrasOptOut(builder.moEngageExtrasOptOut);
        provider.optOutOfAdIdCollection(builder.gaidOptOut);
        provider.optOutOfAndroidIdCollection(builder.androidIdOptOut);
        provider.optOutOfTrackLocation(builder.locationOptOut);
        provider.optOutOfSetGeoFence(builder.geofenceOptOut);
        provider.optOutOfOperatorNameCollection(builder.carrierNameOptOut);
        provider.optOutOfDeviceAttributesCollection(builder.deviceAttributeOptOut);
        provider.setPushRegistrationState(builder.isPushRegistrationEnabled);
        cache.setMoEDataRegion(builder.redirectionRegion.getRegion());
        provider.setLocationServicesState(builder.locationServices);

        // Baidu push is only turned on when a non-empty key was passed; enableBaiduPush with an
        // empty key changes nothing.
        if (builder.enableBaiduPush && !TextUtils.isEmpty(builder.baiduKey)) {
            cache.setBaiduPushState(builder.enableBaiduPush);
            provider.setBaiduApiKey(builder.baiduKey);
        }

        MoEHelper.getInstance(context).setApplication(builder.application);
        // Under Segment integration lifecycle callbacks are not registered here, though the
        // Application is still handed to MoEHelper above.
        if (builder.application != null && !builder.isSegmentIntegration) {
            MoEHelper.getInstance(context).autoIntegrate(builder.application);
        } else {
            Logger.v("MoEngage initialise() : Segment integration is enabled. Will not register for lifecycle callbacks.");
        }
        // -1 means no interval was set, leaving MoEHelper's own interval unchanged; any other
        // value, including 0 or negative, is passed on.
        if (builder.flushInterval != -1) {
            MoEHelper.getInstance(context).setFlushInterval(builder.flushInterval);
        }
        MoEHelper.getInstance(context).setPeriodicFlushState(builder.isPeriodicFlushEnabled);
        provider.optOutOfNotificationLargeIcon(builder.optOutNotificationLargeIcon);
        provider.setBackgroundSyncState(builder.isBackgroundSyncEnabled);
        provider.setDTBackgroundSyncState(builder.isRealTimeTriggerBackgroundSyncEnabled);
        provider.setInstantAppState(builder.isInstantApp);
        cache.setDefaultInAppOptOut(builder.optOutDefaultInAppDisplay);

        // log the configuration in use
        try {
            // Building the summary is wrapped so a failure while logging cannot undo or break the
            // configuration already applied. The summary prints the app id, sender id and Baidu
            // key as given.
            StringBuilder builder1 = new StringBuilder("SDK Init Config: Details -> \n");
            builder1.append("\n App id: ").append(
                    builder.appId).append("\n sender id: ").append(
                    builder.senderId).append("\n large icon: ").append(
                    builder.largeIcon).append("\n small icon: ").append(
                    builder.smallIcon
            ).append("\n notification color: ").append(
                    builder.color
            ).append("\n notification tone: ").append(
                    builder.tone
            ).append("\n in-app out list").append(
                    builder.inAppOptOutList != null ? builder.inAppOptOutList.toString() : ""
            ).append("\n activity tracking opt-out: ").append(
                    builder.activityTrackingOptOutList != null ? builder.activityTrackingOptOutList.toString() : ""
            ).append("\n notification type: ").append(
                    builder.notificationType
            ).append("\n backStackBuilderOptOut: ").append(
                    builder.backStackBuilderOptOut
            ).append("\n navBarOptOut: ").append(
                    builder.navBarOptOut
            ).append("\n moEngageExtrasOptOut: ").append(
                    builder.moEngageExtrasOptOut
            ).append("\n gaidOptOut: ").append(
                    builder.gaidOptOut
            ).append("\n androidIdOptOut: ").append(
                    builder.androidIdOptOut
            ).append("\n locationOptOut: ").append(
                    builder.locationOptOut
            ).append("\n geofenceOptOut: ").append(
                    builder.geofenceOptOut
            ).append("\n carrierNameOptOut: ").append(
                    builder.carrierNameOptOut
            ).append("\n isPushRegistrationEnabled: ").append(
                    builder.isPushRegistrationEnabled
            ).append("\n redirectionRegion: ").append(
                    builder.redirectionRegion.getRegion()
            ).append("\n flushInterval: ").append(
                    builder.flushInterval
            ).append("\n isPeriodicFlushEnabled: ").append(
                    builder.isPeriodicFlushEnabled
            ).append("\n enableBaiduPush: ").append(
                    builder.enableBaiduPush
            ).append("\n baiduKey: ").append(
                    builder.baiduKey
            ).append("\n logLevel: ").append(
                    builder.logLevel
            ).append("\n logStatus: ").append(
                    builder.logStatus
            ).append("\n locationServices: ").append(
                    builder.locationServices
            ).append("\n optOutNotificationLargeIcon: ").append(
                    builder.optOutNotificationLargeIcon
            ).append("\n isBackgroundSyncEnabled: ").append(
                    builder.isBackgroundSyncEnabled
            ).append("\n isRealTimeTriggerBackgroundSyncEnabled: ").append(
                    builder.isRealTimeTriggerBackgroundSyncEnabled
            ).append("\n isSegmentIntegration: ").append(
                    builder.isSegmentIntegration
            ).append("\n isInstantAppEnabled: ").append(
                    builder.isInstantApp
            ).append("\n isLifecycleInAppOptedOut: ").append(
                    builder.optOutDefaultInAppDisplay);

            Logger.d(TAG + " initialise(): Config: " + builder1.toString());
        } catch (Exception e) {
            Logger.e(TAG + " initialise() : ", e);
        }
    }

    /**
     * Use this to opt out for data tracking
     * If {@param optOutDataTracking} true, collection of advertising id,
     * Android id, location, geo fence and device attributes is turned off,
     * location services are disabled and a data tracking opt out task is queued.
     *
     * @param optOutDataTracking {@link Boolean} true or false
     */
    public static void optOutDataTracking(Context context, boolean optOutDataTracking) {
        Logger.d("MoEngage optOutDataTracking() : Opt Out Called with value: " + optOutDataTracking);
        ConfigurationProvider provider = ConfigurationProvider.getInstance(context);
        // The GDPR opt-out is registered only when the stored state actually changes, so repeating
        // a call with the same value does not register it again.
        boolean isAlreadyOptedOut = provider.isDataTrackingOptedOut();
        provider.optOutOfDataTracking(optOutDataTracking);
        if (isAlreadyOptedOut != optOutDataTracking) {
            MoEDispatcher.getInstance(context).getDeviceAddManager().registerGdprOptOut(context);
        }
        // Opting out switches the individual collection flags on, but passing false does not
        // switch them back off; they keep whatever values they had.
        if (optOutDataTracking) {
            provider.optOutOfAdIdCollection(true);
            provider.optOutOfAndroidIdCollection(true);
            provider.optOutOfTrackLocation(true);
            provider.optOutOfSetGeoFence(true);
            provider.optOutOfDeviceAttributesCollection(true);
            provider.setLocationServicesState(false);
            MoEDispatcher.getInstance(context).addTaskToQueue(new DataTrackingOptOutTask(context));
        }
    }

    /**
     * Use this to opt out for Push Notification
     * If {@param optOutOfPushNotification} is true
     * the stored push token is cleared
     *
     * @param context                   {@link Context} of the app
     * @param optOutOfPushNotification  {@link Boolean} true or false
     */
    public static void optOutPushNotification(Context context, boolean optOutOfPushNotification) {
        Logger.d("MoEngageoptOutPushNotification: Opt Out Called with value: " + optOutOfPushNotification);

        ConfigurationProvider provider = ConfigurationProvider.getInstance(context);
        boolean isAlreadyOptedOut = provider.isPushNotificationOptedOut();
        provider.optOutOfPushNotification(optOutOfPushNotification);
        // The push token is cleared on every opt-out call, even if the user was already opted out;
        // opting back in does not restore it.
        if (optOutOfPushNotification) {
            provider.clearPushToken();
        }
        if (isAlreadyOptedOut != optOutOfPushNotification) {
            MoEDispatcher.getInstance(context).getDeviceAddManager().registerGdprOptOut(context);
        }
    }

    /**
     * Use this to opt out for In App Campaigns
     *
     * @param optOutInApp {@link Boolean} true or false
     */
    public static void optOutInAppNotification(Context context, boolean optOutInApp) {
        Logger.d("MoEngage optOutInAppNotification() : Opt out called with value: " + optOutInApp);
        ConfigurationProvider provider = ConfigurationProvider.getInstance(context);
        // The state is read before it is overwritten so the change check below compares the old
        // value with the new one.
        boolean isAlreadyOptedOut = provider.isInAppOptedOut();
        provider.optOutOfInAppNotification(optOutInApp);
        if (isAlreadyOptedOut != optOutInApp) {
            MoEDispatcher.getInstance(context).getDeviceAddManager().registerGdprOptOut(context);
        }
    }

    /**
     * Each region is sent to the cache as its integer code, for example REGION_EU as 1002; the
     * Builder defaults to REGION_DEFAULT.
     */
    public enum DATA_REGION {
        REGION_INDIA(1001),
        REGION_EU(1002),
        REGION_DEFAULT(1003);

        private final int region;

        DATA_REGION(int region) {
            this.region = region;
        }

        public int getRegion() {
            return region;
        }
    }

}
