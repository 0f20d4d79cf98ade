package com.didi.sdk.push.ui;

import com.didi.sdk.push.track.TrackListenerAdapter;

/**
 * Stand-in for the push SDK's notification UI (not served), registered as a TrackListener: it
 * shows nothing for the tracking events.
 */
public class PushNotificationUi extends TrackListenerAdapter {
}
