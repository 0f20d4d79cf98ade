/*
 * Static facade for QR scanning settings: each getter forwards to the TaskExecutor registered
 * through setListener and falls back to a fixed default while none is registered, so callers may
 * query it before or without setup. The single instance lives in a holder class created on first
 * use, and setListener can replace or clear the delegate at any time.
 */
package com.didi.qr;

import com.didi.dqr.qrcode.detector.BestPatternMethodEnum;

public class QrConfig {

    private static class InstanceHolder {
        public static QrConfig INSTANCE = new QrConfig();
    }

    private QrConfig() {}

    private TaskExecutor listener;

    /**
     * Passing null restores every built-in default.
     */
    public static void setListener(TaskExecutor listener) {
        InstanceHolder.INSTANCE.listener = listener;
    }

    public static boolean isEnabled() {
        // With no delegate scanning reports disabled, while most other boolean settings default to
        // true.
        if (InstanceHolder.INSTANCE.listener != null) {
            return InstanceHolder.INSTANCE.listener.isEnabled();
        }
        return false;
    }

    public static boolean isAutoFocus() {
        if (InstanceHolder.INSTANCE.listener != null) {
            return InstanceHolder.INSTANCE.listener.isAutoFocus();
        }
        return true;
    }

    public static int getRetryCount() {
        // Without a delegate, retry and thread counts default to 1, and scan offset and detect
        // mode to 0.
        if (InstanceHolder.INSTANCE.listener != null) {
            return InstanceHolder.INSTANCE.listener.getRetryCount();
        }
        return 1;
    }

    public static int getThreadCount() {
        if (InstanceHolder.INSTANCE.listener != null) {
            return InstanceHolder.INSTANCE.listener.getThreadCount();
        }
        return 1;
    }

    public static BestPatternMethodEnum getBestPatternMethod() {
        if (InstanceHolder.INSTANCE.listener != null) {
            // The index is used as a BestPatternMethodEnum ordinal: 0 picks the first declared
            // constant, while a negative index or one equal to values().length or larger yields
            // TYPE_MIX.
            int value = InstanceHolder.INSTANCE.listener.getBestPatternMethodIndex();
            if (value >= 0 && value < BestPatternMethodEnum.values().length) {
                return BestPatternMethodEnum.values()[value];
            }
        }
        return BestPatternMethodEnum.TYPE_MIX;

    }

    public static boolean shouldTryHarder() {
        if (InstanceHolder.INSTANCE.listener != null) {
            return InstanceHolder.INSTANCE.listener.shouldTryHarder();
        }
        return true;
    }

    public static boolean isInverted() {
        if (InstanceHolder.INSTANCE.listener != null) {
            return InstanceHolder.INSTANCE.listener.isInverted();
        }
        return false;
    }

    public static float getSizeRatio() {
        if (InstanceHolder.INSTANCE.listener != null) {
            return InstanceHolder.INSTANCE.listener.getSizeRatio();
        }
        // Size ratio 10, min size 10 and max size 15 apply only without a delegate; delegate
        // values are returned unchecked.
        return 10F;
    }

    public static int getMinSize() {
        if (InstanceHolder.INSTANCE.listener != null) {
            return InstanceHolder.INSTANCE.listener.getMinSize();
        }
        return 10;
    }

    public static int getMaxSize() {
        if (InstanceHolder.INSTANCE.listener != null) {
            return InstanceHolder.INSTANCE.listener.getMaxSize();
        }
        return 15;
    }

    public static int getScanOffset() {
        if (InstanceHolder.INSTANCE.listener != null) {
            return InstanceHolder.INSTANCE.listener.getScanOffset();
        }
        return 0;
    }

    public static int getDetectMode() {
        if (InstanceHolder.INSTANCE.listener != null) {
            return InstanceHolder.INSTANCE.listener.getDetectMode();
        }
        return 0;
    }

    public static boolean isMultiScan() {
        if (InstanceHolder.INSTANCE.listener != null) {
            return InstanceHolder.INSTANCE.listener.isMultiScan();
        }
        return true;
    }

    public static float getThreshold() {
        if (InstanceHolder.INSTANCE.listener != null) {
            float result = InstanceHolder.INSTANCE.listener.getThreshold();
            // The negated comparison also catches NaN along with zero and negatives, so -1f or NaN
            // become 0.4f while 0.7f passes through.
            if (!(result > 0)) {
                result = 0.4f;
            }
            return result;
        }

        return 0.4f;
    }

    public static boolean isFinderEnabled() {
        if (InstanceHolder.INSTANCE.listener != null) {
            return InstanceHolder.INSTANCE.listener.isFinderEnabled();
        }
        return true;
    }
}
