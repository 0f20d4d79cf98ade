/*
 * Serves two LoginStates with one class. The fragment's tag decides which state applies, and that
 * choice fixes both the title and the presenter. The number field is watched by PhoneTextWatcher
 * and prefilled from the messenger. On submit, the number is written back into the messenger
 * without spaces before the presenter's submit runs.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.view.LoginBaseFragment;
import com.didi.unifylogin.presenter.GetIdentityPresenter;
import com.didi.unifylogin.presenter.RealNameCheckPresenter;
import com.didi.unifylogin.presenter.contract.SubmitView;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.phone.PhoneFormatUtils;
import com.didi.unifylogin.utils.phone.PhoneTextWatcher;
import com.didi.unifylogin.view.contract.IdentityView;

/**
 * The number page of account recovery: a lost phone asks whether the account has a real-name
 * record (STATE_IDENTITY_PHONE), a number no longer used asks the passport to retrieve the
 * account (STATE_CONFIRM_PHONE).
 */
public class IdentityPhoneFragment extends LoginBaseFragment<SubmitView> implements IdentityView {

    private EditText phoneEdit;

    @Override
    protected SubmitView initPresenter() {
        // Depends on getNowState, so the tag must already be set when the presenter is created.
        // STATE_CONFIRM_PHONE gets GetIdentityPresenter, and any other tag gets
        // RealNameCheckPresenter.
        return getNowState() == LoginState.STATE_CONFIRM_PHONE
                ? new GetIdentityPresenter(this, getContext())
                : new RealNameCheckPresenter(this, getContext());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_identity_phone, container, false);
        titleText = view.findViewById(R.id.tv_title);
        phoneEdit = view.findViewById(R.id.et_phone);
        errorText = view.findViewById(R.id.tv_error);
        nextButton = view.findViewById(R.id.btn_next);
        return view;
    }

    @Override
    protected void initViews() {
        // The title follows the same tag-based state as the presenter.
        setTitle(getString(getNowState() == LoginState.STATE_CONFIRM_PHONE
                ? R.string.login_unify_confirm_phone_title : R.string.login_unify_identity_phone_title));
        // Prefills the number carried by the messenger; a null cell leaves the field empty.
        if (messenger.getCell() != null) {
            phoneEdit.setText(messenger.getCell());
        }
    }

    @Override
    public void initListener() {
        // The watcher receives the next button, so the button follows the field's content.
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(nextButton));
        nextButton.setOnClickListener(v -> {
            showError((String) null);
            // The number goes into the shared messenger, with spaces removed, before submit runs.
            messenger.setCell(PhoneFormatUtils.removeSpaces(phoneEdit.getText().toString()));
            showLoading();
            presenter.submit();
        });
    }

    @Override
    public LoginState getNowState() {
        // A tag equal to "STATE_CONFIRM_PHONE" selects that state; a null or any other tag falls
        // back to STATE_IDENTITY_PHONE.
        return getTag() != null && getTag().equals(LoginState.STATE_CONFIRM_PHONE.name())
                ? LoginState.STATE_CONFIRM_PHONE : LoginState.STATE_IDENTITY_PHONE;
    }

    @Override
    public void showTipText(String text) {
        // Tips reuse the error line.
        showError(text);
    }
}
