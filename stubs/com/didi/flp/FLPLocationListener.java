package com.didi.flp;

import android.location.Location;

/**
 * Stand-in for the fused-location SDK's (com.didi.flp, not served) result listener: gets the fix
 * the provider chose.
 */
public interface FLPLocationListener {
    default void onLocationChanged(Location location) {
    }
}
