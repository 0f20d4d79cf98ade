/*
 * Coordinate systems as a Wire protocol enum, each carrying the integer that getValue reports for
 * encoding.
 */
package com.bralavan.chengxin.location;

import com.squareup.wire.ProtoEnum;

/**
 * 坐标系的定义
 */
public enum CoordinateType implements ProtoEnum {

    /** 百度经纬度坐标系 */
    BD_09(1),

    /** 国测局火星坐标系 (GCJ-02) */
    GCJ_02(2),

    /** GPS坐标系 */
    WGS_84(4);

    private final int value;

    CoordinateType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
