/*
 * Runs the newer Hebe pay flow, where fields arrive as plain strings in the request rather than
 * inside a JSON pay_string. The constructor resolves token and channel id from the creation map.
 * doPay reads bizInfo, two flag strings and the protocol texts, turns the flags into ints, and
 * calls HebeTask.payNew on the context, which must be an Activity. Results map to 0 for success, 1
 * for failure with the code in data, 2 for cancel and 4 for processing.
 */
package com.didi.pay.method;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.didi.payment.base.util.ParamMap;
import com.garmetro.finance.hebe.HebePayNewParams;
import com.garmetro.finance.hebe.HebeTask;
import com.garmetro.finance.hebe.IHebeCallBack;

import java.util.HashMap;
import java.util.Map;

public class HebePayNewMethod extends PayMethod2
{
    public HashMap<String,Object> extras = new HashMap<>();
    private String token;
    private String channelId;

    public HebePayNewMethod(int type, Context context, Map<String, Object> map)
    {
        super(type, context);
        if (map != null) {
            ParamMap pm = new ParamMap(map);
            // out_token wins only when it is non-empty; otherwise token is used. With neither key
            // the token stays null.
            if (map.containsKey("out_token") && !TextUtils.isEmpty(pm.getString("out_token", null))) {
                token = pm.getString("out_token", null);
            } else if (map.containsKey("token")) {
                token = pm.getString("token", null);
            }


            if (map.containsKey("didipayChannelId")) {
                channelId = pm.getString("didipayChannelId", "");
            }
        }
    }

    @Override
    protected void doPay(Map<String, Object> data, PayCallback callback) {

        // These empty strings survive only when data is null. Otherwise each field becomes
        // whatever the map holds, including null for a missing key.
        String bizInfo = "";
        String guidePayAndSign = "";
        String selectedNopass = "";
        String protocolPrefix = "";
        String protocolName = "";
        String protocolUrl = "";
        String protocolTitle = "";
        if (data != null){
            bizInfo = (String) data.get("bizInfo");
            guidePayAndSign = (String) data.get("guidePayAndSign");
            selectedNopass = (String) data.get("selectedNopass");
            protocolPrefix = (String) data.get("protocolPrefix");//协议前文案
            protocolName = (String) data.get("protocolName");//协议名称
            protocolUrl = (String) data.get("protocolUrl");//协议url
            protocolTitle =(String) data.get("protocolTitle");//协议页标题
            // The request's didipayChannelId fills channelId only when the constructor left it
            // empty. The value is kept on the instance, so later doPay calls reuse it.
            if(TextUtils.isEmpty(channelId)){
                channelId = (String) data.get("didipayChannelId");
            }
        }

        HebePayNewParams.Builder builder = new HebePayNewParams.Builder(token, bizInfo);
        // channelId may still be null at this point, and it is set unconditionally.
        builder.setChannelId(channelId);
        //string-->int
        try {
            int iGuidePayAndSign = Integer.parseInt(guidePayAndSign);
            builder.setGuidePayAndSign(iGuidePayAndSign);
        }catch (Exception e){
            builder.setGuidePayAndSign(0);
        }
        try {
            int iSelectedNopass = Integer.parseInt(selectedNopass);
            builder.setSelectedNopass(iSelectedNopass);
        }catch (Exception e){
            builder.setSelectedNopass(0);
        }
        // The protocol texts go to the builder as they are, null or empty included.
        builder.setProtocolPrefix(protocolPrefix);
        builder.setProtocolName(protocolName);
        builder.setProtocolUrl(protocolUrl);
        builder.setProtocolTitle(protocolTitle);

        HebePayNewParams params = builder.build();
        // The callback is the non-null wrapper from dispatch. The success result string is not
        // forwarded to it.
        HebeTask.getInstance().payNew((Activity) this.context, params, new IHebeCallBack.HebeCallBack() {
            @Override
            public void onCancel() {
                // 支付用户侧取消
                callback.onResult(2, null, null);
            }

            @Override
            public void onFail(int code, String reason) {
                // 支付失败回调， code为错误码, reason为错误原因

                Map<String,Object> datas = new HashMap<>();
                datas.put("code",code);

                callback.onResult(1, reason, datas);
            }

            @Override
            public void onProcess() {
                // 支付处理中回调
                callback.onResult(4, null, null);
            }

            @Override
            public void onSuccess(String result) {
                // 支付成功回调
                callback.onResult(0, null, null);
            }
        });

    }
}
