/*
 * Serves tiny-app login and logout by parking each callback in one of two queues and draining that
 * queue when a login step finishes. doLogin runs on the UI thread and, from needLoginPage and
 * isLoggedIn, opens the OneLogin page, logs in as visitor or refreshes by token. The visitor path
 * ends in fetchSaleServiceConfig, which answers pendingCallbacks; the page and token paths end in
 * refreshSaleServiceConfig, which answers readyCallbacks. Both build the result with
 * buildUserInfo, and every callback in the drained queue gets the same result.
 */
package com.bralavan.chengxin.tinyapp;

import android.app.Application;

import com.didi.dimina.container.util.ValueCallback2;
import com.didi.universal.pay.sdk.util.UiThreadHandler;
import com.didi.unifylogin.api.OneLoginFacade;
import com.bralavan.chengxin.base.login.LoginService;
import com.bralavan.chengxin.base.login.LoginServiceLocator;
import com.bralavan.chengxin.base.login.LoginStateManager;
import com.bralavan.chengxin.base.mode.SaleServiceInfo;
import com.bralavan.chengxin.base.mode.UserInfo;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.framework.utils.MacaroonLoginHelper;
import com.bralavan.chengxin.net.ApiServiceFactory;
import com.bralavan.chengxin.net.BaseApiService;
import com.bralavan.chengxin.utils.AdvertisementLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class TinyAppLoginManager {
    /**
     * 跳转登录页或刷新登录信息后通知的回调队列
     */
    private final LinkedBlockingQueue<ValueCallback2<Map<String, Object>>> readyCallbacks
            = new LinkedBlockingQueue<>();
    /**
     * 游客登录后通知的回调队列
     */
    private final LinkedBlockingQueue<ValueCallback2<Map<String, Object>>> pendingCallbacks
            = new LinkedBlockingQueue<>();
    /**
     * Key under which doLogin adds the login-state listener and a successful config fetch removes
     * it; a failed fetch leaves it registered.
     */
    private final String loginListenerKey = "KEY_TINY_APP_LOGIN_LISTENER";

    private final Application application;

    public TinyAppLoginManager(Application application) {
        this.application = application;
    }

    /**
     * Clears skipNextStart and calls OneLoginFacade.getConfig().setFromHost(true) on the calling thread before doLogin is handed
     * to UiThreadHandler.post.
     */
    public void startLogin(JSONObject args, ValueCallback2<Map<String, Object>> callback) {
        // 重置为初始状态
        MiniAppConfig.skipNextStart = false;
        OneLoginFacade.getConfig().setFromHost(true);
        UiThreadHandler.post(() -> doLogin(args, callback));

    }

    @SuppressWarnings("ConstantConditions")
    private void doLogin(JSONObject args, ValueCallback2 callback) {
        boolean isGoToLoginPage = needLoginPage(args);
        CxLogger.getLogger().logDebug(null, "isGoToLoginPage=" + isGoToLoginPage);
        // The callback is queued before any login call starts, so a result that comes back at once
        // still finds it.
        enqueueCallback(callback, isGoToLoginPage);

        // Three outcomes: isLoggedIn with the page flag opens the login page, isLoggedIn without
        // it logs in as visitor, otherwise loginByToken refreshes. Example: needLoginPage true
        // with isLoggedIn false still goes to loginByToken, with the callback in readyCallbacks.
        if (LoginServiceLocator.getService().isLoggedIn()) {
            if (isGoToLoginPage) {
                MacaroonLoginHelper.init();
                // The static slot holds one cancel handler, so this manager's handler replaces any
                // set earlier; a cancel rejects all readyCallbacks, while success arrives through
                // onLoginStateChanged.
                MacaroonLoginHelper.sLoginCancelCallback = this::onCancelLogin;
                LoginStateManager.getInstance().addListener(loginListenerKey, this::onLoginStateChanged);
                OneLoginFacade.getAction().startLogin(application);
            } else {
                // A visitor without needing the page: callback sits in pendingCallbacks and
                // guestLogin drains it.
                guestLogin();
            }
        } else {
            // A signed-in user is refreshed by token; enqueueCallback put this callback in
            // readyCallbacks, which matches the false flag used here.
            MacaroonLoginHelper.loginByToken(new MacaroonLoginHelper.LoginCallback() {
                @Override
                public void onSuccess(BaseApiService.BaseResult<UserInfo> response) {
                    // Success only starts the refresh; readyCallbacks are answered when
                    // refreshSaleServiceConfig completes.
                    CxLogger.getLogger().logInfo(null, "已登录，更新信息" + callback.toString());
                    refreshSaleServiceConfig();
                }

                @Override
                public void onFailure() {
                    // Failure rejects the whole readyCallbacks queue, including callbacks queued
                    // by other requests still in flight.
                    TinyAppLoginManager.this.notifyCallbacksFailure("已登录，更新用户信息失败", false);
                }
            });
        }
    }

    private void onCancelLogin() {
        notifyCallbacksFailure("用户取消登录", false);
    }

    private boolean needLoginPage(JSONObject args) {
        boolean isGoToLoginPage = false;
        try {
            // A missing or non-boolean needLoginPage throws JSONException, which is printed and
            // leaves the result false.
            isGoToLoginPage = args.getBoolean("needLoginPage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isGoToLoginPage;
    }

    private void enqueueCallback(ValueCallback2 callback, boolean isGoToLoginPage) {
        try {
            // Mirrors doLogin's branching: only the case logged in without the page flag uses
            // pendingCallbacks, and every other case uses readyCallbacks.
            if (isGoToLoginPage || !LoginServiceLocator.getService().isLoggedIn()) {
                readyCallbacks.put(callback);
            } else {
                pendingCallbacks.put(callback);
            }
            CxLogger.getLogger().logInfo(null, "新增一个回调" + callback.toString());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void guestLogin() {
        MacaroonLoginHelper.loginAsVisitor(new MacaroonLoginHelper.LoginCallback() {
            @Override
            public void onSuccess(BaseApiService.BaseResult<UserInfo> loginResponse) {
                // Visitor success fetches the config, which answers pendingCallbacks only.
                fetchSaleServiceConfig();
            }

            @Override
            public void onFailure() {
                // true selects pendingCallbacks, the queue the visitor path filled.
                TinyAppLoginManager.this.notifyCallbacksFailure("游客登录失败", true);
            }
        });
    }

    private void onLoginStateChanged() {
        CxLogger.getLogger().logDebug(null, "loginStateChanged");
        refreshSaleServiceConfig();
        // Adverts are reloaded right after the refresh request starts, without waiting for its
        // result.
        AdvertisementLoader.INSTANCE.loadAdverts();
    }

    /**
     * Same as refreshSaleServiceConfig except that results go to pendingCallbacks.
     */
    public void fetchSaleServiceConfig() {
        ApiServiceFactory.getApiService().getIndexConfig(new com.didichuxing.foundation.rpc.RpcService.Callback<BaseApiService.BaseResult<SaleServiceInfo>>() {
            @Override
            public void onSuccess(BaseApiService.BaseResult<SaleServiceInfo> value) {
                // A response without data fails the whole queue, and the state listener is removed
                // only on success.
                if (value != null && value.data != null) {
                    notifyCallbacksSuccess(TinyAppLoginManager.this.buildUserInfo(value.data), true);
                    LoginStateManager.getInstance().removeListener(loginListenerKey);
                } else {
                    notifyCallbacksFailure("indexConfig返回参数请求异常(value为空或value.data为空)", true);
                }
            }

            @Override
            public void onFailure(IOException ex) {
                // ex.getMessage() is appended directly, so a null message shows as the text null.
                notifyCallbacksFailure("indexConfig请求失败" + ex.getMessage(), true);
                CxLogger.getLogger().logInfo(null, "回调逻辑失败");
            }
        });
    }

    /**
     * Answers readyCallbacks; reached after a token refresh and after a login-state change from
     * the login page.
     */
    public void refreshSaleServiceConfig() {
        ApiServiceFactory.getApiService().getIndexConfig(new com.didichuxing.foundation.rpc.RpcService.Callback<BaseApiService.BaseResult<SaleServiceInfo>>() {
            @Override
            public void onSuccess(BaseApiService.BaseResult<SaleServiceInfo> value) {
                if (value != null && value.data != null) {
                    notifyCallbacksSuccess(buildUserInfo(value.data), false);
                    LoginStateManager.getInstance().removeListener(loginListenerKey);
                } else {
                    notifyCallbacksFailure("indexConfig返回参数请求异常(value为空或value.data为空)", false);
                }
            }

            @Override
            public void onFailure(IOException ex) {
                notifyCallbacksFailure("indexConfig请求失败" + ex.getMessage(), false);
                CxLogger.getLogger().logInfo(null, "回调逻辑失败");
            }
        });
    }

    /**
     * 构造一个用户信息Map
     */
    public Map<String, Object> buildUserInfo(SaleServiceInfo saleServiceInfo) {
        // Every value is read at call time, so the map reflects the session as it stands after the
        // login step.
        LoginService loginStore = LoginServiceLocator.getService();
        Map<String, Object> userInfo = new HashMap<>();

        Map<String, Object> accountInfo = new HashMap<>();
        accountInfo.put("coordCity", loginStore.getCoordCityId());
        accountInfo.put("coordCityName", loginStore.getCoordCityName());
        // City id and name appear under both camelCase and snake_case keys with the same values.
        accountInfo.put("coord_city", loginStore.getCoordCityId());
        accountInfo.put("coord_city_name", loginStore.getCoordCityName());
        accountInfo.put("coord_city_opened", loginStore.isCoordCityOpened());
        accountInfo.put("jwt", loginStore.getToken());
        accountInfo.put("needAvatar", false);
        // Both flags are true only for a visitor's session.
        accountInfo.put("needPassport", LoginServiceLocator.getService().isLoggedIn());
        accountInfo.put("needUserinfo", LoginServiceLocator.getService().isLoggedIn());
        accountInfo.put("openId", loginStore.getOpenId());
        accountInfo.put("phone", OneLoginFacade.getStore().getPhone());
        accountInfo.put("pid", loginStore.getPid());
        // sessionKey is the literal string sessionKey, not a value from the session.
        accountInfo.put("sessionKey", "sessionKey");
        accountInfo.put("unionId", loginStore.getOpenId());
        accountInfo.put("use_v2", true);
        accountInfo.put("userId", loginStore.getUid());
        // pticket is filled from getShopCityName(), and unionId repeats openId.
        accountInfo.put("pticket", loginStore.getShopCityName());
        accountInfo.put("user_role", loginStore.getRole());
        accountInfo.put("user_type", loginStore.getUserType());
        userInfo.put("accountInfo", accountInfo);

        Map<String, Object> leaderInfo = new HashMap<>();
        // leaderUid is sent as a string through String.valueOf; the other ids keep whatever type
        // the login service returns.
        leaderInfo.put("leaderUid", String.valueOf(loginStore.getLeaderUid()));
        leaderInfo.put("cityId", loginStore.getCityId());
        leaderInfo.put("oz_info", loginStore.getOzInfo());

        Map<String, Object> leaderCloseInfo = new HashMap<>();
        leaderCloseInfo.put("currentTime", saleServiceInfo.getCurrentTime());
        // getBusinessHours() is dereferenced four times, so the config passed in needs non-null
        // business hours.
        leaderCloseInfo.put("closeBeginTime", saleServiceInfo.getBusinessHours().getBeginTime());
        leaderCloseInfo.put("closeEndTime", saleServiceInfo.getBusinessHours().getEndTime());
        leaderCloseInfo.put("cityCloseTime", saleServiceInfo.getBusinessHours().cityCloseTime);
        leaderCloseInfo.put("notClosing", saleServiceInfo.getBusinessHours().notClosing);

        leaderInfo.put("leaderCloseInfo", leaderCloseInfo);

        userInfo.put("leaderInfo", leaderInfo);

        Map<String, Object> experimentInfo = new HashMap<>();
        // experiment is always an empty map.
        userInfo.put("experiment", experimentInfo);

        Map<String, Object> userType = new HashMap<>();
        userType.put("isLeader", loginStore.isVisitor());
        userType.put("isNewUser", loginStore.isBusinessUser());
        userInfo.put("userType", userType);

        // 日志中不输出登录凭证
        JSONObject loggedUserInfo = new JSONObject(userInfo);
        // jwt is removed only from the JSON built for the log line; the method returns the
        // userInfo map itself.
        JSONObject loggedAccountInfo = loggedUserInfo.optJSONObject("accountInfo");
        if (loggedAccountInfo != null) {
            loggedAccountInfo.remove("jwt");
        }
        CxLogger.getLogger().logInfo(null, "[DMLoginImpl] getUserInfo: " + loggedUserInfo.toString());
        return userInfo;
    }

    /**
     * 退出
     */
    public void logout(JSONObject args, ValueCallback2<Map<String, Object>> callback) {
        // Runs through UiThreadHandler.post like login; the callback is always answered with an empty success map.
        UiThreadHandler.post(() -> doLogout(callback));
    }

    @SuppressWarnings("ConstantConditions")
    private void doLogout(ValueCallback2 callback) {
        // The callback queues are left as they are, so callbacks still waiting for a login result
        // are not answered by logout.
        LoginServiceLocator.getService().clearSession();
        OneLoginFacade.getAction().signOut(application);
        callback.onAccept(new HashMap<>());
    }

    /**
     * The flag picks which queue to drain and the other is left alone; a callback added while
     * draining is answered in the same pass.
     */
    public void notifyCallbacksSuccess(Map<String, Object> userInfo, boolean onlyPendingCallbacks) {
        if (onlyPendingCallbacks) {
            while (!pendingCallbacks.isEmpty()) {
                ValueCallback2<Map<String, Object>> callback = pendingCallbacks.poll();
                if (callback != null) {
                    callback.onAccept(userInfo);
                    CxLogger.getLogger().logInfo(null, "回调逻辑成功" + callback.toString());
                }
            }
        } else {
            while (!readyCallbacks.isEmpty()) {
                ValueCallback2<Map<String, Object>> callback = readyCallbacks.poll();
                if (callback != null) {
                    callback.onAccept(userInfo);
                    CxLogger.getLogger().logInfo(null, "回调逻辑成功" + callback.toString());
                }
            }
        }

    }

    /**
     * Drains the chosen queue like notifyCallbacksSuccess; the null check covers poll returning
     * null when another thread empties the queue first.
     */
    public void notifyCallbacksFailure(String msg, boolean onlyPendingCallbacks) {
        // Double-brace initialisation makes an anonymous HashMap subclass that holds a reference
        // to this manager; every rejected callback receives this same instance.
        HashMap<String, Object> res = new HashMap<String, Object>() {{
            put("message", msg);
        }};
        if (onlyPendingCallbacks) {
            while (!pendingCallbacks.isEmpty()) {
                ValueCallback2<Map<String, Object>> callback = pendingCallbacks.poll();
                if (callback != null) {
                    callback.onReject(res);
                    CxLogger.getLogger().logInfo(null, "回调成功 返回失败：" + callback.toString());
                }
            }
        } else {
            while (!readyCallbacks.isEmpty()) {
                ValueCallback2<Map<String, Object>> callback = readyCallbacks.poll();
                if (callback != null) {
                    callback.onReject(res);
                    CxLogger.getLogger().logInfo(null, "回调成功 返回失败：" + callback.toString());
                }
            }
        }

    }
}
