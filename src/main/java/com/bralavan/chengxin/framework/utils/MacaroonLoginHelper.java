/*
 * Keeps the app's shop session in step with the unified login SDK. When the SDK holds a ticket, it
 * logs in to the shop backend with that ticket and the current location. Otherwise it may fall
 * back to a visitor login. init() must run once: it does the first login and registers the process
 * lifecycle observer, the login-required action and the SDK login and logout listeners, each of
 * which re-enters login() with a shared callback. Results flow into LoginServiceLocator's session,
 * LoginStateHolder's logged-in flag and analytics events, while LoginStateManager.blockAction
 * marks a token login in flight.
 */
package com.bralavan.chengxin.framework.utils;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.didi.sdk.util.ToastHelper;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.listener.LoginListeners;
import com.didichuxing.foundation.rpc.RpcService;
import com.bralavan.chengxin.base.login.LoginServiceLocator;
import com.bralavan.chengxin.base.login.LoginStateHolder;
import com.bralavan.chengxin.base.login.LoginStateManager;
import com.bralavan.chengxin.base.mode.UserInfo;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.foundation.toolkit.MainThreadHandler;
import com.bralavan.chengxin.location.LocationDispatcher;
import com.bralavan.chengxin.monitor.MonitorManager;
import com.bralavan.chengxin.net.ApiServiceFactory;
import com.bralavan.chengxin.net.BaseApiService;
import com.bralavan.chengxin.utils.AppEnv;
import com.bralavan.chengxin.utils.DeviceInfo;
import com.bralavan.chengxin.utils.EventReporter;

import java.io.IOException;
import java.util.HashMap;

public class MacaroonLoginHelper {

    /**
     * Makes init() register its observer and listeners only once; it is a plain static flag with
     * no locking.
     */
    private static boolean sInited = false;
    /**
     * Optional hook run when the unified login page is cancelled; while it is null, a cancel is
     * only logged.
     */
    public static LoginStateManager.LoginCancelListener sLoginCancelCallback;
    /**
     * Starts true, so the first onStart after init() is skipped, because init() has just logged
     * in. Every later onStart triggers a fresh login.
     */
    public static boolean sSkipNextStart = true;

    /**
     * 初始化登录信息：SDK -> Local -> Visitor
     */
    public static void init() {
        CxLogger.getLogger().logInfo("MacaroonLoginHelper", "initLoginInfo has sInited:" + sInited);
        if (sInited) {
            return;
        }
        sInited = true;

        // Only this first login passes rememberState true. That changes just the token-expired
        // case, where the login page is deferred instead of shown at once.
        login(null, true);

        // Adding an observer to ProcessLifecycleOwner replays onStart immediately if the process
        // is already started; sSkipNextStart absorbs that first call.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(sLifecycleObserver);
        // From here on, LoginStateManager runs sOnLoginRequired whenever it needs a login.
        LoginStateManager.getInstance().instanceHolder = sOnLoginRequired;
        OneLoginFacade.getFunctions().addLoginListener(sLoginListener);
        OneLoginFacade.getFunctions().addLogoutListener(sLogoutListener);
    }

    /**
     * Returns true when the SDK holds a session, even though the shop login is still pending, or
     * when the local session check passes. The callback learns the real outcome later.
     */
    public static boolean loginWithCallback(LoginCallback callback) {
        return login(callback, false);
    }

    private static boolean login(LoginCallback callback, boolean remeberState) {
        boolean isLogin;
        // The branch depends on the SDK session, not the shop session: whenever the SDK is logged
        // in, the token login runs.
        if (OneLoginFacade.getStore().isLoggedIn()) {
            isLogin = true;
            loginByTokenWithFlag(callback, remeberState);
        } else {
            isLogin = tryLocalLogin(callback);
        }
        return isLogin;
    }

    private static boolean tryLocalLogin(LoginCallback callback) {
        boolean isLogin = LoginServiceLocator.getService().isLoggedIn();
        // The visitor login only runs when the local session is a visitor's; otherwise nothing is
        // requested and false is returned.
        if (isLogin) {
            loginAsVisitor(callback);
        }
        return isLogin;
    }

    /**
     * 使用token登录
     */
    public static void loginByToken(LoginCallback callback) {
        loginByTokenWithFlag(callback, false);
    }

