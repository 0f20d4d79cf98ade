/*
 * Sends Omega analytics events for adding and removing PayPay and PayPal bindings. Every public
 * method builds a fresh parameter map, fills the passenger and city ids from the shared account
 * parameters, tags it with source 3 and sends one fixed event name, so the eight methods differ
 * only in that name.
 */
package com.didi.payment.paymethod.omega;

import android.content.Context;

import com.didi.payment.base.util.AccountUtil;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

public class PaymethodTracker {
    /**
     * PayPay绑定成功
     */
    public static void trackPaypayAddSuccess(Context context) {
        // A new map per call keeps events from sharing parameters.
        Map<String, Object> params = new HashMap<>();
        fillUserParams(context, params);
        // Added after fillUserParams; the keys do not overlap, so the order does not change the
        // result.
        params.put("source", 3);
        OmegaSDK.trackEvent("global_pas_add_paypay_sucess", params);
    }

    /**
     * 点击「移除」PayPay绑定
     */
    public static void trackPaypayRemoveClick(Context context) {
        Map<String, Object> params = new HashMap<>();
        fillUserParams(context, params);
        params.put("source", 3);
        OmegaSDK.trackEvent("global_pas_paypay_remove_ck", params);
    }

    /**
     * 点击「确定」移除PayPay绑定
     */
    public static void trackPaypayRemoveOk(Context context) {
        Map<String, Object> params = new HashMap<>();
        fillUserParams(context, params);
        params.put("source", 3);
        OmegaSDK.trackEvent("global_pas_paypay_remove_ok_ck", params);
    }

    /**
     * 点击「取消」移除PayPay绑定
     */
    public static void trackPaypayRemoveCancel(Context context) {
        Map<String, Object> params = new HashMap<>();
        fillUserParams(context, params);
        params.put("source", 3);
        OmegaSDK.trackEvent("global_pas_paypay_remove_cancel_ck", params);
    }

    /**
     * PayPal绑定成功
     */
    public static void trackPaypalAddSuccess(Context context) {
        Map<String, Object> params = new HashMap<>();
        fillUserParams(context, params);
        params.put("source", 3);
        // PayPal events use a gp_ prefix, while the PayPay ones use global_pas_.
        OmegaSDK.trackEvent("gp_add_paypalv2_sucess", params);
    }

    /**
     * 点击「移除」PayPal绑定
     */
    public static void trackPaypalRemoveClick(Context context) {
        Map<String, Object> params = new HashMap<>();
        fillUserParams(context, params);
        params.put("source", 3);
        OmegaSDK.trackEvent("gp_paypalv2_remove_ck", params);
    }

    /**
     * 点击「确定」移除PayPal绑定
     */
    public static void trackPaypalRemoveOk(Context context) {
        Map<String, Object> params = new HashMap<>();
        fillUserParams(context, params);
        params.put("source", 3);
        OmegaSDK.trackEvent("gp_paypalv2_remove_ok_ck", params);
    }

    /**
     * 点击「取消」移除PayPal绑定
     */
    public static void trackPaypalRemoveCancel(Context context) {
        Map<String, Object> params = new HashMap<>();
        fillUserParams(context, params);
        params.put("source", 3);
        OmegaSDK.trackEvent("gp_paypalv2_remove_cancel_ck", params);
    }

    /**
     * Copies uid into passenger_id and trip_city_id into city_id; a key missing from the account
     * map is stored as a null value, which HashMap allows.
     */
    private static void fillUserParams(Context context, Map<String, Object> params) {
        // The returned map must not be null, or the get on the next line throws
        // NullPointerException.
        Map userInfo = AccountUtil.getCommonParams(context);
        params.put("passenger_id", userInfo.get("uid"));
        params.put("city_id", userInfo.get("trip_city_id"));
    }

}
