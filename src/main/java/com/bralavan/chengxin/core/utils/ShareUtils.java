/*
 * Static helpers that each build one event on CxLogger's omega tool, attach parameters with put
 * and send it with report.
 */
package com.bralavan.chengxin.core.utils;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;

/**
 * 首页模块的点击埋点
 */
public class ShareUtils {

    /**
     * 秒杀模块的"全部"按钮
     */
    public static void onSeckillAllClick() {
        CxLogger.getOmegaTool().event("cxyx_home_seckill_all_ck").report();
    }

    /**
     * @param area 商品所在的首页模块，如"限时秒杀"
     */
    public static void onGoodsClick(String area, int goodsId, String name, double linePrice, double price, int stockId) {
        // Both prices go out as the doubles given, and the area text passes through unchanged, so
        // callers decide its wording.
        CxLogger.getOmegaTool().event("cxyx_home_goods_ck")
                .put("area", area)
                .put("goods_id", goodsId)
                .put("goods_name", name)
                .put("line_price", linePrice)
                .put("price", price)
                .put("stock_id", stockId)
                .report();
    }
}
