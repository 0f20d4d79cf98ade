/*
 * Base of flow pages that offer third-party sign-ins. initViews fills the sign-in row from the
 * presenter, and setListener sends the problem link to the login-problem state. Each step is
 * skipped when its widget is not bound.
 */
package com.didi.unifylogin.base.view;

import android.view.View;
import android.widget.TextView;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.component.ThirdPartLoginView;
import com.didi.unifylogin.presenter.contract.ThirdPartyLoginView;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.customview.LoginCustomButton;
import com.didi.unifylogin.utils.customview.LoginTopInfoView;

/**
 * A page that offers third-party sign-ins, with one of them recommended on the main button.
 */
public abstract class LoginThirdBaseFragment extends LoginBaseFragment<ILoginBasePresenter> {

    protected View hintLayout;
    protected ThirdPartLoginView thirdPartyLoginView;
    protected TextView problemText;
    protected LoginTopInfoView topInfoView;
    protected View contentView;

    @Override
    protected void initViews() {
        // Filled only when the presenter implements ThirdPartyLoginView; otherwise the row keeps
        // its current content.
        if (thirdPartyLoginView != null && presenter instanceof ThirdPartyLoginView) {
            thirdPartyLoginView.setLogins(((ThirdPartyLoginView) presenter).getThirdPartyLogins());
        }
    }

    @Override
    public void setListener() {
        if (problemText != null) {
            // The presenter switches the flow to the login-problem state.
            problemText.setOnClickListener(v -> presenter.goToState(LoginState.STATE_LOGIN_PROBLEM));
        }
    }
}
