/*
 * Receives the intent that returns from QQ, rebuilds an IOpenApi from the app id stored in
 * QQPayConfig, and lets handleIntent pass the response to onOpenResponse. There the return code
 * and message are copied into a QQPayResult and handed to the shared listener, and the activity
 * then finishes.
 */
package com.didi.payment.thirdpay.channel.qq;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.didi.payment.thirdpay.util.PayLog;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.didi.payment.thirdpay.contract.QQPayResultListener;

public class QQPayEntryActivity extends Activity implements IOpenApiListener {

    private IOpenApi openApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayLog.logDebug("QQPay", "QQPay onCreate");

        // Portrait is requested on every SDK level except Build.VERSION_CODES.O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        openApi = OpenApiFactory.getInstance(this, QQPayConfig.getInstance().appId);
        if (openApi != null) {
            openApi.handleIntent(getIntent(), (IOpenApiListener) this);
        } else {
            // Without an API the intent cannot be handled, so the activity closes and no result
            // reaches the listener.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        PayLog.logDebug("QQPay", "QQPay onNewIntent");
        super.onNewIntent(intent);
        // setIntent is needed because getIntent would otherwise still return the intent from
        // onCreate.
        setIntent(intent);
        openApi.handleIntent(getIntent(), (IOpenApiListener) this);
    }


    /**
     * QQ's answer goes to the listener that QQPayApiImpl shared through QQPayConfig.
     */
    @Override
    public void onOpenResponse(BaseResponse response) {
        QQPayResult result = new QQPayResult();
        result.errCode = response.retCode;
        result.errMsg = response.retMsg;
        QQPayResultListener listener = QQPayConfig.getInstance().listener;
        if (listener != null) {
            listener.onResult(result);
        }
        finish();
    }
}
