package com.didi.flp;

import android.content.Context;
import android.location.Location;

/**
 * Stand-in for the fused-location SDK's (com.didi.flp, not served) provider: no fusion model or
 * inertial navigation here, it hands on the best GPS fix it is given while started (a newer fix
 * replaces the kept one unless it is less accurate and the kept one is under 2 s old).
 */
public class FusionLocationProvider {
    private static FusionLocationProvider instance;

    private FLPLocationListener listener;
    private volatile boolean started;
    private Location best;
    private int driverState = -1;

    private FusionLocationProvider() {
    }

    public static synchronized FusionLocationProvider getInstance(Context context) {
        if (instance == null) {
            instance = new FusionLocationProvider();
        }
        return instance;
    }

    public void setFLPLogInterface(IBamaiLogInterface log) {
    }

    public void setFLPLocationListener(FLPLocationListener listener) {
        this.listener = listener;
    }

    public void setNLPModel(FLPNlpManager.INLPModel model) {
    }

    public void start() {
        started = true;
    }

    public synchronized void stop() {
        started = false;
        best = null;
    }

    public synchronized void updateGPS(Location location) {
        if (!started || location == null) {
            return;
        }
        if (best != null && location.getAccuracy() > best.getAccuracy()
                && location.getTime() - best.getTime() < 2000) {
            return;
        }
        best = location;
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    public void onDriverStateChanged(int state, String phone, String orderId) {
        driverState = state;
    }
}
