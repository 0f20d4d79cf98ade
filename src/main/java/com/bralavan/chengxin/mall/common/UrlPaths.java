/*
 * Holds only string constants; the private constructor keeps it from being instantiated.
 */
package com.bralavan.chengxin.mall.common;

/**
 * Web pages the shop's native screens open.
 */
public final class UrlPaths {

    /**
     * 申请成为供应商
     */
    public static final String SUPPLIER_URL = "https://links.example/supplier-apply";

    private UrlPaths() {
    }
}
