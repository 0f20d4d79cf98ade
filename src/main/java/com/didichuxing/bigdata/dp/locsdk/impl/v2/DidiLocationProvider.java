/*
 * Connects a shared fusion source and a network-location (NLP) fallback to a location engine that
 * asks for points. reset subscribes sourceListener to the FusionProvider singleton and starts NLP
 * and the settings, and flush undoes all of it. onPoint should run only between reset and flush,
 * because it calls fusionProvider without a null check. sourceListener keeps the newest acceptable
 * fusion fix in rawLocation. Each onPoint then either forwards a clone of that fix or, when its
 * timestamp check fails, makes a one-shot NLP request.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.GlobalConfig;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.LocSettings;
import com.didichuxing.bigdata.dp.locsdk.LocationUtils;
import com.didichuxing.bigdata.dp.locsdk.Logger;

public class DidiLocationProvider implements LocationListener2 {
    public DIDILocation rawLocation;
    /**
     * Holds the fix handed out by the latest onPoint, or null when that call found no valid fusion
     * fix. The NLP callbacks read it to decide whether their answer is still wanted.
     */
    public DIDILocation lastLocation;
    // 是否允许融合惯导结果。使用全局参数。
    public boolean inertialAllowed;
    // 使用的融合定位结果
    private FusionProvider fusionProvider;
    // 备用定位源（NLP）
    private NlpProvider nlpProvider;
    /**
     * Read in reset, but only used for the log line.
     */
    private boolean nlpIsGoogle;
    private Context appContext;

    DidiLocationProvider(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    @Override
    public void reset() {
        startFusion();
        startNlp();

        LocSettings.getInstance(appContext).start();
        inertialAllowed = GlobalConfig.getInstance().isInertialEnabled();

        nlpIsGoogle = LocationUtils.isGoogleNlp(appContext);
        Logger.log("loc type didi, nlp is google: " + nlpIsGoogle);
    }

    @Override
    public void flush() {
        stopFusion();
        stopNlp();

        LocSettings.getInstance(appContext).stop();
        // Cleared so that an inertial fix is rejected until the next reset reloads the global
        // flag.
        inertialAllowed = false;
    }

    @Override
    public void onPoint(@NonNull final LocationEngine.LocationPoint point) {
        boolean timestampOk = fusionProvider.isTimestampValid(rawLocation);
        if (timestampOk) {
            DIDILocation clone = DIDILocation.cloneFrom(rawLocation);
            point.onLocationUpdate(clone);
            lastLocation = clone;

            if (nlpProvider != null) {
                nlpProvider.updateLocation(clone);
            }
        } else {
            // Clearing lastLocation arms the NLP callbacks below. If a later onPoint delivers a
            // fusion fix first, lastLocation is set again and the late NLP reply or error is
            // dropped.
            lastLocation = null;
            fusionProvider.refresh();

            if (nlpProvider != null) {
                nlpProvider.requestLocation(new NlpProvider.NlpCallback() {
                    @Override
                    public void onLocationChanged(DIDILocation location) {
                        // 不使用滤波。直接利用。
                        if (lastLocation == null) {
                            point.onLocationUpdate(location);
                        }
                    }

                    @Override
                    public void onLocationError(LocResult result) {
                        if (lastLocation == null) {
                            point.onLocationError(result.errNo, result);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setTimestamp(long timestamp) {
        if (nlpProvider != null) {
            // Reaches the NLP provider only while it exists, so a value set before reset or after
            // flush is lost.
            nlpProvider.timestamp = timestamp;
        }
    }

    @Override
    public void appendTo(StringBuilder sb) {
        if (nlpProvider != null) {
            nlpProvider.stringBuilder = sb;
        }
    }

    @Override
    public void setCallback(LocationCallback2 callback) {
        // don't use
    }

    ///////// 内部实现 /////////
    private void startFusion() {
        fusionProvider = FusionProvider.getInstance();
        fusionProvider.context = appContext;
        fusionProvider.addListener(sourceListener);
    }

    /**
     * 融合定位的原始数据。
     */
    private LocationCallback2 sourceListener = new LocationCallback2() {
        @Override
        public void onLocationChanged(DIDILocation location, long pointsCount) {
            // An inertial fix replaces rawLocation only when inertialAllowed is set. Otherwise the
            // previous fix stays and may still pass the timestamp check in onPoint.
            if (DIDILocation.SOURCE_FLP_INERTIAL.equals(location.getSource())) {
                if (inertialAllowed) {
                    rawLocation = location;
                }
            } else {
                rawLocation = location;
            }
        }

        @Override
        public void onLocationError(LocResult nouse, long pointsCount) {
            // don't use
        }
    };

    private void stopFusion() {
        if (fusionProvider != null) {
            fusionProvider.removeListener(sourceListener);
            fusionProvider = null;
        }
        // Cleared so that a later reset starts without a fix from the previous session.
        rawLocation = null;
        lastLocation = null;
    }

    private void startNlp() {
        if (nlpProvider == null) {
            nlpProvider = new NlpProvider(appContext);
        }
        nlpProvider.start();
        Logger.log("loc type didi, nlp is google: " + LocationUtils.isGoogleNlp(appContext));
    }

    private void stopNlp() {
        if (nlpProvider != null) {
            nlpProvider.stop();
            nlpProvider = null;
        }
    }
}
