/*
 * Supplies the HTTP DNS configuration: a fixed server URL, a whitelist of host names to resolve
 * through it, one blacklisted host, and a config host that each subclass provides through
 * getConfigHost.
 */
package com.didi.sdk.netintegration.dns;

import com.didi.sdk.netintegration.basecore.HttpDnsConfigProvider;

import java.util.Arrays;
import java.util.List;

import didihttpdns.model.HttpDnsConfig;

/**
 * 子类提供下发配置的 host
 */
public abstract class HttpDnsConfigBase implements HttpDnsConfigProvider {

    public abstract String getConfigHost();

    /**
     * 配置项目域名白名单
     */
    @Override
    public HttpDnsConfig getHttpDnsConfig() {

        // Arrays.asList returns a fixed-size list, so a caller cannot add hosts to or remove hosts
        // from config.whiteList.
        List<String> originHosts = Arrays.asList("api.app-one.example", "api.app-two.example",
                "common.app-one.example", "conf.app-one.example",
                "daijia.app-three.example", "epassport.app-one.example",
                "notice.app-one.example", "pay.app-one.example",
                "smsgw.app-four.example", "as.app-four.example", "bus.app-four.example",
                "omgup.app-four.example", "poi.map.app-four.example", "map.app-one.example",
                "mpx.app-four.example", "msggate.app-four.example", "api.map.app-one.example",
                "lion.app-five.example", "api.app-five.example", "t.appsflyer.com", "yun-hl.3g.qq.com","ct.app-four.example","iov.app-four.example","sofa.app-one.example","safety.app-four.example","pay.app-two.example","res.app-four.example", "security.app-four.example");
        HttpDnsConfig config = new HttpDnsConfig();
        config.serverUrl = "https://hd.app-four.example/d?";
        config.whiteList = originHosts;
        // This is evaluated on every getHttpDnsConfig call, so the subclass value is read again
        // each time.
        config.configHost = getConfigHost();
        config.blackList = Arrays.asList("graph.facebook.com");
        return config;
    }

    @Override
    public boolean useMemoryStorage() {
        return false;
    }

}
