/*
 * Implementations receive the call's data and return the value the script gets back.
 */
package com.didi.dimina.container.jsengine;

/**
 * A native function that scripts call under a registered identifier.
 */
public interface JSCallback {
    Object onCallBack(JSContextData data);
}
