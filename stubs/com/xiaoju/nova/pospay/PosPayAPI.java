package com.xiaoju.nova.pospay;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the POS pay SDK (not served): there is no POS terminal on this device, so a pay
 * request fails at once with that reason.
 */
public class PosPayAPI {
    public static void startPosPay(FragmentActivity activity, PosPayParams params, PosPayListener listener) {
        PosPayResponse response = new PosPayResponse();
        response.code = -1;
        response.msg = "no POS terminal";
        response.outTradeId = params == null ? null : params.outTradeId;
        if (listener != null) {
            listener.onPayFail(response);
        }
    }
}
