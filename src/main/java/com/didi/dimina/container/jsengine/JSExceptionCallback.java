/*
 * Single-method handler that a JS engine is given to report exceptions.
 */
package com.didi.dimina.container.jsengine;

public interface JSExceptionCallback {
    void onException(Exception exception);
}
