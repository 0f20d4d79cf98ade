package com.didi.universal.pay.onecar.view.contract;

import com.didi.universal.pay.biz.ui.IUniversalPayView;

/**
 * Prepay View Contract
 * 
 * Interface for the prepay UI
 */
public interface PrepayView extends IUniversalPayView {
    /**
     * Registers the callback that receives prepay type changes, results and screen switches.
     */
    void bindPrepayActions(PrepayCallback callback);
}
