/*
 * Holds static helpers for recommend and sug results. They check whether a result is empty and
 * serialize the connected Wi-Fi access point. They also read the new city list toggle and compare
 * cities by id alone. A shared timestamp is used to detect repeated clicks. The helpers convert
 * between the cached Poi form and RpcPoi in both directions: the cache form adds the request city,
 * search id, address type and phone number, and the reverse form marks each result with a cache
 * srctag.
 */
package com.sdk.address.util;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.bigdata.dp.locsdk.LocDataDef;
import com.didichuxing.bigdata.dp.locsdk.LocationManager;
import com.sdk.address.address.selector.Poi;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecSugUtil {

    /**
     * Shared by every caller of isFastClick, so a click in any one place affects the check in all
     * the others.
     */
    private static long lastClickTime;

    public static boolean isRecSugEmpty(RpcRecSug recSug) {
        if (recSug == null || CollectionUtil.isEmpty(recSug.result)) {
            return true;
        }
        // Only the first result is examined. A non-empty list whose first entry lacks base info
        // still counts as empty.
        return !CollectionUtil.isEmpty(recSug.result) && !recSug.result.get(0).isBaseInforNotEmpty();
    }

    /**
     * Works like AddressUtil.getWifiInfoJson: it uses the first connected access point, or returns
     * "" when none is connected.
     */
    public static String getWifiInfoJson() {
        String jsonWifi = "";
        final List<LocDataDef.LocWifiInfo> wifiInfos = LocationManager.getInstance().getWifiInfoList();
        for (LocDataDef.LocWifiInfo wifiInfo : wifiInfos) {
            if (wifiInfo != null && wifiInfo.connect) {
                jsonWifi = wifiInfoToJson(wifiInfo);
                break;
            }
        }
        return jsonWifi;
    }

    private static String wifiInfoToJson(LocDataDef.LocWifiInfo wifiInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("bssid", wifiInfo.mac);
            json.put("ssid", wifiInfo.ssid);
            json.put("level", wifiInfo.level);
            json.put("time_diff", wifiInfo.time_diff);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context context, View v) {
        if (context == null || v == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 是否启用新城市列表
     */
    public static boolean isNewCityListEnabled() {
        IToggle apollo = Apollo.getToggle("map_new_city_list_page");
        return apollo.allow();
    }

    /**
     * Unlike AddressUtil.isSameCity, only the ids are compared and the names are ignored.
     */
    public static boolean isSameCityId(RpcCity city1, RpcCity city2) {
        if (city1 == null || city2 == null) {
            return city1 == null && city2 == null;
        }
        return city1.cityId == city2.cityId;
    }

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        boolean isFastClick = false;
        // A call within 1000 ms of the previous call counts as fast. The timestamp is updated even
        // on fast calls, so clicks at 0, 600 and 1200 ms return false, then true, then true.
        if (interval < 1000) {
            isFastClick = true;
        }
        lastClickTime = time;
        return isFastClick;
    }

    /************* start: 推荐点和sug点互转 ************/
    private static RpcPoi recSugToPoi(Poi recSug) {
        RpcPoi rpcPoi = null;
        if (recSug != null) {
            rpcPoi = new RpcPoi();
            RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
            baseInfo.city_id = recSug.cityId;
            baseInfo.city_name = recSug.cityName;
            baseInfo.address = recSug.address;
            baseInfo.addressAll = recSug.addressAll;
            baseInfo.displayname = recSug.displayName;
            baseInfo.fullname = recSug.fullName;
            // Every POI rebuilt from the cache gets this fixed srctag, which marks it as coming
            // from the local default cache.
            baseInfo.srctag = "android_recsug_na_cache_default";

            baseInfo.lat = recSug.lat;
            baseInfo.lng = recSug.lng;
            baseInfo.coordinate_type = recSug.coordinateType;
            baseInfo.poi_id = recSug.poiId;

            rpcPoi.searchId = recSug.searchId;
            rpcPoi.base_info = baseInfo;
        }
        return rpcPoi;
    }

    public static List<RpcPoi> recSugListToPois(List<Poi> recsugs) {
        List<RpcPoi> pois = new ArrayList<>();
        if (!CollectionUtil.isEmpty(recsugs)) {
            for (Poi recsug : recsugs) {
                if (recsug != null) {
                    // recSugToPoi returns a POI for every non-null input, so the output has one
                    // entry for each non-null element, in the same order.
                    RpcPoi poi = recSugToPoi(recsug);
                    pois.add(poi);
                }
            }
        }
        return pois;
    }

    /**
     * requestCityId, searchId, addressType and phoneNum come from the arguments, so every item in
     * a batch shares the same values.
     */
    private static Poi poiToRecSug(RpcPoi poi, long requestCityId, String searchId, int addressType, String phoneNum) {
        Poi recsug = null;
        if (poi != null && poi.isBaseInforNotEmpty()) {
            recsug = new Poi();
            recsug.requestCityId = requestCityId;
            recsug.cityId = poi.base_info.city_id;
            recsug.cityName = poi.base_info.city_name;
            recsug.address = poi.base_info.address;
            recsug.addressAll = poi.base_info.addressAll;
            recsug.displayName = poi.base_info.displayname;
            recsug.fullName = poi.base_info.fullname;
            recsug.lat = poi.base_info.lat;
            recsug.lng = poi.base_info.lng;
            recsug.coordinateType = poi.base_info.coordinate_type;
            recsug.poiId = poi.base_info.poi_id;
            recsug.searchId = searchId;
            recsug.addressType = addressType;
            recsug.phoneNum = phoneNum;
        }
        return recsug;
    }

    public static List<Poi> poiListToRecSugs(List<RpcPoi> pois, long requestCityId, String searchId, int addressType, String phoneNum) {
        List<Poi> recsugs = new ArrayList<>();
        if (!CollectionUtil.isEmpty(pois)) {
            for (RpcPoi poi : pois) {
                // This filter repeats poiToRecSug's own check, so no null is ever added to the
                // list.
                if (poi != null && poi.isBaseInforNotEmpty()) {
                    Poi recsug = poiToRecSug(poi, requestCityId, searchId, addressType, phoneNum);
                    recsugs.add(recsug);
                }
            }
        }
        return recsugs;
    }
    /************* end: 推荐点和sug点互转 ************/

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The width is in pixels and is read from the default display on each call.
        return wm.getDefaultDisplay().getWidth();
    }
}
