/*
 * Detects when the app as a whole moves between foreground and background by tracking which
 * activities are started. Once register hooks the lifecycle callbacks into an Application,
 * onActivityStarted fires state 1 when the started list goes from empty to non-empty.
 * onActivityStopped fires state 0 when the list becomes empty again. notifyListeners copies the
 * listener list under its lock and calls each listener outside that lock. The single instance
 * comes from a lazily initialized holder class.
 */
package com.didi.sdk.push;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * app 的 activity 进入前后台事件监听
 */
class ActivityTracker {

    /**
     * An activity started twice without a stop between appears twice here, so it needs two stops
     * before the list can become empty.
     */
    public ArrayList<Activity> activities = new ArrayList<>();

    private ArrayList<ActivityStateListener> listeners = new ArrayList<ActivityStateListener>();

    private ActivityTracker() {

    }

    public static ActivityTracker getInstance() {
        return ActivityTracker.InstanceHolder.instance;
    }

    void register(Application application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    void addListener(ActivityStateListener listener) {
        synchronized ((Object)this.listeners){
            this.listeners.add(listener);
        }
    }

    /**
     * 状态改变通知
     * 1代表进入前台
     * 0代表进入后台
     * @param state
     */
    public void notifyListeners(int state) {
        List<ActivityStateListener> toNotify;
        synchronized ((Object) this.listeners) {
            // Because the loop below walks a copy made under the lock, a listener may be added
            // while others are being notified, even from inside a callback, without disturbing the
            // loop.
            toNotify = new ArrayList<ActivityStateListener>();
            toNotify.addAll(this.listeners);
        }

        for (ActivityStateListener listener : toNotify) {
            listener.onStateChanged(state);
        }
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityTracker.EmptyLifecycleCallbacks() {
        public void onActivityStarted(Activity activity) {
            // The check comes before the add, so only the first start after an empty list reports
            // foreground; for example, moving from activity A to B starts B before A stops, so the
            // list never empties and nothing is reported.
            if (activities.isEmpty()) {
                notifyListeners(1);
            }
            activities.add(activity);

        }

        public void onActivityStopped(Activity activity) {
            activities.remove(activity);
            if (activities.isEmpty()) {
                notifyListeners(0);
            }
        }

    };

    public interface ActivityStateListener {
        void onStateChanged(int state);
    }

    static class EmptyLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        EmptyLifecycleCallbacks() {
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }

    private static class InstanceHolder {
        public static ActivityTracker instance = new ActivityTracker();
    }
}
