/*
 * Holds the state of one carrier authentication request and delivers its outcome. Each prepare
 * method stores the listener for its kind of request, sets startType and starts a fresh AuthRecord
 * with a start timestamp. One of them must therefore run before launchAuthPage, reportFailure or
 * the notify methods, which read those fields. reportFailure closes and uploads the record, then
 * routes the failure by startType to the pre-login, login-phone or token listener. Result codes
 * come in two sets, chosen by SdkConfig.useStandardCode, and token results are sent as TokenRet
 * JSON.
 */
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.ApiTaskManager;
import com.mobile.auth.TimeUtils;
import com.mobile.auth.LocalConfigLoader;
import com.mobile.auth.SdkConfig;
import com.mobile.auth.CarrierDetector;
import com.mobile.auth.ExceptionFormatter;
import com.mobile.auth.AuthLogger;
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;
import com.mobile.auth.gatewayauth.model.AuthRecord;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.HashMap;

public class BaseAuthHelper {
    /**
     * 当前使用运行商
     */
    protected String vendorName;

    /**
     * Request kind: 1 login, 2 auth page, 3 token, 4 pre-login, 5 login phone; -1 means idle after
     * reset. reportFailure routes failures by this value.
     */
    protected int startType = -1;

    /**
     * 上下文
     */
    protected Context context;
    /**
     * 超时时间，默认5000
     */
    protected int timeout;

    /**
     * 授权页intent
     */
    protected Intent authIntent;
    /**
     * 授权页结果监听器
     */
    protected TokenResultListener tokenListener;
    /**
     * 预取号监听器
     */
    protected PreLoginResultListener preLoginListener;

    /**
     * Set to "" by every prepare method except prepareTokenRequest.
     */
    protected String loginToken;
    /**
     * 传给授权页的号码
     */
    protected String phoneNumber;
    /**
     * 额外参数key
     */
    protected String extraParam;

    /**
     * 额外参数值
     */
    protected String extraValue;

    /**
     * 预取号数据Map
     */
    protected HashMap<String, Object> preLoginInfo;

    /**
     * Keys the pre-login cache read in initialize, is passed to preLoginListener on failure and is
     * set as the vendor name in notifyTokenSuccess.
     */
    protected String appId;
    /**
     * 记录数据
     */
    protected AuthRecord authRecord;

    /**
     * 获取本机号码监听器
     */
    protected OnLoginPhoneListener loginPhoneListener;

    /**
     * 初始化设置
     */
    public void initialize() {
        // A timeout of zero or less becomes 5000 ms. The cache lookup below reads the current
        // context and appId, so set them first.
        if (this.timeout <= 0) {
            this.timeout = 5 * 1000;
        }
        this.preLoginInfo = LocalConfigLoader.getValidPreLoginCache(this.context, this.appId);
        // A missing cache is replaced by an empty map, so later lookups find no preLoginPhone
        // instead of hitting null.
        if (this.preLoginInfo == null) {
            this.preLoginInfo = new HashMap<String, Object>();
        }
    }

    /**
     * 拉起授权页面前的准备
     */
    public void prepareAuthPage(Context context, String requestId, Intent authIntent, String vendorMark,
                                TokenResultListener tokenListener) {
        // Clears the number, so launchAuthPage sends "" unless phoneNumber is set in between.
        // startType 2 marks an auth-page request for reportFailure.
        this.loginToken = "";
        this.phoneNumber = "";
        this.tokenListener = tokenListener;
        this.context = context;
        this.authIntent = authIntent;
        int loginStart = 2;
        this.startType = loginStart;
        authRecord = new AuthRecord();
        authRecord.setRequestId(requestId);
        authRecord.setStartTime(TimeUtils.getCurrentTime());
    }

