/*
 * Reads feature switches and parameters from the Apollo remote-config SDK. Each method looks up a
 * toggle by a fixed ID and falls back to a built-in default when the toggle is missing or
 * disabled. Most getters read a toggle's params only when it is enabled; getEngineType instead
 * only excludes ApolloDefaultToggle, and isLegacyBundleManager returns the inverse of its toggle.
 * Beyond plain reads, the class matches a WebView URL's host against a configured domain, picks a
 * JS engine name for the device model and OS version, and builds the exception-report config
 * object.
 */
package com.bralavan.chengxin.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.didichuxing.apollo.sdk.ApolloDefaultToggle;
import com.didichuxing.apollo.sdk.ApolloParams;
import com.didichuxing.apollo.sdk.ApolloSdk;
import com.didichuxing.apollo.sdk.ApolloToggle;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.utils.omega.OmegaEventApolloConfig;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Apollo开关工具类
 */

public class ApolloConfigs {

    /**
     * for String
     *
     * @param defaultValue default value
     */
    public static String getString(String toggleID, String key, String defaultValue) {
        // The default comes back unchanged when the toggle is absent or off. Otherwise the params
        // supply their own fallback for a missing key.
        String value = defaultValue;
        ApolloToggle toggle = ApolloSdk.getToggle(toggleID);
        if (toggle != null && toggle.isEnable()) {
            ApolloParams params = toggle.getParams();
            value = params.getString(key, defaultValue);
        }
        return value;
    }

    /**
     * for other type
     *
     * @param defaultValue default value
     */
    public static <T> T getValue(String toggleID, String key, T defaultValue) {
        T value = defaultValue;
        ApolloToggle toggle = ApolloSdk.getToggle(toggleID);
        if (toggle != null && toggle.isEnable()) {
            ApolloParams params = toggle.getParams();
            value = params.getValue(key, defaultValue);
        }
        return value;
    }


    /**
     * 从apollo 获取 轮循时间
     */
    public static int getLoopTime() {
        String toggleID = "cxyx_apollo_get_security_info";
        String loopTime = "10";
        ApolloToggle toggle = ApolloSdk.getToggle(toggleID);
        if (toggle != null && toggle.isEnable()) {
            ApolloParams params = toggle.getParams();
            loopTime = params.getString("loop_time", loopTime);
        }
        // The string from the toggle, or "10", is turned into an int by the shared parser.
        return CxLogger.getParser().parseInt(loopTime,10);
    }

    /**
     * 事件类型
     */
    public static String getEventTypeUrl() {
        String toggleID = "cxyx_apollo_get_security_info";
        String loopTime = "http://chengxinyouxuan/macaroon/use";
        ApolloToggle toggle = ApolloSdk.getToggle(toggleID);
        if (toggle != null && toggle.isEnable()) {
            ApolloParams params = toggle.getParams();
            loopTime = params.getString("event_type", loopTime);
        }
        return loopTime;
    }

    /**
     * 添加 JWT 头到 WebView 的 url
     * @return whether append jwt header
     */
    public static boolean isJwtAppendEnabled(String url) {
        String toggleID = "cxyx_apollo_webview_url_append_jwt";
        String whiteList = "";
        ApolloToggle toggle = ApolloSdk.getToggle(toggleID);
        if (toggle != null && toggle.isEnable()) {
            ApolloParams params = toggle.getParams();
            whiteList = params.getString("whitelist", whiteList);
        }

        // An empty whitelist, because the toggle is off or has no entry, means no JWT is appended
        // to any URL.
        if (StringUtils.isEmpty(whiteList)) {
            return false;
        }

        if (StringUtils.isEmpty(url)) {
            return false;
        }

        return isHostInWhiteList(url, whiteList);
    }

