/*
 * Lets the user pick a password and checks it against the length and mix rules before any
 * presenter sees it. The presenter is chosen once from the flow's scene: the forgotten-password
 * scene gets SetNewPasswordPresenter, and every other scene gets SetPasswordPresenter. A valid
 * password clears the error, starts the loading state and goes to the presenter through its
 * PasswordSetView contract.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.presenter.IPresenter;
import com.didi.unifylogin.base.view.LoginBaseFragment;
import com.didi.unifylogin.presenter.SetNewPasswordPresenter;
import com.didi.unifylogin.presenter.SetPasswordPresenter;
import com.didi.unifylogin.presenter.contract.PasswordSetView;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.PasswordUtils;
import com.didi.unifylogin.view.contract.SetPasswordView;

/**
 * The new-password page: after a forgotten password's code it signs in with the new password;
 * for a signed-in account it sets one.
 */
public class SetPasswordFragment extends LoginBaseFragment<IPresenter> implements SetPasswordView {

    private EditText passwordEdit;

    @Override
    protected IPresenter initPresenter() {
        // Comparing with == lets a null scene fall through to SetPasswordPresenter without an
        // exception.
        return scene == LoginScene.SCENE_FORGETPWD
                ? new SetNewPasswordPresenter(this, getContext())
                : new SetPasswordPresenter(this, getContext());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_set_pwd, container, false);
        titleText = view.findViewById(R.id.tv_title);
        subTitleText = view.findViewById(R.id.tv_sub_title);
        passwordEdit = view.findViewById(R.id.et_new_pwd);
        errorText = view.findViewById(R.id.tv_error);
        nextButton = view.findViewById(R.id.btn_next);
        return view;
    }

    @Override
    protected void initViews() {
        // The same rule text serves as the subtitle and, on a bad password, as the error, so both
        // always show the same wording.
        setSubTitle(getString(R.string.login_unify_set_pwd_rule));
    }

    /**
     * The rules are checked here; the passport gets only a password that keeps them.
     */
    @Override
    public void initListener() {
        nextButton.setOnClickListener(v -> {
            String password = passwordEdit.getText().toString();
            // If either check fails, the rule text is shown as the error and the method returns,
            // so no loading state starts and the presenter is not called.
            if (!PasswordUtils.isLengthValid(password, false) || !PasswordUtils.isMixValid(password)) {
                showError(R.string.login_unify_set_pwd_rule);
                return;
            }
            showError((String) null);
            // Loading starts before the presenter call, so the page shows progress while the
            // password is being sent.
            showLoading((String) null);
            ((PasswordSetView) presenter).resetPassword(password);
        });
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_SET_PWD;
    }
}
