/*
 * Presenter for changing the password: next sends the cell, the old and new passwords and the
 * ticket, then closes the page, shows a password error, or shows a general error depending on
 * errno, logging tracking events for success and general failure.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.ResetPasswordParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.presenter.contract.ClosableView;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.view.contract.ResetPasswordView;
import com.didichuxing.foundation.rpc.callback.RpcCallback;

import java.io.IOException;

public class ResetPasswordPresenter extends BasePresenter<ResetPasswordView> implements ClosableView {

    public ResetPasswordPresenter(@NonNull ResetPasswordView view, @NonNull Context context) {
        super(view, context);
    }

    @Override
    public void next() {
        view.showLoading(null);

        // Scene number is read straight from the messenger, where other presenters here call
        // getCurrentSceneNum().
        ResetPasswordParam param = new ResetPasswordParam(context, messenger.getSceneNum()).
                setCell(messenger.getCell()).
                setPassword(view.getOldPassword()).
                setNewPassword(view.getNewPassword()).
                setTicket(LoginSession.getInstance().getTicket());

        LoginModel.getInstance(context).resetPassword(param, new RpcCallback<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse response) {
                view.dismissLoading();
                // A null body is treated like a network error.
                if (response == null) {
                    view.showError(context.getResources().getString(R.string.login_unify_net_error));
                    return;
                }
                switch (response.errno) {
                    // errno 0 closes the page with -1 and then sends the success event.
                    case 0: {
                        view.finishWithResult(-1);
                        new EventTracker2("tone_p_x_pswdchge_success_sw").send();
                        break;
                    }
                    // 40005 and 40006 both put the server's message on the password field, and no
                    // tracking event is sent for them.
                    case 40005:
                    case 40006: {
                        view.showPasswordError(response.error);
                        break;
                    }
                    default: {
                        // Any other errno shows the server's text, or the generic network error
                        // when it is empty, and sends the errno with the failure event; e.g. errno
                        // 50000 shows its message and tracks errno 50000.
                        view.showError(TextUtils.isEmpty(response.error) ?
                                context.getResources().getString(R.string.login_unify_net_error) : response.error);
                        new EventTracker2("tone_p_x_pswdchge_old_error_sw").
                                add("errno", response.errno).send();
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissLoading();
                view.showError(context.getResources().getString(R.string.login_unify_net_error));
            }
        });
    }
}
