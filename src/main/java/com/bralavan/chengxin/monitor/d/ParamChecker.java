/*
 * Finds which required keys of a JSON object hold no usable value. findInvalidParams reads each
 * key as a string and asks isValid about it, creating the result map only on the first bad key.
 */
package com.bralavan.chengxin.monitor.d;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ParamChecker {
    public static Map<String, Object> findInvalidParams(JSONObject params,
                                                        List<String> nonZeroKeys,
                                                        String... keys) {
        // Null rather than an empty map means nothing to report, and that includes a null params.
        if (params == null || keys == null || keys.length == 0) {
            return null;
        }
        Map<String, Object> extras = null;
        for (String key : keys) {
            // A missing key reads as "" and fails; a JSON null reads as "null", which isValid also
            // rejects.
            String value = params.optString(key, "");
            if (!isValid(value, nonZeroKeys, key)) {
                if (extras == null) {
                    extras = new HashMap<>();
                }
                extras.put(key, 1002);
            }
        }
        return extras;
    }

    /**
     * value 是否合法
     */
    private static boolean isValid(String value, List<String> nonZeroKeys, String key) {
        if (TextUtils.isEmpty(value) || TextUtils.equals(value, "null")) {
            return false;
        }
        if (nonZeroKeys == null || !nonZeroKeys.contains(key)) {
            return true;
        }
        // The zero check compares exact strings, so "0" and "0.0" fail but "0.00" passes.
        return !(TextUtils.equals(value, "0") || TextUtils.equals(value, "0.0"));
    }
}
