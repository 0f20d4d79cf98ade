package com.bralavan.chengxin.monitor;

/**
 * 监控基础需要的信息
 */
public interface MonitorContext {

    /**
     * App的标识
     */
    String getAid();

    /**
     * 当前用户标识
     */
    String getUid();

    /**
     * 平台
     */
    String getPlatform();
}
