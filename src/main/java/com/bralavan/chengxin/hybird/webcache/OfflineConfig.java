/*
 * Reads three offline-package settings from one remote config group and caches each in a static
 * field the first time it is asked for. The default is an empty string, not null, so an unset
 * value is cached as well. Later config changes are not seen while the process lives.
 */
package com.bralavan.chengxin.hybird.webcache;

import com.bralavan.chengxin.utils.ApolloConfigs;

/**
 * 离线包 阿波罗配置
 */
public class OfflineConfig {

    private static String interceptHtml;

    private static String offlineHtml;

    private static String interceptMainJs;

    public static String getInterceptHtml() {
        // The field is null only before the first read.
        if (interceptHtml == null) {
            interceptHtml = ApolloConfigs.getString("cxyx_apollo_config_android_web_offline", "intercept_html", "");
        }
        return interceptHtml;
    }

    public static String getOfflineHtml() {
        if (offlineHtml == null) {
            offlineHtml = ApolloConfigs.getString("cxyx_apollo_config_android_web_offline", "offline_html", "");
        }
        return offlineHtml;
    }

    public static String getInterceptMainJs() {
        if (interceptMainJs == null) {
            interceptMainJs = ApolloConfigs.getString("cxyx_apollo_config_android_web_offline", "intercept_main_js", "");
        }
        return interceptMainJs;
    }

}
