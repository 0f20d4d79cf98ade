/*
 * Gson reads errno into errNo, and reads the JSON key idnetityExist under exactly that spelling.
 */
package com.didi.payment.auth.api.verify.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The identity-verify answer: idnetityExist is 1 once the channel identity is confirmed.
 */
public class IdentityBean implements Serializable {
    @SerializedName("errno")
    public int errNo;
    public int idnetityExist;
}
