/*
 * Built by SignRpcServiceImpl: a non-zero server errno passes through unchanged; otherwise -1
 * means the state did not match.
 */
package com.didi.payment.paymethod.server.global.response;

import java.io.Serializable;

/**
 * The answer to a SignPollingRequest: errNo 0 when the channel is in the state polled for.
 */
public class SignPollingQueryResp implements Serializable {
    public int errNo;
    public String errMsg;
}
