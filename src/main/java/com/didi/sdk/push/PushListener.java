/*
 * Callback that ListenerRegistry.dispatch calls with each PushResult.
 */
package com.didi.sdk.push;

/**
 * 推送消息监听
 */
public interface PushListener {
    void onPushMessage(PushResult message);
}
