/*
 * Tracks activities through two sets of application lifecycle callbacks and a broadcast receiver,
 * and passes foreground and home-key changes to registered listeners. register wires both callback
 * sets and the receiver into the Application. After that, starts and stops maintain activityStack,
 * and its changes between empty and non-empty set inForeground and call notifyForegroundChanged
 * with 1 or 0. Creation and destruction maintain per-activity ActivityRecord counters and the
 * count and task id of main activities. Each listener list is guarded by its own monitor and
 * copied before a notification, so listeners run without the lock held.
 */
package com.didi.sdk.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.didi.sdk.util.ReflectUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Monitors activity lifecycle events and notifies listeners of state changes such as foreground/background transitions,
 * home key presses, and activity records.
 */
public class ActivityLifecycleManager {
    
    // Activity management
    public ArrayList<Activity> activityStack = new ArrayList<>();
    /**
     * Holds the last activity passed to onActivityResumed; nothing in this class clears it on
     * pause, stop or destroy, so it can refer to an activity that is no longer visible.
     */
    public Activity currentActivity;
    /**
     * Keyed by the Activity object, which uses identity equality, so each instance keeps its own
     * record from creation until onActivityDestroyed removes it.
     */
    public HashMap<Activity, ActivityRecord> activityRecords = new HashMap<>();
    
    // Main activity tracking
    public int mainActivityCount;
    /**
     * mainActivityCount above rises on each main-activity creation and falls on each destruction,
     * so two created and one destroyed leaves 1. mainTaskId stays -1 until a main activity is
     * created after register, then holds the task id of the most recent one.
     */
    public int mainTaskId = -1;
    
    // Foreground state
    public volatile boolean inForeground = false;
    
    // Listener lists
    private ArrayList<ForegroundListener> foregroundListeners = new ArrayList<>();
    private ArrayList<HomeKeyListener> homeKeyListeners = new ArrayList<>();
    
    /**
     * Private, so callers obtain the manager through getInstance.
     */
    private ActivityLifecycleManager() {
    }
    
    public static ActivityLifecycleManager getInstance() {
        return ReflectUtils.getSingleton(ActivityLifecycleManager.class);
    }
    
