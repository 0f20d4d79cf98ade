package com.didi.unifylogin.view;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.StringUtils;
import com.didi.unifylogin.base.core.LoginConfig;
import com.didi.unifylogin.api.PopFrame;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.presenter.IPresenter;
import com.didi.unifylogin.base.view.FragmentBgStyle;
import com.didi.unifylogin.base.view.LoginBaseFragment;
import com.didi.unifylogin.listener.LoginListenerHub;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.presenter.ResetPasswordPresenter;
import com.didi.unifylogin.presenter.contract.ClosableView;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.PasswordUtils;
import com.didi.unifylogin.utils.callback.SimpleTextWatcher;
import com.didi.unifylogin.view.contract.IVerifyOldPwdView;

/**
 * Handles the password-change screen. The user types an old and a new password, each field with
 * its own show/hide toggle. Watchers on both fields enable the next button only when both are
 * non-empty and the new password passes the length and character-mix checks. Submitting re-checks
 * the new password with error messages, then calls the presenter's close(): directly, behind a
 * pop-frame dialog, or behind a zh-cn confirmation dialog. The presenter is cast to ClosableView
 * throughout.
 */
public class VerifyOldPwdFragment extends LoginBaseFragment implements IVerifyOldPwdView {

    protected ImageView mixCheckIcon;

    protected ImageView validCheckIcon;

    protected TextView validTipText;

    /**
     * 忘记密码
     */
    protected TextView forgetPwdText;

    protected EditText oldPwdEdit;

    protected EditText newPwdEdit;

    protected ImageView oldPwdToggle;

    protected ImageView newPwdToggle;

    protected TextView pwdErrorText;

    /**
     * 旧密码是否可见
     */
    protected boolean oldPwdVisible;

    /**
     * 新密码是否可见
     */
    protected boolean newPwdVisible;

