/*
 * Process-wide event bus that forwards events to an EventDispatcher found through ServiceLocator
 * when the single instance is built. Both dispatch overloads do nothing when no dispatcher was
 * found. Subscriptions are kept in a concurrent map keyed by the event object.
 */
package com.didi.payment.base.event;

import android.content.Context;

import com.didi.payment.base.util.ServiceLocator;

public class EventBus2 {
    private EventDispatcher dispatcher;

    private EventBus2() {
        // The field is set only here, so a null lookup result stays null for the life of the
        // single instance.
        this.dispatcher = ServiceLocator.getInstance().getService(EventDispatcher.class);
    }

    public static EventBus2 getInstance() {
        return EventBus2.EventBusHolder.INSTANCE;
    }

    public void dispatch(Context context, String event, Event data) {
        if (this.dispatcher != null) {
            this.dispatcher.dispatch(context, event, data);
        }

    }

    public void dispatch(Event event) {
        if (this.dispatcher != null) {
            this.dispatcher.dispatch(event);
        }

    }

    /**
     * Keyed by the callback object, so subscribing the same callback again replaces its topic
     * rather than adding a second entry.
     */
    private final java.util.Map<Event, String> subscriptions = new java.util.concurrent.ConcurrentHashMap<>();

    /** Listens for the topic's events with the given event object (its identity). */
    public void subscribe(Context context, String topic, Event callback) {
        if (topic != null && callback != null) {
            subscriptions.put(callback, topic);
        }
    }

    public void unsubscribe(Event callback) {
        if (callback != null) {
            subscriptions.remove(callback);
        }
    }

    /**
     * The holder class defers building the instance until getInstance first runs, and JVM class
     * initialization builds it once.
     */
    private static class EventBusHolder {
        public static final EventBus2 INSTANCE = new EventBus2();

        private EventBusHolder() {
        }
    }
}
