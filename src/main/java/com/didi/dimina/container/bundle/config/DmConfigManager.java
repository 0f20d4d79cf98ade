/*
 * Caches parsed dm_config data per jsAppId and coordinates loading it with renaming the cached
 * config file. loadConfig answers from the in-memory cache. On a miss, if the config file exists,
 * it schedules readConfigFile on the shared thread pool, which parses the JSON, fills the cache
 * and reports through notifyCallback. renameJsonCache moves the cache-path file onto the config
 * path, but holds the move back while a load of that id is in flight; readConfigFile drains those
 * queued renames when it finishes. The instance lock guards pendingLoads and pendingRenames, while
 * configCache is a concurrent map read without the lock.
 */
package com.didi.dimina.container.bundle.config;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.didi.dimina.container.bundle.DmContextHelper;
import com.didi.dimina.container.bundle.DmThreadPool;
import com.didi.dimina.container.bundle.bean.DMConfigBean;
import com.didi.dimina.container.util.DiminaLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DmConfigManager {
    private static final String TAG = "DmConfigJsonManager";
    private static volatile DmConfigManager instance;
    // key 是 jsAppId，value是 dm_config 的内容
    private ConcurrentHashMap<String, ConfigEntry> configCache;
    /**
     * Ids whose read has been scheduled but not finished; loadConfig adds one entry per scheduled
     * read and readConfigFile removes one occurrence when that read ends, so the same id can
     * appear more than once.
     */
    private List<String> pendingLoads;
    /**
     * Ids whose rename arrived while a load for them was pending; readConfigFile empties the whole
     * list after any read completes.
     */
    private List<String> pendingRenames;
    /**
     * Static counter used only for the timing log; a value of 0 marks the first loadConfig call
     * since the class was loaded.
     */
    private static int readCount = 0;

    // 私有构造函数
    private DmConfigManager() {
        pendingLoads = new ArrayList<>();
        pendingRenames = new ArrayList<>();
        configCache = new ConcurrentHashMap<>();
    }

    // 获取单例实例
    public static DmConfigManager getInstance() {
        // Unlocked fast path; the volatile field ensures other threads see a fully constructed
        // instance once it is published.
        if (instance == null) {
            synchronized (DmConfigManager.class) { // 同步代码块
                if (instance == null) { // 双重检查
                    instance = new DmConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * A cache hit runs the callback synchronously on the caller's thread while holding the lock. A
     * miss returns at once and the callback runs later on a pool thread. A missing file reports
     * -302 with no bean.
     */
    public synchronized void loadConfig(String appId, DmConfigCallback callback) {
        if (readCount == 0) {
            DiminaLog.logInfoWithTag("readConfigFile", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            DiminaLog.logInfoWithTag("readConfigFile", "第一次 读取配置文件  ");
        }
        DiminaLog.recordStepTiming("readConfigFile", "读取dm_config文件 start, 第 " + (readCount++) + " 次读取配置文件");
        if (configCache.containsKey(appId)) {
            notifyCallback(0, appId, configCache.get(appId), callback);
        } else {
            if (!BundleFiles.configExists(DmContextHelper.getAppContext(), appId)) {
                // 配置文件不存在
                notifyCallback(-302, appId, null, callback);
                return;
            }
            // Registered under the lock before the read is scheduled, so a renameJsonCache for
            // this id that arrives before the read ends is queued instead of replacing the file
            // being read.
            pendingLoads.add(appId);
            DmThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    readConfigFile(appId, callback);
                }
            });
        }
    }

    /**
     * Cached ids are renamed at once because their content is already in memory; ids with a read
     * in flight are queued; any other id is renamed immediately.
     */
    public synchronized void renameJsonCache(String jsAppId) {
        DiminaLog.recordStepTiming("renameJsonCache2Json", "重命名 dm_config.json start");
        if (configCache.containsKey(jsAppId)) {
            renameFile(jsAppId);
        } else {
            if (pendingLoads.contains(jsAppId)) {
                DiminaLog.logInfoWithThread(TAG, "renameJsonCache2Json() " + jsAppId + "\t 加入等待队列");
                pendingRenames.add(jsAppId);
            } else {
                renameFile(jsAppId);
            }
        }
        DiminaLog.recordStepTiming("renameJsonCache2Json", "重命名 dm_config.json end");
    }

    @Nullable
    public DMConfigBean getDmConfig2(@Nullable String jsAppId) {
        // Returns null both when nothing has been loaded yet and, below, when the given id has no
        // entry.
        if (configCache.isEmpty()) {
            DiminaLog.logErrorWithThread(TAG, "getDmConfig() -> jsAppId=" + jsAppId + "\t map 为null");
            return null;
        }

        DMConfigBean configBean = null;
        // A null or empty id returns whichever entry the map's iteration yields first; with
        // several apps cached, that choice is not tied to any particular id.
        if (TextUtils.isEmpty(jsAppId)) {
            for (Map.Entry<String, ConfigEntry> entry : configCache.entrySet()) {
                configBean = entry.getValue().bean;
                break;
            }
        } else {
            ConfigEntry configJson = null;
            configJson = configCache.get(jsAppId);
            if (configJson != null) {
                configBean = configJson.bean;
            }
        }
        DiminaLog.logInfoWithThread(TAG, "getDmConfig() -> jsAppId=" + jsAppId + "\t  得到结果=" + configBean);
        return configBean;
    }

    // 重命名文件
    private void renameFile(String jsAppId) {
        // Moves the file at the cache path onto the config path that readConfigFile reads; the
        // boolean result is only logged.
        String oldName = BundleFiles.getConfigCachePath(DmContextHelper.getAppContext(), jsAppId);
        String newName = BundleFiles.getConfigPath(DmContextHelper.getAppContext(), jsAppId);
        boolean rename = BundleFileOps.rename(oldName, newName);
        DiminaLog.recordStepTiming("renameJsonCache2Json", "重命名 dm_config.json over, 操作结果:" + rename);
    }

    // 重命名 待重命名队列里的
    private void renamPending() {
        // Each id is removed from the queue before it is renamed, so it is processed once; the
        // caller must hold the instance lock.
        Iterator<String> iterator = pendingRenames.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            iterator.remove();
            renameFile(next);
        }
    }

    /**
     * Runs on the pool thread, not under the instance lock; pendingLoads and pendingRenames are
     * touched here only inside a block synchronized on this instance.
     */
    public void readConfigFile(String jsAppId, DmConfigCallback callback) {
        String fileName = BundleFiles.getConfigPath(DmContextHelper.getAppContext(), jsAppId);
        String json = BundleFileOps.readText(fileName);
        DMConfigBean configBean = BundleJson.fromJson(json, DMConfigBean.class);
        DiminaLog.logInfoWithThread(TAG, "读取配置文件 -> fileName=" + fileName);
        DiminaLog.logInfoWithThread(TAG, "读取配置文件 -> json=" + json);
        DiminaLog.logInfoWithThread(TAG, "读取配置文件 -> configBean=" + configBean);
        // A null bean from fromJson, whether from unreadable or unparsable content, is reported as
        // -301.
        int errorCode = 0;
        if (configBean == null) {
            // 解析失败
            errorCode = -301;
        }

        if (errorCode == 0) {
            // Fills an empty sdk module version from the top-level sdk version before the entry is
            // reported or cached, so both callback consumers and later getDmConfig2 callers see
            // the filled value.
            if (TextUtils.isEmpty(configBean.getSdkModule().getVersion())) {
                DiminaLog.logErrorWithThread(TAG, "人为设置 sdk_version 字段");
                configBean.getSdkModule().setVersion(configBean.getSdkVersion());
            }

            ConfigEntry configEntry = new ConfigEntry(json, configBean);
            // The callback fires before the entry is put into the cache, so calling getDmConfig2
            // for this id from inside the callback can still return null.
            notifyCallback(errorCode, jsAppId, configEntry, callback);
            configCache.put(jsAppId, configEntry);
        } else {
            notifyCallback(errorCode, jsAppId, null, callback);
        }
        // Runs after both success and failure, so queued renames are released even when parsing
        // failed.
        synchronized (this) {
            pendingLoads.remove(jsAppId);
            renamPending();
        }
    }

    private void notifyCallback(int errorCode, String jsAppId, ConfigEntry configEntry, DmConfigCallback callback) {
        // Holds the sdk module first, then every app module; it stays empty when there is no bean.
        List<DMConfigBean.AppModulesBean> allSubpackageList = new ArrayList<>();
        String json = null;
        DMConfigBean configBean = null;
        if (configEntry != null) {
            // ConfigEntry.path holds the raw JSON text, which is passed on as the json argument.
            json = configEntry.path;
            configBean = configEntry.bean;
            if (configBean != null) {
                allSubpackageList.add(configBean.getSdkModule());
                allSubpackageList.addAll(configBean.getAppModules());
            }
        }

        // With a null callback, only the timing log is written.
        if (callback != null) {
            callback.onConfigLoaded(errorCode, jsAppId, json, configBean);
            callback.onModulesLoaded(errorCode, jsAppId, configBean, allSubpackageList);
        }
        DiminaLog.recordStepTiming("readConfigFile", "读取dm_config文件 end");
    }

    /**
     * Both methods default to no-ops so a subclass overrides only what it needs; each load calls
     * onConfigLoaded and then onModulesLoaded with the same error code.
     */
    public abstract static class DmConfigCallback {
        // 配置文件读取完成
        public void onConfigLoaded(int errorCode, String jsAppId, String json, DMConfigBean desc) {
        }

        // 所有的子包 读取完成
        public void onModulesLoaded(int errorCode, String jsAppId, DMConfigBean desc, List<DMConfigBean.AppModulesBean> allModules) {
        }
    }

    /**
     * Pairs the raw JSON text, stored in path, with the bean parsed from it.
     */
    private class ConfigEntry {
        public String path;
        public DMConfigBean bean;

        public ConfigEntry(String path, DMConfigBean bean) {
            this.path = path;
            this.bean = bean;
        }
    }
}
