/*
 * Holds one shared wifi manager between start and stop. start takes it from the application
 * context, so the singleton never keeps a reference to the caller's own context. getConnectionInfo
 * returns null when stopped or when permission is refused.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The system's wifi for the v1 engine: the connected access point, while started.
 */
public final class WifiManagerWrapper {
    private static final WifiManagerWrapper INSTANCE = new WifiManagerWrapper();

    private WifiManager wifiManager;

    private WifiManagerWrapper() {
    }

    public static WifiManagerWrapper getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void stop() {
        wifiManager = null;
    }

    @SuppressWarnings("deprecation")
    public WifiInfo getConnectionInfo() {
        // The field is copied to a local first, so a concurrent stop cannot null it between the
        // check and the call.
        WifiManager manager = wifiManager;
        if (manager == null) {
            return null;
        }
        try {
            return manager.getConnectionInfo();
        } catch (SecurityException e) {
            return null;
        }
    }
}
