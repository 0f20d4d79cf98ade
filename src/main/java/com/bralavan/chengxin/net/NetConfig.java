/*
 * Resolves gateway hosts once, in the static initializer that runs when NetConfig is first used.
 * It fills supportedHosts, the list CommonParamInterceptor matches request URLs against, and
 * h5Hosts, then sets baseUrl and h5BaseUrl with their labels to the production host. In debuggable
 * builds each pair can then be overridden from SharedPreferenceStore, either by a stored constant
 * key or by a custom label and URL. The lists and fields are public and mutable, so these values
 * are only the starting state.
 */
package com.bralavan.chengxin.net;

import android.text.TextUtils;

import com.bralavan.chengxin.base.storage.SharedPreferenceStore;
import com.bralavan.chengxin.utils.AppEnv;
import com.bralavan.chengxin.utils.ApolloConfigs;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络配置类
 */
public final class NetConfig {

    public static List<SUPPORT_HOST> supportedHosts = new ArrayList<>();
    public static String baseUrl;
    public static String baseUrlType;

    public static List<SUPPORT_HOST> h5Hosts = new ArrayList<>();
    public static String h5BaseUrl;
    public static String h5BaseUrlType;

    /**
     * 支持的服务器
     */
    public enum SUPPORT_HOST {

        BASE_URL_TEST_ENV_1("仿真01", "shop-gw-sim01", "https://shop-gw-sim01.shop.example"),
        BASE_URL_TEST_ENV_2("仿真02", "shop-gw-sim02", "https://shop-gw-sim02.shop.example"),
        BASE_URL_TEST_ENV_3("仿真03", "shop-gw-sim03", "https://shop-gw-sim03.shop.example"),
        BASE_URL_TEST_ENV_4("仿真04", "shop-gw-sim04", "https://shop-gw-sim04.shop.example"),
        BASE_URL_TEST_ENV_5("仿真05", "shop-gw-sim05", "https://shop-gw-sim05.shop.example"),
        BASE_URL_TEST_ENV_6("仿真06", "shop-gw-sim06", "https://shop-gw-sim06.shop.example"),
        BASE_URL_PRE_ENV("预发", "shop-gw-pre", "https://shop-gw-pre.shop.example"),
        BASE_URL_PRE_ENV_2("预发2", "gw-wj-pre", "https://gw-wj-pre.gateway.example"),
        /**
         * The production host is read from ApolloConfigs once, when the enum is initialized, with
         * a built-in fallback; the final field keeps it for the life of the process.
         */
        BASE_URL_PRD_ENV("线上", "shop-gw", ApolloConfigs.getString("cxyx_host_switch", "cxyxhost", "https://shop-gw.shop.example")),
        BASE_URL_OLD_TEST_ENV_2("旧测试02", "old-sim02", "https://sim02.legacy.example"),
        BASE_URL_OLD_TEST_ENV_3("旧测试03", "old-sim03", "https://sim03.legacy.example");

        private final String key;
        public final String host;
        public final String type;

        /**
         * Arguments arrive as label, key, host: type is the display label, key the value stored to
         * pick the environment, host the URL prefix.
         */
        SUPPORT_HOST(String type, String key, String host) {
            this.type = type;
            this.key = key;
            this.host = host;
        }

        public String getType() {
            return type;
        }

        public String getKey() {
            return key;
        }

        public String getHost() {
            return host;
        }
    }

