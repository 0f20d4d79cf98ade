package com.didi.sdk.push;

import com.didi.sdk.push.proxy.PushProxy;
import com.didi.sdk.push.track.TrackListenerAdapter;

/**
 * The push channel as the foundation ServiceRegistry lists it, under both TrackListener and
 * PushProxy; it follows none of the tracking events itself.
 */
public class PushChannel extends TrackListenerAdapter implements PushProxy {
}
