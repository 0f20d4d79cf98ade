/*
 * Reports start, end and error events of push actions, each identified by a category and action
 * string.
 */
package com.didi.sdk.component.push;

import android.content.Context;

/**
 *
 * 推送的日志收集上报
 */
public interface StatisticsReporter {
    void reportStart(Context context, String category, String action);

    void reportEnd(Context context, String category, String action);

    void reportError(Context context, String category, String action);
}
