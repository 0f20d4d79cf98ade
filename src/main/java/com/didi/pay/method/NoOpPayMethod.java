/*
 * Adds nothing to PayMethod2, so each write type gets the base default result.
 */
package com.didi.pay.method;

import android.content.Context;

public class NoOpPayMethod extends PayMethod2
{
    public NoOpPayMethod(int type, Context context)
    {
        super(type, context);
    }
}
