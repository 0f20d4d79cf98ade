// Stand-in for the share SDK's statistics (com.didi.onekeyshare.statistics, not served): reports a
// share's outcome on a platform, with the caller's extras, as an event of the app's statistics SDK.
package com.didi.onekeyshare.statistics;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

public final class ShareStatistics {
    private ShareStatistics() {
    }

    public static void report(String platform, Map<String, ?> extras, String result) {
        Map<String, Object> attrs = extras == null ? new HashMap<>() : new HashMap<>(extras);
        attrs.put("platform", platform);
        attrs.put("result", result);
        OmegaSDK.trackEvent("share_result", attrs);
    }
}
