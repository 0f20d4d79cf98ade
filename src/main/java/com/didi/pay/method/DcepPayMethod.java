/*
 * Pays through DcepTask with a token fixed at construction and order fields read on each doPay.
 * The constructor prefers a non-empty "out_token" and otherwise falls back to "token". doPay
 * builds DcepPayParams from payTicket, merchantId, orderNo and the location fields.
 */
package com.didi.pay.method;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.didi.payment.base.util.ParamMap;
import com.garmetro.finance.dcep.DcepPayParams;
import com.garmetro.finance.dcep.DcepTask;

import java.util.Map;

public class DcepPayMethod extends PayMethod2 {

    /**
     * Stays null when neither key is present or params is null; doPay still passes it to the
     * builder.
     */
    private String token;

    public DcepPayMethod(int method, Context context, Map<String, Object> params) {
        super(method, context);
        if (params != null) {
            final ParamMap paramMap = new ParamMap(params);
            // Example: out_token "" with token "t1" gives "t1", and out_token "a" gives "a"
            // whatever token holds.
            if (params.containsKey("out_token") && !TextUtils.isEmpty(paramMap.getString("out_token", ""))) {
                token = paramMap.getString("out_token", null);
            } else if (params.containsKey("token")) {
                token = paramMap.getString("token", null);
            }
        }
    }

    @Override
    protected void doPay(Map<String, Object> params, final PayCallback callback) {
        final ParamMap paramMap = new ParamMap(params);
        String payTicket = paramMap.getString("payTicket", "");
        String merchantId = paramMap.getString("merchantId", "");
        String orderNo = paramMap.getString("orderNo", "");
        String cityId = paramMap.getString("cityId", "");
        String lng = paramMap.getString("lng", "");
        String lat = paramMap.getString("lat", "");

        // Any missing order or location field is sent as an empty string.
        DcepPayParams.Builder builder = new DcepPayParams.Builder(token, payTicket, merchantId, orderNo, "303")
                .setCityId(cityId)
                .setLat(lat)
                .setLng(lng);

        // The context must be an Activity. The wallet's result code and message go to the
        // PayCallback as they come.
        DcepTask.getInstance().pay((Activity) context, builder.build(), new DcepTask.CallBack() {
            @Override
            public void onResult(int code, String msg) {
                callback.onResult(code, msg, null);
            }
        });
    }

}
