/*
 * Builds an AddressParam from the hint, a city parsed to an int and the last known position,
 * attaches three callbacks, then asks AddressLauncher to open its page under the given request
 * code.
 */
package com.bralavan.chengxin.core.sug;

import android.app.Activity;
import android.text.TextUtils;

import com.bralavan.chengxin.location.LocationManager;
import com.didi.map.outer.model.LatLng;
import com.sdk.address.AddressLauncher;
import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;

/**
 * Opens the address SDK's search page for a place in the given city; the chosen place comes back
 * to the activity's onActivityResult under "ExtraAddressResult". Without a city the SDK asks for
 * one first.
 */
public class SugSearchLauncher {

    public void startSearch(Activity activity, String hint, String cityId, String cityName, int requestCode) {
        // With no activity nothing opens, so no result will arrive for the request code.
        if (activity == null) {
            return;
        }
        AddressParam param = new AddressParam();
        param.addressType = 2;
        param.searchHint = hint;
        // A blank or non-numeric city id becomes 0, and the target and current addresses then both
        // carry city 0.
        param.city_id = parseCityId(cityId);

        RpcPoiBaseInfo target = new RpcPoiBaseInfo();
        target.city_id = param.city_id;
        target.city_name = cityName;
        LatLng latLng = LocationManager.getInstance().getLastLatLng();
        // Without a last position the target keeps only the city id and name, and no current
        // address is set, so the SDK gets no coordinates at all.
        if (latLng != null) {
            target.lat = latLng.latitude;
            target.lng = latLng.longitude;
            RpcPoiBaseInfo current = new RpcPoiBaseInfo();
            current.lat = latLng.latitude;
            current.lng = latLng.longitude;
            current.city_id = param.city_id;
            current.city_name = cityName;
            param.currentAddress = current;
        }
        param.targetAddress = target;

        param.getUserInfoCallback = new UserInfoCallback();
        param.managerCallback = new SugAddressManagerCallback();
        param.searchOperationStatusCallback = new SugPageCallBack();
        // An AddressException only prints its stack trace; the caller is not told and no result
        // comes back.
        try {
            AddressLauncher.getInstance(activity).openAddress(activity, param, requestCode);
        } catch (AddressException e) {
            e.printStackTrace();
        }
    }

    /**
     * Trims before parsing, so " 12 " gives 12, while "abc" or an empty string gives 0.
     */
    private static int parseCityId(String cityId) {
        if (TextUtils.isEmpty(cityId)) {
            return 0;
        }
        try {
            return Integer.parseInt(cityId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
