/*
 * Builds the SDK's JSON request bodies with fastjson. build makes a token answer from
 * RequestOptions, and buildRequest adds the SDK info to it. The buildRequestParams overloads start
 * from the terminal info and the package name, then add either the options or a record with its
 * token and vendor key. The SDK info lives in one static field, written by setAuthSdkInfo and read
 * back by getAppSecret.
 */
package com.mobile.auth;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.mobile.auth.gatewayauth.model.AuthRecord;
import com.mobile.auth.gatewayauth.model.RequestOptions;

import java.util.UUID;

/**
 * Builds the JSON bodies the SDK sends: token answers, the terminal info and the server calls'
 * params.
 */
public class RequestBuilder {

    /**
     * Empty until set, and never null.
     */
    private static String authSdkInfo = "";

    /**
     * The host app's auth SDK info, as given to PhoneNumberAuthHelper; it is passed on as given.
     */
    public static void setAuthSdkInfo(String info) {
        authSdkInfo = info == null ? "" : info;
    }

    public static String getAppSecret() {
        return authSdkInfo;
    }

    public static String generateRequestId() {
        // A random version-4 UUID: 36 characters including hyphens.
        return UUID.randomUUID().toString();
    }

    public static String getNonce() {
        // The same UUID form with the hyphens removed: 32 hex characters, new on every call, so no
        // two terminal infos share a nonce.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String buildTerminalInfo() {
        JSONObject json = new JSONObject();
        json.put("os", "android");
        json.put("osVersion", Build.VERSION.RELEASE);
        json.put("model", Build.MODEL);
        json.put("nonce", getNonce());
        return json.toJSONString();
    }

    /**
     * A token answer: the carrier's access code with the device and the request it answers.
     */
    public static String build(Context context, String requestId, RequestOptions options) {
        JSONObject json = new JSONObject();
        json.put("requestId", requestId);
        // The values from options are put in as returned; a null value is left out of the text by
        // fastjson's default serialization.
        json.put("accessCode", options.getAccessCode());
        json.put("deviceType", options.getDeviceType());
        json.put("osType", options.getOsType());
        json.put("vendorKey", options.getVendorKey());
        json.put("packageName", context.getPackageName());
        return json.toJSONString();
    }

    public static String buildRequest(Context context, String appSecret, RequestOptions options) {
        // Round-trips through text: the token answer is serialized, parsed back and extended. A
        // fresh request id is generated here rather than passed in.
        JSONObject json = JSONObject.parseObject(build(context, generateRequestId(), options));
        json.put("authSdkInfo", appSecret);
        return json.toJSONString();
    }

    public static String buildRequestParams(Context context, String terminalInfo) {
        JSONObject json = new JSONObject();
        json.put("terminalInfo", terminalInfo);
        json.put("packageName", context.getPackageName());
        return json.toJSONString();
    }

    public static String buildRequestParams(Context context, String terminalInfo, RequestOptions options) {
        JSONObject json = JSONObject.parseObject(buildRequestParams(context, terminalInfo));
        // fastjson serializes the options object as a nested object of its bean properties.
        json.put("options", options);
        return json.toJSONString();
    }

    public static String buildRequestParams(Context context, String terminalInfo, AuthRecord record, String token, String vendorKey) {
        // Builds on the two-field overload, so every params body carries terminalInfo and
        // packageName.
        JSONObject json = JSONObject.parseObject(buildRequestParams(context, terminalInfo));
        json.put("record", record);
        json.put("token", token);
        json.put("vendorKey", vendorKey);
        return json.toJSONString();
    }
}
