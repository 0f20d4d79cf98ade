package diditransreq.pb;

import com.squareup.wire.ProtoEnum;

/**
 * Stand-in for the network library's generated protobuf enum (diditransreq; not served): the push
 * message types it sends over the long connection.
 */
public enum PushMessageType implements ProtoEnum {
    kPushMessageTypeTransBackendRsp(0x0201);

    private final int value;

    PushMessageType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
