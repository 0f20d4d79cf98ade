/*
 * Runs the app's upgrade check against the local UpgradeServer, whose address is given to
 * UpgradeRequest through a system property for each test. The test publishes a package with the
 * highest possible version code and calls checkUpgrade on a bare activity. It waits for the dialog
 * and presses its positive button. It then waits for the install intent, whose file must carry the
 * published package's MD5. The await helper idles the main looper between polls, so UI callbacks
 * can run.
 */
package com.didichuxing.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.utils.UpgradeChecker;
import com.didichuxing.upgrade.net.UpgradeRequest;
import com.didichuxing.upgrade.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Random;
import java.util.function.Supplier;

import stubserver.upgrade.UpgradeServer;

/**
 * The app's upgrade check (UpgradeChecker, from the home screen) against the upgrade server
 * stand-in: a newer version shows the dialog, downloads the package and opens the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckerTest {
    private final UpgradeServer server = new UpgradeServer();

    @Before
    public void setUp() throws Exception {
        // The property must be set before the check runs. tearDown clears it so later tests do not
        // reach a stopped server.
        System.setProperty(UpgradeRequest.HOST_SETTING, server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(UpgradeRequest.HOST_SETTING);
    }

    /**
     * Returns the first non-null value. It polls for up to 20 s, idling the main looper every 20
     * ms.
     */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        T t;
        while ((t = value.get()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return t;
    }

    @Test
    public void aNewerVersionShowsTheDialogAndItsCheckedPackageGoesToTheInstaller() throws Exception {
        AppHost.start();
        byte[] apk = new byte[64 * 1024];
        new Random(3).nextBytes(apk);
        // Integer.MAX_VALUE as the version code means any installed version is older.
        server.publish(Integer.MAX_VALUE, "9.9.9", apk, false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        UpgradeChecker.INSTANCE.checkUpgrade(activity);
        // This advances the main looper's clock by 2000 ms, so work that checkUpgrade posts with a
        // delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        AlertDialog dialog = await(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(dialog.isShowing());
        // The dialog title carries the published version name 9.9.9.
        assertEquals("新版本 9.9.9", shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The next activity started from this activity is taken as the install intent. The test
        // polls because the download finishes asynchronously.
        Intent install = await(() -> shadowOf(activity).getNextStartedActivity());

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file comes from the intent's data path. Its MD5 must equal that of the 64 KiB
        // published package.
        File file = new File(install.getData().getPath());
        assertEquals(UpgradeServer.md5(apk), FileUtils.getFileMd5(file));
        assertNotNull(file);
    }
}
