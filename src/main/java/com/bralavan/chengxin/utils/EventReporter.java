/*
 * Static reporters that each build a fresh parameter map and send one named event to the
 * statistics SDK. trackEvent passes the caller's own map through, while the other methods fix the
 * event name and parameter keys.
 */
package com.bralavan.chengxin.utils;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.Map;

/**
 * Business events of the app, sent through the statistics SDK.
 */
public final class EventReporter {

    private EventReporter() {
    }

    public static void trackEvent(String eventId, Map<String, Object> params) {
        OmegaSDK.trackEvent(eventId, params);
    }

    /** The crash fallback page was shown; em is the error message, fromType who sent the user (-1 unknown). */
    public static void reportErrorPage(String em, int fromType) {
        // The error message and the source are sent under the keys em and from_type.
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("em", em);
        params.put("from_type", fromType);
        OmegaSDK.trackEvent("tech_cxyx_error_page_sw", params);
    }

    /** Time from process start to the mini program's first page. */
    public static void reportMiniProgramLaunch(long costMs, String miniProgramId, String appId, String version) {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        // The cost is sent as a long number of milliseconds.
        params.put("cost", costMs);
        params.put("mini_program_id", miniProgramId);
        params.put("app_id", appId);
        params.put("version", version);
        OmegaSDK.trackEvent("tech_cxyx_mini_program_launch", params);
    }

    /** A native ability called by the mini program through its service bridge. */
    public static void reportSagaBridgeInvoke(String bridgeName) {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        // The bridge name is sent under the key bn.
        params.put("bn", bridgeName);
        OmegaSDK.trackEvent("tech_cxyx_saga_bridge_invoke", params);
    }

    /** A page shared to WeChat through the JS bridge. */
    public static void reportWechatShareBridge() {
        // Sent without any parameter map.
        OmegaSDK.trackEvent("tech_cxyx_wechat_share_bridge");
    }

    /** The app opened from an outside link (scheme). */
    public static void reportAppPull(String url) {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        // The url is sent exactly as it arrived.
        params.put("url", url);
        OmegaSDK.trackEvent("tech_cxyx_app_pull", params);
    }

    /** A shop sign-in at launch; isNewRegister is 1 for an account registered by this sign-in. */
    public static void reportAppLaunch(int isNewRegister) {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        // The value is passed through unchecked, so values other than 0 and 1 are sent as well.
        params.put("is_new_register", isNewRegister);
        OmegaSDK.trackEvent("tech_cxyx_app_launch", params);
    }
}
