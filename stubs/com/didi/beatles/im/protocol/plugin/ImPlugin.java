package com.didi.beatles.im.protocol.plugin;

/**
 * Stand-in for the IM SDK (com.didi.beatles.im, not served): a chat plugin, as the app's ServiceRegistry lists them.
 */
public interface ImPlugin {
}
