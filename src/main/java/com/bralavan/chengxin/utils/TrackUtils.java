package com.bralavan.chengxin.utils;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;

/**
 * The app's tracking events, sent through the toolkit's event reporter.
 */
public class TrackUtils {

    /** Whether this launch is the app's first; sent with the launch event. */
    private static boolean firstActivate;

    public static void setFirstActivate(boolean first) {
        firstActivate = first;
    }

    public static void trackLaunch(String source, String link) {
        CxLogger.getOmegaTool().event("cxyx_app_launch")
                .put("source", source)
                .put("link", link)
                .put("is_first", firstActivate ? 1 : 0)
                .report();
    }

    public static void trackPrivacyResult(boolean agreed) {
        CxLogger.getOmegaTool().event("cxyx_privacy_result").put("agree", agreed ? 1 : 0).report();
    }

    public static void trackPageShow(String page) {
        CxLogger.getOmegaTool().event("cxyx_page_show").put("page", page).report();
    }

    public static void trackNewUserClick(String button) {
        CxLogger.getOmegaTool().event("cxyx_home_new_user_ck").put("button", button).report();
    }

    public static void trackNewUserExpose() {
        CxLogger.getOmegaTool().event("cxyx_home_new_user_sw").report();
    }

    public static void trackGoodsExpose(int goodsId, String goodsName, String module, String page, String price,
                                        String linePrice, String position) {
        CxLogger.getOmegaTool().event("cxyx_goods_sw")
                .put("goods_id", goodsId)
                .put("goods_name", goodsName)
                .put("module", module)
                .put("page", page)
                .put("price", price)
                .put("line_price", linePrice)
                .put("position", position)
                .report();
    }
}
