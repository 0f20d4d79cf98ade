/*
 * Runs GPS, fused (high-accuracy mode only), network and recorder sources side by side and turns
 * their fixes into one DIDILocation per setCallback poll. GPS fixes pushed by the locator are
 * converted, recorded and forwarded to locationListener. A poll prefers a valid or last-known GPS
 * fix; otherwise, inside the service area, it takes FLP, then Tencent or NLP, and outside it hands
 * off to the recorder through fallbackLocate. start and stop are guarded by started. setCallback
 * reads gpsSource and locationRecorder, so it must run between start and stop.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.GeoUtil;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.LocSettings;
import com.didichuxing.bigdata.dp.locsdk.LocationFix;
import com.didichuxing.bigdata.dp.locsdk.LocationUtils;
import com.didichuxing.bigdata.dp.locsdk.Logger;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.TaskScheduler;
import com.didichuxing.bigdata.dp.locsdk.net.NetUtil;
import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;
import com.didichuxing.omega.sdk.init.OmegaSDK;

public class DidiLocationManager implements LocationEngine {

    public GpsLocator gpsSource;
    private TencentSource tencentSource;
    private GmsLocationProvider flpSource;
    public NlpSource nlpSource;
    private LocationProcessor<Location> locationSubscriber;

    public Context context;
    /**
     * Volatile because setInterval writes it on a TaskScheduler thread while setCallback reads it
     * for SAVE_GPS_POWER single updates.
     */
    public volatile long updateInterval = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();

    // gps locator location callback
    public LocationCallback locationListener;
    /**
     * Set by startGps and by each GPS reinit in setCallback; it limits restarts to one per 120 s.
     */
    private long lastGpsRestartTime = 0;
    /**
     * Update interval in ms handed to the fused provider when startFlp runs.
     */
    private long flpIntervalMs = 1000;
    public boolean enabled = false;
    /**
     * Makes repeated start or stop calls no-ops, and refreshTencent does nothing while it is
     * false.
     */
    private volatile boolean started = false;
    public LocationRecorder locationRecorder;
    /**
     * Holds the GPS result of the latest poll, or null when that poll found no GPS fix;
     * fallbackLocate callbacks deliver only while it is null, so a later GPS hit silences a
     * pending fallback.
     */
    public DIDILocation currentLocation;

    public DidiLocationManager(Context context) {
        this.context = context;
    }

    @Override
    public void appendDebugInfo(StringBuilder sb) {
    }

    @Override
    public void start() {
        if (started) return;

        startGps();
        if (Config.getLocateMode() == Config.LocateMode.HIGH_ACCURATE) {
            startFlp();
        }

        startRecorder();

        startNlp();

        LocSettings.getInstance(context).start();

        // Set only after every source has started, so a second start during this method would
        // start them again.
        started = true;

        Logger.info("loc type acme, nlp is google: " + LocationUtils.getNlpName(context));
    }

    private void startRecorder() {
        locationRecorder = new LocationRecorder(context);
        locationRecorder.start();
    }

    private void startNlp() {
        nlpSource = NlpSource.getInstance();
        nlpSource.init(this.context);
        nlpSource.start();
    }

    public void startFlp() {
        flpSource = new GmsLocationProvider(context);
        flpSource.start(flpIntervalMs);
    }

    private void startGps() {
        gpsSource = GpsLocator.getInstance();
        // Kept in a field so stopGps can remove the same processor instance it added.
        locationSubscriber = LocationSubscriberFactory.create(context);
        gpsSource.addProcessor(locationSubscriber);
        gpsSource.init(context, Config.getLocateMode());
        this.lastGpsRestartTime = LocationUtils.now();

        gpsSource.locationCallback = new GpsLocator.LocationCallback() {
            @Override
            public void onLocation(Location location) {
                // Reads the listener once into a local, so a concurrent setOptions cannot change
                // it between the null check and the call.
                LocationCallback cb = locationListener;
                if (cb != null) {
                    // The last argument is 1 when the fix lies outside China and 0 inside.
                    final DIDILocation changeLoc = DIDILocation.loadFromSystemLoc(location, ETraceSource.gps,
                            !GeoUtil.isInChina(location) ? 1 : 0);
                    LocationRecorder.record(changeLoc);
                    cb.onLocation(changeLoc, 0);
                }
            }
        };
    }

    @Override
    public void stop() {
        if (!started) return;

        stopGps();
        stopFlp();
        stopRecorder();
        stopNlp();
        enabled = false;


        if (this.tencentSource != null) {
            this.tencentSource.stop();
            this.tencentSource = null;
        }

        LocSettings.getInstance(context).stop();
        // Cleared so a later start does not suppress fallback results with a stale GPS fix.
        currentLocation = null;
        started = false;
    }

    private void stopRecorder() {
        if (locationRecorder != null) {
            locationRecorder.stop();
            locationRecorder = null;
        }
    }

    private void stopNlp() {
        if (nlpSource != null) {
            nlpSource.stop();
            nlpSource = null;
        }
    }

    private void stopGps() {
        if (gpsSource != null) {
            // The callback is detached before destroy, so no fix reaches locationListener during
            // teardown.
            gpsSource.locationCallback = null;
            gpsSource.removeProcessor(locationSubscriber);
            gpsSource.destroy();
            gpsSource = null;
        }
    }

    public void stopFlp() {
        if (flpSource != null) {
            flpSource.stop();
            flpSource = null;
        }
    }

    @Override
    public void setCallback(@NonNull final LocationCallbacks.LocationCallbackItem callback) {
        DIDILocation resultLoc = null;
        LocResult result = new LocResult();

        // With system location off, the poll fails at once with 101 and no source is queried.
        if (!LocationUtils.isLocationEnabled(this.context)) {
            setErrorCode(this.context, 101, result);
            callback.onLocationError(result.errorCode, result);
            return;
        }

        final Config.LocateMode locateMode = Config.getLocateMode();
        boolean gpsLocationValid = gpsSource.isGpsLocationValid();
        LocationFix location;
        if (gpsLocationValid) {
            location = gpsSource.lastLocationResult;
        } else {
            // A last-known GPS fix is treated as valid, so it takes the GPS branch instead of the
            // roaming sources.
            location = gpsSource.getLastKnownLocation();
            if (location != null) {
                Logger.debug("[gps-lastKnownLocation]success");
                gpsLocationValid = true;
            }
        }
        if (gpsLocationValid && location != null) {
            resultLoc = DIDILocation.loadFromSystemLoc(location.location, ETraceSource.gps,
                    !GeoUtil.isInChina(location.location) ? 1 : 0);
            currentLocation = resultLoc;
            Logger.info("loop:gps valid!");
            locationRecorder.saveLocation(resultLoc);
        } else {
            // gps not work ,
            long nowMs = LocationUtils.now();
            // GPS is treated as stalled only after 2 * 60 * 1000 = 120000 ms with no callback; a
            // restart also needs 120 s since the last restart, high-accuracy mode, GPS on in
            // system settings and LocSettings enabled.
            if (nowMs - gpsSource.lastCallbackTime > 2 * 60 * 1000) {
                if (nowMs - lastGpsRestartTime > 120 * 1000
                        && locateMode == Config.LocateMode.HIGH_ACCURATE && LocationUtils.isGpsEnabled(context)) {
                    if (LocSettings.getInstance(context).isEnabled()) {
                        Logger.info("restart gps");
                        gpsSource.reinit(context, Config.LocateMode.HIGH_ACCURATE);
                        lastGpsRestartTime = nowMs;
                    }
                }
            }
            // Marks this poll as having no GPS fix, which lets fallbackLocate callbacks deliver.
            currentLocation = null;

            // Each source is read once here; a Tencent source created further down is not queried
            // until the next poll.
            Location flpLocation = flpSource != null ? flpSource.getLastLocation() : null;
            Location nlpLocation = nlpSource != null ? nlpSource.getLastLocation() : null;
            DIDILocation tencent = tencentSource != null ? tencentSource.getLocation(null) : null;

            // isInBoundary looks at FLP if present, otherwise NLP; outside the service area the
            // result comes later from the recorder, and this method returns without calling back.
            boolean fallback = !isInBoundary(flpLocation, nlpLocation);
            if (fallback) {
                fallbackLocate(callback);
                return;
            }

            // Inside the area the order is FLP, then (unless the toggle sends it to the recorder)
            // Tencent with coordinate type 0, then NLP.
            if (flpLocation != null) {
                resultLoc = DIDILocation.loadFromSystemLoc(flpLocation, ETraceSource.googleflp, 0);
                locationRecorder.saveLocation(resultLoc);
                String str = String.format("[roam loc]flp: %.6f, %.6f, %.6f, %d", flpLocation.getLongitude(),
                        flpLocation.getLatitude(), flpLocation.getAccuracy(), flpLocation.getTime());
                Logger.debug(str);
            } else {
                boolean isUseNLP = Apollo.getToggle("locsdk_use_didi_nlp_taiwan").allow();
                Logger.debug("[apollo]APOLLO_USE_ACME_NLP_TAIWAN:" + isUseNLP);
                if (isUseNLP) {
                    fallbackLocate(callback);
                    return;
                } else {
                    // Created lazily on the first poll that needs it; because tencent was read
                    // above while the source was null, that first poll can only fall through to
                    // NLP.
                    if (tencentSource == null) {
                        tencentSource = new TencentSource(context);
                        refreshTencent();
                    }
                    if (tencent != null && tencent.getCoordinateType() == 0) {
                        resultLoc = tencent;
                        locationRecorder.saveLocation(tencent);
                        String str = String.format("[roam loc]tencent: %.6f, %.6f, %.6f, %d", tencent.getLongitude(),
                                tencent.getLatitude(), tencent.getAccuracy(), tencent.getTime());
                        Logger.debug(str);
                    } else if (nlpLocation != null) {
                        resultLoc = DIDILocation.loadFromSystemLoc(nlpLocation, ETraceSource.nlp, 0);
                        locationRecorder.saveLocation(resultLoc);
                        String str = String.format("[roam loc]nlp: %.6f, %.6f, %.6f, %d", nlpLocation.getLongitude(),
                                nlpLocation.getLatitude(), nlpLocation.getAccuracy(), nlpLocation.getTime());
                        Logger.debug(str);
                    }
                }
            }
        }

        // In power-saving mode each poll asks GPS for one more update, timed by the current
        // updateInterval.
        if (locateMode == Config.LocateMode.SAVE_GPS_POWER && gpsSource != null) {
            gpsSource.scheduleSingleUpdate(this.updateInterval);
        }

        // checkRequestStatus only fills in a code when none was set; with a null request its 103
        // branch never applies.
        if (resultLoc == null && result.errorCode == 0) {
            checkRequestStatus(result, null, context);
        }

        if (resultLoc != null) {
            callback.onLocation(resultLoc);
        } else {
            callback.onLocationError(result.errorCode, result);
        }
    }

    /**
     * Seeds the recorder with the last NLP fix, then registers a callback. The recorder answers
     * asynchronously, and both paths forward only while currentLocation is null. On error, a last
     * NLP fix is delivered instead (flag 1) and saved. Otherwise the recorder's error passes
     * through unchanged.
     */
    private void fallbackLocate(final LocationCallbacks.LocationCallbackItem callback) {
        LocationRecorder.RecorderCallback c = new LocationRecorder.RecorderCallback() {
            @Override
            public void onLocation(DIDILocation loc) {
                if (currentLocation == null) {
                    callback.onLocation(loc);
                }
            }

            @Override
            public void onLocationError(LocResult r) {
                if (currentLocation == null) {
                    if (nlpSource == null) {
                        callback.onLocationError(r.errorCode, r);
                        return;
                    }
                    Location l = nlpSource.getLastLocation();
                    if (l != null) {
                        DIDILocation result = DIDILocation.loadFromSystemLoc(l, ETraceSource.nlp, 1);
                        callback.onLocation(result);
                        OmegaSDK.trackEvent("nlp_backup_outer_loop");
                        Logger.info("[network locate]: use nlp as backup");
                        locationRecorder.saveLocation(result);
                    } else {
                        callback.onLocationError(r.errorCode, r);
                    }
                }
            }
        };
        locationRecorder.record(DIDILocation.loadFromSystemLoc(nlpSource.getLastLocation(), ETraceSource.nlp, 1));
        locationRecorder.addCallback(c);
    }

    /**
     * FLP decides alone whenever it is present: an FLP fix outside the service area returns false
     * even if NLP lies inside. NLP is consulted only when FLP is null, and two nulls give false.
     */
    private boolean isInBoundary(Location flp, Location nlp) {
        if (flp != null) {
            if (GeoUtil.isInServiceArea(flp.getLongitude(), flp.getLatitude())) {
                String log = String.format("boundary flp: %.6f, %.6f, %d",
                        flp.getLongitude(), flp.getLatitude(), flp.getTime());
                Logger.info(log);
                return true;
            }
        } else {
            if (nlp != null && GeoUtil.isInServiceArea(nlp.getLongitude(), nlp.getLatitude())) {
                String log = String.format("boundary nlp: %.6f, %.6f, %d",
                        nlp.getLongitude(), nlp.getLatitude(), nlp.getTime());
                Logger.info(log);
                return true;
            }
        }

        return false;
    }

    /**
     * Starts the Tencent source only while the manager runs; otherwise the source stays idle.
     */
    private void refreshTencent() {
        if (!started) {
            return;
        }

        if (this.tencentSource != null) {
            this.tencentSource.start();
        }
    }

    @Override
    public void setOptions(LocationCallback callback) {
        this.locationListener = callback;
    }

    @Override
    public void setInterval(final long interval) {
        // The change is applied on a scheduler thread, so updateInterval and the recorder may
        // still hold the old value right after this returns.
        TaskScheduler.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                updateInterval = interval;
                if (locationRecorder != null) {
                    locationRecorder.setInterval(interval);
                }
            }
        });
    }

    /**
     * Checks run in order and the first match wins. Missing permission or disabled LocSettings
     * gives 101. A request with no wifi, cell id 0 and no neighbour cells gives 103. No network
     * gives 301. Otherwise 1000 is set only if the code is still 0. Example: permission granted,
     * offline, sr null gives 301.
     */
    private void checkRequestStatus(LocResult result, LocationServiceRequest sr, Context context) {
        if (!LocationUtils.hasLocationPermission(context) || !LocSettings.getInstance(context).isEnabled()) {
            setErrorCode(context, 101, result);

        } else if (sr != null && (sr.wifis.size() == 0 && sr.cell.cellid_bsid == 0 && sr.cell.neighcells.size() == 0)) {
            setErrorCode(context, 103, result);

        } else if (!NetUtil.isNetworkConnected(context)) {
            setErrorCode(context, 301, result);
        } else if (result.errorCode == 0) {
            setErrorCode(context, 1000, result);
        }
    }

    /**
     * Always stores the code; 101, 103, 301 and 1000 also get a user-facing Chinese message, and
     * any other code leaves errorMessage unchanged.
     */
    private void setErrorCode(Context context, int errorCode, LocResult result) {

        result.errorCode = errorCode;
        switch (errorCode) {
            case 101:
                result.errorMessage = "无定位权限，请授予应用定位相关权限,并开启定位开关和GPS。";
                break;
            case 103:
                result.errorMessage = "无法获取用于定位的wifi热点或基站信息。";
                break;
            case 301:
                result.errorMessage = "网络连接错误，请检查网络。";
                break;
            case 1000:
                result.errorMessage = "其他原因引起的定位失败。";
                break;
            default:
                break;
        }
    }
}
