/*
 * Builds the home phone page on AbsLoginHomeFragment. onCreateContentView fills the base class's
 * view fields from the layout, then initView sets the title, the law checkbox and the number
 * watcher. getPhoneNumber hands out the number with spaces removed. showFieldError and
 * showRoleList are this view's answers to LoginPhonePresenter, and a picked role is stored in
 * LoginSession before the presenter continues.
 */
package com.didi.unifylogin.view;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.presenter.IBasePresenter;
import com.didi.unifylogin.base.net.pojo.response.GateKeeperResponse;
import com.didi.unifylogin.base.view.AbsLoginHomeFragment;
import com.didi.unifylogin.presenter.LoginPhonePresenter;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.phone.PhoneFormatUtils;
import com.didi.unifylogin.utils.phone.PhoneTextWatcher;
import com.didi.unifylogin.view.contract.LoginPhoneView;

import java.util.List;

/**
 * The first login page: the phone number, the law checkbox and the third-party sign-ins.
 */
public class LoginPhoneFragment extends AbsLoginHomeFragment implements LoginPhoneView {

    private EditText phoneEdit;

    @Override
    protected IBasePresenter initPresenter() {
        // The presenter gets this fragment as its view; showRoleList later casts it back to
        // LoginPhonePresenter.
        return new LoginPhonePresenter(this, getContext());
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup viewGroup) {
        View contentView = inflater.inflate(R.layout.login_unify_fragment_phone, viewGroup, false);
        // Apart from phoneEdit, these fields belong to AbsLoginHomeFragment and are set here from
        // this page's layout.
        topInfoView = contentView.findViewById(R.id.login_top_view);
        homeContentView = contentView.findViewById(R.id.login_home_content_view);
        phoneEdit = contentView.findViewById(R.id.et_phone);
        errorText = contentView.findViewById(R.id.tv_error);
        lawLayout = contentView.findViewById(R.id.law_layout);
        lawContentLayout = contentView.findViewById(R.id.ll_law);
        lawCheckLayout = contentView.findViewById(R.id.ll_cb_law);
        lawCheckBox = contentView.findViewById(R.id.cb_law);
        lawText = contentView.findViewById(R.id.tv_law);
        lawTipView = contentView.findViewById(R.id.law_tip_view);
        nextButton = contentView.findViewById(R.id.btn_next);
        problemText = contentView.findViewById(R.id.text_login_with_problem);
        thirdPartyHintLayout = contentView.findViewById(R.id.rl_third_party_hint);
        thirdPartLoginView = contentView.findViewById(R.id.third_Part_Login);
        return contentView;
    }

    @Override
    protected void initView() {
        // Calls super first, so the base setup runs before this page adds its own.
        super.initView();
        topInfoView.setTitle(getString(R.string.login_unify_login_by_code));
        // Restores the consent stored in LoginSession, so a user who accepted earlier starts with
        // the box checked.
        lawCheckBox.setChecked(LoginSession.getInstance().isLawChecked());
        PhoneTextWatcher watcher = new PhoneTextWatcher(nextButton);
        phoneEdit.addTextChangedListener(watcher);
        // Set after the watcher is added, so a prefilled number passes through the watcher like
        // typed text.
        if (messenger.getCell() != null) {
            phoneEdit.setText(messenger.getCell());
        }
        // Runs once explicitly with the current text, so the button state is right even when
        // nothing was prefilled and no change fired.
        watcher.updateButtonState(phoneEdit.getText().toString());
    }

    @Override
    protected boolean hasLaw() {
        // The phone page always shows the law section.
        return true;
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_INPUT_PHONE;
    }

    @Override
    public String getPhoneNumber() {
        // Passes the typed text through PhoneFormatUtils.removeSpaces before the presenter
        // receives it.
        return PhoneFormatUtils.removeSpaces(phoneEdit.getText().toString());
    }

    @Override
    public void showFieldError(String error) {
        showError(error);
    }

    /**
     * An account with several roles picks one; its login type decides the next page.
     */
    @Override
    public void showRoleList(final List<GateKeeperResponse.Role> roles) {
        // Builds one label per role in list order, so a dialog index maps straight back to roles.
        String[] names = new String[roles.size()];
        for (int i = 0; i < roles.size(); i++) {
            // The label falls back to the id: a role with id 2 and no text shows "2".
            names[i] = roles.get(i).text != null ? roles.get(i).text : String.valueOf(roles.get(i).id);
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.login_unify_choose_role)
                .setItems(names, (dialog, which) -> {
                    // Persisted first, so the chosen role survives restarts; its login_type is
                    // then passed to the presenter's showErrorCode.
                    LoginSession.getInstance().setRoleId(roles.get(which).id);
                    ((LoginPhonePresenter) presenter).showErrorCode(roles.get(which).login_type);
                })
                .show();
    }
}
