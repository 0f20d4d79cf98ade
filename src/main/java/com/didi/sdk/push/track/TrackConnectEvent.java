package com.didi.sdk.push.track;

/**
 * The connect event the push connection reports to the TrackListeners.
 */
public class TrackConnectEvent extends ConnectEvent {
}
