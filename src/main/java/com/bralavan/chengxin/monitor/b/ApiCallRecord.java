/*
 * Monitor event carrying an API call's trace id and its total request duration.
 */
package com.bralavan.chengxin.monitor.b;

import com.bralavan.chengxin.monitor.MonitorEvent;

public class ApiCallRecord extends MonitorEvent {
    /**
     * traceId
     */
    public String traceId;
    /**
     * 请求总耗时
     */
    public long totalTime = -1;
}
