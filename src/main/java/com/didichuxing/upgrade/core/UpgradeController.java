/*
 * Drives the upgrade flow as a singleton. checkUpdate asks CubeClient for a value used as the
 * prompt interval, requestUpdate sends UpgradeRequest, and an acceptable response reaches
 * downloadListener, which shows the prompt. The dialog listener starts DownloadManager with
 * downloadListener as its callback. That listener tracks progress, retries failed downloads after
 * 3 seconds, and on patch success saves the APK path and task ids to SharedPrefs so a later
 * automatic check can report the first start after the upgrade. State such as taskId, versionId,
 * updateType, reportParams and forceUpdate is written when a response is accepted and read by
 * later callbacks and reports.
 */
package com.didichuxing.upgrade.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.didichuxing.download.net.ApkFileProvider;
import com.didichuxing.upgrade.R;
import com.didichuxing.upgrade.common.CommonParams;
import com.didichuxing.upgrade.common.SharedPrefs;
import com.didichuxing.upgrade.model.UpgradeInfo;
import com.didichuxing.upgrade.model.UpgradeResponse;
import com.didichuxing.upgrade.net.CubeClient;
import com.didichuxing.upgrade.net.UpgradeRequest;
import com.didichuxing.upgrade.report.StatisticsReporter;
import com.didichuxing.upgrade.state.UpgradeStateManager;
import com.didichuxing.upgrade.ui.NotificationHelper;
import com.didichuxing.upgrade.ui.UpgradeDialog;
import com.didichuxing.upgrade.util.DeviceInfoUtils;
import com.didichuxing.upgrade.util.Logger;
import com.didichuxing.upgrade.util.StorageUtils;
import com.didichuxing.upgrade.util.ToastUtils;
import com.didichuxing.upgrade.util.VersionUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 升级流程控制
 */
public class UpgradeController {
    private static UpgradeController instance;
    public Context context;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * versionId, taskId and updateType come from the response accepted in onRequestSuccess. They
     * go into the reports and, on patch success, into SharedPrefs.
     */
    public int versionId;
    public int taskId;
    public int updateType;
    /**
     * Set to the confirmed download URL in onConfirm and passed to DeviceInfoUtils.getIp for the
     * download success and failure reports.
     */
    public String serverIp;
    /**
     * Set in onDownloadStart; the time_long values in reports are the current time minus this
     * value.
     */
    public long downloadStartTime;

    // 强制更新标识
    public boolean forceUpdate = false;
    /**
     * Filled in onRequestSuccess and reused by the show, ignore, download-success and retry
     * reports. The same three keys are overwritten on each accepted response.
     */
    public Map<String, Object> reportParams = new HashMap<>();
    /**
     * Built from the confirmed response in onConfirm. Retries reuse it, and a null entity sends
     * the retry path into failure handling.
     */
    public UpgradeInfo upgradeEntity;

    // 防止重复初始化
    private boolean initialized = false;
    /**
     * True from checkUpdate until the cube request fails, the interval check skips the request, or
     * the upgrade request succeeds or fails. checkUpdateDelayed refuses to schedule while it is
     * set.
     */
    public boolean initializing = false;

    // 下载重试次数
    public int retryCount = 0;

    // 升级控制回调
    public UpgradeCallback callback;

