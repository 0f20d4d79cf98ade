package com.didi.universal.pay.onecar.view.contract;

/**
 * Listener for loading state changes
 */
public interface LoadingListener {
    /**
     * Reports both the start and the end of loading, while onLoadingStart covers only the start.
     */
    void onLoadingChanged(boolean isLoading);
    void onLoadingStart();
}
