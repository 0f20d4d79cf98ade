/*
 * Holds monitoring, caching, upload and network settings as public mutable fields with no methods,
 * so callers read and assign them directly. Most batching and cache fields start from a matching
 * public static default. Those defaults are not final, so reassigning one changes what instances
 * created afterwards start with, but leaves existing instances unchanged.
 */
package com.didichuxing.omega.sdk.config;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class OmegaConfig {

    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    public static long defaultInterval = 5 * 60 * 1000;
    public static int defaultCount = 10;
    /**
     * A percentage, copied into threshold below.
     */
    public static int defaultThreshold = 80;
    public static int defaultMinCount = 2;
    public static int defaultMaxCount = 10;
    /**
     * The default cache file count; the limit default below is documented as its upper bound.
     */
    public static int defaultSize = 200;
    public static int defaultLimit = 20000;

    // 30 days
    public static final long defaultExpiry = TimeUnit.DAYS.toSeconds(30);

    /**
     * 发送信息并更新配置的时间间隔
     */
    public long interval = defaultInterval;

    /**
     * 标签列表
     */
    public String[] tags;

    /**
     * 是否监控网络信息
     */
    public boolean enableNetwork;

    /**
     * 是否监控流量信息
     */
    public boolean enableTraffic;

    /**
     * 是否监控内存信息
     */
    public boolean enableMemory;

    /**
     * 是否监控CPU信息
     */
    public boolean enableCpu;

    /**
     * 是否监控日志信息
     */
    public boolean enableLog;


    /**
     * 将要忽略的URL path 列表
     */
    public String[] ignoredPaths;

    /**
     * 允许列表，同 ignoredPaths
     */
    public String[] allowedPaths;

    /**
     * 每一批最多上传次数，default 10
     */
    public int count = defaultCount;

    /**
     * 最多缓存的文件大小容量百分比
     */
    public int threshold = defaultThreshold;

    /**
     * 批量上传时上传的文件个数
     */
    public int minCount = defaultMinCount;

    /**
     * 批量上传时上传的文件个数
     */
    public int maxCount = defaultMaxCount;

    /**
     * 最多缓存的文件个数
     */
    public int size = defaultSize;

    /**
     * 最多缓存的文件个数的上限
     */
    public int limit = defaultLimit;

    /**
     * CPU 使用率百分比
     */
    public int cpuPercent = 95;

    /**
     * 内存使用率百分比
     */
    public int memPercent = 95;

    /**
     * 文件在本地保留的时间（秒）
     */
    public long expiry = defaultExpiry;

    // network config

    public long delay = 500;

    /**
     * 重连次数
     */
    public int retryCount = 2;

    /**
     * 超时设置
     */
    public long timeout = 500;

}
