/*
 * Wraps one shared default Gson instance so that parse and serialize failures give a null return
 * instead of an exception. It also checks whether text parses to a non-null JSON value.
 */
package com.bralavan.chengxin.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtils {

    private static Gson gson = new GsonBuilder().create();

    /** Null when the text is not JSON of that type. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        try {
            return gson.toJson(object);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isValidJson(String json) {
        boolean result = false;
        try {
            Object obj = gson.fromJson(json, Object.class);
            // Empty text and the literal null parse to null, so they also give false.
            result = obj != null;
        } catch (Exception e) {

        }
        return result;
    }

}
