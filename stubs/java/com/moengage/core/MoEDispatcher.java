/* Stand-in for MoEngage's MoEDispatcher: runs the SDK's tasks one after another, in queue order, on the main thread. */
package com.moengage.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

public class MoEDispatcher {
    private static MoEDispatcher sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<Runnable> mQueue = new ArrayDeque<>();
    private final DeviceAddManager mDeviceAddManager = new DeviceAddManager();
    private boolean mDrainPosted;

    public static synchronized MoEDispatcher getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MoEDispatcher();
        }
        return sInstance;
    }

    public DeviceAddManager getDeviceAddManager() {
        return mDeviceAddManager;
    }

    public synchronized void addTaskToQueue(Runnable task) {
        mQueue.addLast(task);
        postDrain();
    }

    /** Queues the task ahead of every task still waiting. */
    public synchronized void addTaskToQueueBeginning(Runnable task) {
        mQueue.addFirst(task);
        postDrain();
    }

    private void postDrain() {
        if (mDrainPosted) {
            return;
        }
        mDrainPosted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                drain();
            }
        });
    }

    private void drain() {
        while (true) {
            Runnable task;
            synchronized (this) {
                task = mQueue.pollFirst();
                if (task == null) {
                    mDrainPosted = false;
                    return;
                }
            }
            try {
                task.run();
            } catch (Exception e) {
                Logger.e("MoEDispatcher drain() : task failed", e);
            }
        }
    }
}
