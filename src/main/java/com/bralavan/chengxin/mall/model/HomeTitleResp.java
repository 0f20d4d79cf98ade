/*
 * Reads the curLeaderInfo JSON object into a non-static inner class, whose instances are tied to
 * an enclosing HomeTitleResp.
 */
package com.bralavan.chengxin.mall.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeTitleResp implements Serializable {


    @SerializedName("curLeaderInfo")
    public CurLeaderInfo curLeaderInfo;

    public class CurLeaderInfo implements Serializable {
        public String area_name;
        public int cityid;
    }


}
