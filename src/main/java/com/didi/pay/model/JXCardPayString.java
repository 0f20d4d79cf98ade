/*
 * A plain holder for a JSON pay string. bizInfo and contractInfo are left untyped as Object.
 */
package com.didi.pay.model;

/**
 * The Hebe pay string as the cashier sends it (JSON).
 */
public class JXCardPayString {
    public String orderId;
    public Object bizInfo;
    public Object contractInfo;
    public String sourceApp;
    public String sourceScene;
    public String sourceChannel;
    public String channelId;
}
