/*
 * Builds analytics events for the mini-program container and sends them through one path. Each
 * report method fills a small map of event-specific keys and passes it to sendEvent. sendEvent
 * adds common fields: environment, SDK versions and install code, plus the app ids, current page,
 * versions and config extra data when the identity id resolves to a registered mina. It tracks the
 * merged map with OmegaSDK, and also with RavenSdk when a Raven app id is configured and Raven is
 * initialised. Two static timers are shared across calls, so a start report must come before its
 * matching result report for the interval to mean anything.
 */
package com.didi.dimina.container.util;

import android.text.TextUtils;
import android.webkit.WebResourceRequest;

import androidx.annotation.Nullable;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.DiminaSdk;
import com.didi.dimina.container.bundle.BundleManager;
import com.didi.dimina.container.bundle.DmContextHelper;
import com.didi.dimina.container.bundle.bean.DMAppInfo;
import com.didi.dimina.container.bundle.bean.DMModuleInfo;
import com.didi.dimina.container.monitor.MinaRegistry;
import com.didi.raven.RavenSdk;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Saga事件上报类 - 统一处理所有Saga相关的事件上报
 */
public class SagaEventReporter {

    /**
     * Epoch milliseconds set by reportMainPackageDownloadStart and read by all four main-package
     * download and install result reports. It is one static value for the whole process, so a
     * second start overwrites the first. Before any start it stays 0, which makes tmintvl equal
     * the raw current time.
     */
    private static long mainPackageDownloadStartTime;
    /**
     * Maps a sub-package module name to the epoch milliseconds when its download started. It is
     * concurrent so different threads can record and read starts. A later start for the same
     * module name replaces the earlier time, and this class never removes entries.
     */
    static ConcurrentHashMap<String, Long> subPackageDownloadStartTimes = new ConcurrentHashMap<>();

    /**
     * 上报包加载错误事件
     */
    public static void reportBundleLoadError(int minaIdentityId, String pageUrl, String appId, String errMsg) {
        // The caller's appId goes under app_id, while sendEvent separately adds mpid from the
        // registered mina's config when one exists.
        Map<String, Object> evtParams = new HashMap<>();
        evtParams.put("page_name", pageUrl);
        evtParams.put("app_id", appId);
        evtParams.put("error_message", errMsg);
        sendEvent(minaIdentityId, "tech_bt_bundle_load_error", evtParams);
    }

    /**
     * 上报WebView打开状态
     */
    public static void reportWebViewOpenStatus(int minaIdentityId, int wvCount, String wvList) {
        // The wvcount key is shared with the low-memory release event below, so both events carry
        // the WebView count under the same field.
        Map<String, Object> evtParams = new HashMap<>();
        evtParams.put("wvcount", wvCount);
        evtParams.put("wvlist", wvList);
        sendEvent(minaIdentityId, "pub_saga_webview_open_status", evtParams);
    }

    /**
     * 上报低内存释放WebView
     */
    public static void reportLowMemoryWebViewRelease(int minaIdentityId, int wvCount, String releasePath) {
        Map<String, Object> evtParams = new HashMap<>();
        // releasepath is forwarded as the caller's string, next to the same wvcount key used by
        // the open-status event.
        evtParams.put("wvcount", wvCount);
        evtParams.put("releasepath", releasePath);
        sendEvent(minaIdentityId, "pub_saga_android_low_memory_release_webview_bt", evtParams);
    }

    public static void reportPageLoadTime(int minaIdentityId, String pageUrl, long costSeconds) {
        // costSeconds goes under load_time unchanged, so whatever unit the caller measured is what
        // is reported. path holds the caller's page URL, separate from the curpath that sendEvent
        // reads from the current page.
        Map<String, Object> evtParams = new HashMap<>();
        evtParams.put("path", pageUrl);
        evtParams.put("load_time", costSeconds);
        sendEvent(minaIdentityId, "pub_saga_page_load_time_bt", evtParams);
    }

    /**
     * 上报启动时间
     */
    public static void reportLaunchTime(int minaIdentityId, long jspre, long jsrequire, long wvload, long jslaunch, String flags) {
        // The four timing values and flags are forwarded unchanged under their own keys, and this
        // class does no arithmetic on them.
        Map<String, Object> evtParams = new HashMap<>();
        evtParams.put("jspre", jspre);
        evtParams.put("jsrequire", jsrequire);
        evtParams.put("wvload", wvload);
        evtParams.put("jslaunch", jslaunch);
        evtParams.put("flags", flags);
        sendEvent(minaIdentityId, "pub_saga_launch_time_bt", evtParams);
    }

