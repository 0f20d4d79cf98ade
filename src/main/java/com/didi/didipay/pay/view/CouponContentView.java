/*
 * A coupon list page contract: the caller passes one DidipayCouponInfo and a CouponListener, then
 * places the view that getView returns.
 */
package com.didi.didipay.pay.view;

import com.didi.didipay.pay.listener.CouponListener;
import com.didi.didipay.pay.model.DidipayCouponInfo;

/**
 * The coupon list page of the wallet's cashier: a page of coupons, and who hears the choice.
 */
public interface CouponContentView {
    void setData(DidipayCouponInfo couponInfo);

    void setListener(CouponListener listener);

    android.view.View getView();
}
