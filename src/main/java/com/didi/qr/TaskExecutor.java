/*
 * Only getters: implementations supply each setting on demand, and nothing here caches, checks or
 * limits values such as the counts, the sizes or the threshold.
 */
package com.didi.qr;

/**
 * The host's scan settings, read through QrConfig; each getter there has a default for when none is
 * set.
 */
public interface TaskExecutor {
    boolean isEnabled();

    boolean isAutoFocus();

    int getRetryCount();

    int getThreadCount();

    int getBestPatternMethodIndex();

    boolean shouldTryHarder();

    boolean isInverted();

    float getSizeRatio();

    int getMinSize();

    int getMaxSize();

    int getScanOffset();

    int getDetectMode();

    boolean isMultiScan();

    float getThreshold();

    boolean isFinderEnabled();
}