    static {
        supportedHosts.add(SUPPORT_HOST.BASE_URL_TEST_ENV_1);
        supportedHosts.add(SUPPORT_HOST.BASE_URL_TEST_ENV_2);
        supportedHosts.add(SUPPORT_HOST.BASE_URL_TEST_ENV_3);
        supportedHosts.add(SUPPORT_HOST.BASE_URL_TEST_ENV_4);
        supportedHosts.add(SUPPORT_HOST.BASE_URL_TEST_ENV_5);
        supportedHosts.add(SUPPORT_HOST.BASE_URL_TEST_ENV_6);
        supportedHosts.add(SUPPORT_HOST.BASE_URL_PRE_ENV);
        supportedHosts.add(SUPPORT_HOST.BASE_URL_PRE_ENV_2);
        supportedHosts.add(SUPPORT_HOST.BASE_URL_OLD_TEST_ENV_2);
        supportedHosts.add(SUPPORT_HOST.BASE_URL_OLD_TEST_ENV_3);
        // Production is added last; key lookups stop at the first equal key, and all keys differ.
        supportedHosts.add(SUPPORT_HOST.BASE_URL_PRD_ENV);
        baseUrl = SUPPORT_HOST.BASE_URL_PRD_ENV.host;
        baseUrlType = SUPPORT_HOST.BASE_URL_PRD_ENV.type;

        // Only debuggable builds read a stored choice; an empty value keeps production.
        if (AppEnv.isDebuggable()) {
            String lastBaseUrl = SharedPreferenceStore.getInstance().getString("key_last_base_url", "");
            if (!TextUtils.isEmpty(lastBaseUrl)) {
                if (!lastBaseUrl.startsWith("key_custom_base_url")) {
                    for (SUPPORT_HOST supportHost : supportedHosts) {
                        // A stored key matching no constant also leaves production in place.
                        if (supportHost.getKey().equals(lastBaseUrl)) {
                            baseUrl = supportHost.getHost();
                            baseUrlType = supportHost.getType();
                            break;
                        }
                    }
                } else {
                    // A custom entry looks like key_custom_base_url::Mine::<url>, so arr[1]
                    // becomes the label and arr[2] the URL; any other part count, such as a URL
                    // containing "::", is ignored.
                    String[] arr = lastBaseUrl.split("::");
                    if (arr.length == 3) {
                        baseUrl = arr[2];
                        baseUrlType = arr[1];
                    }
                }
            }
        }

        // The H5 list holds the same eleven constants in another order, with production second.
        h5Hosts.add(SUPPORT_HOST.BASE_URL_OLD_TEST_ENV_3);
        h5Hosts.add(SUPPORT_HOST.BASE_URL_PRD_ENV);
        h5Hosts.add(SUPPORT_HOST.BASE_URL_TEST_ENV_1);
        h5Hosts.add(SUPPORT_HOST.BASE_URL_TEST_ENV_2);
        h5Hosts.add(SUPPORT_HOST.BASE_URL_TEST_ENV_3);
        h5Hosts.add(SUPPORT_HOST.BASE_URL_TEST_ENV_4);
        h5Hosts.add(SUPPORT_HOST.BASE_URL_TEST_ENV_5);
        h5Hosts.add(SUPPORT_HOST.BASE_URL_TEST_ENV_6);
        h5Hosts.add(SUPPORT_HOST.BASE_URL_PRE_ENV);
        h5Hosts.add(SUPPORT_HOST.BASE_URL_PRE_ENV_2);
        h5Hosts.add(SUPPORT_HOST.BASE_URL_OLD_TEST_ENV_2);
        h5BaseUrl = SUPPORT_HOST.BASE_URL_PRD_ENV.host;
        h5BaseUrlType = SUPPORT_HOST.BASE_URL_PRD_ENV.type;

        if (AppEnv.isDebuggable()) {
            // Same selection as above with its own preference key and custom prefix, so API and H5
            // hosts can differ.
            String lastBaseUrl = SharedPreferenceStore.getInstance().getString("key_last_h5_base_url", "");
            if (!TextUtils.isEmpty(lastBaseUrl)) {
                if (!lastBaseUrl.startsWith("key_custom_h5_base_url")) {
                    for (SUPPORT_HOST supportHost : h5Hosts) {
                        if (supportHost.getKey().equals(lastBaseUrl)) {
                            h5BaseUrl = supportHost.getHost();
                            h5BaseUrlType = supportHost.getType();
                            break;
                        }
                    }
                } else {
                    String[] arr = lastBaseUrl.split("::");
                    if (arr.length == 3) {
                        h5BaseUrl = arr[2];
                        h5BaseUrlType = arr[1];
                    }
                }
            }
        }
    }
}
