package com.didi.sdk.push.track;

/**
 * Tracking payload handed to TrackListener; the connection reports it, listeners read it.
 */
public class ConnectEvent extends BaseModel {
}
