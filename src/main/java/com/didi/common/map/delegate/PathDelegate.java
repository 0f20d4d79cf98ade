/*
 * Extends BaseDelegate with setters for a path's width, given as a double, and its list of LatLng
 * points.
 */
package com.didi.common.map.delegate;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.List;

public interface PathDelegate extends BaseDelegate {

    void setWidth(double width) throws MapNotExistApiException;

    void setPoints(List<LatLng> points) throws MapNotExistApiException;

}
