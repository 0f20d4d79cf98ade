package com.didi.beatles.im.utils.style;

/**
 * Stand-in for the IM SDK (com.didi.beatles.im, not served): its view styling service.
 */
public interface ViewStyler {
}
