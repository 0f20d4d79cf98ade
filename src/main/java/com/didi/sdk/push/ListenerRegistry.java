/*
 * Holds the PushListener instances that receive push results. It is seeded once from service
 * providers and then changed through register and unregister. dispatch copies the list under its
 * lock and calls each listener outside it, so listeners may unregister themselves while being
 * called.
 */
package com.didi.sdk.push;

import java.util.ArrayList;
import java.util.List;

class ListenerRegistry {
    private final List<PushListener> listeners = new ArrayList<PushListener>();

    /**
     * Only runs once, through InstanceHolder, so service-loaded listeners are added a single time.
     * Null entries from the loader are skipped.
     */
    private ListenerRegistry() {
        for (PushListener listener : com.didichuxing.foundation.spi.ServiceLoader.load(PushListener.class)) {
            if (listener != null) {
                listeners.add(listener);
            }
        }
    }

    public static ListenerRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void register(PushListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            // Duplicates are not checked, so a listener registered twice gets each message twice.
            // unregister removes only one occurrence.
            listeners.add(listener);
        }
    }

    public void unregister(PushListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void dispatch(PushResult message) {
        // thread safe snapshot
        List<PushListener> listeners;
        synchronized (this.listeners) {
            // A listener removed during this loop, such as PushBootstrapListener removing itself,
            // still receives the current message but not later ones.
            listeners = new ArrayList<PushListener>(this.listeners);
        }

        // invocation out of lock
        for (PushListener listener : listeners) {
            listener.onPushMessage(message);
        }
    }

    /**
     * The instance is created on the first getInstance call, through class initialization.
     */
    private static class InstanceHolder {
        public static ListenerRegistry INSTANCE = new ListenerRegistry();
    }
}
