// Stand-in for the map SDK's padding value (com.didi.common.map, not served): pixels.
package com.didi.common.map.model;

public class MapPadding {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public MapPadding() {
    }

    public MapPadding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public MapPadding(MapPadding other) {
        this(other.left, other.top, other.right, other.bottom);
    }

    @Override
    public String toString() {
        return "MapPadding{" + left + "," + top + "," + right + "," + bottom + "}";
    }
}
