/*
 * Routes login requests to the LoginApi built for the current passport base URL. Every entry point
 * goes through getInstance first, which keeps one LoginModel per base URL and rebuilds it when
 * ApiHosts reports a different URL. request dispatches any param except SimpleParam by reflection
 * to the LoginApi method whose first parameter has exactly that class. The typed methods call
 * LoginApi directly and fix the response type. Both paths pass the caller's callback through adapt
 * before handing it on.
 */
package com.didi.unifylogin.base.model;

import android.content.Context;

import com.didi.unifylogin.base.core.LoginApi;
import com.didi.unifylogin.base.core.LoginApiImpl;
import com.didi.unifylogin.base.net.ApiHosts;
import com.didi.unifylogin.base.net.pojo.request.BaseParam;
import com.didi.unifylogin.base.net.pojo.request.ResetEmailParam;
import com.didi.unifylogin.base.net.pojo.request.ResetPasswordParam;
import com.didi.unifylogin.base.net.pojo.request.SetCellParam;
import com.didi.unifylogin.base.net.pojo.request.SetPasswordParam;
import com.didi.unifylogin.base.net.pojo.request.SignInByCodeParam;
import com.didi.unifylogin.base.net.pojo.request.SimpleParam;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * The presenters' way to the passport: request(param, callback) picks the LoginApi call that takes
 * that kind of param; callbacks may be RpcService.Callback (RpcCallback) or RpcService.Callback
 * (BaseResponseCallback).
 */
public class LoginModel {

    /**
     * Shared by all callers and assigned only inside the synchronized getInstance.
     */
    private static LoginModel instance;
    /**
     * The base URL the current instance was built for; it is compared with the live URL on every
     * getInstance call.
     */
    private static String baseUrl;

    private final LoginApi api;

    private LoginModel(Context context) {
        api = new LoginApiImpl(context);
    }

    /**
     * A new LoginApi is made when the passport host changed since the last one.
     */
    public static synchronized LoginModel getInstance(Context context) {
        String url = ApiHosts.getInstance().getBaseUrl();
        // A rebuild happens when there is no instance yet or the URL moved, for example when an
        // EnvConfig host appears after the built-in host was used. Only the context of the
        // rebuilding call reaches LoginApiImpl; later contexts are ignored while the URL stays the
        // same.
        if (instance == null || !url.equals(baseUrl)) {
            instance = new LoginModel(context);
            baseUrl = url;
        }
        return instance;
    }

    /**
     * Goes through getInstance, so it may rebuild the model, and it returns the api for the
     * current URL.
     */
    public static LoginApi getNet(Context context) {
        return getInstance(context).api;
    }

    public void request(BaseParam param, Object callback) {
        RpcService.Callback<Object> cb = adapt(callback);
        // Takes the first LoginApi method with two parameters whose first is exactly param's
        // class, so a SetCellParam reaches setCell. Subclasses never match. SimpleParam is always
        // refused because getEmailInfo, sendSimpleRequest and getIdentityStatus all take it, so
        // its class cannot name a call.
        for (Method method : LoginApi.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (types.length == 2 && types[0] == param.getClass() && param.getClass() != SimpleParam.class) {
                try {
                    method.invoke(api, param, cb);
                    return;
                } catch (ReflectiveOperationException e) {
                    cb.onFailure(new IOException(e));
                    return;
                }
            }
        }
        // Reached for SimpleParam and for any param class that no LoginApi method takes.
        throw new IllegalArgumentException("no passport call takes " + param.getClass().getSimpleName());
    }

    public void setCell(SetCellParam param, Object callback) {
        api.setCell(param, LoginModel.<com.didi.unifylogin.base.net.pojo.response.SetCellResponse>adapt(callback));
    }

    public void getEmailInfo(SimpleParam param, Object callback) {
        api.getEmailInfo(param, LoginModel.<com.didi.unifylogin.base.net.pojo.response.GetEmailInfoResponse>adapt(callback));
    }

    /**
     * Uses the generic sendSimpleRequest call, so the caller gets only a BaseResponse.
     */
    public void sendActivateEmail(SimpleParam param, Object callback) {
        api.sendSimpleRequest(param, LoginModel.<com.didi.unifylogin.base.net.pojo.response.BaseResponse>adapt(callback));
    }

    public void getIdentityStatus(SimpleParam param, Object callback) {
        api.getIdentityStatus(param, LoginModel.<com.didi.unifylogin.base.net.pojo.response.IdentityStatusResponse>adapt(callback));
    }

    public void signInByCode(SignInByCodeParam param, Object callback) {
        api.signInByCode(param, LoginModel.<com.didi.unifylogin.base.net.pojo.response.SignInByCodeResponse>adapt(callback));
    }

    public void resetEmail(ResetEmailParam param, Object callback) {
        api.resetEmail(param, LoginModel.<com.didi.unifylogin.base.net.pojo.response.SetEmailResponse>adapt(callback));
    }

    public void resetPassword(ResetPasswordParam param, Object callback) {
        api.resetPassword(param, LoginModel.<com.didi.unifylogin.base.net.pojo.response.BaseResponse>adapt(callback));
    }

    public void setPassword(SetPasswordParam param, Object callback) {
        api.setPassword(param, LoginModel.<com.didi.unifylogin.base.net.pojo.response.BaseResponse>adapt(callback));
    }

    @SuppressWarnings("unchecked")
    private static <T> RpcService.Callback<T> adapt(final Object callback) {
        // An argument that already is an RpcService.Callback is returned as it is; only its type
        // argument changes under the unchecked cast.
        if (callback instanceof RpcService.Callback) {
            return (RpcService.Callback<T>) callback;
        }
        final RpcService.Callback<T> shortCallback = (RpcService.Callback<T>) callback;
        return new RpcService.Callback<T>() {
            @Override
            public void onSuccess(T result) {
                shortCallback.onSuccess(result);
            }

            @Override
            public void onFailure(IOException e) {
                shortCallback.onFailure(e);
            }
        };
    }
}
