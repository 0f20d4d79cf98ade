/*
 * Sends a request carrying the cell and scene number from the shared data and routes the reply
 * back to the same view. Errno 0 moves to the new-phone state. Errno 40001 shows the server's
 * error as tip text. Errno 41009 shows an account-not-found alert with an acknowledge button and
 * logs a popup event. Any other errno shows the server message or the generic network error. The
 * loading indicator is dismissed on both success and network failure, but this method does not
 * show it.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.StringUtils;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.GetIdentityParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.presenter.contract.SubmitView;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.contract.IdentityView;
import com.didichuxing.foundation.rpc.callback.RpcCallback;

import java.io.IOException;

public class GetIdentityPresenter extends BasePresenter<IdentityView> implements SubmitView {
    public GetIdentityPresenter(@NonNull IdentityView view, @NonNull Context ctx) {
        super(view, ctx);
    }

    @Override
    public void submit() {
        // Only cell and scene number are sent; nothing is read from the view.
        GetIdentityParam param = new GetIdentityParam(context, data.getSceneNum()).setCell(data.getCell());
        LoginModel.getInstance(context).request(param, new RpcCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                view.dismissLoading();
                // A null body is treated as a network error and returns before the switch.
                if (response == null) {
                    view.showError(context.getString(R.string.login_unify_net_error));
                    return;
                }
                switch (response.errno) {
                    case 0:
                        goToState(LoginState.STATE_NEW_PHONE);
                        break;
                    case 40001:
                        // Errno 40001 passes response.error to the tip text as is, without the
                        // empty-string fallback the default branch uses.
                        view.showTipText(response.error);
                        break;
                    case 41009:
                        view.showAlertWithButton(context.getString(R.string.login_unify_verify_dialog_not_find_account_title), context.getString(R.string.login_unify_verify_dialog_not_find_account_message),
                                context.getString(R.string.login_unify_verify_dialog_know_button), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping the button hides the keyboard.
                                        view.hideKeyboard();
                                    }
                                });
                        new EventTracker2("pub_unable_retrieve_account_popup_sw").track();
                        break;
                    default:
                        // For example, an unknown errno with an empty error string shows the
                        // localized network-error text instead.
                        view.showError(StringUtils.isEmpty(response.error) ? context.getString(R.string.login_unify_net_error) : response.error);
                        break;
                }
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissLoading();
                view.showError(context.getString(R.string.login_unify_net_error));
            }
        });
    }
}
