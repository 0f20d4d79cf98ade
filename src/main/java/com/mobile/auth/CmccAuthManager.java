/*
 * Runs gateway login for the CMCC vendor on top of BaseAuthHelper by driving an AuthnHelper
 * instance. The manager is a process-wide singleton: it is built once, and later getInstance calls
 * only refresh its timeout and app credentials. Each prepare method either answers from a matching
 * cached pre-login result, or lets the base class set up state, records an action name on
 * authRecord and sends one AuthnHelper request. The reply arrives in the shared tokenListener2
 * callback, which branches on the startType field left by the caller. It either reports timing,
 * caches pre-login data or delivers an encrypted token, and it sends every other outcome to
 * reportFailure.
 */
package com.mobile.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.mobile.auth.gatewayauth.BaseAuthHelper;
import com.mobile.auth.gatewayauth.OnLoginPhoneListener;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.RequestOptions;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动认证方式
 *
 */
public class CmccAuthManager extends BaseAuthHelper {
    private AuthnHelper authnHelper;
    /**
     * This is the single callback passed to every AuthnHelper request; it is built in initialize,
     * so it exists before any prepare method can use it.
     */
    private TokenListener tokenListener2;
    private static CmccAuthManager instance;

    /**
     * extraParam and extraValue carry the caller's appid and appkey, which are later passed as the
     * first two arguments of each AuthnHelper call. appId, by contrast, is fixed to the vendor key
     * used in reports and requests.
     */
    private CmccAuthManager(Context context, TokenResultListener tokenResultListener, String appid, String appkey,
                            int connectionTimeout) {
        this.context = context;
        this.tokenListener = tokenResultListener;
        this.extraParam = appid;
        this.extraValue = appkey;
        this.authnHelper = AuthnHelper.getInstance(context.getApplicationContext());
        this.timeout = connectionTimeout;
        this.appId = "cm_zyhl";
        this.vendorName = "CMCC";
        // initialize runs after timeout is assigned but before setOverTime, so the callback and
        // debug mode are in place before the helper is configured.
        initialize();
        authnHelper.setOverTime(timeout);
    }

    /**
     * Double-checked creation. For an existing instance, the context and listener arguments are
     * ignored and only the timeout and extras change. A timeout of 0 or less becomes 5000 there,
     * but a first-time construction passes it through unchanged.
     */
    public static CmccAuthManager getInstance(Context context, TokenResultListener tokenResultListener,
                                              String appid, String appkey, int connectionTimeout) {
        if (instance == null) {
            synchronized (CmccAuthManager.class) {
                if (instance == null) {
                    instance = new CmccAuthManager(context, tokenResultListener, appid, appkey, connectionTimeout);
                }
            }
        } else {
            instance.timeout = connectionTimeout;
            if (instance.timeout <= 0) {
                instance.timeout = 5000;
            }
            instance.authnHelper.setOverTime(instance.timeout);
        }
        instance.setExtra(appid, appkey);
        return instance;
    }

