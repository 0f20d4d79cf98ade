package com.garmetro.finance.dcep;

import android.app.Activity;

/**
 * Stand-in for the digital-currency wallet SDK (not served): no wallet app is on this device, so
 * a pay request ends at once with code 1 and that reason.
 */
public class DcepTask {
    private static final DcepTask INSTANCE = new DcepTask();

    public static DcepTask getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, DcepPayParams params, CallBack callBack) {
        if (callBack != null) {
            callBack.onResult(1, "no digital-currency wallet");
        }
    }

    public interface CallBack {
        void onResult(int code, String msg);
    }
}
