/*
 * Request fields stored in PrepayInfo.qqParams, all kept as the server's strings.
 */
package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;

/**
 * Channel request fields as the cashier server sends them.
 */
public class QQPayModel implements Serializable {
    public String appId;
    public String bargainorId;
    public String tokenId;
    public String nonce;
    public String sign;
}
