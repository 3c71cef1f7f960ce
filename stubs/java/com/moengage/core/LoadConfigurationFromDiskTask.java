/* Stand-in for MoEngage's LoadConfigurationFromDiskTask: loads the stored remote configuration into the cache. The stand-in stores none (no server ever sends one), so the default configuration is what it loads. */
package com.moengage.core;

import android.content.Context;

import com.moengage.core.model.RemoteConfiguration;

public class LoadConfigurationFromDiskTask implements Runnable {

    /**
     * The context is ignored, as nothing is read from disk.
     */
    public LoadConfigurationFromDiskTask(Context context) {
    }

    @Override
    public void run() {
        ConfigurationCache.getInstance().setRemoteConfiguration(new RemoteConfiguration());
        Logger.v("LoadConfigurationFromDiskTask run() : configuration loaded");
    }
}
