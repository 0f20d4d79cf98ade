/*
 * Starts a channel signing flow. Only the sign step is overridden, and it passes the channel type
 * and a bind type to SignHelper.signWithChannel.
 */
package com.didi.pay.method;

import android.app.Activity;
import android.content.Context;

import com.didi.pay.util.SignHelper;

import java.util.Map;

public class BindSignMethod extends PayMethod2
{
    public BindSignMethod(int type, Context context)
    {
        super(type, context);
    }


    @Override
    protected void doSign(Map<String, Object> data, PayCallback callback) {
        int type = 4;
        // bindType must be stored as an Integer here. If data is null or has no such key, the bind
        // type stays 4.
        if (!(data == null || !data.containsKey("bindType"))) {
            type = (Integer) data.get("bindType");
        }

        SignHelper.signWithChannel((Activity) this.context, this.type, type, callback);
    }
}
