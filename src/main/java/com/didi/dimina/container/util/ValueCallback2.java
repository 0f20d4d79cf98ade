/*
 * A generic callback that delivers a value through either an accept path or a reject path.
 */
package com.didi.dimina.container.util;

/**
 * 一个通用的值回调
 */
public interface ValueCallback2<T> {
    void onAccept(T value);
    void onReject(T value);
}
