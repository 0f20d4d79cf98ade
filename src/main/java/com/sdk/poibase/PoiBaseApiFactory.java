/*
 * create only forwards the context and global flag to PoiApiClient.getInstance, so callers get
 * whatever instance that keeps.
 */
package com.sdk.poibase;

import android.content.Context;

/**
 * Hands out the POI client: the global hosts when global is set, else the domestic ones.
 */
public class PoiBaseApiFactory {
    public static PoiApi create(Context context, boolean global) {
        return PoiApiClient.getInstance(context, global);
    }
}
