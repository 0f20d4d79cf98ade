/*
 * Builds and checks the JSON envelopes passed between native code, the app-service JS engine and
 * page web views. The setters chain, and build() writes all six fields into a JSONObject. When
 * command or event is empty, build() logs an error but still returns the message. The two static
 * validators accept a message only when command and event are non-empty and command splits on
 * underscores into exactly two parts. Rejected messages are reported with code 1001.
 */
package com.didi.dimina.container.bridge;

import android.text.TextUtils;

import com.didi.dimina.container.jsengine.JSContextData;
import com.didi.dimina.container.util.DiminaLog;
import com.didi.dimina.container.util.JsonUtil2;
import com.didi.dimina.container.util.SagaEventReporter;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class BridgeMessage {

    private String event;

    private int webViewId;

    private int stackId;

    private String command;

    private Object data;

    private String invokeId;

    /**
     * The command is expected in "Source_Target" form, such as "Native_AppService" or
     * "Native_WebView" from the factories below.
     */
    public BridgeMessage(String command) {
        this.command = command;
    }

    public static BridgeMessage forAppService() {
        return new BridgeMessage("Native_AppService");
    }

    public static BridgeMessage forWebView() {
        return new BridgeMessage("Native_WebView");
    }

    public BridgeMessage setEvent(@NotNull String event) {
        this.event = event;
        return this;
    }

    public BridgeMessage setData(Object data) {
        this.data = data;
        return this;
    }

    public BridgeMessage setInvokeId(String invokeId) {
        this.invokeId = invokeId;
        return this;
    }

    public BridgeMessage setStackId(int stackId){
        this.stackId = stackId;
        return this;
    }

    public BridgeMessage setWebViewId(int webViewId){
        this.webViewId = webViewId;
        return this;
    }

    /**
     * webViewId and stackId are int fields written unconditionally, so they appear as 0 when never
     * set.
     */
    public JSONObject build() {
        JSONObject message = new JSONObject();
        JsonUtil2.putObject(message, "command", command);
        JsonUtil2.putObject(message, "event", event);
        JsonUtil2.putObject(message, "data", data);
        JsonUtil2.putObject(message, "invokeId", invokeId);
        JsonUtil2.putInt(message, "webViewId", webViewId);
        JsonUtil2.putInt(message, "stackId", stackId);

        if (TextUtils.isEmpty(command) || TextUtils.isEmpty(event)) {
            DiminaLog.logError("message error: " + message);
        }
        return message;
    }


    public static boolean isValidMessage(int minaId, JSONObject message) {
        if (message == null) {
            return false;
        }
        String command = message.optString("command", "");
        String event = message.optString("event");
        if (TextUtils.isEmpty(command) || TextUtils.isEmpty(event)) {
            // Reporting failures are swallowed, so validation always ends in a boolean.
            try {
                SagaEventReporter.reportError(minaId, "MsgException", 1001, message.toString());
            } catch (Exception e2) {
            }
            return false;
        }
        // For example, "Native_WebView" gives two tokens and passes, while "Native" or "A_B_C"
        // fails. Callers that read token 1 depend on this check.
        String[] tokens = command.split("_");
        if (tokens.length != 2) {
            try {
                SagaEventReporter.reportError(minaId, "MsgException", 1001, message.toString());
            } catch (Exception e2) {
            }
            return false;
        }

        return true;
    }

    /**
     * Applies the same rules as isValidMessage, but reads the fields from a JS context value
     * instead of a JSONObject.
     */
    public static boolean isValidJsMessage(int minaId, JSContextData message) {
        if (message == null) {
            return false;
        }
        String command = message.getString("command");
        String event = message.getString("event");
        if (TextUtils.isEmpty(command) || TextUtils.isEmpty(event)) {
            try {
                SagaEventReporter.reportError(minaId, "MsgException", 1001, message.toJsonString());
            } catch (Exception e2) {
            }
            return false;
        }
        String[] tokens = command.split("_");
        if (tokens.length != 2) {
            try {
                SagaEventReporter.reportError(minaId, "MsgException", 1001, message.toJsonString());
            } catch (Exception e2) {
            }
            return false;
        }

        return true;
    }
}
