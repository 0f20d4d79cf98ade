/*
 * Presenter for entering a new email: next stores the typed email in the messenger, sends it with
 * the cell and ticket, and moves to the code step when the server replies with errno 41000.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.ResetEmailParam;
import com.didi.unifylogin.base.net.pojo.response.SetEmailResponse;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.presenter.contract.ResendView;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.callback.BaseResponseCallback;
import com.didi.unifylogin.view.contract.SetEmailView;

public class SetEmailPresenter extends BasePresenter<SetEmailView> implements ResendView {

    public SetEmailPresenter(@NonNull SetEmailView view, @NonNull Context context) {
        super(view, context);
    }


    @Override
    public void next() {
        view.showLoading(null);
        // The typed email is kept in the messenger so the later code step can send it again.
        messenger.setNewEmail(view.getEmail());

        // No code is sent in this first request.
        ResetEmailParam param = new ResetEmailParam(
                context, getCurrentSceneNum()).
                setNewEmail(messenger.getNewEmail()).
                setCell(messenger.getCell()).
                setTicket(LoginSession.getInstance().getTicket());

        LoginModel.getInstance(context).resetEmail(param,
                new BaseResponseCallback<SetEmailResponse>(view) {
                    @Override
                    protected boolean checkResponse(SetEmailResponse response) {
                        // 51002 only sends a tracking event; it still reaches the check below and
                        // returns false.
                        if (response.errno == 51002) {
                            new EventTracker2("tone_p_x_email_reg").send();
                        }

                        // Only 41000 is handled here; every other errno, including 0, returns
                        // false.
                        if (response.errno != 41000) {
                            return false;
                        }
                        navigateTo(LoginState.STATE_CODE);
                        return true;
                    }
                });
    }
}
