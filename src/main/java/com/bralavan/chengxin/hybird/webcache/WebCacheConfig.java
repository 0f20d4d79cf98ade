/*
 * Holds web cache switches that are read from remote config into one shared instance. Each public
 * getter first calls loadConfig. That method fills all fields together on its first call and
 * returns at once after that, so the values stay fixed for the process. A switch is on only when
 * its value is exactly "1". Missing values default to "0" (off) and to an empty Cache-Control.
 */
package com.bralavan.chengxin.hybird.webcache;

import com.bralavan.chengxin.utils.ApolloConfigs;

/**
 * 离线包 阿波罗配置
 */
public class WebCacheConfig {


    private static final WebCacheConfig instance = new WebCacheConfig();

    private boolean loaded;
    /**
     * 离线资源 开关
     */
    private boolean offlineEnable;
    /**
     * 图片缓存 开关
     */
    private boolean cacheEnable;
    /**
     * 首页图片预加载 开关
     */
    private boolean homePreLoad;

    /**
     * 响应头 Cache-Control 的值
     */
    private String cacheControl = "";

    private WebCacheConfig() {
    }

    public static WebCacheConfig getInstance() {
        return instance;
    }

    public boolean isCacheEnable() {
        loadConfig();
        return cacheEnable;
    }

    public boolean isHomePreLoad() {
        loadConfig();
        return homePreLoad;
    }

    public String getCacheControl() {
        loadConfig();
        return cacheControl;
    }

    private void loadConfig() {

        // After the first load, no further config reads are made.
        if (loaded) {
            return;
        }

        offlineEnable = "1".equals(ApolloConfigs.getString("cxyx_apollo_config_android_web_cache", "offline_enable", "0"));
        cacheEnable = "1".equals(ApolloConfigs.getString("cxyx_apollo_config_android_web_cache", "cache_enable", "0"));
        homePreLoad = "1".equals(ApolloConfigs.getString("cxyx_apollo_config_android_web_cache", "home_pre_load", "0"));

        // An empty value makes addCacheControl leave responses untouched.
        cacheControl = ApolloConfigs.getString("cxyx_apollo_config_android_web_cache", "cache_control", "");

        // Set only after every field is assigned.
        loaded = true;
    }
}
