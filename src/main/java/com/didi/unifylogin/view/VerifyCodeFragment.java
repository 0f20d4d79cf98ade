/*
 * Shows the code page and leaves the flow to a presenter chosen from the flow's scene and, for the
 * cell-changing scenes, from the fragment's tag. The presenter reads the typed code through
 * getCode, supplies the cell shown in the subtitle, and answers through the show and clear methods
 * of the view contract.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.LoginBaseFragment;
import com.didi.unifylogin.presenter.ChangeCellBasePresenter;
import com.didi.unifylogin.presenter.ChangeCellPresenter;
import com.didi.unifylogin.presenter.CodeVerifyPresenter;
import com.didi.unifylogin.presenter.DeleteAccountPresenter;
import com.didi.unifylogin.presenter.ForgetPasswordVerifyPresenter;
import com.didi.unifylogin.presenter.ResetCellPresenter;
import com.didi.unifylogin.presenter.ResetEmailPresenter;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.phone.PhoneFormatUtils;
import com.didi.unifylogin.view.contract.ChangeCellView;

/**
 * The code page: a code is sent to the flow's cell, typed and checked. What the code is for
 * (sign-in, forgotten password, new cell, deleting the account) comes from the flow's scene.
 */
public class VerifyCodeFragment extends LoginBaseFragment<ChangeCellBasePresenter> implements ChangeCellView {

    private EditText codeEdit;
    private TextView resendText;

    @Override
    protected ChangeCellBasePresenter initPresenter() {
        // A flow with no scene is treated as a code sign-in.
        LoginScene s = scene == null ? LoginScene.SCENE_CODE_LOGIN : scene;
        switch (s) {
            case SCENE_FORGETPWD:
                return new ForgetPasswordVerifyPresenter(this, getContext());
            case SCENE_SET_PHONE:
            case SCENE_RETRIEVE:
                // The tag decides here: a fragment tagged with the new-code state's name gets the
                // change-cell presenter, any other gets the reset-cell one, so the tag must be set
                // before the presenter is made.
                return getNowState() == LoginState.STATE_NEW_CODE
                        ? new ChangeCellPresenter(this, getContext())
                        : new ResetCellPresenter(this, getContext());
            case SCENE_LOGINOUT:
                return new DeleteAccountPresenter(this, getContext());
            case SCENE_SET_EMAIL:
                return new ResetEmailPresenter(this, getContext());
            default:
                return new CodeVerifyPresenter(this, getContext());
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Besides its own code field and resend text, this fills the base class's title, subtitle,
        // error and button fields; a missing id leaves one null, and the listener set on it later
        // would throw.
        View view = inflater.inflate(R.layout.login_unify_fragment_code, container, false);
        titleText = view.findViewById(R.id.tv_title);
        subTitleText = view.findViewById(R.id.tv_sub_title);
        codeEdit = view.findViewById(R.id.et_code);
        errorText = view.findViewById(R.id.tv_error);
        nextButton = view.findViewById(R.id.btn_next);
        resendText = view.findViewById(R.id.tv_resend);
        return view;
    }

    @Override
    protected void initViews() {
        // Reads the cell from the presenter, so the presenter must exist before the views are set
        // up.
        setSubTitle(getString(R.string.login_unify_code_sent, PhoneFormatUtils.maskPhone(presenter.getCellValue())));
    }

    @Override
    public void initListener() {
        nextButton.setOnClickListener(v -> {
            // Clears the last error first, so a message from an earlier try doesn't stay up during
            // the new check.
            showError((String) null);
            presenter.onSubmit();
        });
        resendText.setOnClickListener(v -> presenter.resendCode());
    }

    @Override
    public LoginState getNowState() {
        // A tag that is exactly the new-code state's name gives that state; a null tag or any
        // other tag gives the plain code state.
        return getTag() != null && getTag().equals(LoginState.STATE_NEW_CODE.name())
                ? LoginState.STATE_NEW_CODE : LoginState.STATE_CODE;
    }

    @Override
    public String getCode() {
        // Trimmed, so a code typed as " 1234 " is submitted as "1234".
        return codeEdit.getText().toString().trim();
    }

    @Override
    public String getInputCode() {
        return getCode();
    }

    @Override
    public void clearCode() {
        codeEdit.setText("");
    }

    @Override
    public void resetCodeTimer() {
        // The page keeps no countdown (the resend text always takes a tap): none to restart.
    }

    @Override
    public void showAccountBlocked() {
        showError(R.string.login_unify_account_blocked);
    }

    @Override
    public void showCodeError() {
        showError(R.string.login_unify_code_error);
    }

    @Override
    public void showCodeLimit() {
        showError(R.string.login_unify_code_limit);
    }

    @Override
    public void showLoginFailed() {
        // Only empties the field and sets no message, so the next try starts from an empty field.
        clearCode();
    }
}