    /**
     * Dropping the reference makes the next getInstance construct a new manager with the arguments
     * it is given.
     */
    public static void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public void initialize() {
        super.initialize();
        AuthnHelper.setDebugMode(AuthLogger.isDebug());
        tokenListener2 = new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject result) {
                // A null reply, or one whose text is empty, skips parsing and goes to the failure
                // branch at the bottom.
                if (result != null && !TextUtils.isEmpty(result.toString())) {
                    AuthLogger.debug("cmcc：getAccessCode:" + result.toString());
                    if (tokenListener == null) {
                        AuthLogger.debug("cmcc：mTokenListener is null return!" + result.toString());
                        return;
                    }
                    String resultCode = null;
                    try {
                        // getString throws when the key is missing, so resultCode stays null. The
                        // success test below then fails and the reply is reported as a failure.
                        resultCode = result.getString("resultCode");
                    } catch (JSONException ex) {
                        AuthLogger.error(ExceptionFormatter.format(ex));
                    }
                    // Only this exact resultCode counts as success; any other value, including
                    // null, goes to reportFailure.
                    if (!TextUtils.isEmpty(resultCode) && "103000".equals(resultCode)) {
                        switch (startType) {
                            case 1:
                            case 3:
                                // Type 3 shares the token path with type 1 but first discards any
                                // cached pre-login map.
                                if (startType == 3) {
                                    preLoginInfo = null;
                                }
                                if (result.has("token")) {
                                    loginToken = result.optString("token");
                                }
                                if (!TextUtils.isEmpty(loginToken)) {
                                    authRecord.setEndTime(TimeUtils.now());
                                    // Elapsed time is now minus the recorded start, in
                                    // milliseconds. For example, a start converted to 10000 ms and
                                    // a current time of 10850 ms store "850".
                                    authRecord.setWholeMS(String.valueOf(System.currentTimeMillis() -
                                            TimeUtils.toMillis(authRecord.getStartTime())));
                                    authRecord.setSuccess(true);
                                    AuthReporter.getInstance(context).report(authRecord, loginToken, appId);
                                    RequestOptions ro = new RequestOptions();
                                    ro.setAccessCode(loginToken);
                                    ro.setDeviceType(DeviceInfo.getDeviceType());
                                    ro.setOsType("android");
                                    ro.setVendorKey(appId);
                                    try {
                                        // The request built with a fresh request id is encoded as
                                        // UTF-8 bytes and encrypted before being handed to
                                        // notifyTokenSuccess. Any exception on the way is only
                                        // logged, so the listener gets no callback in that case.
                                        notifyTokenSuccess(Encryptor.encrypt(RequestBuilder.build(context, RequestBuilder.generateRequestId(), ro).getBytes("UTF-8")));
                                    } catch (Exception ex) {
                                        AuthLogger.error(ExceptionFormatter.format(ex));
                                    }
                                } else {
                                    reportFailure(result.toString(), resultCode, "获得的手机授权码失败：" + result.toString());
                                }
                                break;
                            case 2:
                            case 4:
                            case 5:
                                // phoneNumber is assigned only when both keys are present and desc
                                // is exactly the string "true".
                                if (result.has("desc") && result.has("securityphone")) {
                                    String desc = result.optString("desc");
                                    if ("true".equals(desc)) {
                                        phoneNumber = result.optString("securityphone");
                                    }
                                }
                                if (!TextUtils.isEmpty(phoneNumber)) {
                                    authRecord.setEndTime(TimeUtils.now());
                                    authRecord.setWholeMS(String.valueOf(System.currentTimeMillis() -
                                            TimeUtils.toMillis(authRecord.getStartTime())));
                                    authRecord.setSuccess(true);
                                    AuthReporter.getInstance(context).report(authRecord, loginToken, appId);
                                    // 4: pre-login, 5: login phone; both cache the pre-login result
                                    if (startType == 4 || startType == 5) {
                                        if (preLoginInfo == null) {
                                            // The capacity of 4 matches the four entries stored
                                            // just below.
                                            preLoginInfo = new HashMap<String, Object>(4);
                                        }
                                        preLoginInfo.put("preLoginPhone", phoneNumber);
                                        preLoginInfo.put("preLoginValidData", SdkConfig.getValidData());
                                        preLoginInfo.put("preLoginVendor", CarrierDetector.getVendor(context));
                                        preLoginInfo.put("preLoginIMSI", DeviceInfo.getImsi(context));
                                        // The map is persisted under the vendor key, so later
                                        // isPreLoginMatched checks can reuse it without a network
                                        // round trip.
                                        AuthCacheStore.savePreLoginData(context, preLoginInfo, appId);
                                        if (startType == 4) {
                                            preLoginListener.onTokenSuccess("CMCC");
                                        } else if (startType == 5) {
                                            notifyLoginPhoneSuccess(phoneNumber,
                                                    "中国移动认证服务条款",
                                                    "https://wap.cmpassport.com/resources/html/contract.html");
                                        }
                                    } else {
                                        // Type 2 is the auth-page flow: having obtained the masked
                                        // phone, it opens the page instead of caching it.
                                        launchAuthPage(appId);
                                    }
                                } else {
                                    reportFailure(result.toString(), resultCode, "获得的手机授权码失败：" + result.toString());
                                }
                                break;
                            default:
                                // Any startType outside 1 to 5 is treated as a failure even when
                                // the result code succeeded.
                                reportFailure(result.toString(), resultCode, "获得的手机授权码失败：" + result.toString());

                        }
                    } else {
                        reportFailure(result.toString(), resultCode, "获得的手机授权码失败：" + result.toString());
                    }

                } else {
                    if (tokenListener == null) {
                        AuthLogger.debug("cmcc：mTokenListener is null return!" + String.valueOf(result));
                        return;
                    }
                    // An empty result code is reported because there was nothing to parse.
                    reportFailure(String.valueOf(result), "", "获得的手机授权码失败：" + String.valueOf(result));
                }
            }
        };
    }

    @Override
    public void prepareAuthPage(Context context, String scrip, Intent authPageIntent, String appId,
                                TokenResultListener tokenResultListener) {
        // On a cache hit, the stored phone is reused, startType is forced to 2 and the page opens
        // straight away. No AuthnHelper request is made and authRecord is not touched.
        if (isPreLoginMatched()) {
            phoneNumber = (String) preLoginInfo.get("preLoginPhone");
            tokenListener = tokenResultListener;
            this.context = context;
            this.authIntent = authPageIntent;
            this.startType = 2;
            // This passes the vendor key field rather than the appId parameter.
            launchAuthPage(this.appId);
        } else {
            super.prepareAuthPage(context, scrip, authPageIntent, appId, tokenResultListener);
            authRecord.setAction("cmcc.get.logincode");
            // The reply reaches tokenListener2, which branches on whatever startType the base
            // setup left.
            authnHelper.getPhoneInfo(extraParam, extraValue, tokenListener2);
        }
    }

    @Override
    public void prepareTokenRequest(TokenResultListener listener) {
        super.prepareTokenRequest(listener);
        authRecord.setAction("cmcc.get.logintoken");
        // loginAuth's reply is expected to carry a "token" key, which the type 1 and 3 branch
        // reads.
        authnHelper.loginAuth(extraParam, extraValue, tokenListener2);
    }

    @Override
    public void preparePreLogin(String scrip, int timeout, PreLoginResultListener listener) {
        if (isPreLoginMatched()) {
            // A cache hit answers synchronously with the vendor name and ignores the timeout
            // argument.
            listener.onTokenSuccess("CMCC");
        } else {
            super.preparePreLogin(scrip, timeout, listener);
            authRecord.setAction("cmcc.get.prelogincode");
            authnHelper.getPhoneInfo(extraParam, extraValue, tokenListener2);
        }
    }

    @Override
    public void prepareLogin(String scrip, TokenResultListener listener) {
        super.prepareLogin(scrip, listener);
        authRecord.setAction("cmcc.getoken");
        authnHelper.mobileAuth(extraParam, extraValue, tokenListener2);
    }

    @Override
    public void prepareLoginPhone(String scrip, String appId, OnLoginPhoneListener listener) {
        if (isPreLoginMatched()) {
            phoneNumber = (String) preLoginInfo.get("preLoginPhone");
            loginPhoneListener = listener;
            // startType is set before notifying, so it matches the pre-login-phone mode used by
            // the callback.
            startType = 5;
            notifyLoginPhoneSuccess(phoneNumber,
                    "中国移动认证服务条款",
                    "https://wap.cmpassport.com/resources/html/contract.html");
        } else {
            // Neither loginPhoneListener nor startType is set on this path.
            super.prepareLoginPhone(scrip, appId, listener);
            authRecord.setAction("cmcc.get.logincode");
            authnHelper.getPhoneInfo(extraParam, extraValue, tokenListener2);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Resetting also drops the singleton, so the state cleared by the base class cannot be
        // reused through a stale instance.
        clearInstance();
    }
}
