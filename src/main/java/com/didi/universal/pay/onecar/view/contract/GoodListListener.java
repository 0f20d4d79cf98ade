/*
 * Receives a goods list both when it is first loaded and whenever it changes.
 */
package com.didi.universal.pay.onecar.view.contract;

import com.didi.universal.pay.sdk.method.model.GoodList;

/**
 * Listener for goods list events
 */
public interface GoodListListener {
    void onGoodListLoaded(GoodList goodList);
    void onGoodListChanged(GoodList goodList);
}
