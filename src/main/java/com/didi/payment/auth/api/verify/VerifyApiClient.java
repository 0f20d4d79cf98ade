/*
 * Builds request maps for the payment verification calls and passes them to a VerifyService proxy,
 * which is created once in the constructor. Each public method reads the token from the stored
 * context, adds its own fields, and hands the map and the caller's callback straight to one
 * service method, so results arrive through the callback and never as a return value. submitVerify
 * puts its fields in the same map as the public parameters, while the other three calls nest those
 * parameters under "publicParam".
 */
package com.didi.payment.auth.api.verify;

import android.content.Context;
import android.text.TextUtils;

import com.didi.payment.auth.api.verify.bean.BindUrlBean;
import com.didi.payment.auth.api.verify.bean.IdentityBean;
import com.didi.payment.auth.api.verify.bean.VerifyBean;
import com.didi.payment.auth.open.api.AuthApi;
import com.didi.payment.base.util.AccountUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyApiClient implements AuthApi {

    private Context context;
    private final VerifyService service;

    public VerifyApiClient(Context context) {
        this.context = context;
        // The "pay.verify.host" setting points the verify calls at another server.
        service = new RpcServiceFactory(context).newRpcService(VerifyService.class, System.getProperty("pay.verify.host", "https://service.example/api"));
    }

    private HashMap<String, Object> getPublicParams() {
        return AccountUtil.getPublicParams(context);
    }

    @Override
    public void submitVerify(String appSource, int unifiedProductId, boolean hasNonSignAgreeChecked, int nonSignAgreePrice, final RpcService.Callback<VerifyBean> callback) {
        // Unlike the other calls, the token and product fields sit at the top level beside the
        // public parameters instead of under publicParam.
        HashMap<String, Object> map = getPublicParams();
        map.put("token", AccountUtil.getParam(context, "token"));
        if (!TextUtils.isEmpty(appSource)) {
            map.put("appSource", appSource);
        }
        map.put("unifiedProductId", String.valueOf(unifiedProductId));
        // The params JSON string and price are sent only when the agreement box is checked, and
        // the channel list inside params holds the single fixed value 153.
        if (hasNonSignAgreeChecked) {
            try {
                JSONObject params = new JSONObject();
                JSONArray businessChannelArray = new JSONArray();
                businessChannelArray.put(153);
                params.put("businessChannelList", businessChannelArray);
                map.put("params", params.toString());
                map.put("price", nonSignAgreePrice);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        service.queryChannelList(map, callback);
    }

    @Override
    public void getBindUrl(int channelId, final RpcService.Callback<BindUrlBean> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", AccountUtil.getParam(context, "token"));
        map.put("channel_id", String.valueOf(channelId));
        map.put("publicParam", getPublicParams());
        service.bindChannel(map, callback);
    }

    @Override
    public void verifyIdentity(int channelId, int unifiedProductId, int opType, String openId, RpcService.Callback<IdentityBean> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", AccountUtil.getParam(context, "token"));
        map.put("channel_id", String.valueOf(channelId));
        map.put("unifiedProductId", String.valueOf(unifiedProductId));

        // opType chooses which field name carries openId: 1 gives open_id, 2 gives auth_code and 3
        // gives open_key. For example, opType 2 with "abc" adds op_type=2 and auth_code=abc. Any
        // other opType leaves extraName empty, so neither op_type nor openId is sent.
        String extraName = "";
        switch (opType) {
            case 1:
                extraName = "open_id";
                break;
            case 2:
                extraName = "auth_code";
                break;
            case 3:
                extraName = "open_key";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(extraName)) {
            map.put("op_type", String.valueOf(opType));
            map.put(extraName, openId);
        }
        map.put("publicParam", getPublicParams());
        service.verifyIdentity(map, callback);
    }

    @Override
    public void queryIdentity(int channelId, int unifiedProductId, RpcService.Callback<IdentityBean> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", AccountUtil.getParam(context, "token"));
        map.put("channel_id", String.valueOf(channelId));
        map.put("unifiedProductId", String.valueOf(unifiedProductId));
        map.put("publicParam", getPublicParams());
        // Sends the same fields as verifyIdentity without op_type or openId, but to the v2
        // identity endpoint.
        service.verifyIdentityV2(map, callback);
    }
}
