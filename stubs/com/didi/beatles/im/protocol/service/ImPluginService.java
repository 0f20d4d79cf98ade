package com.didi.beatles.im.protocol.service;

/**
 * Stand-in for the IM SDK (com.didi.beatles.im, not served): the plugin service the app's ServiceRegistry lists.
 */
public interface ImPluginService {
}
