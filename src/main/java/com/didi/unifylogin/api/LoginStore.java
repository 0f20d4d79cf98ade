package com.didi.unifylogin.api;

/**
 * The service type under which the foundation ServiceRegistry lists the login store.
 */
public interface LoginStore {
}
