/*
 * Binds one Activity to every loaded ActivityDelegate and fans each lifecycle event out to them.
 * The constructor loads the delegates, gives each a fresh Session holding its provider name, and
 * keeps them in load order. Each dispatch method loops over that set, passing the stored activity,
 * or the intent or focus flag for the two events that carry no activity. Nothing here hooks into
 * the activity itself; the host calls each dispatch method from its own matching callback.
 */
package com.didi.sdk.app.delegate;

import android.app.Activity;
import android.content.Intent;

import com.didi.sdk.user.Session;

import java.util.LinkedHashSet;
import java.util.Set;

public class ActivityDelegateManager extends AbstractDelegateManager<ActivityDelegate> {

    /**
     * LinkedHashSet keeps load order, so delegates receive events in the order the service loader
     * yielded them, and an instance added twice is kept once.
     */
    public Set<ActivityDelegate> delegates = new LinkedHashSet<>();

    private Activity activity;


    public ActivityDelegateManager(Activity activity) {
        this.activity = activity;
        registerDelegates(ActivityDelegate.class, new DelegateListener<ActivityDelegate>() {
            @Override
            public void accept(String sessionId, ActivityDelegate delegate) {
                delegates.add(delegate);
                // A new Session per delegate, so changing one delegate's bizInfo leaves the others
                // untouched.
                Session bizSession = new Session();
                bizSession.sessionId = sessionId;
                delegate.setBizInfo(bizSession);
            }
        });
    }

    public void dispatchPreCreate() {
        for (ActivityDelegate activityDelegate : delegates) {
            activityDelegate.onPreCreate(activity);
        }
    }

    public void dispatchCreate() {
        for (ActivityDelegate activityDelegate : delegates) {
            activityDelegate.onCreate(activity);
        }
    }

    public void dispatchStart() {
        for (ActivityDelegate activityDelegate : delegates) {
            activityDelegate.onStart(activity);
        }
    }

    public void dispatchResume() {
        for (ActivityDelegate activityDelegate : delegates) {
            activityDelegate.onResume(activity);
        }
    }

    public void dispatchPause() {
        for (ActivityDelegate activityDelegate : delegates) {
            activityDelegate.onPause(activity);
        }
    }

    public void dispatchStop() {
        for (ActivityDelegate activityDelegate : delegates) {
            activityDelegate.onStop(activity);
        }
    }

    public void dispatchDestroy() {
        for (ActivityDelegate activityDelegate : delegates) {
            activityDelegate.onDestroy(activity);
        }
    }

    /**
     * Delegates receive the new intent here but not the activity.
     */
    public void dispatchNewIntent(Intent intent) {
        for (ActivityDelegate activityDelegate : delegates) {
            activityDelegate.onNewIntent(intent);
        }
    }

    public void dispatchWindowFocusChanged(boolean hasFocus) {
        for (ActivityDelegate activityDelegate : delegates) {
            activityDelegate.onWindowFocusChanged(hasFocus);
        }
    }

}
