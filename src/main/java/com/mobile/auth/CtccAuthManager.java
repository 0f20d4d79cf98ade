/*
 * Runs the China Telecom gateway steps on top of BaseAuthHelper: each prepare method either
 * answers from a matching cached pre-login or does the base preparation, tags authRecord with an
 * action and calls CtAuth.requestPreMobile with the shared preCodeListener. That listener parses
 * the JSON reply and branches on startType. It either encrypts a request built from the access
 * code for the token listener, or stores the phone number and then opens the auth page, caches
 * pre-login data or reports the number. A single static instance holds the listeners, account
 * credentials and timeout, and initialize must run before any request so that CtAuth is set up
 * with ctAuthListener.
 */
package com.mobile.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.chinatelecom.gateway.lib.CtAuth;
import cn.com.chinatelecom.gateway.lib.PreCodeListener;
import cn.com.chinatelecom.gateway.lib.O0000Oo0;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.BaseAuthHelper;
import com.mobile.auth.gatewayauth.OnLoginPhoneListener;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.RequestOptions;

import java.util.HashMap;

/**
 * 中国电信网关认证，包含预取号，取号，预登录，登录与授权信息获取
 */
public class CtccAuthManager extends BaseAuthHelper {

    /**
     * Shared instance; created lazily under a class lock in getInstance and dropped by
     * clearInstance or reset.
     */
    private static CtccAuthManager instance;

    /**
     * 电信网关的日志回调
     */
    private O0000Oo0 ctAuthListener;

    /**
     * 电信获取号码的监听
     */
    private PreCodeListener preCodeListener;

    /**
     * Sets the fields initialize and the base helper read, then runs initialize, so CtAuth is set
     * up before the constructor returns.
     */
    private CtccAuthManager(Context context, TokenResultListener listener, String accountId, String password, int timeout) {
        this.context = context;
        this.tokenListener = listener;
        this.extraParam = accountId;
        this.extraValue = password;
        this.timeout = timeout;
        this.appId = "ct_sjl";
        this.vendorName = "CTCC";
        initialize();
    }


    /**
     * Double-checked creation. Context and listener are only used when the instance is first
     * built; later calls only update the timeout and the account credentials.
     */
    public static CtccAuthManager getInstance(Context context, TokenResultListener listener,
                                              String accountId, String password, int timeout) {
        if (instance == null) {
            synchronized (CtccAuthManager.class) {
                if (instance == null) {
                    instance = new CtccAuthManager(context, listener, accountId, password, timeout);
                }
            }
        } else {
            // On reuse, a timeout of 0 or less becomes 5000 and CtAuth is set up again with the
            // existing ctAuthListener. A first call goes through initialize with the raw timeout
            // instead.
            instance.timeout = timeout;
            if (instance.timeout <= 0) {
                instance.timeout = 5000;
            }
            CtAuth.init(instance.timeout, instance.timeout, instance.timeout, instance.ctAuthListener);
        }
        // Runs on both paths, so the latest accountId and password are always the ones passed to
        // requestPreMobile.
        instance.setExtra(accountId, password);
        return instance;
    }

