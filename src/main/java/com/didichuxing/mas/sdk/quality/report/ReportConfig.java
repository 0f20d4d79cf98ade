/*
 * Holds the reporting module's global state as mutable public static fields: the master and
 * per-feature switches, the endpoint host and paths, timeouts, sizes and rate limits, session and
 * sequence values, and pluggable provider callbacks. Any code can read or overwrite these fields
 * directly, and setEnabled is the only method. Some fields copy another field's starting value, so
 * the initial setting stays visible after reassignment. The nested interfaces define the callbacks
 * that the provider fields hold, and each provider is null until assigned.
 */
package com.didichuxing.mas.sdk.quality.report;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 上报相关配置集合
 */
public class ReportConfig {

    /**
     * Omega 运行总开关
     */
    public static boolean enabled = false;

    public static boolean firstRun = false;
    /**
     * One shared mutable list that starts empty; every caller sees the same instance.
     */
    public static List<String> items = new ArrayList<>();

    /**
     * SDK 版本号
     */
    public static String sdkVersion = "1.0";

    /**
     * 上报主机地址
     */
    public static String host = "report.example";

    //********** URI Path Config **********//
    public static String crashPath = "/api/crash/android";
    /**
     * It is final and evaluated once at class init, so it keeps "/api/crash/android" even after
     * crashPath is reassigned.
     */
    public static final String defaultCrashPath = crashPath;
    public static String statPath = "/api/stat/android";
    public static String statDebugPath = "/api/statdebug/android";
    public static String cdnPath = "/cdn/android";

    /**
     * 远程配置同步 Path 地址
     */
    public static String syncConfigPath = "/syncconfig/android";

    /**
     * 实时数据上传地址
     */
    public static String realtimeStatPath = "/api/realtime/stat/android";

    /**
     * OOM 上报地址
     */
    public static String oomUploadUrl = "http://oom.example/sdk/upload_oom";

    /**
     * Null until some caller assigns it; host keeps its own value independently.
     */
    public static String customHost = null;

    //********** Feature Switch **********//

    public static boolean crashEnabled = true;
    public static boolean statEnabled = true;
    /**
     * 实时数据开关
     */
    public static boolean realtimeEnabled = true;
    public static boolean syncConfigEnabled = true;
    /**
     * OOM 检测开关
     */
    public static boolean oomEnabled = true;
    public static boolean debugMode = false;
    /**
     * ANR 检测开关
     */
    public static boolean anrEnabled = true;
    /**
     * Hook 检测开关
     */
    public static boolean hookEnabled = false;
    /**
     * 是否只上报抽样数据
     */
    public static boolean sampleOnly = false;
    public static boolean networkEnabled = true;
    /**
     * 位置点信息记录开关
     */
    public static boolean locationEnabled = true;
    /**
     * 是否只在前台上报
     */
    public static boolean foregroundOnly = false;
    /**
     * 是否开启低内存模式
     */
    public static boolean lowMemoryMode = false;
    public static boolean batteryOptimize = false;
    /**
     * 是否上报 Omega SDK 内部抛出的异常
     */
    public static boolean reportSelf = false;
    /**
     * 网络连接超时
     */
    public static long connectTimeoutMs = 15000;
    /**
     * compressEnabled defaults to on and encryptEnabled to off. compressUpload further down is a
     * separate flag that starts false.
     */
    public static boolean compressEnabled = true;
    public static boolean encryptEnabled = false;
    /**
     * 网络读取超时
     */
    public static long readTimeoutMs = 10000;

    public static boolean debugLog = false;
    /**
     * 采样比例
     */
    public static float sampleRate = 1f;
    public static boolean uploadEnabled = true;
    /**
     * 批量发送数据打包大小
     */
    public static int batchSize = 300;
    /**
     * 启动发送定时器间隔
     */
    public static int uploadIntervalMs = 60 * 60 * 1000;
    /**
     * 发送失败间隔
     */
    public static int retryIntervalMs = 15 * 60 * 1000;
    /**
     * 本地数据库最大存储时间
     */
    public static long maxStorageMs = 7 * 24 * 60 * 60 * 1000L;
    /**
     * 数据最大有效期，超过这个时间丢弃，单位：毫秒
     */
    public static long maxAgeMs = 7 * 24 * 60 * 60 * 1000L;
    public static int priority = 1;
    public static boolean ignoreSmallData = false;
    /**
     * Measured in seconds, unlike most durations here, which are in milliseconds; 300 seconds is
     * five minutes.
     */
    public static int sessionTimeoutSec = 300;

