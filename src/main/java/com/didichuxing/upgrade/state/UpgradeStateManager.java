/*
 * Tracks the download in memory on a shared instance. start sets upgrading and zeroes progress,
 * updateProgress records the latest value, and finish clears the flag.
 */
package com.didichuxing.upgrade.state;

import android.content.Context;

import com.didichuxing.upgrade.common.SharedPrefs;

/**
 * 升级状态: whether a download runs, its progress and the apk it left.
 */
public class UpgradeStateManager {
    private static final UpgradeStateManager instance = new UpgradeStateManager();
    public boolean upgrading;
    public int progress;

    public static UpgradeStateManager getInstance() {
        return instance;
    }

    public void start(Context context) {
        upgrading = true;
        progress = 0;
    }

    public void updateProgress(Context context, int progress) {
        this.progress = progress;
    }

    public void finish(Context context) {
        upgrading = false;
    }

    public void saveApkPath(Context context, String apkPath) {
        // Unlike the flags, the apk path outlives the process, stored in SharedPrefs under
        // key_apk_path.
        SharedPrefs.getInstance(context).put("key_apk_path", apkPath);
    }
}
