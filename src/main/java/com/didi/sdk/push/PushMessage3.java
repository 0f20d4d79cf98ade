/*
 * Base push message holding a sequence number and raw content bytes; MessageBase mirrors both
 * fields.
 */
package com.didi.sdk.push;

/**
 * 收到的推送消息的基类
 */
public abstract class PushMessage3 {

    public int        sequence;

    public byte[]     content;

    public static abstract class MessageBase<T extends PushMessage3> {

        protected int        sequence;

        protected byte[]     content;

    }

}
