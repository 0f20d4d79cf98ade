/*
 * Offers one-key login through a phone-number gateway auth SDK. getAuthHelper creates the SDK
 * helper lazily, and a persisted flag stops it from ever being set up again after a setup that did
 * not finish. preGetPhone fetches a masked phone number into phoneModel. login needs that model,
 * then calls fetchLoginToken, which opens the SDK authorization page and hands the token to the
 * caller. The phoneUse field records whether the cached phone has already been spent on a token;
 * if so, login prefetches a fresh one first. isGettingPhone lets only one prefetch run at a time.
 */
package com.didi.onekeylogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.didi.thirdpartylogin.base.LoginTracker;
import com.didi.thirdpartylogin.base.onekey.BaseOneKeyLogin;
import com.didi.thirdpartylogin.base.onekey.OneKeyPhoneModel;
import com.didi.thirdpartylogin.base.onekey.OneKeyPhoneCallback;
import com.mobile.auth.gatewayauth.OnLoginPhoneListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.HashMap;
import java.util.Map;

public class AliOneKeyLogin extends BaseOneKeyLogin {
    private PhoneNumberAuthHelper authHelper;

    private Context appContext;

    private String authSdkInfo;

    private SharedPreferences preferences;
    /**
     * Set by setPhoneListener. It gets onComplete after every prefetch, whether it succeeded or
     * failed, as well as the callback passed to that prefetch.
     */
    public OneKeyPhoneCallback listener;

    /**
     * Becomes true when a token is issued and false after each successful prefetch. login reads it
     * to decide whether the current phone model must be fetched again.
     */
    public boolean phoneUse;


    public AliOneKeyLogin(Context context, String authSdkInfo, boolean isENableInit) {
        super("");
        this.appContext = context.getApplicationContext();
        iconResId = R.drawable.one_key_login_image_icon;
        this.authSdkInfo = authSdkInfo;
        this.enableInit = isENableInit;
        // This private file holds only the EVER_INIT_FAILURE flag, which getAuthHelper writes and
        // isInitAllowed reads.
        preferences = appContext.getSharedPreferences("onekeystatus", Context.MODE_PRIVATE);
        if (isENableInit) {
            // A prefetch with a null callback only fills phoneModel and notifies any listener, so
            // a later login can proceed.
            preGetPhone((OneKeyPhoneCallback) null);
        }
    }

