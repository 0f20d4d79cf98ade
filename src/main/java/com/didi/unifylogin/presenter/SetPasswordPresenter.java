/*
 * Sets a new password for the current cell, using the session ticket. Errno 0 passes -1 as the
 * title resource and counts as handled; every other errno is returned as unhandled to
 * BaseResponseCallback.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.unifylogin.base.presenter.BaseAccountPresenter;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.SetPasswordParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.presenter.contract.PasswordSetView;
import com.didi.unifylogin.utils.callback.BaseResponseCallback;
import com.didi.unifylogin.view.contract.SetPasswordView;

public class SetPasswordPresenter extends BaseAccountPresenter<SetPasswordView> implements PasswordSetView {

    public SetPasswordPresenter(@NonNull SetPasswordView view, @NonNull Context context) {
        super(view, context);
    }

    @Override
    public void resetPassword(String password) {
        // The cell comes from the model and the ticket from LoginSession, so both must be set
        // before this call.
        SetPasswordParam param = new SetPasswordParam(context, getCommonParams())
                .setTicket(LoginSession.getInstance().getTicket())
                .setCell(getModel().getCell())
                .setNewPassword(password);
        LoginModel.getInstance(context).request(param, new BaseResponseCallback<BaseResponse>(view) {
            @Override
            protected boolean checkResponse(BaseResponse response) {
                // Only errno 0 is handled here.
                if (response.errno == 0) {
                    view.setTitleResId(-1);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
