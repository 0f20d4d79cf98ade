/*
 * Keeps one shared AMap location client running in Hight_Accuracy mode, with a 1000 ms interval
 * and no address lookup. The client and its option are built on the first startLocation call and
 * reused after that. stopLocation halts the client only if it reports itself started. This
 * listener ignores the locations it receives.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2.gpsstat;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.didichuxing.bigdata.dp.locsdk.Logger;

/**
 * Amap Location Center
 */
public class AmapLocationCenter implements AMapLocationListener {

    private AmapLocationCenter() {}

    /**
     * The single instance comes from InstanceHolder, which the JVM loads on the first call here.
     */
    public static AmapLocationCenter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AMapLocationClient client;
    private AMapLocationClientOption clientOption;

    void startLocation(Context context) {
        // The client is built only while either field is still null, so repeated starts reuse the
        // same client.
        if (client == null || clientOption == null) {
            client = new AMapLocationClient(context);

            clientOption = new AMapLocationClientOption();
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            clientOption.setInterval(1000);
            clientOption.setNeedAddress(false);

            client.setLocationOption(clientOption);
        }

        if (client != null && clientOption != null) {
            Logger.log("ALocationCenter startLocation");
            // The listener is attached again on every start, before startLocation is called.
            client.setLocationListener(this);
            client.startLocation();
        }
    }

    /**
     * The context is unused. The null and isStarted checks make a call before any start, or a
     * second stop, do nothing.
     */
    void stopLocation(Context context) {
        if (client != null && clientOption != null && client.isStarted()) {
            Logger.log("ALocationCenter stopLocation");
            client.stopLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // no use
    }

    /**
     * Class initialization of this holder creates the instance lazily, when getInstance first
     * touches it.
     */
    private static class InstanceHolder {
        static final AmapLocationCenter INSTANCE = new AmapLocationCenter();
    }
}
