/*
 * Loads the script content of one named sub-module, downloading and unpacking its archive first
 * when the file is not yet on disk. install records the request on the instance, then loads the
 * module config on a thread pool; the config callback resolves the owning id and version, builds
 * the local path, and either reads the file at once or asks the public-URLs endpoint to swap the
 * module key for a download URL. The download runs through TaskExecutor, ModuleUnzipper unpacks it
 * with a bounded retry, and the file is read again. Each branch ends in onInstallResult, which
 * fills the shared InstallCbConfig and passes a result code to the listener: 0 on success, a
 * distinct negative code per failure point. Steps share state through instance fields, so
 * getModulePath gives the right path only after the config callback has set appId and version.
 */
package com.didi.dimina.container.bundle;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.didi.dimina.container.bundle.download.DownloadTask;
import com.didi.dimina.container.bundle.download.ModuleFileHelper;
import com.didi.dimina.container.bundle.download.TaskExecutor;
import com.didi.dimina.container.bundle.bean.DMConfigBean;
import com.didi.dimina.container.bundle.bean.InstallModuleFileDescribe;
import com.didi.dimina.container.bundle.bean.PmKey2UrlBean;
import com.didi.dimina.container.bundle.config.BundleFileOps;
import com.didi.dimina.container.bundle.config.BundleFiles;
import com.didi.dimina.container.bundle.config.BundleJson;
import com.didi.dimina.container.bundle.config.DmConfigManager;
import com.didi.dimina.container.bundle.http.HttpClient;
import com.didi.dimina.container.bundle.http.ResponseCallback;
import com.didi.dimina.container.util.DiminaLog;
import com.didi.dimina.container.util.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 子模块读取管理类
 *
 * <p>负责读取和管理指定的子模块</p>
 */
public class SubModuleLoader {
    /**
     * Starts as the caller's id, but the config callback replaces it with the SDK id or the app id
     * from the config, and that value is used for the path, the download and task cancellation.
     */
    public String appId;
    public String moduleName;

    /**
     * Null or empty means the whole module directory is wanted; otherwise only this one file must
     * exist for a local read.
     */
    @Nullable
    public String finalFileName;
    /**
     * Filled from the matched module in the config callback; null until then, so paths built
     * earlier lack a version.
     */
    public String version;

    /**
     * May be null, in which case onInstallResult reports nothing.
     */
    private SubModuleLoader.OnModuleInstallListener listener;

    // 回调出去的数据 config
    public SubModuleLoader.InstallCbConfig config = new SubModuleLoader.InstallCbConfig();

    // unzip 以及重试
    private int unzipRetryCount = 0;

