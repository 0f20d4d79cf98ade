/*
 * Receives trace results from TimeTracer: the elapsed milliseconds at a timeout, or at the end
 * together with the split offsets, which may be null.
 */
package com.bralavan.chengxin.foundation.toolkit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * 功能追踪及结果上报
 */
public interface TraceReporter {

    void onTimeout(@NonNull String name, long takeTime);

    void onTraceEnd(@NonNull String name,
                    long takeTime,
                    @Nullable Map<String, Long> splits);
}
