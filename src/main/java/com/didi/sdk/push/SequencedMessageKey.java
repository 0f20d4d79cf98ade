/*
 * Builds a listener key from the app push request type together with a sequence value, through
 * KeyUtil.makeKey.
 */
package com.didi.sdk.push;

import com.didi.sdk.protobuf.MsgType;

class SequencedMessageKey extends SimpleMessageKey {
    private int sequence;

    SequencedMessageKey(int sequence) {
        super(MsgType.kMsgTypeAppPushMessageReq.getValue());
        this.sequence = sequence;
    }

    @Override
    public long getKey() {
        return KeyUtil.makeKey(msgType, sequence);
    }
}
