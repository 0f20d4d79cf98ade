/*
 * Wraps a ShareErrorCallback so that each success, failure and cancel is first reported to
 * ShareStatistics with the given extras and then passed on unchanged to the delegate. The report
 * is made only for a non-null platform and the forwarding only for a non-null delegate, so either
 * may be missing without error.
 */
package com.didi.onekeyshare.callback;

import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.statistics.ShareStatistics;

import java.util.Map;

/**
 * 包装一层，用于分享的回调，封装分享的埋点上报
 *
 */
public class StatisticsShareErrorListener implements ShareCallback.ShareErrorCallback {

    /**
     * May be null; then events are reported but go no further.
     */
    private ShareCallback.ShareErrorCallback delegate;
    private Map<String, String> extras;

    public StatisticsShareErrorListener(ShareCallback.ShareErrorCallback delegate, Map<String, String> extras) {
        this.delegate = delegate;
        this.extras = extras;
    }

    @Override
    public void onSuccess(SharePlatform playform) {
        if (playform != null) {
            // The third argument labels the outcome as success, fail or cancel; the report happens
            // before the delegate is called.
            ShareStatistics.report(playform.platformName(), extras, "success");
        }

        if (delegate != null) {
            delegate.onSuccess(playform);
        }
    }

    @Override
    public void onFail(SharePlatform playform) {
        if (playform != null) {
            ShareStatistics.report(playform.platformName(), extras, "fail");
        }

        if (delegate != null) {
            delegate.onFail(playform);
        }
    }

    @Override
    public void onCancel(SharePlatform playform) {
        if (playform != null) {
            ShareStatistics.report(playform.platformName(), extras, "cancel");
        }

        if (delegate != null) {
            delegate.onCancel(playform);
        }
    }

    /**
     * Not reported again: the dispatcher calls onFail first for the same failure, which reports it.
     */
    @Override
    public void onFailWithCode(SharePlatform playform, int errorCode) {
        if (delegate != null) {
            delegate.onFailWithCode(playform, errorCode);
        }
    }
}
