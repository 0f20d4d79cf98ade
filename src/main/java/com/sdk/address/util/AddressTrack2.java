/*
 * Each public method builds a fresh map with base, adds its own fields and sends the map through
 * report as a named event on CxLogger's omega tool. Nothing is kept between calls, so the methods
 * can run in any order from any page that has a PoiSelectParam. A null param still sends the
 * event, only without the entrance and caller fields.
 */
package com.sdk.address.util;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking of the pickup confirm page: each user step is one event carrying the page's entrance
 * and caller, plus the point or city it concerns.
 */
public class AddressTrack2 {

    /**
     * Returns a new mutable map on every call, so events never share fields.
     */
    private static Map<String, Object> base(PoiSelectParam param) {
        Map<String, Object> map = new HashMap<>();
        if (param != null) {
            map.put("entrance_page_id", param.entrancePageId);
            map.put("caller_id", param.callerId);
        }
        return map;
    }

    /**
     * Adds four keys under the prefix: prefix end_ gives end_poi_id, end_display_name, end_lat and
     * end_lng. A null poi, or one that fails isBaseInforNotEmpty, adds nothing, so the keys are
     * absent rather than null.
     */
    private static void putPoi(Map<String, Object> map, String prefix, RpcPoi poi) {
        if (poi != null && poi.isBaseInforNotEmpty()) {
            map.put(prefix + "poi_id", poi.base_info.poi_id);
            map.put(prefix + "display_name", poi.base_info.displayname);
            map.put(prefix + "lat", poi.base_info.lat);
            map.put(prefix + "lng", poi.base_info.lng);
        }
    }

    private static void report(String key, Map<String, Object> map) {
        // The map must be complete when this runs; every caller fills the map first and calls
        // report last.
        CxLogger.getOmegaTool().event(key).putAll(map).report();
    }

    public static void track(PoiSelectParam param, String query, String searchId) {
        Map<String, Object> map = base(param);
        // A null query is sent as an empty string, while a null searchId is passed on unchanged.
        map.put("query", query == null ? "" : query);
        map.put("searchid", searchId);
        report("map_pickupconfirm_sug_sw", map);
    }

    public static void trackEnter(PoiSelectParam param) {
        report("map_pickupconfirm_sw", base(param));
    }

    public static void trackBack(boolean fromMap, PoiSelectParam param) {
        Map<String, Object> map = base(param);
        // Booleans are sent as 1 or 0 rather than true or false; map_mode below follows the same
        // rule.
        map.put("from_map", fromMap ? 1 : 0);
        report("map_pickupconfirm_back_ck", map);
    }

    public static void trackCancel(PoiSelectParam param) {
        report("map_pickupconfirm_cancel_ck", base(param));
    }

    public static void trackConfirm(PoiSelectParam param, RpcPoi start, RpcPoi end, String operation, String absorb) {
        Map<String, Object> map = base(param);
        // The start point uses bare keys and the end point end_ keys, so both fit in one event
        // without clashing.
        putPoi(map, "", start);
        putPoi(map, "end_", end);
        // operation and absorb are passed on unchanged, null included.
        map.put("operation", operation);
        map.put("absorb", absorb);
        report("map_pickupconfirm_confirm_ck", map);
    }

    public static void trackReset(PoiSelectParam param) {
        report("map_pickupconfirm_reset_ck", base(param));
    }

    public static void trackDestroy(PoiSelectParam param, RpcPoi start, RpcPoi end) {
        Map<String, Object> map = base(param);
        // Uses the same start/end key layout as trackConfirm, under a different event key.
        putPoi(map, "", start);
        putPoi(map, "end_", end);
        report("map_pickupconfirm_quit", map);
    }

    public static void trackAddressClick(boolean mapMode, PoiSelectParam param, RpcPoi poi) {
        Map<String, Object> map = base(param);
        map.put("map_mode", mapMode ? 1 : 0);
        putPoi(map, "", poi);
        report("map_pickupconfirm_address_ck", map);
    }

    public static void trackCitySelectClick(boolean mapMode, PoiSelectParam param, RpcCity city) {
        Map<String, Object> map = base(param);
        map.put("map_mode", mapMode ? 1 : 0);
        // A null city is sent as an empty city_name rather than being left out.
        map.put("city_name", city == null ? "" : city.name);
        report("map_pickupconfirm_city_ck", map);
    }

    public static void trackCityClick(PoiSelectParam param, RpcCity city) {
        Map<String, Object> map = base(param);
        map.put("city_name", city == null ? "" : city.name);
        report("map_pickupconfirm_citylist_cancel_ck", map);
    }

    public static void trackCitySelected(PoiSelectParam param, String cityName, String query) {
        Map<String, Object> map = base(param);
        // cityName is sent as given, null included, unlike query.
        map.put("city_name", cityName);
        map.put("query", query == null ? "" : query);
        report("map_pickupconfirm_citylist_ck", map);
    }

    public static void trackClearAddress(PoiSelectParam param, String text) {
        Map<String, Object> map = base(param);
        // text is sent as given, null included, unlike trackSearchText, which maps null to an
        // empty string.
        map.put("query", text);
        report("map_pickupconfirm_clear_ck", map);
    }

    public static void trackClearSearchText(PoiSelectParam param, String text) {
        Map<String, Object> map = base(param);
        map.put("query", text);
        report("map_pickupconfirm_clearquery_ck", map);
    }

    public static void trackSearchText(PoiSelectParam param, String text) {
        Map<String, Object> map = base(param);
        map.put("query", text == null ? "" : text);
        report("map_pickupconfirm_query", map);
    }

    public static void trackCancelClick(PoiSelectParam param) {
        report("map_pickupconfirm_list_cancel_ck", base(param));
    }

    public static void trackBackClick(PoiSelectParam param) {
        report("map_pickupconfirm_list_back_ck", base(param));
    }

    public static void trackHomeClick(PoiSelectParam param, RpcCommonPoi home) {
        Map<String, Object> map = base(param);
        // Only whether a saved home exists is sent, as 1 or 0, not the place itself.
        map.put("has_home", home == null ? 0 : 1);
        report("map_pickupconfirm_home_ck", map);
    }

    public static void trackCompanyClick(PoiSelectParam param, RpcCommonPoi company) {
        Map<String, Object> map = base(param);
        // As with home, only whether a company exists is sent, as 1 or 0.
        map.put("has_company", company == null ? 0 : 1);
        report("map_pickupconfirm_company_ck", map);
    }

    public static void trackSugPoiClick(PoiSelectParam param, int position, long dwellTime, RpcPoi poi) {
        Map<String, Object> map = base(param);
        // rank is the position exactly as passed in; nothing shifts it here, so whether it counts
        // from 0 or 1 depends on the caller.
        map.put("rank", position);
        map.put("dwell_time", dwellTime);
        putPoi(map, "", poi);
        report("map_pickupconfirm_sug_ck", map);
    }

    public static void trackRecPoiClick(PoiSelectParam param, int position, int scrollToCenter, long dwellTime, String query, RpcPoi poi) {
        Map<String, Object> map = base(param);
        map.put("rank", position);
        // scroll is sent as the int passed in, next to rank and dwell_time in the caller's units.
        map.put("scroll", scrollToCenter);
        map.put("dwell_time", dwellTime);
        map.put("query", query == null ? "" : query);
        putPoi(map, "", poi);
        report("map_pickupconfirm_rec_ck", map);
    }
}
