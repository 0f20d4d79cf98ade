/*
 * Listener for bundle install outcomes, each carrying the source type and the related config.
 */
package com.didi.mait.sdk.install;

import com.didi.mait.sdk.bean.BundleConfig;

public interface BundleListener {

    void onInstallSuccess(int fromType, BundleConfig config);

    void onInstallFailure(int fromType, BundleConfig config);
}
