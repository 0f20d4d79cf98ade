/*
 * Handles the phone-number entry step: it checks the terms checkbox, sends a gatekeeper request
 * for the entered cell, and picks the next login state from the reply. On errno 0 it saves the
 * user type, email, credential, face description and backup entry into LoginSession and loginInfo.
 * It then either shows a role picker or passes the single role's login type to showErrorCode.
 * showErrorCode maps that type to a scene and a state for password, face or code login.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.ThirdPartyLogin;
import com.didi.thirdpartylogin.base.ThirdPartyLoginItem;
import com.didi.thirdpartylogin.base.onekey.OneKeyInfo;
import com.didi.unifylogin.api.LoginSwitch;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.GateKeeperParam;
import com.didi.unifylogin.base.net.pojo.response.GateKeeperResponse;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.presenter.contract.ErrorView;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.contract.LoginPhoneView;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.List;

/**
 * 手机号登录最下层 presenter
 */
public class LoginPhonePresenter extends LoginPresenterBase<LoginPhoneView> implements ErrorView {

    public LoginPhonePresenter(@NonNull LoginPhoneView view, @NonNull Context context) {
        super(view, context);
    }

    // 三方登录
    @Override
    public List<ThirdPartyLoginItem> getThirdPartyLogins() {
        // init runs on every call, before the items are read.
        ThirdPartyLogin.init();
        return ThirdPartyLogin.getLoginItems();
    }

    @Override
    public void onLoad() {
        // The current number is stored in loginInfo before super.onLoad runs.
        loginInfo.setCell(view.getPhoneNumber());
        super.onLoad();
    }

    @Override
    public void onLogin() {
        // An unchecked terms box stops here, before any progress view or request, after logging
        // and tracking the refusal.
        if (!view.isLawChecked()) {
            view.showLawError();
            EventTracker.log("LoginPhonePresenter lawCheckbox is not selected");
            new EventTracker2("tone_p_x_law_confm_sw").send();
            return;
        }
        view.showProgress();

        loginInfo.setCell(view.getPhoneNumber());
        // preCell stays empty unless one-key info with phone info exists, in which case its number
        // is sent alongside the entered cell.
        String preCell = "";
        OneKeyInfo oneKeyInfo = ThirdPartyLogin.getOneKeyInfo();
        if (null != oneKeyInfo && null != oneKeyInfo.phoneInfo) {
            preCell = oneKeyInfo.phoneInfo.getmPhoneNumber();
        }

        GateKeeperParam param = new GateKeeperParam(context, getCommonParams())
                .setCell(loginInfo.getCell())
                .setPreCell(preCell);

        LoginModel.getInstance(context).request(param, new RpcService.Callback<GateKeeperResponse>() {
            @Override
            public void onSuccess(GateKeeperResponse response) {
                // Progress is hidden first, so every branch below, the early returns included,
                // leaves it hidden.
                view.hideProgress();

                if (null == response) {
                    view.showError(context.getResources().getString(R.string.login_unify_net_error));
                    return;
                }

                switch (response.errno) {
                    case 0:
                        // Errno 0 with no roles is treated as an error, so roles.get(0) below
                        // never sees a null or empty list.
                        if (null == response.roles || response.roles.isEmpty()) {
                            view.showError(!TextUtils.isEmpty(response.error) ? response.error : context.getResources().getString(R.string.login_unify_net_error));
                            return;
                        }
                        // These values are saved before the role branch, so they are set whichever
                        // path follows.
                        LoginSession.getInstance().setUserType(response.usertype);
                        loginInfo.setHideEmail(response.email);
                        loginInfo.setCredential(response.credential);
                        loginInfo.setFaceDes(response.faceDes);
                        loginInfo.setBackUpEntry(response.backUpEntry);
                        // More than one role shows a picker; otherwise the first role's login type
                        // selects the next state.
                        if (response.roles.size() > 1) {
                            LoginSession.getInstance().setMultiRole(true);
                            view.showRoleList(response.roles);
                        } else {
                            LoginSession.getInstance().setMultiRole(false);
                            LoginSession.getInstance().setRoleId(response.roles.get(0).id);
                            showErrorCode(response.roles.get(0).login_type);
                        }
                        // These events are sent on both the single-role and multi-role paths; the
                        // third is sent only when new-user login is enabled.
                        new EventTracker2("tone_p_x_login_user_enter").send();
                        new EventTracker2("tone_p_x_login_confm_usertype_ck").send();
                        if (LoginSwitch.getInstance().isNewUserEnabled()) {
                            new EventTracker2("tone_p_x_login_confm_newuser_ck").send();
                        }

                        break;

                    case 40001:
                        // Errno 40001 shows the server message as a field error rather than a
                        // general error.
                        view.showFieldError(response.error);
                        break;
                    default:
                        // 真实的埋点上传
                        new EventTracker2("tone_p_x_login_phone_check").addParam("errno", response.errno).send();
                        // Falls back to the generic network error text when the reply has no
                        // message.
                        view.showError(!TextUtils.isEmpty(response.error) ? response.error : context.getResources().getString(R.string.login_unify_net_error));
                        break;
                }
            }

            @Override
            public void onFailure(IOException e) {
                // A transport failure hides progress and shows the generic network error.
                view.hideProgress();
                view.showError(context.getResources().getString(R.string.login_unify_net_error));
            }
        });

    }

    @Override
    public void showErrorCode(int errorCode) {
        // Maps a login type to the next page. For example, 4 sets pre-face other-way type 1 and
        // opens the pre-face state with the face scene, 8 does the same with type 0, and 2 sets
        // type 2 and opens the password state.
        switch (errorCode) {
            case 2:
                loginInfo.setPreFaceOtherWayType(2);
                setScene(LoginScene.SCENE_PWD_LOGIN);
                switchState(LoginState.STATE_PASSWORD);
                break;
            case 4:
                loginInfo.setPreFaceOtherWayType(1);
                setScene(LoginScene.SCENE_FACE_LOGIN);
                switchState(LoginState.STATE_PRE_FACE);
                break;
            case 8:
                loginInfo.setPreFaceOtherWayType(0);
                setScene(LoginScene.SCENE_FACE_LOGIN);
                switchState(LoginState.STATE_PRE_FACE);
                break;
            case 16:
                // Type 16 changes nothing: no scene, state or view update.
                break;
            default:
                // Any other value, unlisted types included, shows progress and moves to code
                // login.
                view.showProgress();
                setScene(LoginScene.SCENE_CODE_LOGIN);
                switchState(LoginState.STATE_CODE);
        }

    }
}
