/*
 * Dispatches script calls on the component registered as "UPContext" to the matching static method
 * of UPContext by method name. The raw argument array is converted into typed parameters along the
 * way. createInstance returns a plain new UPContext for each script-side instance.
 */
package com.didi.payment.hummer.config;

import com.didi.hummer.core.engine.ScriptObject;
import com.didi.hummer.core.b.JsonHelper;
import com.didi.hummer.render.component.a.ComponentInvoker;
import com.google.gson.reflect.TypeToken;

public class UPContextComponent extends ComponentInvoker {

    @Override
    protected Object invoke(Object instance, String name, Object[] args) {
        return callMethod((UPContext) instance, name, args);
    }

    @Override
    protected Object createInstance(ScriptObject context, Object[] args) {
        return createContext(context, args);
    }

    @Override
    public String getName() {
        return "UPContext";
    }

    protected UPContext createContext(ScriptObject context, Object[] args) {
        return new UPContext();
    }

    /**
     * Names not listed in the switch leave result null, as does setData, which returns nothing to
     * the script.
     */
    protected Object callMethod(UPContext context, String name, Object[] args) {
        Object result = null;
        switch (name) {
            case "getAssets":
                // A missing or null argument becomes a null path; any other value is turned into
                // text with String.valueOf.
                String assetPath = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
                result = UPContext.getAssets(assetPath);
                break;

            case "deviceInfo":
                result = UPContext.deviceInfo();
                break;

            case "appInfo":
                result = UPContext.appInfo();
                break;

            case "mapInfo":
                result = UPContext.mapInfo();
                break;

            case "location":
                result = UPContext.location();
                break;

            case "userInfo":
                result = UPContext.userInfo();
                break;

            case "baseURL":
                // Script numbers are read through Number.intValue, so any boxed numeric type works
                // and a fraction is truncated; for example, 1.7 gives 1. A missing or null
                // argument defaults to 0, so baseURL with no arguments asks service 0 for its web
                // host.
                int service = args.length > 0 && args[0] != null ? ((Number) args[0]).intValue() : 0;
                int env = args.length > 1 && args[1] != null ? ((Number) args[1]).intValue() : 0;
                result = UPContext.baseURL(service, env);
                break;

            case "remoteConfigData":
                String config = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
                result = UPContext.remoteConfigData(config);
                break;

            case "setData":
                // Data comes first and the key second, the same order UPContext.setData takes; a
                // missing data argument is stored as null under the key.
                Object data = args.length > 0 ? args[0] : null;
                // A string argument holding a JSON object or array is parsed into an object before
                // storing, so script can hand over JSON text and read back a structure through
                // getData.
                if (data instanceof String && (JsonHelper.isJsonObject((String) data) || JsonHelper.isJsonArray((String) data))) {
                    data = JsonHelper.fromJson((String) data, new TypeToken<Object>(){}.getType());
                }
                String key = args.length > 1 && args[1] != null ? String.valueOf(args[1]) : null;
                UPContext.setData(data, key);
                break;

            case "getData":
                // A null key is passed through unchanged and is looked up like any other key.
                String dataKey = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
                result = UPContext.getData(dataKey);
                break;
        }
        return result;
    }
}
