/*
 * Gson maps the JSON key errno onto errNo; bindUrl is read under its own name.
 */
package com.didi.payment.auth.api.verify.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The bind answer: the url the channel's app opens to sign.
 */
public class BindUrlBean implements Serializable {
    @SerializedName("errno")
    public int errNo;
    public String bindUrl;
}
