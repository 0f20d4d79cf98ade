/*
 * Holds WeChat profile fields read by Gson: sex as a number that is 0 when absent, and the rest as
 * strings that are null when absent.
 */
package com.bralavan.chengxin.base.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeChatAuthInfo implements Serializable {

    @SerializedName("sex")
    public int sex;
    @SerializedName("province")
    public String province;
    @SerializedName("city")
    public String city;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("avatar")
    public String avatar;

}
