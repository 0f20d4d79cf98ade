/*
 * Reads remote feature toggles and their experiment parameters from Apollo. Each getter fetches
 * its toggle on every call. A toggle that is not allowed yields false or the built-in default: map
 * level 17.0, or 3 for both the sug fail count and the cached city count. The sug fail count and
 * the city limit are read from the same gray_map_use_recsug_cache toggle that switches the cache
 * on.
 */
package com.sdk.address.util;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * Apollo配置项
 */
public class MapApolloConfig {
    private static int defaultSugFailCount = 3;// 本地缓存sug点最大失败次数
    private static int defaultCitySavedCount = 3;// 本地缓存城市最大数量

    /**
     * 地图最佳显示级别
     */
    public static float getBestViewMapLevel() {
        IToggle apollo = Apollo.getToggle("map_confirmstart_bestview_maplevel_android");
        float bestLevel = 17.0f;
        if (apollo.allow()) {
            bestLevel = apollo.getExperiment().getParam("normal_maplevel", 17.0f);
        }
        return bestLevel;
    }

    /**
     * 是否打开下车点确认入口
     */
    public static boolean isDropoffConfirmEntranceEnabled() {
        IToggle apollo = Apollo.getToggle("map_dropoff_confirm_entrance");
        return apollo.allow();
    }

    /**
     * 是否打开推荐点和sug点本地缓存
     */
    public static boolean isRecSugCacheEnabled() {
        IToggle apollo = Apollo.getToggle("gray_map_use_recsug_cache");
        return apollo.allow();
    }

    /**
     * 本地缓存sug推荐点在失败多少次后进行清理
     */
    public static int getSugFailCount() {
        IToggle apollo = Apollo.getToggle("gray_map_use_recsug_cache");
        // If the toggle is allowed but the experiment has no sugfailcount, getParam falls back to
        // 3.
        int failCount = defaultSugFailCount;
        if (apollo.allow()) {
            failCount = apollo.getExperiment().getParam("sugfailcount", defaultSugFailCount);
        }
        return failCount;
    }

    /**
     * 本地缓存sug数据的城市数量上限
     */
    public static int getCitySavedCount() {
        IToggle apollo = Apollo.getToggle("gray_map_use_recsug_cache");
        // Despite the local variable name, this value is the maximum number of cities whose sug
        // data is kept in the local cache.
        int failCount = defaultCitySavedCount;
        if (apollo.allow()) {
            failCount = apollo.getExperiment().getParam("citysavedcount", defaultCitySavedCount);
        }
        return failCount;
    }

    /**
     * 是否打开地图logo视图
     */
    public static boolean isMapLogoViewEnabled() {
        IToggle apollo = Apollo.getToggle("gray_map_logo_view");
        return apollo.allow();
    }
}
