/*
 * Builds upgrade server URLs and performs blocking GETs for the SDK. url joins the host with a
 * path and a query. get returns the body of a 200 answer or null. send runs the upgrade check on
 * its own thread, parses the answer with Gson and calls back on the main thread. CubeClient reuses
 * url, get and the error codes.
 */
package com.didichuxing.upgrade.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.upgrade.model.UpgradeResponse;
import com.didichuxing.upgrade.util.Logger;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 请求升级接口: GET {host}/upgrade/check with the common params.
 */
public class UpgradeRequest {
    /** The system property that points the SDK at its upgrade server. */
    public static final String HOST_SETTING = "upgrade.host";
    /**
     * Error codes passed to onFailed: 1 when no body came back, 2 when a body came but could not
     * be turned into a response.
     */
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_DATA = 2;

    private final Map<String, String> params;
    private final ResponseCallback callback;

    public interface ResponseCallback {
        void onSuccess(UpgradeResponse config);

        void onFailed(int errno);
    }

    public UpgradeRequest(Map<String, String> params, ResponseCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    static String url(String path, Map<String, String> params) {
        // The host is read from the upgrade.host system property on every call, falling back to
        // the built-in host; path is appended as is.
        Uri.Builder builder = Uri.parse(System.getProperty(HOST_SETTING, "https://upgrade.example") + path).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Entries with null values are left out, so {uid=null, app_id=7} gives only
                // ?app_id=7.
                if (e.getValue() != null) {
                    builder.appendQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        return builder.build().toString();
    }

    /**
     * The body of a 200 answer, else null.
     */
    static String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Only 200 counts; other 2xx codes such as 204 also give null.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.error("UpgradeSDK_Request", "request failed: " + e.getMessage());
            return null;
        } finally {
            // Disconnect runs on every path, including the early null return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Asks the server off the main thread and answers on it.
     */
    public void send() {
        // The URL is built on the calling thread from the params map held since construction.
        final String url = url("/upgrade/check", params);
        new Thread("UpgradeSDK-request") {
            public void run() {
                String body = get(url);
                UpgradeResponse response = null;
                int errno = ERROR_NETWORK;
                if (body != null) {
                    errno = ERROR_DATA;
                    try {
                        // Gson returns null for an empty body, which also ends in onFailed with
                        // ERROR_DATA.
                        response = new Gson().fromJson(body, UpgradeResponse.class);
                    } catch (Exception e) {
                        Logger.error("UpgradeSDK_Request", "bad response: " + body);
                    }
                }
                final UpgradeResponse result = response;
                final int code = errno;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Success means only that a response was parsed; whether an update is
                        // needed is left to the callback through needUpdate.
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailed(code);
                        }
                    }
                });
            }
        }.start();
    }
}
