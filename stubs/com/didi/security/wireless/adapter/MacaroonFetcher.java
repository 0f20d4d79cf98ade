package com.didi.security.wireless.adapter;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the security SDK's macaroon fetch (not served): fetch(url) reads the token the
 * given url answers, or null when it cannot be had.
 */
public final class MacaroonFetcher {
    private MacaroonFetcher() {
    }

    public static String fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new String(com.didichuxing.foundation.a.StreamUtil.readAll(in), "UTF-8").trim();
            } finally {
                connection.disconnect();
            }
        } catch (Exception ex) {
            return null;
        }
    }
}
