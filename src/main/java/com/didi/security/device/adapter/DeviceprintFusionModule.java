/*
 * Exposes the current device token to hybrid page code through the bridge method
 * obtainDeviceprintData, replying with a JSON object whose dtc, dts and dtsd keys carry the
 * token's code, session and sessionId.
 */
package com.didi.security.device.adapter;

import com.didi.onehybrid.HybridModule;
import com.didi.onehybrid.b.ExportedMethod;
import com.didi.onehybrid.container.BridgeContext;
import com.didi.onehybrid.bridge.CallbackFunction;
import com.didi.security.device.PhoneTokenManager;
import com.didi.security.device.Token;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceprintFusionModule extends HybridModule
{
    public DeviceprintFusionModule(BridgeContext context)
    {
        super(context);
    }

    @ExportedMethod(names = "obtainDeviceprintData")
    public void obtainDeviceprintData(JSONObject json, CallbackFunction callback)
    {
        JSONObject object = new JSONObject();
        // The json argument is ignored; the token is fetched anew on each call.
        Token token = PhoneTokenManager.getInstance().getToken();
        try
        {
            object.put("dtc", token.code);
            object.put("dts", token.session);
            object.put("dtsd", token.sessionId);

        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Runs even after a put failure, so the page may get an object missing the later keys.
        callback.onCallBack(object);
    }
}
