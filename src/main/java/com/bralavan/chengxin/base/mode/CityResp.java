/*
 * Gson-mapped city; the annotations bind the snake_case keys city_id and city_name, plus opened.
 */
package com.bralavan.chengxin.base.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CityResp implements Serializable {
    @SerializedName("city_id")
    public String cityId;

    @SerializedName("city_name")
    public String cityName;

    @SerializedName("opened")
    public boolean opened;
}
