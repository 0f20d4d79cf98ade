/*
 * Decides whether a given monitor should report for a URI, a page or a bridge method, using
 * MonitorConfig's lists. Every check first rejects its switch name if it appears in the monitor
 * blacklist, then applies its own list. API checks need the host in the host allow-list, plus a
 * non-empty path that is not in the excluded path list. Page checks need a non-empty name that is
 * not excluded. The bridge check only excludes listed names.
 */
package com.bralavan.chengxin.monitor.config;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public final class MonitorFilter {

    /**
     * 接口参数校验
     */
    public static boolean shouldCheckParameters(Uri uri) {
        return isUriMonitored(uri, "tech_cxyx_monitor_api_parameters_check");
    }

    /**
     * 接口稳定性校验
     */
    public static boolean shouldCheckStability(Uri uri) {
        return isUriMonitored(uri, "tech_cxyx_monitor_api_stability");
    }

    private static boolean isUriMonitored(Uri uri, String switchName) {
        if (!isNotInBlacklist(switchName)) return false;
        List<String> hostWhiteList = MonitorConfig.getInstance().getHostList();
        if (hostWhiteList == null || !hostWhiteList.contains(uri.getHost())) {
            return false;
        }
        String path = uri.getPath();
        List<String> pathBlackList = MonitorConfig.getInstance().getPathList();
        return !TextUtils.isEmpty(path) && (pathBlackList == null || !pathBlackList.contains(path));
    }

    public static boolean shouldTrackVisitorPage(String pageName) {
        if (!isNotInBlacklist("tech_cxyx_monitor_page_visitor")) return false;
        List<String> pageBlackList = MonitorConfig.getInstance().getVisitorPageList();
        return !TextUtils.isEmpty(pageName) && (pageBlackList == null || !pageBlackList.contains(pageName));
    }

    public static boolean shouldExposeEmptyPage(String apolloPageName) {
        if (!isNotInBlacklist("tech_cxyx_monitor_empty_page_expose")) return false;
        List<String> pageBlackList = MonitorConfig.getInstance().getExceptionPageList();
        return !TextUtils.isEmpty(apolloPageName) && (pageBlackList == null
                || !pageBlackList.contains(apolloPageName));
    }

    /**
     * Unlike the page checks, an empty or null modelName is not rejected here.
     */
    public static boolean shouldReportBridgeException(String modelName) {
        if (!isNotInBlacklist("tech_cxyx_web_bridge_exception")) return false;
        List<String> blackList = MonitorConfig.getInstance().getBridgeBlacklist();
        return blackList == null || !blackList.contains(modelName);
    }

    /**
     * Returns true when the switch is allowed, that is, when it is absent from the monitor
     * blacklist.
     */
    private static boolean isNotInBlacklist(String bkmSwitchName) {
        List<String> bkms = MonitorConfig.getInstance().getMonitorBlacklist();
        return bkms == null || !bkms.contains(bkmSwitchName);
    }
}
