/*
 * Routes the login guide page's actions. Action 1 moves the flow to code login, and action 2 asks
 * the view to open face login. startFaceLogin hands the same view and context to a new
 * FaceSignInPresenter, which runs face sign-in.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.presenter.contract.LoginGuideView;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.contract.LoginGuideViewImpl;

/**
 * Login guide page presenter
 *
 */
public class LoginGuidePresenter extends BasePresenter<LoginGuideViewImpl>
        implements LoginGuideView {

    public LoginGuidePresenter(@NonNull LoginGuideViewImpl view,
                               @NonNull Context context) {
        super(view, context);
    }

    @Override
    public void startFaceLogin() {
        FaceSignInPresenter presenter = new FaceSignInPresenter(view, context);
        presenter.signInByFace();
    }

    @Override
    public void handleGuideAction(int actionType) {
        // Action 1 returns before the tracking call, so only other values, 2 or any unknown one,
        // log the click event.
        if (actionType == 1) {
            // start code login
            setScene(LoginScene.SCENE_CODE_LOGIN);
            setState(LoginState.STATE_CODE);
            return;
        } else {
            if (actionType == 2) {
                // start face login
                view.openFaceLogin();
            }
        }
        new EventTracker2("pub_face_login_guide_ck").track();
    }
}