    private static boolean isHostInWhiteList(String url, String whiteList) {
        String host = Uri.parse(url.trim()).getHost();
        String allowed = whiteList.trim();
        if (allowed.contains("://")) {
            allowed = Uri.parse(allowed).getHost();
        }
        // A URL without a host, such as a relative path, or a whitelist whose host cannot be
        // parsed, is never allowed.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(allowed)) {
            return false;
        }
        host = host.toLowerCase();
        allowed = allowed.toLowerCase();
        if (allowed.startsWith(".")) {
            allowed = allowed.substring(1);
        }
        return host.equals(allowed) || host.endsWith("." + allowed);
    }

    /**
     * 开关：v8CompileMonitor
     */
    public static boolean isV8CompileMonitorEnabled() {
        ApolloToggle toggle = ApolloSdk.getToggle("dimina_v8_compile_monitor");
        return toggle != null && toggle.isEnable();
    }

    /**
     * 开关：v8CodeCache
     */
    public static boolean isV8CodeCacheEnabled() {
        ApolloToggle toggle = ApolloSdk.getToggle("dimina_v8_code_cache");
        return toggle != null && toggle.isEnable();
    }

    /**
     * 按机型和系统版本获取引擎类型
     */
    public static synchronized String getEngineType() {
        String engineType = "v8";
        String listJson = "";
        String toggleID = "dimina_engine_config";
        String model;
        String osVersion;
        JSONObject info;
        JSONArray list;
        ApolloToggle toggle = ApolloSdk.getToggle(toggleID);
        // Entries from the list param are checked in order. The first entry with equal model and
        // osVersion and a type of 1 to 4 decides the result; an entry with another type is passed
        // over. Example: [{"model":"M1","osVersion":"10","type":2}] on a device reporting M1 and
        // 10 gives "Web". Any exception while parsing ends the search with the default.
        if (toggle != null && !(toggle instanceof ApolloDefaultToggle)) {
            if (toggle.getParams() != null) {
                listJson = toggle.getParams().getString("list", "");
            }
            if (!TextUtils.isEmpty(listJson)) {
                try {
                    list = new JSONArray(listJson);
                    model = DeviceInfo.getModel();
                    osVersion = DeviceInfo.getOsVersion();
                    for (int i = 0; i < list.length(); i++) {
                        info = list.optJSONObject(i);
                        String tempOsVersion = info.optString("osVersion");
                        String tempModel = info.optString("model");
                        if (StringUtils.isEqual(model, tempModel) && StringUtils.isEqual(osVersion, tempOsVersion)) {
                            int type = info.optInt("type");
                            if (type == 1) {
                                return "V8";
                            } else if (type == 2) {
                                return "Web";
                            } else if (type == 3) {
                                return "WebX5";
                            } else if (type == 4) {
                                return "WebSys";
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return engineType;
    }

    /**
     * 获取入口页
     */
    public static String getMallEntryPath() {
        // Reads entryPath straight from the toggle's params, whether or not the toggle is enabled;
        // an absent key gives an empty string.
        return ApolloSdk.getToggle("dimina_cxyx_mall_open").getParams().getString("entryPath","");
    }

    public static OmegaEventApolloConfig getOmegaTraceConfig(){
        // Stays null when the toggle is off or any step throws, so callers get null rather than a
        // config filled with defaults.
        OmegaEventApolloConfig apolloConfig = null;
        try {
            CxLogger.getLogger().logInfo("OmegaMonitor", "getOmegaTraceConfig");
            ApolloToggle toggle = ApolloSdk.getToggle("monitor_omega_track_exception");
            if (toggle != null && toggle.isEnable()) {
                ApolloParams params = toggle.getParams();
                // 每分钟最多上报的异常数量
                int perminuteMaxCount = params.getValue("perminuteMaxCount", -1);
                // 必须上报白名单 多个用,分割
                String whiteList = params.getValue("whiteList", "");
                // 上报异常的间隔时间
                long diffMillis = params.getValue("diffMillis", -1);
                // 开关
                String openOtherPolicy = params.getValue("openOtherPolicy", "");

                List<String> list = null;

                // The must-report list is split on commas, so "a,b" gives [a, b]; an empty string
                // leaves the list null. Only the exact text "true" turns the other policy on.
                if (!StringUtils.isEmpty(whiteList)) {
                    String[] split = whiteList.split(",");
                    if (split != null && split.length > 0) {
                        list = Arrays.asList(split);
                    }
                }

                apolloConfig = new OmegaEventApolloConfig(list, diffMillis, perminuteMaxCount, "true".equals(openOtherPolicy));
            }
        } catch (Exception e) {
            CxLogger.getLogger().logError("OmegaMonitor", "getOmegaTraceConfig");
        }
        return apolloConfig;
    }

    /**
     * 开关：是否使用新的 bundle 加载
     */
    public static boolean isLegacyBundleManager() {
        ApolloToggle toggle = ApolloSdk.getToggle("dimina_cxyx_mini_use_new_bundle_manager");
        // True when the toggle is missing or disabled, so turning the toggle on selects the new
        // bundle manager.
        return toggle == null || !toggle.isEnable();
    }

    /**
     * 开关：小程序页面加载失败时是否展示失败页
     */
    public static boolean isLoadFailedPageEnabled() {
        ApolloToggle toggle = ApolloSdk.getToggle("dimina_cxyx_load_failed_page_switch");
        return toggle != null && toggle.isEnable();
    }
}
