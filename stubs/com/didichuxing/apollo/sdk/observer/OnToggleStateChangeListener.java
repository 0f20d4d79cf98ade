package com.didichuxing.apollo.sdk.observer;

/**
 * Stand-in for the toggle service's listener, told when the toggles change.
 */
public interface OnToggleStateChangeListener {

    void onStateChanged();
}
