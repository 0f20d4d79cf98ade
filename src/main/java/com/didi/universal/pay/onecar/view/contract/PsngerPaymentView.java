package com.didi.universal.pay.onecar.view.contract;

import com.didi.universal.pay.biz.ui.IUniversalPayView;

/**
 * Passenger Payment View Contract
 * 
 * Interface for passenger-specific payment UI
 */
public interface PsngerPaymentView extends IUniversalPayView {
    /**
     * Registers the one callback that receives pay, cancel, retry and failure actions from this
     * view.
     */
    void bindPayActions(ActionCallback callback);
    void bindGoodList(GoodListListener listener);
    /**
     * Returns the most recent user action the view recorded.
     */
    IUniversalPayView.Action getLastAction();
}
