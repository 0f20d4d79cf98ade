package com.didi.beatles.im.plugin;

/**
 * Stand-in for the IM SDK (com.didi.beatles.im, not served): its registered ImPluginService.
 */
public class ImPluginServiceImpl implements com.didi.beatles.im.protocol.service.ImPluginService {
}
