/*
 * Pays through the Hebe SDK. The constructor picks a token and a default channel id from the
 * creation map. doPay parses the JSON pay_string into order fields, fills a HebePayParams builder
 * with only the non-empty optional values, and starts HebeTask.pay on the context, which must be
 * an Activity. The SDK's outcomes map to callback codes: 0 for success, 1 for failure with the
 * reason and error code, 2 for cancel and 4 for processing.
 */
package com.didi.pay.method;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.didi.pay.model.JXCardPayString;
import com.didi.payment.base.util.ParamMap;
import com.didi.payment.base.util.PayLog;
import com.didi.payment.hummer.util.GsonUtils;
import com.garmetro.finance.hebe.HebePayParams;
import com.garmetro.finance.hebe.HebeTask;
import com.garmetro.finance.hebe.IHebeCallBack;

import java.util.HashMap;
import java.util.Map;

public class HebePayMethod extends PayMethod2
{

    private String token;
    private String channelId;

    public HebePayMethod(int type, Context context,  Map<String, Object> map)
    {
        super(type, context);

        if (map != null) {
            ParamMap pm = new ParamMap(map);
            // out_token wins only when it is non-empty. An empty out_token falls back to token,
            // and with neither key the token stays null.
            if (map.containsKey("out_token") && !TextUtils.isEmpty(pm.getString("out_token", null))) {
                token = pm.getString("out_token", null);
            } else if (map.containsKey("token")) {
                token = pm.getString("token", null);
            }


            // This default channel id is used when pay_string carries none. It stays null when the
            // key is absent.
            if (map.containsKey("didipayChannelId")) {
                channelId = pm.getString("didipayChannelId", "");
            }
        }
    }

    @Override
    protected void doPay(Map<String, Object> data, PayCallback callback) {
        ParamMap params = new ParamMap(data);
        String payString = params.getString("pay_string", "");
        // An empty or missing pay_string returns without calling the callback, so the caller gets
        // no result for this request.
        if (TextUtils.isEmpty(payString)) {
            PayLog.logWarn("HummerPay", "HEBEPayMethod", "pay_string is null");
            return;
        }

        JXCardPayString jxCardPayStr = GsonUtils.fromJson(payString, JXCardPayString.class);

        String orderId = jxCardPayStr.orderId;
        // bizInfo and contractInfo are passed as the toString form of whatever the JSON model
        // holds, or as an empty string when the model holds nothing.
        String bizInfo = "";
        if (jxCardPayStr.bizInfo != null) {
            bizInfo = jxCardPayStr.bizInfo.toString();
        }

        String contractInfo = "";
        if (jxCardPayStr.contractInfo != null) {
            contractInfo = jxCardPayStr.contractInfo.toString();
        }

        String sourceApp = jxCardPayStr.sourceApp;
        String sourceScene = jxCardPayStr.sourceScene;
        String sourceChannel = jxCardPayStr.sourceChannel;
        String mChannelId = "";
        // The channel id from pay_string wins. For example, an empty channelId there plus
        // didipayChannelId "x" at construction sends "x".
        if (TextUtils.isEmpty(jxCardPayStr.channelId)) {
            mChannelId = channelId;
        } else {
            mChannelId = jxCardPayStr.channelId;
        }


        // Token, order id and bizInfo go straight into the builder. Each optional setter below is
        // skipped when its value is empty, so empty strings never reach those setters.
        HebePayParams.Builder builder = new HebePayParams.Builder(token, orderId, bizInfo);
        if (!TextUtils.isEmpty(contractInfo)) {
            builder.setContractInfo(contractInfo);
        }

        if (!TextUtils.isEmpty(sourceApp)) {
            builder.setSourceApp(sourceApp);
        }

        if (!TextUtils.isEmpty(sourceScene)) {
            builder.setSourceScene(sourceScene);
        }

        if (!TextUtils.isEmpty(sourceChannel)) {
            builder.setSourceChannel(sourceChannel);
        }

        if (!TextUtils.isEmpty(mChannelId)) {
            builder.setChannelId(mChannelId);
        }

        HebePayParams params1 = builder.build();

        // The context is cast to Activity. The callback needs no null check when reached through
        // dispatch, because it is the wrapper built there.
        HebeTask.getInstance().pay((Activity) this.context, params1, new IHebeCallBack.PayCallBack() {
            @Override
            public void onCancel(String orderId) {
                // 支付用户侧取消
                callback.onResult(2, null, null);
            }

            @Override
            public void onFail(String orderId, int code, String reason) {
                // 支付失败回调， code为错误码, reason为错误原因

                Map<String,Object> datas = new HashMap<>();
                // The SDK error code travels in the data map under "code", with the reason as the
                // message.
                datas.put("code",code);

                callback.onResult(1, reason, datas);
            }

            @Override
            public void onProcess(String orderId) {
                // 支付处理中回调
                callback.onResult(4, null, null);
            }

            @Override
            public void onSuccess(String orderId) {
                // 支付成功回调
                callback.onResult(0, null, null);
            }
        });
    }

}
