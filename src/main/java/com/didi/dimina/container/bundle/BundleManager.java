/*
 * Holds one process-wide map of installed app infos keyed by the joined ids, plus a name lookup
 * inside one app info; readers and writers share the map without locks.
 */
package com.didi.dimina.container.bundle;

import com.didi.dimina.container.bundle.bean.DMAppInfo;
import com.didi.dimina.container.bundle.bean.DMModuleInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The installed bundles: the app info of each (sdk id, app id) pair and the modules in it.
 */
public class BundleManager {

    private static final BundleManager INSTANCE = new BundleManager();

    private final Map<String, DMAppInfo> appInfos = new ConcurrentHashMap<>();

    public static BundleManager getInstance() {
        return INSTANCE;
    }

    public void putAppInfo(String sdkId, String appId, DMAppInfo info) {
        // The key joins the ids with a slash, so sdk id dmsdk and app id app1 give dmsdk/app1.
        // ConcurrentHashMap refuses null values, so info must not be null.
        appInfos.put(sdkId + "/" + appId, info);
    }

    public DMAppInfo getAppInfo(String sdkId, String appId) {
        return appInfos.get(sdkId + "/" + appId);
    }

    public DMModuleInfo getModuleInfo(String appId, String moduleName, DMAppInfo appInfo) {
        if (appInfo == null || appInfo.moduleInfos == null) {
            return null;
        }
        // Linear scan in which the first entry with that name wins; moduleName must not be null.
        for (DMModuleInfo info : appInfo.moduleInfos) {
            if (moduleName.equals(info.moduleName)) {
                return info;
            }
        }
        return null;
    }
}