    /**
     * 获取运营商授权页
     */
    protected void launchAuthPage(String vendorMark) {
        if (authIntent != null) {
            Bundle bundle = new Bundle();
            bundle.putString("number", phoneNumber);
            bundle.putString("vendor", vendorMark);
            boolean isForResult = bundle.getBoolean("isForResult", false);
            int requestCode = bundle.getInt("requestCode", -1);
            int enterAnim = bundle.getInt("enterAnim", -1);
            int exitAnim = bundle.getInt("exitAnim", -1);
            // Each of the three vendor marks adds its own protocol name and URL; any other mark
            // sends only number and vendor.
            if ("cm_zyhl".equals(vendorMark)) {
                bundle.putString("protocolName", "中国移动认证服务条款");
                bundle.putString("protocolURL", "https://wap.cmpassport.com/resources/html/contract.html");
            }
            if ("cu_xw".equals(vendorMark)) {
                bundle.putString("protocolName", "联通统一认证服务条款");
                bundle.putString("protocolURL",
                        "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true");
            }
            if ("ct_sjl".equals(vendorMark)) {
                bundle.putString("protocolName", "天翼账号认证服务条款");
                bundle.putString("protocolURL",
                        "https://e.189.cn/sdk/agreement/detail.do?appKey=E_189&hidetop=true&returnUrl=");
            }
            authIntent.putExtras(bundle);
            try {
                if (this.context instanceof Activity) {
                    Activity activity = ((Activity) this.context);
                    if (isForResult) {
                        activity.startActivityForResult(this.authIntent, requestCode);
                    } else {
                        activity.startActivity(this.authIntent);
                    }
                    if (enterAnim != -1 && exitAnim != -1) {
                        activity.overridePendingTransition(enterAnim, exitAnim);
                    }
                } else {
                    // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an
                    // activity, and setFlags replaces any flags the caller set on the intent.
                    this.authIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(this.authIntent);
                }
                // A successful start is reported through onTokenSuccess with code 600001, or 6000
                // in the legacy set.
                TokenRet tokenRet = new TokenRet();
                tokenRet.setVendorName(vendorMark);
                tokenRet.setCode(SdkConfig.useStandardCode ? "600001" : "6000");
                tokenRet.setMsg("唤起授权页成功");
                this.tokenListener.onTokenSuccess(JSON.toJSONString(tokenRet));
            } catch (Exception e) {
                // A failed start, like a null intent below, reports 600002, or -10001 when
                // standard codes are off.
                AuthLogger.logError(ExceptionFormatter.format(e));
                TokenRet tokenRet = new TokenRet();
                tokenRet.setVendorName(vendorMark);
                if (!SdkConfig.useStandardCode) {
                    tokenRet.setCode("-10001");
                    tokenRet.setMsg("唤起授权页失败");
                    this.tokenListener.onTokenFailed(JSON.toJSONString(tokenRet));
                    return;
                }
                tokenRet.setCode("600002");
                tokenRet.setMsg("唤起授权页失败");
                this.tokenListener.onTokenFailed(JSON.toJSONString(tokenRet));
            }
        } else {
            TokenRet tokenRet = new TokenRet();
            tokenRet.setVendorName(vendorMark);
            if (!SdkConfig.useStandardCode) {
                tokenRet.setCode("-10001");
                tokenRet.setMsg("唤起授权页失败");
                this.tokenListener.onTokenFailed(JSON.toJSONString(tokenRet));
                return;
            }
            tokenRet.setCode("600002");
            tokenRet.setMsg("唤起授权页失败");
            this.tokenListener.onTokenFailed(JSON.toJSONString(tokenRet));
        }
    }

    protected void reportFailure(String failRet, String vendorCode, String vendorMsg) {
        // wholeMS is the current time minus the parsed start time, so authRecord must come from a
        // prepare method. The record is uploaded before any listener is told.
        this.authRecord.setEndTime(TimeUtils.getCurrentTime());
        this.authRecord.setWholeMS(
                String.valueOf(System.currentTimeMillis() - TimeUtils.parseTime(authRecord.getStartTime())));
        authRecord.setSuccess(false);
        authRecord.setFailRet(failRet);
        ApiTaskManager.getInstance(this.context).uploadTrack(this.authRecord);
        // startType 4 goes to the pre-login listener and 5 to the login-phone listener, both with
        // a 600012 result built from failRet. Every other value uses tokenListener.
        if (this.startType == 4) {
            this.preLoginListener.onTokenFailed(this.appId, SdkConfig.buildResult("600012", failRet));
        } else if(this.startType == 5){
            notifyLoginPhoneFailed(SdkConfig.buildResult("600012", failRet));
        }else {
            TokenRet tokenRet = new TokenRet();
            tokenRet.setVendorName(this.vendorName);
            if (SdkConfig.useStandardCode) {
                // With standard codes, CUCC vendor code "1" with a message containing 请求sdk超时
                // gives 600015. Otherwise mapErrorCode decides: "102507" gives 600015 and "999"
                // gives 600011. Legacy mode passes the vendor code and message through unchanged.
                if ("CUCC".equals(this.vendorName)
                        && "1".equals(vendorCode)
                        && !TextUtils.isEmpty(vendorMsg) && vendorMsg.contains("请求sdk超时")) {
                    tokenRet.setCode("600015");
                } else {
                    tokenRet.setCode(mapErrorCode(vendorCode));
                }
                tokenRet.setMsg(String.format("vendorCode:%s, msg:%s", vendorCode, vendorMsg));
            } else {
                tokenRet.setCode(vendorCode);
                tokenRet.setMsg(vendorMsg);
            }
            this.tokenListener.onTokenFailed(JSON.toJSONString(tokenRet));

        }
    }

