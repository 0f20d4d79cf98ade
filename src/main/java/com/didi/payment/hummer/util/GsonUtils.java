/*
 * Wraps one shared Gson instance for parsing JSON, taking a Class for plain types or a reflective
 * Type for generic ones such as maps.
 */
package com.didi.payment.hummer.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {

    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

}
