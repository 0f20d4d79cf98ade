/*
 * Answers JavaScript bridge calls from the hybrid page with user, device, location and payment
 * data. Each @JsInterface method reads process-wide state (login service, session store, location
 * dispatcher, device helpers) and replies with a map, either through invokeCallback or directly
 * through the CallbackFunction. Most calls return a snapshot right away. The asynchronous ones are
 * WeChat authorisation (authWXUserInfo, then authWechatInfo and its server request), real-time
 * location through LocationHelper, and requestPayment, which installs a common-parameter provider
 * with setPayCommonProxy before starting the payment activity. Payment-status changes are
 * broadcast locally so other components can react.
 */
package com.bralavan.chengxin.hybird.hybird.bridgemodules;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.onehybrid.bridge.CallbackFunction;
import com.didi.onehybrid.bridge.JsInterface;
import com.didi.onehybrid.container.HybridContainer;
import com.didi.payment.base.holder.ContextProviderHolder;
import com.didi.sdk.device.DeviceIds;
import com.didi.sdk.util.HashUtils;
import com.didi.sdk.util.SpUtils;
import com.didi.sdk.util.SystemInfoUtils;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.thirdpartylogin.base.ThirdPartyLoginCallback;
import com.didi.unifylogin.api.LoginSwitch;
import com.didi.universal.pay.onecar.UniversalPayAPI;
import com.didi.universal.pay.onecar.manager.IUniversalPayPsngerManager;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.didi.wechatlogin.WechatLoginHelper;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.bralavan.chengxin.base.config.ConfigHolder;
import com.bralavan.chengxin.base.login.LoginService;
import com.bralavan.chengxin.base.login.LoginServiceLocator;
import com.bralavan.chengxin.base.login.UserSessionStore;
import com.bralavan.chengxin.base.mode.WeChatAuthInfo;
import com.bralavan.chengxin.base.util.AppContextHolder;
import com.bralavan.chengxin.base.util.DensityUtils;
import com.bralavan.chengxin.base.util.ScreenUtils;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.hybird.util.HybridPage;
import com.bralavan.chengxin.hybird.hybird.HybridActivity;
import com.bralavan.chengxin.hybird.hybird.LocationCallback;
import com.bralavan.chengxin.hybird.hybird.LocationHelper;
import com.bralavan.chengxin.location.LocationDispatcher;
import com.bralavan.chengxin.net.ApiServiceFactory;
import com.bralavan.chengxin.net.BaseApiService;
import com.bralavan.chengxin.utils.AppEnv;
import com.bralavan.chengxin.utils.ChannelUtils;
import com.bralavan.chengxin.utils.DeviceInfo;
import com.bralavan.chengxin.utils.CommonParams;
import com.bralavan.chengxin.utils.PermissionUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@HybridPage(pageName = "UserModule")
public class UserModule extends AbstractHybridModule {
    /**
     * Set only when the container's activity is a HybridActivity; otherwise it stays null.
     */
    private HybridActivity hybridActivity;
    /**
     * Holds the helper of the latest real-time location request; each such request replaces it.
     */
    private LocationHelper mLocationHelper;

    public UserModule(HybridContainer hybridContainer) {
        super(hybridContainer);
        if (getActivity() instanceof HybridActivity) {
            hybridActivity = (HybridActivity) getActivity();
        }
    }

    @JsInterface(value = "getUserInfo")
    public void getUserInfo(JSONObject jsonObject,
                            CallbackFunction callback) {
        LoginService loginService = LoginServiceLocator.getService();
        Map<String, Object> param = new HashMap<>();
        param.put("phone", LoginSwitch.getStore().getPhone());
        // The same login token is sent under both token and jwt.
        param.put("token", loginService.getToken());
        param.put("jwt", loginService.getToken());
        param.put("uuid", DeviceIds.getDeviceId());
        param.put("suuid", DeviceIds.getSystemInfo());
        param.put("susig", DeviceIds.getDefaultValue());
        param.put("ticket", loginService.getShopCityName());
        param.put("uid", loginService.getUid());
        // Only the key names are logged, so token, phone and device values stay out of the log.
        CxLogger.getLogger().logInfo("getUserInfo", "result => " + param.keySet());
        invokeCallback("getUserInfo", callback, param);
    }

