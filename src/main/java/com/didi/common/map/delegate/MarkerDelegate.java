/*
 * Extends BaseDelegate with marker operations: position, anchor, alpha, rotation, icon, drag and
 * flat flags, and bulk options. It also covers info-window display, lookup, bounds, click handling
 * and adapter wiring. Every method may throw MapNotExistApiException.
 */
package com.didi.common.map.delegate;

import android.content.Context;
import android.graphics.Rect;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.InfoWindow;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapMarker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.throwable.MapNotExistApiException;

public interface MarkerDelegate extends BaseDelegate {

    void setPosition(LatLng latLng) throws MapNotExistApiException;

    void setAnchor(float u, float v) throws MapNotExistApiException;

    void setAlpha(float alpha) throws MapNotExistApiException;

    void setRotation(float rotation) throws MapNotExistApiException;

    void setOptions(MarkerOptions options) throws MapNotExistApiException;

    /**
     * Needs an Android Context in addition to the BitmapDescriptor to apply the icon.
     */
    void setIcon(Context context, BitmapDescriptor icon) throws MapNotExistApiException;

    void setDraggable(boolean draggable) throws MapNotExistApiException;

    void setFlat(boolean flat) throws MapNotExistApiException;

    void showInfoWindow() throws MapNotExistApiException;

    /**
     * Looks up the info window for a given Map.InfoWindowAdapter.Position.
     */
    InfoWindow getInfoWindow(Map.InfoWindowAdapter.Position positon) throws MapNotExistApiException;

    /**
     * Takes the MapMarker along with the listener.
     */
    void setOnInfoWindowClick(Map.OnInfoWindowClickListener listener, MapMarker marker) throws MapNotExistApiException;

    void setInfoWindowAdapter(Map.InfoWindowAdapter infoWindowAdapter, MapMarker marker) throws MapNotExistApiException;

    /**
     * Reports the info window's current bounds as an Android Rect.
     */
    Rect getInfoWindowBounds() throws MapNotExistApiException;

}
