/*
 * Builds one JSON reply from a map and a success flag and passes it to the bridge callback. The
 * two overloads differ only in sending success true, or false with a message.
 */
package com.didi.dimina.container.util;

import com.didi.dimina.webview.bridge.BridgeCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers a service-bridge call: the helper's map as the result, with success true, or false and
 * the error message.
 */
public class CallbackUtils {

    public static void sendResult(Map<String, Object> value, BridgeCallback callback) {
        send(value, true, null, callback);
    }

    public static void sendResult(Map<String, Object> value, String errMsg, BridgeCallback callback) {
        send(value, false, errMsg, callback);
    }

    private static void send(Map<String, Object> value, boolean success, String errMsg, BridgeCallback callback) {
        // With no callback, nothing is built or sent.
        if (callback == null) {
            return;
        }
        // A null map gives a reply that holds only success and, when one is given, errMsg.
        JSONObject result = new JSONObject(value == null ? new HashMap<>() : value);
        JsonUtil2.putObject(result, "success", success);
        if (errMsg != null) {
            JsonUtil2.putObject(result, "errMsg", errMsg);
        }
        callback.onCallBack(result);
    }
}
