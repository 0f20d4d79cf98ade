/*
 * Sends the new password with the session ticket and the stored phone number, then turns the reply
 * into UI feedback. A null reply, a non-zero errno or a network failure each hide the loading
 * indicator and show a toast. errno 0 advances the flow with goToNextStep and does not hide the
 * loading indicator here.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginSwitch;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.SetPasswordParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.presenter.BaseAccountPresenter;
import com.didi.unifylogin.presenter.contract.PasswordSetView;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.view.contract.SetPasswordView;
import com.didichuxing.foundation.rpc.callback.RpcCallback;

import java.io.IOException;

/**
 * Set password page presenter
 *
 */
public class SetPasswordPresenter2 extends BaseAccountPresenter<SetPasswordView>
        implements PasswordSetView {

    public SetPasswordPresenter2(@NonNull SetPasswordView view, @NonNull Context context) {
        super(view, context);
    }

    @Override
    public void resetPassword(String password) {
        SetPasswordParam param = new SetPasswordParam(context, getCommonParams())
                .setTicket(LoginSession.getInstance().ticket)
                .setCell(getLoginInfo().getCell())
                .setNewPassword(password);

        LoginModel.getInstance(context).setPassword(param,
                new RpcCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // A null reply is treated as a network error, because the errno check
                        // below would dereference it.
                        if (response == null) {
                            view.hideLoading();
                            view.showToast(context.getResources().getString(R.string.login_unify_net_error));
                            return;
                        }
                        if (response.errno != 0) {
                            view.hideLoading();
                            // The server's error text is preferred; a null or empty one falls back
                            // to the generic network-error string.
                            view.showToast(!TextUtils.isEmpty(response.error)
                                    ? response.error
                                    : context.getResources().getString(R.string.login_unify_net_error));

                            // The failure event, with its errno, is logged only while the
                            // LoginSwitch instance reports disabled.
                            if (!LoginSwitch.getInstance().isEnabled()) {
                                new EventTracker2("tone_p_x_login_fail_sw")
                                        .addParam("errno", response.errno)
                                        .track();
                            }
                        } else {
                            goToNextStep();
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        // A transport failure shows the same message as a null reply, but no event
                        // is logged.
                        view.hideLoading();
                        view.showToast(context.getResources().getString(R.string.login_unify_net_error));
                    }
                });
    }

}
