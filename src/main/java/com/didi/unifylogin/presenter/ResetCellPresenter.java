/*
 * Change-cell presenter for the step that verifies the old cell. init sets a prompt asking for the
 * old cell's code, and submitCode sends the old and new cells with both codes, the session id and
 * the ticket, finishing with -1 on errno 0.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.SetCellParam;
import com.didi.unifylogin.base.net.pojo.response.SetCellResponse;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.view.contract.ChangeCellView;
import com.didichuxing.foundation.rpc.callback.RpcCallback;

import java.io.IOException;

public class ResetCellPresenter extends ChangeCellBasePresenter {

    public ResetCellPresenter(@NonNull ChangeCellView view, @NonNull Context context) {
        super(view, context);
    }

    @Override
    public void init() {
        super.init();
        // Hides the page state (false) with the old-cell prompt as description and empty CTA text
        // and prompt id.
        this.view.showPageState(false,
                context.getString(R.string.login_unify_input_old_cell_code),
                "",
                "");
    }

    @Override
    public void submitCode() {
        view.showLoading(null);
        // The typed code goes into the messenger first, so the param below reads it from there.
        messenger.setCode(view.getCode());

        // Carries both pairs: the old cell with this code and code type, and the new cell with the
        // code gathered earlier, plus session id and ticket.
        SetCellParam param = new SetCellParam(context, getCurrentSceneNum()).
                setCell(messenger.getCell()).
                setCode(messenger.getCode()).
                setCodeType(messenger.getCodeType()).
                setNewCell(messenger.getNewCell()).
                setNewCode(messenger.getNewCode()).
                setNewCodeType(messenger.getNewCodeType()).
                setSessionId(messenger.getSessionId()).
                setTicket(LoginSession.getInstance().getTicket());

        // Uses a plain RpcCallback, so null responses, errno and network failures are all handled
        // here.
        LoginModel.getInstance(context).setCell(param, new RpcCallback<SetCellResponse>() {
            @Override
            public void onSuccess(SetCellResponse response) {
                view.dismissLoading();
                // A null body is treated like a network error.
                if (response == null) {
                    view.showError(context.getResources().getString(R.string.login_unify_net_error));
                    return;
                }
                if (response.errno != 0) {
                    // The wrong code is cleared so it can be retyped; the server's error text is
                    // shown, or the generic network error when it is empty.
                    view.clearCode();
                    view.showError(TextUtils.isEmpty(response.error) ?
                            context.getResources().getString(R.string.login_unify_net_error) : response.error);
                } else {
                    // Only errno 0 closes the page, with -1.
                    view.finishWithResult(-1);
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
