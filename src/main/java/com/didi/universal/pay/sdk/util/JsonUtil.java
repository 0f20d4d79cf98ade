/*
 * Parses and serialises through one shared static Gson instance, which is safe to share because
 * Gson is thread safe.
 */
package com.didi.universal.pay.sdk.util;

import com.google.gson.Gson;

/**
 * JSON to object and back with Gson; unparsable text gives null.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T objectFromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.fi("JsonUtil", "parse failed: " + e.getMessage());
            return null;
        }
    }

    public static String jsonFromObject(Object object) {
        return GSON.toJson(object);
    }
}
