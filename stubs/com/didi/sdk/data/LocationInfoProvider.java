package com.didi.sdk.data;

import android.content.Context;

/**
 * Stand-in for the SDK's location info source (not served).
 */
public interface LocationInfoProvider {
    String getMapType(Context context);

    double getLatitude(Context context);

    double getLongitude(Context context);
}