    public static void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public void initialize() {
        super.initialize();
        /**
         * 电信获取手机号信息监听
         */

        preCodeListener = new PreCodeListener() {
            @Override
            public void onResult(String result) {
                // Without a token listener nothing can be reported, so the reply is dropped after
                // a debug log.
                if (tokenListener == null) {
                    AuthLogger.debug("ctcc：mTokenListener is null return!");
                    return;
                }
                AuthLogger.debug("ctcc：getAccessCode");
                if (TextUtils.isEmpty(result)) {
                    reportFailure("CTCC 获得的手机授权码结果为空", "", "CTCC：获得的手机授权码结果为空");
                    return;
                }
                AuthResponse response = null;
                try {
                    // A parse exception is only logged; response stays null and the next check
                    // reports the failure with the raw result.
                    response = JSON.parseObject(result, AuthResponse.class);
                } catch (Exception e) {
                    AuthLogger.error(ExceptionFormatter.format(e));
                }
                if (response == null) {
                    reportFailure(result, "", "获得的手机授权码失败，json解析失败：" + result);
                    return;
                }
                // Only result 0 with a non-null data block counts as success; any other code is
                // passed on as the failure code string.
                if (response.getResult() != 0 || response.getData() == null) {
                    reportFailure(result, response.getResult() + "", "获得的手机授权码失败：" + result);
                    return;
                }
                AuthResponse.TokenData data = response.getData();
                // startType decides what the reply is used for: 1 and 3 need the access code, 2, 4
                // and 5 need the phone number, and any other value is a failure.
                switch (startType) {
                    case 3:
                        // 先清空缓存的预取号信息，再按授权码流程处理
                        preLoginInfo = null;
                    // Case 3 has no break, so after clearing preLoginInfo it runs the same
                    // access-code handling as case 1.
                    case 1:
                        loginToken = data.getAccessCode();
                        if (!TextUtils.isEmpty(loginToken)) {
                            authRecord.setEndTime(TimeUtils.now());
                            // Elapsed time is the current millis minus the parsed start time, e.g.
                            // start at 1000 ms and now at 1850 ms gives "850".
                            authRecord.setWholeMS(String.valueOf(System.currentTimeMillis() - TimeUtils.parseMillis(authRecord.getStartTime())));
                            authRecord.setSuccess(true);

                            ApiTaskManager.getInstance(context).uploadTrackWithParams(authRecord, loginToken, appId);
                            // The request carries the access code, device type, "android" and
                            // appId as vendor key. It is built with a fresh nonce, turned into
                            // UTF-8 bytes and encrypted, and the encrypted value is what
                            // notifyTokenSuccess receives.
                            RequestOptions options = new RequestOptions();
                            options.setAccessCode(loginToken);
                            options.setDeviceType(DeviceInfo.getDeviceType());
                            options.setOsType("android");
                            options.setVendorKey(appId);
                            try {
                                String builder = RequestBuilder.build(
                                        context,
                                        RequestBuilder.getNonce(),
                                        options);

                                byte[] tmp = builder.getBytes("UTF-8");
                                notifyTokenSuccess(Encryptor.encrypt(tmp));
                            } catch (Exception e) {
                                AuthLogger.error(ExceptionFormatter.format(e));
                            }
                        } else {
                            reportFailure(result, response.getResult() + "", "获得的手机授权码失败：" + result);
                        }
                        break;
                    case 2:
                    case 4:
                    case 5:
                        // 获取电信号码
                        phoneNumber = data.getNumber();
                        // An empty number is treated like a failed reply, with the same message as
                        // the access-code branch.
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            authRecord.setEndTime(TimeUtils.now());
                            authRecord.setWholeMS(String.valueOf(System.currentTimeMillis() - TimeUtils.parseMillis(authRecord.getStartTime())));
                            authRecord.setSuccess(true);

                            ApiTaskManager.getInstance(context).uploadTrackWithParams(authRecord, loginToken, appId);
                            // Type 2 opens the auth page at once. Types 4 and 5 first cache the
                            // number so later calls can reuse it without a new gateway request.
                            if (startType != 4 && startType != 5) {
                                // 拉起认证页面
                                launchAuthPage(appId);
                            } else {
                                if (preLoginInfo == null) {
                                    // Allocated only when absent, so a map already built for this
                                    // instance keeps its other entries and has these four keys
                                    // overwritten.
                                    preLoginInfo = new HashMap<>(4);
                                }
                                preLoginInfo.put("preLoginPhone", phoneNumber);
                                preLoginInfo.put("preLoginValidData", SdkConfig.getValidData());
                                preLoginInfo.put("preLoginVendor", CarrierDetector.getCarrier(context));
                                preLoginInfo.put("preLoginIMSI", DeviceInfo.getImsi(context));
                                // The saved map is tied to appId; prepareAuthPage and
                                // prepareLoginPhone read preLoginPhone back from it when
                                // isPreLoginMatched is true.
                                AuthCacheStore.savePreLoginData(context, preLoginInfo, appId);
                                if (startType == 4) {
                                    preLoginListener.onTokenSuccess("CTCC");
                                } else if (startType == 5) {
                                    notifyLoginPhoneSuccess(phoneNumber, "天翼账号认证服务条款", "https://e.189.cn/sdk/agreement/detail.do?appKey=E_189&hidetop=true&returnUrl=");
                                }
                            }
                        } else {
                            reportFailure(result, response.getResult() + "", "获得的手机授权码失败：" + result);
                        }
                        break;
                    default:
                        reportFailure(result, "", "获得的手机授权码失败：" + result);
                        break;
                }
            }
        };
        /**
         * ctauth的回调监听
         */
        ctAuthListener = new O0000Oo0() {

            // Plain gateway messages go to the debug log; the tag is not used.
            @Override
            public void O000000o(String tag, String info) {
                AuthLogger.debug(info);
            }

            // Warnings are logged, followed by the formatted throwable when one is given.
            @Override
            public void O000000o(String tag, String info, Throwable e) {
                AuthLogger.warn(info);
                if (e != null) {
                    AuthLogger.warn(ExceptionFormatter.format(e));
                }
            }
        };
        // Uses the same value for all three CtAuth timeouts.
        CtAuth.init(timeout, timeout, timeout, ctAuthListener);
    }

    @Override
    public void prepareAuthPage(Context context, String appKey, Intent authIntent, String authLaunchMode, TokenResultListener listener) {
        // With a matching cached pre-login, the listener, context and intent are replaced and
        // startType is forced to 2, so the auth page opens without a gateway call.
        if (isPreLoginMatched()) {
            phoneNumber = (String) preLoginInfo.get("preLoginPhone");
            this.tokenListener = listener;
            this.context = context;
            this.authIntent = authIntent;
            this.startType = 2;
            // 拉起认证页面
            launchAuthPage(appId);
            return;
        }
        super.prepareAuthPage(context, appKey, authIntent, authLaunchMode, listener);
        authRecord.setAction("ctcc.get.logincode");
        // The action is set after the base preparation, and the reply comes back through
        // preCodeListener on the "mhqh" request.
        CtAuth.requestPreMobile(this.context, this.extraParam, this.extraValue, "mhqh", preCodeListener);
    }

    @Override
    public void prepareTokenRequest(TokenResultListener listener) {
        super.prepareTokenRequest(listener);
        authRecord.setAction("ctcc.get.logintoken");
        // Token requests use the "qhx" mode; the reply is handled by the startType branch in
        // preCodeListener.
        CtAuth.requestPreMobile(context, this.extraParam, this.extraValue, "qhx", preCodeListener);
    }

    @Override
    public void preparePreLogin(String appKey, int timeout, PreLoginResultListener listener) {
        // A matching cached pre-login answers at once with "CTCC", the same value the startType 4
        // branch sends.
        if (isPreLoginMatched()) {
            listener.onTokenSuccess("CTCC");
            return;
        }
        super.preparePreLogin(appKey, timeout, listener);
        authRecord.setAction("ctcc.get.prelogincode");
        CtAuth.requestPreMobile(context, this.extraParam, this.extraValue, "mhqh", preCodeListener);
    }

    @Override
    public void prepareLogin(String accountId, TokenResultListener listener) {
        super.prepareLogin(accountId, listener);
        authRecord.setAction("ctcc.getoken");
        CtAuth.requestPreMobile(context, this.extraParam, this.extraValue, "qhx", preCodeListener);
    }

    @Override
    public void prepareLoginPhone(String accountId, String password, OnLoginPhoneListener listener) {
        // A null listener ends the call with no request and no callback.
        if (listener == null) {
            return;
        }
        // Reuses the cached number and sets startType to 5 so later handling treats this as a
        // login-phone call.
        if (isPreLoginMatched()) {
            phoneNumber = (String) preLoginInfo.get("preLoginPhone");
            loginPhoneListener = listener;
            startType = 5;
            notifyLoginPhoneSuccess(phoneNumber, "天翼账号认证服务条款", "https://e.189.cn/sdk/agreement/detail.do?appKey=E_189&hidetop=true&returnUrl=");
            return;
        }
        super.prepareLoginPhone(accountId, password, listener);
        authRecord.setAction("ctcc.get.logincode");
        CtAuth.requestPreMobile(context, this.extraParam, this.extraValue, "mhqh", preCodeListener);
    }

    @Override
    public void reset() {
        // Clearing the shared instance after the base reset means the next getInstance builds a
        // new one and runs initialize again.
        super.reset();
        clearInstance();
    }
}
