/*
 * Holds one city, read with Gson from the JSON keys city_id and city_name.
 */
package com.bralavan.chengxin.mall.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CityResp implements Serializable {

    @SerializedName("city_id")
    public String cityId;
    @SerializedName("city_name")
    public String cityName;


}
