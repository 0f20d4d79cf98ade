package com.didi.sdk.data;

import android.content.Context;

/**
 * Stand-in for the SDK's location data source (not served).
 */
public interface LocationDataGenerator {
    double getLat(Context context);

    double getLng(Context context);
}
