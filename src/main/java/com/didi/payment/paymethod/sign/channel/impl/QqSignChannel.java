/*
 * Runs a QQ-based signing flow. startSign picks the app id and requests a sign order, onSignResult
 * registers with the QQ API and passes it the sign URL, and onResume treats the next return to the
 * app as success. cleanup releases the channel manager and also unregisters the QQ API if one was
 * created.
 */
package com.didi.payment.paymethod.sign.channel.impl;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.didi.payment.paymethod.R;
import com.didi.payment.paymethod.open.callback.SignSuccessCallback;
import com.didi.payment.paymethod.open.param.SignParam;
import com.didi.payment.paymethod.server.bean.SignResult;
import com.didi.payment.paymethod.sign.channel.SignChannel;
import com.didi.payment.paymethod.sign.channel.SignChannelManager;
import com.didi.payment.thirdpay.contract.PayApiFactory;
import com.didi.payment.thirdpay.contract.QQPayApi;

public class QqSignChannel extends BaseSignChannel implements SignChannel {

    /**
     * Created in onSignResult, so it stays null until a sign order arrives; cleanup checks for
     * that.
     */
    private QQPayApi qqApi;
    private boolean waitingForReturn;
    private String appId;

    public QqSignChannel(Context context) {
        super(context);
        channelType = 144;
    }

    @Override
    public void startSign(@NonNull Fragment fragment, @NonNull final SignParam signParam, SignSuccessCallback callback) {
        this.callback = callback;
        // A null or empty appId from the caller falls back to a fixed default string, which is
        // used at registration in onSignResult.
        appId = !TextUtils.isEmpty(signParam.appId) ? signParam.appId : "YOUR_QQ_APP_ID";
        channelManager.requestSign(signParam.channelId, signParam.bindType, new SignChannelManager.SignChannelListener() {
            @Override
            public void onSignResult(SignResult result) {
                QqSignChannel.this.onSignResult(result);
            }

            @Override
            public void onError(int errNo, String errMsg) {
                notifyResult(errNo, errMsg);
            }
        });
    }

    public void onSignResult(@NonNull SignResult result) {
        // Raised before the install check, so a launched sign leaves it set for onResume. A
        // missing QQ app lowers it and reports -9 with a localized message instead.
        waitingForReturn = true;
        qqApi = PayApiFactory.createQQApi(context);
        // Registration happens before the install check, so cleanup unregisters even when QQ
        // turned out not to be installed.
        qqApi.registerApp(appId);
        if (!qqApi.isInstalled()) {
            waitingForReturn = false;
            notifyResult(-9, context.getString(R.string.paymethod_dialog_qq_not_install));
            return;
        }
        qqApi.sign(context, result.newSignUrl);
    }

    @Override
    public void onResult(int result) {

    }

    @Override
    public void cleanup() {
        // The manager is cleaned up first; the QQ API is then unregistered only if onSignResult
        // created it.
        super.cleanup();
        if (qqApi != null) {
            qqApi.unregisterApp();
        }
    }

    @Override
    public void onResume() {
        // 从QQ返回到App后视为签约成功
        if (waitingForReturn) {
            // Clearing the flag before reporting means later resumes report nothing.
            waitingForReturn = false;
            finishSuccess();
        }
    }
}
