/*
 * Reports app events through CxLogger's event builder, and each call builds one event with fixed
 * keys and reports it at once. The only state is firstActivate: setFirstActivate must run before
 * trackLaunch for is_first to be right, and until then it is false. The three groupon methods
 * share one helper that takes the first goods id on the card.
 */
package com.bralavan.chengxin.utils;

import com.bralavan.chengxin.base.mode.GrouponInfo;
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
        // is_first is sent as 1 or 0, not as a boolean.
        CxLogger.getOmegaTool().event("cxyx_app_launch")
                .put("source", source)
                .put("link", link)
                .put("is_first", firstActivate ? 1 : 0)
                .report();
    }

    public static void trackPrivacyResult(boolean agreed) {
        // agree is also sent as 1 or 0.
        CxLogger.getOmegaTool().event("cxyx_privacy_result").put("agree", agreed ? 1 : 0).report();
    }

    public static void trackPageShow(String page) {
        CxLogger.getOmegaTool().event("cxyx_page_show").put("page", page).report();
    }

    /** A home chip tapped: its name and the chip area's mode (pure image or goods card). */
    public static void trackChipClick(String name, String mode) {
        CxLogger.getOmegaTool().event("cxyx_home_chip_click").put("name", name).put("mode", mode).report();
    }

    /** The home's groupon card was shown (bound with goods), on this page. */
    public static void trackGrouponExpose(GrouponInfo info, String page) {
        trackGroupon("cxyx_home_groupon_sw", info, page);
    }

    /** The page holding the bound groupon card came back to the front. */
    public static void trackGrouponVisible(GrouponInfo info, String page) {
        trackGroupon("cxyx_home_groupon_visible", info, page);
    }

    /** A goods of the groupon card was tapped (its goods page opens). */
    public static void trackGrouponClick(GrouponInfo info, String page) {
        trackGroupon("cxyx_home_groupon_ck", info, page);
    }

    private static void trackGroupon(String event, GrouponInfo info, String page) {
        // The id is 0 when info is null or has no goods. Otherwise only the first goods counts, so
        // goods with ids 12 and 34 report 12.
        int goodsId = info != null && info.getGrouponGoods() != null && !info.getGrouponGoods().isEmpty()
                ? info.getGrouponGoods().get(0).getGoodsId() : 0;
        // The three groupon events differ only in their name and carry the same two keys.
        CxLogger.getOmegaTool().event(event).put("goods_id", goodsId).put("page", page).report();
    }

    public static void trackNewUserClick(String button) {
        CxLogger.getOmegaTool().event("cxyx_home_new_user_ck").put("button", button).report();
    }

    public static void trackNewUserExpose() {
        // Sent without any parameters.
        CxLogger.getOmegaTool().event("cxyx_home_new_user_sw").report();
    }

    public static void trackGoodsExpose(int goodsId, String goodsName, String module, String page, String price,
                                        String linePrice, String position) {
        // The price, line price and position are passed through as text, unformatted.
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
