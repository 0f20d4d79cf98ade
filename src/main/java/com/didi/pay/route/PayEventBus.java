/*
 * A process-wide list of subscriber objects, guarded by the instance's lock. It only adds, removes
 * and clears entries; nothing is dispatched here.
 */
package com.didi.pay.route;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pages that wait for pay events; release() of the Hummer router clears it.
 */
public class PayEventBus {
    private static final PayEventBus INSTANCE = new PayEventBus();
    private final List<Object> subscribers = new ArrayList<>();

    public static PayEventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        // Registering an equal object a second time keeps just one entry, because contains
        // compares with equals.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public synchronized void clear() {
        subscribers.clear();
    }
}
