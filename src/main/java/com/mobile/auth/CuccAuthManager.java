/*
 * Drives one-tap login against the carrier SDK's UniAuthHelper, acting as a process-wide singleton
 * on top of BaseAuthHelper. Each prepare method records an action name on authRecord and starts an
 * asynchronous UniAuthHelper request. All requests report back to the same authCallback, which
 * reads the base class's startType to decide what the result means. Depending on that value, the
 * callback returns an encrypted token request, caches the phone and access code for ten minutes,
 * notifies a pre-login or phone listener, or opens the auth page. Callers are expected to fetch
 * the phone and access code first, because the token request sends the accessCode captured then.
 */
package com.mobile.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.BaseAuthHelper;
import com.mobile.auth.gatewayauth.OnLoginPhoneListener;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.LoginResult;
import com.mobile.auth.gatewayauth.model.RequestOptions;
import com.unicom.xiaowo.login.UniAuthHelper;

import java.util.HashMap;

/**
 * 联通认证管理器
 */
public class CuccAuthManager extends BaseAuthHelper {
    private static CuccAuthManager instance = null;
    private UniAuthHelper uniAuthHelper;
    /**
     * Single callback handed to every UniAuthHelper request; its handling depends on startType at
     * the moment the result arrives.
     */
    private com.unicom.xiaowo.login.O000000o authCallback;
    private com.unicom.xiaowo.login.O00000Oo logCallback;
    /**
     * Access code from the latest phone or pre-login result, or from a cached pre-login.
     * prepareTokenRequest sends it back to the carrier, and the prepare methods clear it to ""
     * before each new phone request.
     */
    private String accessCode;

    /**
     * Fills the base fields before calling initialize, which needs uniAuthHelper and timeout to
     * already be set.
     */
    private CuccAuthManager(Context context, TokenResultListener listener, String str, String intent, int timeout) {
        this.context = context;
        this.tokenListener = listener;
        this.extraParam = str;
        this.extraValue = intent;
        this.uniAuthHelper = UniAuthHelper.getInstance(this.context);
        this.timeout = timeout;
        this.appId = "cu_xw";
        this.vendorName = "CUCC";
        initialize();
    }

    /**
     * Builds the singleton on the first call with the timeout as given. Each later call instead
     * overwrites the timeout, falls back to 5000 when it is zero or less, and re-runs
     * UniAuthHelper.init with that value for all three timeout arguments. Every call, including
     * the first, then replaces the extra values through setExtra.
     */
    public static CuccAuthManager getInstance(Context context, TokenResultListener listener, String str, String intent, int timeout) {
        if (instance == null) {
            synchronized (CuccAuthManager.class) {
                if (instance == null) {
                    instance = new CuccAuthManager(context, listener, str, intent, timeout);
                }
            }
        } else {
            CuccAuthManager chinaMobileAuthHelper = instance;
            chinaMobileAuthHelper.timeout = timeout;
            if (chinaMobileAuthHelper.timeout <= 0) {
                instance.timeout = 5000;
            }
            instance.uniAuthHelper.init(instance.timeout, instance.timeout, instance.timeout, instance.logCallback);
        }
        instance.setExtra(str, intent);
        return instance;
    }

