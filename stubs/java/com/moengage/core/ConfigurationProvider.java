/* Stand-in for MoEngage's ConfigurationProvider: keeps the notification settings, opt-outs and push token of the app, in memory. */
package com.moengage.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationProvider {
    /** True until the SDK is set up from code; then the manifest is no longer read. */
    public static boolean shouldReadManifestConfig = true;

    private static ConfigurationProvider sInstance;

    private int mLargeIcon = -1;
    private int mSmallIcon = -1;
    private String mSenderId;
    private int mNotificationColor = -1;
    private String mNotificationTone;
    private int mNotificationType;
    private List<String> mInAppOptOutActivityList = new ArrayList<>();
    private boolean mNavBarOptOut;
    private boolean mAdIdCollectionOptedOut;
    private boolean mAndroidIdCollectionOptedOut;
    private boolean mTrackLocationOptedOut;
    private boolean mSetGeoFenceOptedOut;
    private boolean mOperatorNameCollectionOptedOut;
    private boolean mDeviceAttributesCollectionOptedOut;
    private boolean mNotificationLargeIconOptedOut;
    private boolean mDataTrackingOptedOut;
    private boolean mPushNotificationOptedOut;
    private boolean mInAppOptedOut;
    private boolean mPushRegistrationEnabled = true;
    private boolean mLocationServicesEnabled;
    private String mBaiduApiKey;
    private boolean mBackgroundSyncEnabled = true;
    private boolean mDTBackgroundSyncEnabled = true;
    private boolean mInstantApp;
    private String mPushToken;

    public static synchronized ConfigurationProvider getInstance(Context context) {
        // The context is ignored and every value lives only as long as the process; MoEngage's
        // provider keeps these settings in the app's shared preferences, so they survive a
        // restart.
        if (sInstance == null) {
            sInstance = new ConfigurationProvider();
        }
        return sInstance;
    }

    public void setLargeIcon(int largeIcon) {
        mLargeIcon = largeIcon;
    }

    /** The small notification icon resource, or -1 when none was set. */
    public int getSmallIcon() {
        return mSmallIcon;
    }

    public void setSmallIcon(int smallIcon) {
        mSmallIcon = smallIcon;
    }

    public void setSenderID(String senderId) {
        mSenderId = senderId;
    }

    public void setNotificationColor(int color) {
        mNotificationColor = color;
    }

    /** No colour was given: notifications keep the system's colour. */
    public void setColorFallback() {
        mNotificationColor = -1;
    }

    public void setNotificationTone(String tone) {
        mNotificationTone = tone;
    }

    public void setNotificationType(int type) {
        mNotificationType = type;
    }

    public void setInAppOptOutActivityList(List<String> activityList) {
        mInAppOptOutActivityList = activityList;
    }

    public void setNavBarOptOut(boolean optOut) {
        mNavBarOptOut = optOut;
    }

    public void optOutOfAdIdCollection(boolean optOut) {
        mAdIdCollectionOptedOut = optOut;
    }

    public void optOutOfAndroidIdCollection(boolean optOut) {
        mAndroidIdCollectionOptedOut = optOut;
    }

    public void optOutOfTrackLocation(boolean optOut) {
        mTrackLocationOptedOut = optOut;
    }

    public void optOutOfSetGeoFence(boolean optOut) {
        mSetGeoFenceOptedOut = optOut;
    }

    public void optOutOfOperatorNameCollection(boolean optOut) {
        mOperatorNameCollectionOptedOut = optOut;
    }

    public void optOutOfDeviceAttributesCollection(boolean optOut) {
        mDeviceAttributesCollectionOptedOut = optOut;
    }

    public void optOutOfNotificationLargeIcon(boolean optOut) {
        mNotificationLargeIconOptedOut = optOut;
    }

    public boolean isDataTrackingOptedOut() {
        return mDataTrackingOptedOut;
    }

    public void optOutOfDataTracking(boolean optOut) {
        mDataTrackingOptedOut = optOut;
    }

    public boolean isPushNotificationOptedOut() {
        return mPushNotificationOptedOut;
    }

    public void optOutOfPushNotification(boolean optOut) {
        mPushNotificationOptedOut = optOut;
    }

    public boolean isInAppOptedOut() {
        return mInAppOptedOut;
    }

    public void optOutOfInAppNotification(boolean optOut) {
        mInAppOptedOut = optOut;
    }

    public void setPushRegistrationState(boolean enabled) {
        mPushRegistrationEnabled = enabled;
    }

    public void setLocationServicesState(boolean enabled) {
        mLocationServicesEnabled = enabled;
    }

    public void setBaiduApiKey(String apiKey) {
        mBaiduApiKey = apiKey;
    }

    public void setBackgroundSyncState(boolean enabled) {
        mBackgroundSyncEnabled = enabled;
    }

    public void setDTBackgroundSyncState(boolean enabled) {
        mDTBackgroundSyncEnabled = enabled;
    }

    public void setInstantAppState(boolean instantApp) {
        mInstantApp = instantApp;
    }

    /** The push token last handed to the SDK, or null. */
    public String getPushToken() {
        return mPushToken;
    }

    public void setPushToken(String token) {
        mPushToken = token;
    }

    public void clearPushToken() {
        mPushToken = null;
    }
}
