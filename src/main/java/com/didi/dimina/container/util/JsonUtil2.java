/*
 * Null-tolerant helpers built on org.json and one shared Gson instance. The put helpers write into
 * a JSONObject or JSONArray, and when a write fails they print the exception and drop it. The
 * parse helpers turn strings into objects, lists or maps, and they return null or an empty
 * collection instead of throwing. mergeJsonObjects builds a new object from two inputs through
 * putObject.
 */
package com.didi.dimina.container.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil2 {
    private static final Gson gson = new GsonBuilder().create();

    /**
     * A null target is ignored, and any exception from put is printed and dropped, so the caller
     * never learns that the value was not stored.
     */
    public static void putItem(JSONArray obj, Object val) {
        if (obj != null) {
            try {
                obj.put(val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void putBoolean(JSONObject obj, String name, boolean val) {
        if (obj != null) {
            try {
                obj.put(name, val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * org.json rejects NaN and infinite doubles; that exception is caught here and the key stays
     * unset.
     */
    public static void putDouble(JSONObject obj, String name, double val) {
        if (obj != null) {
            try {
                obj.put(name, val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void putInt(JSONObject obj, String name, int val) {
        if (obj != null) {
            try {
                obj.put(name, val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void putLong(JSONObject obj, String name, long val) {
        if (obj != null) {
            try {
                obj.put(name, val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void putObject(JSONObject obj, String name, Object val) {
        if (obj != null) {
            try {
                obj.put(name, val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for an empty or null string, a null type or any parse failure, so a null result
     * cannot be told apart from JSON null.
     */
    public static <T> T fromJson(String jsonStr, Type typeOfT) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        if (typeOfT == null) {
            return null;
        }

        try {
            return gson.fromJson(jsonStr, typeOfT);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object obj) {
        try {
            // org.json types return their own JSON text instead of going through Gson's reflective
            // serialization.
            if (obj instanceof JSONObject) {
                return obj.toString();
            }
            if (obj instanceof JSONArray) {
                return obj.toString();
            }

            return gson.toJson(obj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static JSONObject parseJsonObject(final String json) {
        try {
            // Any failure, including null or malformed input, gives null.
            return new JSONObject(json);
        } catch (final Exception e) {
            return null;
        }
    }


    public static <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        ArrayList<T> mList = new ArrayList<T>();

        try {
            // Primitive types and String are read as an array of JSON primitives; every other
            // class needs each element to be a JSON object.
            if (cls.isPrimitive() || cls == String.class) {
                ArrayList<JsonPrimitive> arr = gson.fromJson(json, new TypeToken<ArrayList<JsonPrimitive>>() {
                }.getType());
                // For null json Gson returns null and this loop throws, so the catch returns an
                // empty list; a failure on a later element returns the elements converted before
                // it.
                for (JsonPrimitive jsonPrimitive : arr) {
                    mList.add(gson.fromJson(jsonPrimitive, cls));
                }
            } else {
                ArrayList<JsonObject> arr = gson.fromJson(json, new TypeToken<ArrayList<JsonObject>>() {
                }.getType());
                for (JsonObject jsonObject : arr) {
                    mList.add(gson.fromJson(jsonObject, cls));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    public static <T, V> HashMap<T, V> fromJsonMap(final String json, Type type) {
        HashMap<T, V> map = new HashMap<>();
        try {
            map = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public static <T> ArrayList<T> fromJsonArrayList(final String json, final Class<T> cls) {
        ArrayList<T> mList = new ArrayList<>();
        try {
            final Type type = new TypeToken<ArrayList<T>>() {
            }.getType();
            mList = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * Copies json1's keys and then json2's into a new object, so json2 wins on shared keys;
     * neither input is changed and a null input adds nothing, e.g. {a:1,b:2} and {b:3} give
     * {a:1,b:3}.
     */
    public static JSONObject mergeJsonObjects(JSONObject json1, JSONObject json2) {
        JSONObject jsonObject = new JSONObject();
        if (json1 != null) {
            Iterator keys = json1.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                putObject(jsonObject, key, json1.opt(key));
            }
        }

        if (json2 != null) {
            Iterator keys = json2.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                putObject(jsonObject, key, json2.opt(key));
            }
        }
        return jsonObject;
    }
}
