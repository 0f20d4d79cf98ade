package com.didi.raven;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the event-tracking SDK (not served): an event goes to the log instead of the
 * tracking server.
 */
public class RavenSdk {

    private static final RavenSdk instance = new RavenSdk();

    public static RavenSdk getInstance() {
        return instance;
    }

    public void trackEvent(String category, String eventId, Map<String, Object> params) {
        Log.i("Raven", category + "/" + eventId + " " + params);
    }

    /** Logs a request the app made; nothing is sent. */
    public void trackRequest(String appId, String path, String query, Object body, Object response, long start,
                             long end, int code) {
        Log.i("Raven", appId + " request " + path + " " + code + " " + (end - start) + "ms");
    }

    /** Logs an error; nothing is sent. */
    public void trackError(String appId, String name, String message) {
        Log.i("Raven", appId + " error " + name + " " + message);
    }

    private static boolean initialized;

    public static void init(android.content.Context context) {
        initialized = true;
    }

    public static boolean isInit() {
        return initialized;
    }

    /** Logs the tracking config; nothing is sent. */
    public void setConfig(String appId, Map<String, String> extraInfo) {
        Log.i("Raven", "config " + appId + " " + extraInfo);
    }
}
