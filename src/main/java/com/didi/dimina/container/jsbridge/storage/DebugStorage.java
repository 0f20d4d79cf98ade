/*
 * Keeps debug values in one process-wide concurrent map of strings, turning whatever is stored
 * into text.
 */
package com.didi.dimina.container.jsbridge.storage;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory store of the debug kit's values, kept as text; a list is kept comma-joined.
 */
public class DebugStorage {
    private static final DebugStorage INSTANCE = new DebugStorage();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static DebugStorage getInstance() {
        return INSTANCE;
    }

    public String get(String key, String defaultValue) {
        String v = values.get(key);
        return v == null ? defaultValue : v;
    }

    public void put(String key, Object value) {
        // A null value deletes the key, since the map can't hold nulls.
        if (value == null) {
            values.remove(key);
        } else if (value instanceof List) {
            // A list [1, 2] is stored as "1,2"; any other object goes through String.valueOf.
            values.put(key, TextUtils.join(",", (List<?>) value));
        } else {
            values.put(key, String.valueOf(value));
        }
    }
}
