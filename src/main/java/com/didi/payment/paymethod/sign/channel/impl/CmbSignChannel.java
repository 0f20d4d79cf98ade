/*
 * Signs through a web page. startSign stores the fragment, callback and parameters, then requests
 * a sign order. onSignResult does not open the page right away. It registers a PayCallback whose
 * onComplete opens the returned sign URL from the stored fragment with request code 136. The
 * page's result comes back through onResult, which maps it onto the base class's success and error
 * paths.
 */
package com.didi.payment.paymethod.sign.channel.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.didi.payment.base.web.WebPageLauncher;
import com.didi.payment.base.web.WebPageParams;
import com.didi.payment.paymethod.R;
import com.didi.payment.paymethod.open.callback.SignSuccessCallback;
import com.didi.payment.paymethod.open.param.SignParam;
import com.didi.payment.paymethod.server.bean.SignResult;
import com.didi.payment.paymethod.sign.channel.SignChannel;
import com.didi.payment.paymethod.sign.channel.SignChannelManager;
import com.didi.payment.thirdpay.callback.PayCallback;
import com.didi.payment.thirdpay.contract.PayApiFactory;

public class CmbSignChannel extends BaseSignChannel implements SignChannel {

    /**
     * Kept so the deferred onComplete callback can launch the web page from the fragment that
     * started signing.
     */
    public Fragment fragment;
    /**
     * onResult reads cmbParam from this, so startSign must run before any result arrives.
     */
    private SignParam signParam;

    public CmbSignChannel(Context context) {
        super(context);
        channelType = 136;
    }

    @Override
    public void startSign(@NonNull Fragment fragment, @NonNull final SignParam signParam, SignSuccessCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
        this.signParam = signParam;
        channelManager.requestSign(signParam.channelId, signParam.bindType, new SignChannelManager.SignChannelListener() {
            @Override
            public void onSignResult(SignResult result) {
                CmbSignChannel.this.onSignResult(result);
            }

            @Override
            public void onError(int errNo, String errMsg) {
                notifyResult(errNo, errMsg);
            }
        });
    }

    public void onSignResult(@NonNull final SignResult result) {
        // The page opens only when this callback's onComplete fires, not when the sign order
        // arrives.
        PayCallback callback = new PayCallback() {

            @Override
            public void onComplete() {
                WebPageParams params = new WebPageParams();
                params.fragment = fragment;
                params.url = result.signUrl;
                params.urlParams = result.signParam;
                // Request code 136 equals this channel's channelType.
                params.requestCode = 136;
                WebPageLauncher.open(params);
            }
        };

        PayApiFactory.createAlipayCallbackRegister().setCallback(callback);
    }

    @Override
    public void onResult(int result) {
        // 2：签约成功，1：签约失败，其余视为取消
        if (result == 2) {
            // The reported code is cmbParam from the stored parameters, not a fixed value. For
            // example, a cmbParam of 5 reaches cancelTask as errno 5 after onSuccess has run.
            finishWithCode(signParam.cmbParam);
        } else if (result == 1) {
            // A failed sign reports -1 with a localized message asking whether to continue; the
            // fallback branch reports -2 with an empty tip.
            notifyResult(-1, context.getString(R.string.paymethod_dialog_whether_continue_sign));
        } else {
            notifyResult(-2, "");
        }
    }

    @Override
    public void onResume() {

    }
}
