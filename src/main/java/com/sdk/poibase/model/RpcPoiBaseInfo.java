package com.sdk.poibase.model;

import java.io.Serializable;

/**
 * Base facts of a place: where it is and what it is called.
 */
public class RpcPoiBaseInfo implements Serializable {
    public double lat;
    public double lng;
    public String displayname;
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
}
