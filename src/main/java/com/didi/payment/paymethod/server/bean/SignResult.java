/*
 * Gson-mapped. SignChannelManager.requestSign passes it on only when errNo is 0.
 * SignRpcServiceImpl copies errNo, errMsg, newSignUrl and backUrl into a SignResultResp and does
 * not carry signUrl, signParam or downLoadUrl over.
 */
package com.didi.payment.paymethod.server.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The server's answer to a sign request: where the channel's sign page is.
 */
public class SignResult implements Serializable {
    @SerializedName("errno")
    public int errNo;
    @SerializedName("errmsg")
    public String errMsg;
    @SerializedName("sign_url")
    public String signUrl;
    @SerializedName("new_sign_url")
    public String newSignUrl;
    @SerializedName("sign_param")
    public String signParam;
    @SerializedName("download_url")
    public String downLoadUrl;
    /** Where the sign page goes when signing ends (pages signed in a web view). */
    @SerializedName("back_url")
    public String backUrl;
}
