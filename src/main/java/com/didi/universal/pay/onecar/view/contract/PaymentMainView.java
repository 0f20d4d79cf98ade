package com.didi.universal.pay.onecar.view.contract;

import com.didi.universal.pay.biz.ui.IUniversalPayView;

/**
 * Payment View Contract
 * 
 * Payment view interface that also exposes its bill view
 */
public interface PaymentMainView extends IUniversalPayView {
    /**
     * Each bind method hands the view a listener for one kind of state change.
     */
    void bindLoadingState(LoadingListener loadingListener);
    void bindGoodListState(GoodListListener goodListListener);
    void bindPaymentOptions(PaymentOptionsListener optionsListener);
    IUniversalPayView.Action getLastAction();
    /**
     * Exposes the bill component so callers can fill and toggle it without going through this
     * view.
     */
    BillView getBillView();
}
