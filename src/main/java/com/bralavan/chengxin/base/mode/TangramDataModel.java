/*
 * Binds one data page. groupData stays an unparsed Gson JsonElement, hasNext is a boolean flag,
 * skinRes is a loose string-keyed map, and newUserInfo holds a NewUserInfo.
 */
package com.bralavan.chengxin.base.mode;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class TangramDataModel implements Serializable {

    @SerializedName("groupData")
    public JsonElement groupData;

    @SerializedName("hasNext")
    public boolean hasNext;

    @SerializedName("skinRes")
    public Map<String, Object> skinRes;

    @SerializedName("newUserInfo")
    public NewUserInfo newUserInfo;

}
