/*
 * Holds the coordinate system used when none is chosen explicitly.
 */
package com.bralavan.chengxin.location;

/**
 * 坐标系默认值
 */
public interface CoordinateDefaults {
    CoordinateType defaultType = CoordinateType.GCJ_02;
}
