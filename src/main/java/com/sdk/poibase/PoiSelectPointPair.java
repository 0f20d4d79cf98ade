/*
 * Pairs a picked place with its city, so a start or end can travel between pages as one
 * Serializable value.
 */
package com.sdk.poibase;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;

/**
 * A chosen point with the city it lies in, as the start or end of a POI selection.
 */
public class PoiSelectPointPair implements Serializable {
    /**
     * These source types are ints, while WayPointDataPair uses the strings rec and sug.
     */
    public static final int SUG_SOUREC_TYPE = 1;
    public static final int REC_SOUREC_TYPE = 2;

    public int addressType;
    public RpcPoi rpcPoi;
    public RpcCity rpcCity;
    public int sourceType;
    public boolean isEnableEdit = true;

    public PoiSelectPointPair() {
    }

    public PoiSelectPointPair(RpcPoi rpcPoi) {
        this.rpcPoi = rpcPoi;
    }

    /**
     * True only when both the place and its base info are set; the pair itself may exist empty.
     */
    public boolean isRpcPoiNotempty() {
        return rpcPoi != null && rpcPoi.base_info != null;
    }
}
