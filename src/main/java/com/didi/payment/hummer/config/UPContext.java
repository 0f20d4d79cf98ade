/*
 * Exposes host-app data to Hummer scripts through static methods marked for JS. Each info method
 * asks AccountUtil.getValues for a fixed key list and copies the values under script-facing names
 * into a new HashMap. Extras go into a nested "reserved" map. baseURL picks one host from a
 * HostConfig by env index. setData and getData share a lazily created static map, and getData
 * checks it before falling back to AccountUtil.getValue. Script calls reach these methods through
 * UPContextComponent, which converts the raw arguments.
 */
package com.didi.payment.hummer.config;

import android.content.Context;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.HummerSetup;
import com.didi.payment.base.host.HostConfig;
import com.didi.payment.base.host.HostConfigFactory;
import com.didi.payment.base.util.AccountUtil;
import com.didi.payment.base.util.AssetReader;
import com.didi.payment.hummer.util.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Component
public class UPContext {

    /**
     * Every method below reads host data through this application context, taken from HummerSetup
     * at call time, so none of them holds a Context of its own.
     */
    public static Context getContext() {
        return HummerSetup.applicationContext;
    }

    @JsMethod
    public static Map<String, Object> getAssets(String assetPath) {
        // The asset is read as text and parsed through GsonUtils as a JSON object into a
        // String-keyed map.
        String content = AssetReader.readAsset(getContext(), assetPath);
        return (Map<String, Object>) GsonUtils.fromJson(content, new TypeToken<Map<String, Object>>(){}.getType());
    }

    @JsMethod
    public static Map<String, Object> deviceInfo() {
        // This list decides which host keys getValues looks up, and each value is then copied
        // under a script-facing name. Renaming a host key means changing both this list and the
        // matching get below; a key with no entry in the returned map yields null.
        List<String> keys = Arrays.asList("dviceid", "imei", "imsi", "suuid", "uuid", "model", "mac", "cpu", "idfa", "os", "ip", "networkType", "android_id");
        Map<String, Object> map = AccountUtil.getValues(getContext(), keys);
        Map<String, Object> result = new HashMap<String, Object>();
        // deviceType is a fixed 1 and resulotion a fixed empty string; neither comes from the host
        // lookup.
        result.put("deviceType", 1);
        result.put("deviceID", map.get("dviceid"));
        result.put("imei", map.get("imei"));
        result.put("imsi", map.get("imsi"));
        result.put("suuid", map.get("suuid"));
        result.put("uuid", map.get("uuid"));
        result.put("model", map.get("model"));
        result.put("mac", map.get("mac"));
        result.put("cpu", map.get("cpu"));
        result.put("idfa", map.get("idfa"));
        result.put("systemVersion", map.get("os"));
        result.put("resulotion", "");
        result.put("ip", map.get("ip"));
        result.put("networkType", map.get("networkType"));
        // Values with no top-level slot go into the nested reserved map, here only the Android ID.
        Map<String, Object> report = new HashMap<String, Object>();
        report.put("androidID", map.get("android_id"));
        result.put("reserved", report);
        return result;
    }

    @JsMethod
    public static Map<String, Object> appInfo() {
        List<String> keys = Arrays.asList("terminal_id", "appversion", "channel", "lang", "vcode");
        Map<String, Object> map = AccountUtil.getValues(getContext(), keys);

        Map<String, Object> result = new HashMap<String, Object>();
        result.put("terminalID", map.get("terminal_id"));
        // appID is not in the key list; it comes from a separate AccountUtil.getAppId call.
        result.put("appID", AccountUtil.getAppId(getContext()));
        result.put("appVersion", map.get("appversion"));
        result.put("channel", map.get("channel"));
        result.put("language", map.get("lang"));
        Map<String, Object> report = new HashMap<String, Object>();
        report.put("vcode", map.get("vcode"));
        result.put("reserved", report);
        return result;
    }

    @JsMethod
    public static Map<String, Object> mapInfo() {
        List<String> keys = Arrays.asList("maptype", "trip_country", "city_id");
        Map<String, Object> map = AccountUtil.getValues(getContext(), keys);

        Map<String, Object> result = new HashMap<String, Object>();
        result.put("mapType", map.get("maptype"));
        result.put("country", map.get("trip_country"));
        result.put("cityID", map.get("city_id"));
        // reserved is always present, though it stays empty in this method.
        Map<String, Object> report = new HashMap<String, Object>();
        result.put("reserved", report);
        return result;
    }

    @JsMethod
    public static Map<String, Object> location() {
        List<String> keys = Arrays.asList("lat", "lng", "location_country", "location_cityid");
        Map<String, Object> map = AccountUtil.getValues(getContext(), keys);

        Map<String, Object> result = new HashMap<String, Object>();
        result.put("latitude", map.get("lat"));
        result.put("longitude", map.get("lng"));
        result.put("country", map.get("location_country"));
        result.put("cityID", map.get("location_cityid"));
        // area is always an empty string, unlike the other location fields, which come from the
        // host.
        result.put("area", "");
        Map<String, Object> report = new HashMap<String, Object>();
        result.put("reserved", report);
        return result;
    }

    @JsMethod
    public static Map<String, Object> userInfo() {
        Map<String, Object> result = new HashMap<String, Object>();
        List<String> keys = Arrays.asList("phone", "phone_country_code", "token", "uid");
        Map<String, Object> map = AccountUtil.getValues(getContext(), keys);
        result.put("phone", map.get("phone"));
        result.put("phoneCountryCode", map.get("phone_country_code"));
        // The same host token is exposed under both ticket and token.
        result.put("ticket", map.get("token"));
        result.put("token", map.get("token"));
        result.put("uid", map.get("uid"));
        Map<String, Object> report = new HashMap<String, Object>();
        result.put("reserved", report);
        return result;
    }

    @JsMethod
    public static String baseURL(int service, int env) {
        // The env index picks one host from the service's HostConfig: 0 gives the web host, 1 the
        // pay host and 2 the cashier host. Any other env, or a null config from the factory,
        // leaves the empty string; for example, baseURL(s, 3) returns "".
        String url = "";
        HostConfig config = HostConfigFactory.create(service);
        if (config != null) {
            switch (env) {
                case 0:
                    url = config.getWebHost();
                    break;

                case 1:
                    url = config.getPayHost();
                    break;

                case 2:
                    url = config.getCashierHost();
                    break;
            }
        }
        return url;
    }

    /**
     * Values stored by setData, shared by every caller in the process because the field is static;
     * it stays null until the first setData.
     */
    private static Map<String, Object> sDefinedData;

    @JsMethod
    public static Map<String, Object> remoteConfigData(String config) {
        return new HashMap<String, Object>();
    }

    @JsMethod
    public static void setData(Object data, String key) {
        if (sDefinedData == null) {
            sDefinedData = new HashMap<String, Object>();
        }
        sDefinedData.put(key, data);
    }

    @JsMethod
    public static Object getData(String key) {
        // containsKey is used rather than a null check on get, so a key stored with a null value
        // returns null here instead of falling through. Keys never set by script are looked up in
        // the host through AccountUtil.getValue.
        if (sDefinedData != null && sDefinedData.containsKey(key)) {
            return sDefinedData.get(key);
        }
        return AccountUtil.getValue(getContext(), key);
    }
}
