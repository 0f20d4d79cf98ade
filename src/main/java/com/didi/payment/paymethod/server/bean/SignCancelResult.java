/*
 * Gson fills errNo and errMsg from errno and errmsg. SignChannelManager.cancelSign treats errNo 0
 * as success and reports anything else as -1.
 */
package com.didi.payment.paymethod.server.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The server's answer to a cancel-sign request.
 */
public class SignCancelResult implements Serializable {
    @SerializedName("errno")
    public int errNo;
    @SerializedName("errmsg")
    public String errMsg;
}
