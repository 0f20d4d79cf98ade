/*
 * Lets a web page ask for login and receive the signed-in user's identity and token. "login"
 * answers at once when the user is already logged in, unless isForce is set; otherwise it
 * registers a listener under a fixed key with LoginStateManager and starts the login UI.
 * "requestLogin" always starts login, answers with a success or cancel flag, and adds a nested
 * userInfo object. Both paths fill the same base map in buildLoginCxResult and send it through
 * invokeCallback from the base module.
 */
package com.bralavan.chengxin.hybird.hybird.bridgemodules;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.didi.onehybrid.b.BridgeMethod;
import com.didi.onehybrid.b.BridgeCallback;
import com.didi.onehybrid.container.BridgeContext;
import com.didi.onehybrid.bridge.CallbackFunction;
import com.didi.sdk.device.DeviceIds;
import com.didi.unifylogin.api.LoginSwitch;
import com.didi.unifylogin.listener.LoginListeners;
import com.bralavan.chengxin.base.login.LoginServiceLocator;
import com.bralavan.chengxin.base.login.LoginService;
import com.bralavan.chengxin.base.login.LoginStateManager;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.hybird.util.HybridPage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@HybridPage(pageName = "LoginModule")
public class LoginModule extends AbstractHybridModule {

    public LoginModule(BridgeContext bridgeContext) {
        super(bridgeContext);
    }

    @BridgeMethod("login")
    public void requestLogin(JSONObject params, final CallbackFunction callback) {
        CxLogger.getLogger().logInfo("requestLogin", "H5 LoginModule 验票失败，要求重新登录");

        // isForce defaults to false, and null params count as not forced.
        boolean isForce = false;
        //强制登录，不管登录状态
        if (params != null) {
            isForce = params.optBoolean("isForce", false);
        }
        //已经登录，直接回传信息
        if (!isForce && LoginSwitch.getLoginState().isLoggedIn()) {
            // When already logged in, the current data is returned synchronously and no listener
            // is registered.
            callbackUserData(callback);
        } else {
            // On the first login state change the listener answers the page, then unregisters
            // itself by key so later state changes do not answer again.
            LoginStateManager.LoginStateListener loginListener = new LoginStateManager.LoginStateListener() {
                @Override
                public void onLoginStateChanged() {
                    callbackUserData(callback);
                    LoginStateManager.getInstance().removeListener("KEY_BRIDGE_LOGIN_LISTENER");
                }
            };
            // The listener is registered before startLogin so a state change raised by the login
            // flow is not missed.
            LoginStateManager.getInstance().addListener("KEY_BRIDGE_LOGIN_LISTENER", loginListener);
            LoginSwitch.getLoginAction().startLogin(getActivity());
        }
    }

    /**
     * A null callback skips both building the map and calling back.
     */
    public void callbackUserData(CallbackFunction callback) {
        if (callback != null) {
            Map<String, Object> params = new HashMap<>();
            LoginService mLoginService = LoginServiceLocator.getService();
            buildLoginCxResult(mLoginService, params);
            invokeCallback("login", callback, params);
        }
    }

    /**
     * When the service is null, only "phone" is filled, because phone comes from LoginSwitch's
     * login state rather than the service. "is_leader" and "leader" both carry isVisitor(),
     * "isVisitor" carries isLoggedIn(), and leader_uid is converted to a String.
     */
    private void buildLoginCxResult(LoginService mLoginService, @NonNull Map<String, Object> params) {
        if (mLoginService != null) {
            params.put("user_id", mLoginService.getUid());
            params.put("jwt", mLoginService.getToken());
            params.put("is_leader", mLoginService.isVisitor());
            params.put("need_userinfo", mLoginService.getNeedUserInfo());//是否需要更新个人信息
            params.put("open_id", mLoginService.getOpenId());
            params.put("leader_uid", String.valueOf(mLoginService.getLeaderUid()));
            params.put("cityid", mLoginService.getCityId());
            params.put("channel", mLoginService.getChannel());

            params.put("leader", mLoginService.isVisitor());
            params.put("user_role", mLoginService.getRole());
            params.put("isVisitor", mLoginService.isLoggedIn());
            params.put("oz_info", mLoginService.getOzInfo());
        }

        params.put("phone", LoginSwitch.getLoginState().getPhone());
    }

    @BridgeMethod("requestLogin")
    public void requestLogin4Result(JSONObject params, CallbackFunction callback) {
        // The state listener unregisters itself first and then reports success, so a repeated
        // state change cannot answer twice.
        LoginStateManager.LoginStateListener loginListener = new LoginStateManager.LoginStateListener() {
            @Override
            public void onLoginStateChanged() {
                LoginStateManager.getInstance().removeListener("KEY_BRIDGE_REQ_LOGIN_LISTENER");
                onRequestLoginFinish(true, callback);
            }
        };
        LoginStateManager.getInstance().addListener("KEY_BRIDGE_REQ_LOGIN_LISTENER", loginListener);

        // A second listener is added on the login functions. onSuccess only removes it, because
        // success is reported by the state listener above; onCancel removes it and reports
        // failure.
        LoginSwitch.getLoginFunctions().addListener(new LoginListeners.LoginResultListener() {
            @Override
            public void onSuccess(Activity activity, String s) {
                LoginSwitch.getLoginFunctions().removeListener(this);
            }

            @Override
            public void onCancel() {
                LoginSwitch.getLoginFunctions().removeListener(this);
                onRequestLoginFinish(false, callback);
            }
        });

        LoginSwitch.getLoginAction().startLogin(getActivity());
    }

    /**
     * Called with success true by the state listener and false on cancel. It builds the same base
     * map as "login", then adds userInfo, where "token" and "jwt" both hold getToken() and each
     * service field is null when the service is missing.
     */
    public void onRequestLoginFinish(boolean success, CallbackFunction callback) {
        if (callback == null) return;

        LoginService loginService = LoginServiceLocator.getService();

        Map<String, Object> params = new HashMap<>();
        buildLoginCxResult(loginService, params);

        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("phone", LoginSwitch.getLoginState().getPhone());
        userInfo.put("token", loginService != null ? loginService.getToken() : null);
        userInfo.put("jwt", loginService != null ? loginService.getToken() : null);
        userInfo.put("uuid", DeviceIds.getDeviceId());
        userInfo.put("suuid", DeviceIds.getSystemInfo());
        userInfo.put("susig", DeviceIds.getDefaultValue());
        userInfo.put("ticket", loginService != null ? loginService.getShopCityName() : null);
        userInfo.put("uid", loginService != null ? loginService.getUid() : null);
        // login_result is 0 on success and 1 on cancel, and the boolean "success" duplicates that
        // outcome.
        if (success) {
            params.put("login_result", 0);
            params.put("success", true);
        } else {
            params.put("login_result", 1);
            params.put("success", false);
        }
        // Wrapping userInfo in a JSONObject makes it serialize as a nested object inside the
        // result.
        params.put("userInfo", new JSONObject(userInfo));
        invokeCallback("requestLogin", callback, params);
    }
}
