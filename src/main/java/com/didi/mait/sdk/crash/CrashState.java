/*
 * Read-only view of whether the previous session crashed, implemented by CrashDetector.
 */
package com.didi.mait.sdk.crash;

public interface CrashState {
    /**
     * 上次启动是否发生崩溃
     */
    boolean isLastCrashed();
}