    /**
     * Unlike the other prepare methods, this sets no request id and leaves loginToken and
     * phoneNumber as they were; startType 3 marks a token request.
     */
    public void prepareTokenRequest(TokenResultListener tokenListener) {
        this.tokenListener = tokenListener;
        int tokenStart = 3;
        this.startType = tokenStart;
        authRecord = new AuthRecord();
        authRecord.setStartTime(TimeUtils.getCurrentTime());
    }

    /**
     * True only when the cache holds preLoginPhone and its preLoginVendor integer equals the
     * carrier type detected now, so cached data for another carrier type does not match.
     */
    protected boolean isPreLoginMatched() {
        return null != preLoginInfo && preLoginInfo.containsKey("preLoginPhone") &&
                CarrierDetector.getCarrierType(context) == (Integer) preLoginInfo.get("preLoginVendor");
    }

    /**
     * Clears the token listener, context and cache; a prepare method, and initialize for the
     * cache, must run again before the next request.
     */
    public void reset() {
        this.startType = -1;
        this.tokenListener = null;
        this.context = null;
        this.preLoginInfo = null;
    }

    /**
     * Five vendor codes map to 600015 and all others to 600011. A null code throws
     * NullPointerException, because a switch on a String dereferences it.
     */
    private static String mapErrorCode(String vendorCode) {
        String code;
        switch (vendorCode) {
            case "102507":
            case "102508":
            case "200023":
            case "-8003":
            case "-720002":
                code = "600015";
                break;
            default:
                code = "600011";
                break;
        }
        return code;
    }

    public void prepareLoginPhone(String vendor, String requestId, OnLoginPhoneListener loginPhoneListener) {
        this.loginToken = "";
        this.phoneNumber = "";
        this.loginPhoneListener = loginPhoneListener;
        int phoneStart = 5;
        // startType 5 routes failures to notifyLoginPhoneFailed.
        this.startType = phoneStart;
        authRecord = new AuthRecord();
        authRecord.setRequestId(requestId);
        authRecord.setStartTime(TimeUtils.getCurrentTime());
    }

    public void setExtra(String key, String value) {
        extraParam = key;
        extraValue = value;
    }

    protected void notifyLoginPhoneFailed(String errorMsg) {
        // The listener is cleared after one call, so each request notifies it at most once and
        // later calls do nothing.
        if (null != this.loginPhoneListener) {
            this.loginPhoneListener.onGetFailed(errorMsg);
        }
        this.loginPhoneListener = null;
    }

    protected void notifyLoginPhoneSuccess(String phone, String protocolName, String protocolUrl) {
        if (null != this.loginPhoneListener) {
            LoginPhoneInfo loginPhoneInfo = new LoginPhoneInfo();
            loginPhoneInfo.setPhoneNumber(phone);
            // The vendor comes from vendorName, not from the arguments.
            loginPhoneInfo.setVendor(this.vendorName);
            loginPhoneInfo.setProtocolName(protocolName);
            loginPhoneInfo.setProtocolUrl(protocolUrl);
            this.loginPhoneListener.onGetLoginPhone(loginPhoneInfo);
        }
        this.loginPhoneListener = null;
    }

    public void preparePreLogin(String requestId, int port, PreLoginResultListener preLoginResultListener) {
        this.loginToken = "";
        this.phoneNumber = "";
        this.preLoginListener = preLoginResultListener;
        int preLoginStart = 4;
        // startType 4 sends failures to preLoginListener together with appId.
        this.startType = preLoginStart;
        authRecord = new AuthRecord();
        authRecord.setRequestId(requestId);
        authRecord.setStartTime(TimeUtils.getCurrentTime());
    }

    public void prepareLogin(String requestId, TokenResultListener tokenResultListener) {
        this.loginToken = "";
        this.phoneNumber = "";
        this.tokenListener = tokenResultListener;
        int loginStart = 1;
        // startType 1 marks a login request, whose failures go to tokenListener.
        this.startType = loginStart;
        authRecord = new AuthRecord();
        authRecord.setRequestId(requestId);
        authRecord.setStartTime(TimeUtils.getCurrentTime());
    }

    protected void notifyTokenSuccess(String token) {
        TokenRet tokenRet = new TokenRet();
        // The vendor name field carries appId here, and the code is 600000, or 8000 in the legacy
        // set. tokenListener must already be set by a prepare method.
        tokenRet.setVendorName(this.appId);
        tokenRet.setCode(SdkConfig.useStandardCode ? "600000" : "8000");
        tokenRet.setMsg("获取token成功");
        tokenRet.setToken(token);
        this.tokenListener.onTokenSuccess(JSON.toJSONString(tokenRet));
    }
}
