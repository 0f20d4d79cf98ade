/*
 * A singleton registered as activity lifecycle callbacks. created and started count activities,
 * currentActivity follows the latest created or resumed activity, and mainActivity with
 * mainResumed tracks the main screen. The counts cover only activities created after registration.
 */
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
    /** The app's main screen (the native home or the mini-program host) while it exists. */
    public Activity mainActivity;
    private int created;
    private int started;
    private boolean mainResumed;

    public static CXActivityLifecycleManager getInstance() {
        return INSTANCE;
    }

    private CXActivityLifecycleManager() {
    }

    /** Whether any activity of the app exists. */
    public boolean isAppAlive() {
        return created > 0;
    }

    /** Whether an activity of the app is started (visible). */
    public boolean isAppForeground() {
        return started > 0;
    }

    /** Whether the main screen exists and is resumed. */
    public boolean isMainActivityRunning() {
        return mainActivity != null && mainResumed && !mainActivity.isFinishing();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        created++;
        // Set here as well as on resume, so the field is filled before the first onResume.
        currentActivity = activity;
        // Whichever of the two main classes was created last becomes mainActivity.
        if (activity instanceof com.bralavan.chengxin.mall.activity.NativeMainActivity
                || activity instanceof com.bralavan.chengxin.ui.MainActivity) {
            mainActivity = activity;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        if (activity == mainActivity) {
            mainResumed = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == mainActivity) {
            mainResumed = false;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // started drops from 1 to 0 when the last visible activity stops, which is when
        // isAppForeground turns false.
        started--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        created--;
        // Cleared only when the destroyed activity is still the current one. Going back from a
        // detail screen resumes the main screen first, so currentActivity already points to the
        // main screen and stays set.
        if (activity == currentActivity) {
            currentActivity = null;
        }
        if (activity == mainActivity) {
            mainActivity = null;
            mainResumed = false;
        }
    }
}
