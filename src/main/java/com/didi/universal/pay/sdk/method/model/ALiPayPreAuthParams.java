/*
 * Holds the pre-authorisation string that PrepayInfo carries in preauth_params.
 */
package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;

/**
 * Channel request fields as the cashier server sends them.
 */
public class ALiPayPreAuthParams implements Serializable {
    public String preauth_string;
}
