/*
 * Prompt page for the STATE_SETCELL_ERROR state. It reuses the PromptBaseFragment layout and data,
 * then replaces the image and title with fixed resources. The next button only hides the keyboard
 * and logs a click event, and the presenter is a plain BasePresenter.
 */
package com.didi.unifylogin.view;

import android.view.View;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.base.presenter.IPresenter;
import com.didi.unifylogin.base.view.LoginViewUtils;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.utils.LoginState;

public class SetCellErrorFragment extends PromptBaseFragment {
    @Override
    protected void initData() {
        // super runs first, so the fixed title set here replaces the one taken from the page data.
        super.initData();

        setInfoImage(LoginViewUtils.resolveAttr(context, R.attr.login_unify_set_cell_icon));
        setTitle(getString(R.string.login_unify_unable_change_phone));
    }

    @Override
    public void initListener() {
        // The click triggers no navigation or presenter call.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                new EventTracker2("pub_login_confirm_ck").send();
            }
        });
    }

    @Override
    public LoginState getState() {
        return LoginState.STATE_SETCELL_ERROR;
    }

    @Override
    protected IPresenter initPresenter() {
        return new BasePresenter<>(this, context);
    }
}