    public static int maxEventsPerBatch = 1000;
    /**
     * 重试次数上限
     */
    public static int retryLimit = 10;
    /**
     * 内存上限比例
     */
    public static int memoryThresholdPercent = 70;
    public static float maxImageHeight = 1080f;
    /**
     * session 超时间隔
     */
    public static long sessionGapMs = 30000;
    /**
     * 后台存活时间
     */
    public static long backgroundTimeoutMs = 30 * 60 * 1000L;
    public static double cpuThreshold = 300;
    /**
     * 错误采样比例
     */
    public static double errorSampleRate = 0.001;
    public static int maxStackDepth = 50;
    /**
     * 15 * 60 * 1000L is 900,000 ms, or fifteen minutes; the L makes the product a long.
     */
    public static long pollIntervalMs = 15 * 60 * 1000L;
    public static long maxRetainedFiles = 6;
    public static String secretKey = null;
    /**
     * 38 / 100f divides as float and gives 0.38. Written as 38 / 100, it would be integer division
     * and yield 0.
     */
    public static float memoryRatio = 38 / 100f;

    /**
     * 进程名
     */
    public static String processName = null;

    /**
     * 线程数量
     */
    public static int threadCount=2;
    /**
     * These three default to empty strings rather than null, so string operations on them need no
     * null check until someone assigns null.
     */
    public static String appName = "";
    public static String buildTag = "";
    public static String userAgent = "";

    /**
     * 上一次上报的时间戳
     */
    public static long lastReportTime = -1;

    public static boolean hasReported = false;

    //********** Report Callback **********//

    public static ReportCallback reportCallback;

    //********** Provider **********//

    public static UidProvider uidProvider;
    /**
     * Provider fields stay null until assigned, so every reader must check for null before calling
     * through them.
     */
    public static PhoneProvider phoneProvider;
    public static ReportKeyProvider keyProvider;
    public static ExtraParamsProvider extraParamsProvider;
    public static ChannelProvider channelProvider;
    public static CityIdProvider cityIdProvider;
    /**
     * 插件信息
     */
    public static PluginInfoProvider pluginInfoProvider;
    /**
     * 热修复版本
     */
    public static HotPatchVersionProvider hotPatchVersionProvider;
    /**
     * 提供进程 ID 信息
     */
    public static ProcessIdProvider processIdProvider;

    public static LocationProvider locationProvider;
    public static ForegroundProvider foregroundProvider;
    public static TimeOffsetProvider timeOffsetProvider;
    /* token */
    public static ReportTokenProvider tokenProvider;

    /**
     * Both hook types declare no methods, so these fields carry an object reference but offer
     * nothing callable through the declared type.
     */
    public static ReportEventHook reportEventHook;
    public static ReportListener reportListener;


    /* 关键字 */
    public static final String[] requiredKeys = {
            "url",
            "time",
            "stateCode",
            "errorCode",
            "down",
            "up",
    };

    /**
     * Plain ints with no bounds checks here; zero or negative values are accepted exactly as
     * assigned.
     */
    public static int maxTraceCount = 5;

    public static int maxUrlLength = 150;

    public static int maxHeaderCount = 10;

    public static int maxParamCount = 10;
    public static int maxTagCount = 10;

    /**
     * 60,000 ms (one minute) and 3,000 ms (three seconds); the L keeps both in long arithmetic.
     */
    public static long idleIntervalMs = 60 * 1000L;
    public static long shortTimeoutMs = 3 * 1000L;

    /**
     * 每分钟限制上报数量
     */
    public static int reportPerMinute = 60;

    /**
     * tick interval
     */
    public static long tickIntervalMs = 1 * 1000L;

    /* 是否开启堆栈上传 */
    public static boolean stackEnabled = true;

    /**
     * 日志长度
     */
    public static int maxLogLength = 500;
    /**
     * 是否上报原始数据
     */
    public static boolean rawDataEnabled = false;