    @JsInterface(value = "getNewUserTime")
    public void getNewUserTime(JSONObject jsonObject,
                               CallbackFunction callback) {
        // Without a callback there is no one to answer, so nothing is computed.
        if (callback != null) {
            // The first-registration time is stored under the user id; when no entry exists the
            // current time is the default, so a missing record counts as registered just now.
            long onceRegister = (long) SpUtils.get(getActivity(), LoginServiceLocator.getService().getUid(), System.currentTimeMillis());
            long time = System.currentTimeMillis() - onceRegister;
            //判断注册时间是否大于24h
            Map<String, Object> param = new HashMap<>();
            // 24 * 60 * 60 * 1000 is one day in milliseconds (86,400,000). A user registered 20
            // hours ago has time 72,000,000 and gets "14400000" remaining; after more than a day
            // the reply is "0".
            if (time > 24 * 60 * 60 * 1000) {
                param.put("timestamp", "0");
            } else {
                //剩余毫秒数
                param.put("timestamp", String.valueOf((24 * 60 * 60 * 1000 - time)));
            }
            callback.onCallBack(new JSONObject(param));
        }
    }

    @JsInterface(value = "getUserInfoWJ")
    public void getUserInfoWJ(JSONObject jsonObject,
                              CallbackFunction callback) {
        LoginService loginService = LoginServiceLocator.getService();
        Map<String, Object> param = new HashMap<>();
        param.put("user_id", loginService.getUid());
        param.put("pticket", loginService.getShopCityName());
        param.put("jwt", loginService.getToken());
        param.put("is_leader", loginService.isVisitor());
        param.put("phone", LoginSwitch.getStore().getPhone());
        param.put("need_userinfo", loginService.getNeedUserInfo());
        param.put("open_id", loginService.getOpenId());
        // leader_uid is converted to a string, while the other values keep the types returned by
        // their getters.
        param.put("leader_uid", String.valueOf(loginService.getLeaderUid()));
        param.put("cityid", loginService.getCityId());
        param.put("channel", loginService.getChannel());
        param.put("load_biz_channel_id", AppEnv.getChannelName());
        param.put("leader", loginService.isVisitor());
        param.put("user_role", loginService.getRole());
        param.put("oz_info", loginService.getOzInfo());
        param.put("isVisitor", loginService.isLoggedIn());
        param.put("oz_info", LoginServiceLocator.getService().getOzInfo());
        CxLogger.getLogger().logInfo("UserInfoWJ", "result => " + param.keySet());
        invokeCallback("getUserInfoWJ", callback, param);
    }

    /**
     * 获取用户城市信息
     */
    @JsInterface(value = "getHydraData")
    public void getHydraData(JSONObject jsonObject,
                             CallbackFunction callback) {
        // Without a callback the call ends early.
        if (callback == null) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("cityID", UserSessionStore.getInstance().getCityId());
        callback.onCallBack(new JSONObject(param));
    }

    /**
     * 微信授权，获取用户头像和昵称
     */
    @JsInterface(value = "authWXUserInfo")
    public void authWXUserInfo(JSONObject jsonObject,
                               CallbackFunction callback) {
        // A helper is created on each call with the application context; if WeChat is not
        // supported, the user sees a toast and the callback is never invoked.
        WechatLoginHelper helper = new WechatLoginHelper(AppEnv.getContext(), "YOUR_WECHAT_APP_ID");
        if (helper.isSupported()) {
            helper.login(getActivity(), new ThirdPartyLoginCallback() {

                @Override
                public void onSuccess(String code, String state) {
                    // The authorisation code is exchanged through the API service for the avatar
                    // and nickname.
                    authWechatInfo(code, callback);
                }

                @Override
                public void onFailure(Exception e) {
                    authFailCallback(callback);
                }
            });
        } else {
            ToastHelper.showInfo(AppEnv.getContext(), "未安装微信");
        }
    }

