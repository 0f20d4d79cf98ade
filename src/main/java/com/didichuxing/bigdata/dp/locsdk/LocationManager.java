/*
 * Reads the current wifi state straight from the platform each call and keeps no cache. It returns
 * an empty list when there is no application, no wifi service, no scan results or no permission.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.didi.sdk.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The location SDK's wifi view for the address SDK: the access points of the last scan, the one
 * the device is connected to marked.
 */
public class LocationManager {
    private static final LocationManager INSTANCE = new LocationManager();

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    public List<LocDataDef.LocWifiInfo> getWifiInfoList() {
        List<LocDataDef.LocWifiInfo> list = new ArrayList<>();
        Application application = AppUtils.getApplication();
        if (application == null) {
            return list;
        }
        WifiManager wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return list;
        }
        try {
            WifiInfo connection = wifiManager.getConnectionInfo();
            // Null when there is no connection info, and then no access point is marked connected.
            String connectedBssid = connection != null ? connection.getBSSID() : null;
            List<ScanResult> results = wifiManager.getScanResults();
            if (results == null) {
                return list;
            }
            long now = SystemClock.elapsedRealtime();
            for (ScanResult result : results) {
                LocDataDef.LocWifiInfo info = new LocDataDef.LocWifiInfo();
                info.mac = result.BSSID;
                info.ssid = result.SSID;
                info.level = result.level;
                // The scan timestamp is in microseconds since boot, so dividing by 1000 gives
                // milliseconds: now 500000 ms and timestamp 495000000 µs give an age of 5000 ms.
                info.time_diff = now - result.timestamp / 1000;
                info.connect = result.BSSID != null && result.BSSID.equals(connectedBssid);
                list.add(info);
            }
        } catch (SecurityException e) {
            return list;
        }
        return list;
    }
}
