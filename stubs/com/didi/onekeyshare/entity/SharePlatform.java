package com.didi.onekeyshare.entity;

/**
 * Stand-in for the share SDK's platform list (com.didi.onekeyshare, not served): each platform
 * under the name the share code and pages use.
 */
public enum SharePlatform {
    WXCHAT_PLATFORM("Wechat"),
    WXMOMENTS_PLATFORM("WechatMoments"),
    QQ_PLATFORM("QQ"),
    QZONE_PLATFORM("QZone"),
    WEIBO_PLATFORM("SinaWeibo"),
    SYSTEM_MESSAGE("ShortMessage"),
    SAVEIMAGE_PLATFORM("SaveImage"),
    ALIPAY_FRIEND_PLAFORM("ALIPAY_FRIENDS"),
    ALIPAY_CIRCLE_PLAFORM("ALIPAY_TIMELINE"),
    UNKNOWN("Unknown");

    private final String name;

    SharePlatform(String name) {
        this.name = name;
    }

    public String platformName() {
        return name;
    }

    /** The platform with the given name, or UNKNOWN. */
    public static SharePlatform valueName(String name) {
        for (SharePlatform platform : values()) {
            if (platform.name.equals(name)) {
                return platform;
            }
        }
        return UNKNOWN;
    }
}
