/*
 * Starts a sign flow whose bind type is read from the call parameters and passes it, with the
 * context, to SignHelper.signWithBindType.
 */
package com.didi.pay.method;

import android.app.Activity;
import android.content.Context;

import com.didi.pay.util.SignHelper;
import com.didi.payment.base.util.ParamMap;

import java.util.Map;

public class BindSignMethod2 extends PayMethod2 {
    public BindSignMethod2(int methodID, Context context) {
        super(methodID, context);
    }

    @Override
    protected void doSign(Map<String, Object> params, PayCallback callback) {
        ParamMap paramMap = new ParamMap(params);
        int bindType;
        // A bind_type key that is present is read with getInt and default -1; an absent key falls
        // back to 4.
        if (paramMap.has("bind_type")) {
            bindType = paramMap.getInt("bind_type", -1);
        } else {
            bindType = 4;
        }
        // The context must be an Activity here, otherwise the cast throws ClassCastException.
        SignHelper.signWithBindType((Activity) context, bindType, callback);
    }
}
