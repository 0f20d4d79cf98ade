/*
 * Sends a blocking JSON POST and passes either the whole UTF-8 response body or the error to a
 * ResponseCallback; getBaseUrl reads the server address from a system property.
 */
package com.didi.dimina.container.bundle.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts json requests to the bundle server. Setting: the system property "mait.server" (e.g.
 * http://127.0.0.1:8090) is the server's base url.
 */
public class HttpClient {

    public static String getBaseUrl() {
        // With the property unset this returns an empty string.
        return System.getProperty("mait.server", "");
    }

    /** Runs on the caller's thread; the answer body goes to onSuccess when the status is 200. */
    public static void request(String url, Map<String, String> headers, Map<String, Object> params, ResponseCallback<String> callback) {
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                // Caller headers are set after Content-Type, so one named Content-Type replaces
                // the JSON default; the headers map must not be null.
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                try (OutputStream out = connection.getOutputStream()) {
                    // The params map becomes one JSON object, e.g. {"appId":"a1"}, written as
                    // UTF-8 bytes.
                    out.write(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8));
                }
                // Any status other than exactly 200, other 2xx codes included, becomes an
                // IOException and goes to onFailure.
                if (connection.getResponseCode() != 200) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        bytes.write(buffer, 0, n);
                    }
                    body = bytes.toString("UTF-8");
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // A malformed url, a connection error and a non-200 status all end here, and onSuccess
            // is then never called.
            callback.onFailure(e);
            return;
        }
        // onSuccess runs outside the try, so an exception it throws goes to the caller rather than
        // to onFailure.
        callback.onSuccess(body);
    }
}
