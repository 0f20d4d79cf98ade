/*
 * Callbacks for the start, stop, pause, resume and destroy lifecycle steps.
 */
package com.didi.payment.base.lifecycle;

public interface LifecycleListener {
    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onDestroy();
}
