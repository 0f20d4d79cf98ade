/*
 * Implements WeChat third-party login on the WeChat open SDK. The constructor creates an IWXAPI
 * from the application context and registers the app id, and isSupported asks that API whether
 * WeChat is installed. startLogin installs a listener in WXCallbackHolder and then sends a
 * SendAuth request. The response comes back through that listener, which maps the result code to
 * onSuccess with the auth code and app id, or to onFailure, and finishes the activity that
 * delivered the response.
 */
package com.didi.wechatlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.sdk.wechatbase.WXCallbackHolder;
import com.didi.sdk.wechatbase.WXEventListener;
import com.didi.thirdpartylogin.base.AbsThirdPartyLogin;
import com.didi.thirdpartylogin.base.LoginCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * thirdpartylogin library wechat登录Helper
 */
public class WechatLoginHelper extends AbsThirdPartyLogin {

    IWXAPI api;
    Context context;


    public WechatLoginHelper(Context appCtx, String appId) {
        super(appId);
        this.iconResId = R.drawable.one_wechat_login_icon;

        // The application context is kept instead of the caller's, so the helper does not hold an
        // activity.
        this.context = appCtx.getApplicationContext();
        this.api = WXAPIFactory.createWXAPI(this.context, appId);
        api.registerApp(appId);
    }

    @Override
    public boolean isSupported() {
        return api.isWXAppInstalled();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    @Override
    public String getChannel() {
        return "wechat";
    }

    @Override
    public void startLogin(Activity activity, final LoginCallback loginCallback) {
        log("WechatLoginHelper - startLogin(): ");
        // The listener is set before sendReq so that it is already in place when the response is
        // delivered.
        WXCallbackHolder.setEventListener(new WXEventListener() {
            @Override
            public void onReq(BaseReq req, Activity activity) {

            }

            @Override
            public void onResp(BaseResp resp, Activity activity) {
                log("WechatLoginHelper - onResp(): ");

                // Only SendAuth responses count as login results. Any other type finishes the
                // activity and fails the callback at once.
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    switch (resp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            String code = ((SendAuth.Resp)resp).code;
                            // A success result without a code is still reported as a failure.
                            if (TextUtils.isEmpty(code)) {
                                loginCallback.onFailure(new Exception("code is null"));
                            } else {
                                loginCallback.onSuccess(code, appId);
                            }
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            loginCallback.onFailure(new Exception("user cancel"));
                            break;
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                            loginCallback.onFailure(new Exception("user auth denied"));
                            break;
                        default:
                            // Any other error code becomes a generic failure. Every SendAuth
                            // branch then falls through to the finish call below.
                            loginCallback.onFailure(new Exception("auth failure"));

                    }
                } else {
                    activity.finish();
                    loginCallback.onFailure(new Exception("resp type is noet login"));
                    return;
                }

                // For SendAuth responses the activity is finished after the callback runs. For
                // other types it is finished before.
                activity.finish();

            }
        });
        SendAuth.Req req = new SendAuth.Req();
        // Fixed scope and state strings; the listener does not check the state on return.
        req.scope = "snsapi_userinfo";
        req.state = "didi.login";
        api.sendReq(req);
    }

    @Override
    public String getText() {
        // Text is resolved through the stored application context.
        return context.getString(R.string.one_wechat_login_text);
    }

}
