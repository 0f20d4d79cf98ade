/*
 * Every line goes out under the same main tag, plus the caller's sub tag.
 */
package com.didi.universal.pay.sdk.util;

import com.didi.payment.base.util.PayLog;

/**
 * Cashier log lines, written through PayLog under the "UniversalPay" tag.
 */
public class LogUtil {
    public static void fi(String subTag, String msg) {
        PayLog.logInfo("UniversalPay", subTag, msg);
    }
}
