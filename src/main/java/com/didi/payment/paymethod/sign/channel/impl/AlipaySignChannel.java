/*
 * Runs an Alipay-based signing flow. startSign asks the channel manager for a sign order,
 * onSignResult passes the returned sign URL to the Alipay app, and onResume treats the next return
 * to the app as success. The waitingForReturn flag links the last two steps. It is cleared when
 * the app is missing and again once success has been reported. Request errors and a missing Alipay
 * app reach the caller through the inherited error callback.
 */
package com.didi.payment.paymethod.sign.channel.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.didi.payment.paymethod.R;
import com.didi.payment.paymethod.open.callback.SignSuccessCallback;
import com.didi.payment.paymethod.open.param.SignParam;
import com.didi.payment.paymethod.server.bean.SignResult;
import com.didi.payment.paymethod.sign.channel.SignChannel;
import com.didi.payment.paymethod.sign.channel.SignChannelManager;
import com.didi.payment.thirdpay.contract.AlipayApi;
import com.didi.payment.thirdpay.contract.PayApiFactory;

import org.json.JSONObject;

public class AlipaySignChannel extends BaseSignChannel implements SignChannel {

    /**
     * Stays true from the moment a sign URL goes to Alipay until the next onResume consumes it.
     * Without it, every ordinary resume would report success.
     */
    private boolean waitingForReturn;

    /** Alipay's own sign id 134, or another channel that signs through Alipay. */
    public AlipaySignChannel(Context context, int channelType) {
        super(context);
        this.channelType = channelType;
    }

    @Override
    public void startSign(@NonNull Fragment fragment, @NonNull SignParam signParam, SignSuccessCallback callback) {
        this.callback = callback;
        // Only bind type 13 forwards the caller's return URL; every other bind type sends null.
        String returnUrl = null;
        if (signParam.bindType == 13) {
            returnUrl = signParam.returnUrl;
        }
        // Both listener callbacks route into this channel: a sign order goes to onSignResult, and
        // a request error goes straight to the caller with the server's code and message.
        channelManager.requestSign(signParam.channelId, signParam.bindType, null, returnUrl, signParam.signScene, new SignChannelManager.SignChannelListener() {
            @Override
            public void onSignResult(SignResult result) {
                AlipaySignChannel.this.onSignResult(result);
            }

            @Override
            public void onError(int errNo, String errMsg) {
                notifyResult(errNo, errMsg);
            }
        });
    }

    public void onSignResult(@NonNull SignResult result) {
        // Raised before the install check, so a successful launch leaves it set for onResume; the
        // missing-app branch lowers it again.
        waitingForReturn = true;
        AlipayApi api = PayApiFactory.createAlipayApi(context);
        if (!api.isInstalled()) {
            String errMsg = context.getString(R.string.paymethod_dialog_alipay_not_install);
            String action = null;
            // The error action is a JSON object whose only key "url" holds the download URL from
            // the sign result. If building it throws, the action stays null and the -6 error is
            // still sent.
            try {
                JSONObject actionObj = new JSONObject();
                actionObj.put("url", result.downLoadUrl);
                action = actionObj.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            waitingForReturn = false;
            notifyCallback(-6, errMsg, action);
            return;
        }
        // The outcome is not read back from Alipay here; it is only taken from the next onResume.
        api.startSign(context, result.newSignUrl);
    }

    @Override
    public void onResult(int result) {

    }

    @Override
    public void onResume() {
        // 从支付宝返回到App后视为签约成功
        if (waitingForReturn) {
            // Clearing the flag before reporting means a second resume after success reports
            // nothing.
            waitingForReturn = false;
            finishSuccess();
        }
    }
}