    /**
     * Dropping the reference makes the next getInstance build a fresh manager with new callbacks.
     */
    public static void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public void initialize() {
        super.initialize();
        // Parses the carrier JSON into LoginResult; an empty string or a parse exception leaves it
        // null and reports a JSON failure. On result code 0 with data present, startType 1 takes
        // the access code as loginToken, 3 takes access_token and clears the cached pre-login, and
        // 2, 4 and 5 keep the phone and access code. A loginToken then wins. Otherwise a phone and
        // code pair either opens the auth page for type 2 or, for types 4 and 5, caches pre-login
        // data and notifies the matching listener.
        this.authCallback = new com.unicom.xiaowo.login.O000000o() {
            @Override
            public void O000000o(String result) {
                if (tokenListener == null) {
                    AuthLogger.debug("cucc：mTokenListener is null return!");
                    return;
                }
                AuthLogger.debug("cucc：getAccessCode");
                LoginResult loginResult = null;
                try {
                    if (!TextUtils.isEmpty(result)) {
                        loginResult = JSON.parseObject(result, LoginResult.class);
                    }
                } catch (Exception ex) {
                    AuthLogger.error(ExceptionFormatter.format(ex));
                }
                if (loginResult != null) {
                    if (loginResult != null && loginResult.getResultCode() == 0 && loginResult.getResultData() != null) {
                        switch (startType) {
                            case 1:
                                loginToken = loginResult.getResultData().getAccessCode();
                                break;
                            case 2:
                                phoneNumber = loginResult.getResultData().getMobile();
                                accessCode = loginResult.getResultData().getAccessCode();
                                break;
                            case 3:
                                preLoginInfo = null;
                                loginToken = loginResult.getResultData().getAccess_token();
                                break;
                            case 4:
                            case 5:
                                phoneNumber = loginResult.getResultData().getMobile();
                                accessCode = loginResult.getResultData().getAccessCode();
                                break;
                            default:
                                reportFailure(result, "", "获得的手机授权码失败：" + result);
                                break;
                        }
                        if (!TextUtils.isEmpty(loginToken)) {
                            authRecord.setEndTime(TimeUtils.now());
                            // wholeMS is computed from the current time and TimeUtils.elapsedSince
                            // of the record's start time.
                            authRecord.setWholeMS(String.valueOf(System.currentTimeMillis() - TimeUtils.elapsedSince(authRecord.getStartTime())));
                            authRecord.setSuccess(true);
                            ApiTaskManager.getInstance(context).uploadTrackWithParams(authRecord, loginToken, appId);
                            // The token travels as a request built by RequestBuilder with the app
                            // secret, encoded as UTF-8 and encrypted by Encryptor. Any failure is
                            // only logged, so the token listener hears nothing.
                            RequestOptions instance = new RequestOptions();
                            instance.setAccessCode(loginToken);
                            instance.setDeviceType(DeviceInfo.getDeviceType());
                            instance.setOsType("android");
                            instance.setVendorKey(appId);
                            try {
                                notifyTokenSuccess(Encryptor.encrypt(RequestBuilder.buildRequest(context, RequestBuilder.getAppSecret(), instance).getBytes("UTF-8")));
                            } catch (Exception ex) {
                                AuthLogger.error(ExceptionFormatter.format(ex));
                            }
                        } else if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(accessCode)) {
                            authRecord.setEndTime(TimeUtils.now());
                            authRecord.setWholeMS(String.valueOf(System.currentTimeMillis() - TimeUtils.elapsedSince(authRecord.getStartTime())));
                            authRecord.setSuccess(true);
                            ApiTaskManager.getInstance(context).uploadTrackWithParams(authRecord, loginToken, appId);
                            if (startType == 4 || startType == 5) {
                                if (preLoginInfo == null) {
                                    preLoginInfo = new HashMap<>(4);
                                }
                                preLoginInfo.put("preLoginAccesscode", accessCode);
                                preLoginInfo.put("preLoginPhone", phoneNumber);
                                preLoginInfo.put("preLoginVendor", CarrierDetector.getCarrierType(context));
                                // Expiry is the current time plus 600000 ms (ten minutes), stored
                                // as a boxed Long that prepareAuthPage and prepareLoginPhone later
                                // cast back to long.
                                preLoginInfo.put("preLoginExpiredTime", System.currentTimeMillis() + 10 * 60 * 1000);
                                // Tags the cache with SdkConfig's valid-data value so
                                // LocalConfigLoader.getValidPreLoginCache can reject it when that
                                // value changes.
                                preLoginInfo.put("preLoginValidData", SdkConfig.getValidData());
                                if (startType == 4) {
                                    preLoginListener.onTokenSuccess("CUCC");
                                } else if (startType == 5) {
                                    notifyLoginPhoneSuccess(phoneNumber, "联通统一认证服务条款", "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true");
                                }
                            } else {
                                launchAuthPage(appId);
                            }
                        } else {
                            reportFailure(result, loginResult.getResultCode() + "", "获得的手机授权码失败：" + result);
                        }
                    } else {
                        reportFailure(result, loginResult.getResultCode() + "", "获得的手机授权码失败：" + result);
                    }
                } else {
                    reportFailure(result, "", "获得的手机授权码失败，json解析失败：" + result);
                }
            }
        };
        // Routes carrier SDK logging to AuthLogger: the two-argument form logs at debug level, and
        // the three-argument form logs an error plus the formatted throwable when there is one.
        logCallback = new com.unicom.xiaowo.login.O00000Oo() {
            @Override
            public void O000000o(String str, String message) {
                AuthLogger.debug(message);
            }

            @Override
            public void O000000o(String str, String message, Throwable ex) {
                AuthLogger.error(message);
                if (ex != null) {
                    AuthLogger.error(ExceptionFormatter.format(ex));
                }
            }
        };
        // Uses the same timeout for all three timeout arguments; getInstance repeats this call
        // when the manager is reused.
        uniAuthHelper.init(timeout, timeout, timeout, logCallback);
    }

    @Override
    public void prepareAuthPage(Context context, String str, Intent intent, String extra, TokenResultListener listener) {
        // When isPreLoginMatched passes and the cached expiry is still in the future, the cached
        // phone and code are reused: startType becomes 2 and the auth page opens without any
        // carrier request. Otherwise the cache is dropped and a fresh phone request starts.
        if (isPreLoginMatched() && preLoginInfo.containsKey("preLoginExpiredTime")) {
            long j = (long) preLoginInfo.get("preLoginExpiredTime");
            if (System.currentTimeMillis() < j) {
                phoneNumber = (String) preLoginInfo.get("preLoginPhone");
                accessCode = (String) preLoginInfo.get("preLoginAccesscode");
                tokenListener = listener;
                this.context = context;
                authIntent = intent;
                startType = 2;
                launchAuthPage(appId);
                return;
            }
        }
        preLoginInfo = null;
        super.prepareAuthPage(context, str, intent, extra, listener);
        accessCode = "";
        authRecord.setAction("cucc.get.logincode");
        uniAuthHelper.getLoginPhone(extraParam, extraValue, authCallback);
    }

    @Override
    public void prepareTokenRequest(TokenResultListener listener) {
        // The token request carries the accessCode left by an earlier phone result; if none
        // arrived since the last reset to "", an empty code is sent.
        super.prepareTokenRequest(listener);
        authRecord.setAction("cucc.get.logintoken");
        uniAuthHelper.getLoginToken(extraParam, extraValue, accessCode, authCallback);
    }

    @Override
    public void preparePreLogin(String str, int limit, PreLoginResultListener listener) {
        // Answers CUCC at once when the cache holds both the access code and expiry keys.
        // Otherwise the limit is capped at 10 before the base call, and a phone request is made.
        if (isPreLoginMatched() && preLoginInfo.containsKey("preLoginAccesscode") && preLoginInfo.containsKey("preLoginExpiredTime")) {
            listener.onTokenSuccess("CUCC");
        } else {
            if (limit > 10) {
                limit = 10;
            }
            super.preparePreLogin(str, limit, listener);
            accessCode = "";
            authRecord.setAction("cucc.get.prelogincode");
            uniAuthHelper.getLoginPhone(extraParam, extraValue, authCallback);
        }
    }

    @Override
    public void prepareLogin(String str, TokenResultListener listener) {
        // Asks the carrier directly for an access code, with no cache check and no prior phone
        // request.
        super.prepareLogin(str, listener);
        authRecord.setAction("cucc.getoken");
        uniAuthHelper.getAccessCode(extraParam, extraValue, authCallback);
    }

    @Override
    public void prepareLoginPhone(String phone, String timeout, OnLoginPhoneListener loginPhoneListener) {
        // Same cache reuse as prepareAuthPage, except that startType becomes 5 and the phone
        // listener is notified directly instead of an auth page opening.
        if (isPreLoginMatched() && preLoginInfo.containsKey("preLoginExpiredTime")) {
            long j = (long) preLoginInfo.get("preLoginExpiredTime");
            if (System.currentTimeMillis() < j) {
                phoneNumber = (String) preLoginInfo.get("preLoginPhone");
                accessCode = (String) preLoginInfo.get("preLoginAccesscode");
                this.loginPhoneListener = loginPhoneListener;
                startType = 5;
                notifyLoginPhoneSuccess(phoneNumber, "联通统一认证服务条款", "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true");
                return;
            }
        }
        preLoginInfo = null;
        super.prepareLoginPhone(phone, timeout, loginPhoneListener);
        accessCode = "";
        authRecord.setAction("cucc.get.logincode");
        uniAuthHelper.getLoginPhone(extraParam, extraValue, authCallback);
    }

    @Override
    public void reset() {
        // Also clears the singleton, so state such as accessCode does not carry over to the next
        // getInstance.
        super.reset();
        clearInstance();
    }
}
