package com.didi.didipay.pay.net.response;

import com.didi.didipay.pay.model.DidipayResultInfo;

import java.io.Serializable;

/**
 * Stand-in for the wallet SDK's pay result response (not in the tree): the server's errno and
 * message, and the finished payment to show.
 */
public class DidipayResultInfoResponse implements Serializable {
    public int errno;
    public String errmsg;
    public DidipayResultInfo result_info;

    public DidipayResultInfo getResultInfo() {
        return result_info;
    }
}
