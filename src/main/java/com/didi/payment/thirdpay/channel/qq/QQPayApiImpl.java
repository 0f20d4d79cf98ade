/*
 * Wraps the mobile QQ open-pay API: registerApp builds the IOpenApi and records the app id in
 * QQPayConfig, which QQPayEntryActivity later reads to build its own API for the returned intent.
 * isInstalled answers false until registerApp has succeeded. sign opens the given URL as an
 * ACTION_VIEW activity and reports code -9999999 on a null context, an empty URL or a launch
 * exception. The result listener lives in the QQPayConfig singleton rather than in this object, so
 * every instance and the entry activity share it.
 */
package com.didi.payment.thirdpay.channel.qq;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.payment.thirdpay.contract.QQPayApi;
import com.didi.payment.thirdpay.contract.QQPayResultListener;
import com.didi.payment.thirdpay.util.PayLog;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

/**
 * @description: 手Q支持的接口
 */
public class QQPayApiImpl implements QQPayApi {

    private IOpenApi openApi;
    private Context context;

    public QQPayApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public void registerApp(String appId) {
        // A null context or an empty app id leaves both openApi and the recorded app id unchanged.
        if (context != null && !TextUtils.isEmpty(appId)) {
            openApi = OpenApiFactory.getInstance(context, appId);
            QQPayConfig.getInstance().appId = appId;
            PayLog.logInfo("QQPay", "QQ registerApp = " + appId);
        }
    }

    @Override
    public void unregisterApp() {
        // Only the local API is dropped; the app id and the listener stay in QQPayConfig.
        openApi = null;
        PayLog.logInfo("QQPay", "QQ unregisterApp");
    }

    @Override
    public boolean isInstalled() {
        boolean installed = false;
        if (openApi != null) {
            PayLog.logInfo("QQPay", "QQ isInstalled false");
            installed = openApi.isMobileQQInstalled();
        }
        return installed;
    }

    @Override
    public void sign(Context context, String signUrl) {
        if (context != null && !TextUtils.isEmpty(signUrl)) {
            try {
                Uri uri = Uri.parse(signUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                PayLog.logInfo("QQPay", "QQ sign uri = " + uri.toString());
            } catch (Exception e) {
                PayLog.logInfo("QQPay", "QQ sign failure");
                notifyResult(-9999999);
            }
        } else {
            PayLog.logInfo("QQPay", "QQ sign failure");
            notifyResult(-9999999);
        }
    }

    @Override
    public void setListener(QQPayResultListener listener) {
        // The last listener set wins for all instances, because the singleton holds only one.
        QQPayConfig.getInstance().listener = listener;
    }

    @Override
    public void clearListener() {
        QQPayConfig.getInstance().listener = null;
    }

    /**
     * 发送给调用者
     */
    private void notifyResult(int errCode, String... details) {

        QQPayResult result = new QQPayResult();
        result.errCode = errCode;
        if (details != null && details.length >= 1) {
            result.errMsg = details[0];
        }

        PayLog.logInfo("QQPay", "QQ onQQPayResult errCode = " + result.errCode + " errStr = " + result.errMsg);

        // Unlike the Alipay wrapper, delivery here is synchronous on the caller's thread.
        QQPayResultListener listener = QQPayConfig.getInstance().listener;
        if (listener != null) {
            listener.onResult(result);
        }
    }

}
