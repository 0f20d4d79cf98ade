package com.bralavan.chengxin.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's activities once registered with the application: the front one, and whether
 * any is alive.
 */
public final class CXActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static final CXActivityLifecycleManager INSTANCE = new CXActivityLifecycleManager();

    public Activity currentActivity;
    private int created;

    public static CXActivityLifecycleManager getInstance() {
        return INSTANCE;
    }

    private CXActivityLifecycleManager() {
    }

    /** Whether any activity of the app exists. */
    public boolean isAppAlive() {
        return created > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        created++;
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        created--;
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }
}
