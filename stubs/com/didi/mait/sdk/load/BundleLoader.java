package com.didi.mait.sdk.load;

import android.content.Context;

import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.bean.BundleResult;
import com.didi.mait.sdk.bean.ModuleInfo;
import com.didi.mait.sdk.util.BundleUtils;

import java.io.FileNotFoundException;

/**
 * Stand-in for the module SDK's loader (com.didi.mait, not served): hands the installed folder of
 * a module of the current config to the callback, or fails when it isn't installed.
 */
public class BundleLoader {

    public static void load(Context context, String appId, String moduleName, BundleConfig config,
                            boolean isHost, int env, LoadCallback callback) {
        if (callback == null) {
            return;
        }
        String bundleDir = BundleUtils.getBundleDir(context, appId, env);
        BundleConfig.Module module = BundleUtils.findModule(config, moduleName);
        if (module == null || !BundleUtils.isModuleInstalled(bundleDir, module.moduleName, module.version)) {
            callback.onFinish(new FileNotFoundException("module not installed: " + moduleName));
            return;
        }
        callback.onBundleLoaded(new BundleResult(moduleName, new ModuleInfo(bundleDir, module)));
        callback.onFinish(null);
    }
}
