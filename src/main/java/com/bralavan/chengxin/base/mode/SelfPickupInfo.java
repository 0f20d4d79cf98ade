/*
 * Gson maps each JSON key to its field. The distance arrives as text, with its unit in a separate
 * field, and is never parsed into a number here. Only uid, areaName, cityId, lat, lng and ozInfo
 * have setters; addr, distance, distanceUnit, avatar and state are read-only once parsed.
 */
package com.bralavan.chengxin.base.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One pickup point (a group leader's site) of the nearby-leader payload. tag and selected are the
 * page's own state: tag 1 marks the current site's header card, 101 the divider item.
 */
public class SelfPickupInfo implements Serializable {
    @SerializedName("uid")
    private String uid;
    @SerializedName("areaName")
    private String areaName;
    @SerializedName("addr")
    private String addr;
    @SerializedName("cityId")
    private int cityId;
    /**
     * lat and lng default to 0.0 when the payload leaves them out, so a missing position cannot be
     * told apart from the point 0,0.
     */
    @SerializedName("lat")
    private double lat;
    @SerializedName("lng")
    private double lng;
    @SerializedName("ozInfo")
    private String ozInfo;
    @SerializedName("distance")
    private String distance;
    @SerializedName("distanceUnit")
    private String distanceUnit;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("state")
    private int state;

    /**
     * Page state only: Gson and Java serialization both skip transient fields, so a served "tag"
     * key is ignored and a copy made by either comes back with 0.
     */
    private transient int tag;
    /**
     * Likewise transient, so every parsed or deserialized copy starts unselected.
     */
    private transient boolean selected;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAddr() {
        return addr;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getOzInfo() {
        return ozInfo;
    }

    public void setOzInfo(String ozInfo) {
        this.ozInfo = ozInfo;
    }

    public String getDistance() {
        return distance;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getState() {
        return state;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * A plain flag: selecting one entry does not clear the others.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