    /**
     * 上报错误事件
     */
    public static void reportError(int minaIdentityId, String errorType, int errorCode, String errorMessage) {
        // Short keys em, en and et carry the message, code and type. em and en are the same keys
        // used by the package-exception and interceptor events.
        Map<String, Object> evtParams = new HashMap<>();
        evtParams.put("em", errorMessage);
        evtParams.put("en", errorCode);
        evtParams.put("et", errorType);
        sendEvent(minaIdentityId, "pub_saga_error_bt", evtParams);
    }

    /**
     * 上报内存重启事件
     */
    public static void reportMemoryRelaunch(int minaIdentityId, int currentMemory, String source) {
        // The memory value is reported as the int the caller passes, with no unit conversion.
        Map<String, Object> evtParams = new HashMap<>();
        evtParams.put("curmemory", currentMemory);
        evtParams.put("source", source);
        sendEvent(minaIdentityId, "tech_saga_memory_relaunch", evtParams);
    }

    /**
     * 上报启动应用开始事件
     */
    public static void reportLaunchAppStart(int minaIdentityId) {
        // Pairs with reportLaunchAppEnd: both send tech_saga_launch_app, and the ac value start or
        // end tells the two records apart.
        Map<String, Object> evtParams = new HashMap<>();
        evtParams.put("ac", "start");
        sendEvent(minaIdentityId, "tech_saga_launch_app", evtParams);
    }

    /**
     * 上报启动应用结束事件
     */
    public static void reportLaunchAppEnd(int minaIdentityId, long timeInterval, long memoryDiff, int engineBgLoaded) {
        Map<String, Object> evtParams = new HashMap<>();
        evtParams.put("ac", "end");
        evtParams.put("tmintvl", timeInterval);
        evtParams.put("mmdf", memoryDiff);
        evtParams.put("ebg", engineBgLoaded);
        // ifu is added only when the identity id resolves to a registered mina; otherwise the
        // event is sent without that key instead of failing.
        DMMina minaInfo = MinaRegistry.getMina(minaIdentityId);
        if (minaInfo != null) {
            evtParams.put("ifu", minaInfo.launchInfo.forceUpdateFlag);
        }
        sendEvent(minaIdentityId, "tech_saga_launch_app", evtParams);
    }

    /**
     * 上报WebView释放事件
     */
    public static void reportWebViewRelease(int minaIdentityId, long pn) {
        Map<String, Object> evtParams = new HashMap<>();
        evtParams.put("pn", pn);
        sendEvent(minaIdentityId, "tech_saga_webview_release", evtParams);
    }

    /**
     * 上报页面打开开始事件
     */
    public static void reportOpenPageStart(int minaIdentityId, String pagePath) {
        // Start record of tech_saga_open_page; the end records from the success and failure
        // methods below carry the same path key with ac end.
        Map<String, Object> evtParams = new HashMap<>();
        evtParams.put("path", pagePath);
        evtParams.put("ac", "start");
        sendEvent(minaIdentityId, "tech_saga_open_page", evtParams);
    }

    /**
     * 上报页面打开成功事件
     */
    public static void reportOpenPageSuccess(int minaIdentityId, String pagePath, String query, long intent, long use_sec, long didOpen) {
        Map<String, Object> evtParams = new HashMap<>();
        evtParams.put("path", pagePath);
        evtParams.put("ac", "end");
        // result 1 marks success, and the failure method sends 0 under the same event name, unlike
        // the download and install events, which use -1 for failure.
        evtParams.put("result", 1);
        evtParams.put("query", query);
        // The intent argument is reported under tmintvl, the interval key used by the other timed
        // events.
        evtParams.put("tmintvl", intent);
        evtParams.put("use_sec", use_sec);
        evtParams.put("didopen", didOpen);
        sendEvent(minaIdentityId, "tech_saga_open_page", evtParams);
    }

