/*
 * Wraps a plain ShareFinishListener so that each outcome is reported to ShareStatistics with the
 * platform name, the given extras and a success, fail or cancel label, and then forwarded to the
 * delegate. A null platform skips only the report, and a null delegate skips only the forwarding.
 */
package com.didi.onekeyshare.callback;

import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.statistics.ShareStatistics;

import java.util.Map;

/**
 * 包装一层，用于分享的回调，封装分享的埋点上报
 *
 */
public class StatisticsShareListener implements ShareCallback.ShareFinishListener {

    private ShareCallback.ShareFinishListener delegate;
    /**
     * Passed as given to every report this wrapper makes.
     */
    private Map<String, String> extras;

    public StatisticsShareListener(ShareCallback.ShareFinishListener delegate, Map<String, String> extras) {
        this.delegate = delegate;
        this.extras = extras;
    }

    @Override
    public void onSuccess(SharePlatform playform) {
        if (playform != null) {
            ShareStatistics.report(playform.platformName(), extras, "success");
        }

        if (delegate != null) {
            delegate.onSuccess(playform);
        }
    }

    @Override
    public void onFail(SharePlatform playform) {
        // A null platform gets no report but is still forwarded.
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
}
