/*
 * Exposes key-value storage to scripts as static methods over PreferenceStore, using the context
 * from UPContext and logging each call; maps are written as JSON text and read back as that raw
 * text, not parsed.
 */
package com.didi.payment.hummer.storage;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.payment.base.util.PayLog;
import com.didi.payment.base.util.PreferenceStore;
import com.didi.payment.hummer.config.UPContext;
import com.google.gson.Gson;

import java.util.HashMap;

@Component
public class UPStorage {
    /**
     * Always throws, so the class is used only through its static methods.
     */
    public UPStorage() {
        throw new RuntimeException(getClass().getSimpleName() + " should not be instantiated");
    }

    @JsMethod
    public static boolean exist(String key) {
        boolean result = PreferenceStore.contains(UPContext.getContext(), key);
        PayLog.logInfo("HummerBase", "UPStorage", "exist: key:" + key + ", result:" + result);
        return result;
    }

    @JsMethod
    public static void setData(String key, HashMap<String, Object> data) {
        // Gson writes a null map as the text null, so setData(key, null) stores that four-letter
        // string rather than removing the key.
        String dataJson = new Gson().toJson(data);
        PayLog.logInfo("HummerBase", "UPStorage", "setData: key:" + key + ", data:" + dataJson);
        PreferenceStore.putString2(UPContext.getContext(), key, dataJson);
    }

    @JsMethod
    public static String getData(String key) {
        String result = PreferenceStore.getString(UPContext.getContext(), key, "");
        PayLog.logInfo("HummerBase", "UPStorage", "getData: key:" + key + ", result:" + result);
        return result;
    }

    @JsMethod
    public static void remove(String key) {
        PayLog.logInfo("HummerBase", "UPStorage", "remove: key:" + key);
        PreferenceStore.remove2(UPContext.getContext(), key);
    }
}
