/*
 * Starts a WeChat mini-program or Alipay flow without a presenter, reporting results to a
 * FeatureListener instead of a view. launchPay picks the flow from the payType string. Both flows
 * show a toast when the needed app is missing and return without calling the listener.
 */
package com.didi.payment.auth.feature.verify.util;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.didi.payment.auth.R;
import com.didi.payment.auth.api.verify.bean.BindUrlBean;
import com.didi.payment.auth.open.AuthSdk;
import com.didi.payment.auth.open.feature.callback.FeatureListener;
import com.didi.payment.base.util.AccountUtil;
import com.didi.payment.base.view.ToastUtil;
import com.didi.payment.thirdpay.channel.wx.WxResponse;
import com.didi.payment.thirdpay.contract.AlipayApi;
import com.didi.payment.thirdpay.contract.PayApiFactory;
import com.didi.payment.thirdpay.contract.WxPayApi;
import com.didi.payment.thirdpay.contract.WxPayResultListener;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class PayLauncher {

    /**
     * "zfb" selects Alipay and "wx" selects WeChat; any other string does nothing, and a null
     * payType throws NullPointerException from the String switch. The activity must be a
     * FragmentActivity, since both missing-app toasts cast it.
     */
    public static void launchPay(Activity activity, String payType, int productLine, FeatureListener listener) {
        switch (payType) {
            case "zfb": {
                launchAlipay(activity, listener);
                break;
            }
            case "wx":
                launchWechat(activity, listener, "YOUR_WX_APP_ID", productLine);
                break;
        }
    }

    /**
     * Only a WeChat result code of 0 passes the returned code to onSuccess; every other code gives
     * onError(null). The listener may be null in this flow.
     */
    private static void launchWechat(Activity activity, final FeatureListener listener, String appId, int productLine) {
        WxPayApi wxApi = PayApiFactory.createWxApi(activity);
        wxApi.registerApp(appId);
        if (!wxApi.isSupportSubscribe()) {
            ToastUtil.show(((FragmentActivity) activity), activity.getString(R.string.auth_wechat_not_installed));
            return;
        }
        wxApi.setListener(new WxPayResultListener() {
            @Override
            public void onResult(WxResponse wxResponse) {
                if (wxResponse.errCode == 0) {
                    if (listener != null) {
                        listener.onSuccess(wxResponse.code);
                    }
                } else {
                    if (listener != null) {
                        listener.onError(null);
                    }
                }
            }
        });
        String token = AccountUtil.getParam(activity, "token");
        // The product line fills both product_line and unifiedProductId, matching the presenter's
        // WeChat launch.
        wxApi.notifyResult("YOUR_WX_MINI_PROGRAM_ID", 0, String.format("pages/wallet/checkPay?token=%s&product_line=%d&unifiedProductId=%d", token, productLine, productLine));
    }

    /**
     * The listener is called without a null check in this flow, so it must be non-null. errNo 101
     * opens login without notifying the listener.
     */
    private static void launchAlipay(final Activity activity, final FeatureListener listener) {
        AuthSdk.createApi(activity).getBindUrl(128, new RpcService.Callback<BindUrlBean>() {
            @Override
            public void onSuccess(BindUrlBean bean) {
                if (bean == null) {
                    listener.onError(null);
                } else if (bean.errNo == 101) {
                    AccountUtil.launchLogin(activity);
                } else if (bean.errNo != 0) {
                    listener.onError(null);
                } else {
                    AlipayApi alipayApi = PayApiFactory.createAlipayApi(activity);
                    if (!alipayApi.isInstalled()) {
                        ToastUtil.show(((FragmentActivity) activity), activity.getString(R.string.auth_alipay_not_installed));
                    } else {
                        alipayApi.startVerify(activity, bean.bindUrl);
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                listener.onError(null);
            }
        });
    }
}
