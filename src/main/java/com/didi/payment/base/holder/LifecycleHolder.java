/*
 * Holds a static LifecycleCallback for enter, exit and loading-indicator events; getProvider
 * returns null while the field is unset.
 */
package com.didi.payment.base.holder;

public class LifecycleHolder {
    private static LifecycleCallback provider;

    public LifecycleHolder() {
    }

    public static LifecycleCallback getProvider() {
        return provider;
    }

    public interface LifecycleCallback {
        void onEnter();

        void onExit();

        void showLoading();

        void dismissLoading();
    }
}
