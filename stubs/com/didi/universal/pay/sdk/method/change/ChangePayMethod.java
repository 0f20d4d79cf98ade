package com.didi.universal.pay.sdk.method.change;

import android.content.Context;

import com.didi.universal.pay.sdk.method.internal.InnerPayMethod;

/**
 * Stand-in for the universal pay SDK's ChangePayMethod: a platform channel the cashier server settles, so it
 * pays like InnerPayMethod.
 */
public class ChangePayMethod extends InnerPayMethod {
    public ChangePayMethod(Context context) {
        super(context);
    }
}