    /**
     * 读取子模块内的方法。
     *
     * @param appId         当前宿主APPID
     * @param moduleName    模块简称
     * @param finalFileName 最终的js文件名
     * @param listener      读取完成的回调监听
     */
    public void install(
            String appId,
            String moduleName,
            @Nullable String finalFileName,
            SubModuleLoader.OnModuleInstallListener listener) {
        // Marks the start of loading in the step timing log, tagged with the app id, module and
        // file name.
        DiminaLog.recordStepTiming("jsAppId=" + appId + "\tsubModule=" + moduleName + "finalFileName=" + finalFileName, "子模块加载 开始");

        // 记录一些数据
        initFields(appId, moduleName, finalFileName, listener);

        // 1. 读取存在的所有的moduleList
        DmConfigManager.DmConfigCallback callback = new DmConfigManager.DmConfigCallback() {
            @Override
            public void onModulesLoaded(int code, String errorMsg, DMConfigBean config, List<DMConfigBean.AppModulesBean> allModuleList) {
                DiminaLog.logInfoWithThread("PmSubModuleReadManager", "allModuleList.size=" + allModuleList.size());
                // 2. 判断modulePath是否存在本地
                // 3. 从指定的modulePath中读取指定的js文件
                //    3.1 存在读取成功,返回。
                //    3.2 不存在,向服务器请求此模块的下载url
                // 4. 下载模块的zip包，完成后唤起解压操作
                // 5. 读取完后返回结果

                // 2.判断moduleName是否存在
                // 2.1 false，抛出错误->不存在的模块

                DMConfigBean.AppModulesBean targetModule = ModuleListHelper.findModule(allModuleList, SubModuleLoader.this.moduleName);
                if (targetModule != null) {
                    // Inside this callback the name config is the DMConfigBean parameter, not the
                    // field, which is why the field is reached as SubModuleLoader.this.config. The
                    // SDK module is stored under the SDK id, every other module under the app id.
                    if (TextUtils.equals(config.getSdkModule().getModuleName(), moduleName)) {
                        SubModuleLoader.this.appId = config.getSdkId();
                    } else {
                        SubModuleLoader.this.appId = config.getAppId();
                    }
                    SubModuleLoader.this.version = targetModule.getVersion();
                    // 4.判断modulePath是否存在（存在则直接读取，不存在则执行下载动作）
                    String modulePath = getModulePath();
                    // Stored before the existence check so the callback data carries the path on
                    // success and on every later failure.
                    SubModuleLoader.this.config.filePath = modulePath;

                    boolean isExist;
                    if (TextUtils.isEmpty(SubModuleLoader.this.finalFileName)) { // 整个子moudle都要存在，则可以进行读取动作
                        // For a whole module the directory must hold at least one entry; an empty
                        // or missing directory triggers a download.
                        isExist = !SizeUtils.isEmpty(BundleFileOps.listFiles(modulePath));
                    } else { // 仅当文件名对应的文件存在，即可以进行读取动作
                        isExist = BundleFileOps.exists(modulePath);
                    }

                    DiminaLog.logInfoWithThread("PmSubModuleReadManager", modulePath + " 文件存在？" + isExist);

                    if (isExist) { // 存在，直接读取
                        // The file is read on the thread that delivered the config callback, so
                        // the listener is called there too.
                        String content = BundleFileOps.readFile(modulePath);
                        // 6.给js字符串内容（回调）
                        SubModuleLoader.this.onInstallResult(0, content);  // 回调三 成功
                    } else { // 不存在，则请求下载流程
                        // 5.不存在，下载流程
                        requestDownloadUrl(targetModule);
                    }

                } else {
                    // 3. false，抛出错误->不存在的模块
                    // 6. 给错误码（回调）
                    SubModuleLoader.this.onInstallResult(-144, null);  // 回调二 ： 指定的module不存在
                }

            }
        };
        // Config loading is moved off the caller's thread; install returns before any result is
        // reported.
        DmThreadPool.getInstance().execute(() -> loadModuleList(callback));
    }

    private void loadModuleList(DmConfigManager.DmConfigCallback callback) {
        DmConfigManager.getInstance().loadConfig(appId, callback);
    }

    private void initFields(String appId, String subModule, String finalFileName, OnModuleInstallListener listener) {
        this.appId = appId;
        this.moduleName = subModule;
        this.finalFileName = finalFileName;
        this.listener = listener;
    }

