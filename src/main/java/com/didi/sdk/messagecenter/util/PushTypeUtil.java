/*
 * Maps push channel name strings to DPushType constants. One method checks a string against a
 * fixed set of channels, and the other converts a string to an enum value. Both compare the string
 * with each constant's getName(), so a string must match exactly, including case.
 */
package com.didi.sdk.messagecenter.util;

import android.text.TextUtils;

import com.didi.sdk.push.manager.DPushType;

public class PushTypeUtil {

    /**
     * Returns true only when the string equals the name of one of the eight constants below; null
     * returns false before any comparison is made.
     */
    public static boolean isPushTypeSupported(String pushType) {
        if (pushType == null) {
            return false;
        }
        if (pushType.equals(DPushType.GEITUI_PUSH.getName())
                || pushType.equals(DPushType.XIAOMI_PUSH.getName())
                || pushType.equals(DPushType.HUAWEI_PUSH.getName())
                || pushType.equals(DPushType.FCM_PUSH.getName())
                || pushType.equals(DPushType.MSGGATE_PUSH.getName())
                || pushType.equals(DPushType.EXTERNAL_PUSH.getName())
                || pushType.equals(DPushType.VIVO_PUSH.getName())
                || pushType.equals(DPushType.OPPO_PUSH.getName())) {
            return true;
        }
        return false;
    }

    /**
     * 解析推送信息的类型
     *
     * @param pushType 推送类型
     * @return 推送类型
     */
    public static DPushType parsePushType(String pushType) {
        // TextUtils.equals accepts a null input, so this method needs no separate null check.
        if (TextUtils.equals(pushType, DPushType.GEITUI_PUSH.getName())) {
            return DPushType.GEITUI_PUSH;
        } else if (TextUtils.equals(pushType, DPushType.XIAOMI_PUSH.getName())) {
            return DPushType.XIAOMI_PUSH;
        } else if (TextUtils.equals(pushType, DPushType.FCM_PUSH.getName())) {
            return DPushType.FCM_PUSH;
        } else if (TextUtils.equals(pushType, DPushType.HUAWEI_PUSH.getName())) {
            return DPushType.HUAWEI_PUSH;
        } else if (TextUtils.equals(pushType, DPushType.VIVO_PUSH.getName())) {
            return DPushType.VIVO_PUSH;
        } else if (TextUtils.equals(pushType, DPushType.OPPO_PUSH.getName())) {
            return DPushType.OPPO_PUSH;
        } else if (TextUtils.equals(pushType, DPushType.MSGGATE_PUSH.getName())) {
            return DPushType.MSGGATE_PUSH;
        } else if (TextUtils.equals(pushType, DPushType.EXTERNAL_PUSH.getName())) {
            return DPushType.EXTERNAL_PUSH;
        } else if (TextUtils.equals(pushType, DPushType.TENCENT_PUSH.getName())) {
            return DPushType.TENCENT_PUSH;
        }

        // Any string that matches no name falls back to the same constant as the last branch, so
        // the result is never null and an unknown channel cannot be told apart from that type.
        return DPushType.TENCENT_PUSH;
    }

}
