/*
 * Process-wide singleton wrapping LocalBroadcastManager, used to publish location status changes
 * under one action and to register or unregister receivers for it. init(context) must run first;
 * until then sendStatus, registerReceiver and unregisterReceiver do nothing. Each status goes out
 * as an intent carrying a string type extra and an int value extra.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LocationStatusBroadcaster {
    private LocalBroadcastManager localBroadcastManager;

    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (this.localBroadcastManager != null) {
            this.localBroadcastManager.unregisterReceiver(receiver);
        }
    }

    public void sendStatus(String name, int status) {
        if (localBroadcastManager != null) {
            // 发送广播
            Intent intent = new Intent("com.didichuxing.bigdata.dp.locsdk.ACTION_LOCATION_STATUS_CHANGED");
            intent.putExtra("com.didichuxing.bigdata.dp.locsdk.EXTRA_KEY_STATUS_TYPE", name);
            intent.putExtra("com.didichuxing.bigdata.dp.locsdk.EXTRA_KEY_STATUS_VALUE", status);
            localBroadcastManager.sendBroadcast(intent);
        }

    }

    /**
     * The holder class defers creating the instance until getInstance first runs, and class
     * loading makes that thread-safe.
     */
    private static class InstanceHolder {
        static final LocationStatusBroadcaster instance = new LocationStatusBroadcaster();
    }

    public static LocationStatusBroadcaster getInstance() {
        return InstanceHolder.instance;
    }

    private LocationStatusBroadcaster() {
    }

    private Context context;

    /**
     * Only the first effective call takes effect; once both fields are set, later contexts are
     * ignored.
     */
    public void init(Context context) {
        if (this.context == null || localBroadcastManager == null) {
            this.context = context;
            localBroadcastManager = LocalBroadcastManager.getInstance(this.context);
        }
    }

    public void registerReceiver(BroadcastReceiver receiver) {
        if (localBroadcastManager != null) {
            IntentFilter intentFilter = new IntentFilter();
            // Same action that sendStatus uses, so registered receivers get every status
            // broadcast.
            intentFilter.addAction("com.didichuxing.bigdata.dp.locsdk.ACTION_LOCATION_STATUS_CHANGED");
            localBroadcastManager.registerReceiver(receiver, intentFilter);
        }
    }
}
