package com.didichuxing.foundation.spi;

import com.didichuxing.foundation.service.ServiceLoader;

/**
 * Stand-in for the foundation SDK's SPI finder (not served): the providers of a service, as the
 * service loader finds them in the app's generated registry.
 */
public class ServiceFinder {

    public static <S> Iterable<S> load(Class<S> service) {
        return ServiceLoader.load(service);
    }
}
