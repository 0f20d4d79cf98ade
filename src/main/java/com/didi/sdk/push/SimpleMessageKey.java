/*
 * Builds a listener key from a message type alone, passing 0 as the second part to
 * KeyUtil.makeKey.
 */
package com.didi.sdk.push;

class SimpleMessageKey implements MessageKeyProvider {
    int msgType;

    SimpleMessageKey(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public long getKey() {
        return KeyUtil.makeKey(msgType, 0);
    }
}
