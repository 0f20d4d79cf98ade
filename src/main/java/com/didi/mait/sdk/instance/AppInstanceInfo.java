/*
 * Read-only view of an app instance's context, identity, bundle and asset directories, default
 * config, crash flag, env and host type.
 */
package com.didi.mait.sdk.instance;

import android.content.Context;

import com.didi.mait.sdk.bean.BundleConfig;

public interface AppInstanceInfo {

    Context getContext();

    String getAppId();

    String getBundleDir();

    String getAppVersion();

    String getAssetsDir();

    BundleConfig getDefaultConfig();

    boolean isLastCrash();

    int getEnv();

    int getHostType();
}
