/*
 * Caller-facing result hook that receives the PayResponse built by PayMethod2.
 */
package com.didi.pay.method;

import com.didi.pay.model.PayResponse;

public interface PayResponseCallback
{
    public void onResponse(PayResponse response);
}
