/*
 * Runs one-time startup. The first start call that reaches its task with a non-null Context
 * initializes AppStateMonitor and then AppContextManager, inside a TaskExecutor task. postMessage
 * hands messages to the shared MessageCache by type.
 */
package com.didi.mapbizinterface.dispatch;

import android.content.Context;

import com.didi.mapbizinterface.common.AppContextManager;
import com.didi.mapbizinterface.common.AppStateMonitor;
import com.didi.mapbizinterface.reflect.TaskExecutor;

public class AppStartManager {
    /**
     * Volatile so a later start task sees the value written by an earlier one.
     */
    public volatile boolean started = false;
    private AppStartManager() {}

    private static class InstanceHolder {
        static AppStartManager instance = new AppStartManager();
    }

    public static AppStartManager getInstance() {
        return InstanceHolder.instance;
    }

    public void start(final Context context) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A null Context leaves started false, so a later call with a real Context can
                // still initialize.
                if (context == null || started) {
                    return;
                }
                // Set before the init calls, so start calls that run afterwards return early
                // instead of initializing again.
                started = true;
                AppStateMonitor.getInstance().init(context);
                AppContextManager.getInstance().init(context);

            }
        });

    }

    /**
     * MessageCache keeps only types 4097 and 4098 and drops the rest.
     */
    public void postMessage(int type, Object message) {
        MessageCache.getInstance().addMessage(type, message);
    }

}
