/*
 * Wraps a MarkerItem so marker items can be sorted by screen x and tested pairwise for overlap
 * with a gap margin.
 */
package com.didi.sdk.map.common.base.recommend.marker;

/**
 * Wrapper of a marker item, ordered by screen x, used to check overlaps between marker items.
 */
public class DistanceItem implements Comparable {

    public DistanceItem next;
    public boolean overlapped;
    public MarkerItem item;

    @Override
    public int compareTo(Object obj) {
        // Any argument that is not a DistanceItem throws ClassCastException.
        return this.compareDistance((DistanceItem) obj);
    }

    public DistanceItem(MarkerItem item) {
        this.item = item;
    }

    private double getScreenX(MarkerItem mItem) {
        return mItem.getX();
    }

    private double getScreenY(MarkerItem mItem) {
        return mItem.getY();
    }

    /**
     * Orders by screen x only; items with equal x compare as 0 whatever their y.
     */
    public int compareDistance(DistanceItem mItem) {
        MarkerItem itemB = mItem.item;
        double mMaxX = getScreenX(this.item);
        double itemBMaxX = getScreenX(itemB);
        if (mMaxX < itemBMaxX) {
            return -1;
        } else if (mMaxX > itemBMaxX) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Determine whether overlap another item.
     */
    public boolean overlaps(DistanceItem mItem, double gap) {
        // Both distances must be negative. For example, A at x 100 with width 60, B at x 140, gap
        // 5: 40 - 60 - 10 = -30; at y 50 and 70 with heights 20: 20 - 20 - 10 = -10, so the two
        // overlap.
        MarkerItem itemB = mItem.item;
        double centerXA = getScreenX(this.item);
        double centerYA = getScreenY(this.item);
        double widthA = this.item.getWidth();
        double heightA = this.item.getHeight();
        double centerXB = getScreenX(itemB);
        double centerYB = getScreenY(itemB);
        double widthB = itemB.getWidth();
        double heightB = itemB.getHeight();
        // horizontal gap is measured against the width of the item on the left
        double distanceX = (centerXA < centerXB
                ? Math.abs(centerXA - centerXB) - widthA
                : Math.abs(centerXA - centerXB) - widthB) - gap * 2;
        double distanceY = Math.abs(centerYA - centerYB) - (heightA + heightB) / 2 - gap * 2;
        return distanceX < 0 && distanceY < 0;
    }
}