    public void authWechatInfo(String code, final CallbackFunction callback) {
        ApiServiceFactory.getApiService().updateWeChatUserInfo(code, new RpcService.Callback<BaseApiService.BaseResult<WeChatAuthInfo>>() {
            @Override
            public void onSuccess(BaseApiService.BaseResult<WeChatAuthInfo> baseResult) {
                // An empty response or empty data ends the request with no reply, while a network
                // failure gets the null-valued reply from authFailCallback.
                if (baseResult == null || baseResult.data == null) {
                    return;
                }
                if (callback != null) {
                    Map<String, Object> param = new HashMap<>();
                    param.put("avatar", baseResult.data.avatar);
                    param.put("nickname", baseResult.data.nickname);
                    callback.onCallBack(new JSONObject(param));
                }
            }

            @Override
            public void onFailure(IOException e) {
                authFailCallback(callback);
            }
        });
    }

    /**
     * Failure reply shared by the login and network failure paths, with avatar and nickname both
     * mapped to null.
     */
    public void authFailCallback(CallbackFunction callback) {
        if (callback != null) {
            Map<String, Object> param = new HashMap<>();
            param.put("avatar", null);
            param.put("nickname", null);
            callback.onCallBack(new JSONObject(param));
        }
    }

    @JsInterface(value = "getOmegaCommonParams")
    public void getOmegaCommonParams(JSONObject jsonObject,
                                     CallbackFunction callback) {
        Map<String, Object> params = new HashMap<>();
        // The OAID from the analytics SDK is added first, and the same map then goes to
        // CommonParams.putCommonParams for the shared fields.
        params.put("pub_oaid", OmegaSDK.getOAID());
        CommonParams.putCommonParams(params);
        invokeCallback("getOmegaCommonParams", callback, params);
    }


    /**
     * 初始化定位，获取定位信息
     *
     * @param jsonObject
     * @param jsCallback
     */
    @JsInterface(value = "getLocationInfo")
    public void getLocationInfo(JSONObject jsonObject,
                                final CallbackFunction jsCallback) {
        final Map<String, Object> result = new HashMap<>();
        boolean isRealTime = false;
        // getBoolean throws when realTime is missing or not a boolean; the catch keeps the default
        // false, so such calls return the cached location.
        try {
            isRealTime = jsonObject.getBoolean("realTime");
        } catch (JSONException e) {
        }

        // Either coarse or fine permission counts as authorised; the flag is computed once, before
        // any request, and sent as 1 or 0.
        boolean hasLocationPermission = PermissionUtils.checkPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                || PermissionUtils.checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        final int authorizeInteger = hasLocationPermission ? 1 : 0;
        if (!isRealTime) {
            //非实时，返回已有的定位
            double latitude = LocationDispatcher.getInstance().getLatitude();
            double longitude = LocationDispatcher.getInstance().getLongitude();
            result.put("latitude", latitude);
            result.put("longitude", longitude);
            result.put("lat", latitude);
            result.put("lng", longitude);
            result.put("city_id", UserSessionStore.getInstance().getCoordCityId());
            result.put("area", UserSessionStore.getInstance().getCoordCityName());
            result.put("authorized", authorizeInteger);
            CxLogger.getLogger().logInfo("UserModule", "not " + ("RealTime, getLocationInfo:" + new JSONObject(result).toString()));
            invokeCallback("getLocationInfo", jsCallback, result);
        } else {
            //单次定位服务
            mLocationHelper = new LocationHelper(getActivity(),
                    getHybridContainer(), new LocationCallback() {
                @Override
                public void onLocationResult(int resultCode, double latitude, double longitude) {
                    // A non-zero resultCode means failure, and all four coordinate keys are then
                    // set to 0 whatever coordinates were reported.
                    if (resultCode != 0) {
                        CxLogger.getLogger().logInfo("getLocationInfo", "fail => (" + latitude + "," + longitude + ")");
                        //定位失败返回0
                        result.put("latitude", 0);
                        result.put("longitude", 0);
                        result.put("lat", 0);
                        result.put("lng", 0);
                    } else {
                        result.put("latitude", latitude);
                        result.put("longitude", longitude);
                        result.put("lat", latitude);
                        result.put("lng", longitude);
                    }
                    result.put("authorized", authorizeInteger);
                    CxLogger.getLogger().logInfo("getLocationInfo", (new JSONObject(result)).toString());
                    invokeCallback("getLocationInfo", jsCallback, result);
                }
            });
            mLocationHelper.requestLocation();
        }
    }

