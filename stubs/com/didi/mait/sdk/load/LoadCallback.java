package com.didi.mait.sdk.load;

import com.didi.mait.sdk.bean.BundleResult;

/** Stand-in for the module SDK's load callback (com.didi.mait, not served). */
public interface LoadCallback {
    void onWaitingInstall(boolean isWaitingInstall);

    void onBundleLoaded(BundleResult result);

    void onFinish(Exception e);
}
