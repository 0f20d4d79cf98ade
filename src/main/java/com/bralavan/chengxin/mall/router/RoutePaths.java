/*
 * Fragment routes of the shop's web app. The native home appends them to the web base URL to open
 * pages.
 */
package com.bralavan.chengxin.mall.router;

/**
 * Pages of the shop's web app (matched by the url's fragment) that the native home opens.
 */
public final class RoutePaths {

    /**
     * 新人专享
     */
    public static final String NEW_USER = "#/pages/newUser/index";

    /**
     * 商品详情, with ?goodsId=
     */
    public static final String GOODS = "#/pages/goodsItem/goods/goods";

    /**
     * 搜索, with ?keyword=
     */
    public static final String SEARCH = "#/pages/search/index";

    /**
     * Only constants; the private constructor blocks instances.
     */
    private RoutePaths() {
    }
}
