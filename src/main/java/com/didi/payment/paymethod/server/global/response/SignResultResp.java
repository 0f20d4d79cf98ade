/*
 * SignRpcServiceImpl fills errNo, errMsg, newSignUrl and backUrl from SignResult, sets
 * pollingTimes to 1 and leaves pollingFrequency at 0.
 */
package com.didi.payment.paymethod.server.global.response;

import java.io.Serializable;

/**
 * The answer to a SignRequest: the channel's sign page, the page that ends it and how to poll.
 */
public class SignResultResp implements Serializable {
    public int errNo;
    public String errMsg;
    public String newSignUrl;
    public String backUrl;
    public int pollingTimes;
    public int pollingFrequency;
}
