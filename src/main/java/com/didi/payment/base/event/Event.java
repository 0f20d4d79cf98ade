/*
 * Empty marker type for payloads handed to the event dispatcher.
 */
package com.didi.payment.base.event;

public interface Event {
}
