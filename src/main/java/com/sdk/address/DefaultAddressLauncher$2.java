package com.sdk.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

/**
 * Fragment-side counterpart of the city-selected receiver: after a valid city is picked it fills
 * the address param and opens the address page from the fragment.
 */
class DefaultAddressLauncher$2 extends BroadcastReceiver {
    Fragment val$a;
    AddressParam val$b;
    int val$c;
    boolean val$d;
    DefaultAddressLauncher val$e;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "sdk_address_city_selected_action_for_inner".equals(intent.getAction())) {
            // Unregistered first so one selection launches at most once; getContext() must not be
            // null here.
            LocalBroadcastManager.getInstance(val$a.getContext()).unregisterReceiver(this);
            try {
                RpcCity rpcCity = (RpcCity) intent.getSerializableExtra("city");
                // Only a city id of 1 or more launches; anything else ends quietly.
                if (rpcCity != null && rpcCity.cityId >= 1) {
                    RpcPoiBaseInfo info = new RpcPoiBaseInfo();
                    info.lat = rpcCity.lat;
                    info.lng = rpcCity.lng;
                    info.city_id = rpcCity.cityId;
                    info.city_name = rpcCity.name;
                    val$b.targetAddress = info;
                    val$b.city_id = info.city_id;
                    // Any exception, including AddressException, is swallowed.
                    val$e.launchAddressFromFragment(val$a, val$b, val$c, val$d);
                }
            } catch (Exception e) {

            }
        }
    }
}
