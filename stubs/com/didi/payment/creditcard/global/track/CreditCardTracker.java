package com.didi.payment.creditcard.global.track;

import android.content.Context;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the global card SDK's tracker (not in the tree): one event per step of a binding.
 */
public class CreditCardTracker {
    public static void init(Context context) {
    }

    public static void trackBack(Context context) {
        OmegaSDK.trackEvent("gp_addcard_return_ck");
    }

    public static void trackBindFailed(Context context) {
        OmegaSDK.trackEvent("gp_addcard_fail_sw");
    }

    public static void trackBindFailedConfirm(Context context) {
        OmegaSDK.trackEvent("gp_addcard_fail_confirm_ck");
    }

    public static void trackBindFailedCancel(Context context) {
        OmegaSDK.trackEvent("gp_addcard_fail_cancel_ck");
    }

    public static void trackBindStart(Context context, int bindType) {
        OmegaSDK.trackEvent("gp_addcard_start", withBindType(bindType, null));
    }

    public static void trackBindSubmit(Context context, int bindType, Map<String, Object> params) {
        OmegaSDK.trackEvent("gp_addcard_submit_ck", withBindType(bindType, params));
    }

    public static void trackBindResult(Context context, int bindType, Map<String, Object> params) {
        OmegaSDK.trackEvent("gp_addcard_ocr_result", withBindType(bindType, params));
    }

    public static void trackBindCancel(Context context, int bindType) {
        OmegaSDK.trackEvent("gp_addcard_ocr_ck", withBindType(bindType, null));
    }

    private static Map<String, Object> withBindType(int bindType, Map<String, Object> params) {
        Map<String, Object> map = params == null ? new HashMap<>() : new HashMap<>(params);
        map.put("bind_type", bindType);
        return map;
    }
}
