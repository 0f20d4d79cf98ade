/*
 * Maps a response carrying the current leader's location data, using Gson @SerializedName to bind
 * JSON keys to fields.
 */
package com.bralavan.chengxin.base.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeTitleResp implements Serializable {
    @SerializedName("curLeaderInfo")
    public CurLeaderInfo curLeaderInfo;

    /**
     * Declared non-static, so Java serialization also writes the enclosing HomeTitleResp. Gson
     * binds the key uid to leaderUid, latitude to lat and longitude to lng.
     */
    public class CurLeaderInfo implements Serializable {
        public String area_name;
        @SerializedName("cityName")
        public String cityName;
        public int cityid;
        @SerializedName("uid")
        public long leaderUid;
        @SerializedName("oz_info")
        public String ozInfo;
        @SerializedName("latitude")
        public double lat;
        @SerializedName("longitude")
        public double lng;
        @SerializedName("state")
        public int state;
    }
}
