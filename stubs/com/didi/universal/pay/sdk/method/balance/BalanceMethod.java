package com.didi.universal.pay.sdk.method.balance;

import android.content.Context;

import com.didi.universal.pay.sdk.method.internal.InnerPayMethod;

/**
 * Stand-in for the universal pay SDK's BalanceMethod: a platform channel the cashier server settles, so it
 * pays like InnerPayMethod.
 */
public class BalanceMethod extends InnerPayMethod {
    public BalanceMethod(Context context) {
        super(context);
    }
}
