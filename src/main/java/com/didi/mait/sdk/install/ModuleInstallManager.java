/*
 * Lazily created singleton that starts and cancels per-module install tasks and reports their
 * state. install checks its arguments, creates a ModuleInstallTask, attaches the listener, starts
 * it and stores it in a concurrent map keyed by module id. cancel removes that task and stops it.
 * getInstallState answers from an in-progress task first and then from what is on disk.
 */
package com.didi.mait.sdk.install;

import android.text.TextUtils;

import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.callback.BooleanCallback;
import com.didi.mait.sdk.util.BundleUtils;
import com.didi.mait.sdk.util.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleInstallManager {

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ModuleInstallManager instance;
    /**
     * Keyed by module id; a later put for the same id replaces the earlier entry.
     */
    private Map<Long, ModuleInstallTask> tasks = new ConcurrentHashMap<>();

    private ModuleInstallManager() {
    }

    public static ModuleInstallManager getInstance() {
        if (instance == null) {
            synchronized (ModuleInstallManager.class) {
                if (instance == null) {
                    instance = new ModuleInstallManager();
                }
            }
        }
        return instance;
    }

    public void install(
        BundleConfig.Module module,
        String bundleDir,
        String downloadDir,
        ModuleInstallTask.InstallParams installParams,
        int installType,
        BundleConfig config,
        ModuleInstallListener listener) {
        // Any invalid argument reports -140 to the listener, if there is one, and starts nothing.
        if (module == null
            || TextUtils.isEmpty(bundleDir)
            || TextUtils.isEmpty(downloadDir)
            || config == null) {
            if (listener != null) {
                // 参数无效
                listener.onError(-140);
            }
            return;
        }
        ModuleInstallTask task = new ModuleInstallTask(
            module,
            bundleDir,
            downloadDir,
            installParams,
            installType,
            config);
        // startDownload may call the listener before it returns, for example when the module is
        // already extracted, and the task is stored only afterwards.
        task.addListener(listener).startDownload();
        tasks.put(task.moduleId, task);
    }

    public void cancel(BundleConfig.Module module) {
        if (module == null) {
            return;
        }
        // Removing the task first means getInstallState no longer sees it as in progress.
        ModuleInstallTask task = tasks.remove(module.id);
        if (task != null) {
            task.cancel();
        }
    }

    // 安装状态: 1 空闲, 2 安装中, 3 已完成
    public void getInstallState(
        BundleConfig.Module module,
        String bundleDir,
        BooleanCallback<Integer> callback) {
        // A null callback makes the query a no-op.
        if (callback == null) {
            return;
        }
        if (module == null || TextUtils.isEmpty(bundleDir)) {
            Logger.debug("ModuleInstallManager", "getInstallState, InstallState.IDLE 0");
            callback.onResult(1);
            return;
        }
        ModuleInstallTask task = tasks.get(module.id);
        // Only a stored task in state 2 (download started) counts as in progress. A task still
        // waiting for its URLs is in state 1 and falls through to the disk check.
        if (task != null && task.state == 2) {
            Logger.debug("ModuleInstallManager", "getInstallState, InstallState.DOING");
            callback.onResult(2);
            return;
        }
        // A finished task is not consulted, whether it succeeded or failed; completion is read
        // from disk.
        if (BundleUtils.isModuleInstalled(bundleDir, module.moduleName, module.version)) {
            Logger.debug("ModuleInstallManager", "getInstallState, InstallState.DONE");
            callback.onResult(3);
            return;
        }
        Logger.debug("ModuleInstallManager", "getInstallState, InstallState.IDLE");
        callback.onResult(1);
    }
}
