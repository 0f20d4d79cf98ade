/*
 * Dispatches script calls, named by string, to the UPLogger logging methods. The invoker first
 * maps the method name to a small index, then converts the raw script arguments. The first
 * argument becomes a String through String.valueOf, and the second is parsed from a JSON string
 * into a Map<String, Object> through JsonHelper. Missing or null arguments become null, or 0 for
 * the log type, and every call returns null to the script.
 */
package com.didi.payment.hummer.logger;

import com.didi.hummer.core.engine.ScriptObject;
import com.didi.hummer.core.b.JsonHelper;
import com.didi.hummer.render.component.a.ComponentInvoker;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class UPLoggerComponent extends ComponentInvoker {
    public String getName() {
        return "UPLogger";
    }

    protected Object invoke(Object receiver, String methodName, Object[] args) {
        return this.invokeMethod((UPLogger)receiver, methodName, args);
    }

    protected Object createInstance(ScriptObject jsContext, Object[] args) {
        return this.createComponent(jsContext, args);
    }

    protected UPLogger createComponent(ScriptObject jsContext, Object[] args) {
        return new UPLogger();
    }

    protected Object invokeMethod(UPLogger receiver, String methodName, Object[] args) {
        // The index stays -1 when the name matches none of the cases, so the second switch does
        // nothing and the call returns null without an error.
        byte methodIndex = -1;
        // The indices are internal only and just have to match the cases of the switch below, so
        // infoEvent maps to 2, which calls infoEvent.
        switch(methodName) {
            case "infoEvent":
                methodIndex = 2;
                break;
            case "warnEvent":
                methodIndex = 3;
                break;
            case "debugEvent":
                methodIndex = 1;
                break;
            case "setLogType":
                methodIndex = 5;
                break;
            case "traceEvent":
                methodIndex = 0;
                break;
            case "errorEvent":
                methodIndex = 4;
        }

        switch(methodIndex) {
            case 0:
                // args[1] must arrive as a JSON string, because the cast to String fails for any
                // other non-null type. The length checks cover calls with fewer arguments, so a
                // call with one argument logs the name with a null map.
                receiver.traceEvent(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null, args.length > 1 && args[1] != null ? (Map)JsonHelper.fromJson((String)args[1], (new TypeToken<Map<String, Object>>() {
                }).getType()) : null);
                break;
            case 1:
                receiver.debugEvent(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null, args.length > 1 && args[1] != null ? (Map)JsonHelper.fromJson((String)args[1], (new TypeToken<Map<String, Object>>() {
                }).getType()) : null);
                break;
            case 2:
                receiver.infoEvent(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null, args.length > 1 && args[1] != null ? (Map)JsonHelper.fromJson((String)args[1], (new TypeToken<Map<String, Object>>() {
                }).getType()) : null);
                break;
            case 3:
                receiver.warnEvent(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null, args.length > 1 && args[1] != null ? (Map)JsonHelper.fromJson((String)args[1], (new TypeToken<Map<String, Object>>() {
                }).getType()) : null);
                break;
            case 4:
                receiver.errorEvent(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null, args.length > 1 && args[1] != null ? (Map)JsonHelper.fromJson((String)args[1], (new TypeToken<Map<String, Object>>() {
                }).getType()) : null);
                break;
            case 5:
                // A numeric argument is narrowed with intValue, so 2.9 becomes 2, and an absent or
                // null argument gives 0.
                receiver.setLogType(args.length > 0 && args[0] != null ? ((Number)args[0]).intValue() : 0);
        }

        return null;
    }
}
