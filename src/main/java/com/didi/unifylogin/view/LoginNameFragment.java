/*
 * Reuses the password login screen under STATE_NAME_ACTION, disabling the switch and hiding the
 * forgot-password entry after the parent's view setup runs.
 */
package com.didi.unifylogin.view;

import android.view.View;

import com.didi.unifylogin.utils.LoginState;

public class LoginNameFragment extends PasswordLoginFragment {

    @Override
    protected void initView() {
        super.initView();
        setSwitchEnabled(false);
        //设置忘记密码按钮不可用
        forgetPasswordView.setVisibility(View.GONE);

    }


    @Override
    public LoginState getNowState() {
        return LoginState.STATE_NAME_ACTION;
    }
}
