package com.didi.sdk.data;

import android.content.Context;

/**
 * Stand-in for the SDK's map data source (not served).
 */
public interface MapDataGenerator {
    String getMapType(Context context);
}
