package com.didi.didipay.pay.listener;

import com.didi.didipay.pay.model.DidipayDiscount;

/**
 * Stand-in for the wallet cashier's coupon list listener (the cashier module is not in the
 * tree): what the user does on the coupon list.
 */
public interface CouponListener {
    void onLoadMore(int pageIndex);

    void onCouponSelected(DidipayDiscount discount);

    void onBack();

    void onUseRuleClick();
}
