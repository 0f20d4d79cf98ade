package com.didi.sdk.push;

/**
 * Callback for one kind of received push message, typed by the message class.
 */
public interface PushListener2<T extends PushMessage3> {

    /**
     * 接收到消息的回调函数
     *
     * @param message 消息
     */
    void onReceive(T message);
}
