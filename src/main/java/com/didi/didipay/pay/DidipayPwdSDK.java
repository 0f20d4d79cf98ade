/*
 * Gives callers one entry point for password set, forget, change and verify flows. It turns
 * DDPSDKPasswordParams into the page params each flow needs and hands them to DidipayPageSDK. Set,
 * forget and change go through openPageWithParams with a password-component page; verify goes to
 * the native verify screen. Each result is forwarded to CallBack.onComplete, whose default form
 * flattens the result into onResult.
 */
package com.didi.didipay.pay;

import android.content.Context;

import androidx.annotation.Keep;

import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKPasswordParams;
import com.didi.didipay.pay.model.pay.DDPSDKPsdComponentParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;

import java.util.Map;

/**
 * 对外调用密码相关模块的SDK
 *
 */
@Keep
public class DidipayPwdSDK {

    public static void openPwdComponent(Context context,
        DDPSDKPasswordParams params,
        CallBack callBack) {
        // A missing context or params is reported once as DDPSDKCodeFail when a callback exists;
        // otherwise the call just returns.
        if (context == null || params == null) {
            if (callBack != null) {
                callBack.onComplete(DDPSDKCode.DDPSDKCodeFail,
                    "context或params参数为null", null);
            }
            return;
        }
        switch (params.bizType) {
            case SET:
            case FORGET:
            case CHANGE:
                DDPSDKPsdComponentParams psdComponentParams = new DDPSDKPsdComponentParams();
                // The page receives the bizType's own type value, so it can tell set, forget and
                // change apart.
                psdComponentParams.pwdScene = params.bizType.getType();
                psdComponentParams.token = params.token;

                psdComponentParams.usageScene = params.usageScene;
                psdComponentParams.extInfo = params.extInfo;
                psdComponentParams.setUtmInfo(params.getUtmInfo());
                // Validation inside openPageWithParams still applies; an empty token produces an
                // immediate failure result here.
                DidipayPageSDK.openPageWithParams(context, psdComponentParams,
                    new DidipayPageSDK.PageCallBack() {
                        @Override
                        public void onResult(DDPSDKCode code, String msg, Map payResult) {
                            if (callBack != null) {
                                callBack.onComplete(code, msg, payResult);
                            }
                        }
                    });
                break;
            case VERIFY:
                DDPSDKVerifyPwdPageParams verifyPwdPageParams = new DDPSDKVerifyPwdPageParams();
                verifyPwdPageParams.usageScene = params.usageScene;
                verifyPwdPageParams.token = params.token;

                verifyPwdPageParams.extInfo = params.extInfo;
                verifyPwdPageParams.setUtmInfo(params.getUtmInfo());
                verifyPwdPageParams.pwdPageStyle = params.pwdPageStyle;
                verifyPwdPageParams.agreementParams = params.agreementParams;
                // Goes straight to the native screen, skipping openPageWithParams' validation and
                // its callback stack.
                DidipayPageSDK.verifyPwdNativeWithParams(context, verifyPwdPageParams,
                    new DidipayPageSDK.PageCallBack() {
                        @Override
                        public void onResult(DDPSDKCode code, String msg, Map payResult) {
                            if (callBack != null) {
                                callBack.onComplete(code, msg, payResult);
                            }
                        }
                    });
                break;
            // Any other bizType opens nothing and never calls the callback.
            default:
                break;

        }

    }

    @Keep
    public interface CallBack {

        /**
         * 操作结束后的回调方法
         *
         * @param code   返回码
         * @param msg    消息
         * @param result 结果
         */
        default void onComplete(DDPSDKCode code, String msg, Map result) {
            // Reads the "token" key; a missing map or a missing key gives a null token.
            Object token = result == null ? null : result.get("token");
            // success is true only for DDPSDKCodeSuccess. A null code reports false with
            // DDPSDKCodeError's numeric code.
            onResult(code == DDPSDKCode.DDPSDKCodeSuccess,
                    code == null ? DDPSDKCode.DDPSDKCodeError.getCode() : code.getCode(), msg,
                    token == null ? null : String.valueOf(token));
        }

        /**
         * The outcome as a DidipayPageSDKCode, with the token the page returned.
         */
        void onResult(boolean success, int code, String msg, String token);
    }

}
