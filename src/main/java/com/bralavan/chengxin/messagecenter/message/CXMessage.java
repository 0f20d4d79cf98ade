/*
 * Groups message-center message types; each nested class binds a numeric id through @MessageId to
 * a UnifyMessage that carries a RecMessageModel payload.
 */
package com.bralavan.chengxin.messagecenter.message;

import com.didi.sdk.messagecenter.annotation.MessageId;
import com.didi.sdk.messagecenter.model.UnifyMessage;
import com.bralavan.chengxin.messagecenter.model.RecMessageModel;

public interface CXMessage {

    @MessageId(id = 10010)
    public static class GoodsStateChangeMsg extends UnifyMessage<RecMessageModel> {
    }

    @MessageId(id = 10011)
    public static class GoodsArrivedMsg extends UnifyMessage<RecMessageModel> {
    }


}
