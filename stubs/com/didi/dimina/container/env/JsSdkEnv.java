package com.didi.dimina.container.env;

import android.content.Context;

import com.didi.dimina.container.DiminaSdk;

/**
 * Stand-in for the container's JS SDK environment (com.didi.dimina.container.env, not in this
 * tree): the JS SDK bundle's id, version and packaged path, and the app context, as the host set
 * them up in DiminaSdk.init (its appId, appSecret and jssdkPath). Read once the SDK is set up.
 */
public class JsSdkEnv {
    public static String id = DiminaSdk.config == null ? "" : DiminaSdk.config.appId;
    public static String version = DiminaSdk.config == null ? "" : DiminaSdk.config.appSecret;
    public static String localPath = DiminaSdk.config == null ? "" : DiminaSdk.config.jssdkPath;
    public static Context appContext = DiminaSdk.config == null ? null : DiminaSdk.config.application;
}
