/*
 * Checks that a download cut off by losing the network resumes from its saved progress. Each test
 * runs against a local UpgradeServer started before it and stopped after it. The first download
 * stalls at 50 KiB while the network is removed, which must fail with code 3 and leave a progress
 * row in DownloadDbManager. A second download of the same URL, with the network back, must finish
 * with the published MD5. The last Range request must start past the saved bytes. The await helper
 * idles Robolectric's main looper between polls, so callbacks posted there can run.
 */
package com.didichuxing.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bralavan.chengxin.AppHost;
import com.didichuxing.download.db2.DownloadDbManager;
import com.didichuxing.download.net.ApkFileProvider;
import com.didichuxing.download.net.DownloadListener;
import com.didichuxing.download.net.DownloadTask;
import com.didichuxing.upgrade.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import stubserver.upgrade.UpgradeServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private final UpgradeServer server = new UpgradeServer();
    private String base;

    @Before
    public void setUp() throws Exception {
        // base is the address start returns, and every URL in the test is built on it.
        base = server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Records only the error code and the finished file. The fields are volatile because the
     * callbacks may arrive on a thread other than the test's. An errorCode of -1 means no error
     * has been reported yet.
     */
    static class Listener implements DownloadListener {
        volatile File file;
        volatile int errorCode = -1;

        @Override
        public void onProgress(long finished, long totalLength) {
        }

        @Override
        public void onError(Throwable ex, int responseCode) {
            errorCode = responseCode;
        }

        @Override
        public void onDownloadComplete(File file) {
            this.file = file;
        }

        @Override
        public void onTaskFinished() {
        }
    }

    /**
     * Polls for up to 20 s and idles the main looper every 20 ms. If the condition never becomes
     * true it fails with "timed out".
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aDownloadCutByTheNetworkResumesFromItsSavedProgress() throws Exception {
        Application app = AppHost.start();
        // The Random is seeded, so the 200 KiB body and its MD5 are the same on every run.
        byte[] apk = new byte[200 * 1024];
        new Random(7).nextBytes(apk);
        server.publish(2, "2.0", apk, false);
        String md5 = UpgradeServer.md5(apk);
        String url = base + "/upgrade/apk/" + md5 + ".apk";
        ApkFileProvider.getInstance().init(app);
        // The partial download lives as md5 + ".temp" in the download directory, and its length is
        // how the test measures progress.
        File temp = new File(FileUtils.getDownloadDir(app), md5 + ".temp");

        // The returned latch keeps the response stalled after 50 KiB until it is counted down,
        // which gives the test time to remove the network mid-transfer.
        CountDownLatch held = server.holdAfter(50 * 1024);
        Listener first = new Listener();
        new DownloadManagerFactory(app).create().start(task(url, md5, first));
        await(() -> temp.length() >= 50 * 1024);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The network is removed before the stalled response is released, so the download fails on
        // the network state and not at the end of the body.
        shadowOf(cm).setActiveNetworkInfo(null);
        held.countDown();
        await(() -> first.errorCode != -1);
        assertEquals(3, first.errorCode);
        DownloadDbManager store = new DownloadDbManager(app);
        // The saved progress row for this URL is written asynchronously, so the test polls for it.
        await(() -> !store.findByUrl(url).isEmpty());

        // The NetworkInfo saved above is put back, so the second attempt is allowed to run.
        shadowOf(cm).setActiveNetworkInfo(network);
        Listener second = new Listener();
        new DownloadManagerFactory(app).create().start(task(url, md5, second));
        await(() -> second.file != null);

        assertEquals(md5, FileUtils.getFileMd5(second.file));
        String resumed = server.ranges.get(server.ranges.size() - 1);
        // The Range header has the form "bytes=N-". N is parsed out of it.
        long from = Long.parseLong(resumed.substring("bytes=".length(), resumed.indexOf('-')));
        // For example, N must be at least 51199 (50 × 1024 − 1) and below 204800. That shows the
        // download resumed rather than restarting at zero.
        assertTrue(resumed, from >= 50 * 1024 - 1 && from < apk.length);
        assertNotNull(second.file);
    }

    private static DownloadTask task(String url, String md5, DownloadListener listener) {
        return new DownloadTask.DownloadTaskBuilder().setListener(listener).setUrl(url).setFileName(md5).build();
    }
}
