/*
 * Hosts the login flow. A static table maps each LoginState to the fragment class that shows it,
 * the intent extra picks the first state, and newMessenger prepares the shared messenger for that
 * start. Opening straight into an account page carries over the signed-in cell and sets the scene
 * of that page's flow.
 */
package com.didi.unifylogin.view;

import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.AbsLoginBaseActivity;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.utils.LoginState;

/**
 * The login pages' host the app opens; the flow starts at the phone number.
 */
public class LoginActivity extends AbsLoginBaseActivity {

    static {
        // Runs once when the class loads, before any instance exists; registerPage comes from
        // AbsLoginBaseActivity.
        registerPage(LoginState.STATE_INPUT_PHONE, LoginPhoneFragment.class);
        registerPage(LoginState.STATE_ONE_KEY, OneKeyLoginFragment.class);
        registerPage(LoginState.STATE_CODE, VerifyCodeFragment.class);
        // STATE_CODE and STATE_NEW_CODE share VerifyCodeFragment.
        registerPage(LoginState.STATE_NEW_CODE, VerifyCodeFragment.class);
        registerPage(LoginState.STATE_PASSWORD, PasswordLoginFragment.class);
        registerPage(LoginState.STATE_SET_PWD, SetPasswordFragment.class);
        registerPage(LoginState.STATE_NAME_ACTION, LoginNameFragment.class);
        registerPage(LoginState.STATE_PRE_FACE, PreFaceFragment.class);
        registerPage(LoginState.STATE_LOGIN_PROBLEM, LoginProblemFragment.class);
        registerPage(LoginState.STATE_RECOMMEND_THIRD, RecommendThirdFragment.class);
        registerPage(LoginState.STATE_PRE_CERTIFICATION, PreCertificationFragment.class);
        registerPage(LoginState.STATE_PRE_SET_CELL, PreSetCellFragment.class);
        registerPage(LoginState.STATE_NEW_PHONE, NewCellFragment.class);
        registerPage(LoginState.STATE_DELETE_ACCOUNT, DeleteAccountFragment.class);
        registerPage(LoginState.STATE_NEW_EMAIL, NewEmailFragment.class);
        registerPage(LoginState.STATE_SETCELL_ERROR, SetCellErrorFragment.class);
        registerPage(LoginState.STATE_PRE_SET_EMAIL, PreSetEmailFragment.class);
        registerPage(LoginState.STATE_PRE_SET_PWD, PreSetPwdFragment.class);
        registerPage(LoginState.STATE_VERIFY_OLD_PWD, VerifyOldPwdFragment.class);
        registerPage(LoginState.STATE_IDENTITY_PHONE, IdentityPhoneFragment.class);
        // Both identity states map to IdentityPhoneFragment, which tells them apart by its tag.
        registerPage(LoginState.STATE_CONFIRM_PHONE, IdentityPhoneFragment.class);
        registerPage(LoginState.STATE_CHECK_IDENTITY, CheckIdentityFragment.class);
    }

    /**
     * The page to open with, as a LoginState name; the phone number when none is given. The
     * account pages (email, password, cell) have no entry in the app and are opened this way.
     */
    public static final String EXTRA_STATE = "login_state";

    /**
     * An account page starts with the signed-in cell, in the scene of its flow.
     */
    @Override
    protected FragmentMessenger newMessenger() {
        // Starts from the base messenger, so whatever the base class sets stays unless it is
        // overwritten here.
        FragmentMessenger messenger = super.newMessenger();
        LoginState first = getFirstState();
        // Every start except the phone page takes the cell from LoginSession; that cell may be
        // null if none is stored.
        if (first != LoginState.STATE_INPUT_PHONE) {
            messenger.setCell(LoginSession.getInstance().getCell());
        }
        // EXTRA_STATE "STATE_PRE_SET_EMAIL" gives the session cell and SCENE_SET_EMAIL. Starts not
        // listed here keep the base scene.
        if (first == LoginState.STATE_PRE_SET_CELL) {
            messenger.setScene(LoginScene.SCENE_SET_PHONE);
        } else if (first == LoginState.STATE_PRE_SET_EMAIL) {
            messenger.setScene(LoginScene.SCENE_SET_EMAIL);
        } else if (first == LoginState.STATE_DELETE_ACCOUNT) {
            messenger.setScene(LoginScene.SCENE_LOGINOUT);
        } else if (first == LoginState.STATE_VERIFY_OLD_PWD) {
            messenger.setScene(LoginScene.SCENE_RESET_PWD);
        }
        return messenger;
    }

    @Override
    protected LoginState getFirstState() {
        // A missing intent and a missing extra both fall back to the phone page.
        String state = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_STATE);
        // valueOf needs the exact constant name; an unknown name throws IllegalArgumentException.
        return state == null ? LoginState.STATE_INPUT_PHONE : LoginState.valueOf(state);
    }
}
