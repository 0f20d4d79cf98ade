/*
 * Samples GPS fixes at a configured percentage and sends a stat record for each sampled fix. start
 * and stop act only when the percentage is positive: they run the shared TaskManager and register
 * this object as a GpsLocator callback. Each onLocation call builds a record from the previously
 * stored fix, posts the rest of the work to TaskManager, and only then stores the new fix. The
 * posted task calls processLocation, which sends only if the flushed record is not marked invalid.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import android.content.Context;
import android.location.Location;

import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.LocationReporter;
import com.didichuxing.bigdata.dp.locsdk.LocationUtils;
import com.didichuxing.bigdata.dp.locsdk.Logger;

public class NlpStatRequester implements GpsLocator.LocationCallback {

	/**
	 * Previous fix and its arrival time in ms, overwritten at the end of each onLocation; null
	 * before the first callback.
	 */
	private volatile Location lastLocation;
	private volatile long lastLocationTime;

    /**
     * Read once when the class loads; a value of 0 or less disables start, stop and reporting.
     */
    private static final int percent = Config.getInstance().getNlpStatPercent();
    private Context appContext;

    NlpStatRequester(Context context){
        appContext =  context.getApplicationContext();
    }

    public void start(){
        Logger.log("DIDINLPStatRequester start percent=" + percent);
        if(percent > 0) {
            TaskManager.getInstance().start();
            GpsLocator.getInstance().register(appContext, this);
        }
    }


    public void stop(){
        Logger.log("DIDINLPStatRequester stop percent=" + percent);
        if(percent > 0) {
            TaskManager.getInstance().stop();
            GpsLocator.getInstance().unregister(appContext, this);
        }
    }

	@Override
	public void onLocation(final Location location) {
		// Conversion must happen before lastLocation is overwritten below, so the record describes
		// the prior fix, not the current one.
		if (LocationReporter.shouldReport(NlpStatRequester.percent)) {
			// the record is built from the previously received location
			final DIDILocation didiLocation = DIDILocation.convert2DidiLocation(lastLocation,
					"gps", LocationUtils.getCoordType(), lastLocationTime);
			TaskManager.getInstance().post(new Runnable() {

				@Override
				public void run() {
					// Read when the task runs on TaskManager, so it may be newer than the moment
					// the callback fired.
					Location lastLoc = LocationProvider.getInstance().getLastLocation();
					processLocation(location, didiLocation, lastLoc);
				}
			});
		}
		lastLocation = location;
		lastLocationTime = System.currentTimeMillis();
	}

    public void processLocation(Location location, DIDILocation didiLocation, Location lastLoc){
		NlpStatRecord recorder = new NlpStatRecord(appContext);

		if (didiLocation != null){
			// Local time in ms becomes whole seconds, e.g. 1500000000999 gives 1500000000.
			recorder.setLocation(didiLocation, didiLocation.getLocalTime() / 1000L);
		}
		recorder.flush();
		// Stops here without sending when the flushed record is invalid.
		if(recorder.data.valid_flag == ValidFlagEnum.invalid.ordinal()){
			return ;
		}

		recorder.setLastLocation(lastLoc);
		recorder.setCurrentLocation(location);
		recorder.send(new LocResult());
	}
}