    /**
     * 上报页面打开失败事件
     *
     * @param minaIdentityId 应用身份ID
     * @param pagePath 页面路径
     * @param query 查询参数
     * @param intent 时间间隔
     * @param use_sec 使用时间
     * @param didOpen 是否已经打开过该页面
     *
     * 此方法用于在页面打开失败时，将相关信息封装成事件参数，并通过sendEvent方法进行上报
     */
    public static void reportOpenPageFailure(int minaIdentityId, String pagePath, String query, long intent, long use_sec, long didOpen) {
        Map<String, Object> evtParams = new HashMap<>();
        // 将页面路径添加到事件参数中
        evtParams.put("path", pagePath);
        // 添加行为标识，表示这是一个结束事件
        evtParams.put("ac", "end");
        // 添加结果标识，0表示失败
        evtParams.put("result", 0);
        // 将查询参数添加到事件参数中
        evtParams.put("query", query);
        // 将时间间隔添加到事件参数中
        evtParams.put("tmintvl", intent);
        // 添加使用时间信息
        evtParams.put("use_sec", use_sec);
        // 添加是否已打开信息
        evtParams.put("didopen", didOpen);
        // 发送事件，将事件参数封装并上报
        sendEvent(minaIdentityId, "tech_saga_open_page", evtParams);
    }

    /**
     * 上报详细的启动时间事件
     *
     * @param minaIdentityId 应用身份ID，用于唯一标识小程序或应用
     */
    public static void reportTimingLaunch(int minaIdentityId, long ass, long ibr, long ljs, long iptwd, int engineBgLoaded) {
        // The five values are forwarded unchanged. ebg is the same key as in reportLaunchAppEnd,
        // so both launch events carry the engineBgLoaded value the caller passes.
        Map<String, Object> evtParams = new HashMap<>();
        // 添加ass参数到事件参数中
        evtParams.put("ass", ass);
        // 添加ibr参数到事件参数中
        evtParams.put("ibr", ibr);
        // 添加ljs参数到事件参数中
        evtParams.put("ljs", ljs);
        // 添加iptwd参数到事件参数中
        evtParams.put("iptwd", iptwd);
        // 添加ebg参数到事件参数中
        evtParams.put("ebg", engineBgLoaded);
        // 调用sendEvent方法，发送事件到指定的minaIdentityId
        sendEvent(minaIdentityId, "tech_saga_timing_launch", evtParams);
    }

    /**
     * 上报路由事件
     */
    public static void reportRouterEvent(int minaIdentityId, String url, String type, int result, String reason) {
        // result is the caller's int and reason a free string; nothing is validated, so a null url
        // or reason is stored as a null value in the map.
        Map<String, Object> evtParams = new HashMap<>();
        evtParams.put("url", url);
        evtParams.put("type", type);
        evtParams.put("result", result);
        evtParams.put("reason", reason);
        sendEvent(minaIdentityId, "pub_saga_router", evtParams);
    }

    /**
     * 上报白屏事件
     */
    public static void reportWhiteScreen(int minaIdentityId, String path, boolean isRenderSuccess) {
        Map<String, Object> evtParams = new HashMap<>();
        evtParams.put("path", path);
        // is_render_success is stored as a Boolean object, not as the 1/0 int used by the result
        // keys of other events.
        evtParams.put("is_render_success", isRenderSuccess);
        sendEvent(minaIdentityId, "tech_saga_webview_white_screen", evtParams);
    }

    /**
     * 上报加载主包事件
     * 此方法用于在加载主包时，将相关信息封装成事件参数，并通过sendEvent方法进行上报
     *
     * @param minaIdentityId 应用身份ID，用于标识具体的应用
     * @param versionName 版本名称，用于标识当前加载的包版本
     * @param mpId 小程序ID，用于标识当前加载的小程序
     */
    public static void reportLoadMainPackage(int minaIdentityId, String versionName, String mpId) {
        // 创建一个用于存储事件参数的Map对象
        Map<String, Object> evtParams = new HashMap<>();
        // 将版本名称添加到事件参数中
        evtParams.put("vn", versionName);
        // 将小程序ID添加到事件参数中
        evtParams.put("mpid", mpId);
        // 发送事件，传入应用身份ID、事件名称和事件参数
        sendEvent(minaIdentityId, "tech_saga_load_main_package", evtParams);
    }

