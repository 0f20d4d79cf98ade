/*
 * Plain data holder for one stored place. Its fields are public and written directly, with no
 * checks.
 */
package com.sdk.address.address.selector;

/**
 * A place kept in the local address store, per requesting city, page type and phone number.
 */
public class Poi {
    /**
     * The boxed fields (id, lat, lng, requestCityId) may be null, while cityId and addressType
     * default to 0 when unset.
     */
    public Long id;
    public Double lat;
    public Double lng;
    public String coordinateType;
    public String poiId;
    public String displayName;
    public String fullName;
    public String address;
    public String addressAll;
    public int cityId;
    public String phoneNum;
    public Long requestCityId;
    public int addressType;
    public String cityName;
    public String searchId;

    public Poi() {
    }

    /**
     * Arguments are assigned in declaration order. Many of them are adjacent Strings, so swapping
     * two of them still compiles and silently stores the wrong value.
     */
    public Poi(Long id, Double lat, Double lng, String coordinateType, String poiId, String displayName,
               String fullName, String address, String addressAll, int cityId, String phoneNum,
               Long requestCityId, int addressType, String cityName, String searchId) {
        this.id = id;
        this.lat = lat;
        this.lng = lng;
        this.coordinateType = coordinateType;
        this.poiId = poiId;
        this.displayName = displayName;
        this.fullName = fullName;
        this.address = address;
        this.addressAll = addressAll;
        this.cityId = cityId;
        this.phoneNum = phoneNum;
        this.requestCityId = requestCityId;
        this.addressType = addressType;
        this.cityName = cityName;
        this.searchId = searchId;
    }
}
