/*
 * Declares a listener with two no-argument hooks, onStart and onStop.
 */
package com.didi.api.callback;

public interface LifecycleCallback {

    public void onStart();

    public void onStop();
}
