/*
 * Holds the query parameters that every upgrade request carries, shared through one instance. init
 * must run before requests are built, because params starts empty. UpgradeRequest.url then turns
 * each entry with a non-null value into a query parameter.
 */
package com.didichuxing.upgrade.common;

import android.content.Context;

import com.didichuxing.upgrade.core.UpgradeConfig;
import com.didichuxing.upgrade.util.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 升级请求的公共参数
 */
public class CommonParams {
    private static final CommonParams instance = new CommonParams();
    public Map<String, String> params = new HashMap<>();

    public static CommonParams getInstance() {
        return instance;
    }

    /**
     * Refills the params from the app's providers; an unset provider leaves its param out.
     */
    public void init(Context context) {
        // The values go into a fresh map that is swapped in at the end, so a reader holding the
        // old map never sees it half rebuilt.
        Map<String, String> map = new HashMap<>();
        map.put("app_id", UpgradeConfig.appId);
        map.put("package_name", context.getPackageName());
        map.put("version_code", String.valueOf(DeviceInfoUtils.getVersionCode()));
        map.put("version_name", DeviceInfoUtils.getVersionName(context));
        if (UpgradeConfig.channelProvider != null) {
            map.put("channel", UpgradeConfig.channelProvider.getChannel());
        }
        if (UpgradeConfig.platformProvider != null) {
            map.put("platform", String.valueOf(UpgradeConfig.platformProvider.getPlatform()));
        }
        if (UpgradeConfig.userIdProvider != null) {
            map.put("uid", UpgradeConfig.userIdProvider.getUserId());
        }
        if (UpgradeConfig.tokenProvider != null) {
            map.put("token", UpgradeConfig.tokenProvider.getToken());
        }
        // These are added last, so an extra key such as channel overrides the value from its
        // provider.
        if (UpgradeConfig.extraParams != null) {
            map.putAll(UpgradeConfig.extraParams);
        }
        params = map;
    }
}
