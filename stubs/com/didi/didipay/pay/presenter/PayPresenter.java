package com.didi.didipay.pay.presenter;

/**
 * Stand-in for the wallet cashier's presenter (the cashier module is not in the tree): what the
 * pay sheet tells its page.
 */
public interface PayPresenter {
    void onClose();

    void onPayMethodClick();

    void onDiscountClick();

    void onPayClick();

    void onBalanceSelected(String selected);

    void openAgreement(String url);
}
