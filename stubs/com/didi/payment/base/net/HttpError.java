package com.didi.payment.base.net;

/** Stand-in for the pay base library's HTTP error (not in the tree): an HTTP status or -1 for no answer. */
public class HttpError {
    public int errCode;
    public String errMsg;

    public HttpError(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
