/*
 * Installs a JS app bundle and its JS SDK bundle in two phases and reports each phase through the
 * static InstallCallback. install stores the callback, listener and source in static fields, then
 * on a pool thread picks a local config: the files-directory one, or the asset one when files has
 * none or the asset version is higher. onLocalResult fires, then /api/config is requested and the
 * remote SDK and app versions are compared against localConfig to queue downloads. Queued
 * downloads are fetched, unzipped with up to three attempts and written to the config cache, and
 * onRemoteResult fires. All state is static, so each install call overwrites the callbacks and
 * config of any earlier call.
 */
package com.didi.dimina.container.bundle;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.didi.dimina.container.DiminaSdk;
import com.didi.dimina.container.bundle.download.DownloadTask;
import com.didi.dimina.container.bundle.download.ModuleFileHelper;
import com.didi.dimina.container.bundle.download.TaskExecutor;
import com.didi.dimina.container.bundle.bean.DMConfigBean;
import com.didi.dimina.container.bundle.bean.InstallModuleFileDescribe;
import com.didi.dimina.container.bundle.config.BundleFileOps;
import com.didi.dimina.container.bundle.config.BundleFiles;
import com.didi.dimina.container.bundle.config.BundleJson;
import com.didi.dimina.container.bundle.config.DmConfigManager;
import com.didi.dimina.container.bundle.config.PmCleanManager;
import com.didi.dimina.container.bundle.http.HttpClient;
import com.didi.dimina.container.bundle.http.ResponseCallback;
import com.didi.dimina.container.util.DiminaLog;
import com.didi.dimina.container.util.SizeUtils;
import com.didi.dimina.container.util.VersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 包管理器 - 核心安装调度器
 *
 * 安装流程：
 *
 * [本地]
 * 1. 判断是否有本地files目录包配置
 *    --> 没有, 读取本地Asset配置
 *    --> 有, 读取files下的本地包配置, 再读取Asset配置, 对比版本
 *        --> Asset版本更高, 删除files中的旧版本目录, 重新读取Asset
 *        --> 否则, 立即回调本地安装结果
 *
 * [包更新]
 * 2. 请求远程配置
 * 3. 判断需要下载的包 (sdk/app)
 *    -> 下载
 *    -> 解压文件
 *    -> 写入配置文件
 *    -> 回调状态
 */
public class PmInstallManager {
    private static final String TAG = "PmInstallManager";

    /**
     * Config chosen in the local phase. It is the baseline for every remote version comparison and
     * fills gaps in the remote config. If parsing fails it is replaced by an empty DMConfigBean so
     * later steps can still read it.
     */
    private static DMConfigBean localConfig;

    /**
     * Raw JSON of the local config, read from the files directory or from the asset, whichever
     * branch ran last.
     */
    private static String localConfigJson;
    /**
     * The "data" object of the last /api/config response with code 200, kept as text so
     * writeConfigFile can store it unchanged when nothing needs patching.
     */
    public static String remoteConfigJson;
    /**
     * Filled together with installFileDescribes by addSdkModule and addAppModules, and cleared at
     * the start of processRemoteConfig so tasks from a previous run are not repeated.
     */
    private static List<DownloadTask> downloadTasks = new ArrayList<>();
    /**
     * One entry per queued download, pointing at the same cache path as its task; unzipping and
     * cleanup after a failed unzip both work from this list.
     */
    private static List<InstallModuleFileDescribe> installFileDescribes = new ArrayList<>();

    private static InstallCallback installCallback = null;
    private static ProcessListener processListener = null;

    private static String installSource = null;
    /**
     * Incremented before every unzip attempt; onUnzipFinished stops retrying once it has reached
     * 3.
     */
    private static int unzipRetryCount = 0;

    /**
     * Receives coarse progress steps; the code here reports 1 when the local phase starts and 5
     * just before the config request.
     */
    public interface ProcessListener {
        void onProcess(int process);
    }

    /**
     * 核心安装入口方法 - 异步执行安装流程
     *
     * @param source 应用源标识
     * @param sdkId SDK标识ID
     * @param jsAppId JS应用标识ID
     * @param processListener 进度监听器
     * @param installCallback 安装结果回调
     */
    public static void install(String source, String sdkId, String jsAppId, ProcessListener processListener , InstallCallback installCallback) {
        // Stored before scheduling so that every notify helper called later from the pool thread
        // or from download callbacks finds them.
        PmInstallManager.installCallback = installCallback;
        PmInstallManager.processListener = processListener;
        PmInstallManager.installSource = source;
        // 异步执行安装核心逻辑，避免阻塞调用线程
        DmThreadPool.getInstance().execute(() -> runInstall(source, sdkId, jsAppId));
    }

