/*
 * Copies the shared fields one by one between a place's base info and a saved common address, in
 * both directions. It also builds the home and company list of a suggestion answer by running each
 * of those places through the same convert.
 */
package com.sdk.address.util;

import com.sdk.address.R;
import com.sdk.address.fastframe.BaseContentView;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.util.ArrayList;

/**
 * Turns places into saved common addresses and back.
 */
public class CommonPoiConverter {

    /**
     * Returns null for a null place or one without base info, so callers must check the result
     * before use.
     */
    public static RpcCommonPoi convert(RpcPoi poi) {
        if (poi == null || poi.base_info == null) {
            return null;
        }
        RpcPoiBaseInfo info = poi.base_info;
        RpcCommonPoi common = new RpcCommonPoi();
        // Only these nine fields carry over; name and type are not set here.
        common.poi_id = info.poi_id;
        common.displayName = info.displayname;
        common.address = info.address;
        common.latitude = info.lat;
        common.longitude = info.lng;
        common.cityId = info.city_id;
        common.cityName = info.city_name;
        common.srcTag = info.srctag;
        common.coordinate_type = info.coordinate_type;
        return common;
    }

    public static RpcPoi toRpcPoi(RpcCommonPoi common) {
        if (common == null) {
            return null;
        }
        // Only base_info is set on the new RpcPoi, filled with the same nine fields that convert
        // copies.
        RpcPoiBaseInfo info = new RpcPoiBaseInfo();
        info.poi_id = common.poi_id;
        info.displayname = common.displayName;
        info.address = common.address;
        info.lat = common.latitude;
        info.lng = common.longitude;
        info.city_id = common.cityId;
        info.city_name = common.cityName;
        info.srctag = common.srcTag;
        info.coordinate_type = common.coordinate_type;
        RpcPoi poi = new RpcPoi();
        poi.base_info = info;
        return poi;
    }

    /**
     * The home and company places of a suggestion answer, named as the page matches them.
     */
    public static RpcCommon convert(BaseContentView view, RpcRecSug recSug) {
        RpcCommon common = new RpcCommon();
        // recSug must be non-null because it is dereferenced without a check.
        common.errno = recSug.errno;
        // The list is always created, so an answer without home or company gives an empty list,
        // not null.
        common.commonAddresses = new ArrayList<>();
        RpcCommonPoi home = convert(recSug.home_poi);
        if (home != null) {
            // The name comes from the view's string resources, so it follows the app's current
            // locale.
            home.name = view.getString(R.string.poi_one_address_home_param);
            // Home is typed 3 and company 4; home is added first, so when both exist the list is
            // [home, company].
            home.type = 3;
            common.commonAddresses.add(home);
        }
        RpcCommonPoi company = convert(recSug.company_poi);
        if (company != null) {
            company.name = view.getString(R.string.poi_one_address_company_param);
            company.type = 4;
            common.commonAddresses.add(company);
        }
        return common;
    }
}
