package com.didi.sdk.push.track;

/**
 * The link (login) event the push connection reports to the TrackListeners.
 */
public class TrackLinkEvent extends LinkEvent {
}
