package com.sdk.poibase.model.poi;

import java.io.Serializable;
import java.util.List;

/**
 * A fence (area) around a pickup or drop-off place, as its polygon.
 */
public class FenceInfo implements Serializable {
    public List<FenceLatLng> polygon;
}
