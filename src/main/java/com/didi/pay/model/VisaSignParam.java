/*
 * A plain holder of public fields. Every id is an int except oid, which is a string.
 */
package com.didi.pay.model;

/**
 * Card-sign request read by SignHelper: channel and bind type, with the order it follows.
 */
public class VisaSignParam {
    public int channelId;
    public int bindType;
    public int terminalId;
    public int bid;
    public String oid;
}
