/*
 * Sends one page-view event for the message center, with the entry point code as the from
 * parameter.
 */
package com.bralavan.chengxin.utils;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Visits of the message center.
 */
public final class MessageCenterTracker {

    private MessageCenterTracker() {
    }

    /** @param from where the message center was entered from (1: the mini program) */
    public static void reportMessageCenterPv(int from) {
        Map<String, Object> params = new HashMap<>();
        // Any int value is sent unchecked.
        params.put("from", from);
        OmegaSDK.trackEvent("chengxinyouxuan_message_center_sw", params);
    }
}
