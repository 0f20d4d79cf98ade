/*
 * Builds analytics events for push messages and passes them to the tracking SDK. A caller fills a
 * TrackInfo, optionally with a TrackExtra that parseTrackInfo builds from a payload, and calls one
 * of the three public track methods. Each of these picks an event name and sends the data through
 * doTrack. doTrack flattens the fields into a parameter map, recovers a missing business id from
 * the JSON string, sends the event and writes a debug log.
 */
package com.didi.sdk.messagecenter.util;

import android.text.TextUtils;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackUtil {

    public static class TrackInfo {
        public String msgId;
        public int businessId;
        public String bizJson;
        public String source;
        public String appType;
        /**
         * -1 is sent as the "type" parameter when no remind type was set.
         */
        public int remindType = -1;
        public TrackExtra extra;
    }

    public static class TrackExtra {
        public String pId;
        public String reqId;
        public String workflowId;
        public String sceneId;
    }

    public static void trackPushArrive(TrackInfo info) {
        trackEvent("msg_push_arrive", info);
    }

    public static void trackRemindSwitch(TrackInfo info) {
        trackEvent("msg_remind_sw", info);
    }

    public static void trackRemindClick(TrackInfo info) {
        trackEvent("msg_remind_ck", info);
    }

    private static void trackEvent(String event, TrackInfo info) {
        // info must be non-null; its fields are passed to doTrack one by one.
        doTrack(event, info.msgId, info.businessId, info.bizJson, info.source, info.appType,
                info.remindType, info.extra);
    }

    private static void doTrack(String event, String msgId, int businessId, String bizJson,
                                String source, String appType,
                                int remindType, TrackExtra extra) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("business_id", businessId);
        params.put("msg_id", msgId);
        params.put("type", remindType);
        // Zero counts as unset: the id is then read from bizJson, and the put below replaces the
        // earlier value. For example, businessId 0 with bizJson {"business_id":12} sends 12.
        if (businessId == 0) {
            businessId = parseBusinessId(bizJson);
        }
        params.put("business_id", businessId);
        params.put("source", source);
        params.put("app_type", appType);
        // Without extra, the request, workflow and scene keys are left out of the map rather than
        // sent as null.
        if (extra != null) {
            params.put("req_id", extra.reqId);
            params.put("workflow_id", extra.workflowId);
            params.put("scene_id", extra.sceneId);
        }
        OmegaSDK.trackEvent(event, "", params);
        MessageCenterLog.debug("TrackUtil#track"
                + " event=" + event
                + ", msgId=" + msgId
                + ", businessId=" + businessId
                + ", source=" + source
                + ", appType=" + appType
                + ", remindType=" + remindType);
    }

    /**
     * Reads "businessid" first and falls back to "business_id" when the first is absent or 0;
     * empty input or invalid JSON gives 0.
     */
    private static int parseBusinessId(String bizJson) {
        if (TextUtils.isEmpty(bizJson)) {
            return 0;
        }
        try {
            JSONObject bizJO = new JSONObject(bizJson);
            int businessId = bizJO.optInt("businessid", 0);
            if (businessId == 0) {
                businessId = bizJO.optInt("business_id", 0);
            }
            return businessId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Copies the top-level keys of json into a map; nested objects and arrays keep their JSON
     * types. Returns null for null input or when a value lookup throws.
     */
    public static HashMap<String, Object> toMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        Iterator<String> keys = json.keys();
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (null != keys) {
            try {
                for (; keys.hasNext(); ) {
                    String s = keys.next();
                    {
                        map.put(s, json.get(s));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return map;
    }


    /**
     * 从 extra 中解析 p_id
     */
    public static String parsePId(String mapsPayload) {
        // Invalid JSON gives "", the same result as a missing p_id key, so callers cannot tell the
        // two cases apart.
        try {
            JSONObject bizJO = new JSONObject(mapsPayload);
            String pId = bizJO.optString("p_id", "");
            return pId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 从 extra 中解析出埋点所需要的参数（p_id，req_id，workflow_id，scene_id）
     */
    public static TrackExtra parseTrackInfo(String mapsPayload) {
        // Always returns an object. If parsing succeeds, missing keys become "", but if the
        // payload fails to parse, every field stays null.
        TrackExtra extra = new TrackExtra();
        try {
            JSONObject bizJO = new JSONObject(mapsPayload);
            extra.pId = bizJO.optString("p_id", "");
            extra.reqId = bizJO.optString("req_id", "");
            extra.workflowId = bizJO.optString("workflow_id", "");
            extra.sceneId = bizJO.optString("scene_id", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return extra;
    }
}
