/*
 * Checks the email the user typed and, if it passes, sends a sign-in-by-code request. The request
 * carries the phone number, code and code type already held in the shared login info, together
 * with the new email. A successful reply goes to dispatchSignInResponse; an error reply only hides
 * the loading indicator here.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.StringUtils;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.SignInByCodeParam;
import com.didi.unifylogin.base.net.pojo.response.SignInByCodeResponse;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.presenter.contract.EmailInputView;
import com.didi.unifylogin.utils.callback.BaseResponseCallback;
import com.didi.unifylogin.view.contract.EmailInputViewImpl;

/**
 * Email Input Presenter
 *
 */
public class EmailSignInPresenter extends BasePresenter<EmailInputViewImpl> implements EmailInputView {

    public EmailSignInPresenter(@NonNull EmailInputViewImpl view, @NonNull Context context) {
        super(view, context);
    }

    @Override
    public void submitEmail() {
        // This is only a rough check: any non-empty text containing "@" passes, so "a@" is
        // accepted, while "abc" gets the toast and no request is sent.
        if (StringUtils.isEmpty(view.getEmail()) || !view.getEmail().contains("@")) {
            view.showToast(context.getString(R.string.login_unify_input_right_email));
            return;
        }
        view.setError(null);
        // The email is stored in loginInfo first so the request builder below can read it back
        // along with the other stored fields.
        loginInfo.setEmail(view.getEmail());

        SignInByCodeParam param = new SignInByCodeParam(context, getCommonParams())
                .setCell(loginInfo.getCell())
                .setCode(loginInfo.getCode())
                .setCodeType(loginInfo.getCodeType())
                .setEmail(loginInfo.getEmail());

        // sign in by code
        LoginModel.getInstance(context).signInByCode(param, new BaseResponseCallback<SignInByCodeResponse>(view, true) {
            @Override
            protected boolean checkResponse(SignInByCodeResponse response) {
                // A non-zero errno hides loading and returns false to the base callback; errno 0
                // dispatches the sign-in result and returns true.
                if (response.errno != 0) {
                    view.hideLoading();
                    return false;
                }
                dispatchSignInResponse(response);
                return true;
            }
        });
    }

}