    public UpgradeDialog.DialogListener dialogCallback = new UpgradeDialog.DialogListener() {
        @Override
        public void onConfirm(UpgradeResponse confirmConfig) {
            if (confirmConfig == null) {
                return;
            }
            upgradeEntity = UpgradeInfo.fromConfig(confirmConfig);
            Logger.info("UpgradeSDK", "click confirm : file url = " + upgradeEntity.name);
            Map<String, Object> params = new HashMap<>();
            params.put("task_id", taskId);
            params.put("version_id", versionId);
            params.put("update_type", updateType);
            // The report sends download_type 1 for the fallback full package and 2 otherwise.
            params.put("download_type", upgradeEntity.fallbackUsed ? 1 : 2);
            StatisticsReporter.getInstance().report("appupdate_alert_update_ck", params);

            // 记录下载地址，用于上报ip
            serverIp = confirmConfig.downloadUrl;
            // For an external URL, DownloadManager is not started, so no download or patch
            // callbacks follow from this click.
            if (VersionUtils.isExternalUrl(serverIp)) {
                VersionUtils.openUrl(context, serverIp, true);
            } else {
                // 非强更并且非静默更新时关闭弹框
                if (!confirmConfig.forceUpdate && !UpgradeConfig.silentMode) {
                    NotificationHelper.getInstance().dismiss();
                }
                // The state started here is finished in onPatchSuccess, onPatchFailed or the final
                // download failure.
                UpgradeStateManager.getInstance().start(context);
                // 确认升级
                DownloadManager.getInstance().startDownload(context, upgradeEntity, callback);
                // 提示点击下载按钮
                Toast.makeText(context, R.string.click_to_download, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onIgnore() {
            // 关闭弹框
            NotificationHelper.getInstance().dismiss();
            Logger.info("UpgradeSDK", "click ignore");
            StatisticsReporter.getInstance().report("appupdate_alert_ignore_ck", reportParams);

            // 非强制更新时记录本次弹框时间
            if (!forceUpdate) {
                // isOutOfInterval measures from this stored time. Ignoring a non-forced prompt
                // therefore holds back automatic requests until the interval has passed. A forced
                // prompt writes nothing here.
                long now = System.currentTimeMillis();
                Logger.info("UpgradeSDK", "set show dialog time = " + now);
                SharedPrefs.getInstance(context).put("key_update_interval", now);
            }
        }

        @Override
        public void onDismiss() {
            Logger.info("UpgradeSDK", "dialog dismiss");
        }

        @Override
        public void onShow() {
            Logger.info("UpgradeSDK", "dialog show");
            // 数据上报
            StatisticsReporter.getInstance().report("appupdate_alert_sw", reportParams);

            // 灰度升级时记录本次弹框的版本
            if (updateType == 2) {
                // Stores the running version name so shouldShowDialog can suppress further
                // automatic grey-upgrade prompts on the same version.
                SharedPrefs.getInstance(context).put("key_last_version", DeviceInfoUtils.getVersionName(context));
            }
        }
    };

    // 下载监听代理
    private UpgradeCallback downloadListener = new UpgradeCallback() {
        @Override
        public void onRequestSuccess(boolean manual, UpgradeResponse config) {
            Logger.info("UpgradeSDK", "onRequestSuccess ");
            // Manual responses were already screened in requestUpdate. This check is the only
            // screen for automatic ones and just logs when no upgrade applies.
            if (isUpgradeNeeded(config, manual)) {
                // 设置强制更新标识
                forceUpdate = config.forceUpdate;
                taskId = config.taskId;
                versionId = config.versionId;
                updateType = config.updateType;
                // 统一在这里赋值上报参数
                reportParams.put("task_id", taskId);
                reportParams.put("version_id", versionId);
                reportParams.put("update_type", updateType);
                StatisticsReporter.getInstance().report("appupdate_request_need_update", reportParams);
                // 弹出升级提示窗
                NotificationHelper.getInstance().show(context, config, dialogCallback);
            } else {
                Logger.info("UpgradeSDK", "当前已是最新版本，无需升级");
            }
        }

        @Override
        public void onRequestFailed(int errorCode) {
            Logger.info("UpgradeSDK", "onRequestFailed errorCode = " + errorCode);
            Map<String, Object> params = new HashMap<>();
            params.put("error_code", errorCode);
            StatisticsReporter.getInstance().report("appupdate_request_fail", params);
        }

        @Override
        public void onDownloadStart() {
            // Pushes progress 0 through the same path as real progress, then records the start
            // time used by the success and failure reports.
            Logger.info("UpgradeSDK", "onDownloadStart ");
            // 下载开始
            onDownloadProgress(0);
            //记录开始下载的时间，后面用于数据上报
            downloadStartTime = System.currentTimeMillis();
        }

        @Override
        public void onDownloadProgress(int progress) {
            // 强制更新或者静默更新的情况，显示下载进度
            if (forceUpdate || UpgradeConfig.silentMode) {
                NotificationHelper.getInstance().updateProgress(progress);
            }
            // 更新升级状态进度
            UpgradeStateManager.getInstance().updateProgress(context, progress);
        }

        @Override
        public void onDownloadSuccess() {
            Logger.info("UpgradeSDK", "onDownloadSuccess ");
            // DownloadManager's handler delivers this on the main thread, so the report is
            // assembled on a separate thread. It copies reportParams into a new map instead of
            // changing the shared one.
            new Thread("UpgradeSDK-report") {
                public void run() {
                    Map<String, Object> params = new HashMap<>();
                    params.putAll(reportParams);
                    if (UpgradeConfig.phoneProvider != null) {
                        params.put("phone", UpgradeConfig.phoneProvider.getPhone());
                    }
                    params.put("time_long", System.currentTimeMillis() - downloadStartTime);
                    params.put("network", DeviceInfoUtils.getNetworkType());
                    params.put("operator", DeviceInfoUtils.getOperator(context.getApplicationContext()));
                    params.put("ip", DeviceInfoUtils.getIp(serverIp));
                    StatisticsReporter.getInstance().report("appupdate_download_success", params);
                }
            }.start();
        }

        @Override
        public void onDownloadFailed(int errorCode, final String errorReason) {
            // With maxRetryCount 2, failures 1 and 2 are retried and the third is final, so there
            // are at most three attempts. Error code 4 goes straight to the final branch.
            retryCount += 1;
            // 失败重试策略
            boolean result = retryCount <= UpgradeConfig.maxRetryCount && errorCode != 4;
            if (result) {
                Logger.info("UpgradeSDK", "onRetry ---  retry times = " + retryCount);
                // With no entity the method recurses with code 1, which counts as another failure.
                // From retryCount 0 the count goes 1, 2, 3, then the failure is reported and the
                // count reset.
                if (upgradeEntity != null) {
                    Logger.info("UpgradeSDK", "start retry . errorCode = " + errorCode + "  error reason = " + errorReason);
                    // The retry reuses the same entity and callback through startDownload. Its
                    // report reads retryCount when the delayed task runs.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 3秒后重试
                            DownloadManager.getInstance().startDownload(context, upgradeEntity, callback);
                            Map<String, Object> params = new HashMap<>();
                            params.putAll(reportParams);
                            params.put("retry_reason", errorReason);
                            params.put("retry_times", retryCount);
                            StatisticsReporter.getInstance().report("appupdate_download_retry", params);
                        }
                    }, 3000);
                } else {
                    // 异常场景处理
                    onDownloadFailed(1, "retry but the entity is null.");
                }
            } else {
                // Code 4 is the one final failure shown to the user as a lack of space.
                if (errorCode == 4) {
                    ToastUtils.show(context, context.getString(R.string.space_not_enough));
                }
                Logger.info("UpgradeSDK", "onDownloadFailed errorCode = " + errorCode + "  error reason = " + errorReason);
                // 更新状态
                UpgradeStateManager.getInstance().finish(context);
                // 关闭弹框
                NotificationHelper.getInstance().dismiss();
                // Builds the report from the individual fields plus the error details, not from
                // reportParams.
                new Thread("UpgradeSDK-report") {
                    public void run() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("error_code", errorCode);
                        params.put("version_id", versionId);
                        params.put("task_id", taskId);
                        params.put("update_type", updateType);
                        params.put("error_reason", errorReason);
                        if (UpgradeConfig.phoneProvider != null) {
                            params.put("phone", UpgradeConfig.phoneProvider.getPhone());
                        }
                        params.put("time_long", System.currentTimeMillis() - downloadStartTime);
                        params.put("network", DeviceInfoUtils.getNetworkType());
                        params.put("operator", DeviceInfoUtils.getOperator(context.getApplicationContext()));
                        params.put("ip", DeviceInfoUtils.getIp(serverIp));
                        StatisticsReporter.getInstance().report("appupdate_download_fail", params);
                    }
                }.start();
                // Reset here so a download started after a final failure counts its retries from
                // zero.
                retryCount = 0;
            }
        }

