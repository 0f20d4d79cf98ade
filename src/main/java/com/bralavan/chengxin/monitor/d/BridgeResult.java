/*
 * Monitor event that also records which bridge the result concerns.
 */
package com.bralavan.chengxin.monitor.d;

import com.bralavan.chengxin.monitor.MonitorEvent;

public class BridgeResult extends MonitorEvent {
    public String bridgeName;
}
