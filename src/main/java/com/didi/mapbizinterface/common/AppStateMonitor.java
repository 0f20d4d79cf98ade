package com.didi.mapbizinterface.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells listeners when the app comes to the foreground (its first activity starts) or goes to
 * the background (its last activity stops), with the name of that activity.
 */
public class AppStateMonitor {

    public enum AppState {
        UNKNOWN,
        FOREGROUND,
        BACKGROUND
    }

    public interface AppStateListener {
        void onAppStateChanged(AppState state, String pageName);
    }

    private static final AppStateMonitor instance = new AppStateMonitor();

    private final CopyOnWriteArraySet<AppStateListener> listeners = new CopyOnWriteArraySet<>();
    private boolean initialized;
    private int startedActivities;

    private AppStateMonitor() {
    }

    public static AppStateMonitor getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (initialized || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        initialized = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityStarted(Activity activity) {
                        if (startedActivities++ == 0) {
                            notifyState(AppState.FOREGROUND, activity);
                        }
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        if (startedActivities > 0 && --startedActivities == 0) {
                            notifyState(AppState.BACKGROUND, activity);
                        }
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
    }

    public void addListener(AppStateListener listener) {
        listeners.add(listener);
    }

    private void notifyState(AppState state, Activity activity) {
        for (AppStateListener listener : listeners) {
            listener.onAppStateChanged(state, activity.getClass().getSimpleName());
        }
    }
}
