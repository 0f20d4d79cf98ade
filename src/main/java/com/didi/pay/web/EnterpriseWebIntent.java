/*
 * Exposes one JS bridge function, rearUseCarReasonBack. Calling it sends a local broadcast with
 * action com.didi.pay.enterprise and closes the hosting activity.
 */
package com.didi.pay.web;

import android.content.Intent;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.commoninterfacelib.web.IPlatformWebPage.JsFunction;
import com.didi.payment.base.util.PayLog;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;

import org.json.JSONObject;

@ServiceProvider
@Keep
public class EnterpriseWebIntent extends WebActivityIntent {

    @Override
    public HashMap<String, JsFunction> getJsFunctions() {
        HashMap<String, JsFunction> hashMap = new HashMap<String, JsFunction>();
        // 企业付
        hashMap.put("rearUseCarReasonBack", new ReturnCallback());
        return hashMap;
    }

    /**
     * The broadcast carries no extras, so receivers learn only that the page returned.
     */
    public void finishWithResult() {
        PayLog.logInfo("HummerPay", "EnterpriseWebIntent", "finishWithResult.");

        Intent intent = new Intent();
        intent.setAction("com.didi.pay.enterprise");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);

        mActivity.finish();
    }

    class ReturnCallback implements JsFunction {
        @Override
        public void onCallback(String function, JSONObject jsonObject) {
            finishWithResult();
        }
    }
}