        @Override
        public void onPatchStart() {
            Logger.info("UpgradeSDK", "onPatchStart ");
        }

        @Override
        public void onPatchFailed(int errorCode) {
            // Every patch failure code ends the upgrade state and closes the prompt. The report
            // carries the code chosen by DownloadManager.
            Logger.info("UpgradeSDK", "onPatchFailed errorCode = " + errorCode);
            // 更新状态
            UpgradeStateManager.getInstance().finish(context);
            // 关闭弹框
            NotificationHelper.getInstance().dismiss();
            Map<String, Object> params = new HashMap<>();
            params.put("error_code", errorCode);
            params.put("version_id", versionId);
            params.put("task_id", taskId);
            params.put("update_type", updateType);
            StatisticsReporter.getInstance().report("appupdate_patch_fail", params);
        }

        @Override
        public void onPatchSuccess(File patchFile) {
            // The path saved here is the renamed APK, or the downloaded file itself in fallback
            // mode.
            String apkPath = patchFile.getAbsolutePath();
            Logger.info("UpgradeSDK", "onPatchSuccess file = " + apkPath);
            // 更新状态
            UpgradeStateManager.getInstance().finish(context);
            // 保存已下载的apk地址
            UpgradeStateManager.getInstance().saveApkPath(context, apkPath);
            // 强制更新或者静默下载时才直接弹出安装页面
            if (forceUpdate || UpgradeConfig.silentMode) {
                // 安装APK文件
                NotificationHelper.getInstance().showInstall(forceUpdate, apkPath);
            } else {
                // 关闭弹框
                NotificationHelper.getInstance().dismiss();
            }

            // 更新versionCode和taskId到本地，用于统计转化
            SharedPrefs prefs = SharedPrefs.getInstance(context);
            // key_app_version holds the version code running now. reportFirstStartAfterUpgrade
            // fires once a higher version code starts with these ids still stored.
            prefs.put("key_task_id", taskId);
            prefs.put("key_version_id", versionId);
            prefs.put("key_update_type", updateType);
            prefs.put("key_app_version", DeviceInfoUtils.getVersionCode());
        }
    };

    private UpgradeController() {
        // callback is public and is passed to DownloadManager on each download and retry, so
        // replacing it changes who receives every event.
        this.callback = downloadListener;
    }

    /**
     * Created on first call; all callers share its state.
     */
    public static UpgradeController getInstance() {
        if (instance == null) {
            instance = new UpgradeController();
        }
        return instance;
    }

    // ----------------------------------向外暴露的方法----------------------------------------------

    public void checkUpdate(final Context ctx, final boolean manual) {
        // Stored before the first-start check and the interval check, because both read
        // SharedPrefs through this field.
        this.context = ctx;
        this.initSdk(ctx);
        if (!manual) {
            // 自动检测更新时，需要检测是否是更新后首次启动
            this.reportFirstStartAfterUpgrade();
        }
        // Cleared on cube failure, on an interval-skipped request, and on upgrade-request success
        // or failure.
        this.initializing = true;
        CubeClient.request(ctx, new CubeClient.CubeCallback() {
            @Override
            public void onSuccess(int errno, int newVc) {
                // The cube's second value goes to requestUpdate, which treats it as the prompt
                // interval in seconds.
                UpgradeController.this.requestUpdate(ctx, newVc, manual);
            }

            @Override
            public void onFailed(int errno) {
                Logger.info("UpgradeSDK", "request cube failed. errorCode = " + errno);
                UpgradeController.this.initializing = false;
                if (manual) {
                    // 手动检测更新时给出提示
                    UpgradeController.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            NotificationHelper.getInstance().hideLoading();
                            ToastUtils.show(ctx, ctx.getString(R.string.no_need_upgrade_tips));
                        }
                    });
                }
            }
        });
    }

    public void checkUpdateDelayed(final Context ctx, long delay) {
        // Skips scheduling while a check is in flight. initSdk runs at once, and the check runs
        // after delay milliseconds as an automatic one (manual false).
        if (UpgradeController.this.initializing) {
            Logger.info("UpgradeSDK", "initializing --- ");
            return;
        }
        initSdk(ctx);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                UpgradeController.this.checkUpdate(ctx, false);
            }
        }, delay);
    }

    private void reportFirstStartAfterUpgrade() {
        // 读取上次升级记录
        SharedPrefs prefs = SharedPrefs.getInstance(context);
        int taskId = prefs.get("key_task_id", 0);
        int versionId = prefs.get("key_version_id", 0);
        int updateType = prefs.get("key_update_type", 0);
        int appVersion = prefs.get("key_app_version", 0);
        int versionCode = DeviceInfoUtils.getVersionCode();
        // Reports only when a previous patch success stored ids and the running version code is
        // higher than the one stored then. For example, stored 120 and now 121 reports once;
        // clearing the ids and saving 121 stops it from firing again.
        if (taskId != 0 && versionId != 0 && appVersion < versionCode) {
            // 数据上报
            Map<String, Object> params = new HashMap<>();
            params.put("version_id", versionId);
            params.put("task_id", taskId);
            params.put("update_type", updateType);
            StatisticsReporter.getInstance().report("appupdate_init_first_start", params);
            // 清除存储的升级参数
            prefs.put("key_task_id", 0);
            prefs.put("key_version_id", 0);
            prefs.put("key_update_type", 0);
            prefs.put("key_app_version", versionCode);
        }
    }

    /**
     * 设置 业务应用信息
     */
    public void setAppInfoProvider(UpgradeConfig.AppInfoProvider appInfoProvider) {
        UpgradeConfig.appInfoProvider = appInfoProvider;
    }

    public void setAppId(String appId) {
        UpgradeConfig.appId = appId;
    }

    /**
     * 设置 手机号等相关信息
     */
    public void setPhoneProvider(UpgradeConfig.PhoneProvider phoneProvider) {
        UpgradeConfig.phoneProvider = phoneProvider;
    }

    public void setAddressProvider(UpgradeConfig.AddressProvider addressProvider) {
        UpgradeConfig.addressProvider = addressProvider;
    }

    public void setChannelProvider(UpgradeConfig.ChannelProvider provider) {
        UpgradeConfig.channelProvider = provider;
    }

    public void setVersionCodeProvider(UpgradeConfig.VersionCodeProvider versionCodeProvider) {
        UpgradeConfig.versionCodeProvider = versionCodeProvider;
    }

    public void setSilentMode(boolean silentMode) {
        UpgradeConfig.silentMode = silentMode;
    }

    // -----------------------------------内部方法---------------------------------------------

    private void initSdk(Context context) {
        // 防止重复初始
        if (initialized) {
            return;
        }
        // The flag is set on the first call, so later calls return at once and keep the
        // initialisation made with the first context.
        initialized = true;
        DeviceInfoUtils.init(context.getApplicationContext());
        ApkFileProvider.getInstance().init(context);
    }

    public void requestUpdate(final Context ctx, int newVc, final boolean manual) {
        // Manual checks bypass the interval. An automatic check sends no request until the
        // interval since the last ignored prompt has passed.
        if (!manual && !isOutOfInterval(newVc)) {
            // 自动检测更新时，弹框间隔还没到，不需要请求
            this.initializing = false;
            return;
        }
        // The common params are rebuilt from ctx on every request before the map is read.
        CommonParams.getInstance().init(ctx);
        final Map<String, String> params = CommonParams.getInstance().params;
        new UpgradeRequest(params, new UpgradeRequest.ResponseCallback() {
            @Override
            public void onSuccess(UpgradeResponse config) {
                UpgradeController.this.initializing = false;
                // 隐藏loading框
                NotificationHelper.getInstance().hideLoading();

                // For a manual check, an unsuitable response gives the up-to-date toast here.
                // Automatic responses go to onRequestSuccess, which filters them.
                boolean manual2 = manual;

                // Needs room for 104,857,600 (100 * 1024 * 1024) before any prompt. When space is
                // short, only a toast is shown and no callback runs, manual or not.
                boolean availableSpace = StorageUtils.hasEnoughSpace(100 * 1024 * 1024);
                if (!availableSpace) {
                    // 更新文件空间不足
                    ToastUtils.show(ctx, ctx.getString(R.string.space_not_enough));
                } else {
                    // 手动检测时判断是否需要升级
                    if (manual2 && !isUpgradeNeeded(config, manual2)) {
                        //手动检测更新，提示用户已是最新版本
                        ToastUtils.show(ctx, ctx.getString(R.string.no_need_upgrade_tips));
                    } else {
                        // 请求成功
                        UpgradeController.this.callback.onRequestSuccess(manual, config);
                    }
                }
            }

            @Override
            public void onFailed(int errno) {
                // The failure reaches the callback before initializing is cleared and the loading
                // view hidden. The manual toast reuses the up-to-date message.
                UpgradeController.this.callback.onRequestFailed(errno);
                UpgradeController.this.initializing = false;
                // 隐藏loading框
                NotificationHelper.getInstance().hideLoading();
                if (manual) {
                    // 手动检测更新时给出提示
                    ToastUtils.show(ctx, ctx.getString(R.string.no_need_upgrade_tips));
                }
            }
        }).send();
        // Reported only when a request is sent; interval-skipped checks return before this.
        StatisticsReporter.getInstance().report("appupdate_request_start");
    }

    /**
     * newVc is taken as seconds, and 0 or below falls back to 21600 s, which is 21,600,000 ms.
     * With no stored time the default 0 makes nowGap the whole current epoch time, so the first
     * automatic check passes.
     */
    private boolean isOutOfInterval(int newVc) {
        // 未下发或非法值时使用默认值（秒）
        int updateInterval = newVc <= 0 ? 3600 * 6 : newVc;
        // 乘以1000转化为以毫秒为单位
        int updateGap = updateInterval * 1000;
        // 上一次弹升级提示框的时间
        long lastShowDialogTime = SharedPrefs.getInstance(context).get("key_update_interval", 0L);
        Logger.info("UpgradeSDK", "last show dialog time = " + lastShowDialogTime);
        // 本地即时计算的时间差
        long nowGap = System.currentTimeMillis() - lastShowDialogTime;
        boolean result = nowGap >= updateGap;
        if (!result) {
            Logger.info("UpgradeSDK", "not enough interval time. local interval = " + nowGap + "  server interval = " + updateGap);
        }
        return result;
    }

    /**
     * Accepts a response only if it is non-null and has needUpdate set. It also needs a download
     * or patch URL, a non-empty version name, title, content and button text, and shouldShowDialog
     * agreeing.
     */
    public boolean isUpgradeNeeded(UpgradeResponse config, boolean manual) {
        // 是否存在需要升级参数
        return config != null && config.needUpdate && (!TextUtils.isEmpty(config.downloadUrl) || !TextUtils.isEmpty(config.patchUrl))
                && !TextUtils.isEmpty(config.versionName) && !TextUtils.isEmpty(config.title) && !TextUtils.isEmpty(config.content)
                && !TextUtils.isEmpty(config.buttonText) && shouldShowDialog(manual, config.updateType);
    }

    /**
     * Only automatic grey-upgrade prompts (type 2) are limited, to one per installed version name
     * as recorded in onShow.
     */
    private boolean shouldShowDialog(boolean manual, int type) {
        if (manual) {
            // 手动检测更新，必然弹框
            return true;
        }
        if (type != 2) {
            // 自动检测更新，非灰度升级类型，一定可以弹框
            return true;
        }
        // 自动检测更新、灰度升级类型：当前版本已弹过框则不再弹
        if (SharedPrefs.getInstance(context).get("key_last_version", "").equals(DeviceInfoUtils.getVersionName(context))) {
            Logger.info("UpgradeSDK", "The current version has show upgrade dialog in grey-upgrade mode.");
            return false;
        }
        return true;
    }
}
