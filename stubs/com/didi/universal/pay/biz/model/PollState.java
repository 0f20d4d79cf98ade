package com.didi.universal.pay.biz.model;

/**
 * Stand-in for the universal pay SDK's poll kinds: a pay or a guaranty result.
 */
public enum PollState {
    PAY,
    GUARANTY
}
