/*
 * Plain fields only; a city made by RpcPoiBaseInfo.getCity is centred on that place and has no
 * group.
 */
package com.sdk.poibase.model.city;

import java.io.Serializable;

/**
 * A city the address SDK can search in, with its centre.
 */
public class RpcCity implements Serializable {
    public int cityId;
    public String name;
    public double lat;
    public double lng;
    /** The index letter the city list groups it under. */
    public String group;
}
