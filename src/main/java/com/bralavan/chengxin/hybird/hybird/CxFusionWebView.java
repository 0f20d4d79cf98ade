/*
 * Wraps a FusionWebView so that page loads feed the monitoring code. Each loadUrl logs the URL,
 * and for URLs starting with "http" it also tells the page-change and load-time singletons. Every
 * load and reload is then reported to a white-screen monitor that belongs to this view. The chrome
 * and view clients reach that same monitor through getWebWhiteAnalysis.
 */
package com.bralavan.chengxin.hybird.hybird;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.didi.onehybrid.container.FusionWebView;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.hybird.monitor.WebLoadTimeMonitor;
import com.bralavan.chengxin.hybird.monitor.WhiteScreenMonitor;
import com.bralavan.chengxin.hybird.monitor.WhiteScreenPageMonitor;

public class CxFusionWebView extends FusionWebView {
    private WhiteScreenMonitor whiteAnalysis;

    public CxFusionWebView(Context context) {
        super(context);
    }

    public CxFusionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CxFusionWebView(Context context, AttributeSet attrs, int layerType) {
        super(context, attrs, layerType);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        CxLogger.getLogger().logInfo(null, url);
        // The "http" prefix also matches "https". Other URLs, such as "about:blank", skip the two
        // singleton monitors but still reach onReload below.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            WhiteScreenPageMonitor.getInstance().onPageChange(this, url);
            WebLoadTimeMonitor.getInstance().startRecord(this);
        }
        // false marks a fresh load; reload() passes true for the same monitor call.
        getWebWhiteAnalysis().onReload(url, false);
    }

    @Override
    public void reload() {
        super.reload();
        getWebWhiteAnalysis().onReload(getUrl(), true);
    }

    /**
     * The monitor is created on first use and reused afterwards, so loads, reloads, client
     * callbacks and onDestroy all talk to one instance per view.
     */
    public WhiteScreenMonitor getWebWhiteAnalysis() {
        if (null == whiteAnalysis) {
            whiteAnalysis = new WhiteScreenMonitor(this);
        }
        return whiteAnalysis;
    }

    @Override
    public void onDestroy() {
        // The white-screen monitor is told first, before the base onDestroy() runs.
        getWebWhiteAnalysis().onDestroy();
        super.onDestroy();
    }

    public boolean isActivityMissing() {
        return getActivity() == null;

    }
}
