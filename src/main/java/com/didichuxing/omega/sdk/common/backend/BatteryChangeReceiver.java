/*
 * Tracks device battery state. After register is called, it listens for battery-change broadcasts
 * and keeps a percentage and a charging flag in static fields that the getters read. Each update
 * is also forwarded to SafeBatteryReporter.
 */
package com.didichuxing.omega.sdk.common.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.didichuxing.omega.sdk.common.safe.SafeBatteryReporter;
import com.didichuxing.omega.sdk.common.utils.OmegaLog;

public class BatteryChangeReceiver extends BroadcastReceiver {
    /**
     * Stays -1 until the first broadcast arrives with a positive scale.
     */
    private static int batteryLevel = -1;

    private static boolean charging = false;

    private static BatteryChangeReceiver receiver;

    public static void register(Context context) {
        receiver = new BatteryChangeReceiver();

        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        context.registerReceiver(receiver, filter);
    }

    public static int getBatteryLevel() {
        return batteryLevel;
    }

    public static boolean isCharging() {
        return charging;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

            if (scale > 0) {
                // Normalizes to a 0–100 percentage, e.g. level 45 on scale 50 gives 90. A
                // non-positive scale keeps the previous value.
                batteryLevel = level * 100 / scale;
            }

            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery counts as charging.
            charging =
                    status == BatteryManager.BATTERY_STATUS_CHARGING
                            || status == BatteryManager.BATTERY_STATUS_FULL;


            SafeBatteryReporter.report(charging,batteryLevel);
        } catch (Throwable t) {
            OmegaLog.logWarn("BatteryChangeReceiver.onReceive fail!");
        }
    }
}
