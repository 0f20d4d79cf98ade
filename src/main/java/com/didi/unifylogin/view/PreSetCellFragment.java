/*
 * Shows a prompt before the user changes their phone number. It fills PromptBaseFragment's icon,
 * title, warning tip, button text and phone views, and hides the description list. The next button
 * moves the presenter to STATE_NEW_PHONE. Back navigation is disabled on this screen, and the two
 * setter overrides do nothing when their view is not bound.
 */
package com.didi.unifylogin.view;

import android.view.View;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.base.view.FragmentBgStyle;
import com.didi.unifylogin.base.view.LoginViewUtils;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.phone.PhoneFormatUtils;

/**
 * 预修改手机号
 */
public class PreSetCellFragment extends PromptBaseFragment<ILoginBasePresenter> {

    @Override
    protected void initViews() {
        super.initViews();
        setIcon(LoginViewUtils.resolveAttr(context, R.attr.login_unify_set_cell_icon));
        setTitle(getString(R.string.login_unify_pre_change_cell_title));
        setWarningTip(false, getString(R.string.login_unify_pre_change_cell_tips));
        // These two calls go to the overrides below, not straight to the base class.
        setNextButtonText(getString(R.string.login_unify_pre_change_cell_next));

        // Shows only a masked form of the stored cell number.
        userPhone.setText(PhoneFormatUtils.maskPhone(loginStore.getCell()));
        descList.setVisibility(View.GONE);
    }

    @Override
    public void setListener() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.log(tag + " nextBtn click");
                //点击修改手机号
                presenter.goToState(LoginState.STATE_NEW_PHONE);
                new EventTracker2("pub_login_confirm_ck").send();
            }
        });
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_PRE_SET_CELL;
    }

    @Override
    public FragmentBgStyle getBgStyle() {
        return FragmentBgStyle.INFO_STYLE;
    }

    @Override
    protected ILoginBasePresenter onCreatePresenter() {
        return new LoginBasePresenter<>(this, context);
    }

    @Override
    public boolean isBackEnabled() {
        // Returning false keeps the user from leaving this prompt by going back.
        return false;
    }

    @Override
    public void setNextButtonText(String str) {
        // The null check makes the call a no-op when the button has not been bound yet.
        if (nextButton != null) {
            nextButton.setBtnText(str);
        }
    }

    @Override
    public void setWarningTip(boolean isPwd, String tip) {
        // isPwd is not used here. Every tip is shown with the info-warning icon placed by
        // buildTextWithIcon.
        if (warningText != null) {
            warningText.setText(LoginViewUtils.buildTextWithIcon(context, tip, R.drawable.login_unify_icon_info_warning));
        }
    }
}
