/*
 * Gson-mapped holder: the SerializedName annotations tie errNo and errMsg to the JSON keys errno
 * and errmsg, so renaming the Java fields leaves parsing unchanged.
 */
package com.didi.payment.creditcard.china.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The card server's common answer fields: errno 0 is success, errmsg says why not.
 */
public class BaseResponse implements Serializable {
    @SerializedName("errno")
    public int errNo;
    @SerializedName("errmsg")
    public String errMsg;
}
