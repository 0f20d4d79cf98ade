/*
 * Loads every implementation of a delegate type through the service loader and passes each one,
 * with the name from its ServiceProvider annotation, to a listener supplied by the subclass. The
 * constructor first runs a one-time static initialization that only sets a flag under the class
 * lock.
 */
package com.didi.sdk.app.delegate;

import com.didi.sdk.logging.Logger;
import com.didichuxing.foundation.service.ServiceLoader;
import com.didichuxing.foundation.service.annotation.ServiceProvider;
import com.bralavan.chengxin.optimize.CxLogOptimize;

public abstract class AbstractDelegateManager<S> {

    private static Logger log;

    private static boolean initialized = false;

    static {
        log = CxLogOptimize.getLogger("AbstractDelegateManager");
    }

    /**
     * Synchronized on the class, so concurrent constructors see the flag flip exactly once.
     */
    public synchronized static void ensureInitialized() {
        if (initialized) {
            return;
        }
        initialized = true;
    }

    protected AbstractDelegateManager() {
        ensureInitialized();
    }

    protected void registerDelegates(Class<S> clazz, DelegateListener<S> delegateListener) {
        ServiceLoader<S> serviceLoader = ServiceLoader.load(clazz);
        for (S delegate : serviceLoader) {
            // The listener's first argument comes from the loaded class's ServiceProvider
            // annotation, so every delegate implementation needs that annotation.
            ServiceProvider annotation = delegate.getClass().getAnnotation(ServiceProvider.class);
            delegateListener.accept(annotation.name(), delegate);
        }
    }

    public interface DelegateListener<S> {
        void accept(String sessionId, S delegate);
    }
}
