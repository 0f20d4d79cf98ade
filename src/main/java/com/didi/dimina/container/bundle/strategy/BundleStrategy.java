/*
 * Defines what a bundle strategy does for a mina: starting and cancelling module downloads,
 * querying installed modules, installing the SDK and app, reading a module's files, and turning
 * sub-package paths into urls.
 */
package com.didi.dimina.container.bundle.strategy;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bundle.bean.DMAppInfo;
import com.didi.dimina.container.bundle.bean.DMBundleConfig;
import com.didi.dimina.container.bundle.bean.DMModuleInfo;
import com.didi.dimina.container.bundle.callback.InstallCallback;
import com.didi.dimina.container.bundle.callback.InstalledCallback;
import com.didi.dimina.container.bundle.callback.ModuleDownloadCallback;
import com.didi.dimina.container.util.Callback;

/**
 * How a mina's bundles (its JS SDK and app, and their sub-packages) are installed, looked up and
 * read.
 */
public interface BundleStrategy {

    void cancelDownloads(DMMina dmMina);

    /**
     * The module is named by a string, and the outcome arrives through the ModuleDownloadCallback.
     */
    void enqueueDownload(DMMina dmMina, String moduleName, ModuleDownloadCallback callback);

    void queryInstalled(DMMina dmMina, String moduleName, InstalledCallback installedCallback);

    /** Installs the mina's JS SDK and app; the callback hears the local, then the remote result. */
    void observeBundle(DMMina dmMina, InstallCallback callback);

    void readContent(DMMina dmMina, String moduleName, String subPath, Callback<String> callback);

    /**
     * Both lookups take the bundle config as an argument rather than through a mina.
     */
    DMAppInfo getAppInfo(String jsId, DMBundleConfig bundleConfig);

    DMModuleInfo getModuleInfo(String appId, String name, DMBundleConfig bundleConfig);

    String transformPureUrl2(DMMina dmMina, String subPackName, String subPath);

    String transformUrl2(DMMina dmMina, String subPackName, String subPath);
}