    private static void loginByTokenWithFlag(LoginCallback callback, boolean rememberState) {
        String token = OneLoginFacade.getStore().getTicket();
        double lat = LocationDispatcher.getInstance().getLatitude();
        double lng = LocationDispatcher.getInstance().getLongitude();
        // 标记登录请求进行中
        LoginStateManager.getInstance().blockAction = true;

        // Start event: ac=start and visit=-1, with no result key.
        reportLoginEvent(true, null, false);

        ApiServiceFactory.getApiService().shopLogin(
                token, lat, lng, new RpcService.Callback<BaseApiService.BaseResult<UserInfo>>() {
                    @Override
                    public void onSuccess(BaseApiService.BaseResult<UserInfo> result) {
                        // A non-200 status is tracked as tech_cxyx_login_fail before the switch
                        // handles it.
                        reportLoginFailure(result, "shopLoginApp/v2");

                        // The end event carries result=1 for any delivered response, whatever its
                        // status; only transport failures send -1.
                        reportLoginEvent(false, true, false);
                        // 请求结束
                        LoginStateManager.getInstance().blockAction = false;
                        if (result != null) {
                            switch (result.status) {
                                case 200:
                                    // 使用SDK登录请求成功, 使用SDK返回的用户信息
                                    if (result.data != null) {
                                        EventReporter.reportAppLaunch(result.data.isNewRegister);
                                    }
                                    // The session is saved first and the logged-in flag set, and
                                    // only then is the holder's callback fired. Example: leaderUid
                                    // 0 with the city closed gives false, and null data also gives
                                    // false.
                                    LoginServiceLocator.getService().saveUserInfo(result.data);
                                    // Counts as logged in when leaderUid is positive or the coord
                                    // city is opened; empty data counts as not logged in.
                                    LoginStateHolder.getInstance().setLoggedIn(result.data != null && (result.data.leaderUid > 0 || result.data.coordCityOpened));
                                    LoginStateHolder.getInstance().getCallback().invoke();

                                    if (callback != null) {
                                        callback.onSuccess(result);
                                    }
                                    break;

                                // Both codes clear the session and pass the same callback to the
                                // visitor login, which reports the outcome itself.
                                case 20005: // 使用SDK登录请求失败, 游客身份登录
                                case 20013:
                                    LoginServiceLocator.getService().clearSession();
                                    loginAsVisitor(callback);
                                    break;

                                case 20014: // token过期
                                    LoginServiceLocator.getService().clearSession();
                                    OneLoginFacade.getAction().signOut(AppEnv.getContext());
                                    // On the init path, the login page and toast wait 4000 ms on
                                    // the main thread; on every other path they appear at once.
                                    if (rememberState) {
                                        MainThreadHandler.getInstance().postDelayed(() -> showTokenExpired(), 4000);
                                    } else {
                                        OneLoginFacade.getAction().startLogin(AppEnv.getContext());
                                        ToastHelper.showToast(AppEnv.getContext(), "token已过期，请重新登录");
                                    }
                                    if (callback != null) {
                                        callback.onFailure();
                                    }
                                    // The same monitor event is reported for an expired token and
                                    // for a null response.
                                    MonitorManager.getInstance().eventReporter.report("cx_app_visitor_login_fail");
                                    break;

                                // For any other status neither callback method runs, so a caller
                                // gets no answer; blockAction was already cleared above.
                                default: //其他响应码登录失败，不做失败处理
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }
                            MonitorManager.getInstance().eventReporter.report("cx_app_visitor_login_fail");
                        }
                    }

                    private static void showTokenExpired() {
                        OneLoginFacade.getAction().startLogin(AppEnv.getContext());
                        ToastHelper.showToast(AppEnv.getContext(), "token已过期，请重新登录");
                    }

                    @Override
                    public void onFailure(IOException exception) {
                        // 请求结束
                        LoginStateManager.getInstance().blockAction = false;
                        // A transport failure sends an end event with result=-1. No
                        // tech_cxyx_login_fail event is sent, because there is no status.
                        reportLoginEvent(false, false, false);
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }

    /**
     * Only responses with a non-200 status are tracked, and a null result is skipped. Example:
     * status 20014 sends err_code 20014 with the current uid, the trace_id and the given API name.
     */
    public static void reportLoginFailure(BaseApiService.BaseResult<UserInfo> result, String api) {
        if (result == null) {
            return;
        }
        if (result.status != 200) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("err_code", result.status);
            params.put("user_id", LoginServiceLocator.getService().getUid());
            params.put("trace_id", result.trace_id);
            params.put("login_api_name", api);
            EventReporter.trackEvent("tech_cxyx_login_fail", params);
        }
    }

    /**
     * Builds the tech_cxyx_macaroon_native_login event. Example: (false, false, true) gives
     * ac=end, result=-1, visit=1. A null result leaves out the result key, as every start event
     * does.
     */
    public static void reportLoginEvent(boolean startLogin, Boolean result, boolean visitor) {
        HashMap<String, Object> params = new HashMap<>();
        if (startLogin) {
            params.put("ac", "start");
        } else {
            params.put("ac", "end");
        }
        if (result != null) {
            if (result) {
                params.put("result", "1");
            } else {
                params.put("result", "-1");
            }
        }
        if (visitor) {
            params.put("visit", "1");
        } else {
            params.put("visit", "-1");
        }
        EventReporter.trackEvent("tech_cxyx_macaroon_native_login", params);
    }

    /**
     * 游客登录
     */
    public static void loginAsVisitor(LoginCallback callback) {
        double lat = LocationDispatcher.getInstance().getLatitude();
        double lng = LocationDispatcher.getInstance().getLongitude();
        // The visitor request sends the fixed type "3", the location and the device id from
        // DeviceInfo.getImei.
        String did = DeviceInfo.getImei(AppEnv.getContext());
        reportLoginEvent(true, null, true);

        ApiServiceFactory.getApiService().visitorLogin(
                "3", lat, lng, did, new RpcService.Callback<BaseApiService.BaseResult<UserInfo>>() {
                    @Override
                    public void onSuccess(BaseApiService.BaseResult<UserInfo> result) {
                        reportLoginFailure(result, "visitorLogin");
                        // A null body or any non-200 status counts as failure: the callback gets
                        // onFailure and the end event has result=-1.
                        if (result == null || result.status != 200) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                            reportLoginEvent(false, false, true);
                            return;
                        }

                        // A success is only used when the local session is still a visitor's;
                        // otherwise neither callback runs and no end event is sent.
                        if (LoginServiceLocator.getService().isLoggedIn()) {
                            LoginServiceLocator.getService().saveVisitorInfo(result.data);
                            // The logged-in flag is true when the coord city is opened or
                            // leaderUid is positive. Example: leaderUid 5 with the city closed
                            // gives true.
                            LoginStateHolder.getInstance()
                                    .setLoggedIn(result.data.coordCityOpened
                                            || result.data.leaderUid > 0);
                            LoginStateHolder.getInstance().getCallback().invoke();
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                            reportLoginEvent(false, true, true);
                        }
                    }

                    @Override
                    public void onFailure(IOException exception) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        reportLoginEvent(false, false, true);
                    }
                });
    }

