/*
 * Handles the ID-document step of password recovery. confirm copies the name, last name and ID
 * number from the view into the shared data, then sends them together with the cell, code and code
 * type stored by the earlier step. SetNewPasswordPresenter later reads these same data fields for
 * its request. The reply goes to BaseResponseCallback. checkResponse handles errno 41004 and 41010
 * itself and returns false for any other errno.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.ForgetPasswordParam;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.presenter.contract.ConfirmView;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.callback.BaseResponseCallback;
import com.didi.unifylogin.view.contract.ForgetPasswordIdCheckView;

/**
 * 忘记密码证件验证 presenter
 */
public class ForgetPasswordIdCheckPresenter extends BasePresenter<ForgetPasswordIdCheckView> implements ConfirmView {


    public ForgetPasswordIdCheckPresenter(@NonNull ForgetPasswordIdCheckView forgetPasswordIdCheckView, @NonNull Context context) {
        super(forgetPasswordIdCheckView, context);
    }

    /**
     * 验证身份
     */
    @Override
    public void confirm() {
        view.showToastText(null);
        // Data is written before the param is built, so this request and later steps read the same
        // values.
        data.setName(view.getName())
                .setLastName(view.getLastName())
                .setIdNum(view.getIdNum());
        ForgetPasswordParam param = new ForgetPasswordParam(context, getChannel())
                .setCell(data.getCell())
                .setCode(data.getCode())
                .setCodeType(data.getCodeType())
                .setName(data.getName())
                .setLastName(data.getLastName())
                .setIdNum(data.getIdNum());
        LoginModel.getInstance(context).request(param, new BaseResponseCallback<BaseLoginSuccessResponse>(view) {
            @Override
            protected boolean checkResponse(BaseLoginSuccessResponse response) {
                switch (response.errno) {
                    // Errno 41004 moves to the set-password state and logs a success event.
                    case 41004:
                        goToState(LoginState.STATE_SET_PWD);
                        new EventTracker2("tone_p_x_idcheck_success_sw").track();
                        break;
                    case 41010:
                        // Uses the server message when it is non-empty, otherwise the localized
                        // network error; a failure event is logged after it.
                        view.showError(!TextUtils.isEmpty(response.error) ? response.error : context.getResources().getString(R.string.login_unify_net_error));
                        new EventTracker2("tone_p_x_idcheck_fail_sw").track();
                        break;
                    default:
                        // Returning false hands the reply back to BaseResponseCallback; returning
                        // true below marks it as handled here.
                        return false;
                }
                return true;
            }
        });
    }
}
