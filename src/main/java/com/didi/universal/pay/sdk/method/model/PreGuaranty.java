/*
 * Pairs a channel number with the PrepayInfo whose fields that channel reads.
 */
package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;

/**
 * A guaranty (pre-authorisation) request: the channel it goes through and its request data.
 */
public class PreGuaranty implements Serializable {
    public int pay_channel;
    public PrepayInfo prepayInfo;
}
