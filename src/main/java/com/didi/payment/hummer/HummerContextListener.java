/*
 * HummerManager.init forwards every new context to whichever listener setContextListener has
 * stored at the moment the context is created.
 */
package com.didi.payment.hummer;

import com.didi.hummer.context.HummerContext;

/**
 * Told of each script context the pay module creates, so the host can add its own bridges.
 */
public interface HummerContextListener {
    void onContextCreated(HummerContext context);
}
