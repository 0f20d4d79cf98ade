/*
 * Mutable pair of a city name and a numeric id, both set by the constructor.
 */
package com.didi.sdk.map.common.base.model;

/**
 * The city a pin result lies in.
 */
public class CityInfo {
    public String cityName;
    public int cityId;

    public CityInfo(String cityName, int cityId) {
        this.cityName = cityName;
        this.cityId = cityId;
    }
}
