package com.didi.sdk.event;

import android.os.Bundle;

/**
 * Stand-in for the SDK's action event (not served): an action name, a type code, a payload and
 * optional extras, dispatched by stores to their receivers.
 */
public class EventMessage implements Event {
    public String action;
    public int type;
    public Object data;
    public Bundle extras;

    public EventMessage(String action, int type, Object data) {
        this.action = action;
        this.type = type;
        this.data = data;
    }

    public Bundle getExtras() {
        return extras;
    }
}
