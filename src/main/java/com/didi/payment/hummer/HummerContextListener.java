package com.didi.payment.hummer;

/**
 * Told of each script context the pay module creates, so the host can add its own bridges.
 */
public interface HummerContextListener {
    void onContextCreated(com.didi.hummer.a.a_2 context);
}
