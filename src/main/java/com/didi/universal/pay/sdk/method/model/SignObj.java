/*
 * Pairs a bind type number with signUrl, both as the server sends them.
 */
package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;

/**
 * Channel authorisation data for a pay that needs signing first.
 */
public class SignObj implements Serializable {
    public int bindType;
    public String signUrl;
}