    /**
     * app从后台返回前台时重新登录（首次启动跳过）
     */
    private static DefaultLifecycleObserver sLifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onStart(@NonNull LifecycleOwner owner) {
            if (sSkipNextStart) {
                sSkipNextStart = false;
                return;
            }
            // Returning to the foreground re-runs the whole login with no callback, so only the
            // session, the state holder and the events are updated.
            loginWithCallback(null);
        }
    };

    /**
     * 需要登录
     */
    private static LoginStateManager.LoginAction sOnLoginRequired = () -> startVisitorLogin();

    /**
     * 统一登录回调监听，触发重新登录
     */
    private static LoginListeners.LoginResultListener sLoginListener = new LoginListeners.LoginResultListener() {
        @Override
        public void onSuccess(Activity activity, String token) {
            // The token argument is ignored because login() reads the ticket from the SDK store
            // itself; sVisitorLoginCallback then notifies on success.
            loginWithCallback(sVisitorLoginCallback);
        }

        @Override
        public void onCancel() {
            Log.i("qy", "onCancel");
            if (sLoginCancelCallback != null) {
                sLoginCancelCallback.onCancel();
            }
        }
    };

    /**
     * 登录回调，成功后通知状态变更
     */
    public static LoginCallback sVisitorLoginCallback = new LoginCallback() {
        @Override
        public void onSuccess(BaseApiService.BaseResult<UserInfo> result) {
            // Only success notifies LoginStateManager; a failure is silent for its listeners.
            LoginStateManager.getInstance().notifyLoginStateChanged();
        }

        @Override
        public void onFailure() {}
    };

    /**
     * Runs the whole login() path with sVisitorLoginCallback, so the token login comes first
     * whenever the SDK holds a session.
     */
    private static void startVisitorLogin() {
        loginWithCallback(sVisitorLoginCallback);
    }

    /**
     * 登录成功或失败都通知状态变更
     */
    private static LoginCallback sTokenExpiredCallback = new LoginCallback() {
        @Override
        public void onSuccess(BaseApiService.BaseResult<UserInfo> result) {
            LoginStateManager.getInstance().notifyLoginStateChanged();
        }

        @Override
        public void onFailure() {
            LoginStateManager.getInstance().notifyLoginStateChanged();
        }
    };

    /**
     * Reached from the SDK logout listener. The local session is cleared before login() runs
     * again, and sTokenExpiredCallback then notifies listeners on either outcome.
     */
    private static void onLoginRequiredRetry() {
        // 清除旧数据
        LoginServiceLocator.getService().clearSession();
        // 重新登录
        loginWithCallback(sTokenExpiredCallback);
    }

    /**
     * 统一账户状态变更回调：清除旧数据并重新登录
     */
    private static LoginListeners.LogoutListener sLogoutListener = () -> onLoginRequiredRetry();

    /**
     * A token login that falls back to visitor login reports through the visitor request only, and
     * responses with unhandled status codes call neither method.
     */
    public interface LoginCallback {
        void onSuccess(BaseApiService.BaseResult<UserInfo> result);

        void onFailure();
    }
}
