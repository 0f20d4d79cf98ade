/*
 * Adds nothing to GeometryDelegate and inherits its circle setters and BaseDelegate's common
 * operations.
 */
package com.didi.common.map.delegate;

public interface ShapeDelegate extends GeometryDelegate {

}
