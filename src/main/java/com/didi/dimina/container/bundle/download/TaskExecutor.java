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

/**
 * Downloads the module zips of one app, one after the other, and checks each against its md5;
 * the callback gets true only when all of them arrived intact.
 */
public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void download(String appId, List<DownloadTask> tasks, ResultCallback<Boolean> callback) {
        boolean ok = true;
        for (DownloadTask task : tasks) {
            File zip = new File(task.cachePath + ".zip");
            try {
                fetch(task.url, zip);
                if (task.md5 != null && !task.md5.equalsIgnoreCase(FileMd5.md5Hex(zip))) {
                    throw new IOException("md5 mismatch");
                }
            } catch (IOException e) {
                DiminaLog.logErrorWithException("TaskExecutor", appId + " " + task, e);
                zip.delete();
                ok = false;
                break;
            }
        }
        callback.onResult(ok);
    }

    private static void fetch(String url, File target) throws IOException {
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
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
