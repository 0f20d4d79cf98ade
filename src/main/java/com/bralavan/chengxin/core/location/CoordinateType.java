/*
 * Lists three coordinate systems as a Wire protobuf enum, each carrying the integer code written
 * to the wire.
 */
package com.bralavan.chengxin.core.location;

import com.squareup.wire.ProtoEnum;

public enum CoordinateType implements ProtoEnum {
    BD_09(1),
    GCJ_02(2),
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
