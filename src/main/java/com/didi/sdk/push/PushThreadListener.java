/*
 * Extends PushListener2 so each listener instance supplies its own ThreadMode.
 */
package com.didi.sdk.push;

import com.didi.sdk.push.thread.ThreadMode;

/**
 * Push监听器，getThreadMode指定回调所在的线程
 */

public interface PushThreadListener<T extends PushMessage3> extends PushListener2<T> {

    ThreadMode getThreadMode();
}
