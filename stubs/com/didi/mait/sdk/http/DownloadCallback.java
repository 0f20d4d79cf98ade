package com.didi.mait.sdk.http;

import java.io.File;

/** Stand-in for the module SDK's download callback (com.didi.mait, not served). */
public interface DownloadCallback {
    void onStart();

    void onProgress(float percent);

    void onSucceed(File file);

    void onFailed(Exception e);
}
