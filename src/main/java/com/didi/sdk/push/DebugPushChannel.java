/*
 * Behaves like ExtendedPushChannel, except that setPushMode forwards the mode to
 * push.setBusinessType.
 */
package com.didi.sdk.push;

class DebugPushChannel extends ExtendedPushChannel {

    DebugPushChannel(Push push) {
        super(push);
    }

    @Override
    public void setPushMode(int type) {
        push.setBusinessType(type);
    }
}
