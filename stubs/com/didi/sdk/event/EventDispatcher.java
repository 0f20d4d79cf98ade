package com.didi.sdk.event;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's event dispatcher (not served): each receiver gets an event through its
 * public one-argument methods that take the event's type.
 */
public class EventDispatcher {
    private final List<Object> receivers = new CopyOnWriteArrayList<>();

    protected void addReceiver(Object receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    protected void removeReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    protected void dispatchEvent(Event event) {
        for (Object receiver : receivers) {
            for (Method method : receiver.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (types.length == 1 && types[0] != Object.class && types[0].isInstance(event)) {
                    try {
                        method.invoke(receiver, event);
                    } catch (Exception e) {
                        android.util.Log.w("EventDispatcher", "receiver failed", e);
                    }
                }
            }
        }
    }
}
