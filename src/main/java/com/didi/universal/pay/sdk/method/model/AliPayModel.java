/*
 * Carries the pay string and pre-authorisation string that PrepayInfo holds in zfbParams.
 */
package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;

/**
 * Channel request fields as the cashier server sends them.
 */
public class AliPayModel implements Serializable {
    public String payString;
    public String preauth_string;
}
