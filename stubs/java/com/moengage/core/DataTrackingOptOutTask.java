/* Stand-in for MoEngage's DataTrackingOptOutTask: after a data tracking opt-out, drops what the SDK keeps about the user. */
package com.moengage.core;

import android.content.Context;

import com.moe.pushlibrary.MoEHelper;

public class DataTrackingOptOutTask implements Runnable {
    private final Context mContext;

    public DataTrackingOptOutTask(Context context) {
        mContext = context;
    }

    @Override
    public void run() {
        MoEHelper.getInstance(mContext).clearTrackedData();
    }
}
