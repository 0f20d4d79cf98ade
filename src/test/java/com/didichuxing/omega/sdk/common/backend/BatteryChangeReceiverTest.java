/*
 * Checks the battery readings kept by BatteryChangeReceiver, which the app host registers at
 * start. Each broadcast is delivered by idling the main looper, and the static getters are then
 * read.
 */
package com.didichuxing.omega.sdk.common.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;

import com.bralavan.chengxin.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BatteryChangeReceiverTest {

    /**
     * Idling the main looper delivers the broadcast before the method returns, so the asserts that
     * follow see the new reading.
     */
    private static void send(int level, int scale, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, scale);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The receiver the app's start registers keeps the battery level as a percentage of the scale and whether
     * the phone charges; a full battery counts as charging, a zero scale keeps the old level.
     */
    @Test
    public void keepsTheLastBatteryReading() throws Exception {
        AppHost.start();

        // Level 150 on scale 300 gives 150 / 300 = 50 percent, and a discharging status reads as
        // not charging.
        send(150, 300, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(50, BatteryChangeReceiver.getBatteryLevel());
        assertFalse(BatteryChangeReceiver.isCharging());

        // With scale 0, level 7 is ignored and the old 50 stays. The FULL status counts as
        // charging.
        send(7, 0, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(50, BatteryChangeReceiver.getBatteryLevel());
        assertTrue(BatteryChangeReceiver.isCharging());
    }
}
