/*
 * Bridge from JS verification and openid requests to AuthSdk. It holds one weak reference to the
 * last context set through setContext. verify starts AuthSdk's verify flow on that context, cast
 * to Activity, and reports the outcome through sendResult. getOpenid launches an AuthSdk action
 * and answers JS with JSON: {"code":"0","openid":...} on success or {"code":"1"} on error. Note
 * that getOpenid uses string codes, while sendResult uses numeric codes.
 */
package com.didi.pay.bridge;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.payment.auth.open.AuthSdk;
import com.didi.payment.auth.open.feature.callback.FeatureCallback;
import com.didi.payment.auth.open.feature.callback.FeatureListener;
import com.didi.payment.auth.open.feature.param.VerifyParam;
import com.didi.payment.base.tracking.TrackerHolder;
import com.didi.payment.base.util.PayLog;
import com.didi.payment.hummer.util.ParamMap;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class UPPayVerify {

    /**
     * Each setContext call overwrites it, so only the most recently set context is used.
     */
    private static WeakReference<Context> activityRef;

    public static void setContext(Context context) {
        activityRef = new WeakReference<>(context);
    }

    public static void verify(Map map, final JSCallback callback, Map<String, Object> extra) {
        // This branch runs when the reference was set and still holds an object. That object is
        // then cast to Activity, so the context passed to setContext must be an Activity.
        if (activityRef != null && (activityRef.get() != null || activityRef.get() instanceof Activity)) {
            VerifyParam param = new VerifyParam();
            ParamMap paramMap = new ParamMap(map);
            // productLine is set only when unifiedProductId is present. Otherwise the VerifyParam
            // default stays.
            if (paramMap.has("unifiedProductId")) {
                param.productLine = paramMap.getInt("unifiedProductId", -1);
            }
            PayLog.logInfo("HummerPay", "UPPayVerify", "showVerifyDialog, productLine: " + param.productLine);
            AuthSdk.createFeature().startVerify((Activity) activityRef.get(), param, new FeatureCallback() {
                @Override
                public void onSuccess(int channelId, String authCode) {
                    PayLog.logInfo("HummerPay", "UPPayVerify", "onSuccess, channelId: " + channelId);
                    if (callback != null) {
                        sendResult(true, channelId, callback);
                    }
                }

                @Override
                public void onCodeResult(int channelId, int result) {
                    PayLog.logInfo("HummerPay", "UPPayVerify", "onFailure, channelId: " + channelId + ", errCode: " + result);
                    if (callback != null) {
                        sendResult(false, channelId, callback);
                    }
                }

                @Override
                public void onFailure(int channelId, String message) {
                    // Failures go through onCodeResult with -1, so the message is not forwarded to
                    // JS.
                    onCodeResult(channelId, -1);
                }
            });
        } else {
            PayLog.logError("HummerPay", "UPPayVerify", "call failed, sContext not valid.");
            TrackerHolder.getInstance().trackEvent("CONTEXT_INVALID_ERROR", "call UPPayVerify failed", "call failed, sContext not valid.")
                    .send();
        }
    }

    /**
     * Requires setContext to have been called first, because activityRef is dereferenced directly.
     * The callback is used without a null check. app defaults to "" and unifiedProductId to -1
     * when absent.
     */
    public static void getOpenid(Map map, final JSCallback callback) {
        ParamMap pamerMap = new ParamMap(map);
        String app = "";
        int unifiedProductId = -1;
        if (pamerMap.has("app")) {
            app = pamerMap.getString("app", "");
        }
        if (pamerMap.has("unifiedProductId")) {
            unifiedProductId = pamerMap.getInt("unifiedProductId", -1);
        }
        PayLog.logInfo("HummerPay", "UPPayVerify", "getOpenid app: " + app + ", unifiedProductId: " + unifiedProductId);
        AuthSdk.createFeature().launchAction((Activity) activityRef.get(), app, unifiedProductId, new FeatureListener() {
            @Override
            public void onSuccess(String openid) {
                Map data = new HashMap();
                data.put("code", "0");
                data.put("openid", openid);
                callback.call(new Gson().toJson(data));
            }

            @Override
            public void onError(String result) {
                Map data = new HashMap();
                data.put("code", "1");
                callback.call(new Gson().toJson(data));
            }
        });

    }

    /**
     * Builds {"code":0 or 1,"data":{"channelId":n}}, where code 0 means verified. For example,
     * sendResult(false, 3, cb) sends {"code":1,"data":{"channelId":3}}.
     */
    public static void sendResult(boolean isVerify, int channelId, @NonNull JSCallback callback) {
        Map data = new HashMap<>();
        data.put("code", !isVerify ? 1 : 0);
        Map ext = new HashMap<>();
        ext.put("channelId", channelId);
        data.put("data", ext);
        callback.call(new Gson().toJson(data));
    }
}
