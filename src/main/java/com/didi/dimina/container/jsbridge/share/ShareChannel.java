/*
 * Turns a page's share button type into a ShareChannel with a share model for the matching
 * platform. platformOf holds the name table, isSupported tests a type against it, and findByType
 * builds a channel only for a known type.
 */
package com.didi.dimina.container.jsbridge.share;

import cn.sharesdk.onekeyshare.OneKeyShareModel;

import com.didi.onekeyshare.entity.SharePlatform;

/**
 * One share button a page asks for: the page's button type (e.g. "wechat", "wechat_timeline"),
 * its label and icon, and the share model of the platform the type names.
 */
public class ShareChannel {

    /**
     * Only shareModel is set on creation; these fields start null, and nothing in this class sets
     * them.
     */
    public String type;
    public String name;
    public String icon;
    public String redirectUrl;
    public String phone;
    public String smsMessage;
    public OneKeyShareModel shareModel;

    private ShareChannel(SharePlatform platform) {
        this.shareModel = new OneKeyShareModel(platform.platformName());
    }

    /** A new channel for the page's button type, or null for a type no platform answers to. */
    public static ShareChannel findByType(String type) {
        // Each call builds a new channel with its own share model.
        return isSupported(type) ? new ShareChannel(platformOf(type)) : null;
    }

    public static boolean isSupported(String type) {
        return platformOf(type) != SharePlatform.UNKNOWN;
    }

    /** The platform a page's button type names (the page-side names of ShareSubJSBridge.mapPlatformName). */
    public static SharePlatform platformOf(String type) {
        if (type == null) return SharePlatform.UNKNOWN;
        // Matching is exact and case-sensitive: "wechat" maps to WXCHAT_PLATFORM, while "WeChat"
        // falls to UNKNOWN, so findByType returns null for it.
        switch (type) {
            case "wechat":
                return SharePlatform.WXCHAT_PLATFORM;
            case "wechat_timeline":
                return SharePlatform.WXMOMENTS_PLATFORM;
            case "qq":
                return SharePlatform.QQ_PLATFORM;
            case "qq_zone":
                return SharePlatform.QZONE_PLATFORM;
            case "alipay_friends":
                return SharePlatform.ALIPAY_FRIEND_PLAFORM;
            case "alipay_timeline":
                return SharePlatform.ALIPAY_CIRCLE_PLAFORM;
            case "message":
                return SharePlatform.SYSTEM_MESSAGE;
            case "sina_weibo":
                return SharePlatform.WEIBO_PLATFORM;
            default:
                return SharePlatform.UNKNOWN;
        }
    }
}
