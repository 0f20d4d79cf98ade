/*
 * Drives a host subclass of the scan screen through Robolectric along two paths. With CAMERA
 * granted, the test waits for the screen to open the back camera registered in setUp, then feeds
 * NV21 preview frames built by frameWithCode until onResult stores a decode, and checks the text
 * and that the camera was released. With CAMERA refused, it hands a denial to the permission
 * callback, presses the dialog's positive button and expects the activity to finish with no
 * result. waitFor idles the main looper so work posted there runs between checks.
 */
package com.didi.zxing.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import com.bralavan.chengxin.AppHost;
import com.didi.zxing.barcodescanner.BarcodeResult;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * The scan screen (abstract in the tree, so a host subclass here): with the camera allowed it
 * decodes the QR code in the frames the camera gives; with it refused it explains and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanScreenTest {

    public static class HostScanActivity extends BaseQrCodeScanActivity {
        /**
         * Set only by onResult; stays null until a frame decodes, which is what both tests poll or
         * assert on.
         */
        BarcodeResult result;

        @Override
        protected int getCustomViewLayoutId() {
            return 0;
        }

        @Override
        protected void setupCustomViews() {
        }

        @Override
        public void onResult(BarcodeResult result) {
            this.result = result;
        }

        @Override
        public void onStateChanged(boolean state) {
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        // Robolectric offers no camera unless one is registered: id 0 is added as back-facing so
        // the screen has a camera to open once CAMERA is granted.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // the device plays the beep sound
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @Test
    public void decodesTheCodeInACameraFrame() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<HostScanActivity> controller = Robolectric.buildActivity(HostScanActivity.class).setup();
        HostScanActivity activity = controller.get();
        // The camera opens after setup returns, so the test polls until barcodeView holds an
        // instance.
        waitFor(() -> activity.barcodeView.getCameraInstance() != null);
        Camera camera = activity.barcodeView.getCameraInstance();

        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 needs width × height luma bytes plus half as many chroma bytes; for a 640×480
        // preview that is 307200 + 153600 = 460800. This first frame is that many zero bytes and
        // holds no code.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        // The decoder reads a frame only while it waits for one: the camera goes on sending frames.
        byte[] frame = frameWithCode("cxyx://router/goods?id=7", size.width, size.height);
        // Up to 60 frames, each followed by up to 50 idle-and-sleep rounds of 10 ms, so about 30 s
        // at most before the assertion below fails.
        for (int i = 0; i < 60 && activity.result == null; i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            for (int j = 0; j < 50 && activity.result == null; j++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
        assertNotNull(activity.result);

        assertEquals("cxyx://router/goods?id=7", activity.result.getText());
        // the screen pauses the capture while it handles the result
        assertNull(activity.barcodeView.getCameraInstance());
        controller.pause().stop().destroy();
    }

    @Test
    public void refusedCameraShowsTheDialogThatClosesTheScreen() throws Exception {
        ActivityController<HostScanActivity> controller = Robolectric.buildActivity(HostScanActivity.class).setup();
        HostScanActivity activity = controller.get();
        // No permission was granted in this test, so the screen never opened a camera.
        assertNull(activity.barcodeView.getCameraInstance());

        activity.onRequestPermissionsResult(1008, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The click runs the button's listener; idling the main looper afterwards lets any work it
        // posted run before isFinishing is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertNull(activity.result);
    }

    /** An NV21 frame: the code drawn black on white in the grey plane, neutral colour after it. */
    private static byte[] frameWithCode(String text, int width, int height) throws Exception {
        // The code takes three quarters of the shorter side: for 640×480, side = 480 × 3 / 4 =
        // 360, with a 2-module quiet zone set through MARGIN.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, side, side,
                Collections.singletonMap(EncodeHintType.MARGIN, 2));
        byte[] frame = new byte[width * height * 3 / 2];
        // The whole buffer is set to light grey 200 first; the next line overwrites only the
        // chroma bytes after the width × height luma plane with 128, the neutral value, so the
        // frame carries no colour.
        java.util.Arrays.fill(frame, (byte) 200);
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // Centres the code: for 640×480 and a 360-pixel matrix, left = 140 and top = 60. Only dark
        // modules are written, as luma 20, so the grey background forms the light modules around
        // them.
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * width + left + x] = 20;
                }
            }
        }
        return frame;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline; each round idles the main looper so posted work runs, then sleeps
        // 10 ms to let background threads move on. The assertion fails the test with "timed out"
        // once the deadline passes while the condition is still false.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(Boolean.TRUE);
    }
}
