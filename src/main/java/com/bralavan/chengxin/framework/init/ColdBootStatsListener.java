/*
 * Turns the end of the "cx_app_init" trace into one cold-boot analytics event. The event holds
 * every child trace cost plus the overall cost under "total". Ends of any other trace are ignored,
 * and so are all timeouts.
 */
package com.bralavan.chengxin.framework.init;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.drouter.annotation.Service;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.foundation.toolkit.TraceReporter;

import java.util.Map;

@Service(function = TraceReporter.class)
public class ColdBootStatsListener implements TraceReporter {

    @Override
    public void onTraceEnd(@NonNull String action, long cost, @Nullable Map<String, Long> childTraceCosts) {
        if (TextUtils.equals(action, "cx_app_init")) {
            CxLogger.getOmegaTool().event("tech_cxyx_cold_boot_cost")
                    .putAll(childTraceCosts)
                    .put("total", cost)
                    .report();
        }
    }

    /**
     * Timeouts are not reported; only the end of the app init trace is.
     */
    @Override
    public void onTimeout(@NonNull String action, long cost) {}

}
