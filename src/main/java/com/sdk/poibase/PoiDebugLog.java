/*
 * Writes debug lines under the fixed PoiBase tag, with the caller's tag put before the message.
 */
package com.sdk.poibase;

import android.util.Log;

/**
 * The POI SDK's debug log.
 */
public class PoiDebugLog {
    public static void log(String tag, String msg) {
        Log.d("PoiBase", tag + " " + msg);
    }
}
