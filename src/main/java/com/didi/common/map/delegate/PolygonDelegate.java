/*
 * Extends BaseDelegate with one method that updates a polygon from a PolygonOptions object.
 */
package com.didi.common.map.delegate;

import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.model.throwable.MapNotExistApiException;

public interface PolygonDelegate extends BaseDelegate {
    void setOptions(PolygonOptions options) throws MapNotExistApiException;
}
