/*
 * Change-cell presenter for confirming a new email with a verification code. submitCode sends the
 * cell, the typed code, the new email and the ticket; on success it saves the email the server
 * returns and shows an alert whose button closes the page with -1.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.ResetEmailParam;
import com.didi.unifylogin.base.net.pojo.response.SetEmailResponse;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.utils.callback.BaseResponseCallback;
import com.didi.unifylogin.view.contract.ChangeCellView;

public class ResetEmailPresenter extends ChangeCellBasePresenter {

    public ResetEmailPresenter(@NonNull ChangeCellView view, @NonNull Context context) {
        super(view, context);
    }


    @Override
    public void submitCode() {
        view.showLoading(null);
        // The typed code is stored in the messenger before the param reads it back.
        messenger.setCode(view.getCode());

        ResetEmailParam param = new ResetEmailParam(context, getCurrentSceneNum()).
                setCell(messenger.getCell()).
                setCode(messenger.getCode()).
                setNewEmail(messenger.getNewEmail()).
                setTicket(LoginSession.getInstance().getTicket()).
                setCodeType(getVerifyCodeType());

        LoginModel.getInstance(context).resetEmail(param,
                new BaseResponseCallback<SetEmailResponse>(view) {
                    @Override
                    protected boolean checkResponse(SetEmailResponse response) {
                        if (response.errno != 0) {
                            // A rejected code is cleared, and false reports the response as not
                            // handled here.
                            view.clearCode();
                            return false;
                        }
                        // Saves the email from the response, not the one held by the messenger.
                        LoginSession.getInstance().saveEmail(response.email);
                        view.showAlertWithButton(context.getString(R.string.login_unify_activated_dialog_title),
                                context.getString(R.string.login_unify_activated_dialog_msg),
                                context.getString(R.string.login_unify_str_know_btn),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The page closes only when the alert's button is tapped,
                                        // not when the request succeeds.
                                        view.finishWithResult(-1);
                                    }
                                });
                        return true;
                    }
                });
    }
}
