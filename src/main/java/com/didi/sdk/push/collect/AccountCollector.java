/*
 * Gathers device, app, user, location and push data into one flat map and posts it to a collector
 * server through three entry points: collectCid, uploadState and queryCid. Each entry point first
 * calls loadProviders, which fills the static provider fields through DataLoader. It then calls
 * buildParams, which reads whichever providers loaded and skips the rest. The map is copied into a
 * HashMap, given call-specific keys, and handed to a CollectorApi proxy built by RpcServiceFactory
 * against getServerUrl. collectCid and uploadState report results only through log callbacks,
 * while queryCid passes the caller's callback through.
 */
package com.didi.sdk.push.collect;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.didi.sdk.data.AppDataGenerator;
import com.didi.sdk.data.CityDataGenerator;
import com.didi.sdk.data.DataLoader;
import com.didi.sdk.data.DeviceDataGenerator;
import com.didi.sdk.data.LocationDataGenerator;
import com.didi.sdk.data.MapDataGenerator;
import com.didi.sdk.data.NetworkDataGenerator;
import com.didi.sdk.data.PhoneDataGenerator;
import com.didi.sdk.data.UserDataGenerator;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.push.TokenProvider;
import com.didi.sdk.util.HashUtils;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.bralavan.chengxin.optimize.CxLogOptimize;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 负责收集用户信息并上传。
 */
public class AccountCollector {

    /**
     * Static provider slots are shared by every call and stay null until loadProviders obtains an
     * implementation. A null slot makes buildParams leave out that provider's keys.
     */
    private static UserDataGenerator userProvider;
    private static DeviceDataGenerator deviceProvider ;
    private static NetworkDataGenerator networkProvider ;
    private static PhoneDataGenerator phoneProvider;
    private static AppDataGenerator appProvider;
    private static LocationDataGenerator locationProvider;
    private static MapDataGenerator mapProvider ;
    private static CityDataGenerator cityProvider ;
    private static TokenProvider pushProvider ;

    public static Logger logger = CxLogOptimize.getLogger("DiDiPush");

    private static String     host           = "push.example";

    private static String getServerUrl() {
        // The push.collector.host setting points the collector at a stand-in server.
        return System.getProperty("push.collector.host", "https://" + host) + "/server";
    }

