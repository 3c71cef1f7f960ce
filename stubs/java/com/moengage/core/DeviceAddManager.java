/* Stand-in for MoEngage's DeviceAddManager: tells the MoEngage server about the device's opt-outs. There is no such server here, so it logs what it would send. */
package com.moengage.core;

import android.content.Context;

public class DeviceAddManager {

    public void registerGdprOptOut(Context context) {
        ConfigurationProvider provider = ConfigurationProvider.getInstance(context);
        Logger.v("DeviceAddManager registerGdprOptOut() : data tracking opted out: " + provider.isDataTrackingOptedOut()
                + ", push opted out: " + provider.isPushNotificationOptedOut()
                + ", in-app opted out: " + provider.isInAppOptedOut());
    }
}
