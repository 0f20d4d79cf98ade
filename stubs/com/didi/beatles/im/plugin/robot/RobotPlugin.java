package com.didi.beatles.im.plugin.robot;

/**
 * Stand-in for the IM SDK's robot plugin (com.didi.beatles.im, not served), the first ImPlugin
 * the app's ServiceRegistry lists.
 */
public class RobotPlugin implements com.didi.beatles.im.protocol.plugin.ImPlugin {
}
