/*
 * A single slot that holds one pending share-finish listener and is published as a
 * CallbackProvider service. Setting a new listener replaces the old one, and setting null empties
 * the slot.
 */
package com.didi.onekeyshare.callback;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * Holds the share-finish listener that waits for an Alipay share result; ShareCallbackManager
 * finds it through the service registry and clears it once the result is delivered.
 */
@ServiceProvider(CallbackProvider.class)
public class ShareCallbackProvider implements CallbackProvider {

    /**
     * Volatile, so a listener set on one thread is visible to another thread that reads it later.
     */
    private volatile ShareCallback.ShareFinishListener callback;

    @Override
    public ShareCallback.ShareFinishListener getCallback() {
        return callback;
    }

    @Override
    public void setCallback(ShareCallback.ShareFinishListener callback) {
        this.callback = callback;
    }
}
