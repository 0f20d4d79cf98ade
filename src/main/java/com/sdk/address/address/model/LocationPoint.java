/*
 * Plain holder pairing a display text with a map coordinate.
 */
package com.sdk.address.address.model;

import com.didi.common.map.model.LatLng;

public class LocationPoint {

    public String text;
    public LatLng latLng;
}