    @Override
    protected IPresenter initPresenter() {
        // Goes through createPresenter so a subclass can supply another presenter; it must
        // implement ClosableView because the presenter is cast to it.
        return createPresenter();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {

        View mainView = inflater.inflate(R.layout.login_unify_fragment_verify_old_pwd, container, false);
        titleText = mainView.findViewById(R.id.tv_title);
        subTitleText = mainView.findViewById(R.id.tv_sub_title);
        nextBtn = mainView.findViewById(R.id.btn_next);
        forgetPwdText = mainView.findViewById(R.id.tv_forget_password);

        oldPwdEdit = mainView.findViewById(R.id.et_old_pwd);
        newPwdEdit = mainView.findViewById(R.id.et_new_pwd);
        oldPwdEdit.setTypeface(Typeface.DEFAULT);
        newPwdEdit.setTypeface(Typeface.DEFAULT);
        oldPwdToggle = mainView.findViewById(R.id.iv_old_pwd_mode);
        newPwdToggle = mainView.findViewById(R.id.iv_new_pwd_mode);

        // Both fields start masked with the hide icon, matching the false initial values of the
        // visibility flags.
        oldPwdEdit.setTransformationMethod(new PasswordTransformationMethod());
        oldPwdToggle.setBackgroundResource(R.drawable.login_unify_img_pwd_hide);
        newPwdEdit.setTransformationMethod(new PasswordTransformationMethod());
        newPwdToggle.setBackgroundResource(R.drawable.login_unify_img_pwd_hide);

        mixCheckIcon = mainView.findViewById(R.id.iv_isMix);
        validCheckIcon = mainView.findViewById(R.id.iv_isValid);
        validTipText = mainView.findViewById(R.id.tv_valid);

        pwdErrorText = mainView.findViewById(R.id.login_unify_pwd_error_text);

        // Weak-password mode selects a different subtitle string.
        setSubtitle(getString(LoginConfig.isWeakPwdMode() ? R.string.login_unify_please_input_ur_weak_old_password :
                R.string.login_unify_please_input_ur_old_password));

        // The tip is formatted with the required length from PasswordUtils.
        validTipText.setText(getString(R.string.login_unify_set_password_tips_2,
                PasswordUtils.getPwdLength()));

        oldPwdToggle.setVisibility(View.VISIBLE);
        newPwdToggle.setVisibility(View.VISIBLE);

        return mainView;
    }

    protected ClosableView createPresenter() {
        return new ResetPasswordPresenter(this, context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so coming back after goToForgetPassword switched to SCENE_FORGETPWD
        // restores the reset-password scene.
        messageBean.setScene(LoginScene.SCENE_RESET_PWD);
    }

    @Override
    public FragmentBgStyle getBgStyle() {
        return FragmentBgStyle.LOGIN_STYLE;
    }

    @Override
    public void initListener() {
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EventTracker2("pub_login_confirm_ck").send();
                submitNewPassword();
            }
        });
        forgetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.log(logTag + " forgetPwdTv click");
                goToForgetPassword();
            }
        });

        // oldPwdEdit gets two watchers: this one for button state, and the one added below that
        // hides the error text.
        oldPwdEdit.addTextChangedListener(new OldPwdTextWatcher());
        oldPwdToggle.setOnClickListener(new OldPwdToggleListener());

        newPwdToggle.setOnClickListener(new NewPwdToggleListener());
        newPwdEdit.addTextChangedListener(new NewPwdTextWatcher());

        // Any edit to the old password hides the message shown by showPwdError.
        oldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pwdErrorText.setVisibility(View.GONE);
            }
        });

    }


    public void submitNewPassword() {
        String newPwd = getNewPwd();
        // The text checked here is the new password, read from newPwdEdit.
        boolean result = checkOldPassword(newPwd);
        if (!result) {
            // 输入的密码不符合要求
            new EventTracker2("tone_p_x_pswdchge_new_mismatch_sw").send();
            return;
        }
        // A pop-frame from the config takes priority; when one is returned, close runs only from
        // the dialog's click listener.
        PopFrame.FrameInfo popFrameInfo = LoginConfig.getPopFrameProvider(messageBean).
                getPopFrameInfo(context);
        if (popFrameInfo != null) {
            showTwoButtonDialog(popFrameInfo.title, popFrameInfo.message,
                    popFrameInfo.positiveText, popFrameInfo.negativeText, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((ClosableView) presenter).close();
                        }
                    }, null);
        } else {
            // The confirmation dialog appears only when the config asks for it and the language is
            // "zh-cn" (case-insensitive); every other path closes at once.
            if (LoginConfig.needResetPwdConfirm()) {
                LoginListeners.LanguageGetter locale = LoginListenerHub.getLanguageGetter();
                if (locale != null && "zh-cn".equalsIgnoreCase(locale.getLanguage())) {
                    showTwoButtonDialog(getString(R.string.login_unify_confirm_change_password),
                            getString(R.string.login_unify_reset_password_tip),
                            getString(R.string.login_unify_reset_password_dialog_positive),
                            getString(R.string.login_unify_reset_password_dialog_negative), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((ClosableView) presenter).close();
                                }
                            }, null);
                } else {
                    ((ClosableView) presenter).close();
                }
            } else {
                ((ClosableView) presenter).close();
            }
        }
    }

    @Override
    public LoginState getState() {
        return LoginState.STATE_VERIFY_OLD_PWD;
    }


    public void goToForgetPassword() {
        // The scene is switched before the transform, so the code step starts under the
        // forget-password scene. Both fields are then cleared.
        messageBean.setScene(LoginScene.SCENE_FORGETPWD);
        ((ClosableView) presenter).transform(LoginState.STATE_CODE);
        //清空
        oldPwdEdit.setText("");
        newPwdEdit.setText("");

        new EventTracker2("tone_p_x_pswdchge_forget_ck").send();
    }


    /**
     * 校验输入密码的长度与字符组合
     */
    private boolean checkOldPassword(String inputPwd) {
        // Length is checked first. A failure shows an error naming the required length and
        // returns, so the mix message appears only for a password of valid length.
        boolean isLengthValid = PasswordUtils.isLengthValid(inputPwd,
                LoginConfig.isWeakPwdMode());
        //如果长度不符合要求
        if (!isLengthValid) {
            String error = getString(R.string.login_unify_verify_old_password_err_tips_1,
                    PasswordUtils.getPwdLength());
            showError(error);
            return false;
        }
        boolean isMixPwd = PasswordUtils.isMixValid(inputPwd);
        //如果字符组合不符合要求
        if (!isMixPwd) {
            // A mix failure goes through setHintResId, not showError.
            setHintResId(R.string.login_unify_verify_old_password_err_tips_2);
            return false;
        }
        return true;
    }


    @Override
    public String getOldPwd() {
        //当前输入的旧密码
        if (oldPwdEdit != null) {
            return oldPwdEdit.getText().toString();
        }
        return null;
    }

    @Override
    public String getNewPwd() {
        //当前输入的新密码
        if (newPwdEdit != null) {
            return newPwdEdit.getText().toString();
        }
        return null;
    }

    @Override
    public void showPwdError(String msg) {
        // Stays visible until the old-password field is next edited.
        pwdErrorText.setVisibility(View.VISIBLE);
        pwdErrorText.setText(msg);
    }

    class OldPwdToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //密码切换按钮
            // 如果是可见的
            if (oldPwdVisible) {
                // The cursor position is saved before the transformation change and restored after
                // it, so the cursor stays where it was.
                int locPoint = oldPwdEdit.getSelectionEnd();
                oldPwdEdit.setTransformationMethod(new PasswordTransformationMethod());
                oldPwdEdit.setSelection(locPoint);
                oldPwdToggle.setBackgroundResource(R.drawable.login_unify_img_pwd_hide);
                oldPwdVisible = false;
            } else {
                int locPoint = oldPwdEdit.getSelectionEnd();
                oldPwdEdit.setTransformationMethod(null);
                oldPwdEdit.setSelection(locPoint);
                oldPwdToggle.setBackgroundResource(R.drawable.login_unify_img_pwd_show);
                oldPwdVisible = true;
            }
            // Logs the new state: "sw" when the text is now visible, "hide" when it is masked.
            new EventTracker2("tone_p_x_pswdchge_old_display_ck")
                    .add("Actionid", oldPwdVisible ? "sw" : "hide")
                    .send();
        }
    }

    class NewPwdToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //密码切换按钮
            if (newPwdVisible) {
                // Same save-and-restore of the cursor as the old-password toggle.
                int locPoint = newPwdEdit.getSelectionEnd();
                newPwdEdit.setTransformationMethod(new PasswordTransformationMethod());
                newPwdEdit.setSelection(locPoint);
                newPwdToggle.setBackgroundResource(R.drawable.login_unify_img_pwd_hide);
                newPwdVisible = false;
            } else {
                int locPoint = newPwdEdit.getSelectionEnd();
                newPwdEdit.setTransformationMethod(null);
                newPwdEdit.setSelection(locPoint);
                newPwdToggle.setBackgroundResource(R.drawable.login_unify_img_pwd_show);
                newPwdVisible = true;
            }
            new EventTracker2("tone_p_x_pswdchge_new_display_ck")
                    .add("Actionid", newPwdVisible ? "sw" : "hide")
                    .send();
        }
    }


    class OldPwdTextWatcher extends SimpleTextWatcher {
        /**
         * Both watchers compute the same result, so editing either field refreshes the button.
         * Because of && short-circuiting, validateNewPassword and its icon updates run only when
         * both fields are non-empty; clearing a field leaves the icons as they were.
         */
        @Override
        public void afterTextChanged(Editable s) {
            //更新按钮状态
            nextBtn.setEnabled(!StringUtils.isEmpty(getOldPwd()) &&
                    !StringUtils.isEmpty(getNewPwd()) &&
                    validateNewPassword(getNewPwd())
            );
        }
    }

    class NewPwdTextWatcher extends SimpleTextWatcher {
        /**
         * Identical to the old-password watcher, so a change in this field re-runs the same full
         * check.
         */
        @Override
        public void afterTextChanged(Editable s) {
            //更新按钮状态
            nextBtn.setEnabled(!StringUtils.isEmpty(getOldPwd()) &&
                    !StringUtils.isEmpty(getNewPwd()) &&
                    validateNewPassword(getNewPwd())
            );
        }
    }

    /**
     * 校验新密码的长度与字符组合，并更新对应的提示图标
     */
    public boolean validateNewPassword(String getNewPwd) {
        /**
         * 设置 密码长度合法标示
         */
        boolean isLengthVerified = false;
        /**
         * 设置 密码中夹杂字符标示
         */
        boolean isMixVerified = false;

        // Both checks always run, so both icons are updated on every call.
        boolean isLength = PasswordUtils.isLengthValid(getNewPwd,
                LoginConfig.isWeakPwdMode());

        // The length icon is made INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (isLength) {
            isLengthVerified = true;
            validCheckIcon.setVisibility(View.VISIBLE);
        } else {
            isLengthVerified = false;
            validCheckIcon.setVisibility(View.INVISIBLE);
        }

        boolean isMix = PasswordUtils.isMixValid(getNewPwd);

        if (isMix) {
            isMixVerified = true;
            mixCheckIcon.setVisibility(View.VISIBLE);
        } else {
            isMixVerified = false;
            mixCheckIcon.setVisibility(View.INVISIBLE);
        }

        // True only when the password passes both the length check and the mix check.
        return isLengthVerified & isMixVerified;
    }
}
