/*
 * First-launch flow of the splash screen under Robolectric. Agreeing in the privacy dialog answers
 * a permission request, waits for a device token from a local security gateway, starts the guide,
 * and is remembered so a second splash shows no dialog. Declining finishes the splash, starts
 * nothing and leaves the agreement unset. Each test starts the process through AppHost first.
 */
package com.bralavan.chengxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.bralavan.chengxin.base.config.ConfigHolder;

import java.time.Duration;

import stubserver.security.RiskGatewayServer;

/**
 * First launch: the privacy dialog; agreeing leads on to the guide and is remembered, declining
 * closes the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashPrivacyTest {

    @Before
    public void startProcess() throws Exception {
        AppHost.start();
    }

    private static Dialog shownDialog() {
        // Idling first lets a dialog whose show was posted to the main thread appear. A dialog
        // that is missing or already dismissed gives null.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void agreeLeadsToTheGuideAndTheNextLaunchShowsNoDialog() throws Exception {
        // Port 0 lets the gateway take a free port. Its base URL goes into security.host before
        // the splash is built, so the app's requests reach it.
        RiskGatewayServer gateway = new RiskGatewayServer(0).start();
        System.setProperty("security.host", gateway.baseUrl());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = shownDialog();
        assertTrue(dialog instanceof PrivacyDialog);

        dialog.findViewById(R.id.dialog_btn_positive).performClick();
        // The storage permissions are asked for from a worker thread; the user then answers.
        String[] asked = null;
        // Polls up to 100 times, moving 20 ms of virtual time and sleeping 20 ms of real time on
        // each pass, about two seconds in all. The worker thread needs real time, and the main
        // looper needs virtual time.
        for (int i = 0; i < 100 && asked == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            if (shadowOf(splash).getLastRequestedPermission() != null) {
                asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
            }
        }
        // Every asked permission is denied; the flow must still go on to the guide.
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The result is delivered straight to the activity with request code 1.
        splash.onRequestPermissionsResult(1, asked, denied);

        // Agreeing also got the device token from the security gateway and handed it on to the
        // request parameters that the web pages read.
        for (int i = 0; i < 200 && ConfigHolder.getInstance().config == null; i++) Thread.sleep(20);
        // The token must be the first id that this gateway issued.
        assertEquals(gateway.issuedDeviceIds.get(0), ConfigHolder.getInstance().config.deviceToken);
        gateway.stop();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Clears the first splash's dialog, so that shownDialog cannot report it for the second
        // launch.
        ShadowDialog.reset();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shownDialog());
        assertEquals(GuideActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = shownDialog();
        dialog.findViewById(R.id.dialog_btn_negative).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Declining must leave nothing stored, so the next launch asks again.
        assertFalse(new PrivacyAgreement().isAgreed());
    }
}