    /**
     * 同步获取设备、屏幕和系统信息
     *
     * @param jsonObject
     * @param callback
     */
    @JsInterface(value = "getSystemInfoSync")
    public void getSystemInfoSync(JSONObject jsonObject,
                                  CallbackFunction callback) {
        // Language code taken from the activity's current locale configuration.
        String language = getActivity().getResources().getConfiguration().locale.getLanguage();
        Map<String, Object> map = new HashMap<>();
        map.put("brand", DeviceInfo.getUserAgent(getActivity()));
        map.put("model", DeviceInfo.getModel());
        map.put("pixelRatio", ScreenUtils.getScaleFactor());
        map.put("screenWidth", ScreenUtils.getScreenWidth());
        map.put("screenHeight", ScreenUtils.getScreenHeight());
        // The window size is reported as the full screen size.
        map.put("windowWidth", ScreenUtils.getScreenWidth());
        map.put("windowHeight", ScreenUtils.getScreenHeight());
        // The status bar height is passed through dp2px before it is sent.
        map.put("statusBarHeight", DensityUtils.dp2px(ScreenUtils.getStatusBarHeight(getActivity())));
        map.put("language", language);
        map.put("appversion", AppEnv.getVersionName(getActivity()));
        map.put("system", DeviceInfo.getOsVersion());
        map.put("platform", "Android");
        // SDKVersion is sent as the string "null", and locationEnabled as a constant false.
        map.put("SDKVersion", "null");
        map.put("locationEnabled", false);
        // Config fields are added only when a config is loaded; otherwise code, session_id and
        // device_token are absent.
        if (ConfigHolder.getInstance().config != null) {
            map.put("code", ConfigHolder.getInstance().config.code);
            map.put("session_id", ConfigHolder.getInstance().config.sessionId);
            map.put("device_token", ConfigHolder.getInstance().config.deviceToken);
        }
        invokeCallback("getSystemInfoSync", callback, map);
    }


    /**
     * Both bridge names route here and get the same map.
     */
    @JsInterface(value = {"getDeviceMarkInfo", "getSystemInfo"})
    public void getSystemInfo(JSONObject jsonObject,
                              CallbackFunction callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("appversion", AppEnv.getVersionName(getActivity()));
        map.put("vcode", "" + AppEnv.getVersionCode(getActivity()));
        // The IMEI from DeviceInfo fills dviceid, deviceid, imei and device_id.
        map.put("dviceid", DeviceInfo.getImei(getActivity()));
        map.put("deviceid", DeviceInfo.getImei(getActivity()));
        map.put("model", DeviceInfo.getModel());
        map.put("os", android.os.Build.VERSION.RELEASE);
        map.put("imei", DeviceInfo.getImei(getActivity()));
        map.put("suuid", DeviceIds.getSystemInfo());
        map.put("appKey", "");
        map.put("net_type", SystemUtil.getNetworkType());
        map.put("carrier", SystemUtil.getServiceProvider(getActivity()));
        // appid, isv6x and v6x_bottom_height are constants, not read from the device.
        map.put("appid", 120392);
        map.put("device_name", android.os.Build.DEVICE);
        map.put("country_calling_code", LoginSwitch.getStore().getCountryCallingCode());
        map.put("density_dpi", SystemUtil.getScreenDpi());
        map.put("isv6x", 0);
        map.put("v6x_bottom_height", 0);
        map.put("device_id", DeviceInfo.getImei(getActivity()));
        invokeCallback("getSystemInfo", callback, map);
    }

