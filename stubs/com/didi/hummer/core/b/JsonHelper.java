// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): its JSON helpers for script arguments.
package com.didi.hummer.core.b;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

public class JsonHelper {
    public static Object fromJson(String json, Type type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception ex) {
            return null;
        }
    }

    /** Whether the text is a JSON object. */
    public static boolean isJsonObject(String json) {
        JsonElement element = parse(json);
        return element != null && element.isJsonObject();
    }

    /** Whether the text is a JSON array. */
    public static boolean isJsonArray(String json) {
        JsonElement element = parse(json);
        return element != null && element.isJsonArray();
    }

    private static JsonElement parse(String json) {
        try {
            return JsonParser.parseString(json);
        } catch (Exception ex) {
            return null;
        }
    }
}
