/*
 * Combines several location sources into one engine: the Google fused provider, a fallback locator
 * used only when GMS is unavailable, an NLP source, and either local providers (FusedProvider,
 * LocationFilter, a GPS listener) or Wi-Fi scanning, depending on configuration. start builds
 * these sources and stop tears them down. Continuous Google fixes flow to the LocationCallback set
 * through setOptions. setCallback answers a single request. It asks FusedProvider for a fix only
 * when the local providers exist, the filter reports Wi-Fi as blocked and NLP is enabled. In every
 * other case it returns the best last-known fix through requestLocationWithDelay. The running flag
 * gates every notifyLocation and notifyError call.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import android.content.Context;
import android.location.Location;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telvevan.common.tracesdk.TraceConfig;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LocConfig;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.LocSettings;
import com.didichuxing.bigdata.dp.locsdk.LocationReporter;
import com.didichuxing.bigdata.dp.locsdk.LocationUtils;
import com.didichuxing.bigdata.dp.locsdk.net.NetUtil;
import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;
import com.didichuxing.omega.sdk.common.event.TrackedEvent;
import com.didichuxing.omega.sdk.init.OmegaSDK;

public class LocationManager2 implements LocationEngine {
    private final Context context;
    private GmsLocationProvider fusedProvider;
    private FallbackLocator altProvider;
    /**
     * True when GMS is available; the fallback locator is created and started only while this is
     * false.
     */
    private boolean useAltProvider;
    private NlpSource nlpClient;
    private FusedProvider primaryProvider;
    private LocationFilter secondaryProvider;
    private GpsListener gpsTracker;
    private WifiManagerWrapper wifiWrapper;
	/**
	 * Set as the last step of start and cleared at the end of stop, so results that arrive after
	 * stop reach no callback through notifyLocation or notifyError.
	 */
	private volatile boolean running;
    private boolean useLocalProviders;
    private boolean useNlp;
    /**
     * Read once, when the class is initialised; later config changes do not affect event tracking.
     */
    private static final int reportSwitch = LocConfig.getInstance().getReportSwitch();
    public LocationCallback callback;
    /**
     * Holds the last googleflp fix passed through notifyLocation; while it is non-null, a pending
     * FusedProvider answer is ignored.
     */
    public DIDILocation lastGoogleLocation;

    public LocationManager2(Context context) {
        // Only the application context is kept, so the engine does not hold on to a shorter-lived
        // caller context.
        this.context = context.getApplicationContext();
    }

    @Override
    public void start() {
        initFusedProvider();
        useAltProvider = LocationUtils.isGmsAvailable(context);
        if (!useAltProvider) {
            startFallback();
        }

        nlpClient = NlpSource.getInstance();
        nlpClient.init(context);
        nlpClient.start();

        useLocalProviders = LocConfig.getInstance().isLocalProvidersEnabled();
        useNlp = LocConfig.getInstance().isNlpEnabled();
        // Local providers and the Wi-Fi wrapper are exclusive: Wi-Fi scanning starts only when
        // local providers are off and either config asks for it.
        if (useLocalProviders) {
            primaryProvider = new FusedProvider(context);
            primaryProvider.start();
            secondaryProvider = new LocationFilter(context, true);
            secondaryProvider.start();
            gpsTracker = new GpsListener();
            GpsLocator.getInstance().addLocationListener(context, gpsTracker);
        } else {
            if (TraceConfig.getInstance().isWifiRequired() || LocConfig.getInstance().isWifiEnabled()) {
                wifiWrapper = WifiManagerWrapper.getInstance();
                wifiWrapper.start(context);
            }
        }
        // Runs in both branches, after the GPS listener (if any) has been registered.
        GpsLocator.getInstance().init(context, null);
        running = true;
    }

    private void startFallback() {
        altProvider = new FallbackLocator(context);
        altProvider.setMode(0);
        altProvider.start();
    }

    @Override
    public void stop() {
        if (fusedProvider != null) {
            fusedProvider.stop();
            fusedProvider = null;
        }
        if (!useAltProvider && altProvider != null) {
            altProvider.stop();
            altProvider = null;
        }
        if (nlpClient != null) {
            nlpClient.stop();
            nlpClient = null;
        }
        if (primaryProvider != null) {
            primaryProvider.stop();
            primaryProvider = null;
        }
        if (secondaryProvider != null) {
            secondaryProvider.stop();
            secondaryProvider = null;
        }
        if (wifiWrapper != null) {
            wifiWrapper.stop();
            wifiWrapper = null;
        }
        if (gpsTracker != null) {
            GpsLocator.getInstance().removeLocationListener(context, gpsTracker);
            gpsTracker = null;
        }
        // Clearing the callback makes any fused fix that arrives later get dropped by the null
        // check in initFusedProvider.
        callback = null;
        lastGoogleLocation = null;
        GpsLocator.getInstance().destroy();
		running = false;
    }

    @Override
    public void setCallback(@NonNull final LocationCallbacks.LocationCallbackItem callback) {
        // Fields are copied into finals so the anonymous callback works with the providers as they
        // were at request time, even if stop nulls the fields later.
        final Location gmsLocationCopy = fusedProvider != null ? fusedProvider.getLastLocation() : null;
        final FusedProvider df = primaryProvider;
        final LocationFilter filter = secondaryProvider;
        final GpsListener gps = gpsTracker;

        boolean ddbasic = useLocalProviders && df != null && filter != null;
        boolean isWifiBlocked = filter != null && filter.isWifiBlocked(gmsLocationCopy);
        boolean nlp = useNlp;
        // strategy bits: 1 = local providers ready, 2 = filter check passed, 4 = nlp enabled
        long flags = combineFlags(ddbasic ? 1L : 0L, isWifiBlocked ? 2L : 0L, nlp ? 4L : 0L);
        if (ddbasic && isWifiBlocked) {
            if (nlp) {
                // Reset so that this request's FusedProvider answer is used unless a googleflp fix
                // goes through notifyLocation first.
                lastGoogleLocation = null;
                // The last GPS fix, when one converts, is handed to FusedProvider as a starting
                // point before the request.
                final DIDILocation seed = gps != null ? gps.toDidiLocation() : null;
                if (seed != null) {
                    df.seedLocation(seed);
                }
                df.requestLocation(new FusedProvider.Callback() {
                    private long startTime = SystemClock.elapsedRealtime();
                    @Override
                    public void onLocation(DIDILocation location) {
                        if (lastGoogleLocation == null) {
                            // A fix the filter rejects is not delivered; the request falls back to
                            // cached last-known fixes and is tracked with notify=0.
                            if (!filter.isLocationBlocked(location, gmsLocationCopy)) {
                                setStrategyFlags(location, flags);
                                notifyLocation(callback, location);
                                trackResult(gmsLocationCopy,location,0,true,startTime);
                            } else {
                                requestLocationWithDelay(callback, flags);
                                trackResult(gmsLocationCopy,location,0,false,startTime);
                            }
                        }
                    }

                    @Override
                    public void onError(LocResult error) {
                        if (lastGoogleLocation == null) {
                            requestLocationWithDelay(callback, flags);
                            trackResult(gmsLocationCopy,null,error.errorCode,false,startTime);
                        }
                    }
                });
            } else {
                // With NLP disabled, the fallback path is used and only an ab_replace=0 event is
                // tracked.
                requestLocationWithDelay(callback, flags);
                trackNoResult();
            }
        } else {
            requestLocationWithDelay(callback, flags);
        }
    }

    /**
     * Reports the best last known location of the available providers, or an error if there is none.
     */
    public void requestLocationWithDelay(@NonNull LocationCallbacks.LocationCallbackItem callback, long flags) {
        DIDILocation cached = null;
        // Priority order: the Google last location wins. Otherwise the fallback fix is used if it
        // came from "gps" or if there is no NLP fix. Otherwise the NLP fix is used. Example:
        // fallback provider "network" and an NLP fix present gives the NLP fix.
        Location gmsLoc = fusedProvider != null ? fusedProvider.getLastLocation() : null;
        // locate(null) is called whenever the fallback locator exists, even if a Google location
        // is then chosen.
        DIDILocation fb = altProvider != null ? altProvider.locate(null) : null;
        Location nlpLoc = nlpClient != null ? nlpClient.getLastLocation() : null;
        if (gmsLoc != null) {
            cached = DIDILocation.loadFromSystemLoc(gmsLoc, ETraceSource.googleflp,  0);
        } else {
            if (fb != null) {
                if ("gps".equals(fb.getProvider()) || nlpLoc == null) {
                    cached = fb;
                } else {
                    cached = DIDILocation.loadFromSystemLoc(nlpLoc, ETraceSource.nlp,  0);
                }
            } else if (nlpLoc != null) {
                cached = DIDILocation.loadFromSystemLoc(nlpLoc, ETraceSource.nlp, 0);
            }
        }

        if (cached != null) {
            setStrategyFlags(cached, flags);
            notifyLocation(callback, cached);
        } else {
            // No source had a fix, so the error code comes from permission, location-setting and
            // network checks.
            LocResult error = buildError();
            notifyError(callback, error.errorCode, error);
        }
    }

    @Override
    public void setInterval(long interval) {
        if (primaryProvider != null) {
            primaryProvider.setInterval(interval);
        }
    }

    @Override
    public void setOptions(LocationCallback obj) {
        this.callback = obj;
    }

    @Override
    public void appendDebugInfo(StringBuilder sb) {}

    private void initFusedProvider() {
        fusedProvider = new GmsLocationProvider(context);
        // Continuous fused fixes go straight to the options callback with startTime 0. They skip
        // notifyLocation, so neither the running check nor lastGoogleLocation applies to them.
        fusedProvider.callback = new GmsLocationProvider.LocationCallback() {
            @Override
            public void onLocation(Location location) {
                if (callback != null) {
                    DIDILocation didiLoc = DIDILocation.loadFromSystemLoc(location, ETraceSource.googleflp, 0);
                    LocationRecorder.record(didiLoc);
                    callback.onLocation(didiLoc, 0);
                }
            }
        };
        fusedProvider.start(1000L);
    }

    public void notifyLocation(@NonNull LocationCallbacks.LocationCallbackItem callback, DIDILocation location) {
		if (!running) {
			return;
		}
        LocationRecorder.record(location);
        callback.onLocation(location);
        // The source string is compared with the googleflp enum's toString; only such fixes update
        // lastGoogleLocation and call onGoogleFix.
        if (TextUtils.equals(location.getSource(), ETraceSource.googleflp.toString())) {
            lastGoogleLocation = location;
            if (primaryProvider != null) {
                primaryProvider.onGoogleFix();
            }
        }
    }

    private void notifyError(@NonNull LocationCallbacks.LocationCallbackItem callback,int err_code, LocResult error) {
		if (!running) {
			return;
		}
        callback.onLocationError(err_code, error);
    }

	private LocResult buildError() {
		LocResult result = new LocResult();
		// Code 101 means a missing permission or location switched off; with both granted, the
		// code is 301 when there is no network and 1000 otherwise.
		boolean hasPermission = LocationUtils.hasLocationPermission(context)
				&& LocSettings.getInstance(context).isLocationEnabled();
		if (hasPermission) {
			boolean hasNet = NetUtil.isNetworkConnected(context);
			if (!hasNet) {
				result.errorCode = 301;
				result.errorMessage = "网络连接错误，请检查网络。";
			} else {
				result.errorCode = 1000;
				result.errorMessage = "其他原因引起的定位失败。";
			}
		} else {
			result.errorCode = 101;
			result.errorMessage = "无定位权限，请授予应用定位相关权限,并开启定位开关和GPS。";
		}
		return result;
	}

    private void trackNoResult() {
        if (LocationReporter.isEnabled(reportSwitch)) {
            // Uses the same event name as trackResult, but ab_replace=0 separates the no-NLP path
            // from the FusedProvider path.
            TrackedEvent tracker = new TrackedEvent("locsdk_global_didinlp_result");
            tracker.putAttr("ab_replace", 0);
            tracker.finish();
            OmegaSDK.trackEvent(tracker);
        }
    }

    public void trackResult(Location gmsLocation,DIDILocation location,int err_code,boolean notiy,long startTime) {
        if (LocationReporter.isEnabled(reportSwitch)) {
            TrackedEvent tracker = new TrackedEvent("locsdk_global_didinlp_result");
            tracker.putAttr("ab_replace", 1);
            tracker.putAttr("err_code",err_code);
            tracker.putAttr("notify",notiy ? 1 : 0);
            tracker.putAttr("provider",location!=null ?location.getProvider():"null");
            tracker.putAttr("has_googleflp",gmsLocation!=null ?"1":"0");
            // et is the time in milliseconds since the FusedProvider request was created, measured
            // with elapsedRealtime so that wall-clock changes do not skew it.
            tracker.putAttr("et", SystemClock.elapsedRealtime()-startTime);

            tracker.finish();
            OmegaSDK.trackEvent(tracker);
        }
    }

    /**
     * ORs all given bits together; a null or empty argument yields 0.
     */
    private static long combineFlags(long... flags) {
        long result = 0L;
        if (flags != null && flags.length > 0) {
            for (long flag : flags) {
                result |= flag;
            }
        }
        return result;
    }

    /**
     * Stores the latest GPS fix together with the wall-clock time it arrived; the fields are
     * volatile because setCallback reads them through toDidiLocation.
     */
    private class GpsListener implements GpsLocator.LocationCallback {
        private volatile Location lastLocation;
        private volatile long lastTime;

        @Override
        public void onLocation(Location location) {
            lastLocation = location;
            lastTime = System.currentTimeMillis();
        }

        DIDILocation toDidiLocation() {
            return DIDILocation.convert2DidiLocation(lastLocation, "gps", LocationUtils.getCoordinateSystem(), lastTime);
        }
    }
    /**
     * The flags are written only when the location carries an extra bundle; otherwise the call
     * does nothing.
     */
    public static void setStrategyFlags(DIDILocation location, long flags) {
        if (location != null && location.getExtra() != null){
            location.getExtra().putLong("com.didichuxing.bigdata.dp.locsdk.EXTRA_KEY_STRATEGY_FLAGS", flags);
        }
    }
}
