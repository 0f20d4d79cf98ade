/*
 * Sends analytics events for three kinds of map card through the analytics SDK's trackEvent,
 * building each event as a fresh map of string keys. Welcome and function card events take a
 * StationInfo and copy its phone, search, city and POI ids. Communicate card events read search
 * and POI ids and a phone from a CardContext's POI source, and add the user's location derived
 * from its Context. Each event carries a time mark, a card style or both. A null StationInfo or
 * CardContext only drops the fields it would have supplied.
 */
package com.didi.map.element.text;

import com.didi.common.map.model.LatLng;
import com.didi.map.element.card.CardContext;
import com.didi.map.element.card.station.model.StationInfo;
import com.didi.map.element.draw.util.LatLngHelper;

import java.util.HashMap;
import java.util.Map;

public class CardTracker {
    public static void trackWelcomeSwitch(StationInfo info) {
        trackStationEvent("map_welcome_card_sw", info);
    }

    public static void trackWelcomeExit(StationInfo info) {
        trackStationEvent("map_welcome_card_exit_ck", info);
    }

    public static void trackWelcomeConfirm(StationInfo data) {
        trackStationEvent("map_welcome_card_confirm_ck", data);
    }

    /**
     * Shared by the three welcome card events. With a null StationInfo the map holds only
     * time_mark, the wall-clock milliseconds at the moment the event is built.
     */
    private static void trackStationEvent(String eventId, StationInfo data) {
        Map<String, Object> map = new HashMap<>();
        if (data != null) {
            map.put("phone", data.phone);
            map.put("search_id", data.searchId);
            map.put("city_id", data.cityId);
            map.put("poi_id", data.poiId);
        }
        map.put("time_mark", Long.valueOf(System.currentTimeMillis()));
        com.didichuxing.omega.sdk.init.OmegaSDK.trackEvent(eventId, map);
    }

    public static void trackFunctionSwitch(StationInfo info, int style) {
        trackFunctionEvent("map_function_card_sw", info, style);
    }

    public static void trackFunctionExit(StationInfo info, int style) {
        trackFunctionEvent("map_function_card_exit_ck", info, style);
    }

    public static void trackFunctionBack(StationInfo info, int style) {
        trackFunctionEvent("map_function_card_back_ck", info, style);
    }

    /**
     * Sends the same four StationInfo fields as the welcome events, plus card_style with the style
     * value boxed unchanged as an Integer.
     */
    private static void trackFunctionEvent(String eventId, StationInfo data, int style) {
        Map<String, Object> map = new HashMap<>();
        if (data != null) {
            map.put("phone", data.phone);
            map.put("search_id", data.searchId);
            map.put("city_id", data.cityId);
            map.put("poi_id", data.poiId);
        }
        map.put("time_mark", Long.valueOf(System.currentTimeMillis()));
        map.put("card_style", Integer.valueOf(style));
        com.didichuxing.omega.sdk.init.OmegaSDK.trackEvent(eventId, map);
    }

    /**
     * Kept apart from trackFunctionEvent because it adds is_change, which is sent as the string
     * "1" for true and "0" for false, not as a boolean.
     */
    public static void trackFunctionConfirm(StationInfo data, boolean change, int style) {
        Map<String, Object> map = new HashMap<>();
        if (data != null) {
            map.put("phone", data.phone);
            map.put("search_id", data.searchId);
            map.put("city_id", data.cityId);
            map.put("poi_id", data.poiId);
        }
        map.put("is_change", change ? "1" : "0");
        map.put("time_mark", Long.valueOf(System.currentTimeMillis()));
        map.put("card_style", Integer.valueOf(style));
        com.didichuxing.omega.sdk.init.OmegaSDK.trackEvent("map_function_card_confirm_ck", map);
    }

