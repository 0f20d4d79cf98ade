package com.sdk.address;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.recsug.RpcRecSug;

/**
 * City-selected receiver for the activity path with a recommendation result: after a valid city is
 * picked it fills the param and opens the address page with val$e.
 */
class DefaultAddressLauncher$3 extends BroadcastReceiver {
    Activity val$a;
    AddressParam val$b;
    int val$c;
    boolean val$d;
    RpcRecSug val$e;
    DefaultAddressLauncher val$f;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "sdk_address_city_selected_action_for_inner".equals(intent.getAction())) {
            // Removed before handling, so later broadcasts are ignored even if this one carries no
            // usable city.
            LocalBroadcastManager.getInstance(val$a).unregisterReceiver(this);
            try {
                RpcCity rpcCity = (RpcCity) intent.getSerializableExtra("city");
                // Requires city id 1 or more, matching the threshold that sent the user to city
                // selection.
                if (rpcCity != null && rpcCity.cityId >= 1) {
                    RpcPoiBaseInfo info = new RpcPoiBaseInfo();
                    info.lat = rpcCity.lat;
                    info.lng = rpcCity.lng;
                    info.city_id = rpcCity.cityId;
                    info.city_name = rpcCity.name;
                    val$b.targetAddress = info;
                    val$b.city_id = info.city_id;
                    // Failures while opening the page are swallowed and nothing reaches the
                    // caller.
                    val$f.openAddressWithRecSug(val$a, val$b, val$c, val$d, val$e);
                }
            } catch (Exception e) {

            }
        }
    }
}
