/*
 * Mutable holder of a coordinate and the name of its coordinate system. The constructor does not
 * set address, so it stays null until assigned.
 */
package com.didi.sdk.map.common.base.model;

import com.didi.common.map.model.LatLng;

/**
 * A point to resolve into an address: the coordinate, its coordinate system and what asked for
 * it.
 */
public class PoiLocation {
    public LatLng latLng;
    public String coordinateType;
    public String address;

    public PoiLocation(LatLng latLng, String coordinateType) {
        this.latLng = latLng;
        this.coordinateType = coordinateType;
    }
}
