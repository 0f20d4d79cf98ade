package com.didichuxing.bigdata.dp.locsdk.biz;

/**
 * Stand-in for the location SDK's business-state module (not in the tree): told of each state
 * change.
 */
public interface BizStateListener {
    void onBizStateChanged(BizState bizState, String phone, String orderId);
}
