/*
 * Tells whether the previous app session ended without all of its activities being destroyed,
 * using a launch flag kept in SharedPreferences. The constructor reads the flag the last run left
 * behind. It then registers lifecycle callbacks that write 1 when the first activity is created
 * and 2 when the live activity count drops back to zero. A process that dies while the flag is 1
 * is therefore read as crashed the next time a detector is built. The count only balances if the
 * detector is registered before any activity is created.
 */
package com.didi.mait.sdk.crash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.mait.sdk.util.Logger;

public class CrashDetector implements CrashState {

    /**
     * Private preferences file that both reads and writes of the launch flag go through.
     */
    private SharedPreferences prefs;
    /**
     * 是否上次启动发生了crash
     */
    public boolean lastCrashed;
    /**
     * 当前存活的Activity数量
     */
    public int launchCount;

    public CrashDetector(Application app) {
        prefs = app.getSharedPreferences("mait_sdk", Context.MODE_PRIVATE);
        // A missing key or a read error yields 2, so a fresh install never counts as crashed.
        int launchFlag = readLaunchFlag();
        lastCrashed = (launchFlag == 1);
        // 监听activity的创建和销毁，记录app的启动标记
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                if (launchCount == 0) {
                    // 第一个Activity创建，标记app运行中；若未正常退出，下次启动视为崩溃
                    saveLaunchFlag(1);
                }
                launchCount++;
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // When the count returns to zero, lastCrashed is also cleared, so a clean exit
                // later in the same process makes isLastCrashed return false.
                launchCount--;
                if (launchCount == 0) {
                    // 所有Activity全部销毁，认为app正常退出
                    saveLaunchFlag(2);
                    lastCrashed = false;
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }
        });
    }

    public void saveLaunchFlag(int value) {
        try {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("app_launch_flag", value);
            // apply() updates the in-memory value at once and writes to disk in the background.
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int readLaunchFlag() {
        // Default 2 means a normal exit, which is also what an exception here falls back to.
        int result = 2;
        try {
            result = prefs.getInt("app_launch_flag", 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    @Override
    public boolean isLastCrashed() {
        // Returns the value computed at construction, or false once all activities have been
        // destroyed.
        Logger.debug("CrashDetectStrategy", "#### isLastCrashed: " + lastCrashed);
        return lastCrashed;
    }
}
