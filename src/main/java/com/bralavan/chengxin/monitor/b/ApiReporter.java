/*
 * Sends an API call record to up to two reporting channels, each gated by its own MonitorConfig
 * flag, which is read on every call. reportStability and reportParamsCheck follow the same path.
 * They skip a null record and split the record's url into host and path once. Then, on each
 * enabled channel, they build and send the event from the record's fields plus shared params.
 * Nothing is kept between calls, so each report depends only on the record and the config at that
 * moment.
 */
package com.bralavan.chengxin.monitor.b;

import android.net.Uri;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.monitor.CxMonitor;
import com.bralavan.chengxin.monitor.config.MonitorConfig;
import com.bralavan.chengxin.utils.CommonParams;

import java.util.HashMap;

public class ApiReporter {
    /**
     * 上报api稳定性异常
     *
     * @param record 异常记录
     */
    public void reportStability(ApiCallRecord record) {
        if (record == null) {
            return;
        }
        // The url is parsed before either flag is checked, so it is parsed even when both channels
        // are off. Host and path on both channels come from this one parse.
        Uri uri = Uri.parse(record.url);
        if (MonitorConfig.getInstance().isOmgEnabled()) {
            HashMap<String, Object> paramCommons = new HashMap<>();
            // The first channel gets the full set from putCommonParams, while the tracker branch
            // below adds only putLocationParams.
            CommonParams.putCommonParams(paramCommons);
            CxLogger.getOmegaTool().event("tech_cxyx_monitor_api_stability")
                    .put("host", uri.getHost())
                    .put("path", uri.getPath())
                    .put("trace_id", record.traceId)
                    .put("exc_type", record.type)
                    .put("err_code", record.code)
                    .put("err_msg", record.message)
                    .put("err_detail", record.toExtrasJson())
                    .put("req_total_time", record.totalTime)
                    .putAll(paramCommons)
                    .report();
        }
        if (MonitorConfig.getInstance().isRavenEnabled()) {
            HashMap<String, Object> paramMap = new HashMap<>();
            CommonParams.putLocationParams(paramMap);
            CxMonitor.createTracker("tech_cxyx_monitor_api_stability")
                    .addParam("host", uri.getHost())
                    .addParam("path", uri.getPath())
                    .addParam("trace_id", record.traceId)
                    .addParam("exc_type", record.type)
                    .addParam("err_detail", record.toExtrasJson())
                    .addParam("err_msg", record.message)
                    .addParam("err_code", record.code)
                    .addParam("interval", record.totalTime)
                    .addParams(paramMap)
                    .send();
        }
    }

    /**
     * 上报Api参数检测异常
     *
     * @param record 异常记录
     */
    public void reportParamsCheck(ApiCallRecord record) {
        // Same flow as reportStability, but with a different event name and no duration field.
        if (record == null) {
            return;
        }
        Uri uri = Uri.parse(record.url);
        if (MonitorConfig.getInstance().isOmgEnabled()) {
            HashMap<String, Object> paramCommons = new HashMap<>();
            CommonParams.putCommonParams(paramCommons);
            CxLogger.getOmegaTool().event("tech_cxyx_monitor_api_parameters_check")
                    .put("host", uri.getHost())
                    .put("path", uri.getPath())
                    .put("trace_id", record.traceId)
                    .put("exc_type", record.type)
                    .put("err_code", record.code)
                    .put("err_msg", record.message)
                    .put("err_detail", record.toExtrasJson())
                    .putAll(paramCommons)
                    .report();
        }

        if (MonitorConfig.getInstance().isRavenEnabled()) {
            HashMap<String, Object> paramMap = new HashMap<>();
            CommonParams.putLocationParams(paramMap);
            // Same event name as the first channel, but this branch sends no trace_id.
            CxMonitor.createTracker("tech_cxyx_monitor_api_parameters_check")
                    .addParam("host", uri.getHost())
                    .addParam("path", uri.getPath())
                    .addParam("exc_type", record.type)
                    .addParam("err_code", record.code)
                    .addParam("err_msg", record.message)
                    .addParam("err_detail", record.toExtrasJson())
                    .addParams(paramMap)
                    .send();
        }
    }
}
