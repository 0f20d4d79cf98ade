/*
 * Shows the pay methods a user can verify with and launches the channel they pick, reporting
 * outcomes through the view and an optional FeatureCallback. setParam must run before the request
 * and launch methods, because they read the stored VerifyParam fields directly. Server calls go
 * through the AuthApi built from the view's context in the constructor; each one shows a loading
 * text first and hides it in both RPC callbacks. In these responses, errNo 101 closes the page and
 * starts login, while null beans and other non-zero codes lead to a failure message or an empty
 * state. The idle flag is shared with the WeChat result listener, so the host can ask whether a
 * launch is pending.
 */
package com.didi.payment.auth.feature.verify.presenter;

import com.didi.payment.auth.R;
import com.didi.payment.auth.api.verify.bean.BindUrlBean;
import com.didi.payment.auth.api.verify.bean.IdentityBean;
import com.didi.payment.auth.api.verify.bean.VerifyBean;
import com.didi.payment.auth.feature.verify.contract.VerifyContract;
import com.didi.payment.auth.feature.verify.tracking.OmegaTracker;
import com.didi.payment.auth.open.AuthSdk;
import com.didi.payment.auth.open.api.AuthApi;
import com.didi.payment.auth.open.feature.callback.FeatureCallback;
import com.didi.payment.auth.open.feature.param.ProjectName;
import com.didi.payment.auth.open.feature.param.VerifyParam;
import com.didi.payment.base.util.AccountUtil;
import com.didi.payment.base.view.PaymentToast;
import com.didi.payment.base.view.ToastUtil;
import com.didi.payment.creditcard.open.DidiCreditCardFactory;
import com.didi.payment.creditcard.open.feature.DidiAddCardData;
import com.didi.payment.thirdpay.channel.wx.WxResponse;
import com.didi.payment.thirdpay.contract.AlipayApi;
import com.didi.payment.thirdpay.contract.PayApiFactory;
import com.didi.payment.thirdpay.contract.WxPayApi;
import com.didi.payment.thirdpay.contract.WxPayResultListener;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class VerifyPresenterImpl implements VerifyContract.Presenter {

    public VerifyContract.View2 view;
    public FeatureCallback callback;

    /**
     * Set to false when a WeChat launch starts and back to true in its result listener; read
     * through isIdle.
     */
    public boolean idle = true;
    /**
     * Null until setParam is called; the requests, the WeChat launch and the credit-card launch
     * dereference it.
     */
    private VerifyParam param;
    private AuthApi verifyService;

    public VerifyPresenterImpl(VerifyContract.View2 view) {
        this.view = view;
        // view.getContext() is called here, so the view must be able to supply its context before
        // the presenter is built.
        verifyService = AuthSdk.createApi(view.getContext());
    }

    @Override
    public void setParam(VerifyParam param, FeatureCallback callback) {
        this.param = param;
        this.callback = callback;
    }

    @Override
    public void loadPayMethods(int productLineId, boolean isRetry) {
        view.showLoading(view.getContext().getString(R.string.auth_loading));
        // The request is built entirely from param: the project code, product line, cash-support
        // flag and estimated price.
        verifyService.submitVerify(projectCode(param.projectName), param.productLine, param.isSupportCash, param.estimatePrice, new RpcService.Callback<VerifyBean>() {
            @Override
            public void onSuccess(VerifyBean bean) {
                view.hideLoading();
                // A null bean, an errNo other than 0 or 101, or a null or empty method list all
                // show the no-methods state. Only errNo 0 with at least one method opens the panel
                // and fills it.
                if (bean == null) {
                    view.showNoPayMethods();
                } else if (bean.errNo == 101) {
                    view.finishPage();
                    AccountUtil.launchLogin(view.getContext());
                } else if (bean.errNo != 0 || bean.payMethods == null || bean.payMethods.size() == 0) {
                    view.showNoPayMethods();
                } else {
                    view.showPayPanel();
                    view.showPayMethods(bean);
                }
            }

            @Override
            public void onFailure(IOException e) {
                view.hideLoading();
                view.showNoPayMethods();
            }
        });
    }

    /**
     * Maps the project to the code sent with submitVerify: SODA gives "soda", DIDI gives "didi",
     * and any other value gives null. A null projectName throws NullPointerException from the enum
     * switch.
     */
    private String projectCode(ProjectName projectName) {
        switch (projectName) {
            case SODA:
                return "soda";
            case DIDI:
                return "didi";
            default:
                return null;
        }
    }

    @Override
    public void handleAction(int action) {
        // Dispatches a view action code. 127 opens WeChat with an app id chosen by project, and
        // 128 fetches an Alipay bind URL. 150 and 192 open the credit-card page with the code as
        // channel id, 153 cancels, and any other code is ignored.
        switch (action) {
            case 127: {
                if (param.projectName == ProjectName.SODA) {
                    launchWechat("YOUR_SODA_WX_APP_ID");
                } else {
                    launchWechat("YOUR_WX_APP_ID");
                }
                break;
            }
            case 128: {
                launchAlipay();
                break;
            }
            case 150:
            case 192: {
                openCreditCard(action);
                break;
            }
            case 153: {
                cancelVerify();
                break;
            }
        }
    }

    private void launchWechat(String appId) {
        // idle is cleared before the install check; the listener set below restores it when WeChat
        // reports back.
        idle = false;
        WxPayApi wxApi = PayApiFactory.createWxApi(view.getContext());
        wxApi.registerApp(appId);
        if (!wxApi.isSupportSubscribe()) {
            ToastUtil.show(view.getFragment(), view.getContext().getString(R.string.auth_wechat_not_installed));
            return;
        }
        wxApi.setListener(new WxPayResultListener() {
            @Override
            public void onResult(WxResponse wxResponse) {
                idle = true;
                // A result code of 0 reports channel 127 to callback.onFailure and closes the
                // page. Any other code is passed to callback.onCodeResult and the page stays open.
                if (wxResponse.errCode == 0) {
                    if (callback != null) {
                        callback.onFailure(127, "");
                    }
                    view.finishPage();
                } else {
                    if (callback != null) {
                        callback.onCodeResult(127, wxResponse.errCode);
                    }
                }
            }
        });
        String token = AccountUtil.getParam(view.getContext(), "token");
        int productLine = param.productLine;
        wxApi.notifyResult("YOUR_WX_MINI_PROGRAM_ID", 0, String.format("pages/wallet/checkPay?token=%s&product_line=%d&unifiedProductId=%d", token, productLine, productLine));
    }

    /**
     * Asks the server for an Alipay bind URL under channel 128, then hands that URL to the Alipay
     * app. The loading text covers only the RPC, not the switch to the app.
     */
    private void launchAlipay() {
        view.showLoading(view.getContext().getString(R.string.auth_verify_jumping));
        verifyService.getBindUrl(128, new RpcService.Callback<BindUrlBean>() {
            @Override
            public void onSuccess(BindUrlBean bean) {
                view.hideLoading();
                if (bean == null) {
                    view.showVerifyFailed();
                } else if (bean.errNo == 101) {
                    view.finishPage();
                    AccountUtil.launchLogin(view.getContext());
                } else if (bean.errNo != 0) {
                    view.showVerifyFailed();
                } else {
                    AlipayApi alipayApi = PayApiFactory.createAlipayApi(view.getContext());
                    // If Alipay is not installed after a successful fetch, only a toast is shown
                    // and no callback fires.
                    if (!alipayApi.isInstalled()) {
                        ToastUtil.show(view.getFragment(), view.getContext().getString(R.string.auth_alipay_not_installed));
                    } else {
                        alipayApi.startVerify(view.getContext(), bean.bindUrl);
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                view.hideLoading();
                view.showVerifyFailed();
            }
        });
    }

    private void openCreditCard(int channelId) {
        DidiAddCardData.Param p = new DidiAddCardData.Param();
        // The product line is turned into a string by concatenation, so 3 becomes "3". The action
        // code serves as the channel id and is also the last argument of startCreditCardActivity.
        p.productLine = "" + param.productLine;
        p.channelId = channelId;
        DidiCreditCardFactory.createCreditCardFeature()
                .startCreditCardActivity(view.getFragment(), p, channelId);
    }

    private void cancelVerify() {
        // Reports action 153 to the callback with an empty message, so the host is notified before
        // the page goes away.
        if (callback != null) {
            callback.onFailure(153, "");
        }
        view.finishPage();
    }

    @Override
    public void verifyIdentity(final int channel, int type, final String id) {
        view.showLoading(view.getContext().getString(R.string.auth_verify_querying));
        verifyService.verifyIdentity(channel, param.productLine, type, id, new RpcService.Callback<IdentityBean>() {
            @Override
            public void onSuccess(IdentityBean bean) {
                view.hideLoading();
                if (bean == null) {
                    view.showVerifyFailed();
                } else if (bean.errNo == 101) {
                    view.finishPage();
                    AccountUtil.launchLogin(view.getContext());
                } else if (bean.errNo != 0) {
                    PaymentToast.show(view.getContext(), R.string.auth_verify_failed);
                    if (callback != null) {
                        callback.onCodeResult(channel, bean.errNo);
                    }
                } else if (bean.idnetityExist == 1) {
                    OmegaTracker.track("tone_p_x_openpay_suc_ck");
                    if (callback != null) {
                        callback.onFailure(channel, id);
                    }
                    view.finishPage();
                } else {
                    PaymentToast.show(view.getContext(), R.string.auth_verify_failed);
                    if (callback != null) {
                        callback.onCodeResult(channel, -3);
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                view.hideLoading();
                view.showVerifyFailed();
                if (callback != null) {
                    callback.onCodeResult(channel, -4);
                }
            }
        });
    }

    @Override
    public void checkIdentity(final int channel) {
        view.showLoading(view.getContext().getString(R.string.auth_verify_querying));
        verifyService.queryIdentity(channel, param.productLine, new RpcService.Callback<IdentityBean>() {
            @Override
            public void onSuccess(IdentityBean bean) {
                view.hideLoading();
                if (bean == null) {
                    view.showVerifyFailed();
                } else if (bean.errNo == 101) {
                    view.finishPage();
                    AccountUtil.launchLogin(view.getContext());
                } else if (bean.errNo != 0) {
                    PaymentToast.show(view.getContext(), R.string.auth_verify_failed);
                    if (callback != null) {
                        callback.onCodeResult(channel, bean.errNo);
                    }
                } else if (bean.idnetityExist == 1) {
                    OmegaTracker.track("tone_p_x_openpay_suc_ck");
                    if (callback != null) {
                        callback.onFailure(channel, "");
                    }
                    view.finishPage();
                } else {
                    PaymentToast.show(view.getContext(), R.string.auth_verify_failed);
                    if (callback != null) {
                        callback.onCodeResult(channel, -3);
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                view.hideLoading();
                view.showVerifyFailed();
                if (callback != null) {
                    callback.onCodeResult(channel, -4);
                }
            }
        });
    }

    @Override
    public boolean isIdle() {
        return idle;
    }
}
