/*
 * Shows a prompt before the user sets a unified password. The subtitle carries the masked cell
 * number from loginStore, and back navigation is disabled. The next button moves the presenter to
 * STATE_SET_PWD and keeps the hasPassword flag as it was before the move.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.base.view.LoginSimpleFragment;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.customview.LoginCustomButton;
import com.didi.unifylogin.utils.phone.PhoneFormatUtils;

/**
 * 修改密码前的界面
 */
public class PreSetPwdFragment extends LoginSimpleFragment {

    /**
     * Subtitle view bound in onCreateMainView. initViews fills it with the tip text.
     */
    TextView subTitleText;

    @Override
    protected ILoginBasePresenter onCreatePresenter() {
        return new LoginBasePresenter<>(this, context);
    }

    @Override
    public boolean isBackEnabled() {
        // False means the user can't go back from this prompt.
        return false;
    }

    @Override
    public View onCreateMainView(LayoutInflater inflater, ViewGroup rootView) {
        View view = inflater.inflate(R.layout.login_unify_fragment_pre_set_pwd, rootView, false);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        subTitleText = (TextView) view.findViewById(R.id.tv_sub_title);
        nextButton = (LoginCustomButton) view.findViewById(R.id.btn_next);
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The masked phone is inserted into the format string, so the full number is never shown.
        subTitleText.setText(getString(R.string.login_unify_pre_set_unify_pwd_tips, PhoneFormatUtils.maskPhone(loginStore.getCell())));
    }

    @Override
    public void setListener() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read before goToState and written back right after it. Whatever the
                // state change does, the value seen at click time is kept.
                boolean hasPwd = hasPassword();
                presenter.goToState(LoginState.STATE_SET_PWD);
                setHasPassword(hasPwd);
                new EventTracker2("pub_login_confirm_ck").send();
            }

        });
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_PRE_SET_PWD;
    }

}
