/*
 * Holds two Gson-mapped boolean flags, hasCoupons and hasGoods; each stays false unless it is set.
 */
package com.bralavan.chengxin.base.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewUserInfo implements Serializable {

    @SerializedName("hasCoupons")
    public boolean hasCoupons;

    @SerializedName("hasGoods")
    public boolean hasGoods;

}
