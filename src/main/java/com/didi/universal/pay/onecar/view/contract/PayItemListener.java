package com.didi.universal.pay.onecar.view.contract;

import com.didi.universal.pay.biz.model.UniversalPayItemModel;

/**
 * Listener for payment item interactions
 */
public interface PayItemListener {
    /**
     * The index is the item's position in the shown list, passed along with its model.
     */
    void onItemSelected(int index, UniversalPayItemModel payItem);
}
