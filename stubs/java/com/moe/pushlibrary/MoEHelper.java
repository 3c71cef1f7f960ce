/* Stand-in for MoEngage's MoEHelper: the analytics entry point. Keeps the user's unique id and the tracked events in memory, readable back; nothing is sent anywhere. */
package com.moe.pushlibrary;

import android.app.Application;
import android.content.Context;

import com.moengage.core.ConfigurationProvider;
import com.moengage.core.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoEHelper {
    private static MoEHelper sInstance;

    private final Context mContext;
    private Application mApplication;
    private Application mIntegratedApplication;
    private long mFlushInterval = -1;
    private boolean mPeriodicFlushEnabled = true;
    private String mUniqueId;
    private final List<TrackedEvent> mTrackedEvents = new ArrayList<>();

    /** One event as the app tracked it. */
    public static class TrackedEvent {
        private final String mName;
        private final JSONObject mAttributes;

        TrackedEvent(String name, JSONObject attributes) {
            mName = name;
            mAttributes = attributes;
        }

        public String getName() {
            return mName;
        }

        public JSONObject getAttributes() {
            return mAttributes;
        }
    }

    private MoEHelper(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public static synchronized MoEHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MoEHelper(context);
        }
        return sInstance;
    }

    public void setApplication(Application application) {
        mApplication = application;
    }

    /**
     * Hooks the SDK into the application. The stand-in has no sessions or in-app messages to drive
     * from activity callbacks, so it only notes the application it is integrated with.
     */
    public void autoIntegrate(Application application) {
        mIntegratedApplication = application;
    }

    public void setFlushInterval(long flushInterval) {
        // Only stored; no flush is ever scheduled, while MoEngage's SDK sends queued data on this
        // interval.
        mFlushInterval = flushInterval;
    }

    public void setPeriodicFlushState(boolean enabled) {
        mPeriodicFlushEnabled = enabled;
    }

    public synchronized void setUniqueId(String uniqueId) {
        // Only kept in memory; MoEngage's SDK also sends it to its server as a user attribute.
        mUniqueId = uniqueId;
    }

    public synchronized String getUniqueId() {
        return mUniqueId;
    }

    /** Records the event with a copy of its attributes, unless the user opted out of data tracking. */
    public synchronized void trackEvent(String eventName, JSONObject attributes) {
        if (ConfigurationProvider.getInstance(mContext).isDataTrackingOptedOut()) {
            Logger.v("MoEHelper trackEvent() : data tracking opted out, not tracking " + eventName);
            return;
        }
        JSONObject copy;
        try {
            copy = attributes == null ? new JSONObject() : new JSONObject(attributes.toString());
        } catch (JSONException e) {
            copy = new JSONObject();
        }
        mTrackedEvents.add(new TrackedEvent(eventName, copy));
    }

    /** The events tracked so far, oldest first. */
    public synchronized List<TrackedEvent> getTrackedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(mTrackedEvents));
    }

    /** Forgets the user's id and events (after a data tracking opt-out). */
    public synchronized void clearTrackedData() {
        mUniqueId = null;
        mTrackedEvents.clear();
    }
}
