/*
 * Singleton entry for the Hebe pay calls. It validates the inputs and reports every outcome
 * synchronously, on the caller's thread, through the callback it was given.
 */
package com.garmetro.finance.hebe;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Entry of the Hebe wallet's pay and sign flows. The wallet's pay service and pages are not in
 * this build, so an order is checked and then reported as failed (code -1); an order without a
 * token or id fails with code -2.
 */
public class HebeTask {
    private static final HebeTask INSTANCE = new HebeTask();

    public static HebeTask getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, HebePayParams params, IHebeCallBack.PayCallBack callBack) {
        // Without a callback there is no one to tell, so the call does nothing.
        if (callBack == null) {
            return;
        }
        // Read before validation, so a failure still names the order when params exist. When
        // params is null the order id is null.
        String orderId = params == null ? null : params.getOrderId();
        // Example: token "" with order "A1" fails with ("A1", -2, ...). The same order with a
        // token reaches the -1 result below.
        if (activity == null || params == null || TextUtils.isEmpty(params.getToken()) || TextUtils.isEmpty(orderId)) {
            callBack.onFail(orderId, -2, "invalid params");
            return;
        }
        callBack.onFail(orderId, -1, "Hebe wallet unavailable");
    }

    public void payNew(Activity activity, HebePayNewParams params, IHebeCallBack.HebeCallBack callBack) {
        if (callBack == null) {
            return;
        }
        // Only presence is checked for the new-style params; their content is not inspected.
        if (activity == null || params == null) {
            callBack.onFail(-2, "invalid params");
            return;
        }
        callBack.onFail(-1, "Hebe wallet unavailable");
    }

    public void freePwd(Activity activity, IHebeCallBack.FreePwdCallBack callBack) {
    }
}
