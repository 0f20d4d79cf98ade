/*
 * Collects an email on the forgot-password path and sends it along with the cell, code and code
 * type that earlier steps stored in loginInfo. Only a reply with errno 41004 is acted on here, and
 * it moves the flow to the set-password state.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.StringUtils;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.ForgetPasswordParam;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.presenter.contract.EmailInputView;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.callback.BaseResponseCallback;
import com.didi.unifylogin.view.contract.ForgetPwdEmailView;

/**
 * 忘记密码 email presenter
 */
public class ForgetPwdEmailPresenter extends BasePresenter<ForgetPwdEmailView> implements EmailInputView {

    public ForgetPwdEmailPresenter(@NonNull ForgetPwdEmailView view, @NonNull Context context) {
        super(view, context);
    }


    @Override
    public void submitEmail() {
        // The check only requires a non-empty value containing '@', so input such as "a@" passes;
        // failing input shows an error and sends no request.
        if (StringUtils.isEmpty(view.getEmailInput())||!view.getEmailInput().contains("@")){
            view.showError(context.getString(R.string.login_unify_input_right_email));
            return;
        }
        view.showLoading(null);
        // The email goes into loginInfo before the request is built, because the param reads it
        // back from there.
        loginInfo.setEmail(view.getEmailInput());

        final ForgetPasswordParam param = new ForgetPasswordParam(context,  getCommonParams())
                .setCell(loginInfo.getCell())
                .setCode(loginInfo.getCode())
                .setCodeType(loginInfo.getCodeType())
                .setEmail(loginInfo.getEmail());

        LoginModel.getInstance(context).request(param,
                new BaseResponseCallback<BaseLoginSuccessResponse>(view) {
                    @Override
                    protected boolean checkResponse(BaseLoginSuccessResponse response) {
                        // Errno 41004 is the only value that returns true here; every other errno,
                        // 0 included, returns false.
                        if (response.errno == 41004){
                            switchState(LoginState.STATE_SET_PWD);
                            return true;
                        }
                        return false;
                    }
                });


    }
}
