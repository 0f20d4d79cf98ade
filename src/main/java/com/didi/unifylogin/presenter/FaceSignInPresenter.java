/*
 * Signs in by face. It sends the stored session id and cell, then routes the errno to a success
 * handler, a login-event dispatch or the code-input state. Any other errno is tracked as a failure
 * and returned as unhandled to BaseResponseCallback.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.SignInByFaceParam;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.net.pojo.response.SignInByFaceResponse;
import com.didi.unifylogin.base.view.contract.LoginPageView;
import com.didi.unifylogin.listener.LoginListenerHub;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.listener.event.LoginEvent;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.callback.BaseResponseCallback;

public class FaceSignInPresenter extends BasePresenter<LoginPageView> {

    public FaceSignInPresenter(@NonNull LoginPageView view, @NonNull Context context) {
        super(view, context);
    }

    public void signInByFace() {
        SignInByFaceParam param = new SignInByFaceParam(context, getCommonParams())
                .setSessionId(model.getSessionId())
                .setCell(model.getCell());

        // Loading is shown here, before the request. Nothing in this class dismisses it.
        view.showLoading();
        LoginModel.getInstance(context).request(param, new BaseResponseCallback<SignInByFaceResponse>(view) {
            @Override
            protected boolean checkResponse(final SignInByFaceResponse response) {
                switch (response.errno) {
                    case 0:
                        // Errno 0 hands the response to the inherited onLoginSuccess.
                        onLoginSuccess((BaseLoginSuccessResponse) response);
                        break;
                    case 41030:
                        dispatchFaceSignInResponse(response);
                        break;
                    case 41000:
                        switchState(LoginState.STATE_CODE);
                        break;
                    // Errnos not listed are tracked, then reported as unhandled by returning
                    // false.
                    default:
                        EventTracker2.track("tone_p_x_login_face_failtoast");
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Stores the returned session id in the model first, then dispatches the access token and
     * session id as a LoginEvent with code 30008 and an empty callback.
     */
    public void dispatchFaceSignInResponse(SignInByFaceResponse response) {
        model.setSessionId(response.sessionId);
        LoginEvent event = new LoginEvent();
        event.setAccessToken(response.accessToken);
        event.setSessionId(response.sessionId);
        event.eventCode = 30008;
        LoginListenerHub.getInstance().dispatch(event, new LoginListeners.LoginCallback() {
        });
    }
}
