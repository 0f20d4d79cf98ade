package com.didi.sdk.push.manager;

/**
 * Stand-in for the push SDK's manager package (not in the tree): the push channels a message can
 * come through, each with the tag name subscribers and messages carry.
 */
public enum DPushType {
    GEITUI_PUSH("getui"),
    XIAOMI_PUSH("xiaomi"),
    HUAWEI_PUSH("huawei"),
    FCM_PUSH("fcm"),
    MSGGATE_PUSH("msggate"),
    EXTERNAL_PUSH("external"),
    VIVO_PUSH("vivo"),
    OPPO_PUSH("oppo"),
    TENCENT_PUSH("tencent");

    private final String name;

    DPushType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