    private static void runInstall(String source, String sdkId, String jsAppId) {
        installWithLocalConfig(source, sdkId, jsAppId);
    }

    /**
     * 使用本地配置进行安装, 然后请求远程配置
     *
     * @param source 应用源标识
     * @param sdkId SDK ID
     * @param jsAppId JS应用ID
     */
    private static void installWithLocalConfig(String source, String sdkId, String jsAppId) {
        // Records which branch was taken; it is logged once, together with the config length,
        // after both branches finish.
        StringBuilder logSb = new StringBuilder("sdkId="+ sdkId + "\t jsAppId=" + jsAppId);
        notifyProcess(1);
        // 检查本地是否有files目录包配置
        if (!BundleFiles.hasLocalConfig(getAppContext(), jsAppId)) {
            // 没有本地配置，直接读取Asset配置
            logSb.append("\t 读取Assets ");
            readAssetConfig(jsAppId, source);
        } else {
            // 有本地配置，需要与Asset进行版本对比
            localConfigJson = BundleFiles.readLocalConfig(getAppContext(), jsAppId);
            logSb.append("\t 读取files, 然后读取 Asset做对比 ");
            localConfig = BundleJson.fromJson(localConfigJson, DMConfigBean.class);
            // 读取Asset配置文件
            String assetConfigJson = BundleFiles.readAsset(getAppContext(), source);
            DiminaLog.logInfoWithThread(TAG, "为了对比, 读取Asset的长度 = " + SizeUtils.lengthOf(assetConfigJson));
            // 转化为配置对象
            DMConfigBean assetConfig = BundleJson.fromJson(assetConfigJson, DMConfigBean.class);
            // Stays 0 when either config failed to parse, so no directory is deleted. A null
            // localConfig then skips the else-if branch and is handled by the -407 check below.
            int compareWithAsset = 0;
            if (assetConfig != null && localConfig != null) {
                // 版本对比：本地版本 vs Asset版本
                compareWithAsset = VersionUtils.compareVersion(localConfig.getAppVersion(), assetConfig.getAppVersion());
            }
            // Asset版本更高，需要升级
            if (compareWithAsset < 0) {
                DiminaLog.logErrorWithThread(TAG, "Asset的版本高, 底包升级了, 要进行删除files，Asset重新复制的操作 ");
                // Paths are built from the old localConfig versions, before readAssetConfig
                // replaces localConfig. For example, app version 1.0.2 gives base/jsAppId/1.0.2.
                // Swapping the order would delete the new asset version's directories instead.
                String jsAppBasePath = BundleFiles.getBasePath(DmContextHelper.getAppContext()) + File.separator + jsAppId + File.separator + localConfig.getAppVersion();
                String jsSdkBasePath = BundleFiles.getBasePath(DmContextHelper.getAppContext()) + File.separator + sdkId + File.separator + localConfig.getSdkVersion();
                // 删除过期资源
                DiminaLog.logInfoWithThread(TAG, "升级场景, 需要删除的jsSdk 路径 =" + jsAppBasePath);
                DiminaLog.logInfoWithThread(TAG, "升级场景, 需要删除的jsApp 路径 =" + jsSdkBasePath);
                BundleFileOps.deleteDir(jsAppBasePath);
                BundleFileOps.deleteDir(jsSdkBasePath);
                // 重新读取Asset
                readAssetConfig(jsAppId, source);
            } else if (localConfig != null) {
                // 版本相同或本地更高，使用本地配置
                notifyLocalResult(0 , localConfig, 2);
            }
        }
        DiminaLog.logInfoWithThread(TAG, logSb.append(" length=" + SizeUtils.lengthOf(localConfigJson)).toString());
        DiminaLog.logInfoWithThread(TAG, " load 本地读取配置 = " + localConfig);
        // Reached when no config could be parsed. The -407 local result is sent with type -1, and
        // an empty bean is substituted so the remote request still runs, but without appVersion or
        // sdkVersion parameters.
        if (localConfig == null) {
            DiminaLog.logErrorWithThread(TAG, "本地读取配置错误 -> " + localConfigJson);
            notifyLocalResult(-407, null, -1);
            localConfig = new DMConfigBean();
        }
        notifyProcess(5);
        // 向配置接口请求最新配置
        DiminaLog.logInfoWithThread(TAG, "开始请求配置接口");
        HttpClient.request(getConfigUrl(), createHeaders(), buildConfigParams(sdkId, jsAppId, localConfig), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DiminaLog.logInfoWithThread(TAG, "onSucceed() = result.length=" + SizeUtils.lengthOf(result));
                // JSON parsing and getInt throw on a malformed body or a missing "code" field;
                // those cases end in the -406 result below.
                try {
                    // An empty response body is reported as -402, the same as a code other than 200.
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            // 处理远程配置：版本对比、资源整合
                            remoteConfigJson = jsonObject.getJSONObject("data").toString();
                            DMConfigBean dmConfigBean = BundleJson.fromJson(remoteConfigJson, DMConfigBean.class);
                            DiminaLog.logInfoWithThread(TAG, "转化后的结果=" + dmConfigBean);
                            // 远程与本地比较 - 确定具体需要下载的包
                            PmInstallManager.processRemoteConfig(dmConfigBean);
                        } else {
                            DiminaLog.logErrorWithThread(TAG, "api/config 接口返回值错误，不是200");
                            notifyInstallResult(-402, (DMConfigBean) null);
                        }
                    } else {
                        notifyInstallResult(-402, (DMConfigBean) null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DiminaLog.logErrorWithThread(TAG, "请求配置接口onSucc发生错误 = " + Log.getStackTraceString(e));
                    notifyResultWithMessage(-406, null, e.toString());
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Transport failure is reported as -401 with the exception text in otherInfo.
                notifyResultWithMessage(-401, null, e.toString());
                DiminaLog.logErrorWithThread(TAG, "onFailed() = " + Log.getStackTraceString(e));
            }
        });
    }

    private static void readAssetConfig(String jsAppId , String source) {
        // Overwrites both localConfigJson and localConfig, so later remote comparisons are made
        // against the asset versions.
        localConfigJson = BundleFiles.readAsset(getAppContext(), source);
        DiminaLog.logInfoWithThread(TAG, "读取 读取Asset的长度 = " + SizeUtils.lengthOf(localConfigJson));
        localConfig = BundleJson.fromJson(localConfigJson, DMConfigBean.class);
        // The local result is sent only from AssetChecker's callback, not directly here.
        AssetChecker.getInstance().check(source, jsAppId, (code, info) -> onLocalConfigReady(code, info));
    }

    private static void onLocalConfigReady(int code, AssetChecker.Callback callback) {
        // Passes the checker's code through; type 1 marks a local result sourced from the asset,
        // while type 2 above marks one sourced from the files directory.
        notifyLocalResult(code == 0 ? 0 : code, localConfig, 1);
    }

    /**
     * 保存配置结果到dm_config.json.cache缓存文件
     */
    private static void writeConfigFile(DMConfigBean dmConfigBean, String configStr) {
        // Missing remote app modules, SDK module or minSdkVersion are copied from localConfig.
        // minSdkVersion is only patched when one of the module fields also triggered this branch.
        // The patched bean is then re-serialized, replacing the raw configStr.
        if (SizeUtils.isEmpty(dmConfigBean.getAppModules()) || isInvalidSdkModule(dmConfigBean.getSdkModule())) {
            DiminaLog.logWarnWithThread(TAG, "写入配置文件时, appModule 或者 sdkModule为null");
            // 如果远程服务返回的app/sdk包为null, 用本地包的配置去补全
            if (SizeUtils.isEmpty(dmConfigBean.getAppModules())) {
                dmConfigBean.setAppModules(localConfig.getAppModules());
            }
            if (isInvalidSdkModule(dmConfigBean.getSdkModule())) {
                dmConfigBean.setSdkModule(localConfig.getSdkModule());
            }
            if (TextUtils.isEmpty(dmConfigBean.getMinSdkVersion())) {
                dmConfigBean.setMinSdkVersion(localConfig.getMinSdkVersion());
            }
            // 数据修正完毕后重新序列化给configStr赋值
            configStr = BundleJson.toJson(dmConfigBean);
            DiminaLog.logInfoWithThread(TAG, "讲配置修正后, 写入 配置文件的内容, 长度=" + SizeUtils.lengthOf(configStr));
            DiminaLog.logInfoWithThread(TAG, "configStr=" + configStr);
        }
        // Cache path is keyed by the remote config's appId.
        String configCachePath = BundleFiles.getConfigCachePath(DmContextHelper.getAppContext(), dmConfigBean.getAppId());
        DiminaLog.logInfoWithThread(TAG, "将配置写入到 dm_config.json.cache 文件 -> " + configCachePath + "\t 写入长度=" + configStr.length());
        BundleFileOps.writeFile(configCachePath, configStr);
    }

    /**
     * 处理远程配置
     */
    public static void processRemoteConfig(DMConfigBean remoteConfig) {
        // A null bean here means the response's data object did not parse; it is reported as -408.
        if (remoteConfig == null) {
            DiminaLog.logErrorWithThread(TAG, "返回结果的转化结果为null");
            notifyResultWithMessage(-408 , null, "转化配置为null");
            return;
        }
        downloadTasks.clear();
        installFileDescribes.clear();
        // sdk包的对比
        if (!isInvalidSdkModule(remoteConfig.getSdkModule())) {
            // 版本对比：远程SDK版本 vs 本地SDK版本
            if (VersionUtils.compareVersion(remoteConfig.getSdkVersion(), localConfig.getSdkVersion()) != 0) {
                DiminaLog.logInfoWithThread(TAG, "需要下载js sdk");
                // 构建SDK下载信息
                addSdkModule(remoteConfig, remoteConfig.getSdkModule());
            }
        }
        if (!SizeUtils.isEmpty(remoteConfig.getAppModules())) {
            // 版本对比：远程App版本 vs 本地App版本
            if (VersionUtils.compareVersion(remoteConfig.getAppVersion(), localConfig.getAppVersion()) != 0) {
                DiminaLog.logInfoWithThread(TAG, "需要下载js app");
                // 过滤懒加载模块，只下载核心模块
                List<DMConfigBean.AppModulesBean> validModules = new ArrayList<>();
                for (DMConfigBean.AppModulesBean appModulesBean : remoteConfig.getAppModules()) {
                    // Only modules with lazyDownload 0 are queued; modules with any other value
                    // are left out of this install.
                    if (appModulesBean.getLazyDownload() == 0) {
                        validModules.add(appModulesBean);
                    }
                }
                addAppModules(remoteConfig, validModules);
            }
        }
        // Called even when nothing was queued, because downloadModules is the step that reports
        // the remote result.
        downloadModules(remoteConfig);
    }

    private static void addSdkModule(DMConfigBean dmConfigBean, DMConfigBean.AppModulesBean sdkModule) {
        if (sdkModule == null) {
            DiminaLog.logErrorWithThread(TAG, "sdkModule 为null");
            return;
        }
        // The same path serves as the download target and as the unzip describe's cache path, with
        // the describe's relative path derived from it.
        String cachePath = BundleFiles.buildModulePath(DmContextHelper.getAppContext(), sdkModule.getModuleName(), dmConfigBean.getSdkId(), dmConfigBean.getSdkVersion());
        DownloadTask taskInfo = new DownloadTask(sdkModule.getModuleId(), sdkModule.getMd5(), sdkModule.getUrl(), cachePath);
        downloadTasks.add(taskInfo);
        InstallModuleFileDescribe installFileDescribe = new InstallModuleFileDescribe(sdkModule);
        installFileDescribe.setRelativePath(BundleFiles.getRelativePath(cachePath));
        installFileDescribe.setCacheAbsolutePath(cachePath);
        installFileDescribes.add(installFileDescribe);
    }

    private static void addAppModules(DMConfigBean dmConfigBean, List<DMConfigBean.AppModulesBean> appModules) {
        for (DMConfigBean.AppModulesBean appModulesBean : appModules) {
            // 构造DownloadTask和InstallModuleFileDescribe
            DownloadTask taskInfo = ModuleFileHelper.buildDownloadInfo(appModulesBean, dmConfigBean.getAppId(), dmConfigBean.getAppVersion());
            downloadTasks.add(taskInfo);
            InstallModuleFileDescribe installFileDescribe = ModuleFileHelper.createInstallDescribe(appModulesBean, taskInfo.cachePath);
            installFileDescribes.add(installFileDescribe);
        }
    }

    private static void downloadModules(DMConfigBean dmConfigBean) {
        // Nothing to download counts as success and is reported with type 4, without writing the
        // config cache.
        if (SizeUtils.isEmpty(downloadTasks)) {
            DiminaLog.logInfoWithThread(TAG, "没有下载任务 ");
            // 没有下载任务，直接回调安装结果
            notifyResultWithType(0 , dmConfigBean, 4);
            return;
        }
        DiminaLog.logInfoWithThread(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>  开始下载");
        for (int i = 0; i < downloadTasks.size(); i ++) {
            DiminaLog.logInfoDefault("第" + i + "个下载任务 -> " + downloadTasks.get(i));
        }
        // TaskExecutor reports one Boolean for the whole batch, so a single failed module fails
        // the whole install with -403.
        TaskExecutor.getInstance().download(dmConfigBean.getAppId(), downloadTasks, (result) -> onDownloadFinished(dmConfigBean, result));
    }

    private static void onDownloadFinished(DMConfigBean dmConfigBean, Boolean result) {
        DiminaLog.logInfoWithThread(TAG, "------------------  最终的下载结果 ->" + result);

        if (result) {
            unzipModules(dmConfigBean);
        } else {
            DiminaLog.logErrorWithThread(TAG, "App启动时install过程, 下载任务失败");
            notifyInstallResult(-403, dmConfigBean);
        }
    }

    private static void unzipModules(DMConfigBean dmConfigBean) {
        unzipRetryCount ++;
        DiminaLog.recordStepTiming("processDownloadResult()", "  开始 unzip, mUnzipRetryCount -> " + unzipRetryCount);
        // Unzips every entry in installFileDescribes, including modules whose download succeeded,
        // on each attempt.
        ModuleUnzipper.unzip(installFileDescribes, (result)-> onUnzipFinished(dmConfigBean, result));
    }

    private static void onUnzipFinished(DMConfigBean dmConfigBean, Boolean result) {
        DiminaLog.logInfoWithThread(TAG, "解压结果 -> " + result);
        if (result) {
            // 解压成功后写入配置文件
            writeConfigFile(dmConfigBean, remoteConfigJson);
            DmConfigManager.getInstance().renameJsonCache(dmConfigBean.getAppId());
            notifyResultWithType(0 , dmConfigBean, 3);

            PmCleanManager.getInstance().cleanUp(installSource, localConfig, dmConfigBean);
            DiminaLog.recordStepTiming("processDownloadResult()", "  结束 unzip, 并写入配置文件");
        } else {
            DiminaLog.logErrorWithThread(TAG, "解压失败 mUnzipRetryCount -> " + unzipRetryCount);
            // Removes the files-directory output of each module so the next attempt starts from
            // empty targets.
            for (InstallModuleFileDescribe installFileDescribe : installFileDescribes) {
                DiminaLog.logInfoWithThread(TAG, "需要删除的文件列表 = " + BundleFiles.resolveFilesPath(installFileDescribe.getFilesAbsolutePath()));
                // 解压失败的文件删除
                BundleFileOps.deleteFile(BundleFiles.resolveFilesPath(installFileDescribe.getFilesAbsolutePath()), false);
            }
            // 解压失败最多重试3次，超过则视为失败
            if (unzipRetryCount < 3) {
                DiminaLog.recordStepTiming("processDownloadResult()", " 解压失败，重试, mUnzipRetryCount -> " + unzipRetryCount);
                unzipModules(dmConfigBean);
            } else {
                DiminaLog.recordStepTiming("processDownloadResult()", " 解压失败，放弃,回调fail, mUnzipRetryCount -> " + unzipRetryCount);
                notifyInstallResult(-404 , dmConfigBean);
            }
        }
    }

    private static boolean isInvalidSdkModule(DMConfigBean.AppModulesBean sdkModule){
        // An SDK module counts as absent when it is null or its key is empty, both in version
        // checks and when patching from local.
        return sdkModule == null || TextUtils.isEmpty(sdkModule.getKey());
    }

    private static String getConfigUrl() {
        return HttpClient.getBaseUrl() + "/api/config";
    }
    
    private static Map<String, String> createHeaders() {
        // No headers are added; the empty map is passed as-is.
        Map<String, String> headers = new HashMap<>();
        return headers;
    }
    
    private static Map<String, Object> buildConfigParams(String sdkId, String jsAppId, DMConfigBean config) {
        // Version and uid parameters are added only when non-empty; for example, after the -407
        // fallback neither appVersion nor sdkVersion is sent.
        Map<String, Object> params = new HashMap<>();
        params.put("osVersion", Build.VERSION.SDK_INT+"");
        params.put("model", Build.MODEL);
        params.put("nativeSdkVersion", DiminaSdk.getVersion());
        params.put("platform", "android");
        
        if (!TextUtils.isEmpty(config.getAppVersion())) {
            params.put("appVersion", config.getAppVersion());
        }
        if (!TextUtils.isEmpty(config.getSdkVersion())) {
            params.put("sdkVersion", config.getSdkVersion());
        }
        
        params.put("sdkId", sdkId);
        params.put("bundleVersion", DmContextHelper.getEnvName());
        params.put("appId", jsAppId);
        
        if (!TextUtils.isEmpty(DmContextHelper.getExtraCode())) {
            params.put("uid", DmContextHelper.getExtraCode());
        }
        return params;
    }

    private static Context getAppContext() {
        return DmContextHelper.getAppContext();
    }

    /**
     * 通知local安装结果
     */
    private static void notifyLocalResult(int code, DMConfigBean localConfig, int type) {
        // localInstallType is 1 for asset, 2 for files and -1 for failure. Without a callback the
        // result is only logged.
        DiminaLog.logInfoWithThread(TAG, "处理local安装结果, errorCode=" + code + "\t extraCode=" + type + "\t localConfig=" + localConfig);
        if (installCallback != null) {
            InstallExtraInfo extraInfo = new InstallExtraInfo();
            extraInfo.localInstallType = type;
            installCallback.onLocalResult(code, localConfig, extraInfo);
        }
    }

    /**
     * 通知安装Finish结果
     */
    public static void notifyInstallResult(int code, DMConfigBean remoteConfig) {
        // The three remote notify helpers differ only in which InstallExtraInfo field they set:
        // none, localInstallType, or otherInfo.
        InstallExtraInfo extraInfo = new InstallExtraInfo();
        notifyRemoteResult(code, remoteConfig, extraInfo);
    }

    /**
     * 通知安装Finish结果
     */
    private static void notifyResultWithType(int code, DMConfigBean remoteConfig, int type) {
        InstallExtraInfo extraInfo = new InstallExtraInfo();
        extraInfo.localInstallType = type;
        notifyRemoteResult(code, remoteConfig, extraInfo);
    }

    /**
     * 通知安装Finish结果
     */
    public static void notifyResultWithMessage(int code, DMConfigBean remoteConfig, String message) {
        InstallExtraInfo extraInfo = new InstallExtraInfo();
        extraInfo.otherInfo = message;
        notifyRemoteResult(code, remoteConfig, extraInfo);
    }

    private static void notifyRemoteResult(int code, DMConfigBean remoteConfig, InstallExtraInfo extraInfo) {
        // Logged even when no callback is registered, in which case the result is dropped.
        DiminaLog.logInfoWithThread(TAG, "处理remote安装结果, errorCode=" + code + "\t extraInfo=" + extraInfo + "\t remoteConfig=" + remoteConfig);
        if (installCallback != null) {
            installCallback.onRemoteResult(code, remoteConfig, extraInfo);
        }
    }

    private static void notifyProcess(int process) {
        if (PmInstallManager.processListener != null) {
            PmInstallManager.processListener.onProcess(process);
        }
    }

    public interface InstallCallback {
        /**
         * 本地安装回调
         * @param code errorCode
         * @param localConfig 本地配置
         * @param extraInfo 附加信息
         */
        void onLocalResult(int code, DMConfigBean localConfig, InstallExtraInfo extraInfo);

        /**
         * 远程安装回调
         * @param code errorCode
         * @param remoteConfig 远程配置
         * @param extraInfo 附加信息
         */
        void onRemoteResult(int code, DMConfigBean remoteConfig, InstallExtraInfo extraInfo);
    }

    public static class InstallExtraInfo {
        /**
         * The code here sets this to 3 after download and unzip, or to 4 when there was nothing to
         * download, for remote results, and to 1, 2 or -1 for local results.
         */
        public int localInstallType = -1;

        public int remoteInstallType = -1;

        public String otherInfo = "";

        @Override
        public String toString() {
            return "InstallExtraInfo{" +
                    "localInstallType=" + localInstallType +
                    ", remoteInstallType=" + remoteInstallType +
                    ", otherInfo=" + otherInfo +
                    '}';
        }
    }
}
