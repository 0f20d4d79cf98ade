/*
 * Singleton that builds a goods detail URL and opens it in the web container.
 */
package com.bralavan.chengxin.mall.router;

import android.content.Context;

import com.bralavan.chengxin.hybird.router.WebRouter;

/**
 * Opens the goods detail page (the shop's web page of one goods) in the web container.
 */
public class GoodsRouter {

    private static final GoodsRouter INSTANCE = new GoodsRouter();

    public static GoodsRouter getInstance() {
        return INSTANCE;
    }

    /**
     * @param gotoMainActivity open the home tab when the container's last page closes
     */
    public void openGoodsDetail(Context context, int goodsId, boolean gotoMainActivity) {
        // Example: goodsId 42 opens the base URL followed by
        // "#/pages/goodsItem/goods/goods?goodsId=42".
        WebRouter.open(context, WebRouter.getBaseUrl() + RoutePaths.GOODS + "?goodsId=" + goodsId, gotoMainActivity);
    }
}
