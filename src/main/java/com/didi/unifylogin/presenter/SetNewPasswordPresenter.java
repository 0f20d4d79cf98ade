/*
 * Finishes password recovery by sending the new password together with the values collected in
 * earlier steps: cell, code and code type, email, ID number, names and the session ticket. A reply
 * with errno 0 is passed to handleLoginSuccess from BaseAccountPresenter, so a successful reset
 * also goes through the login-success handling. Any other errno dismisses loading, logs a failure
 * event unless LoginSwitch is enabled, and is handed back to BaseResponseCallback.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.unifylogin.api.LoginSwitch;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.ForgetPasswordParam;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.presenter.BaseAccountPresenter;
import com.didi.unifylogin.presenter.contract.PasswordSetView;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.utils.callback.BaseResponseCallback;
import com.didi.unifylogin.view.contract.SetPasswordView;

/**
 * 忘记密码设置新密码 presenter
 */
public class SetNewPasswordPresenter extends BaseAccountPresenter<SetPasswordView> implements PasswordSetView {


    public SetNewPasswordPresenter(@NonNull SetPasswordView setPasswordView, @NonNull Context context) {
        super(setPasswordView, context);
    }

    /**
     * 重置密码
     */
    @Override
    public void resetPassword(String md5) {
        // The md5 argument is passed unchanged as the new-password field.
        ForgetPasswordParam param = new ForgetPasswordParam(context, getChannel())
                .setCell(data.getCell())
                .setCode(data.getCode())
                .setCodeType(data.getCodeType())
                .setEmail(data.getEmail())
                .setIdNum(data.getIdNum())
                .setName(data.getName())
                .setLastName(data.getLastName())
                .setNewPassword(md5)
                .setTicket(LoginSession.getInstance().getTicket());
        LoginModel.getInstance(context).request(param, new BaseResponseCallback<BaseLoginSuccessResponse>(view, false) {
            @Override
            protected boolean checkResponse(BaseLoginSuccessResponse response) {
                // In this method, loading is dismissed only on the failure path.
                if (response.errno != 0) {
                    if (!LoginSwitch.getInstance().isEnabled()) {
                        new EventTracker2("tone_p_x_login_fail_sw").addParam("errno", response.errno).track();
                    }
                    view.dismissLoading();
                    return false;
                }
                handleLoginSuccess(response);
                return true;
            }
        });
    }

}
