package com.didi.sdk.protobuf;

import com.squareup.wire.ProtoEnum;

/**
 * Stand-in for the push SDK's generated protobuf enum (not served): the long-connection message
 * types the code names.
 */
public enum MsgType implements ProtoEnum {
    kMsgTypeAppPushMessageReq(0x0110),
    kMsgTypeCdntSvrDownReq(0x0120),
    kMsgTypeTransRsp(0x0130);

    private final int value;

    MsgType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
