/*
 * Wraps a place's base facts, its extra display facts and nested sub-places, plus the search id
 * and arrival time of its answer.
 */
package com.sdk.poibase.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A place as the place services give it.
 */
public class RpcPoi implements Serializable {
    public RpcPoiBaseInfo base_info;
    public String searchId;
    public RpcPoiExtendInfo extend_info;
    /** When the response carrying this place arrived (stamped by the destination store). */
    public long curTimeMills;
    public ArrayList<RpcPoi> sub_poi_list;

    public RpcPoi() {
    }

    public RpcPoi(RpcPoiBaseInfo baseInfo) {
        this.base_info = baseInfo;
    }

    /**
     * Only base_info is checked; extend_info may still be null.
     */
    public boolean isBaseInforNotEmpty() {
        return base_info != null;
    }
}
