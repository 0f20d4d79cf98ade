package com.didichuxing.bigdata.dp.locsdk.biz;

/**
 * Stand-in for the location SDK's business-state module (not in the tree): the driver and order
 * states a ride app reports.
 */
public enum BizState {
    USER_DRIVER_START_OFF,
    USER_DRIVER_END_OFF,
    ORDER_PICKUP,
    ORDER_WAIT,
    ORDER_ONTRIP,
    ORDER_COMPLETE,
    ORDER_CANCEL
}
