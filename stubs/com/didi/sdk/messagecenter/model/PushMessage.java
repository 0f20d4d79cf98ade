package com.didi.sdk.messagecenter.model;

/**
 * Stand-in for the message-center SDK package (not in the tree): the base of every message type
 * a subscriber can ask for.
 */
public abstract class PushMessage {
}
