package com.didi.sdk.messagecenter.interfaces;

/**
 * Stand-in for the message-center SDK package (not in the tree): the thread a subscription's
 * messages are handed on (none given: the caller's).
 */
public interface IMessageDispatcher {
    void dispatch(Runnable delivery);
}
