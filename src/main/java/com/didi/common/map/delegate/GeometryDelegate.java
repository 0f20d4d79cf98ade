/*
 * Extends BaseDelegate with setters for a circular shape: radius, outline width, center, outline
 * and fill colors.
 */
package com.didi.common.map.delegate;

import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.throwable.MapNotExistApiException;

public interface GeometryDelegate extends BaseDelegate {

    void setRadius(double radius) throws MapNotExistApiException;

    void setWidth(float width) throws MapNotExistApiException;

    void setCenter(LatLng latLng) throws MapNotExistApiException;

    /**
     * Replaces several properties at once from a CircleOptions object instead of calling the
     * single setters.
     */
    void setOptions(CircleOptions circle) throws MapNotExistApiException;

    void setColor(int color) throws MapNotExistApiException;

    void setFillColor(int color) throws MapNotExistApiException;

}
