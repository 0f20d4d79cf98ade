/*
 * Reads the active network from ConnectivityManager and reports it as strings. When there is no
 * context, no service or no active network, it falls back to the fixed "NONE" and DISCONNECTED
 * values instead of returning null.
 */
package com.didi.sdk.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device, as the push and web monitors report it.
 */
public final class NetworkState {

    private NetworkState() {
    }

    /**
     * Returns null in three cases: a null context, a missing connectivity service, or no active
     * network. Both getters treat all three the same way.
     */
    private static NetworkInfo active(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** The active network's type name ("WIFI", "MOBILE", ...), or "NONE". */
    public static String getTypeName(Context context) {
        NetworkInfo info = active(context);
        return info == null ? "NONE" : info.getTypeName();
    }

    /** The active network's detailed state ("CONNECTED", ...), or "DISCONNECTED". */
    public static String getDetailedState(Context context) {
        NetworkInfo info = active(context);
        // A null info is reported as the DISCONNECTED constant's name, so callers always get a
        // DetailedState name.
        return info == null ? NetworkInfo.DetailedState.DISCONNECTED.name() : info.getDetailedState().name();
    }
}
