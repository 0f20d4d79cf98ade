package com.didi.didipay.pay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.DidipayPwdSDK;
import com.didi.didipay.pay.callback.PasswordCallback;
import com.didi.didipay.pay.model.pay.BizType;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKPasswordParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.util.ConfigManager;
import com.didi.didipay.pay.verify.callback.CallBackHolder;
import com.didi.didipay.pay.view.errorstate.DidipayErrorStateView;
import com.didi.didipay.pay.view.widget.DidipayPasswordViewForCashier;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the wallet's native verify-password page (the verify module is not in the tree):
 * it shows the wallet's password view; six digits go to the wallet's payment server, whose answer
 * ends the page with DDPSDKCodeSuccess (and the check's token) or, after a wrong password, offers
 * to enter it again; another error ends it with DDPSDKCodeFail. Leaving it reports
 * DDPSDKCodeCancel.
 */
public class DidipayVerifyPwdActivity extends Activity {
    private boolean reported;
    private DDPSDKVerifyPwdPageParams params;
    private DidipayPasswordViewForCashier passwordView;
    private boolean agreementChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = (DDPSDKVerifyPwdPageParams) getIntent().getSerializableExtra("extraPageParams");
        if (params == null) {
            params = new DDPSDKVerifyPwdPageParams();
        }
        ConfigManager.getInstance().setAgreementParams(params.agreementParams);
        agreementChecked = params.agreementParams != null && params.agreementParams.agreementSelected == 1;
        passwordView = new DidipayPasswordViewForCashier(this);
        passwordView.setCallback(new PasswordCallback() {
            @Override
            public void onPasswordInput(String password) {
                verify(password);
            }

            @Override
            public void onForgotPassword() {
                forgotPassword();
            }

            @Override
            public void onAgreementChanged(boolean isChecked) {
                agreementChecked = isChecked;
            }

            @Override
            public void onAgreementClick() {
                if (params.agreementParams != null && params.agreementParams.agreementInfoUrl != null) {
                    DidipayPageSDK.openNativeWeb(DidipayVerifyPwdActivity.this,
                            params.agreementParams.agreementInfoUrl, params.token, (code, msg, result) -> { });
                }
            }

            @Override
            public void onClose() {
                finish();
            }
        });
        setContentView(passwordView);
        passwordView.showContent();
    }

    static String host() {
        return System.getProperty(DidipayPayService.HOST_SETTING, "https://checkout.example/didipay");
    }

    private void verify(String password) {
        passwordView.showLoading();
        Map<String, Object> body = new HashMap<>();
        body.put("token", params.token);
        body.put("password", password);
        body.put("usage_scene", params.usageScene);
        body.put("agreement_selected", agreementChecked ? 1 : 0);
        new RpcServiceFactory(this).newRpcService(DidipayPayService.class, host()).verifyPassword(body,
                new RpcService.Callback<DidipayPayService.Answer>() {
                    @Override
                    public void onSuccess(DidipayPayService.Answer answer) {
                        if (answer.errno == 0) {
                            Map<String, Object> result = new HashMap<>();
                            result.put("token", answer.token);
                            report(DDPSDKCode.DDPSDKCodeSuccess, answer.errmsg, result);
                            finish();
                        } else if (answer.errno == 800) {
                            passwordView.showError(800, answer.errmsg, null, new Retry());
                        } else {
                            fail(answer.errno, answer.errmsg);
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        fail(-1, e.getMessage());
                    }
                });
    }

    private void fail(int errno, String msg) {
        passwordView.showError(errno, msg, null, () -> {
            report(DDPSDKCode.DDPSDKCodeFail, msg, null);
            finish();
        });
    }

    /** Forgotten password: the wallet's web page to set it again; then it may be entered again. */
    private void forgotPassword() {
        DDPSDKPasswordParams forget = new DDPSDKPasswordParams();
        forget.bizType = BizType.FORGET;
        forget.token = params.token;
        DidipayPwdSDK.openPwdComponent(this, forget, (success, code, msg, token) -> {
            passwordView.resetPassword();
            passwordView.showContent();
        });
    }

    /** After a wrong password: enter it again (right button) or reset it (left button). */
    private class Retry implements DidipayErrorStateView.ErrorAction, DidipayErrorStateView.FailViewClickListener {
        @Override
        public void execute() {
            onRetry();
        }

        @Override
        public void onRetry() {
            passwordView.resetPassword();
            passwordView.showContent();
        }

        @Override
        public void onClose() {
            forgotPassword();
        }
    }

    private void report(DDPSDKCode code, String msg, Map<String, Object> result) {
        DidipayPageSDK.PageCallBack callBack = CallBackHolder.getCallBack();
        if (!reported && callBack != null) {
            reported = true;
            CallBackHolder.setCallBack(null);
            callBack.onResult(code, msg, result);
        }
    }

    @Override
    public void finish() {
        report(DDPSDKCode.DDPSDKCodeCancel, "", null);
        super.finish();
    }
}