    /**
     * 上报请求错误
     *
     * 当WebView请求过程中发生错误时，调用此方法来上报请求错误事件。这个方法会收集并上报请求的URL和错误详情。
     *
     * @param minaIdentityId DMMina的身份标识ID
     * @param request 请求对象，包含请求的URL等信息
     * @param exception 异常对象，包含错误详情
     */
    public static void reportInterceptorRequestError(int minaIdentityId, WebResourceRequest request, Exception exception) {
        // The map may be sent with neither key: with a null request or URL and a null exception,
        // only the common fields from sendEvent are reported.
        Map<String, Object> evtParams = new HashMap<>();
        // 如果请求对象不为空且URL不为空，则将URL添加到事件参数中
        if (request != null && request.getUrl() != null) {
            evtParams.put("req_url", request.getUrl().toString());
        }
        // 如果异常对象不为空，则将异常的字符串表示添加到事件参数中
        if (exception != null) {
            evtParams.put("em", exception.toString());
        }
        // 发送事件
        sendEvent(minaIdentityId, "tech_saga_interceptor_web_req_error", evtParams);
    }

    /**
     * 上报开始下载主包事件
     * 此方法用于在开始下载主包时，将相关信息封装成事件参数，并通过sendEvent方法进行上报
     *
     * 参数说明：
     * @param minaIdentityId 应用身份ID，用于标识具体的应用
     *
     * 说明：
     * 此方法通过创建一个包含事件参数的Map对象，并设置动作码为1，来上报开始下载主包的事件。
     * 同时，记录当前时间作为下载开始时间。
     */
    public static void reportMainPackageDownloadStart(int minaIdentityId) {
        // 创建一个用于存储事件参数的Map对象
        Map<String, Object> evtParams = new HashMap<>();
        // 将动作码存入Map对象中
        evtParams.put("ac", 1);
        // 记录当前时间作为下载开始时间
        mainPackageDownloadStartTime = System.currentTimeMillis();
        // 发送事件，传入应用身份ID、事件名称和事件参数
        sendEvent(minaIdentityId, "tech_saga_load_main_package_download", evtParams);
    }

    /**
     * 上报主包下载成功事件
     *
     * 当主包下载成功后，调用此方法来上报下载成功事件。这个方法会收集并上报应用身份ID、动作类型、结果和时间间隔等信息。
     *
     * @param minaIdentityId DMMina的身份标识ID
     */
    public static void reportMainPackageDownloadSuccess(int minaIdentityId) {
        // 构建事件参数映射
        Map<String, Object> evtParams = new HashMap<>();
        // 动作类型
        evtParams.put("ac", 2);
        // 结果1成功
        evtParams.put("result", 1);
        // 安装类型
        evtParams.put("instype", 1);
        // 计算下载开始到结束的时间间隔
        evtParams.put("tmintvl", (System.currentTimeMillis() - mainPackageDownloadStartTime));
        // 上报事件
        sendEvent(minaIdentityId, "tech_saga_load_main_package_download", evtParams);
    }

    /**
     * 上报主包下载失败事件
     *
     * 当主包下载失败时，调用此方法来上报下载失败事件。这个方法会收集并上报应用身份ID、动作类型、结果、时间间隔和错误信息等信息。
     *
     * @param minaIdentityId DMMina的身份标识ID
     * @param errorNumber 错误码，表示下载失败的原因
     */
    public static void reportMainPackageDownloadFailure(int minaIdentityId, int errorNumber) {
        // 构建事件参数映射
        Map<String, Object> evtParams = new HashMap<>();
        // 动作类型
        evtParams.put("ac", 2);
        // 结果-1表示失败
        evtParams.put("result", -1);
        // 安装类型
        evtParams.put("instype", 1);
        // 计算下载开始到结束的时间间隔
        evtParams.put("tmintvl", System.currentTimeMillis() - mainPackageDownloadStartTime);
        // 构建错误信息映射
        Map<String, Object> errorMap = new HashMap<>();
        // 将错误码添加到错误信息中
        errorMap.put("en", errorNumber); // 错误码
        // 将错误信息添加到事件参数中
        evtParams.put("error", errorMap);
        // 上报事件
        sendEvent(minaIdentityId, "tech_saga_load_main_package_download", evtParams);
    }

