/*
 * Holds a saved common address as a serializable record whose fields Gson fills from the JSON keys
 * named in each SerializedName annotation. An instance is either created empty and filled in, or
 * copied from an Address. getAddress then picks the first non-empty text among address,
 * addressDetail and displayName.
 */
package com.sdk.address.address.model.old;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 常用地址
 */
@SuppressWarnings("unused")
public class CommonAddress implements Serializable {

    /**
     * 城市ID
     */
    @SerializedName("area")
    public int cityId;

    /**
     * 城市名称
     */
    @SerializedName("cityname")
    public String cityName;

    /**
     * 位置名称
     */
    @SerializedName("name")
    public String name;

    /**
     * 地址名称（显示信息）
     */
    @SerializedName("to_name")
    public String displayName;

    /**
     * 地址详细信息
     */
    @SerializedName("to_address")
    public String address;

    /**
     * 地址详细信息
     */
    @SerializedName("addr")
    public String addressDetail;

    /**
     * 纬度坐标
     */
    @SerializedName("lat")
    public double latitude;

    /**
     * 经度坐标
     */
    @SerializedName("lng")
    public double longitude;

    @SerializedName("uid")
    public String uid;

    /**
     * 检索id
     */
    @SerializedName("searchid")
    public String searchId;

    /**
     * 数据来源。
     */
    @SerializedName("srctag")
    public String srcTag;

    /**
     * Gson can create instances through this no-arg constructor when reading JSON.
     */
    public CommonAddress() {

    }

    /**
     * A null argument leaves every field at its default (0 for numbers, null for strings); name is
     * never copied, so it stays null either way.
     */
    public CommonAddress(Address address) {

        if (address != null) {
            cityId = address.cityId;
            cityName = address.cityName;
            displayName = address.getDisplayName();
            // Both address fields get the same getAddress() result, so the addressDetail fallback
            // only matters for JSON-filled instances.
            this.address = address.getAddress();
            addressDetail = address.getAddress();
            latitude = address.latitude;
            longitude = address.longitude;
            searchId = address.searchId;
            srcTag = address.srcTag;
            uid = address.uid;
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    // 依次取 address、addressDetail，都为空时退回显示名称
    public String getAddress() {
        // TextUtils.isEmpty treats null and "" alike; for example, address "" with addressDetail
        // "Room 3" returns "Room 3", and if both are empty it returns displayName, which may
        // itself be null.
        if (!TextUtils.isEmpty(address)) {
            return address;
        } else {
            if (!TextUtils.isEmpty(addressDetail)) {
                return addressDetail;
            } else {
                return getDisplayName();
            }
        }
    }

    @Override
    public String toString() {
        // Null strings print as the text "null"; uid, searchId and srcTag appear without quotes.
        return "CommonAddressResult{" +
                "cityId=" + cityId +
                ", cityName='" + cityName + '\'' +
                ", name='" + name + '\'' +
                ", displayName='" + displayName + '\'' +
                ", address='" + address + '\'' +
                ", addressDetail='" + addressDetail + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", uid=" + uid +
                ", searchid=" + searchId +
                ", srctag=" + srcTag +
                '}';
    }
}
