package com.didi.sdk.event;

/**
 * Stand-in for the SDK's event type (not served).
 */
public interface Event {
}
