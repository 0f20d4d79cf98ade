/*
 * Starts a payment for a tiny-app request. pay hops to the UI thread, startPayment maps the JSON
 * arguments onto UniversalPayParams, and the universal pay activity opens on the top activity.
 * Success becomes onAccept(null) and failure becomes onReject with a message. Outside the package
 * com.sdu.didi.psnger it also installs a context provider for payment request fields and fills a
 * missing outToken from the login service.
 */
package com.bralavan.chengxin.tinyapp;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.didi.dimina.container.util.ValueCallback2;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.j;
import com.didi.sdk.util.n;
import com.didi.universal.pay.sdk.util.UiThreadHandler;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.universal.pay.onecar.UniversalPayAPI;
import com.didi.universal.pay.onecar.manager.IUniversalPayPsngerManager;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.bralavan.chengxin.base.login.LoginServiceLocator;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.utils.AppEnv;
import com.bralavan.chengxin.utils.ChannelUtils;
import com.bralavan.chengxin.utils.PayCallbackWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaymentBridge {
    /**
     * May be null; then the context provider is not installed and outToken is never taken from the
     * login service.
     */
    public final Application application;

    public PaymentBridge(Application application) {
        this.application = application;
    }


    /**
     * Handed to UiThreadHandler.post; when jo is null the callback fails with "参数为空" and nothing else happens.
     */
    public void pay(JSONObject payParams, ValueCallback2<Map<String, Object>> callback) {
        // Nothing runs on the caller's thread; the whole request, including parameter parsing,
        // happens in the posted task.
        UiThreadHandler.post(() -> payAsync(payParams, callback));
    }

    private void payAsync(JSONObject payParams, ValueCallback2 callback) {
        startPayment(payParams, callback);
    }

    private void startPayment(JSONObject jo, ValueCallback2<Map<String, Object>> callback) {
        CxLogger.getLogger().logInfo(null, "请求支付");
        // A null callback is accepted here and in both result paths; the request then runs with
        // nobody notified.
        if (jo == null) {
            if (callback != null) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("message", "参数为空");
                //noinspection ConstantConditions
                callback.onReject(map);
            }
            return;
        }
        CxLogger.getLogger().logInfo(null, "args => " + jo + "， getActivity：" + com.blankj.utilcode.util.ActivityUtils.getTopActivity());

        final UniversalPayParams payParams = new UniversalPayParams();
        payParams.wxAppid = jo.optString("appId");
        // optString returns an empty string for a missing appId, and that triggers the fallback to
        // the container's configured app name.
        if (TextUtils.isEmpty(payParams.wxAppid)) {
            payParams.wxAppid = com.didi.dimina.container.DiminaSdk.config.appName;
        }
        payParams.outTradeId = jo.optString("outTradeId");
        payParams.isTrip = jo.optBoolean("isTrip", false);
        // domain and terminalId default to 1 when absent or not numeric; bid uses optInt without a
        // default, so a missing bid becomes 0.
        payParams.domain = jo.optInt("domain", 1);
        payParams.terminalId = jo.optInt("terminalId", 1);
        payParams.outToken = jo.optString("outToken", "");
        payParams.oid = jo.optString("oid", "");
        payParams.sid = jo.optString("sid", "");
        payParams.bid = jo.optInt("bid");
        payParams.sign = jo.optString("sign", "");
        payParams.signType = jo.optString("signType", "");
        payParams.bizContent = jo.optString("bizContent");

        // ext_info is optional; when it is present its four promotion fields are copied as ext
        // params, each an empty string if missing.
        final JSONObject extInfo = jo.optJSONObject("ext_info");
        if (extInfo != null) {
            try {
                payParams.addExtParam("didipayUtmSource", extInfo.optString("utmSource")); // 推广来源
                payParams.addExtParam("didipayUtmMedium", extInfo.optString("utmMedium")); // 推广使用的媒介
                payParams.addExtParam("didipayUtmCampaign", extInfo.optString("utmCampaign")); // 推广使用的具体某个活动
                payParams.addExtParam("didipayChannelId", extInfo.optString("channelId")); // 推广某个渠道的ID
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only hosts other than the package com.sdu.didi.psnger install the context provider and
        // fill in a missing outToken; in that package both steps are skipped.
        if (application != null && !"com.sdu.didi.psnger".equals(application.getPackageName())) {
            registerPaymentParams();
            // An outToken from the request takes priority; only an empty one is replaced by the
            // login service token.
            if (TextUtils.isEmpty(payParams.outToken)) {
                payParams.outToken = LoginServiceLocator.getService().getToken();
            }
        }

        UniversalPayAPI.startPaymentActivity(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), payParams,
                new PayCallbackWrapper(1, payParams.outTradeId,
                        new IUniversalPayPsngerManager.PayResultCallback() {

                            @Override
                            public void onSuccess() {
                                CxLogger.getLogger().logInfo(null, "paySuccess");
                                if (callback != null) {
                                    //noinspection ConstantConditions
                                    callback.onAccept(null);
                                }
                            }

                            @Override
                            public void onFailure() {
                                CxLogger.getLogger().logInfo(null, "payCancel");
                                if (callback != null) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("message", "取消支付");
                                    //noinspection ConstantConditions
                                    callback.onReject(map);
                                }

                            }
                        })
        );
    }


    private void registerPaymentParams() {
        // Each createParams call builds a new map from the current login ticket, device
        // identifiers and the channel for the given context, so later login changes show up in
        // later requests.
        com.didi.payment.base.holder.ContextProviderHolder.setProvider(new com.didi.payment.base.holder.ContextProviderHolder.ContextProvider() {
            @Override
            public HashMap<String, Object> createParams(Context context) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("appversion", AppEnv.getVersionName(application));
                // The token entry holds the OneLogin ticket, not the outToken set on payParams.
                param.put("token", OneLoginFacade.getStore().getTicket());
                param.put("datatype", 1);
                param.put("lang", "zh-CN");
                param.put("dviceid", com.didi.sdk.device.DeviceIds.getDeviceId());
                param.put("suuid", com.didi.sdk.e.SuuidProvider.getSuuid());
                param.put("imei", SystemUtil.getIMEI());
                param.put("model", SystemUtil.getModel());
                param.put("os", Build.VERSION.RELEASE);
                param.put("channel", ChannelUtils.getChannel(context));
                // terminal_id is the string "1" while datatype is the integer 1 and access_key_id
                // the integer 2.
                param.put("terminal_id", "1");
                param.put("access_key_id", 2);
                // The cancel entry is "test" followed by the lowercased result of j.a applied to
                // n.a() plus a fixed suffix.
                param.put("cancel", "test" + j
                        .a(n.a() + "SALT_PLACEHOLDER")
                        .toLowerCase());
                return param;
            }

            @Override
            public void prepare(Context context) {
                // prepare always starts the OneLogin login flow with the application as context.
                OneLoginFacade.getAction().startLogin(application);
            }
        });
    }
}
