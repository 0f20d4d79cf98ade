package com.didi.sdk.messagecenter.model;

/**
 * Stand-in for the message-center SDK package (not in the tree): a message that came through the
 * message gate, its raw payload in content.
 */
public class MsgGateMessage<T> extends PushMessage {
    public byte[] content;
}
