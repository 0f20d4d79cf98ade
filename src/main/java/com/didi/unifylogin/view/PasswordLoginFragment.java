/*
 * Signs a user in with a password for a cell supplied by the messenger, which the subtitle shows
 * masked. The presenter decides through setBackupText whether a backup way in is offered. Clicks
 * go to the presenter through its PasswordView contract, and the presenter reports back through
 * showFieldError, showLockedError and showDialog. A locked error disables the next button, and
 * nothing in this class enables it again.
 */
package com.didi.unifylogin.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.view.dialog.CommonDialog;
import com.didi.unifylogin.base.presenter.IPresenter;
import com.didi.unifylogin.base.view.LoginBaseFragment;
import com.didi.unifylogin.base.view.dialog.DialogButton;
import com.didi.unifylogin.presenter.PasswordLoginPresenter;
import com.didi.unifylogin.presenter.contract.PasswordView;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.phone.PhoneFormatUtils;
import com.didi.unifylogin.view.contract.PasswordLoginView;

/**
 * The password page: the cell from the phone page, the password, a way to the code login and
 * the forgotten-password flow.
 */
public class PasswordLoginFragment extends LoginBaseFragment<IPresenter> implements PasswordLoginView {

    protected EditText passwordEdit;
    protected Switch showPasswordSwitch;
    protected View switchLayout;
    protected TextView forgetPasswordView;
    protected TextView backupText;

    @Override
    protected IPresenter initPresenter() {
        return new PasswordLoginPresenter(this, getContext());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_password, container, false);
        titleText = view.findViewById(R.id.tv_title);
        subTitleText = view.findViewById(R.id.tv_sub_title);
        passwordEdit = view.findViewById(R.id.et_pwd);
        showPasswordSwitch = view.findViewById(R.id.sw_show_pwd);
        switchLayout = view.findViewById(R.id.ll_switch);
        errorText = view.findViewById(R.id.tv_error);
        nextButton = view.findViewById(R.id.btn_next);
        forgetPasswordView = view.findViewById(R.id.tv_forget_password);
        backupText = view.findViewById(R.id.tv_backup);
        return view;
    }

    @Override
    protected void initView() {
        // The cell is masked before it is shown. The presenter is asked for the backup entry only
        // after the views exist, because it answers by calling setBackupText on them.
        setSubTitle(PhoneFormatUtils.maskPhone(messenger.getCell()));
        ((PasswordLoginPresenter) presenter).showBackupEntry();
    }

    /**
     * Whether the password can be shown in clear text.
     */
    public void setSwitchEnabled(boolean enabled) {
        // GONE takes the switch out of the layout entirely rather than only disabling it.
        showPasswordSwitch.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListener() {
        nextButton.setOnClickListener(v -> {
            // Clears the previous error before the presenter checks the new attempt. The typed
            // password is passed untrimmed.
            showError((String) null);
            ((PasswordView) presenter).resetPassword(passwordEdit.getText().toString());
        });
        // Checked shows the password in clear text through HideReturnsTransformationMethod, and
        // unchecked masks it again.
        showPasswordSwitch.setOnCheckedChangeListener((b, checked) -> passwordEdit.setTransformationMethod(checked
                ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance()));
        // The forgotten-password link goes to the presenter's onConfirm, and the backup text goes
        // to its onCancel.
        forgetPasswordView.setOnClickListener(v -> ((PasswordView) presenter).onConfirm());
        backupText.setOnClickListener(v -> ((PasswordView) presenter).onCancel());
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_PASSWORD;
    }

    @Override
    public void setBackupText(String text) {
        backupText.setText(text);
        // A null text hides the backup entry. Any other text, even an empty one, shows it.
        backupText.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showFieldError(String error) {
        // The rejected password is wiped so the next attempt starts empty. An empty error string
        // becomes null, so the error line is cleared instead of showing blank.
        passwordEdit.setText("");
        showError(error == null || error.isEmpty() ? null : error);
    }

    @Override
    public void showLockedError(String error) {
        showError(error);
        // Once this runs, the page accepts no more submissions, because this class never enables
        // the button again.
        nextButton.setEnabled(false);
    }

    @Override
    public void showDialog(Context context, String title, String message, DialogButton... buttons) {
        // A one-slot array lets the button lambdas, which are built before the dialog exists,
        // reach the dialog that show() returns. Clicks can only come after show, so the slot is
        // filled by then.
        final AlertDialog[] shown = new AlertDialog[1];
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        // Buttons map by position: the first is positive, the second neutral and the third
        // negative. Any beyond the third are ignored, and with none the dialog has no buttons.
        if (buttons.length > 0) {
            // Each click wraps the shown dialog in a CommonDialog and hands it, with this
            // fragment's root view, to that button's own listener.
            builder.setPositiveButton(buttons[0].text, (d, w) -> buttons[0].listener.onClick(new CommonDialog(shown[0]), getView()));
        }
        if (buttons.length > 1) {
            builder.setNeutralButton(buttons[1].text, (d, w) -> buttons[1].listener.onClick(new CommonDialog(shown[0]), getView()));
        }
        if (buttons.length > 2) {
            builder.setNegativeButton(buttons[2].text, (d, w) -> buttons[2].listener.onClick(new CommonDialog(shown[0]), getView()));
        }
        shown[0] = builder.show();
    }
}
