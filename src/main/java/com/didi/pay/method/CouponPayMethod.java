/*
 * Handles signing for this method. With an empty or missing "URL" it falls back to
 * SignHelper.signDefault on the Activity; otherwise it opens the URL through a PayRouter marked as
 * a coupon page. Only doSign is overridden, so every other operation keeps PayMethod2's behaviour.
 */
package com.didi.pay.method;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.pay.route.PayRouterProvider;
import com.didi.pay.util.SignHelper;
import com.didi.payment.base.router.impl.PayRouter;
import com.didi.payment.base.router.impl.RouterCallback;
import com.didi.payment.base.util.ParamMap;

import java.util.HashMap;
import java.util.Map;

public class CouponPayMethod extends PayMethod2 {

    public CouponPayMethod(int method, Context context) {
        super(method, context);
    }

    @Override
    protected void doSign(Map<String, Object> params, PayCallback callback) {
        final ParamMap paramMap = new ParamMap(params);
        String url = paramMap.getString("URL", "");
        if (TextUtils.isEmpty(url)) {
            // Requires context to be an Activity; the callback is handed over to SignHelper.
            SignHelper.signDefault((Activity) context, callback);
        } else {
            PayRouter router = new PayRouterProvider().create(url);
            Map<String, Object> mp = new HashMap<>();
            mp.put("URL_TYPE", "COUPON");
            mp.put("INTENT_FLAG", Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The route result is ignored, and on this path the callback is not passed on to
            // anything.
            router.open(context, url, mp, new RouterCallback() {
                @Override
                public void onRouteResult(boolean handled, Map<String, Object> extra) {

                }
            });
        }
    }

}
