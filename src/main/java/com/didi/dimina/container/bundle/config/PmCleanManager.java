/*
 * Deletes version folders under the bundle root that no known dm_config still names. cleanUp first
 * gathers, per sdk id and per app id, the versions named by every stored config, the two configs
 * passed in and the one DmConfigManager currently returns. For each gathered id it then lists the
 * children of root/id and removes those whose name is not a kept version, unless shouldDelete
 * refuses. The keep maps are instance state and are never cleared, so versions recorded in one
 * cleanUp stay protected in later calls on this singleton.
 */
package com.didi.dimina.container.bundle.config;

import android.content.Context;
import android.text.TextUtils;

import com.didi.dimina.container.bundle.DmContextHelper;
import com.didi.dimina.container.bundle.bean.DMConfigBean;
import com.didi.dimina.container.util.DiminaLog;
import com.didi.dimina.container.util.SizeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 清理逻辑:   dm_config 中设定的版本是要留存的
public class PmCleanManager {
    private static final String TAG = "PmCleanDeleteManager";
    private static volatile PmCleanManager instance;
    private Context context;
    /**
     * Maps an appId to the version strings to keep; a version appears at most once per id.
     */
    private Map<String, List<String>> appVersions;
    private Map<String, List<String>> sdkVersions;

    // 私有构造函数
    private PmCleanManager() {
        appVersions = new HashMap<>();
        sdkVersions = new HashMap<>();
        context = DmContextHelper.getAppContext();
    }

    // 获取单例实例
    public static PmCleanManager getInstance() {
        if (instance == null) {
            synchronized (PmCleanManager.class) { // 同步代码块
                if (instance == null) { // 双重检查
                    instance = new PmCleanManager();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters because deletion relies on the maps filled by collectUsedVersions. Only ids
     * found in some config are visited, so folders for ids that no config names are left
     * untouched.
     */
    public void cleanUp(String mergeJsAppId, DMConfigBean hotDmConfig, DMConfigBean builtDmConfig) {
        DiminaLog.recordStepTiming(TAG, "执行清理 - start");
        collectUsedVersions(mergeJsAppId, hotDmConfig, builtDmConfig);
        DiminaLog.recordStepTiming(TAG, "执行清理 - 收集数据用时");
        cleanUnusedSdks();
        cleanUnusedApps();
        DiminaLog.recordStepTiming(TAG, "执行清理 - 删除文件用时  end");
    }

    private void collectUsedVersions(String jsAppId, DMConfigBean newDmConfig, DMConfigBean oldDmConfig) {
        List<String> list = BundleFiles.readAllConfigs(context);
        // With no stored configs the method returns before the passed-in beans are recorded, so on
        // a first call nothing is deleted.
        if (SizeUtils.isEmpty(list)) {
            DiminaLog.logInfoWithThread(TAG, "dm_config配置为null，不需要 执行 清理动作");
            return;
        }

        String pmConfigJsonPath = BundleFiles.getPmConfigJson(DmContextHelper.getAppContext(), jsAppId);
        list.add(pmConfigJsonPath);


        int index = 0;
        for (String config : list) {
            String lengthDesc = "第" + (index++) + "个 config.length=" + SizeUtils.lengthOf(config);
            StringBuilder builder = new StringBuilder(lengthDesc);
            // Each entry is parsed as config JSON; an entry that fails to parse is logged and
            // skipped without stopping the collection.
            DMConfigBean configBean = BundleJson.fromJson(config, DMConfigBean.class);

            if (configBean == null) {
                DiminaLog.logErrorWithThread(TAG, builder.toString() + " 转化出现错误 ");
                continue;
            }
            // 记录该配置中需要保留的版本
            recordSdkVersion(configBean);
            recordAppVersion(configBean);
        }

        // The passed-in configs are recorded whatever the stored configs contain; null beans are
        // ignored by the record methods.
        recordSdkVersion(newDmConfig);
        recordAppVersion(newDmConfig);

        recordSdkVersion(oldDmConfig);
        recordAppVersion(oldDmConfig);

        // Also protects the versions of the config DmConfigManager returns for a null id, which is
        // an arbitrary cached entry, or nothing when that cache is empty.
        DMConfigBean beforeConfigBean = DmConfigManager.getInstance().getDmConfig2(null);
        recordSdkVersion(beforeConfigBean);
        recordAppVersion(beforeConfigBean);

        DiminaLog.logInfoWithThread(TAG, "jsSdk相关=" + sdkVersions);
        DiminaLog.logInfoWithThread(TAG, "jsApp相关=" + appVersions);
    }

    /**
     * Example: configs with sdk versions 1.0, 1.1 and 1.0 for one sdk id leave the list as [1.0,
     * 1.1]; a bean without an sdk id is skipped.
     */
    private void recordSdkVersion(DMConfigBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getSdkId())) {
            return;
        }
        String sdkId = bean.getSdkId();
        if (!sdkVersions.containsKey(sdkId)) {
            sdkVersions.put(sdkId, new ArrayList<>());
        }
        List<String> versionList = sdkVersions.get(sdkId);
        if (!versionList.contains(bean.getSdkVersion())) {
            versionList.add(bean.getSdkVersion());
            sdkVersions.put(sdkId, versionList);
        }
    }

    private void recordAppVersion(DMConfigBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getAppId())) {
            return;
        }
        String appId = bean.getAppId();
        if (!appVersions.containsKey(appId)) {
            appVersions.put(appId, new ArrayList<>());
        }
        List<String> versionList = appVersions.get(appId);
        if (!versionList.contains(bean.getAppVersion())) {
            versionList.add(bean.getAppVersion());
            appVersions.put(appId, versionList);
        }
    }

