/*
 * Checks two upgrade rules against the local UpgradeServer, whose address reaches UpgradeRequest
 * through a system property. First, publishing exactly the installed version code ends the check
 * with no dialog. Second, a downloaded package that does not match the MD5 in its config is
 * reported through onPatchFailed with code 7 and never passed to onPatchSuccess. The first test
 * watches UpgradeController's initializing flag. The second builds an UpgradeInfo directly and
 * drives DownloadManager with a callback that records only the patch outcome.
 */
package com.didichuxing.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.utils.UpgradeChecker;
import com.didichuxing.download.net.ApkFileProvider;
import com.didichuxing.upgrade.core.DownloadManager;
import com.didichuxing.upgrade.core.UpgradeCallback;
import com.didichuxing.upgrade.core.UpgradeController;
import com.didichuxing.upgrade.model.UpgradeInfo;
import com.didichuxing.upgrade.model.UpgradeResponse;
import com.didichuxing.upgrade.net.UpgradeRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.upgrade.UpgradeServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeRulesTest {
    private final UpgradeServer server = new UpgradeServer();
    private String base;

    @Before
    public void setUp() throws Exception {
        base = server.start(0);
        // base is also kept, so the second test can build the package URL itself.
        System.setProperty(UpgradeRequest.HOST_SETTING, base);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(UpgradeRequest.HOST_SETTING);
    }

    @Test
    public void theInstalledVersionBeingTheNewestShowsNoDialog() throws Exception {
        Application app = AppHost.start();
        // The published version equals the installed versionCode rather than exceeding it, so the
        // check must treat the installed version as the newest.
        int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        server.publish(installed, "1.0", new byte[1024], false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        UpgradeChecker.INSTANCE.checkUpgrade(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // After 2000 ms of looper time the check is still in progress, so the assertions below
        // wait for it to end rather than pass before it starts.
        assertTrue(UpgradeController.getInstance().initializing);
        long end = System.currentTimeMillis() + 20000;
        // The loop polls for at most 20 s. Either way, the assertion after it requires the flag to
        // have cleared.
        while (UpgradeController.getInstance().initializing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(UpgradeController.getInstance().initializing);
        // The check has ended, and no dialog was ever shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aPackageWhoseMd5DiffersFailsTheCheckAndIsNotInstalled() throws Exception {
        Application app = AppHost.start();
        byte[] apk = "a package".getBytes();
        server.publish(2, "2.0", apk, false);
        ApkFileProvider.getInstance().init(app);
        UpgradeResponse config = new UpgradeResponse();
        // With an empty name and a defaultName holding the package URL, fromConfig falls back to
        // defaultName, as the fallbackUsed assertion confirms.
        config.name = "";
        config.defaultName = base + "/upgrade/apk/" + UpgradeServer.md5(apk) + ".apk";
        // The version is set to the MD5 of other bytes, so the downloaded "a package" bytes cannot
        // match it.
        config.version = UpgradeServer.md5("another package".getBytes());
        UpgradeInfo info = UpgradeInfo.fromConfig(config);
        assertTrue(info.fallbackUsed);
        AtomicInteger patchError = new AtomicInteger();
        // A one-element array gives the anonymous callback somewhere to store the file.
        File[] installed = new File[1];

        DownloadManager.getInstance().startDownload(app, info, new UpgradeCallback() {
            public void onRequestSuccess(boolean user, UpgradeResponse c) { }
            public void onRequestFailed(int errorCode) { }
            public void onDownloadStart() { }
            public void onDownloadProgress(int progress) { }
            public void onDownloadSuccess() { }
            public void onDownloadFailed(int errorCode, String description) { }
            public void onPatchStart() { }
            public void onPatchFailed(int errorCode) {
                patchError.set(errorCode);
            }
            public void onPatchSuccess(File patchFile) {
                installed[0] = patchFile;
            }
        });
        long end = System.currentTimeMillis() + 20000;
        // The loop stops on either outcome or after 20 s. Whichever callback fired, the assertions
        // below decide the result.
        while (patchError.get() == 0 && installed[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The patch step must report 7, and no file may be handed on as patched.
        assertEquals(7, patchError.get());
        assertNull(installed[0]);
    }
}
