/*
 * Serializable holder for one boxed integer id, named "id" for Gson.
 */
package com.bralavan.chengxin.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TangramIdParam implements Serializable {

    @SerializedName("id")
    public Integer id;
}
