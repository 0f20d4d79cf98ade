/*
 * Adds a sign web page to the hosting activity through one JS bridge function, initCmbSignNetPay,
 * which reports pay_status. Statuses 1 and 2 schedule two steps two seconds later on the main
 * thread: a local broadcast carrying a PayResult, then the activity closing. Status 0 or a missing
 * pay_status is ignored. Any other status, or a null payload, is logged and tracked as an error
 * while the page stays open.
 */
package com.didi.pay.web;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.commoninterfacelib.web.IPlatformWebPage.JsFunction;
import com.didi.pay.model.PayResult;
import com.didi.pay.util.MainHandler;
import com.didi.payment.base.tracker.PayTracker;
import com.didi.payment.base.util.PayLog;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;

import org.json.JSONObject;

@ServiceProvider
public class CMBWebIntent extends WebActivityIntent {

    @Override
    public HashMap<String, JsFunction> getJsFunctions() {
        HashMap<String, JsFunction> hashMap = new HashMap<>();
        hashMap.put("initCmbSignNetPay", new CmbSignCallback());
        return hashMap;
    }

    /**
     * Sends a local broadcast with action com.didi.pay.bank.web and the PayResult under
     * BANK_PAY_RESULT, then finishes the activity. Receivers must register for that exact action
     * on LocalBroadcastManager to get the result.
     */
    public void finishWithResult(int result) {
        PayLog.logInfo("HummerPay", "CMBWebIntent", "finishWithResult: " + result);

        final PayResult bankPayResult = new PayResult();
        bankPayResult.result = result;

        Intent intent = new Intent();
        intent.putExtra("BANK_PAY_RESULT", bankPayResult);
        intent.setAction("com.didi.pay.bank.web");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);

        mActivity.finish();
    }

    class CmbSignCallback implements JsFunction {

        @Override
        public void onCallback(String s, final JSONObject jsonObject) {
            if (null != jsonObject) {
                // A payload without pay_status is dropped with no log or tracking.
                if (!jsonObject.has("pay_status")) {
                    return;
                }

                final String payStatus = jsonObject.optString("pay_status");
                PayLog.logInfo("HummerPay", "CMBWebIntent", "pay_status: " + payStatus);
                // Status 0 leaves the page open. Status 1 finishes with result 1 and status 2 with
                // result 0, each after a 2000 ms delay.
                if ("0".equals(payStatus)) {
                    // do nothing
                } else if ("1".equals(payStatus)) {
                    // The delayed run goes through MainHandler, so finishWithResult runs on the
                    // main thread whatever thread invoked onCallback.
                    MainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishWithResult(1);
                        }
                    }, 2000L);
                } else if ("2".equals(payStatus)) {
                    MainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishWithResult(0);
                        }
                    }, 2000L);
                } else {
                    // unknown pay_status
                    PayLog.logError("HummerPay", "CMBWebIntent", "unknown pay_status: " + payStatus);
                    // An unrecognized status is reported as RESPONSE_DATA_ERROR, and the page
                    // stays open.
                    PayTracker.getInstance().trackError("RESPONSE_DATA_ERROR",
                            "InitCmbSign callback invalid", "unknown pay_status: " + payStatus).report();
                }
            } else {
                // callback jsonObject is null
                PayLog.logError("HummerPay", "CMBWebIntent", "callback jsonObject is null.");
                // A null payload is tracked the same way and also leaves the page open.
                PayTracker.getInstance().trackError("RESPONSE_DATA_ERROR",
                        "InitCmbSign callback invalid", "callback jsonObject is null.").report();
            }
        }
    }
}
