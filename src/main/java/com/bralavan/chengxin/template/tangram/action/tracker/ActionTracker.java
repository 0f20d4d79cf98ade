/*
 * Sends template component exposure and click events. Both copy every key of the cell's extras
 * into a map and report it under a fixed event name, together with the component name.
 */
package com.bralavan.chengxin.template.tangram.action.tracker;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 模板组件的曝光、点击埋点：组件名和 cell 的 extras 一起上报。
 */
public class ActionTracker {

    public static void trackExposure(JSONObject extras, String component) {
        report("tpl_component_sw", extras, component);
    }

    public static void trackClick(JSONObject extras, String component) {
        report("tpl_component_ck", extras, component);
    }

    private static void report(String event, JSONObject extras, String component) {
        Map<String, Object> params = new HashMap<>();
        // A null extras reports only the component. opt returns each value as stored, so a nested
        // object or array goes in unchanged.
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, extras.opt(key));
            }
        }
        CxLogger.getOmegaTool().event(event).put("component", component).putAll(params).report();
    }
}
