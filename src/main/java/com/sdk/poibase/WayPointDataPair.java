/*
 * One stop, a place plus its city, kept Serializable so the way point list can be carried on page
 * params.
 */
package com.sdk.poibase;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;

/**
 * One stop of a route (start, way point or end) with the city it lies in.
 */
public class WayPointDataPair implements Serializable {
    public int addressType;
    public RpcPoi rpcPoi;
    public RpcCity rpcCity;
    public boolean isEnableEdit = true;
    /** How the stop was picked: REC_SOUREC_TYPE (recommend list), SUG_SOUREC_TYPE (suggestions), "" (map). */
    public String sourceType;

    /**
     * These are strings, unlike PoiSelectPointPair's int source types.
     */
    public static final String REC_SOUREC_TYPE = "rec";
    public static final String SUG_SOUREC_TYPE = "sug";
}
