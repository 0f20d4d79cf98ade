/*
 * Fragment activity that forwards each lifecycle step, each window focus change and each new
 * intent to an ActivityDelegateManager, and subscribes to foreground changes from
 * ActivityLifecycleManager while it exists. The delegate is built first in onCreate, and every
 * other callback dispatches to it after the framework method returns. onDestroy removes the
 * listener fields from the manager after the delegate has seen the destroy.
 */
package com.didi.sdk.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.app.delegate.ActivityDelegateManager;

public class NimbleMainActivity extends FragmentActivity {
    
    public boolean initialized;
    
    private ActivityDelegateManager lifecycleDelegate;
    
    /**
     * Listener registered with the lifecycle manager for the duration of this activity.
     */
    private ActivityLifecycleManager.ForegroundListener foregroundListener;
    /**
     * Second listener, created after the registration call in onCreate and removed in onDestroy.
     */
    private ActivityLifecycleManager.ForegroundListener pendingListener;
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    /**
     * Initializes lifecycle delegates, dispatches create event, and registers foreground listeners.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The delegate is created and initialized before super.onCreate, and every other callback
        // dereferences it, so it must exist before any of them runs.
        lifecycleDelegate = new ActivityDelegateManager(this);
        lifecycleDelegate.ensureInitialized();
        super.onCreate(savedInstanceState);
        initialized = false;
        // The create dispatch follows super.onCreate, the same super-first order used for start,
        // resume, pause, stop and destroy below.
        lifecycleDelegate.dispatchCreate();
        ActivityLifecycleManager.getInstance().addForegroundListener(pendingListener);
        registerForegroundListener();
        createPendingListener();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        lifecycleDelegate.dispatchWindowFocusChanged(hasFocus);
    }
    
    private void registerForegroundListener() {
        foregroundListener = new ActivityLifecycleManager.ForegroundListener() {
            @Override
            public void onForegroundChanged(int foregroundState) {
            
            }
        };
        // The anonymous listener keeps a reference to this activity, so the manager holds the
        // activity through it until onDestroy removes it.
        ActivityLifecycleManager.getInstance().addForegroundListener(foregroundListener);
    }
    
    private void createPendingListener() {
        pendingListener = new ActivityLifecycleManager.ForegroundListener() {
            @Override
            public void onForegroundChanged(int foregroundState) {
            
            }
        };
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        lifecycleDelegate.dispatchStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        lifecycleDelegate.dispatchResume();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        lifecycleDelegate.dispatchStop();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        lifecycleDelegate.dispatchPause();
    }
    
    @Override
    protected void onDestroy() {
        // The delegate sees the destroy before the listeners are dropped; ArrayList.remove leaves
        // the list unchanged when the listener is not in it.
        super.onDestroy();
        lifecycleDelegate.dispatchDestroy();
        ActivityLifecycleManager.getInstance().removeForegroundListener(foregroundListener);
        ActivityLifecycleManager.getInstance().removeForegroundListener(pendingListener);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent reaches the delegate only after the framework has handled it.
        lifecycleDelegate.dispatchNewIntent(intent);
    }
}
