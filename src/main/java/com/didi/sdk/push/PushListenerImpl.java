/*
 * A PushListener2 for PushMessage3 whose onReceive ignores every message it gets.
 */
package com.didi.sdk.push;

/**
 * The PushListener2 the foundation ServiceRegistry registers. It gives no MessageKeyProvider key,
 * so MessageDispatcher subscribes it to no message type.
 */
public class PushListenerImpl implements PushListener2<PushMessage3> {

    @Override
    public void onReceive(PushMessage3 message) {
    }
}
