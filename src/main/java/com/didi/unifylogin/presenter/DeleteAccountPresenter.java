/*
 * Deletes the signed-in account: it sends the current cell, the typed code, its type and the
 * session ticket, then signs out on errno 0. A null response or a transport failure shows the
 * network-error hint. A non-zero errno marks the code as wrong and shows the server message.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.StringUtils;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.DeleteAccountParam;
import com.didi.unifylogin.base.net.pojo.response.DeleteAccountResponse;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.view.contract.ChangeCellView;
import com.didichuxing.foundation.rpc.callback.RpcCallback;

import java.io.IOException;

public class DeleteAccountPresenter extends ChangeCellBasePresenter {

    public DeleteAccountPresenter(@NonNull ChangeCellView view, @NonNull Context context) {
        super(view, context);
    }

    @Override
    public void onSubmit() {
        view.showToastText(null);
        DeleteAccountParam param = new DeleteAccountParam(context, getCommonParams())
                .setCell(model.getCell())
                .setCode(view.getCode())
                .setCodeType(model.getCodeType())
                .setTicket(LoginSession.getInstance().getTicket());
        LoginModel.getInstance(context).request(param, new RpcCallback<DeleteAccountResponse>() {
            @Override
            public void onSuccess(DeleteAccountResponse response) {
                view.dismissLoading();

                // A null body counts as a network error, the same as onFailure.
                if (response == null) {
                    view.setHintResId(R.string.login_unify_net_error);
                    return;
                }

                // Any non-zero errno shows the server error, or the network-error text when that
                // error is empty.
                if (0 != response.errno) {
                    view.showCodeError();
                    view.showError(StringUtils.isEmpty(response.error) ? context.getString(R.string.login_unify_net_error) : response.error);
                } else {
                    // The account is gone: the session ends as a sign-out ends it. A title
                    // resource of -1 is passed only on success.
                    OneLoginFacade.getAction().signOut(context);
                    view.setTitleResId(-1);
                }
            }

            @Override
            public void onFailure(IOException e) {
                // Transport failures end loading and show the same hint as a null response.
                view.dismissLoading();
                view.setHintResId(R.string.login_unify_net_error);
                e.printStackTrace();
            }
        });
    }

}
