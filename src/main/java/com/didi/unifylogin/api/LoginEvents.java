package com.didi.unifylogin.api;

/**
 * The service type under which the foundation ServiceRegistry lists login events.
 */
public interface LoginEvents {
}
