/*
 * Exposes five static logging entry points to Hummer script code, one for each severity, and each
 * forwards to PayLog under the fixed tag pair HummerBase and UPLogger. The event map is serialized
 * with one shared Gson and appended to the event name after a double bar separator.
 */
package com.didi.payment.hummer.logger;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.payment.base.util.PayLog;
import com.google.gson.Gson;

import java.util.Map;

@Component
public class UPLogger {

    /**
     * A Gson instance can be reused across calls, so this one static instance serves all five
     * methods.
     */
    private static final Gson gson = new Gson();

    public UPLogger() {
        throw new RuntimeException(this.getClass().getSimpleName() + " should not be instantiated");
    }

    @JsMethod
    public static void traceEvent(String eventName, Map<String, Object> eventValue) {
        // The message shape is name||json, so traceEvent("pay", {"a":1}) logs pay||{"a":1}, and a
        // null map serializes to the literal null, giving pay||null.
        PayLog.logVerbose("HummerBase", "UPLogger", eventName + "||" + gson.toJson(eventValue));
    }

    @JsMethod
    public static void debugEvent(String eventName, Map<String, Object> eventValue) {
        PayLog.logDebug("HummerBase", "UPLogger", eventName + "||" + gson.toJson(eventValue));
    }

    @JsMethod
    public static void infoEvent(String eventName, Map<String, Object> eventValue) {
        PayLog.logInfo("HummerBase", "UPLogger", eventName + "||" + gson.toJson(eventValue));
    }

    @JsMethod
    public static void warnEvent(String eventName, Map<String, Object> eventValue) {
        PayLog.logWarn("HummerBase", "UPLogger", eventName + "||" + gson.toJson(eventValue));
    }

    @JsMethod
    public static void errorEvent(String eventName, Map<String, Object> eventValue) {
        PayLog.logError("HummerBase", "UPLogger", eventName + "||" + gson.toJson(eventValue));
    }

    @JsMethod
    public static void setLogType(int loggerType) {
    }
}
