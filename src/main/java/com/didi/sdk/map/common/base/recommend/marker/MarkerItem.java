/*
 * Screen box, side type and redraw hook for markers that the layout code sorts and rearranges.
 */
package com.didi.sdk.map.common.base.recommend.marker;

public interface MarkerItem extends Comparable<MarkerItem> {

    void setType(int type);

    int getType();

    double getX();

    double getY();

    float getWidth();

    float getHeight();

    void refresh();
}
