/*
 * Holds process-wide mutable static settings for traffic statistics, off by default, plus copies
 * of two starting limits.
 */
package com.didichuxing.mas.sdk.quality.collect.trafficstat.settings;

/**
 * TrafficStat 设置管理
 */
public class TrafficStatSettings {

    public static boolean enabled = false;
    public static int maxEntries = 200;
    public static long flushIntervalMs = 60000;
    public static long retryCount = 10;
    public static long retentionMs = 7 * 24 * 60 * 60 * 1000L;

    /**
     * Static initializers run in textual order, so this copies 200 and keeps it when maxEntries
     * later changes.
     */
    public static int defaultMaxEntries = TrafficStatSettings.maxEntries;
    public static long defaultRetentionMs = TrafficStatSettings.retentionMs;

}