    @Override
    public void login(Activity activity, final com.didi.thirdpartylogin.base.LoginCallback callback) {
        if (callback == null) {
            return;
        }
        // Login fails at once until the helper exists and a phone model has been pre-fetched.
        if (getAuthHelper() != null && phoneModel != null) {
            log("isPhoneUse : " + phoneUse);
            // Example: after one successful login phoneUse is true, so the next login prefetches
            // again and asks for a token only if that prefetch succeeds.
            if (phoneUse) {
                preGetPhone(new OneKeyPhoneCallback() {
                    @Override
                    public void onSuccess(OneKeyPhoneModel phoneModel) {
                        fetchLoginToken(callback);
                    }

                    @Override
                    public void onFailure(String errString) {
                        callback.onFailure(new Exception("pre get phone failure:" + errString));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            } else {
                fetchLoginToken(callback);
            }

        } else {
            log("mPhoneNumberAuthHelper init failure or mLoginPhoneInfo is null");
            callback.onFailure(new Exception("mPhoneNumberAuthHelper init failure or mLoginPhoneInfo is null"));
        }
    }

    /**
     * 拉起授权弹窗
     */
    public void fetchLoginToken(final com.didi.thirdpartylogin.base.LoginCallback callback) {
        //拉起授权页
        PhoneNumberAuthHelper authHelper = getAuthHelper();
        if (authHelper != null)
            authHelper.getLoginToken(3000, new TokenResultListener() {
                @Override
                public void onTokenSuccess(String s) {
                    log("get Token success");
                    TokenRet tokenRet = JSON.parseObject(s, TokenRet.class);

                    // The SDK reports its result as a JSON string, which is parsed into TokenRet;
                    // a null result or a blank token counts as a failure.
                    if (tokenRet == null || TextUtils.isEmpty(tokenRet.getToken())) {
                        callback.onFailure(new Exception("tokenRet is empty"));
                        return;
                    }
                    String token = tokenRet.getToken();
                    if (token != null) {
                        callback.onSuccess(token, loginChannel);
                        // Marks the prefetched phone as used, so the next login fetches it again
                        // before requesting another token.
                        phoneUse = true;
                    } else {
                        callback.onFailure(new Exception("token is empty"));
                    }

                }

                @Override
                public void onTokenFailed(String errString) {
                    log("get Token failure: " + errString);

                    callback.onFailure(new Exception("get token failure:" + errString));
                }
            });
    }

    private PhoneNumberAuthHelper getAuthHelper() {
        log("getPhoneNumberAuthHelper");
        if (authHelper == null && isInitAllowed() && preferences != null) {
            log("mPhoneNumberAuthHelper init");
            // The flag is stored with a synchronous commit before the SDK is touched. If
            // getInstance or the setup calls end the process, the flag stays true on disk and
            // isInitAllowed refuses every later attempt. It is cleared only once setup has
            // returned.
            preferences.edit().putBoolean("EVER_INIT_FAILURE", true).commit();
            LoginTracker.trackEvent(this, "wyc_onekey_login_init_bt", null);
            //初始化账号认证
            authHelper = PhoneNumberAuthHelper.getInstance(appContext);
            //设置sdk信息
            authHelper.setAuthSDKInfo(authSdkInfo);
            //开启sdk debug模式
            authHelper.setLoggerEnable(true);
            preferences.edit().putBoolean("EVER_INIT_FAILURE", false).apply();
            log("mPhoneNumberAuthHelper init success");
        }
        return authHelper;
    }

    /**
     * Once the flag is left true, getAuthHelper returns null, and login, isSupport and preGetPhone
     * all treat that as unavailable.
     */
    private boolean isInitAllowed() {
        return !preferences.getBoolean("EVER_INIT_FAILURE", false);
    }


    /**
     * 当前环境是否支持一键登录
     */
    @Override
    public boolean isSupport() {
        PhoneNumberAuthHelper authHelper = getAuthHelper();
        Map<String, Object> params = new HashMap<>();
        // A missing helper is reported to the tracker as "noInit" and means no support.
        if (authHelper == null) {
            log("mPhoneNumberAuthHelper init failure");
            params.put("is_support", "noInit");
            LoginTracker.trackEvent(this, "pub_onekey_support_reason_bt", params);
            return false;
        }
        // The SDK's environment check goes to the tracker, and the same check decides the return
        // value.
        params.put("is_support", authHelper.checkEnvAvailable());
        LoginTracker.trackEvent(this, "pub_onekey_support_reason_bt", params);
        return authHelper.checkEnvAvailable();
    }

    /**
     * 第三方名称
     */
    @Override
    public String getName() {
        return appContext.getString(R.string.one_key_login_text);
    }

    @Override
    public int getIconResId() {
        return super.getIconResId();
    }


    /**
     * 预获取
     */
    @Override
    public void preGetPhone(final OneKeyPhoneCallback callback) {
        log("preGetPhoneInfo");
        //预获取电话号码融合认证信息
        PhoneNumberAuthHelper authHelper = getAuthHelper();
        // A second call made while a prefetch is in flight is not queued. Its callback gets a
        // failure at once and the running request is left alone.
        if (authHelper == null || isGettingPhone) {
            log("mPhoneNumberAuthHelper init failure");
            if (callback != null) {
                callback.onFailure("ali phoneNumberAuthHelper is null or isGettingPhone");
            }

            return;
        }
        // Set before the asynchronous request starts and cleared in both listener branches, so the
        // next prefetch is allowed once the SDK answers.
        isGettingPhone = true;
        authHelper.getLoginMaskPhone(3000, new OnLoginPhoneListener() {
            @Override
            public void onGetLoginPhone(LoginPhoneInfo loginPhoneInfo) {
                // A null LoginPhoneInfo leaves phoneModel null, which makes hasPhoneInfo false and
                // makes login fail.
                phoneModel = convertPhoneInfo(loginPhoneInfo);
                log("preGetPhoneInfo success");
                if (callback != null) {
                    callback.onSuccess(phoneModel);
                }

                if (listener != null) {
                    listener.onComplete();
                }

                isGettingPhone = false;
                // A freshly fetched phone is unused, so the next login can go straight to the
                // token request.
                phoneUse = false;
                Map<String, Object> params = new HashMap<>();
                params.put("phone_result", "success");
                LoginTracker.trackEvent(AliOneKeyLogin.this, "pub_one_key_get_phone_result_bt", params);
            }

            @Override
            public void onGetFailed(String errString) {
                log("preGetPhoneInfo fail:" + errString);
                if (callback != null) {
                    callback.onFailure("ali:" + errString);
                }
                if (listener != null) {
                    listener.onComplete();
                }
                isGettingPhone = false;

                Map<String, Object> params = new HashMap<>();
                // The error string is parsed as JSON into TokenRet so that only its code is sent
                // to the tracker.
                params.put("phone_result", JSON.parseObject(errString, TokenRet.class).getCode());
                LoginTracker.trackEvent(AliOneKeyLogin.this, "pub_one_key_get_phone_result_bt", params);
            }
        });

    }

    public OneKeyPhoneModel convertPhoneInfo(LoginPhoneInfo loginPhoneInfo) {
        if (loginPhoneInfo != null) {
            // The SDK's vendor value is turned into a display name by
            // OneKeyPhoneModel.getVendorName; the number and protocol fields are passed through.
            return new OneKeyPhoneModel(loginPhoneInfo.getPhoneNumber(), OneKeyPhoneModel.getVendorName(loginPhoneInfo.getVendor()), loginPhoneInfo.getProtocolName(), loginPhoneInfo.getProtocolUrl());
        }
        return null;
    }

    @Override
    public void getPhone(OneKeyPhoneCallback callback) {
        // A cached model is returned at once without contacting the SDK. Otherwise the call falls
        // through to preGetPhone, which may fail straight away if a prefetch is already running.
        if (phoneModel != null) {
            callback.onSuccess(phoneModel);
            return;
        }

        preGetPhone(callback);
    }

    @Override
    public boolean hasPhoneInfo() {
        return phoneModel != null;
    }

    @Override
    public void setPhoneListener(OneKeyPhoneCallback callback) {
        listener = callback;
    }

    @Override
    public void removePhoneListener() {
        this.listener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public String getLoginId() {
        return "oneKeyAli";
    }
}
