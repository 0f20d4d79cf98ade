/*
 * Uploads a saved launch-crash report to a fixed endpoint, and exposes static flags that app code
 * reads about repeated launch crashes. reportCrash picks a file: the stored Java crash file if
 * there is one, otherwise a freshly packed log. uploadIfValid filters that file by size and age,
 * and postFile posts it with one retry. The post goes through sendRequest and openConnection,
 * which stream the file over HTTP POST. A file is deleted after a successful post or when size or
 * age rejects it, while a failed post leaves it on disk. hasCrashed and onErrorPageShown rely on
 * the shared appContext and do nothing until it is set.
 */
package com.didi.sdk.reiff;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class CrashReporter {
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. uploadIfValid deletes a file last modified longer ago
     * than this instead of posting it.
     */
    private static  long expiryMillis = 24 * 60 * 60 * 1000;    // 过期时间24小时

    /**
     * Set by LaunchCrashDetector.initialize; the app-facing checks below read its crash prefs.
     */
    static Context appContext;

    /**
     * Set while this process handles an uncaught exception, before it is saved and passed on.
     */
    static volatile boolean crashing;

    /**
     * Whether launch-crash recovery was turned on when the detector started.
     */
    public static boolean isEnabled() {
        return LaunchCrashDetector.recoveryEnabled;
    }

    /**
     * True after launches crashed repeatedly, until the error page has been shown.
     */
    public static boolean hasCrashed() {
        // Returns false while appContext is still null, so no prefs are read before the detector
        // has set it.
        return appContext != null && LaunchCrashDetector.getCrashPrefs(appContext).getBoolean("repeat_crash", false);
    }

    public static boolean isCrashing() {
        return crashing;
    }

    /**
     * The error page has told the user, so the repeated crash is handled.
     */
    public static void onErrorPageShown() {
        // Without a context there are no prefs to clear, so the call is silently ignored.
        if (appContext != null) {
            LaunchCrashDetector.getCrashPrefs(appContext).edit().putBoolean("repeat_crash", false).apply();
        }
    }

    /**
     * Does nothing when getNetworkType returns null or empty, because TextUtils.isEmpty covers
     * both. packLocalCrash may return null or a missing file, and uploadIfValid then returns
     * without posting.
     */
    static void reportCrash(Context context) {
        String connType = LaunchCrashDetector.getNetworkType(context);
        if (TextUtils.isEmpty(connType)) {
            Log.i("CrashReporter", "No network!");
            return;
        }
        File file = ProcessWatchdog.getLocalCrashFile(context);
        if ((file != null) && file.exists()) {
            Log.i("CrashReporter", "ReportCrash: upload java crash");
            String url = "https://apm.reports.example/crash/launch_upload/";
            uploadFile(url, file);
        } else {
            Log.i("CrashReporter", "ReportCrash: upload log");
            String url = "https://apm.reports.example/crash/launch_upload/";
            uploadFile(url, ProcessWatchdog.packLocalCrash(context));
        }
    }

    /**
     * Catches Throwable, so any failure, errors included, is only logged and never reaches
     * reportCrash.
     */
    private static void uploadFile(String url, File file) {
        try {
            uploadIfValid(url, file);
        } catch (Throwable th) {
            Log.w("CrashReporter", "doUpload fail!", th);
        }
    }

    private static void uploadIfValid(String url, File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Only files of 30 to 512000 bytes are posted. For example, a 20-byte or a 600000-byte
        // file is deleted without an upload.
        if (file.length() < 30 || file.length() > 512000) {
            Log.w("CrashReporter", "Small file name:" + file.getAbsolutePath() + ", delete it.");
            ProcessWatchdog.deleteFileIfExists(file);
            return;
        }
        if (System.currentTimeMillis() - file.lastModified() > expiryMillis) {
            Log.w("CrashReporter", "File " + file.getPath() + " is expired! So delete it.");
            ProcessWatchdog.deleteFileIfExists(file);
        } else {
            try {
                postFile(url, file, null);
                // Deletion happens only after postFile returns. If both attempts throw, the catch
                // below logs the failure and keeps the file for a later run.
                ProcessWatchdog.deleteFileIfExists(file);
            } catch (Exception e) {
                Log.w("CrashReporter", "UploadOneFile occur error", e);
            }
        }
    }

    /**
     * Returns the response body from sendRequest. Trace of the loop: the first failure moves retry
     * from 0 to 1 and loops again. A second failure gives retry2 = 2, logs "retry:1" and rethrows
     * the IOException.
     */
    private static String postFile(String url, File file, Map<String, String> headerMap) throws IOException {
        int retry = 0;
        // one retry after a failed post, then the error is rethrown
        while (true) {
            // A new stream is opened on each attempt, because the previous one was read to its end
            // and closed in finally.
            FileInputStream in = new FileInputStream(file);
            // Files over 1048576 bytes (1 MiB) are sent with chunked streaming instead of a fixed
            // length.
            boolean chunked = file.length() > 1024 * 1024;
            try {
                String str = postStream(url, in, headerMap, chunked);
                return str;
            } catch (IOException e) {
                Log.v("CrashReporter", "CrashReporter.post() fail", e);
                int retry2 = retry + 1;
                if (retry < 1) {
                    retry = retry2;
                } else {
                    Log.e("CrashReporter", "post url:" + url + " retry:" + (retry2 - 1) + ", but all fail!");
                    throw e;
                }
            } finally {
                try {
                    in.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    private static String postStream(String url, InputStream inputStream, Map<String, String> headerMap, boolean isChunked) throws IOException {
        Log.d("CrashReporter", "CrashReporter.post() begin, url:" + url);
        long begin = System.nanoTime();
        String ret = sendRequest(url, inputStream, headerMap, isChunked);
        long end = System.nanoTime();
        // Elapsed nanoseconds divided by 1,000,000 give milliseconds.
        Log.d("CrashReporter", "post url:" + url + " success! Taken:" + ((end - begin) / 1000000) + "ms, return:" + ret);
        return ret;
    }

    private static String sendRequest(String url, InputStream inputStream, Map<String, String> headerMap, boolean isChunked) throws IOException {
        HttpURLConnection conn = openConnection(url, "POST", inputStream, headerMap, isChunked);
        // Status 500 or above and status 413 are turned into IOException, so postFile treats them
        // like network failures and retries once. With HttpURLConnection, other codes of 400 or
        // above make getInputStream throw as well.
        if (500 <= conn.getResponseCode()) {
            String message = "url:" + url + " response code:" + conn.getResponseCode() + ".";
            Log.e("CrashReporter", message);
            conn.disconnect();
            throw new IOException(message);
        } else if (conn.getResponseCode() == 413) {
            Log.e("CrashReporter", "File too large, drop it!!");
            conn.disconnect();
            throw new IOException("File too large, drop it!!");
        } else {
            StringBuilder retBuilder = new StringBuilder();
            InputStream responseInputStream = conn.getInputStream();
            // Each line read is followed by "\n", so a non-empty body always ends with a newline.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(responseInputStream, "UTF-8"));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                retBuilder.append(line);
                retBuilder.append("\n");
            }
            conn.disconnect();
            bufferedReader.close();
            return retBuilder.toString();
        }
    }

    /**
     * Sets up the connection and writes the whole body before returning. The request is completed
     * when sendRequest first calls getResponseCode. Header entries with null values are skipped.
     * setDoOutput must come before getOutputStream, or the stream cannot be opened.
     */
    private static HttpURLConnection openConnection(String endpoint, String method, InputStream inputStream, Map<String, String> headerMap, boolean chunked) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
        if ("POST".equals(method) || "PUT".equals(method)) {
            conn.setDoOutput(true);
        }
        conn.setRequestMethod(method);
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
        if (chunked) {
            // Must be set before getOutputStream connects. Once set, the body goes out in chunks
            // of 8192 bytes without a Content-Length.
            conn.setChunkedStreamingMode(8192);
        }
        if (headerMap != null) {
            for (String key : headerMap.keySet()) {
                String value = headerMap.get(key);
                if (value != null) {
                    conn.setRequestProperty(key, value);
                }
            }
        }
        if (inputStream != null) {
            OutputStream out = conn.getOutputStream();
            byte[] buf = new byte[8192];
            while (true) {
                int len = inputStream.read(buf);
                if (len == -1) {
                    break;
                }
                out.write(buf, 0, len);
            }
            out.flush();
            out.close();
        }
        return conn;
    }
}
