/*
 * Describes a push subscriber: the topic it wants, the push type it belongs to, and the callback
 * that receives each PushData.
 */
package com.bralavan.chengxin.messagecenter.push;

import com.didi.sdk.push.manager.DPushType;

public interface PushListener {

    String getTopic();

    DPushType getPushType();

    void onMessage(com.didi.sdk.push.manager.PushData notice);


}
