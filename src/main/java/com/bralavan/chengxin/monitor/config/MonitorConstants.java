/*
 * Holds the fixed list of request header names allowed through for monitoring.
 */
package com.bralavan.chengxin.monitor.config;

import java.util.Arrays;
import java.util.List;

public abstract class MonitorConstants {

    /**
     * 请求头白名单
     */
    public interface HeaderWhitelist {

        /**
         * Arrays.asList gives a fixed-size list, so add or remove throws
         * UnsupportedOperationException.
         */
        List<String> allowedHeaders = Arrays.asList("Cityid", "uid", "Access-Token",
                "Device-ID", "source-type", "channel", "lat"
                , "lng", "version", "pticket", "wsgenv", "oz-info", "leader_uid", "imei");
    }
}
