/*
 * Fetches an app's module zips one at a time, in list order, on the caller's thread, and checks
 * each zip by md5. It stops at the first failure and deletes that zip. While a module downloads,
 * its cancel flag sits in a shared map under "appId/moduleId", so cancelTask on another thread can
 * set it, and fetch sees it between buffer reads. The callback runs once, after the loop ends.
 */
package com.didi.dimina.container.bundle.download;

import com.didi.dimina.container.bundle.callback.ResultCallback;
import com.didi.dimina.container.bundle.config.FileMd5;
import com.didi.dimina.container.util.DiminaLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Downloads the module zips of one app, one after the other, and checks each against its md5;
 * the callback gets true only when all of them arrived intact.
 */
public class TaskExecutor {

    /**
     * All callers share one executor, so cancelTask sees the flags of every download started
     * through it.
     */
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    /** The cancel flag of each download running now, by app id and module id. */
    private final Map<String, AtomicBoolean> running = new ConcurrentHashMap<>();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void download(String appId, List<DownloadTask> tasks, ResultCallback<Boolean> callback) {
        boolean ok = true;
        for (DownloadTask task : tasks) {
            File zip = new File(task.cachePath + ".zip");
            // App "a1" with module "main" gives the key "a1/main"; starting the same pair twice
            // replaces the earlier flag in the map.
            String key = appId + "/" + task.moduleId;
            AtomicBoolean cancelled = new AtomicBoolean();
            running.put(key, cancelled);
            try {
                fetch(task.url, zip, cancelled);
                // A task without an md5 passes on the download alone; the comparison ignores hex
                // case.
                if (task.md5 != null && !task.md5.equalsIgnoreCase(FileMd5.md5Hex(zip))) {
                    throw new IOException("md5 mismatch");
                }
            } catch (IOException e) {
                DiminaLog.logErrorWithException("TaskExecutor", appId + " " + task, e);
                // The partial or mismatched zip is deleted; zips of modules earlier in the list
                // stay on disk.
                zip.delete();
                ok = false;
                break;
            } finally {
                // The two-argument remove drops the entry only while it still holds this task's
                // flag, so a newer download of the same key stays registered.
                running.remove(key, cancelled);
            }
        }
        callback.onResult(ok);
    }

    /** Stops the download of a module that is running now; its callback then gets false. */
    public void cancelTask(String appId, String moduleId) {
        // Only a download still in the map can be stopped; a key that is unknown or already
        // finished is ignored.
        AtomicBoolean cancelled = running.get(appId + "/" + moduleId);
        if (cancelled != null) {
            cancelled.set(true);
        }
    }

    private static void fetch(String url, File target, AtomicBoolean cancelled) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            target.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // The flag is checked after each read, so a cancel takes effect at the next
                    // chunk of up to 8192 bytes; the IOException lands in download's failure path.
                    if (cancelled.get()) {
                        throw new IOException("cancelled " + url);
                    }
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
