/*
 * Holds the point the self-pickup page searches around. parseIntent fills it from the launching
 * intent. updateAddress then overwrites it with the place the user picks, creating it first if the
 * intent carried none. getParameter hands the same object to whoever builds the request, so later
 * changes are seen there.
 */
package com.bralavan.chengxin.mall.map;

import android.content.Intent;

import com.bralavan.chengxin.base.mode.SelfPickupPageParameter;
import com.sdk.poibase.model.RpcPoiBaseInfo;

/**
 * The point the page searches around: what the opener passed (extra "key_selfpickup_result"),
 * then the place the user picked in the address search.
 */
public class PageParamHolder {
    /**
     * Null until parseIntent finds the extra or updateAddress creates one; callers must handle
     * null.
     */
    private SelfPickupPageParameter parameter;

    public void parseIntent(Intent intent) {
        if (intent != null) {
            // A missing extra leaves the field null, overwriting any earlier value.
            parameter = intent.getParcelableExtra("key_selfpickup_result");
        }
    }

    public SelfPickupPageParameter getParameter() {
        return parameter;
    }

    /**
     * The picked place becomes the point; a place without a city keeps the former city.
     */
    public void updateAddress(RpcPoiBaseInfo info) {
        // A pick made with no parameter yet starts from an empty one, so only the fields below are
        // set.
        if (parameter == null) {
            parameter = new SelfPickupPageParameter();
        }
        parameter.name = info.displayname;
        parameter.address = info.address;
        parameter.latitude = info.lat;
        parameter.longitude = info.lng;
        // A city id of 0 means the place has no city. For example, a place with city_id 0 keeps
        // the previous cityId and cityName while name, address and coordinates change.
        if (info.city_id != 0) {
            parameter.cityId = info.city_id;
            parameter.cityName = info.city_name;
        }
    }
}
