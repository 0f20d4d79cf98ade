/*
 * SignChannelManager.querySignStatus reports signStatus only when errNo is 0; SignRpcServiceImpl
 * compares signStatus with the state being polled for. The list is null when sign_info is absent.
 */
package com.didi.payment.paymethod.server.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The server's answer to a sign-status poll or sign-info query.
 */
public class SignStatus implements Serializable {
    @SerializedName("errno")
    public int errNo;
    @SerializedName("errmsg")
    public String errMsg;
    @SerializedName("sign_status")
    public int signStatus;
    @SerializedName("sign_info")
    public ArrayList<SignInfo> signInfoArrayList;
}
