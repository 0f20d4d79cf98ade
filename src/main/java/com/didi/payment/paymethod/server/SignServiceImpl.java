/*
 * Turns typed sign requests into parameter maps and sends them through a SignRpcApi client built
 * once in the constructor. Every request starts from the account common params for the stored
 * context and then adds its own keys. Optional strings that are null or empty are left out, and so
 * are action types that are not positive.
 */
package com.didi.payment.paymethod.server;

import android.content.Context;
import android.text.TextUtils;

import com.didi.payment.base.util.AccountUtil;
import com.didi.payment.base.util.RoamingUrl;
import com.didi.payment.paymethod.server.bean.SignCancelResult;
import com.didi.payment.paymethod.server.bean.SignResult;
import com.didi.payment.paymethod.server.bean.SignStatus;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.AnnotatedRpcServiceFactory;

import java.util.HashMap;

public class SignServiceImpl implements SignService {

    private SignRpcApi rpcApi;
    /**
     * Kept for building the common params on every request.
     */
    private Context context;

    public SignServiceImpl(Context context) {
        this.context = context;
        String host = RoamingUrl.getRoamingHost(context);
        String baseUrl = "";
        // An empty roaming host falls back to the sign host setting, else the fixed default base URL.
        if (TextUtils.isEmpty(host)) {
            baseUrl = System.getProperty("pay.sign.host", "https://api.example");
        } else {
            baseUrl = host;
        }

        AnnotatedRpcServiceFactory rpcFactory = new AnnotatedRpcServiceFactory(context);
        // The base URL is fixed for each instance, so a later change to the roaming host needs a
        // new SignServiceImpl.
        rpcApi = rpcFactory.newRpcService(SignRpcApi.class, baseUrl);
    }

    /**
     * Callers put their keys straight into the returned map, so a key they add under the same name
     * replaces the common value.
     */
    private HashMap<String, Object> buildCommonParams() {
        return AccountUtil.getCommonParams(context);
    }

    @Override
    public void sign(int channelId, int bindType, String payChannelAppId, String returnUrl, String signScene, RpcService.Callback<SignResult> callback) {
        HashMap<String, Object> map = buildCommonParams();
        map.put("bind_type", bindType);
        map.put("channel_id", channelId);
        // TextUtils.isEmpty treats null and zero-length strings alike, so passing null, as
        // startSign does, omits the key.
        if (!TextUtils.isEmpty(signScene)) {
            map.put("sign_scene", signScene);
        }
        if (!TextUtils.isEmpty(payChannelAppId)) {
            map.put("sign_channel_appid", payChannelAppId);
        }
        if (!TextUtils.isEmpty(returnUrl)) {
            map.put("return_url", returnUrl);
        }
        rpcApi.sign(map, callback);
    }

    @Override
    public void cancelSign(int channelId, int actionType, String signScene, RpcService.Callback<SignCancelResult> callback) {
        HashMap<String, Object> map = buildCommonParams();
        map.put("channel_id", channelId);
        // An actionType of 0 or below means none: 0 sends no action_type, while 2 sends
        // action_type=2.
        if (actionType > 0) {
            map.put("action_type", actionType);
        }
        if (!TextUtils.isEmpty(signScene)) {
            map.put("sign_scene", signScene);
        }
        rpcApi.cancelSign(map, callback);
    }

    @Override
    public void pollSignStatus(int channelId, int pollingTimes, int actionType, String signScene, RpcService.Callback<SignStatus> callback) {
        HashMap<String, Object> map = buildCommonParams();
        map.put("channel_id", channelId);
        // polling_times is sent as given, even when it is 0.
        map.put("polling_times", pollingTimes);
        if (actionType > 0) {
            map.put("action_type", actionType);
        }
        if (!TextUtils.isEmpty(signScene)) {
            map.put("sign_scene", signScene);
        }
        rpcApi.pollSignStatus(map, callback);
    }

    @Override
    public void querySignInfo(RpcService.Callback<SignStatus> callback) {
        // Sends only the common params, with no channel or scene.
        HashMap<String, Object> map = buildCommonParams();
        rpcApi.querySignInfo(map, callback);
    }
}
