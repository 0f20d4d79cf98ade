/*
 * Holds constant page paths joined onto the web base address.
 */
package com.bralavan.chengxin.hybird.hybird.config;

/**
 * Paths of the shop's web pages, after WebRouter.getBaseUrl().
 */
public final class HybirdUrls {

    /**
     * 结算页
     */
    public static final String SETTLEMENT_PATH = "settlement/index";

    /**
     * A private constructor: the class only holds constants.
     */
    private HybirdUrls() {
    }
}
