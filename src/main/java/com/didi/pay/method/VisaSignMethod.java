/*
 * Starts a Visa signing flow by filling a VisaSignParam with the channel type and a bind type,
 * then passing it to SignHelper.signVisa.
 */
package com.didi.pay.method;

import android.app.Activity;
import android.content.Context;

import com.didi.pay.model.VisaSignParam;
import com.didi.pay.util.SignHelper;

import java.util.Map;

public class VisaSignMethod extends PayMethod2
{
    public VisaSignMethod(int type, Context context)
    {
        super(type, context);
    }

    @Override
    protected void doSign(Map<String, Object> data, PayCallback callback) {
        int type = 4;
        // Here bindType is a numeric string parsed to int, so "2" gives 2. Null data or a missing
        // key leaves it at 4.
        if (!(data == null || !data.containsKey("bindType"))) {
            type = Integer.parseInt((String) data.get("bindType"));
        }

        VisaSignParam param = new VisaSignParam();
        param.bindType = type;
        param.channelId = this.type;
        SignHelper.signVisa((Activity) this.context, param, callback);
    }


}
