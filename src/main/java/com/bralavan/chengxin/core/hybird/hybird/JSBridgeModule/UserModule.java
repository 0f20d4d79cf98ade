/*
 * Answers page script queries about the signed-in user, location and device, and starts payment.
 * Each method builds a map and passes it as JSON to the script callback. getUserInfoWJ merges
 * UserInfoFacade's LoginUserInfo with SelfPickUpManager's UserInfo. getLocationInfo either reads
 * cached coordinates from LocationService or creates a LocationHelper kept in mLocationHelper for
 * later permission results. requestPayment registers a provider with com.didi.payment.base.d.a_2
 * before opening the payment activity.
 */
package com.bralavan.chengxin.core.hybird.hybird.JSBridgeModule;

import android.content.Context;
import android.util.Log;

import com.didi.onehybrid.b.ExportedMethod;
import com.didi.onehybrid.container.BridgeContext;
import com.didi.onehybrid.bridge.CallbackFunction;
import com.didi.unifylogin.api.LoginUserInfo;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.api.UserInfoFacade;
import com.didi.universal.pay.onecar.manager.IUniversalPayPsngerManager;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.bralavan.chengxin.core.hybird.hybird.HybridActivity;
import com.bralavan.chengxin.core.hybird.hybird.LocationHelper;
import com.bralavan.chengxin.core.hybird.hybird.LocationCallback;
import com.bralavan.chengxin.core.hybird.utils.ModuleName;
import com.bralavan.chengxin.core.utils.AppUtils;
import com.bralavan.chengxin.core.utils.DeviceFingerprint;
import com.bralavan.chengxin.core.utils.DensityUtils;
import com.bralavan.chengxin.core.utils.SelfPickUpManager;
import com.bralavan.chengxin.core.utils.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ModuleName(value = "UserModule")
public class UserModule extends AbstractHybridModule {
    /**
     * Set only when the bridge's activity is a HybridActivity; it stays null otherwise.
     */
    private HybridActivity hybridActivity;

    public UserModule(BridgeContext bridge) {
        super(bridge);
        if (getActivity() instanceof HybridActivity) {
            hybridActivity = (HybridActivity) getActivity();
        }
    }

    @ExportedMethod(names = "getDeviceMarkInfo")
    public void getSystemInfo(JSONObject data, final CallbackFunction callback) {
    }


    @ExportedMethod(names = "getUserInfo")
    public void getUserInfo(JSONObject data, final CallbackFunction callback) {
    }


    @ExportedMethod(names = "getUserInfoWJ")
    public void getUserInfoWJ(JSONObject data, final CallbackFunction callback) {
        // The uid, token and visitor flag come from the login facade, and the remaining fields
        // come from SelfPickUpManager.
        LoginUserInfo loginUserInfo = UserInfoFacade.getUserInfo();
        UserInfo userInfo=SelfPickUpManager.getUserInfo();
        Map<String, Object> result = new HashMap<>();
        result.put("user_id", loginUserInfo.getUid());
        result.put("jwt", loginUserInfo.getToken());
        result.put("is_leader", userInfo.getIsLeader());
        result.put("need_userinfo", userInfo.getNeedUserInfo());
        result.put("open_id", userInfo.getOpenId());
        result.put("leader_uid", userInfo.getLeaderUid());
        result.put("cityid", userInfo.getCityId());
        result.put("channel", userInfo.getChannel());
        // Same value as is_leader, sent under a second key.
        result.put("leader", userInfo.getIsLeader());

        result.put("isVisitor", loginUserInfo.isVisitor());
        Log.d("UserInfoWJ", "result ready");
        callback.onCallBack(new JSONObject(result));
    }

    private LocationHelper mLocationHelper;

    @ExportedMethod(names = "getLocationInfo")
    public void getLocationInfo(JSONObject data, final CallbackFunction callback) {
        final Map<String, Object> result = new HashMap<>();
        // A missing or non-boolean realTime throws, and the empty catch leaves this false, so the
        // cached path is taken.
        boolean isRealTime = false;
        try {
            isRealTime = data.getBoolean("realTime");
        } catch (JSONException e) {
        }
        // The cached path replies at once with LocationService's stored coordinates and never
        // creates a LocationHelper.
        if (!isRealTime) {
            double latitude = com.bralavan.chengxin.core.location.LocationService.getInstance().getLatitude();
            double longitude = com.bralavan.chengxin.core.location.LocationService.getInstance().getLongitude();
            result.put("latitude", latitude);
            result.put("longitude", longitude);
            Log.d("UserModule", "not RealTime, getLocationInfo:" + new JSONObject(result).toString());
            callback.onCallBack(new JSONObject(result));
            return;
        }
        // The helper is stored in a field so handleLocationPermissionResult can reach this same
        // instance when a permission result arrives.
        mLocationHelper = new LocationHelper(getActivity(), this.getHybridContainer(), new LocationCallback() {

            @Override
            public void onLocation(int locationMode, double latitude, double longitude) {
                // Any non-zero locationMode reports 0, 0 instead of the received coordinates; only
                // mode 0 passes them through.
                if (locationMode != 0) {
                    Log.d("getLocationInfo", "fail => (" + latitude + "," + longitude + ")");
                    result.put("latitude", 0);
                    result.put("longitude", 0);
                    callback.onCallBack(new JSONObject(result));
                } else {
                    result.put("latitude", latitude);
                    result.put("longitude", longitude);
                    Log.d("getLocationInfo", new JSONObject(result).toString());
                    callback.onCallBack(new JSONObject(result));
                }

            }
        });
        mLocationHelper.requestLocation();
    }

