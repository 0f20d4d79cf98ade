/*
 * Reports failed offline-resource loads of a web page as CxWebMonitorUtil events. A failure is
 * skipped when its URL matches a blacklist that is read once from remote config when the eager
 * singleton is built. Each report carries the failed URL, the reason, a MIME-type key and the
 * error source.
 */
package com.bralavan.chengxin.hybird.monitor;

import androidx.annotation.Nullable;

import com.didi.onehybrid.c.MimeTypes;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineResourceMonitor {
    private final static OfflineResourceMonitor instance = new OfflineResourceMonitor();
    public static OfflineResourceMonitor getInstance() {
        return instance;
    }

    private final List<String> blackList = new ArrayList<>();
    private OfflineResourceMonitor() {
        // The config value is a comma-separated list: a value without commas becomes a single
        // entry, and an empty value leaves the list empty so nothing is skipped.
        String eventIds = CxLogger.getApolloTool().getParam("cxyx_apollo_config_web_noise", "black_list", "");
        if (eventIds.contains(",")) {
            blackList.addAll(Arrays.asList(eventIds.split(",")));
        } else if (!eventIds.isEmpty()) {
            blackList.add(eventIds);
        }
    }

    public void reportOfflineResourceFail(String curUrl, @Nullable String failUrl, String type, String dataType) {
        if (failUrl != null) {
            // Matching is by substring, so any entry found anywhere in failUrl suppresses the
            // report. A null failUrl skips this loop and is still reported.
            for (String black : blackList) {
                if (failUrl.contains(black)) {
                    CxLogger.getLogger().logInfo("CxWebErrorMonitor", "reportUriError in black list, black: " + black);
                    return;
                }
            }
        }
        // The type key is the MIME type looked up from the URL, with "other" when the lookup
        // yields null.
        String key = MimeTypes.ofUrl(failUrl);
        if (key == null) {
            key = "other";
        }
        Map<String, Object> param = new HashMap<>();
        param.put("fail_uri", failUrl);
        param.put("fail_reason", type);
        param.put("type", key);
        param.put("error_from", dataType);
        CxWebMonitorUtil.reportUrlEvent("tech_cxyx_web_offline_resource_fail",curUrl, param);
    }
}
