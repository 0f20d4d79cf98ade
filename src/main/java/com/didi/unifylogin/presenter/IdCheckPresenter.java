/*
 * Confirms a name, last name and id number entered on the IdCheckView by sending the code sign-in
 * request again with those fields added. The cell, code and code type come from loginInfo as set
 * by earlier steps. Errno 0 completes the login and 41010 shows the server's message, and each
 * sends its own tracking event.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.SignInByCodeParam;
import com.didi.unifylogin.base.net.pojo.response.SignInByCodeResponse;
import com.didi.unifylogin.presenter.contract.ConfirmView;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.utils.callback.BaseResponseCallback;
import com.didi.unifylogin.view.contract.IdCheckView;

/**
 * 身份证和真实姓名校验 presenter
 */
public class IdCheckPresenter extends BasePresenter<IdCheckView> implements ConfirmView {


    public IdCheckPresenter(@NonNull IdCheckView view, @NonNull Context context) {
        super(view, context);
    }

    @Override
    public void confirm() {
        view.showLoading(null);
        // The entered values are written to loginInfo first, and the param below reads them back
        // from there.
        loginInfo.setName(view.getName())
                .setLastName(view.getLastName())
                .setIdNum(view.getIdNum());

        final SignInByCodeParam param = new SignInByCodeParam(context, getCommonParams())
                .setCell(loginInfo.getCell())
                .setCode(loginInfo.getCode())
                .setCodeType(loginInfo.getCodeType())
                .setName(loginInfo.getName())
                .setLastName(loginInfo.getLastName())
                .setIdNum(loginInfo.getIdNum());

        LoginModel.getInstance(context).request(param, new BaseResponseCallback<SignInByCodeResponse>(view, false) {
            @Override
            protected boolean checkResponse(SignInByCodeResponse response) {
                switch (response.errno) {
                    case 0:
                        // Progress is not hidden on this path; the reply goes to
                        // handleLoginResponse before the success event is sent.
                        handleLoginResponse(response);
                        new EventTracker2("tone_p_x_idcheck_success_sw").send();
                        return true;
                    case 41010:
                        view.hideProgress();
                        // Falls back to the generic network error text when the reply carries no
                        // message, and still returns true.
                        view.showError(!TextUtils.isEmpty(response.error) ? response.error : context.getResources().getString(R.string.login_unify_net_error));
                        new EventTracker2("tone_p_x_idcheck_fail_sw").send();

                        return true;
                }
                // Any other errno hides progress and returns false.
                view.hideProgress();
                return false;
            }
        });
    }
}
