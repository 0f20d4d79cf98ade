package com.didi.unifylogin.api;

/**
 * The service type under which the foundation ServiceRegistry lists the login session.
 */
public interface LoginSession {
}
