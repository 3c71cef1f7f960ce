/* Stand-in for MoEngage's ConfigurationCache: keeps the app's MoEngage settings for this process, in memory. */
package com.moengage.core;

import com.moengage.core.model.RemoteConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationCache {
    private static ConfigurationCache sInstance;

    private RemoteConfiguration mRemoteConfiguration;
    private String mMoEAppId;
    private int mMoEDataRegion;
    private List<String> mActivityOptOutList = new ArrayList<>();
    private boolean mBackStackOptOut;
    private boolean mExtrasOptOut;
    private boolean mBaiduPushState;
    private boolean mDefaultInAppOptOut;

    public static synchronized ConfigurationCache getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigurationCache();
        }
        return sInstance;
    }

    public void setRemoteConfiguration(RemoteConfiguration remoteConfiguration) {
        mRemoteConfiguration = remoteConfiguration;
    }

    public String getMoEAppId() {
        return mMoEAppId;
    }

    public void setMoEAppId(String appId) {
        mMoEAppId = appId;
    }

    public void setMoEDataRegion(int region) {
        mMoEDataRegion = region;
    }

    public void setActivityOptOutList(List<String> activityOptOutList) {
        mActivityOptOutList = activityOptOutList;
    }

    public void setBackStackOptOut(boolean optOut) {
        mBackStackOptOut = optOut;
    }

    public void setExtrasOptOut(boolean optOut) {
        mExtrasOptOut = optOut;
    }

    public void setBaiduPushState(boolean enabled) {
        mBaiduPushState = enabled;
    }

    public void setDefaultInAppOptOut(boolean optOut) {
        mDefaultInAppOptOut = optOut;
    }
}
