package com.didi.beatles.im.plugin.street;

/**
 * Stand-in for the IM SDK (com.didi.beatles.im, not served): the street plugin.
 */
public class StreetPlugin implements com.didi.beatles.im.protocol.plugin.ImPlugin {
}
