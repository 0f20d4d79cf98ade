/*
 * Adds nothing to PayMethod2, so every operation uses the base behaviour.
 */
package com.didi.pay.method;

import android.content.Context;

public class DefaultPayMethod extends PayMethod2 {

    public DefaultPayMethod(int method, Context context) {
        super(method, context);
    }

}
