package com.didi.onehybrid.bridge;

/**
 * Stand-in for the web engine's older bridge callback (com.didi.onehybrid, not served).
 */
public interface CallbackFunction {
    void onCallBack(Object... args);
}
