package com.didi.unifylogin.api;

/**
 * The service type under which the foundation ServiceRegistry lists the login service.
 */
public interface LoginService {
}
