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

    /** A home chip tapped: its name and the chip area's mode (pure image or goods card). */
    public static void trackChipClick(String name, String mode) {
        CxLogger.getOmegaTool().event("cxyx_home_chip_click").put("name", name).put("mode", mode).report();
    }
}
