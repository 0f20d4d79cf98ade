package com.didi.payment.base.net;

/** Stand-in for the pay base library's download callback (not in the tree). */
public interface DownloadCallback {
    void onFailure();

    void onSuccess();

    void onProgress(int percent);
}
