/*
 * Sends one logger event per POI request with the phone number, product id, error number and
 * request type. Each call builds and reports a fresh event.
 */
package com.sdk.poibase.util;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;

/**
 * Reports the outcome of each suggestion (type 1) and text search (type 2) request.
 */
public class StatisticsReporter {
    public static void report(String phoneNum, int productId, int errno, int type) {
        CxLogger.getOmegaTool().event("map_poi_request_result")
                .put("phone", phoneNum)
                .put("product_id", productId)
                .put("errno", errno)
                .put("type", type)
                .report();
    }
}
