/*
 * Static settings of the number-auth SDK: the useStandardCode switch, a version tag for cached
 * pre-login data, the default key for limits, and builders of the code-and-msg JSON result text.
 */
package com.mobile.auth;

import com.alibaba.fastjson.JSONObject;

/**
 * Settings of the number-auth SDK: which code set it answers with, and the result texts.
 */
public class SdkConfig {

    /**
     * Answer with the 6000xx codes (true) rather than the carriers' own.
     */
    public static boolean useStandardCode = true;

    private static final String VALID_DATA = "v1";

    /**
     * Marks cached pre-login data as made by this version of the SDK.
     */
    public static String getValidData() {
        return VALID_DATA;
    }

    /**
     * The key limits are counted under when the server gives none.
     */
    public static String getDefaultValue() {
        return "default";
    }

    /**
     * Both values go in as strings. For example, ("1", "ok") gives an object with code "1" and msg
     * "ok".
     */
    public static String buildResult(String code, String msg) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        return json.toJSONString();
    }

    public static String buildErrorResult(String code, String msg) {
        // Gives the same output as buildResult; an error result carries no extra field.
        return buildResult(code, msg);
    }
}
