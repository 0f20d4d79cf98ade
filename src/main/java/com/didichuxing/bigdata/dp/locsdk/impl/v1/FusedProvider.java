/*
 * Answers a request synchronously from a fix stored by seedLocation. The fix is given back while
 * the provider is started and the fix's local time is at most two intervals old; in every other
 * case error 1000 is returned. A call to onGoogleFix or stop drops the stored fix, and the fields
 * are volatile because setters and requests may run on different threads.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.LocationUtils;

/**
 * The engine's local provider for the filtered path: answers a request with the GPS fix it was
 * seeded with while that is younger than two intervals, else with error 1000. A Google fix
 * supersedes the seed.
 */
public class FusedProvider {

    public interface Callback {
        void onLocation(DIDILocation location);

        void onError(LocResult error);
    }

    private final Context context;
    /**
     * The interval is in the same unit as the LocationUtils.now() difference that requestLocation
     * compares against twice this value.
     */
    private volatile long interval = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();
    private volatile DIDILocation seed;
    private volatile boolean started;

    public FusedProvider(Context context) {
        this.context = context;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
        // The seed is cleared on stop, so a restart never answers with a fix from before the stop.
        seed = null;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void seedLocation(DIDILocation location) {
        seed = location;
    }

    public void onGoogleFix() {
        seed = null;
    }

    public void requestLocation(Callback callback) {
        // The seed is read once into a local, so a concurrent onGoogleFix cannot null it between
        // the check and the callback.
        DIDILocation location = seed;
        // For example, with interval 1000, a seed with local time 8,000 is delivered at now =
        // 10,000 (2,000 ≤ 2,000) and refused at 10,001.
        if (started && location != null && LocationUtils.now() - location.getLocalTime() <= 2 * interval) {
            callback.onLocation(location);
            return;
        }
        // Error code 1000 with a fixed message covers every failure here: not started, no seed, or
        // a seed that is too old.
        LocResult error = new LocResult();
        error.errorCode = 1000;
        error.errorMessage = "其他原因引起的定位失败。";
        callback.onError(error);
    }
}
