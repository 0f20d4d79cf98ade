/*
 * Single-method listener interface through which a value of type T is delivered.
 */
package com.didi.dimina.container.util;

public interface Callback<T> {
    void callback(T data);
}