    /**
     * 请求下载的URL地址
     *
     * @param targetModule 要下载的模块
     */
    public void requestDownloadUrl(DMConfigBean.AppModulesBean targetModule) {
        // Sends the module key as the keys parameter; the response is expected to hold a single
        // download URL.
        HttpClient.request(getPublicUrlApi(), buildHeaders(targetModule), buildKeyParams(targetModule), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // step3.
                DiminaLog.logInfoWithThread("PmSubModuleReadManager", "onSucceed() = " + result);
                try {
                    // An empty response body is reported as -147, the same as an unusable body.
                    if (!TextUtils.isEmpty(result)) {
                        PmKey2UrlBean bean = BundleJson.fromJson(result, PmKey2UrlBean.class);
                        // 200 是业务成功码
                        if (bean != null && bean.getCode() == 200) {
                            // Only a list with exactly one entry is accepted: an empty list or
                            // more than one URL gives -148, since only index 0 is ever downloaded.
                            if (!SizeUtils.isEmpty(bean.getData()) && bean.getData().size() <= 1) {
                                String data = bean.getData().get(0);
                                startDownload(data, targetModule);
                            } else {
                                onInstallResult(-148, null); // 回调四：请求下载url，但其返回的数据不正常
                            }
                        } else {
                            onInstallResult(-147, null); // 回调五：请求下载url，但其返回的数据为空或业务码不为200
                        }
                    } else {
                        onInstallResult(-147, null); // 回调五：请求下载url，但其返回的数据为空或业务码不为200
                    }
                } catch (Exception e) {
                    // Any exception from parsing or from startDownload lands here and is reported
                    // as -146.
                    e.printStackTrace();
                    DiminaLog.logErrorWithThread("PmSubModuleReadManager", "key换url接口发生错误 = " + Log.getStackTraceString(e));
                    onInstallResult(-146, null); // 回调六：请求下载url，但其返回的数据解析时失败
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                DiminaLog.logErrorWithThread("PmSubModuleReadManager", "onFailed() = " + Log.getStackTraceString(e));
                // Network or transport failure of the URL request is reported as -141, separate
                // from bad response bodies.
                onInstallResult(-141, null);  // 回调七 ： 下载url的接口发生错误
            }
        });
    }

    // 下载的操作
    public void startDownload(String url, DMConfigBean.AppModulesBean targetModule) {
        // step4.

        // 置空相同任务
        TaskExecutor.getInstance().cancelTask(appId, targetModule.getModuleId());

        // Any running task for the same app and module id was cancelled just before this, so two
        // downloads of one module do not overlap.
        DiminaLog.logInfoWithThread("PmSubModuleReadManager", "执行下载的url = " + url);
        config.url = url;
        // The URL is set on the module before the task is built, so the task is built from a
        // module carrying the fresh URL.
        targetModule.setUrl(url);
        DownloadTask downloadTask = ModuleFileHelper.buildDownloadInfo(targetModule, appId, null);
        List<DownloadTask> downloadInfoList = new ArrayList<>();
        downloadInfoList.add(downloadTask);

        // The install describe takes the folder the download task fills.
        InstallModuleFileDescribe installModuleFileDescribe = ModuleFileHelper.createInstallDescribe(targetModule, downloadTask.cachePath); // 设置install的一些本地的信息
        List<InstallModuleFileDescribe> describeList = new ArrayList<>();
        describeList.add(installModuleFileDescribe);

        // 开始下载 下载成功后，直接解压 ，解压成功后。直接执行返回js内容的操作
        DiminaLog.logInfoWithThread("PmSubModuleReadManager", "子module的下载任务是 = " + downloadInfoList);
        // The callback receives one boolean for the whole list; here the list holds a single task.
        TaskExecutor.getInstance().download(appId, downloadInfoList,
                aBoolean -> {
                    onDownloadFinished(describeList, aBoolean);
                });
    }

    private void onDownloadFinished(List<InstallModuleFileDescribe> describeList, Boolean aBoolean) {
        // step5.
        DiminaLog.logInfoWithThread("PmSubModuleReadManager", "---------- 子module 最终的下载结果 ->" + aBoolean);
        // A failed download is not retried; only unzipping is.
        if (aBoolean) {
            // 解压缩步骤
            unzipModules(describeList);
        } else {
            DiminaLog.logErrorWithThread("PmSubModuleReadManager", "下载子moudule失败 -> " + moduleName + "\t " + finalFileName);
            onInstallResult(-142, null); // 回调八 ： 下载子module发生错误
        }
    }

    /**
     * The counter rises on each attempt, including the first, and is the only thing that ends the
     * retry loop.
     */
    private void unzipModules(List<InstallModuleFileDescribe> describeList) {
        // step6.
        unzipRetryCount++;
        DiminaLog.recordStepTiming("processDownloadResultThenOperate()", "  开始 unzip 子module mSubUnzipRetryCount=" + unzipRetryCount);

        ModuleUnzipper.unzip(describeList,
                aBoolean -> {
                    onUnzipFinished(describeList, aBoolean);
                });

    }

    private void onUnzipFinished(List<InstallModuleFileDescribe> describeList, Boolean aBoolean) {
        // step7.
        DiminaLog.recordStepTiming("processDownloadResultThenOperate()", "  unzip 子module 结束 -> 结果:" + aBoolean + " mSubUnzipRetryCount=" + unzipRetryCount);
        if (aBoolean) {
            // Rebuilt from the same appId, version and file name as the pre-download check, so the
            // read targets what the unzip produced.
            String modulePath = getModulePath();
            // 从指定的modulePath中读取指定的js文件
            String content = BundleFileOps.readFile(modulePath);
            DiminaLog.recordStepTiming("processDownloadResultThenOperate()", "  解压成功后，读取文件耗时");


            // 6.给js字符串内容（回调）
            onInstallResult(0, content);
        } else {
            // 删除包
            DiminaLog.logErrorWithThread("PmSubModuleReadManager", "解压操作失败 mSubUnzipRetryCount=" + unzipRetryCount);
            for (InstallModuleFileDescribe installModuleFileDescribe : describeList) {
                DiminaLog.logInfoWithThread("PmSubModuleReadManager", "需要删除的文件列表 = " + BundleFiles.resolveFilesPath(installModuleFileDescribe.getFilesAbsolutePath()));
                // 删除整个 包路径
                BundleFileOps.deleteFile(BundleFiles.resolveFilesPath(installModuleFileDescribe.getFilesAbsolutePath()), false);
            }

            // 重新解压
            if (unzipRetryCount > 3) {
                DiminaLog.logInfoWithTag("PmSubModuleReadManager", "解压失败的重试超过限定次数了, 放弃 回调失败 mSubUnzipRetryCount=" + unzipRetryCount);
                onInstallResult(-143, null); // 回调九 ： 再次解压zip包仍然失败，放弃重试
            } else {
                DiminaLog.logInfoWithTag("PmSubModuleReadManager", "解压失败了, 继续重试 mSubUnzipRetryCount=" + unzipRetryCount);
                // Retries reuse the same describe list and the archive already downloaded; nothing
                // is fetched again.
                unzipModules(describeList);
            }

        }
    }

    /**
     * Depends on appId and version as set by the config callback; finalFileName selects a single
     * file or the module directory.
     */
    public String getModulePath() {
        return BundleFiles.buildModulePath(DmContextHelper.getAppContext(), appId,
                version,
                moduleName,
                finalFileName);
    }


    // 签名网关 对应的功能是 换key换取下载的url
    private String getPublicUrlApi() {
        // Signing gateway that trades a module key for a download URL.
        return HttpClient.getBaseUrl() + "/api/public_urls";
    }


    private static Map<String, Object> buildKeyParams(DMConfigBean.AppModulesBean targetModule) {
        Map<String, Object> keyParams = new HashMap<>();
        keyParams.put("keys", targetModule.getKey());
        return keyParams;
    }

    private static Map<String, String> buildHeaders(DMConfigBean.AppModulesBean targetModule) {
        Map<String, String> headers = new HashMap<>();
        // Returns a new empty map, so this class adds no request headers.
        return headers;
    }


    /*       执行对应的回到到工程项目中。       */
    public void onInstallResult(int code, String content) {
        if (null != this.listener) {
            // The same InstallCbConfig instance is reused and overwritten on each report; url and
            // filePath keep whatever earlier steps stored.
            InstallCbConfig config = this.config;
            config.content = content;
            config.moduleName = moduleName;
            config.finalFileName = finalFileName;
            config.jsVersion = version;
            if (code != 0) {
                DiminaLog.logErrorWithThread("PmSubModuleReadManager", "这个地方 报错了 ->" + code);
            }
            // Reached from whichever thread finished the last step, such as the pool thread, the
            // HTTP callback or the unzip callback.
            this.listener.onModuleInstall(code, this.config);
        }
    }

    public interface OnModuleInstallListener {
        /**
         * resultCode is 0 with content set on success; negative codes (-141 to -148) mark the
         * failing step and leave content null.
         */
        void onModuleInstall(int resultCode, SubModuleLoader.InstallCbConfig config);
    }

    public static class InstallCbConfig {
        public String url;
        @Nullable
        public String content;
        public String moduleName;
        public String finalFileName;
        public String filePath;
        public String jsVersion;

        public InstallCbConfig() {
        }

        @Override
        public String toString() {
            // Prints only the content length, so logging this object does not dump the script
            // text.
            return "SubModuleInstallCbConfig{url='" + this.url + "' content.length=='" + SizeUtils.lengthOf(this.content) + "', moduleName='" + this.moduleName + "', finalFileName='" + this.finalFileName + "', filePath='" + this.filePath + "', jsVersion='" + this.jsVersion + "'}";
        }
    }
}
