/*
 * Caches comma-separated lists and two flags read from Apollo config. It refreshes them at most
 * once per 180000 ms, and only when a getter or the constructor calls reloadConfig. Each getter
 * returns the same list object that reload clears and refills in place, so a caller holding a
 * reference sees its contents change. MonitorFilter reads the host list as an allow-list and the
 * other lists as exclusions.
 */
package com.bralavan.chengxin.monitor.config;

import android.text.TextUtils;

import com.didi.sdk.util.ReflectUtils;
import com.bralavan.chengxin.utils.ApolloConfigs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MonitorConfig {

    private List<String> pathWhiteList = new ArrayList<>();

    private List<String> hostWhiteList = new ArrayList<>();

    private List<String> bridgeBlackList = new ArrayList<>();

    private List<String> visitorPageWhiteList = new ArrayList<>();

    private List<String> exceptionPageWhiteList = new ArrayList<>();

    private List<String> monitorSwitches = new ArrayList<>();

    /**
     * Starts at 0, so the reload in the constructor always passes the age check.
     */
    private long lastUpdateTime;

    private boolean isEnableOmg;

    private boolean isEnableRaven;

    private MonitorConfig() {
        reloadConfig();
    }

    public static MonitorConfig getInstance() {
        return ReflectUtils.getInstance(MonitorConfig.class);
    }

    private void reloadConfig() {
        // Worked example: after a load at time t, a call at t+100000 returns cached values, while
        // a call at t+180000 reloads.
        if (System.currentTimeMillis() - lastUpdateTime < 180000) {
            return;
        }
        pathWhiteList.clear();
        // The timestamp is taken before the reads, so the next refresh is timed from the start of
        // this load.
        lastUpdateTime = System.currentTimeMillis();
        // MonitorFilter treats these paths as excluded from API monitoring, despite the list's
        // field name.
        String activityBlackList = ApolloConfigs.getString("cxyx_apollo_config_monitor_http_url",
                "pathlist", "");
        // An empty or missing value leaves the list empty. split does not trim, so "a, b" yields
        // "a" and " b".
        if (!TextUtils.isEmpty(activityBlackList)) {
            //列表中的路径不进行监控
            Collections.addAll(pathWhiteList, activityBlackList.split(","));
        }

        hostWhiteList.clear();
        String hosts = ApolloConfigs.getString("cxyx_apollo_config_monitor_http_url",
                "hostlist", "");
        // Only hosts in this list are eligible for API monitoring.
        if (!TextUtils.isEmpty(hosts)) {
            //域名白名单
            Collections.addAll(hostWhiteList, hosts.split(","));
        }

        bridgeBlackList.clear();
        String blackList = ApolloConfigs.getString("cxyx_apollo_config_monitor_bridge",
                "blacklist", "");
        if (!TextUtils.isEmpty(blackList)) {
            //黑名单中的方法不进行异常监控
            Collections.addAll(bridgeBlackList, blackList.split(","));
        }

        visitorPageWhiteList.clear();
        String visitorList = ApolloConfigs.getString("cxyx_apollo_config_monitor_visitor_page",
                "pagelist", "");
        if (!TextUtils.isEmpty(visitorList)) {
            //黑名单中的页面不进行事件监控
            Collections.addAll(visitorPageWhiteList, visitorList.split(","));
        }

        exceptionPageWhiteList.clear();
        String exceptionPageList = ApolloConfigs.getString("cxyx_apollo_config_monitor_exception_page",
                "pagelist", "");
        if (!TextUtils.isEmpty(exceptionPageList)) {
            //黑名单中的页面不进行事件监控
            Collections.addAll(exceptionPageWhiteList, exceptionPageList.split(","));
        }

        monitorSwitches.clear();
        // Lists monitor switch names to disable; MonitorFilter.isNotInBlacklist checks every
        // switch against it.
        String mSwitches = ApolloConfigs.getString("cxyx_apollo_config_monitor",
                "monitor_blacklist", "");
        if (!TextUtils.isEmpty(mSwitches)) {
            //黑名单中的监控项不生效
            Collections.addAll(monitorSwitches, mSwitches.split(","));
        }

        String enableOmg = ApolloConfigs.getString("cxyx_apollo_config_monitor", "enable_omg", "0");
        // Only the exact string "1" enables the flag; a missing key falls back to "0".
        isEnableOmg = TextUtils.equals("1", enableOmg);
        String enableRaven = ApolloConfigs.getString("cxyx_apollo_config_monitor", "enable_raven", "0");
        isEnableRaven = TextUtils.equals("1", enableRaven);
    }

    /**
     * Each getter reloads first, so the data it returns is at most 180000 ms old.
     */
    public List<String> getHostList() {
        reloadConfig();
        return hostWhiteList;
    }

    public List<String> getPathList() {
        reloadConfig();
        return pathWhiteList;
    }

    public List<String> getBridgeBlacklist() {
        reloadConfig();
        return bridgeBlackList;
    }

    public List<String> getVisitorPageList() {
        reloadConfig();
        return visitorPageWhiteList;
    }

    public List<String> getExceptionPageList() {
        reloadConfig();
        return exceptionPageWhiteList;
    }

    public List<String> getMonitorBlacklist() {
        reloadConfig();
        return monitorSwitches;
    }

    public boolean isOmgEnabled() {
        reloadConfig();
        return isEnableOmg;
    }

    public boolean isRavenEnabled() {
        reloadConfig();
        return isEnableRaven;
    }
}