    /**
     * Precondition: a real-time getLocationInfo must have run first, because mLocationHelper stays
     * null until then.
     */
    public void handleLocationPermissionResult(boolean isDenied) {
        mLocationHelper.handlePermissionResult(isDenied);
    }

    @ExportedMethod(names = "getSystemInfoSync")
    public void getSystemInfoSync(JSONObject data, final CallbackFunction callback) {
        // The language code comes from the activity's current configuration locale, for example
        // "zh" or "en".
        String lang = getActivity().getResources().getConfiguration().locale.getLanguage();
        Map<String, Object> result = new HashMap<>();
        result.put("brand", DeviceFingerprint.getBrand(getActivity()));
        result.put("model", DeviceFingerprint.getModel());
        result.put("pixelRatio", DensityUtils.getPixelRatio());
        result.put("screenWidth", DensityUtils.getScreenWidth());
        result.put("screenHeight", DensityUtils.getScreenHeight());
        // Window size is reported as the full screen size; no separate window measurement is made.
        result.put("windowWidth", DensityUtils.getScreenWidth());
        result.put("windowHeight", DensityUtils.getScreenHeight());
        // Status bar height is measured in pixels and converted to dp before sending.
        result.put("statusBarHeight", DensityUtils.px2dp(DensityUtils.getStatusBarHeight(getActivity())));
        result.put("language", lang);
        result.put("appversion", AppUtils.getVersionName(getActivity()));
        result.put("system", DeviceFingerprint.getSystemVersion());
        result.put("platform", "Android");
        // SDKVersion is the literal string "null", not a JSON null, and locationEnabled is always
        // false.
        result.put("SDKVersion", "null");
        result.put("locationEnabled", false);
        callback.onCallBack(new JSONObject(result));
    }
    /**
     * {
     * outTradeId:'',       //商户订单号
     * }
     */
    @ExportedMethod(names = "requestPayment")
    public void requestPayment(JSONObject object, final CallbackFunction callback) {
        // A null payload returns without invoking the callback.
        if (object == null) {
            return;
        }
        Log.d("requestPayment","args => "+object+"， getActivity："+getActivity());
        com.didi.payment.base.d.a_2.a(new com.didi.payment.base.d.a_2.a_3(){

            @Override
            public HashMap<String, Object> a(Context context) {
                // Builds a new map on every request, with the app version read through the
                // application, datatype 1 and lang zh-CN.
                HashMap<String,Object> params=new HashMap<>();
                params.put("appversion", AppUtils.getVersionName(getActivity().getApplication()));
                params.put("datatype",1);
                params.put("lang","zh-CN");
                return params;
            }

            @Override
            public void b(Context context) {
                // Starts login through OneLoginFacade with the application rather than the
                // activity.
                OneLoginFacade.getAction().startLogin(getActivity().getApplication());
            }
        });
        UniversalPayParams params = new UniversalPayParams();
        params.isTrip = false;
        params.domain = 1;
        params.terminalId = 1;
        // optString yields an empty string when outTradeId is absent, so the payment activity
        // still starts.
        params.outTradeId = object.optString("outTradeId");

        params.wxAppid = "YOUR_WX_APP_ID";

        com.didi.universal.pay.onecar.UniversalPayAPI.startPaymentActivity(getActivity(), params, new IUniversalPayPsngerManager.a_2() {
            @Override
            public void a() {
                Map<String,Object> result=new HashMap<>();
                // a() replies with resultCode 1 and b() with 0, each in a fresh map; with a null
                // callback they do nothing.
                result.put("resultCode",1);
                if(callback!=null){
                    callback.onCallBack(new JSONObject(result));
                }
            }

            @Override
            public void b() {
                Map<String,Object> result=new HashMap<>();
                result.put("resultCode",0);
                if(callback!=null){
                    callback.onCallBack(new JSONObject(result));
                }
            }
        });

    }
}
