/*
 * Adapts an RPC callback to a login page. A successful result is cast to T and passed to
 * handleResponse. That method dismisses the loading indicator when enabled and shows a
 * network-error hint for a null response. Otherwise it asks the subclass's checkResponse whether
 * to show an error. A failure dismisses loading and shows the same network-error hint. init runs
 * from both constructors and sets the page view and context that every later step uses.
 */
package com.didi.unifylogin.utils.callback;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.view.AbsLoginBaseActivity;
import com.didi.unifylogin.base.view.contract.LoginPageView;
import com.didi.unifylogin.session.LoginSession;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * 封装通用的 Callback
 */
public abstract class BaseResponseCallback<T extends BaseResponse> implements RpcService.Callback {

    private LoginPageView pageView;
    private Context appContext;

    /**
     * 收到返回时是否关闭进度条， 默认 true
     */
    private boolean showProgress = true;

    @Override
    public void onSuccess(Object result) {

        // Unchecked cast: the RPC layer must deliver an object of the type this subclass was
        // declared with.
        handleResponse((T) result);
    }

    public BaseResponseCallback(@NonNull LoginPageView view) {
        init(view, true);
    }

    public BaseResponseCallback(LoginPageView view, boolean hasProgress) {
        init(view, hasProgress);
    }

    public void init(LoginPageView view, boolean hasProgress) {
        this.pageView = view;
        this.showProgress = hasProgress;
        // The application context is taken from the page's activity when there is one, and from
        // the login session otherwise; handleResponse needs it to load the fallback error string.
        AbsLoginBaseActivity activity = view.getBaseActivity();
        if (activity != null) {
            appContext = activity.getApplicationContext();
        } else {
            appContext = LoginSession.getAppContext();
        }
    }

    /**
     * 处理网络返回对象
     */
    public void handleResponse(T response) {

        // When the callback was built with hasProgress false, the loading indicator is left as it
        // is on a response.
        if (showProgress) {
            pageView.dismissLoading();
        }

        //如果 response 为空，提示网络错误后直接返回
        if (response == null) {
            pageView.setHintResId(R.string.login_unify_net_error);
            return;
        }

        if (!checkResponse(response)) {
            // A non-empty server error message wins; a null or empty one falls back to the generic
            // network-error string.
            pageView.showError(!TextUtils.isEmpty(response.error) ? response.error : appContext.getResources().getString(R.string.login_unify_net_error));
        }
    }

    @Override
    public void onFailure(IOException e) {

        // Unlike handleResponse, this dismisses loading whatever showProgress is set to.
        pageView.dismissLoading();
        pageView.setHintResId(R.string.login_unify_net_error);
    }

    /**
     * 针对不同的Fragment针对网络返回之后的不同处理
     *
     * @param response response
     * @return 返回 true 代表正常处理，false 代表显示错误信息
     */
    protected abstract boolean checkResponse(T response);

}
