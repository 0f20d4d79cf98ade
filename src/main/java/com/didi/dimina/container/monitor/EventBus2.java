/*
 * Process-wide event bus. Listeners register once, and each dispatch method calls the matching
 * callback on every listener, in registration order, on the caller's thread. The copy-on-write
 * list lets a listener add or remove listeners during a dispatch; that dispatch still runs over
 * the list as it was when it began.
 */
package com.didi.dimina.container.monitor;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.page.DMPage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's event bus: mina lifecycle and page events go to every registered listener.
 */
public class EventBus2 {

    public interface EventListener {
        void onFirstPageShow(DMMina dmMina, DMPage page);

        void onPageShow(DMMina dmMina, DMPage page);

        void onAppConfigLoaded(DMMina dmMina);

        void onMinaResume(DMMina dmMina);

        void onMinaPause(DMMina dmMina);

        void onMinaDestroy(DMMina dmMina);

        void onMinaCreate(DMMina dmMina);
    }

    private static final EventBus2 INSTANCE = new EventBus2();

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    public static EventBus2 getInstance() {
        return INSTANCE;
    }

    /**
     * Null and a listener already present (by equals) are ignored, so one listener is never called
     * twice for the same event.
     */
    public void addListener(EventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void dispatchMinaCreate(DMMina mina) {
        // An exception thrown by a listener ends the loop and reaches the caller, so the later
        // listeners miss that event.
        for (EventListener l : listeners) l.onMinaCreate(mina);
    }

    public void dispatchAppConfigLoaded(DMMina mina) {
        for (EventListener l : listeners) l.onAppConfigLoaded(mina);
    }

    public void dispatchMinaResume(DMMina mina) {
        for (EventListener l : listeners) l.onMinaResume(mina);
    }

    public void dispatchMinaPause(DMMina mina) {
        for (EventListener l : listeners) l.onMinaPause(mina);
    }

    public void dispatchMinaDestroy(DMMina mina) {
        for (EventListener l : listeners) l.onMinaDestroy(mina);
    }

    public void dispatchPageShow(DMMina mina, DMPage page) {
        for (EventListener l : listeners) l.onPageShow(mina, page);
    }

    public void dispatchPageReady(DMMina mina, DMPage page) {
        // Page-ready events reach listeners through onFirstPageShow.
        for (EventListener l : listeners) l.onFirstPageShow(mina, page);
    }
}
