/*
 * Maps a user JSON payload with snake_case keys onto camelCase fields through Gson, and the object
 * can also be Java-serialized. Absent keys leave ints and longs at 0, booleans at false and
 * strings at null.
 */
package com.bralavan.chengxin.base.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {

    @SerializedName("user_id")
    public String userId;
    @SerializedName("isNewRegister")
    public int isNewRegister;
    @SerializedName("need_userinfo")
    public int needUserInfo;
    @SerializedName("user_type")
    public int userType;
    @SerializedName("need_phone")
    public boolean needPhone;
    @SerializedName("user_role")
    public int userRole;
    @SerializedName("open_id")
    public String openId;
    @SerializedName("cityid")
    public int cityId;
    @SerializedName("jwt")
    public String jwt;
    @SerializedName("leader_uid")
    public long leaderUid;
    /**
     * leader and isLeader are read from different keys, leader and is_leader, and nothing here
     * reconciles them; cityId and coordCity are separate in the same way.
     */
    @SerializedName("leader")
    public boolean leader;
    @SerializedName("coord_city_opened")
    public boolean coordCityOpened;
    @SerializedName("coord_city_name")
    public String coordCityName;
    @SerializedName("channel")
    public int channel;
    @SerializedName("is_leader")
    public boolean isLeader;
    @SerializedName("coord_city")
    public int coordCity;

    @SerializedName("pid")
    public String pid;

    @SerializedName("oz_info")
    public String ozInfo;

    @SerializedName("avatar")
    public String avatar;


}
