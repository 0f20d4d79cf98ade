package com.didi.sdk.push.proxy;

/**
 * Stand-in for the push SDK's proxy service (not served), under which the app's ServiceRegistry lists PushChannel.
 */
public interface PushProxy {
}
