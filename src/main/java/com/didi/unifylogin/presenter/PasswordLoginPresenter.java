/*
 * Drives the password sign-in page: it sends the cell and password, chooses one backup entry to
 * show, and handles what that entry and the forgot-password action do. showBackupEntry sets
 * loginOption, which onCancel later reads to choose between face, code and one-key login. When the
 * server asks for a captcha, resetPassword sets pendingPasswordRetry. onForgotPassword then uses
 * that flag and the stored password to send the sign-in again once the captcha has passed.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.StringUtils;
import com.didi.sdk.view.dialog.CommonDialog;
import com.didi.unifylogin.base.core.LoginConfig;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.SignInByPasswordParam;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.net.pojo.response.GateKeeperResponse;
import com.didi.unifylogin.base.view.dialog.DialogButton;
import com.didi.unifylogin.onekey.OneKeyHelper;
import com.didi.unifylogin.presenter.contract.PasswordView;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.callback.BaseResponseCallback;
import com.didi.unifylogin.view.contract.PasswordLoginView;
import com.didi.unifylogin.view.CaptchaStatus;

public class PasswordLoginPresenter extends BasePresenter<PasswordLoginView> implements PasswordView {

    /**
     * Set to true only by the captcha reply in resetPassword, and cleared on every
     * onForgotPassword call.
     */
    public boolean pendingPasswordRetry;


    private static LoginState initialState = LoginState.STATE_PASSWORD;

    public PasswordLoginPresenter(@NonNull PasswordLoginView view, @NonNull Context context) {
        super(view, context);
    }

    // 备用入口 1-验证码登录 2-人脸识别 3-app内免密 其他-retain
    private int loginOption;

    @Override
    public void showBackupEntry() {
        super.showBackupEntry();
        String backupText = null;
        // Face text takes priority. The backup entry is considered only when there is no face
        // text, and code login only when the backup entry is absent, has no text or has an illegal
        // type.
        if (null != loginInfo.getFaceDes() &&
                !StringUtils.isEmpty(loginInfo.getFaceDes().text)) {
            backupText = loginInfo.getFaceDes().text;
            loginOption = 2;
        } else if (null != loginInfo.getBackUpEntry() &&
                !TextUtils.isEmpty(loginInfo.getBackUpEntry().text) &&
                GateKeeperResponse.isLoginTypeLegal(loginInfo.getBackUpEntry().login_type)) {
            // Only type 16 produces text here; another legal type with text leaves backupText null
            // and does not fall back to code login.
            if (loginInfo.getBackUpEntry().login_type == 16) {
                backupText = loginInfo.getBackUpEntry().text;
                loginOption = 3;
            }
        } else {
            if (LoginConfig.isCodeLoginEnabled()) {
                backupText = context.getString(R.string.login_unify_login_by_code);
                loginOption = 1;
            }
        }
        // Null is passed when no branch picked a text.
        view.setBackupText(backupText);
    }

    @Override
    public void onForgotPassword() {
        // Retries only if a captcha reply set the flag, the captcha has passed and a password is
        // stored. The flag is then cleared either way, so each captcha reply allows at most one
        // retry.
        if (pendingPasswordRetry && CaptchaStatus.passed && !StringUtils.isEmpty(loginInfo.getPassword())) {
            resetPassword(loginInfo.getPassword());
        }
        pendingPasswordRetry = false;
    }

    @Override
    public void onCancel() {
        // Acts on the option chosen in showBackupEntry; 0 or any other value does nothing.
        switch (loginOption) {
            case 2:
                setScene(LoginScene.SCENE_FACE_LOGIN);
                switchState(LoginState.STATE_PRE_FACE);
                EventTracker2.track("tone_p_x_login_face_ck");
                break;
            case 1:
                setScene(LoginScene.SCENE_CODE_LOGIN);
                switchState(LoginState.STATE_CODE);
                new EventTracker2("tone_p_x_login_pw_sms_ck").send();
                break;
            case 3:
                // Loading is shown before the view and context are handed to OneKeyHelper.
                view.showLoading(null);
                OneKeyHelper.startOneKeyLogin(view, context);
                break;
            default:
                break;
        }
    }

    @Override
    public void resetPassword(String password) {
        view.showProgress();
        // The scene is set to password login before the request, so a retry from onForgotPassword
        // sets it again as well.
        setScene(LoginScene.SCENE_PWD_LOGIN);
        // The password is kept in loginInfo, which is where onForgotPassword reads it for the
        // retry after a captcha.
        loginInfo.setPassword(password);

        final SignInByPasswordParam param = new SignInByPasswordParam(context, getCommonParams())
                .setCell(loginInfo.getCell())
                .setPassword(loginInfo.getPassword());

        LoginModel.getInstance(context).request(param, new BaseResponseCallback<BaseLoginSuccessResponse>(view, false) {
            @Override
            protected boolean checkResponse(BaseLoginSuccessResponse response) {
                // 真实的埋点上传
                new EventTracker2("pub_newlogin_paswrdinput_result_sw").addParam("errno", response.errno).send();
                // Returns true for the errnos handled here (0, 40004, 41002, 41020) and false for
                // the rest.
                switch (response.errno) {
                    case 0:
                        handleLoginResponse(response);
                        return true;
                    case 40004:
                        view.hideProgress();
                        view.showLockedError(response.error);
                        return true;
                    case 41002:
                        view.hideProgress();
                        // Clears the next state and records the cell for the captcha page before
                        // switching, then marks the password retry as pending.
                        loginInfo.setNextState(null);
                        loginInfo.setCaptchaCell(loginInfo.getCell());
                        switchState(LoginState.STATE_CAPTCHA);
                        pendingPasswordRetry = true;
                        return true;
                    case 41020:
                        view.hideProgress();
                        view.showFieldError("");
                        // A three-button dialog offers code login, forgot password (the same path
                        // as onConfirm) or cancel, and each button dismisses the dialog first.
                        view.showDialog(view.getContext(), null, response.error,
                                new DialogButton(context.getString(R.string.login_unify_switch_code_login), new CommonDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog, View view) {
                                        dialog.dismiss();
                                        setScene(LoginScene.SCENE_CODE_LOGIN);
                                        switchState(LoginState.STATE_CODE);
                                    }
                                }),
                                new DialogButton(context.getString(R.string.login_unify_switch_forget_pwd), new CommonDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog, View view) {
                                        dialog.dismiss();
                                        onConfirm();
                                    }
                                }),
                                new DialogButton(context.getString(R.string.login_unify_switch_cancel), new CommonDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog, View view) {
                                        dialog.dismiss();
                                    }
                                }));
                        return true;

                    default:
                        view.hideProgress();
                        // An empty field error is shown for any unhandled errno before the failure
                        // event is sent.
                        view.showFieldError("");
                        //发送点业务统计的事件
                        new EventTracker2("tone_p_x_login_fail_sw").addParam("errno", response.errno).send();
                        break;
                }
                return false;
            }
        });
    }


    @Override
    public void onConfirm() {
        // Forgot password reuses the code state; only the forget-password scene set first tells it
        // apart from code login.
        setScene(LoginScene.SCENE_FORGETPWD);
        switchState(LoginState.STATE_CODE);
        new EventTracker2("pub_newlogin_paswrdinput_foggetpas_ck").send();
    }
}
