package com.sdk.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.recsug.RpcRecSug;

/**
 * Fragment variant with a recommendation result: after a valid city is picked it fills the param
 * and reopens the address page from val$a with val$e.
 */
class DefaultAddressLauncher$4 extends BroadcastReceiver {
    Fragment val$a;
    AddressParam val$b;
    int val$c;
    boolean val$d;
    RpcRecSug val$e;
    DefaultAddressLauncher val$f;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "sdk_address_city_selected_action_for_inner".equals(intent.getAction())) {
            // Needs an attached fragment; a null context would throw before unregistering.
            LocalBroadcastManager.getInstance(val$a.getContext()).unregisterReceiver(this);
            try {
                RpcCity rpcCity = (RpcCity) intent.getSerializableExtra("city");
                // Null city or id below 1 leaves the param untouched and opens nothing.
                if (rpcCity != null && rpcCity.cityId >= 1) {
                    RpcPoiBaseInfo info = new RpcPoiBaseInfo();
                    info.lat = rpcCity.lat;
                    info.lng = rpcCity.lng;
                    info.city_id = rpcCity.cityId;
                    info.city_name = rpcCity.name;
                    val$b.targetAddress = info;
                    val$b.city_id = info.city_id;
                    // The request code val$c is sent both as the result code and as an extra.
                    val$f.openAddressFromFragmentWithRecSug(val$a, val$b, val$c, val$d, val$e);
                }
            } catch (Exception e) {

            }
        }
    }
}