    @JsInterface(value = "getPaymentStatus")
    public void getPaymentStatus(JSONObject jsonObject,
                                 CallbackFunction loadCallback) {
        checkBridgeInput("getPaymentStatus", jsonObject);
        // A null argument ends the call after validation; this method sends no reply on any path.
        if (jsonObject == null) {
            return;
        }

        try {
            // getBoolean throws if status is absent or not a boolean, and the exception is caught
            // and printed; only true changes state.
            boolean isSupportPayment = jsonObject.getBoolean("status");
            if (isSupportPayment) {
                // User type 0 is stored before the broadcast, so receivers that read the session
                // store see the new value; sendBroadcastSync runs the registered receivers before
                // it returns.
                UserSessionStore.getInstance().setUserType(0);
                LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).sendBroadcastSync(new Intent("action_pay_status_change"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JsInterface(value = "requestPayment")
    public void requestPayment(JSONObject jsonObject,
                               final CallbackFunction callback) {
        checkBridgeInput("requestPayment", jsonObject);
        if (jsonObject == null) {
            return;
        }

        CxLogger.getLogger().logInfo("requestPayment", "args => " + jsonObject + "， getActivity：" + getActivity());

        UniversalPayParams params = new UniversalPayParams();
        params.isTrip = false;// false为非行程支付
        params.domain = 1;
        params.terminalId = 1;
        params.outTradeId = jsonObject.optString("outTradeId");
        // This wxAppid stays only when there is no activity; otherwise it is replaced below.
        params.wxAppid = "YOUR_WECHAT_APP_ID";
        JSONObject extInfo = jsonObject.optJSONObject("ext_info");
        if (extInfo != null) {
            try {
                // getString throws on the first missing key, so the keys after it are skipped and
                // those already added stay; e.g. a missing utm-medium leaves only
                // didipayUtmSource.
                params.addExtParam("didipayUtmSource", extInfo.getString("utm-source"));
                params.addExtParam("didipayUtmMedium", extInfo.getString("utm-medium"));
                params.addExtParam("didipayUtmCampaign", extInfo.getString("utm-campaign"));
                params.addExtParam("didipayChannelId", extInfo.getString("channel-id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (getActivity() != null) {
            // The package-name match sets isDriver, which selects the other WeChat id and skips
            // the provider and token setup below.
            boolean isDriver = ("com.sdu.didi.psnger").equals(getActivity().getPackageName());
            String wxId = "YOUR_WECHAT_APP_ID";
            if (isDriver) {
                wxId = "YOUR_PASSENGER_WECHAT_APP_ID";
            }
            params.wxAppid = wxId;  // 微信AppId

            if (!isDriver) {
                // The provider is installed before the payment activity starts, and the current
                // login token is passed as outToken.
                setPayCommonProxy();
                String token = LoginServiceLocator.getService().getToken();
                params.outToken = token;

            }
        }

        // The page gets resultCode 1 on success and 0 on failure, and only when a callback was
        // supplied.
        UniversalPayAPI.startPaymentActivity(getActivity(), params, new IUniversalPayPsngerManager.PayResultCallback() {
            @Override
            public void onSuccess() {
                Map<String, Object> map = new HashMap<>();
                map.put("resultCode", 1);
                if (callback != null) {
                    callback.onCallBack(new JSONObject(map));
                }
            }

            @Override
            public void onFailure() {
                Map<String, Object> map = new HashMap<>();
                map.put("resultCode", 0);
                if (callback != null) {
                    callback.onCallBack(new JSONObject(map));
                }
            }
        });
    }

    private void setPayCommonProxy() {
        // The provider builds a new map on each createParams call, so token and device values are
        // read at that moment; it keeps a reference to this module and uses getActivity() for the
        // version name.
        ContextProviderHolder.setProvider(new ContextProviderHolder.ContextProvider() {
            @Override
            public HashMap<String, Object> createParams(Context context) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("appversion", AppEnv.getVersionName(getActivity().getApplication()));
                hashMap.put("token", LoginSwitch.getStore().getToken());
                hashMap.put("datatype", 1);
                hashMap.put("lang", "zh-CN");
                hashMap.put("dviceid", DeviceIds.getImei());
                hashMap.put("suuid", DeviceIds.getSystemInfo());
                hashMap.put("imei", SystemUtil.getIMEI());
                hashMap.put("model", SystemUtil.getModel());
                hashMap.put("os", android.os.Build.VERSION.RELEASE);
                hashMap.put("channel", ChannelUtils.getChannel(context));
                hashMap.put("terminal_id", "1");
                hashMap.put("access_key_id", 2);
                // 加盐摘要后的签名参数
                hashMap.put("cancel", "test" + HashUtils.hash(SystemInfoUtils.getSignSource() + "SIGN_SALT_PLACEHOLDER").toLowerCase());
                return hashMap;
            }

            @Override
            public void prepare(Context context) {
                // prepare starts the login flow on the activity's application.
                LoginSwitch.getAction().startLogin(getActivity().getApplication());
            }
        });
    }

}
