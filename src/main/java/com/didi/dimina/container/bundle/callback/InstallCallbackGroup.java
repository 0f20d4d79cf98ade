/*
 * Fans one install's local and remote results out to every callback registered for it.
 */
package com.didi.dimina.container.bundle.callback;

import com.didi.dimina.container.bundle.bean.DMBundleConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The callbacks waiting on one app's install; each result goes to every callback in the group at
 * that time.
 */
public class InstallCallbackGroup {

    public static class InstallResult {
        public DMBundleConfig appConfig;
        public DMBundleConfig sdkConfig;
    }

    /**
     * Copy-on-write, so dispatch loops over a snapshot: a callback added during a dispatch misses
     * that result. Null callbacks are dropped, and nothing is ever removed.
     */
    private final List<InstallCallback> callbacks = new CopyOnWriteArrayList<>();

    public void addCallback(InstallCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void dispatchLocal(InstallResult result) {
        for (InstallCallback callback : callbacks) {
            // Runs on the caller's thread; a callback that throws keeps the rest of the group from
            // hearing this result.
            callback.onLocalInstalled(result.appConfig, result.sdkConfig);
        }
    }

    public void dispatchRemote(InstallResult result) {
        for (InstallCallback callback : callbacks) {
            callback.onRemoteInstalled(result.appConfig, result.sdkConfig);
        }
    }
}
