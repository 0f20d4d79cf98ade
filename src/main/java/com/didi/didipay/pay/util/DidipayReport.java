/*
 * Collects a title, reason, detail and an optional Throwable; report then sends them as one
 * didipay_report event through CxLogger's omega tool.
 */
package com.didi.didipay.pay.util;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;

/**
 * A wallet SDK fault report (what went wrong, why, and the data it concerns), sent as a tracking
 * event.
 */
public class DidipayReport {
    private final String title;
    private final String reason;
    private final String detail;
    private Throwable throwable;

    private DidipayReport(String title, String reason, String detail) {
        this.title = title;
        this.reason = reason;
        this.detail = detail;
    }

    public static DidipayReport create(String title, String reason, String detail) {
        return new DidipayReport(title, reason, detail);
    }

    /** The fault's stack, sent with the report. */
    public DidipayReport setThrowable(Throwable throwable) {
        // Returning this lets the call chain between create and report; a second call replaces the
        // first throwable.
        this.throwable = throwable;
        return this;
    }

    public void report() {
        // The throwable travels as its stack trace text, or as null when none was set.
        CxLogger.getOmegaTool().event("didipay_report").put("title", title).put("reason", reason)
                .put("detail", detail).put("throwable", throwable == null ? null : android.util.Log.getStackTraceString(throwable))
                .report();
    }
}
