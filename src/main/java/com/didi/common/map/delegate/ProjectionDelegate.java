/*
 * Converts positions between LatLng and screen PointF in both directions, and turns a zoom level
 * into a meters value; each call may throw MapNotExistApiException.
 */
package com.didi.common.map.delegate;

import android.graphics.PointF;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.throwable.MapNotExistApiException;

public interface ProjectionDelegate {

    LatLng toLatLng(PointF screenLocation) throws MapNotExistApiException;

    PointF toScreenPoint(LatLng latLng) throws MapNotExistApiException;

    double toMeters(double zoomLevel) throws MapNotExistApiException;

}
