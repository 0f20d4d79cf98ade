/*
 * Uses latitude, longitude and camelCase names where RpcPoiBaseInfo uses lat, lng and snake case.
 * Copying between the two must therefore map each field by hand.
 */
package com.sdk.poibase.model.common;

import java.io.Serializable;

/**
 * A saved common address (home, company): type 3 is home, type 4 company.
 */
public class RpcCommonPoi implements Serializable {
    public String name;
    public int type;
    public String poi_id;
    public String displayName;
    public String address;
    public double latitude;
    public double longitude;
    public int cityId;
    public String cityName;
    public String srcTag;
    public String coordinate_type;
}