    /**
     * 收集推送用户信息
     */
    public static void collectCid(Context context, CollectParam... params) {
        // Must run before buildParams, which reads the static provider fields directly instead of
        // loading them itself.
        loadProviders();
        Map<String, Object> devParams = buildParams(context);
        // The copy gives the HashMap type that the CollectorApi methods require and can take extra
        // keys.
        HashMap<String, Object> paramsMap = new HashMap<>(devParams);
        // Caller params are applied after the built ones, so a CollectParam with a built key such
        // as "token" replaces it, and a later duplicate in params wins over an earlier one.
        // Elements must be non-null, since item.key is read directly.
        if (params != null && params.length > 0) {
            for (CollectParam item : params) {
                paramsMap.put(item.key, item.value);
            }
        }

        // only the keys are logged, the values hold the user's token
        logger.info("connectAccount params = " + paramsMap.keySet());

        RpcServiceFactory factory = new RpcServiceFactory(context);
        // Returns before the post completes, so a failure reaches only the error log and the
        // caller is never told.
        factory.newRpcService(CollectorApi.class, getServerUrl())
                .postCid(paramsMap, new RpcService.Callback<String>() {

                    @Override
                    public void onFailure(IOException e) {
                        logger.error("collect cid failed: " + e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        logger.debug("collect cid success: " + s);
                    }
                });
    }

    //上传收到消息的状态的消息
    public static void uploadState(Context context, int state, String pId) {
        loadProviders();
        Map<String, Object> params = AccountCollector.buildParams(context);
        HashMap<String, Object> paramsMap = new HashMap<>(params);
        // p_id and state are put after the built params, so they override any same-named key;
        // state goes in as a boxed Integer.
        paramsMap.put("p_id", pId);
        paramsMap.put("state", state);

        // only the keys are logged, the values hold the user's token
        logger.info("uploadBackToServer params = " + paramsMap.keySet());

        RpcServiceFactory factory = new RpcServiceFactory(context);
        // Unlike collectCid, this uses updateMsgMonitor, whose declaration sends the map as query
        // parameters and calls back on a worker thread.
        factory.newRpcService(CollectorApi.class, getServerUrl())
                .updateMsgMonitor(paramsMap, new RpcService.Callback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        logger.debug("upload back to server success: " + s);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        logger.error("upload back to server failed: " + e);
                    }
                });
    }

    /**
     * Returns false without any network call when no user provider loaded or its token is empty.
     * Otherwise it starts pullMsgMonitor and returns true, and the server's answer arrives only
     * through callback.
     */
    public static boolean queryCid(Context context, RpcService.Callback<String> callback) {
        loadProviders();
        if (userProvider == null || TextUtils.isEmpty(userProvider.getToken())) {
            return false;
        }
        Map<String, Object> devParams = buildParams(context);
        HashMap<String, Object> paramsMap = new HashMap<>(devParams);
        RpcServiceFactory factory = new RpcServiceFactory(context);
        factory.newRpcService(CollectorApi.class, getServerUrl())
                .pullMsgMonitor(paramsMap, callback);
        return true;
    }

    /**
     * Once a slot holds a provider it is never reloaded. A slot for which DataLoader returned null
     * is tried again on every later call.
     */
    private static void loadProviders(){
        if (userProvider == null) {
            userProvider = DataLoader.load(UserDataGenerator.class);
        }
        if (deviceProvider == null) {
            deviceProvider = DataLoader.load(DeviceDataGenerator.class);
        }
        if (networkProvider == null) {
            networkProvider = DataLoader.load(NetworkDataGenerator.class);
        }
        if (phoneProvider == null) {
            phoneProvider = DataLoader.load(PhoneDataGenerator.class);
        }
        if (appProvider == null) {
            appProvider = DataLoader.load(AppDataGenerator.class);
        }
        if (locationProvider == null) {
            locationProvider =DataLoader.load(LocationDataGenerator.class);
        }
        if (mapProvider == null) {
            mapProvider = DataLoader.load(MapDataGenerator.class);
        }
        if (cityProvider == null) {
            cityProvider = DataLoader.load(CityDataGenerator.class);
        }

        if (pushProvider == null) {
            pushProvider = DataLoader.load(TokenProvider.class);
        }
    }



    /**
     * Builds a fresh map on every call, so time and provider values reflect the moment of the
     * call. Keys of a missing provider are omitted, except app_type, which falls back to "1".
     */
    private static Map<String, Object> buildParams(Context context) {

        Map<String, Object> params = new HashMap<>();

        // 位置信息参数
        LocationDataGenerator location = locationProvider;
        if (location != null) {
            params.put("lat", location.getLat(context));
            params.put("lng", location.getLng(context));
            // userlat and userlng carry the same values as lat and lng, each read from the
            // provider a second time.
            params.put("userlat", location.getLat(context));
            params.put("userlng", location.getLng(context));
        }

        //地图类型
        MapDataGenerator map = mapProvider;
        if (map!=null) { params.put("maptype", map.getMapType(context)  ); }
        CityDataGenerator city = cityProvider;
        if (city!=null) { params.put("city_id", city.getCityId()); }

        // app client info
        AppDataGenerator app = appProvider;
        if (app != null) {
            params.put("vcode", app.getVersionCode());
            params.put("appversion", app.getAppVersion());
            params.put("channel", app.getChannel());
            params.put("lang", app.getLanguage());
        }

        //user's info
        UserDataGenerator user = userProvider;
        if (user != null) {
            params.put("token", user.getToken());
            params.put("phone", user.getPhone());
        }

        //网络信息
        NetworkDataGenerator network =  networkProvider;
        if (network!=null) { params.put("networkType", network.getNetworkType()); }
        //手机信息
        PhoneDataGenerator phone = phoneProvider;
        if (phone!=null) {
            params.put("brand", phone.getBrand());
            params.put("model", phone.getModel());
            params.put("os", phone.getOs());
        }
        //设备信息
        DeviceDataGenerator device = deviceProvider;
        if (device != null) {
            params.put("dviceid", device.getDeviceId());
            params.put("imei", device.getImei());
            params.put("suuid", device.getSuuid());
            params.put("mac", device.getMac());
            params.put("cpu", device.getCpu());
            params.put("android_id", device.getAndroidId());
            params.put("uuid", device.getUuid());
            // cancel is the lowercased HashUtils.hash of the suuid joined with a fixed suffix, so
            // it changes whenever the suuid does.
            String cancel = HashUtils.hash(device.getSuuid() + "<SALT>")
                    .toLowerCase();
            params.put("cancel", cancel);
        }

        //推送信息
        TokenProvider push =  pushProvider;
        if (push!=null) { params.put("app_type", push.getToken()); }
        else {
            params.put("app_type", "1");
        }

        // time is epoch milliseconds as a string; datatype and platform are both the fixed string
        // "1".
        params.put("time", System.currentTimeMillis() + "");
        params.put("datatype", 1 + "");
        params.put("platform", 1 + "");
        // push_enabled is "1" or "0" depending on whether notifications are currently allowed for
        // this app, checked on every build.
        params.put("push_enabled",
                NotificationManagerCompat.from(context).areNotificationsEnabled() ? "1" : "0");

        return params;
    }

}
