/*
 * Calls PhoneUtil.callPhone with CALL_PHONE already granted and takes the first value of the
 * returned stream with blockingFirst. It then checks that an ACTION_CALL intent for the tel URI
 * was started and that errCode is 0 with a SIM card or 102 without one.
 */
package com.didi.ph.foundation.impl.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneUtilTest {

    /**
     * With the call permission granted the number is called directly and the result code is 0.
     */
    @Test
    public void callsTheNumberOncePermitted() {
        // Granted up front so that the next started activity is the call intent itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        PhoneUtil.Resp resp = PhoneUtil.callPhone(activity, "10086").blockingFirst();

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        // The expected code follows hasSimCard, so the test holds whether or not the environment
        // reports a SIM.
        assertEquals(PhoneUtil.hasSimCard(activity) ? 0 : 102, resp.errCode);
    }
}