    /**
     * 上报主包安装成功事件
     */
    public static void reportMainPackageInstallSuccess(int minaIdentityId) {
        // Same event and start time as the download reports, with instype 2 marking the install
        // stage. tmintvl therefore spans from download start to install end; for example, a start
        // at 1000 ms and install success at 6000 ms gives 5000.
        Map<String, Object> evtParams = new HashMap<>();
        evtParams.put("ac", 2);
        evtParams.put("result", 1);
        evtParams.put("instype", 2);
        evtParams.put("tmintvl", System.currentTimeMillis() - mainPackageDownloadStartTime);
        sendEvent(minaIdentityId, "tech_saga_load_main_package_download", evtParams);
    }

    /**
     * 上报主包安装失败事件
     *
     * 当主包安装失败时，调用此方法来上报失败事件，包括安装类型、结果、时间间隔和错误信息。
     *
     * @param minaIdentityId 应用身份ID，用于标识具体的应用
     * @param errorNumber 错误码，表示安装失败的原因
     */
    public static void reportMainPackageInstallFailure(int minaIdentityId, int errorNumber) {
        // 构建事件参数列表
        Map<String, Object> evtParams = new HashMap<>();
        // 动作类型
        evtParams.put("ac", 2);
        // result -1表示失败
        evtParams.put("result", -1);
        // 安装类型
        evtParams.put("instype", 2);
        // 计算安装时间间隔
        evtParams.put("tmintvl", System.currentTimeMillis() - mainPackageDownloadStartTime);
        // 构建错误信息映射
        Map<String, Object> errorMap = new HashMap<>();
        // 将错误码放入错误信息映射中
        errorMap.put("en", errorNumber); // 错误码
        // 将错误信息映射放入事件参数列表中
        evtParams.put("error", errorMap);
        // 发送事件
        sendEvent(minaIdentityId, "tech_saga_load_main_package_download", evtParams);
    }

    /**
     * 上报分包开始下载事件
     */
    public static void reportSubPackageDownloadStart(int minaIdentityId, String moduleName) {
        // The start time is stored before sending, so a result report that arrives later finds it.
        // reportSubPackageDownloadResult sends nothing for a module without a stored time. A null
        // moduleName makes the ConcurrentHashMap put throw NullPointerException before any event
        // is sent.
        Map<String, Object> evtParams = new HashMap<>();
        evtParams.put("module_name", moduleName);
        subPackageDownloadStartTimes.put(moduleName, System.currentTimeMillis());
        sendEvent(minaIdentityId, "tech_saga_download_sp_package", evtParams);
    }

    /**
     * 上报主包安装开始事件
     */
    public static void reportMainPackageInstallStart(int minaIdentityId, String mpId) {
        // Start record of tech_saga_load_main_package_install. This event uses the strings start
        // and end for ac, while tech_saga_load_main_package_download uses the numbers 1 and 2.
        Map<String, Object> evtParams = new HashMap<>();
        evtParams.put("ac", "start");
        evtParams.put("mpid", mpId);
        sendEvent(minaIdentityId, "tech_saga_load_main_package_install", evtParams);
    }

    /**
     * 上报主包安装结束事件
     *
     * 当主包安装完成时，调用此方法来上报安装结束事件，包括安装结果和错误码。
     *
     * @param minaIdentityId 应用身份ID，用于标识具体的应用
     * @param mpId 小程序ID，用于标识具体的小程序
     * @param isSuccess 安装是否成功
     * @param errCode 错误码
     */
    public static void reportMainPackageInstallEnd(int minaIdentityId, String mpId, boolean isSuccess, int errCode) {
        // 创建一个HashMap来存储事件参数
        Map<String, Object> evtParams = new HashMap<>();
        // 将安装操作标记为结束
        evtParams.put("ac", "end");
        // 将小程序ID放入事件参数中
        evtParams.put("mpid", mpId);
        // 根据安装结果，将结果标记为1（成功）或-1（失败）
        evtParams.put("result", isSuccess ? 1 : -1);
        // 将错误码放入事件参数中
        evtParams.put("en", errCode); // error code
        // 发送事件
        sendEvent(minaIdentityId, "tech_saga_load_main_package_install", evtParams);
    }

