package com.didi.beatles.im.api.core;

/**
 * Stand-in for the IM SDK (com.didi.beatles.im, not served): the IM entry service the app's ServiceRegistry lists.
 */
public interface ImApi {
}
