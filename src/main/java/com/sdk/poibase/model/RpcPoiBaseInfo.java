/*
 * Holds a place's position, names, ids, city, country, tags and display extras as they are
 * received. setCountryInfo may fill countryId and countryCode afterwards. getCity builds a city
 * from the place's own fields, and clone gives a field-by-field copy.
 */
package com.sdk.poibase.model;

import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base facts of a place: where it is and what it is called.
 */
public class RpcPoiBaseInfo implements Serializable, Cloneable {
    public double lat;
    public double lng;
    public String displayname;
    public String short_name;
    public String addressAll;
    public String poi_id;
    public String searchId;
    public int city_id;
    public String city_name;
    public String address;
    public String fullname;
    public String coordinate_type;
    public String srctag;
    public int countryId;
    public String countryCode;
    public ArrayList<RpcPoiBaseInfoTag> poi_tag;
    public ArrayList<RpcPoiBaseInfoTag> poi_tag_select;
    public int is_recommend_absorb;
    public String specialPoiTag;
    public int textType;
    public int walkDistance;
    public int walkTime;
    public int countDownTime;
    public int confirmPop;
    public String confirmPopReason;
    public double weight;

    /**
     * The city this place is in, centred on the place.
     */
    public RpcCity getCity() {
        // A new RpcCity on each call, centred on the place itself; a place at 39.9, 116.4 gives a
        // city centred there.
        RpcCity city = new RpcCity();
        city.cityId = city_id;
        city.name = city_name;
        city.lat = lat;
        city.lng = lng;
        return city;
    }

    @Override
    public RpcPoiBaseInfo clone() {
        try {
            // super.clone copies fields one by one, so both copies share the same poi_tag lists
            // and changes to a list show in both.
            return (RpcPoiBaseInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
