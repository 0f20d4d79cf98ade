/*
 * Describes one fence: its id, its polygon, whether to draw it, how a pin inside it is absorbed,
 * and its nested style.
 */
package com.sdk.poibase.model.poi;

import java.io.Serializable;
import java.util.List;

/**
 * A fence (area) around a pickup or drop-off place, as its polygon.
 */
public class FenceInfo implements Serializable {
    public List<FenceLatLng> polygon;
    public String fenceId;
    /** 1: draw the fence on the map; 0: don't. */
    public int drawFence;
    /** 2: a pin dropped inside the fence is absorbed to its nearest recommended point. */
    public int infenceAbsorb;
    public FenceStyle fenceStyle;

    /**
     * The stroke width is a string like the colours, so it must be parsed before drawing.
     */
    public static class FenceStyle implements Serializable {
        public String fenceFillColor;
        public String fenceStrokeColor;
        public String fenceStrokeWidth;
    }
}