    /**
     * Communicate events send no time_mark. content and card_style are always set; content may be
     * null, and the HashMap stores that as a null value.
     */
    public static void trackCommunicateSwitch(String text, int style, CardContext cardContext) {
        Map<String, Object> map = new HashMap<>();
        if (cardContext != null) {
            if (cardContext.poiInfo != null) {
                // search_id needs only a non-null POI. poi_id also needs isBaseInforNotEmpty to
                // return true before base_info is read.
                if (cardContext.poiInfo.getPoi() != null) {
                    map.put("search_id", cardContext.poiInfo.getPoi().searchId);
                    if (cardContext.poiInfo.getPoi().isBaseInforNotEmpty()) {
                        map.put("poi_id", cardContext.poiInfo.getPoi().base_info.poi_id);
                    }
                }
                // phone is added whenever a POI source exists, even when that source has no POI.
                map.put("phone", cardContext.poiInfo.getPhone());
            }
            if (cardContext.context != null) {
                // Latitude and longitude are added as a pair, and only when the helper returns a
                // location for the Context.
                LatLng latLng = LatLngHelper.toLatLng(cardContext.context);
                if (latLng != null) {
                    map.put("user_lat", Double.valueOf(latLng.latitude));
                    map.put("user_lng", Double.valueOf(latLng.longitude));
                }
            }
        }
        map.put("content", text);
        map.put("card_style", Integer.valueOf(style));
        com.didichuxing.omega.sdk.init.OmegaSDK.trackEvent("map_communicate_card_sw", map);
    }

    /**
     * Builds the same fields as trackCommunicateSwitch and reports them under the confirm event.
     */
    public static void trackCommunicateConfirm(String text, int style, CardContext cardContext) {
        Map<String, Object> map = new HashMap<>();
        if (cardContext != null) {
            if (cardContext.poiInfo != null) {
                if (cardContext.poiInfo.getPoi() != null) {
                    map.put("search_id", cardContext.poiInfo.getPoi().searchId);
                    if (cardContext.poiInfo.getPoi().isBaseInforNotEmpty()) {
                        map.put("poi_id", cardContext.poiInfo.getPoi().base_info.poi_id);
                    }
                }
                map.put("phone", cardContext.poiInfo.getPhone());
            }
            if (cardContext.context != null) {
                LatLng latLng = LatLngHelper.toLatLng(cardContext.context);
                if (latLng != null) {
                    map.put("user_lat", Double.valueOf(latLng.latitude));
                    map.put("user_lng", Double.valueOf(latLng.longitude));
                }
            }
        }
        map.put("content", text);
        map.put("card_style", Integer.valueOf(style));
        com.didichuxing.omega.sdk.init.OmegaSDK.trackEvent("map_communicate_card_confirm_ck", map);
    }

    /**
     * Builds the same fields as trackCommunicateSwitch and reports them under the exit event.
     */
    public static void trackCommunicateExit(String text, int style, CardContext cardContext) {
        Map<String, Object> map = new HashMap<>();
        if (cardContext != null) {
            if (cardContext.poiInfo != null) {
                if (cardContext.poiInfo.getPoi() != null) {
                    map.put("search_id", cardContext.poiInfo.getPoi().searchId);
                    if (cardContext.poiInfo.getPoi().isBaseInforNotEmpty()) {
                        map.put("poi_id", cardContext.poiInfo.getPoi().base_info.poi_id);
                    }
                }
                map.put("phone", cardContext.poiInfo.getPhone());
            }
            if (cardContext.context != null) {
                LatLng latLng = LatLngHelper.toLatLng(cardContext.context);
                if (latLng != null) {
                    map.put("user_lat", Double.valueOf(latLng.latitude));
                    map.put("user_lng", Double.valueOf(latLng.longitude));
                }
            }
        }
        map.put("content", text);
        map.put("card_style", Integer.valueOf(style));
        com.didichuxing.omega.sdk.init.OmegaSDK.trackEvent("map_communicate_card_exit_ck", map);
    }

    /**
     * Builds the same fields as trackCommunicateSwitch and reports them under the passive close
     * event.
     */
    public static void trackCommunicatePassiveClose(String text, int style, CardContext cardContext) {
        Map<String, Object> map = new HashMap<>();
        if (cardContext != null) {
            if (cardContext.poiInfo != null) {
                if (cardContext.poiInfo.getPoi() != null) {
                    map.put("search_id", cardContext.poiInfo.getPoi().searchId);
                    if (cardContext.poiInfo.getPoi().isBaseInforNotEmpty()) {
                        map.put("poi_id", cardContext.poiInfo.getPoi().base_info.poi_id);
                    }
                }
                map.put("phone", cardContext.poiInfo.getPhone());
            }
            if (cardContext.context != null) {
                LatLng latLng = LatLngHelper.toLatLng(cardContext.context);
                if (latLng != null) {
                    map.put("user_lat", Double.valueOf(latLng.latitude));
                    map.put("user_lng", Double.valueOf(latLng.longitude));
                }
            }
        }
        map.put("content", text);
        map.put("card_style", Integer.valueOf(style));
        com.didichuxing.omega.sdk.init.OmegaSDK.trackEvent("map_communicate_card_passive_close", map);
    }
}