    /**
     * Null by default like the providers above, though it is declared with an explicit
     * initializer.
     */
    public static AppVersionProvider appVersionProvider = null;

    /**
     * Null until a session id is assigned, while sessionTag starts empty instead.
     */
    public static String sessionId = null;
    public static String sessionTag = "";

    /**
     * Starts at 0; as an int, incrementing past 2,147,483,647 wraps to -2,147,483,648.
     */
    public static int sequence = 0;

    /**
     * 是否为离线模式
     */
    public static boolean offlineMode = false;
    /**
     * 是否仅 WIFI 环境下才上传
     */
    public static boolean wifiOnly = false;
    /**
     * 是否启用数据同步功能
     */
    public static boolean syncEnabled = false;
    /**
     * 限制上传间隔时间
     */
    public static long syncIntervalMs = 5 * 60 * 1000L;
    /**
     * 重试时间
     */
    public static int[] retryBackoffSec = {5, 10, 20};

    /**
     * 网络延时
     * ms
     */
    public static long networkTimeoutMs = 30 * 1000L;
    /**
     * 多进程
     */
    public static boolean multiProcess = false;

    /**
     * 最大文件字节数
     */
    public static long maxFileBytes = 10 * 1024 * 1024;

    /**
     * Copied once at class init, so it keeps 10 * 1024 * 1024 = 10,485,760 bytes even if
     * maxFileBytes changes. That product is computed in int and fits before widening to long.
     */
    public static long defaultMaxFileBytes = maxFileBytes;

    /**
     * 每天上报间隔，ms
     */
    public static long dailyIntervalMs = 24 * 60 * 60 * 1000L;

    /**
     * 是否为备用数据库
     */
    public static boolean backupEnabled = false;

    /**
     * Gzip 后上传
     */
    public static boolean compressUpload = false;
    /**
     * 发送完成后删除本地文件
     */
    public static boolean deleteAfterSend = true;

    /**
     * 自身日志上传开关
     */
    public static boolean verboseLog = false;

    /**
     * 存储区域
     */
    public static String regionCode = "";

    /**
     * 包名
     */
    public static String packageName = "";

    /**
     * 整条链路自启开关
     */
    public static boolean autoStart = true;

    /**
     * 设置 Omega 是否开启
     */
    public static void setEnabled(boolean enabled) {
        // Only flips the master flag; every other switch keeps its own value and is not consulted.
        ReportConfig.enabled = enabled;
    }

    public interface ReportEventHook {
    }

    public interface ReportListener {
    }

    /**
     * Declares no methods, so reportCallback carries nothing callable through this type.
     */
    public interface ReportCallback {

    }

    public interface UidProvider {
        String getUid();
    }

    public interface PhoneProvider {
        String getPhone();
    }

    public interface ReportKeyProvider {
        String getKey();
    }

    /**
     * Returns a map of extra values; the interface sets no rule for null or empty results.
     */
    public interface ExtraParamsProvider {
        Map<String, Object> getExtraParams();
    }

    public interface ReportTokenProvider {
        String getToken();
    }

    /**
     * 提供 GPS 信息
     */
    public interface LocationProvider {
        /**
         * This signature fixes neither the array length nor the element order.
         */
        double[] getLocation();
    }

    /**
     * 提供进程 ID 信息
     */
    public interface ProcessIdProvider {
        int getProcessId();
    }

    /**
     * 热修复版本
     */
    public interface HotPatchVersionProvider {
        long getHotPatchVersion();
    }

    /**
     * 插件信息
     */
    public interface PluginInfoProvider {
        String getPluginInfo();
    }

    /**
     * 渠道
     */
    public interface ChannelProvider {
        String getChannel();
    }

    /**
     * 城市编号
     */
    public interface CityIdProvider {
        int getCityId();
    }

    /**
     * 提供前台信息，true:前台; false:后台
     */
    public interface ForegroundProvider {
        boolean isForeground();
    }

    /**
     * 提供 App 版本号
     */
    public interface AppVersionProvider {
        String getAppVersion();
    }

    public interface TimeOffsetProvider {
        /**
         * Returns a long offset whose unit the interface does not state.
         */
        long getTimeOffset();
    }
}
