/*
 * Contract that the event bus forwards to, with or without a context and an event name.
 */
package com.didi.payment.base.event;

import android.content.Context;

public interface EventDispatcher {
    void dispatch(Event event);

    void dispatch(Context context, String name, Event event);
}