    /**
     * Hooks the manager to the application's activity callbacks and home-key broadcasts; call once
     * per application, before its first activity is created.
     */
    public void register(Application application) {
        // creationCallbacks only updates mainActivityCount, while lifecycleCallbacks maintains the
        // stack, the records and mainTaskId. Activities created before this call get no
        // ActivityRecord, so their counters are never incremented.
        application.registerActivityLifecycleCallbacks(creationCallbacks);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        HomeKeyEventReceiver receiver = new HomeKeyEventReceiver();
        // The receiver reaches its manager through this field, so it is set before registration to
        // keep the first broadcast from finding it null.
        receiver.manager = this;
        application.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
    
    /**
     * Adds a listener to be notified when the app moves to/from foreground.
     */
    public void addForegroundListener(ForegroundListener listener) {
        // Each list is locked on itself, so add and remove can run from any thread while a
        // notification is copying it.
        synchronized (foregroundListeners) {
            foregroundListeners.add(listener);
        }
    }
    
    public void removeForegroundListener(ForegroundListener listener) {
        synchronized (foregroundListeners) {
            foregroundListeners.remove(listener);
        }
    }
    
    /**
     * Adds a listener to be notified when the home key is pressed.
     */
    public void addHomeKeyListener(HomeKeyListener listener) {
        synchronized (homeKeyListeners) {
            homeKeyListeners.add(listener);
        }
    }
    
    public void removeHomeKeyListener(HomeKeyListener listener) {
        synchronized (homeKeyListeners) {
            homeKeyListeners.remove(listener);
        }
    }
    
    public void notifyForegroundChanged(int foregroundState) {
        // Listeners are called on a copy taken under the lock, so a listener may add or remove
        // listeners, itself included, during its callback without disturbing the loop.
        Object[] objArray = snapshotForegroundListeners();
        if (objArray != null) {
            for (int i = 0; i < objArray.length; i++) {
                // Null entries are skipped, because the list stores whatever reference
                // addForegroundListener was given.
                if (objArray[i] != null) {
                    ((ForegroundListener) objArray[i]).onForegroundChanged(foregroundState);
                }
            }
        }
    }
    
    private Object[] snapshotForegroundListeners() {
        synchronized (foregroundListeners) {
            // Returning null for an empty list lets the caller skip its loop; otherwise the caller
            // casts each element of the Object array back to the listener type.
            return foregroundListeners.size() > 0 ? foregroundListeners.toArray() : null;
        }
    }
    
    private Object[] snapshotHomeKeyListeners() {
        synchronized (homeKeyListeners) {
            return homeKeyListeners.size() > 0 ? homeKeyListeners.toArray() : null;
        }
    }
    
    public void notifyHomeKeyPressed() {
        Object[] objArray = snapshotHomeKeyListeners();
        if (objArray != null) {
            for (int i = 0; i < objArray.length; i++) {
                ((HomeKeyListener) objArray[i]).onHomeKeyPressed();
            }
        }
    }
    
    public boolean isMainActivity(Class cls) {
        // The identity check matches NimbleMainActivity exactly and not its subclasses; any other
        // class qualifies only through this exact name string.
        return cls == NimbleMainActivity.class || cls.getName().equals("com.didi.sdk.app.MainActivity");
    }
    
    /**
     * Listener triggered when the app moves to/from foreground. The state is 1 when the first activity starts and 0
     * when the last one stops.
     */
    public interface ForegroundListener {
        void onForegroundChanged(int foregroundState);
    }
    
    /**
     * Listener triggered when the home key is pressed.
     */
    public interface HomeKeyListener {
        void onHomeKeyPressed();
    }
    
    /**
     * Detects when the home key is pressed via a broadcast receiver.
     */
    final class HomeKeyEventReceiver extends BroadcastReceiver {
        
        /**
         * Set by register right after construction; onReceive uses it to reach the owning manager.
         */
        ActivityLifecycleManager manager;
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                
                // Only the homekey reason triggers listeners; a missing or different reason on the
                // same action is ignored.
                if (reason != null && reason.equals("homekey")) {
                    manager.notifyHomeKeyPressed();
                }
            }
        }
    }
    
    /**
     * Simple no-op implementation of ActivityLifecycleCallbacks for API 14+. Callers should override only the methods
     * they need.
     */
    @TargetApi(14)
    public static class LifecycleCallbacksAdapter implements Application.ActivityLifecycleCallbacks {
        
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }
        
        @Override
        public void onActivityStarted(Activity activity) {
        }
        
        @Override
        public void onActivityStopped(Activity activity) {
        }
        
        @Override
        public void onActivityResumed(Activity activity) {
        }
        
        @Override
        public void onActivityPaused(Activity activity) {
        }
        
        @Override
        public void onActivityDestroyed(Activity activity) {
        }
        
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
    
    /**
     * Tracks start/stop/resume/pause counts for a single activity.
     */
    static class ActivityRecord {
        
        /**
         * The four counters start at zero when the record is created and only grow. For example,
         * create, start, resume, pause and stop leave each counter at 1.
         */
        public Activity activity;
        public int startCount;
        public int stopCount;
        public int resumeCount;
        public int pauseCount;
        
        public ActivityRecord(Activity act) {
            activity = act;
        }
    }
    
    private LifecycleCallbacksAdapter creationCallbacks = new LifecycleCallbacksAdapter() {
        
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Runs for every created activity but counts only those that isMainActivity accepts.
            // The destroy callback below reverses the same count, so the value is the number of
            // live main activities created after register.
            if (isMainActivity(activity.getClass())) {
                mainActivityCount++;
            }
        }
        
        @Override
        public void onActivityDestroyed(Activity activity) {
            if (isMainActivity(activity.getClass())) {
                mainActivityCount--;
            }
        }
    };
    
    private LifecycleCallbacksAdapter lifecycleCallbacks = new LifecycleCallbacksAdapter() {
        @Override
        public void onActivityStarted(Activity activity) {
            // The empty check comes before the add, so only the change from no started activities
            // to one reports 1. For example, A starts (reports 1), B starts (no report), A stops,
            // then B stops (reports 0).
            if (activityStack.isEmpty()) {
                inForeground = true;
                notifyForegroundChanged(1);
            }
            activityStack.add(activity);
            ActivityRecord record = activityRecords.get(activity);
            
            if (record != null) {
                record.startCount++;
            }
        }
        
        @Override
        public void onActivityStopped(Activity activity) {
            // Removing before the empty check lets the last stop report 0; remove takes out one
            // matching entry.
            activityStack.remove(activity);
            
            if (activityStack.isEmpty()) {
                inForeground = false;
                notifyForegroundChanged(0);
            }
            ActivityRecord record = activityRecords.get(activity);
            
            if (record != null) {
                record.stopCount++;
            }
        }
        
        @Override
        public void onActivityResumed(Activity activity) {
            // Set only on resume, so it tracks the most recently resumed activity.
            currentActivity = activity;
            ActivityRecord record = activityRecords.get(activity);
            
            if (record != null) {
                record.resumeCount++;
            }
        }
        
        @Override
        public void onActivityPaused(Activity activity) {
            ActivityRecord record = activityRecords.get(activity);
            
            if (record != null) {
                record.pauseCount++;
            }
        }
        
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // A later main activity in another task overwrites mainTaskId.
            if (isMainActivity(activity.getClass())) {
                mainTaskId = activity.getTaskId();
            }
            // A new record replaces any existing one for the same instance, which resets its
            // counters to zero.
            activityRecords.put(activity, new ActivityRecord(activity));
        }
        
        @Override
        public void onActivityDestroyed(Activity activity) {
            // Dropping the record releases the map's reference to the destroyed activity.
            activityRecords.remove(activity);
        }
    };
}
