/*
 * Gson maps the key user_type to the int userType and type_name to the String typeName.
 */
package com.bralavan.chengxin.base.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserType implements Serializable {
    @SerializedName("user_type")
    public int userType;
    @SerializedName("type_name")
    public String typeName;
}
