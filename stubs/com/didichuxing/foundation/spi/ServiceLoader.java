package com.didichuxing.foundation.spi;

import java.util.Iterator;

/**
 * Stand-in for the foundation SDK's SPI loader (not served): the providers of a service, as the
 * foundation service loader finds them in the app's generated registry.
 */
public class ServiceLoader<S> implements Iterable<S> {
    private final com.didichuxing.foundation.service.ServiceLoader<S> loader;

    private ServiceLoader(Class<S> service) {
        loader = com.didichuxing.foundation.service.ServiceLoader.load(service);
    }

    public static <S> ServiceLoader<S> load(Class<S> service) {
        return new ServiceLoader<>(service);
    }

    public S get() {
        return loader.get();
    }

    @Override
    public Iterator<S> iterator() {
        return loader.iterator();
    }
}
