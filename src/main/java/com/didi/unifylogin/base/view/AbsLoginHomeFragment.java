/*
 * Base of the login home pages that wires the shared widgets to the presenter. Subclasses bind the
 * protected view fields. initView then shows or hides the law block from hasLaw() and fills the
 * third-party row from the presenter, and initListener attaches the clicks. Every widget is
 * optional: a null field just skips its step. The law choice flows from the checkbox into
 * LoginSession, and presenters ask for it back through isLawChecked() and report a missing tick
 * through showLawUnchecked().
 */
package com.didi.unifylogin.base.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.didi.thirdpartylogin.base.AbsThirdPartyLogin;
import com.didi.thirdpartylogin.base.ThirdPartyLoginItem;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.base.presenter.IBasePresenter;
import com.didi.unifylogin.component.ThirdPartLoginView;
import com.didi.unifylogin.presenter.contract.ThirdPartyLoginView;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.customview.LoginCustomButton;
import com.didi.unifylogin.utils.customview.LoginTopInfoView;

/**
 * A login home page (phone, one-key): the law checkbox, the main button, the "problem" link and
 * the third-party sign-ins.
 */
public abstract class AbsLoginHomeFragment extends AbsLoginBaseFragment<IBasePresenter> {

    protected View thirdPartyHintLayout;
    protected ThirdPartLoginView thirdPartLoginView;
    protected LoginCustomButton nextButton;
    protected TextView problemText;
    protected View lawLayout;
    protected View lawContentLayout;
    protected CheckBox lawCheckBox;
    protected TextView lawText;
    protected View lawCheckLayout;
    protected View lawTipView;
    protected LoginTopInfoView topInfoView;
    protected View homeContentView;

    /**
     * Defaults to false, which keeps the law block gone and makes isLawChecked() return true.
     */
    protected boolean hasLaw() {
        return false;
    }

    /**
     * Defaults to false; nothing in this class reads it.
     */
    protected boolean isOneKeyMode() {
        return false;
    }

    @Override
    protected void initView() {
        if (lawLayout != null) {
            lawLayout.setVisibility(hasLaw() ? View.VISIBLE : View.GONE);
        }
        // The tip starts hidden on every initView, and only showLawUnchecked() (also reached
        // through showLawError()) makes it visible.
        if (lawTipView != null) {
            lawTipView.setVisibility(View.GONE);
        }
        // The row is filled only when the presenter can list third-party logins; otherwise it
        // keeps whatever it already held.
        if (thirdPartLoginView != null && presenter instanceof ThirdPartyLoginView) {
            thirdPartLoginView.setLogins(((ThirdPartyLoginView) presenter).getThirdPartyLogins());
        }
    }

    @Override
    public void initListener() {
        if (nextButton != null) {
            // A click reaches onLogin() only when the presenter implements ThirdPartyLoginView;
            // with any other presenter the button does nothing.
            nextButton.setOnClickListener(v -> {
                if (presenter instanceof ThirdPartyLoginView) {
                    ((ThirdPartyLoginView) presenter).onLogin();
                }
            });
        }
        if (lawCheckLayout != null && lawCheckBox != null) {
            // Tapping the area around the checkbox toggles it, which fires the change listener
            // below, so both paths store the choice in LoginSession.
            lawCheckLayout.setOnClickListener(v -> lawCheckBox.setChecked(!lawCheckBox.isChecked()));
        }
        if (lawCheckBox != null) {
            lawCheckBox.setOnCheckedChangeListener((b, checked) -> LoginSession.getInstance().setLawChecked(checked));
        }
        if (problemText != null) {
            problemText.setOnClickListener(v -> presenter.goToState(LoginState.STATE_LOGIN_PROBLEM));
        }
        if (thirdPartLoginView != null && presenter instanceof BasePresenter) {
            thirdPartLoginView.setOnLoginClickListener(login -> {
                // Loading is shown before the login starts. A ThirdPartyLoginItem is unwrapped to
                // its login field, and any other item is cast straight to AbsThirdPartyLogin.
                startLoading();
                ((BasePresenter<?>) presenter).startThirdPartyLogin(login instanceof ThirdPartyLoginItem
                        ? ((ThirdPartyLoginItem) login).login : (AbsThirdPartyLogin) login, false);
            });
        }
    }

    /**
     * No law to agree to counts as agreed.
     */
    public boolean isLawChecked() {
        // With hasLaw() false the result is true whatever the box shows; with hasLaw() true and no
        // bound checkbox it is also true; only a bound, unticked box gives false.
        return !hasLaw() || lawCheckBox == null || lawCheckBox.isChecked();
    }

    public void showLawUnchecked() {
        if (lawTipView != null) {
            lawTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the same tip as an unticked box.
     */
    public void showLawError() {
        showLawUnchecked();
    }
}
