package com.didi.universal.pay.sdk.net.model;

import java.io.Serializable;

/**
 * Stand-in for the universal pay SDK's error: the cashier server's or a channel's code and message.
 */
public class Error implements Serializable {
    public int code;
    public String msg;

    public Error() {
    }

    public Error(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return code + ": " + msg;
    }
}
