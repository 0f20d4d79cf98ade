/*
 * Reference-counted singleton that runs a fusion location provider while at least one Listener is
 * registered. The first register() starts the FLP scheduler and provider, subscribes to GpsManager
 * so each GPS fix is fed into the provider, and subscribes to business-state changes. The last
 * unregister() undoes all three. Business states are mapped to integer codes and delivered to the
 * provider on the work scheduler. register and unregister are synchronized, so the start/stop
 * decision and the set change happen together.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import android.content.Context;

import com.didi.flp.FLPLocationListener;
import com.didi.flp.FLPNlpManager;
import com.didi.flp.FusionLocationProvider;
import com.didi.flp.IBamaiLogInterface;
import com.didichuxing.bigdata.dp.locsdk.LocationFix;
import com.didichuxing.bigdata.dp.locsdk.Logger;
import com.didichuxing.bigdata.dp.locsdk.biz.BizState;
import com.didichuxing.bigdata.dp.locsdk.biz.BizStateListener;
import com.didichuxing.bigdata.dp.locsdk.biz.BizStateManager;

import java.util.concurrent.CopyOnWriteArraySet;

public class FlpManager implements BizStateListener {

    public interface Listener {
    }

    /**
     * Only the size of this set is used here: it decides when the provider starts and stops.
     */
    CopyOnWriteArraySet<Listener> listeners;
    public FusionLocationProvider flpProvider;
    GpsManager.Callback gpsListener;
    private GpsManager gpsManager;

    public Context context;

    public static FlpManager getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        static final FlpManager instance = new FlpManager();
    }

    private FlpManager() {
        listeners = new CopyOnWriteArraySet<Listener>();
        // Forwards each GPS fix to the provider while one exists. After stopProvider clears
        // flpProvider, late fixes are dropped.
        gpsListener = new GpsManager.Callback() {
            @Override
            public void onGpsLocation(LocationFix loc) {
                if (flpProvider != null) {
                    flpProvider.updateGPS(loc.location);
                }
            }
        };
    }

    private void startProvider() {
        // context must be assigned before the first register(). If it is null here nothing starts,
        // yet register still adds the listener. Later registers then see a non-empty set and do
        // not call startProvider again.
        if (context != null) {
            TaskScheduler.getFlpScheduler().start();
            flpProvider = FusionLocationProvider.getInstance(context.getApplicationContext());
            flpProvider.setFLPLogInterface(new IBamaiLogInterface() {
            });
            flpProvider.setFLPLocationListener(new FLPLocationListener() {
            });
            flpProvider.setNLPModel(new FLPNlpManager.INLPModel() {});
            flpProvider.start();

            gpsManager = GpsManager.getInstance();
            // GpsManager reads this context when addListener triggers startGps, so it must be set
            // before the next line.
            gpsManager.context = context;
            gpsManager.addListener(gpsListener);

            BizStateManager.getInstance().addListener(this);
        }
    }

    private void stopProvider() {
        Logger.log("FLPManager stop mFLPProvider=" + flpProvider + " mGpsManager=" + gpsManager);
        // Removing gpsListener stops GPS when it was GpsManager's last callback.
        TaskScheduler.getFlpScheduler().stop();
        if (flpProvider != null) {
            flpProvider.stop();
            flpProvider = null;
        }
        if (gpsManager != null) {
            gpsManager.removeListener(gpsListener);
            gpsManager = null;
        }
        BizStateManager.getInstance().removeListener(this);
    }

    public synchronized void unregister(Listener listener) {
        listeners.remove(listener);
        if (listeners.size() == 0) {
            stopProvider();
        }
    }

    public synchronized void register(Listener listener) {
        // The start runs before the add, so the size check sees the set as it was before this
        // listener. Registering the same listener twice neither adds it again nor restarts
        // anything.
        if (listeners.size() == 0) {
            startProvider();
        }
        listeners.add(listener);
    }

    @Override
    public void onBizStateChanged(final BizState bizState, final String phone, final String orderId) {
        // The code is computed on the calling thread, but the provider check runs later on the
        // work scheduler. A provider stopped in between receives nothing.
        final int code = stateToCode(bizState);
        Logger.log("FLPManager.onBizStateChanged bizState=" + bizState + " phone=" + phone + " orderId=" + orderId + " vdrProvider.vaild=" + (flpProvider != null));
        TaskScheduler.getWorkScheduler().post(new Runnable() {
            @Override
            public void run() {
                // Integer.MIN_VALUE marks a state with no code, and such states are not forwarded.
                if (flpProvider != null && code != Integer.MIN_VALUE) {
                    flpProvider.onDriverStateChanged(code, phone, orderId);
                }
            }
        });
    }

    /**
     * Maps the seven listed business states to 0 through 6 in the order shown. Any other state
     * yields Integer.MIN_VALUE.
     */
    private int stateToCode(BizState bizState) {
        switch (bizState) {
            case USER_DRIVER_START_OFF:
                return 0;

            case USER_DRIVER_END_OFF:
                return 1;

            case ORDER_PICKUP:
                return 2;

            case ORDER_WAIT:
                return 3;

            case ORDER_ONTRIP:
                return 4;

            case ORDER_COMPLETE:
                return 5;

            case ORDER_CANCEL:
                return 6;

            default:
                break;
        }
        return Integer.MIN_VALUE;
    }

}
