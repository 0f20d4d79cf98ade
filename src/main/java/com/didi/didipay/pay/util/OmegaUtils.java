/*
 * Static wrapper over OmegaSDK for event tracking, global key/value pairs and sessions. Each
 * trackEvent overload logs the event ID at debug level and forwards to the matching OmegaSDK call.
 * The two map helpers build parameter maps, and one of them is seeded with the current prepay id.
 */
package com.didi.didipay.pay.util;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.didipay.pay.DidipayTask;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

@Keep
public class OmegaUtils {

    private static final String TAG = "OmegaUtils";

    public static void setOmegaDebugMode(boolean model) {
        OmegaSDK.setDebugModel(model);
    }

    public static void trackEvent(String eventId) {
        DidipayLog.debug(TAG, "trackEvent:" + eventId);
        OmegaSDK.trackEvent(eventId);
    }

    public static void trackEvent(String eventId, String label) {
        DidipayLog.debug(TAG, "trackEvent:" + eventId);
        OmegaSDK.trackEvent(eventId, label);
    }

    public static void trackEvent(String eventId, String label, Map<String, Object> map) {
        DidipayLog.debug(TAG, "trackEvent:" + eventId);
        OmegaSDK.trackEvent(eventId, label, map);
    }

    public static void trackEvent(String eventId, Map<String, Object> map) {
        DidipayLog.debug(TAG, "trackEvent:" + eventId);
        OmegaSDK.trackEvent(eventId, map);
    }

    /**
     * Wraps the single pair in a new map and sends an empty label, so it goes through the
     * three-argument SDK call.
     */
    public static void trackEvent(String eventId, String key, String value) {
        DidipayLog.debug(TAG, "trackEvent:" + eventId);
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        OmegaSDK.trackEvent(eventId, "", map);
    }

    public static void putGlobal(String key, Object value) {
        // The value is logged through toString(), or as " is null" when missing; a null value is
        // still passed on.
        DidipayLog.debug(TAG, "putGlobal:" + key + ", value: " + (value != null ? value.toString() : " is null"));
        OmegaSDK.putGlobalKV(key, value);
    }

    public static void removeGlobal(String key) {
        DidipayLog.debug(TAG, "removeGlobal:" + key);
        OmegaSDK.removeGlobalKV(key);
    }

    public static void startSession() {
        OmegaSDK.startSession();
    }

    public static void stopSession() {
        OmegaSDK.stopSession();
    }

    /**
     * Returns a new map on each call; the map is empty when there is no task or no pay params.
     */
    public static HashMap<String, Object> getMapWithPrePayId() {
        HashMap<String, Object> map = new HashMap<>();
        if (DidipayTask.getInstance() != null && DidipayTask.getInstance().getPayParams() != null) {
            map.put(OmegaEvents.PRE_PAY_ID, DidipayTask.getInstance().getPayParams().prepay_id);
        }
        return map;
    }


    /**
     * 向map装载数据
     *
     * @param map   omega传递的数据map
     * @param key   key
     * @param value key 对应的value
     */
    public static void setTrackMap(HashMap<String, Object> map, String key, String value) {
        if (map == null) {
            return;
        }
        // Null or empty values are skipped, so the key is left out instead of being sent empty; a
        // null map makes this a no-op.
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }
}
