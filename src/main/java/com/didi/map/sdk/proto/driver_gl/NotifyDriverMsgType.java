/*
 * Lists the notification kinds for NotifyDriverMsg, each carrying the integer that getValue()
 * hands to Wire for encoding.
 */
package com.didi.map.sdk.proto.driver_gl;

import com.squareup.wire.ProtoEnum;

public enum NotifyDriverMsgType implements ProtoEnum {
    PullNavi(1);

    private final int value;

    NotifyDriverMsgType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
