/*
 * Shares one Gson instance, which is thread-safe, for all bundle config parsing and writing.
 */
package com.didi.dimina.container.bundle.config;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Json of the bundle configs; a missing or unreadable text gives null.
 */
public class BundleJson {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // Gson returns null for the text null; syntax errors throw JsonSyntaxException, a
            // JsonParseException subclass, and give null. Keys absent from the json leave fields
            // at their defaults.
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