    /**
     * 上报子包下载结果事件
     *
     * 当子包下载完成时，调用此方法来上报下载结果，包括子包名称、结果（成功或失败）、错误码以及下载时间间隔。
     *
     * @param minaIdentityId 应用身份ID，用于标识具体的应用
     * @param isSuccess 下载是否成功
     * @param moduleName 子包名称
     * @param errCode 错误码
     */
    public static void reportSubPackageDownloadResult(int minaIdentityId, boolean isSuccess, String moduleName, int errCode) {
        // 从子包下载开始时间映射中获取指定子包的下载开始时间
        Long startTime = subPackageDownloadStartTimes.get(moduleName);
        // 如果子包下载开始时间不为空，则上报下载结果事件
        if (startTime != null) {
            // 创建一个HashMap来存储事件参数
            Map<String, Object> evtParams = new HashMap<>();
            // 将子包名称放入事件参数中
            evtParams.put("module_name", moduleName);
            // 根据下载结果，将结果标记为1（成功）或-1（失败）
            evtParams.put("result", isSuccess ? 1 : -1);
            // 将错误码放入事件参数中
            evtParams.put("en", errCode); // error code
            // 计算下载时间间隔，并将其放入事件参数中
            evtParams.put("tmintvl", System.currentTimeMillis() - startTime);
            // 发送事件
            sendEvent(minaIdentityId, "tech_saga_download_sp_package_result", evtParams);
        }
    }


    /**
     * Sends tech_saga_engine_type with only the caller's engine string added to the common fields.
     */
    public static void reportEngineType(int minaIdentityId, String engine) {
        Map<String, Object> evtParams = new HashMap<>();
        evtParams.put("engine", engine);
        sendEvent(minaIdentityId, "tech_saga_engine_type", evtParams);
    }

    /**
     * 上报强制更新开始事件
     */
    public static void reportForceUpdateStart(int minaIdentityId, DMConfig.BridgeRequest req) {
        // The keys are filled from the bridge request's module, method and timestamp fields as
        // written here. req is read without a null check, so callers must pass a non-null request.
        Map<String, Object> evtParams = new HashMap<>();
        evtParams.put("ac", 1);
        evtParams.put("fu_sdkver", req.module);
        evtParams.put("fu_appver", req.method);
        evtParams.put("to", req.timestamp);

        sendEvent(minaIdentityId, "tech_saga_force_update", evtParams);
    }

    /**
     * 上报强制更新结果事件
     */
    public static void reportForceUpdateResult(int minaIdentityId, DMConfig.BridgeRequest req, int updateResult, long timeSpent) {
        // Adds the same three request-derived keys as the start report, plus result and tmintvl.
        // ac 2 marks the result record, and timeSpent comes from the caller rather than being
        // measured here.
        Map<String, Object> evtParams = new HashMap<>();
        evtParams.put("ac", 2);
        evtParams.put("fu_sdkver", req.module);
        evtParams.put("fu_appver", req.method);
        evtParams.put("to", req.timestamp);
        evtParams.put("result", updateResult);
        evtParams.put("tmintvl", timeSpent);

        sendEvent(minaIdentityId, "tech_saga_force_update", evtParams);
    }

    /**
     * 上报包异常事件
     */
    public static void reportPackageException(Throwable exception, int errorNumber, @Nullable String extra) {
        // Not tied to a caller's mina: sendEvent gets identity -1, so mina-derived fields appear
        // only if MinaRegistry resolves that id. An extra key set here replaces the config-derived
        // extra, because event parameters are merged last.
        Map<String, Object> evtParams = new HashMap<>();
        if (exception != null) {
            evtParams.put("em", exception.toString());
        }

        evtParams.put("en", errorNumber);

        if (!TextUtils.isEmpty(extra)) {
            evtParams.put("extra", extra);
        }

        sendEvent(-1, "tech_saga_pkg_exception", evtParams);
    }

