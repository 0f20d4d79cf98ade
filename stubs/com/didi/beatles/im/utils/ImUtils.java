package com.didi.beatles.im.utils;

/**
 * Stand-in for the IM SDK (com.didi.beatles.im, not served): its utilities, registered as ViewStyler.
 */
public class ImUtils implements com.didi.beatles.im.utils.style.ViewStyler {
}
