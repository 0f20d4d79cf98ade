/*
 * Reports the address search page's user actions and results as analytics events, one static
 * method per event. Most methods start from base, which copies the address type, product id and
 * city id from the page's AddressParam. They then add keys for their own event and send the map
 * under a fixed event name through the tracking SDK. Text values go through text, so a null or
 * empty string goes out as an empty string. Nothing here keeps state, so the methods may be called
 * in any order.
 */
package com.sdk.address.address;

import android.text.TextUtils;

import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.util.HashMap;
import java.util.Map;

/**
 * The address search page's events: what the user taps, typed and got back.
 */
public class AddressTrack {

    /**
     * Constant names are sent as error_type exactly as written, so renaming a constant changes the
     * reported value.
     */
    public enum ErrorType {
        service_abnormal, network_abnormal, no_result
    }

    /**
     * Builds a fresh map on each call, so callers can add keys freely. With a null param it
     * returns an empty map, and the event still fires without the common keys.
     */
    private static Map<String, Object> base(AddressParam param) {
        Map<String, Object> map = new HashMap<>();
        if (param != null) {
            map.put("address_type", param.addressType);
            map.put("product_id", param.productid);
            map.put("city_id", param.city_id);
        }
        return map;
    }

    /**
     * Turns null and empty into empty, so text values passed through here are never sent as null.
     */
    private static String text(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    public static void trackClearQuery(AddressParam param) {
        OmegaSDK.trackEvent("map_sug_query_clear_ck", base(param));
    }

    public static void trackCancel(AddressParam param, String query) {
        Map<String, Object> map = base(param);
        map.put("query", text(query));
        OmegaSDK.trackEvent("map_sug_cancel_ck", map);
    }

    public static void trackCityClick(AddressParam param, String query) {
        Map<String, Object> map = base(param);
        map.put("query", text(query));
        OmegaSDK.trackEvent("map_sug_city_ck", map);
    }

    /**
     * The city keys are added only when a city was picked. With a null city the event carries just
     * the two queries.
     */
    public static void trackCitySelected(AddressParam param, RpcCity city, String query, String cityQuery) {
        Map<String, Object> map = base(param);
        map.put("query", text(query));
        map.put("city_query", text(cityQuery));
        if (city != null) {
            map.put("select_city_id", city.cityId);
            map.put("select_city_name", text(city.name));
        }
        OmegaSDK.trackEvent("map_sug_city_select_ck", map);
    }

    public static void trackCityFilter(AddressParam param, String query, String cityQuery) {
        Map<String, Object> map = base(param);
        map.put("query", text(query));
        map.put("city_query", text(cityQuery));
        OmegaSDK.trackEvent("map_sug_city_filter", map);
    }

    /**
     * A null home still fires the event, with an empty poi_id.
     */
    public static void trackHomeClick(AddressParam param, RpcCommonPoi home) {
        Map<String, Object> map = base(param);
        map.put("poi_id", home != null ? text(home.poi_id) : "");
        OmegaSDK.trackEvent("map_sug_home_ck", map);
    }

    public static void trackCompanyClick(AddressParam param, RpcCommonPoi company) {
        Map<String, Object> map = base(param);
        map.put("poi_id", company != null ? text(company.poi_id) : "");
        OmegaSDK.trackEvent("map_sug_company_ck", map);
    }

    /**
     * position and subPosition go out unfiltered, so a null rank is sent as null. The place keys
     * and searchid are added only when info or recSugType is present.
     */
    public static void trackPoiClick(AddressParam param, RpcPoiBaseInfo info, String query, String position,
                                     String subPosition, RpcRecSug.RecSugType recSugType) {
        Map<String, Object> map = base(param);
        map.put("query", text(query));
        map.put("rank", position);
        map.put("rank_sub", subPosition);
        if (info != null) {
            map.put("poi_id", text(info.poi_id));
            map.put("display_name", text(info.displayname));
        }
        if (recSugType != null) {
            map.put("searchid", text(recSugType.searchId));
        }
        OmegaSDK.trackEvent("map_sug_poi_ck", map);
    }

    public static void trackReportClick() {
        OmegaSDK.trackEvent("map_sug_report_ck", new HashMap<String, Object>());
    }

    /**
     * reason goes out as the raw int the caller passes.
     */
    public static void trackReportReason(int reason) {
        Map<String, Object> map = new HashMap<>();
        map.put("reason", reason);
        OmegaSDK.trackEvent("map_sug_report_reason_ck", map);
    }

    public static void trackAddAddressClick() {
        OmegaSDK.trackEvent("map_sug_add_address_ck", new HashMap<String, Object>());
    }

    /**
     * shown is sent as a number, e.g. true gives state 1 and false gives 0.
     */
    public static void trackPageState(AddressParam param, boolean shown) {
        Map<String, Object> map = base(param);
        map.put("state", shown ? 1 : 0);
        OmegaSDK.trackEvent("map_sug_page_state", map);
    }

    /**
     * type's name() is read directly, so type must not be null. fromSearch becomes is_search 1 or
     * 0.
     */
    public static void trackError(AddressParam param, boolean fromSearch, ErrorType type) {
        Map<String, Object> map = base(param);
        map.put("is_search", fromSearch ? 1 : 0);
        map.put("error_type", type.name());
        OmegaSDK.trackEvent("map_sug_error", map);
    }

    /**
     * response's fields are read directly, so it must not be null. count is the number of
     * recommended places, or 0 when that list is null. costMs goes out as given.
     */
    public static void trackRecommend(AddressParam param, RpcRecSug response, String costMs) {
        Map<String, Object> map = base(param);
        map.put("searchid", text(response.search_id));
        map.put("count", response.rec_poi_list == null ? 0 : response.rec_poi_list.size());
        map.put("cost", costMs);
        OmegaSDK.trackEvent("map_sug_recommend_sw", map);
    }

    /**
     * Like trackRecommend, but it counts the suggestion list result and adds the query. A null
     * result list gives count 0.
     */
    public static void trackSuggest(AddressParam param, RpcRecSug response, String query, String costMs) {
        Map<String, Object> map = base(param);
        map.put("searchid", text(response.search_id));
        map.put("query", text(query));
        map.put("count", response.result == null ? 0 : response.result.size());
        map.put("cost", costMs);
        OmegaSDK.trackEvent("map_sug_suggest_sw", map);
    }

    /**
     * Takes a PoiSelectParam, not an AddressParam, so it can't use base and copies the same three
     * keys itself. A null param sends an empty map.
     */
    public static void trackCommonAddressClick(PoiSelectParam param) {
        Map<String, Object> map = new HashMap<>();
        if (param != null) {
            map.put("address_type", param.addressType);
            map.put("product_id", param.productid);
            map.put("city_id", param.city_id);
        }
        OmegaSDK.trackEvent("map_sug_common_address_ck", map);
    }

    /**
     * The way-point events carry no parameters, only their names.
     */
    public static void trackWayPointPageShow() {
        OmegaSDK.trackEvent("map_waypoint_sw", new HashMap<String, Object>());
    }

    public static void trackWayPointConfirm() {
        OmegaSDK.trackEvent("map_waypoint_confirm_ck", new HashMap<String, Object>());
    }

    public static void trackAddWayPointClick() {
        OmegaSDK.trackEvent("map_waypoint_add_ck", new HashMap<String, Object>());
    }

    /**
     * A null content is sent as an empty string.
     */
    public static void trackTopReminder(AddressParam param, String content) {
        Map<String, Object> map = base(param);
        map.put("content", text(content));
        OmegaSDK.trackEvent("map_poiconfirm_top_reminder_sw", map);
    }
}