    /**
     * 发送事件 Map
     *
     * @param minaIdentityId 应用身份ID
     * @param sagaEventName  事件名称
     * @param extraParams    额外参数
     */
    public static void sendEvent(int minaIdentityId, String sagaEventName, Map<String, Object> extraParams) {
        // Merges in a fixed order: common fields first, then mina-derived fields, then
        // extraParams, so a caller key with the same name wins. For example, the mpid from
        // reportLoadMainPackage replaces the mpid from the mina config. The same merged map goes
        // to OmegaSDK and, under the condition below, to Raven.
        Map<String, Object> params = new HashMap<>();

        // env is 0 in debug builds and 1 otherwise, and ica is 1 when enabled. These four fields
        // are added for every event, even when no mina is registered.
        params.put("env", DiminaSdk.config.isDebug ? 0 : 1);
        params.put("ica", DiminaSdk.config.icaEnabled ? 1 : 0);
        params.put("sdkversion", DiminaSdk.getVersion());
        params.put("instl", DmContextHelper.getExtraCode());

        // Stays empty unless a registered mina with a non-null config is found, which keeps the
        // Raven report at the end switched off.
        String ravenRoomName = "";
        DMMina minaInfo = MinaRegistry.getMina(minaIdentityId);
        if (minaInfo != null) {
            // Any exception from the bundle lookup leaves jssdkversion absent, while a lookup that
            // returns null app info reports 0.0.0.
            try {
                // jssdk version
                DMAppInfo jsAppInfo = BundleManager.getInstance().getAppInfo(DiminaSdk.config.appId, minaInfo.appId);
                if (jsAppInfo != null) {
                    params.put("jssdkversion", jsAppInfo.version);
                } else {
                    params.put("jssdkversion", "0.0.0");
                }

            } catch (Exception e) {
            }
            DMConfig config = minaInfo.config;
            ravenRoomName = config != null ? config.engineConfig.ravenAppId : "";
            if (config != null) {
                params.put("mpid", config.engineConfig.appId);
            }
            // Both helpers catch their own exceptions and fall back to an empty string, so the
            // curpath and mpversion keys are always set for a registered mina.
            params.put("curpath", getPageUrl(minaInfo));
            params.put("mpversion", getMiniProgramVersion(minaInfo));
            if (config != null) {
                // extra param
                String extra = JsonUtil2.toJson(config.engineConfig.extraData);
                params.put("extra", extra == null ? "" : extra);
            }
        }
        if (extraParams != null) {
            params.putAll(extraParams);
        }

        OmegaSDK.trackEvent(sagaEventName, params);

        // 上报到Raven
        if (!TextUtils.isEmpty(ravenRoomName) && RavenSdk.isInit()) {
            RavenSdk.getInstance().trackEvent(ravenRoomName, sagaEventName, params);
        }
    }



    /**
     * 上报读取文件错误事件
     * 该方法用于在读取文件时发生错误时，将错误信息上报
     *
     * @param minaIdentityId 应用程序的唯一标识ID
     * @param pos 错误发生的位置描述
     * @param path 文件路径
     * @param msg 错误信息
     */
    public static void reportReadFileError(int minaIdentityId, String pos, String path, String msg) {
        // 创建一个存储错误信息的Map
        Map<String, Object> params = new HashMap<>();
        // 将文件路径放入Map中
        params.put("path", path);
        // 将错误信息放入Map中
        params.put("msg", msg);
        // 将错误发生的位置描述放入Map中
        params.put("pos", pos);
        // 发送事件
        sendEvent(minaIdentityId, "tech_saga_read_file_error", params);
    }

    /**
     * 获取页面URL
     */
    private static String getPageUrl(DMMina minaInfo) {
        // Any exception, such as there being no current page to read a URL from, yields an empty
        // string instead of failing the report.
        try {
            return MinaPageUtil.getCurrentPage(minaInfo).getUrl();
        } catch (Exception exception) {
            return "";
        }
    }

    /**
     * 获取小程序版本
     */
    private static String getMiniProgramVersion(DMMina minaInfo) {
        // Prefers the cached jsAppVersion. Otherwise it asks BundleManager for this mina's app
        // module and, when that module has a non-empty version, writes it back to
        // appInfo.jsAppVersion so later reports skip the lookup. A missing appInfo, a missing
        // version or any exception returns an empty string.
        String appVersion = "";
        try {
            if (minaInfo.appInfo != null) {
                if (!TextUtils.isEmpty(minaInfo.appInfo.jsAppVersion)) {
                    appVersion = minaInfo.appInfo.jsAppVersion;
                } else {
                    DMModuleInfo info = BundleManager.getInstance().getModuleInfo(minaInfo.config.engineConfig.appId, "app", minaInfo.appInfo);
                    if (info != null) {
                        if (!TextUtils.isEmpty(info.version)) {
                            appVersion = info.version;
                            minaInfo.appInfo.jsAppVersion = appVersion;
                        }
                    }
                }
            }
        } catch (Exception exception) {
        }
        return appVersion;
    }


}
