/*
 * Signs in with the session id, cell, code type and code held in loginInfo, and passes a reply
 * with errno 0 to handleLoginResponse.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.SignInByFaceParam;
import com.didi.unifylogin.base.net.pojo.response.SignInByFaceResponse;
import com.didi.unifylogin.utils.callback.BaseResponseCallback;
import com.didi.unifylogin.view.contract.ChangeCellView;

public class FaceVerifyPresenter extends ChangeCellBasePresenter {

    public FaceVerifyPresenter(@NonNull ChangeCellView view, @NonNull Context context) {
        super(view, context);
    }

    @Override
    public void verifyCode() {
        view.showLoading(null);
        // The input code is stored in loginInfo first, so the request below reads it from there
        // along with the session id.
        loginInfo.setCode(view.getInputCode());
        SignInByFaceParam param = new SignInByFaceParam(context, getCommonParams())
                .setSessionId(loginInfo.getSessionId())
                .setCell(loginInfo.getCell())
                .setCodeType(loginInfo.getCodeType())
                .setCode(loginInfo.getCode());
        view.showLoading(null);
        LoginModel.getInstance(context).request(param, new BaseResponseCallback<SignInByFaceResponse>(view) {
            @Override
            protected boolean checkResponse(SignInByFaceResponse response) {
                // Returns true only for errno 0; any other errno shows the login-failed state and
                // returns false.
                if (response.errno == 0) {
                    handleLoginResponse(response);
                } else {
                    view.showLoginFailed();
                    return false;
                }
                return true;
            }
        });
    }
}
