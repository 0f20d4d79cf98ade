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
}
