/*
 * Checks the wallet password on the SDK's native page for the verify operation. The outcome and
 * the page's message go straight to the callback. The token comes from "token" in params or, when
 * that key is absent, from the logged-in account.
 */
package com.didi.pay.method;

import android.content.Context;

import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.constant.DidipayPageSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.payment.base.util.AccountUtil;
import com.didi.payment.base.util.ParamMap;

import java.util.Map;

public class VerifyPwdMethod extends PayMethod2 {

    public VerifyPwdMethod(int method, Context context) {
        super(method, context);
    }

    @Override
    protected void doVerify(Map<String, Object> params, final PayCallback callback) {
        DDPSDKVerifyPwdPageParams verifyPwdPageParams = new DDPSDKVerifyPwdPageParams();
        final ParamMap paramMap = new ParamMap(params);

        // An explicit "token" parameter wins over the account's stored token.
        if (paramMap.has("token")) {
            verifyPwdPageParams.token = paramMap.getString("token", "");
        } else {
            verifyPwdPageParams.token = AccountUtil.getAccountParam(context, "token");
        }

        // The page's outcome goes to the cashier: 0 verified, 2 cancelled, 1 otherwise.
        DidipayPageSDK.verifyPwdNativeWithParams(context, verifyPwdPageParams, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(int code, String msg, String orderID, String authToken) {
                // The result is passed on directly rather than posted through MainHandler, so it
                // runs on whatever thread the SDK uses for onComplete.
                if (callback != null) {
                    callback.onResult(code == DidipayPageSDKCode.PAGE_VERIFY_SUCCESS ? 0
                            : code == DidipayPageSDKCode.PAGE_USER_CANCEL ? 2 : 1, msg, null);
                }
            }
        });

    }

}
