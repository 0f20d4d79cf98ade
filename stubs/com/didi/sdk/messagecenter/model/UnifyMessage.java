package com.didi.sdk.messagecenter.model;

/**
 * Stand-in for the message-center SDK package (not in the tree): a message whose body is one
 * model object.
 */
public class UnifyMessage<T> extends PushMessage {
    public T data;
}