    private void cleanUnusedSdks() {
        for (Map.Entry<String, List<String>> entry : sdkVersions.entrySet()) {
            // Children of root/sdkId are matched by name against the kept version strings, so a
            // folder survives only when its name equals a kept version exactly.
            String jsSdkIdPath = BundleFiles.getRootPath(context) + File.separator + entry.getKey();
            List<String> sdkIdValue = entry.getValue();

            List<String> allChildList = BundleFileOps.listChildNames(jsSdkIdPath);
            List<String> needDeleteList = new ArrayList<>();
            for (String child : allChildList) {// 版本信息
                if (!sdkIdValue.contains(child)) {
                    String curChildPath = jsSdkIdPath + File.separator + child;
                    DiminaLog.logInfoWithThread(TAG, "需delete sdk child, path=" + curChildPath);
                    // A child that is not a kept version is removed only when shouldDelete also
                    // agrees.
                    if (shouldDelete(curChildPath)) {
                        needDeleteList.add(child);
                    }
                }
            }

            for (String child : needDeleteList) {
                BundleFileOps.delete(jsSdkIdPath + File.separator + child, false);
            }
            DiminaLog.logInfoWithThread(TAG, "jsSdkId=" + entry.getKey() + "\t 保留是:" + sdkIdValue + "\t 所有child列表=" + allChildList + "\t 被删除列表=" + needDeleteList);
        }
    }

    /**
     * Follows the same procedure as cleanUnusedSdks, but for app ids and their kept app versions.
     */
    private void cleanUnusedApps() {
        for (Map.Entry<String, List<String>> entry : appVersions.entrySet()) {
            String jsAppPath = BundleFiles.getRootPath(context) + File.separator + entry.getKey();
            List<String> jsAppValue = entry.getValue();
            List<String> allChildList = BundleFileOps.listChildNames(jsAppPath);
            List<String> needDeleteList = new ArrayList<>();
            for (String child : allChildList) {
                if (!jsAppValue.contains(child)) {
                    String curChildPath = jsAppPath + File.separator + child;
                    DiminaLog.logInfoWithThread(TAG, "需delete app child, path=" + curChildPath);
                    if (shouldDelete(curChildPath)) {
                        needDeleteList.add(child);
                    }
                }
            }

            for (String child : needDeleteList) {
                BundleFileOps.delete(jsAppPath + File.separator + child, false);
            }
            DiminaLog.logInfoWithThread(TAG, "jsAppPath=" + entry.getKey() + "\t 保留是:" + jsAppValue + "\t 所有child列表=" + allChildList + "\t 被删除列表=" + needDeleteList);
        }
    }

    private boolean shouldDelete(String path) {
        // dm_config.json 始终保留
        boolean canDelete = BundleFileOps.canDelete(path);
        // The check is a substring match on the whole path, so any child whose path contains that
        // text is also kept.
        if (path.contains("dm_config.json")) {
            canDelete = false;
        }
        return canDelete;
    }
}
