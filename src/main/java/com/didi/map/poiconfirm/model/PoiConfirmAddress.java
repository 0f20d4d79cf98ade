package com.didi.map.poiconfirm.model;

import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;

/**
 * The place the POI confirm pin stands on, with the name the page shows for it.
 */
public class PoiConfirmAddress implements Serializable {
    private final RpcPoi poi;
    private final String displayName;

    public PoiConfirmAddress(RpcPoi poi, String displayName) {
        this.poi = poi;
        this.displayName = displayName;
    }

    public RpcPoi getPoi() {
        return poi;
    }

    public String getDisplayName() {
        return displayName;
    }
}
