/*
 * Builds the push configuration JSON as an object whose "l" array holds up to two items. The first
 * is a fixed push_new entry. The second is a push_new_v2 entry, added only when the
 * new_push_switcher toggle allows it and its experiment defines route_type; its tuning values come
 * from experiment params with local defaults. A JSONException drops just the affected item, or
 * turns the whole result into an empty string if putting the array fails.
 */
package com.didi.sdk.push;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@com.didichuxing.foundation.registry.annotation.Registered
public class PushConfigProvider extends BasePushConfigProvider {

    @Override
    public String getConfigJson() {
        return buildConfigJson();
    }

    private static String buildConfigJson() {
        JSONArray jsonArray = new JSONArray();
        JSONObject newPushItem = buildNewPushConfig();
        // A null item is left out instead of being stored as a JSON null, so the array can end up
        // holding only the fixed item.
        if (newPushItem != null) {
            jsonArray.put(newPushItem);
        }

        JSONObject routeV2Item = buildRouteV2Config();
        if (routeV2Item != null) {
            jsonArray.put(routeV2Item);
        }

        JSONObject root = new JSONObject();
        try {
            root.put("l", jsonArray);
            return root.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private static JSONObject buildNewPushConfig() {
        try {
            JSONObject pushItem = new JSONObject();
            pushItem.put("name",              "push_new");
            // Every value here is a constant, and this item is added whenever building it
            // succeeds.
            pushItem.put("type",              PushItem.LoadType.LOAD_FROM_NAME);
            pushItem.put("ver",               "2");
            pushItem.put("supportJni2",       true);
            pushItem.put("priority",          2);
            pushItem.put("tls",               true);
            pushItem.put("port",              25443);
            pushItem.put("writeBufCheckRepeat", 5000);
            pushItem.put("writeTimeout",        10000);
            return pushItem;
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject buildRouteV2Config() {
        try {
            com.didichuxing.apollo.sdk.IToggle switcher =
                    com.didichuxing.apollo.sdk.Apollo.getToggle("new_push_switcher");
            com.didichuxing.apollo.sdk.IExperiment params = switcher.getExperiment();
            // A value of -1 marks an absent route_type. The experiment is read before allow() is
            // checked, so the params are fetched even when the toggle is off.
            int routeType = params.getParam("route_type", -1);
            // Both conditions must pass. Example: an allowed toggle with no route_type still
            // yields no v2 item.
            if (!switcher.allow() || routeType == -1) {
                return null;
            }

            JSONObject pushItem = new JSONObject();
            pushItem.put("name",                "push_new_v2");
            pushItem.put("type",                PushItem.LoadType.LOAD_FROM_NAME);
            pushItem.put("ver",                 "4");
            pushItem.put("supportJni2",         true);
            pushItem.put("priority",            3);
            pushItem.put("tls",                 true);
            pushItem.put("port",                25641);
            // The write-buffer and write-timeout params fall back to the same 5000 and 10000 used
            // by the fixed item when they are absent.
            pushItem.put("writeBufCheckRepeat", params.getParam("wb_chk_rep", 5000));
            pushItem.put("writeTimeout",        params.getParam("w_timeout",  10000));
            pushItem.put("routeType",           routeType);
            // The heartbeat intervals default to 5, confVersion to 0 and fluxMsgType to an empty
            // string when the experiment leaves them unset.
            pushItem.put("heartBeatInterval",   params.getParam("hb_intvl",   5));
            pushItem.put("heartBeatRetryInterval", params.getParam("hb_r_intvl", 5));
            pushItem.put("confVersion",         params.getParam("conf_ver",   0));
            pushItem.put("fluxMsgType",         params.getParam("flux_msg_type", ""));
            return pushItem;
        } catch (JSONException e) {
            return null;
        }
    }

}
