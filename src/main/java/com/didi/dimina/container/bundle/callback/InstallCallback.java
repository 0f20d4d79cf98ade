/*
 * Receives install results in two calls, local first and then remote; InstallCallbackGroup relays
 * each call to every waiter of an app.
 */
package com.didi.dimina.container.bundle.callback;

import com.didi.dimina.container.bundle.bean.DMBundleConfig;

/**
 * The result of installing a mina's bundles: the app's and the JS SDK's config (null where the
 * install failed), first from the local package, then from the remote one.
 */
public interface InstallCallback {

    void onLocalInstalled(DMBundleConfig appConfig, DMBundleConfig sdkConfig);

    void onRemoteInstalled(DMBundleConfig appConfig, DMBundleConfig sdkConfig);
}
