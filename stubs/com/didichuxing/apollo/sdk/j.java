package com.didichuxing.apollo.sdk;

import org.json.JSONObject;

/**
 * Stand-in for the remote toggle SDK's parameter set (obfuscated name j; not served).
 */
public class j implements IExperiment {
    private final JSONObject params;

    j(JSONObject params) {
        this.params = params;
    }

    /**
     * The parameter under key as the type of def (String, Integer, Long, Double or Boolean), or
     * def when it is absent or of another kind.
     */
    @SuppressWarnings("unchecked")
    public <T> T a(String key, T def) {
        Object value = params.opt(key);
        if (value == null || def == null) {
            return value == null ? def : (T) value;
        }
        try {
            if (def instanceof String) {
                return (T) String.valueOf(value);
            } else if (def instanceof Integer) {
                return (T) Integer.valueOf(value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString()));
            } else if (def instanceof Long) {
                return (T) Long.valueOf(value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString()));
            } else if (def instanceof Double) {
                return (T) Double.valueOf(value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString()));
            } else if (def instanceof Boolean) {
                return (T) Boolean.valueOf(value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString()));
            }
        } catch (NumberFormatException e) {
            return def;
        }
        return def.getClass().isInstance(value) ? (T) value : def;
    }

    @Override
    public <T> T getParam(String key, T def) {
        return a(key, def);
    }
}
