/*
 * Checks how DeviceIds builds its id once a context is set. It reads ANDROID_ID from the
 * Robolectric settings, joins it with the IMEI and the CPU serial in numbered slots, hashes the
 * result with HashUtils.hash, and keeps the first result for the process.
 */
package com.didi.sdk.device;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.didi.sdk.util.HashUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {

    /**
     * The device id hashes the numbered android id, IMEI and CPU serial, and stays fixed for the
     * process.
     */
    @Test
    public void deviceIdHashesTheNumberedIds() {
        DeviceIds.setContext(RuntimeEnvironment.getApplication());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2");
        String id = DeviceIds.getDeviceId();

        // With android id "a1b2" the hashed input is "1_a1b2", then "2_" and the IMEI, then "3_"
        // and the CPU serial.
        assertEquals(HashUtils.hash("1_a1b22_" + DeviceIds.getImei() + "3_"
                + com.didi.sdk.util.SystemUtil.getCPUSerialno()), id);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "other");
        // Changing ANDROID_ID afterwards leaves the id as it was, so later calls return the first
        // computed value.
        assertEquals(id, DeviceIds.getDeviceId());
    }
}
