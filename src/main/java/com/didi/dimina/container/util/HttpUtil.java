/*
 * Performs a blocking HTTP GET and calls the callback exactly once, after the connection is
 * closed, with the UTF-8 body or "". On Android's main thread the platform refuses network access;
 * that exception lands in the catch and gives "".
 */
package com.didi.dimina.container.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain GET of a bundle file on the calling thread; the callback gets the body, or "" when the
 * request fails or answers an error status.
 */
public class HttpUtil {

    public static void get(String url, Callback<String> callback) {
        String body = "";
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each limit is ten seconds; the read limit applies to each wait for data, not to the
            // whole body.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Integer division sorts statuses into classes: 200 and 204 give 2 and are read, while
            // 304 and 404 give 3 and 4 and are only logged.
            if (connection.getResponseCode() / 100 == 2) {
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    body = new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
            } else {
                DiminaLog.logError("GET " + url + " answered " + connection.getResponseCode());
            }
        } catch (Exception e) {
            DiminaLog.logError("GET " + url + " failed, " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        callback.callback(body);
    }
}
