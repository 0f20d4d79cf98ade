/*
 * Covers the account pages of LoginActivity against a local passport server: face verification,
 * the name page, email and cell changes, password change, account deletion and the login-problem
 * page. open builds the activity from the Intent that startLogin issues, optionally naming the
 * starting page through EXTRA_STATE; typePhone enters the cell, ticks the terms box and goes on.
 * Pages that change an account need a signed-in store first, obtained either through signIn or by
 * a code or password login in the test. tearDown removes the event listener, so one test's
 * listener cannot catch another's events.
 */
package com.didi.unifylogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.base.login.LoginManager;
import com.bralavan.chengxin.framework.utils.MacaroonLoginHelperTest;
import com.bralavan.chengxin.net.ShopGatewayApiTest;
import com.bralavan.chengxin.LoginServiceImpl;
import com.bralavan.chengxin.base.login.LoginServiceLocator;
import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.listener.LoginListenerHub;
import com.didi.unifylogin.listener.event.LoginEvent;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicReference;

import passport.PassportStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    private static final String CELL = "13800000004";

    private PassportStandIn passport;
    private Application app;

    @Before
    public void setUp() throws Exception {
        passport = new PassportStandIn(0);
        passport.start();
        app = AppHost.start();
        System.setProperty(LoginServiceImpl.PASSPORT_HOST_PROPERTY, passport.getHost());
        LoginServiceLocator.getService().init(app);
        LoginSession.getInstance().clear();
    }

    @After
    public void tearDown() {
        LoginListenerHub.setEventListener(null);
        passport.stop();
    }

    /**
     * A null state leaves the Intent as issued, which opens the phone page.
     */
    private LoginActivity open(LoginState state) {
        OneLoginFacade.getAction().startLogin(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        if (state != null) {
            started.putExtra(LoginActivity.EXTRA_STATE, state.name());
        }
        return Robolectric.buildActivity(LoginActivity.class, started).setup().get();
    }

    private static boolean showing(LoginActivity activity, LoginState state) {
        return activity.getSupportFragmentManager().findFragmentByTag(state.name()) != null;
    }

    /**
     * Ticking cb_law before btn_next is needed for the phone step to go on.
     */
    private LoginActivity typePhone() {
        LoginActivity activity = open(null);
        ((EditText) activity.findViewById(R.id.et_phone)).setText(CELL);
        ((CheckBox) activity.findViewById(R.id.cb_law)).setChecked(true);
        activity.findViewById(R.id.btn_next).performClick();
        return activity;
    }

    @Test
    public void faceAccountIsAskedForFaceVerification() {
        // The passport marks this cell for face login, so the phone step leads to the pre-face
        // page.
        passport.setFaceLogin(CELL);
        AtomicReference<LoginEvent> event = new AtomicReference<>();
        // The listener records the event the login module raises for the host app.
        LoginListenerHub.setEventListener((e, callback) -> event.set(e));

        LoginActivity activity = typePhone();
        PhoneLoginTest.until(() -> showing(activity, LoginState.STATE_PRE_FACE));
        activity.findViewById(R.id.btn_next).performClick();
        PhoneLoginTest.until(() -> event.get() != null);

        // The host app's face SDK gets the session to verify; no ticket yet.
        assertEquals(30008, event.get().eventCode);
        assertNotNull(event.get().getSessionId());
        assertFalse(OneLoginFacade.getStore().isLoggedIn());
    }

    @Test
    public void namePageSignsInByPasswordWithoutTheForgotEntry() {
        passport.setPassword(CELL, "abc12345");
        // The name page shows the saved cell rather than asking for one, so it is saved before
        // opening.
        LoginSession.getInstance().saveCell(CELL);
        LoginActivity activity = open(LoginState.STATE_NAME_ACTION);
        assertTrue(showing(activity, LoginState.STATE_NAME_ACTION));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_forget_password).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sw_show_pwd).getVisibility());

        ((EditText) activity.findViewById(R.id.et_pwd)).setText("abc12345");
        activity.findViewById(R.id.btn_next).performClick();
        // Password sign-in from this page stores the saved cell as the phone.
        PhoneLoginTest.until(() -> OneLoginFacade.getStore().isLoggedIn());
        assertEquals(CELL, OneLoginFacade.getStore().getPhone());
    }

    @Test
    public void boundEmailIsShownMasked() {
        passport.setEmail(CELL, "someone@mail.example");
        LoginActivity login = typePhone();
        // Signing in with a texted code is what lets the email page load the bound address.
        PhoneLoginTest.until(() -> showing(login, LoginState.STATE_CODE) && passport.sentCode(CELL) != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(passport.sentCode(CELL));
        login.findViewById(R.id.btn_next).performClick();
        PhoneLoginTest.until(() -> OneLoginFacade.getStore().isLoggedIn());

        LoginActivity activity = open(LoginState.STATE_PRE_SET_EMAIL);
        TextView subTitle = activity.findViewById(R.id.tv_sub_title);
        PhoneLoginTest.until(() -> activity.findViewById(R.id.ll_operate).getVisibility() == View.VISIBLE);
        assertEquals("s***@mail.example", subTitle.getText().toString());
        assertEquals(activity.getString(R.string.login_unify_pre_change_email_next),
                ((TextView) activity.findViewById(R.id.btn_next)).getText().toString());
    }

    @Test
    public void emailPageWithoutSignInShowsTheRetry() {
        LoginActivity activity = open(LoginState.STATE_PRE_SET_EMAIL);
        // Without a signed-in store the page shows its error block and keeps the operation block
        // hidden.
        PhoneLoginTest.until(() -> activity.findViewById(R.id.rl_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_operate).getVisibility());
    }

    @Test
    public void loginProblemPageOffersRecoveryAndHelp() {
        LoginActivity activity = open(null);
        activity.findViewById(R.id.text_login_with_problem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showing(activity, LoginState.STATE_LOGIN_PROBLEM));

        activity.findViewById(R.id.login_problem_common).performClick();
        // The common-problem entry opens a help page as a VIEW Intent on the asserted address.
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://help.example/account", help.getDataString());
    }

    private void signIn() {
        OneLoginFacade.getAction().startLogin(app);
        // signInOnThePages completes the phone sign-in on the Intent that startLogin issued.
        PhoneLoginTest.signInOnThePages(shadowOf(app).getNextStartedActivity(), passport, CELL);
    }

    @Test
    public void cellIsChangedWithACodeSentToTheNewNumber() {
        signIn();
        // The ticket is kept to show that a cell change does not replace it.
        String ticket = OneLoginFacade.getStore().getTicket();
        LoginActivity activity = open(LoginState.STATE_PRE_SET_CELL);
        activity.findViewById(R.id.btn_next).performClick();
        PhoneLoginTest.until(() -> showing(activity, LoginState.STATE_NEW_PHONE));

        // The same number is refused before any request.
        ((EditText) activity.findViewById(R.id.et_new_cell)).setText(CELL);
        // The error text is checked at once, without waiting, since no request is made.
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(activity.getString(R.string.login_unify_old_new_cell_consistent),
                ((TextView) activity.findViewById(R.id.tv_error)).getText().toString());

        String newCell = "13900000005";
        ((EditText) activity.findViewById(R.id.et_new_cell)).setText(newCell);
        activity.findViewById(R.id.btn_next).performClick();
        // The code goes to the new cell, not the old one.
        PhoneLoginTest.until(() -> showing(activity, LoginState.STATE_NEW_CODE) && passport.sentCode(newCell) != null);
        ((EditText) activity.findViewById(R.id.et_code)).setText(passport.sentCode(newCell));
        activity.findViewById(R.id.btn_next).performClick();
        PhoneLoginTest.until(activity::isFinishing);

        // The store now reports the new cell while the ticket is unchanged.
        assertEquals(newCell, OneLoginFacade.getStore().getPhone());
        assertEquals(ticket, OneLoginFacade.getStore().getTicket());
    }

    @Test
    public void passwordIsChangedWithTheOldOne() {
        passport.setPassword(CELL, "old12345");
        LoginActivity login = typePhone();
        PhoneLoginTest.until(() -> showing(login, LoginState.STATE_PASSWORD));
        ((EditText) login.findViewById(R.id.et_pwd)).setText("old12345");
        login.findViewById(R.id.btn_next).performClick();
        PhoneLoginTest.until(() -> OneLoginFacade.getStore().isLoggedIn());

        LoginActivity activity = open(LoginState.STATE_VERIFY_OLD_PWD);
        ((EditText) activity.findViewById(R.id.et_old_pwd)).setText("wrong123");
        ((EditText) activity.findViewById(R.id.et_new_pwd)).setText("new12345");
        activity.findViewById(R.id.btn_next).performClick();
        TextView pwdError = activity.findViewById(R.id.login_unify_pwd_error_text);
        // A wrong old password is reported by the passport, so its message appears asynchronously.
        PhoneLoginTest.until(() -> pwdError.getVisibility() == View.VISIBLE);
        assertEquals("Wrong old password", pwdError.getText().toString());

        ((EditText) activity.findViewById(R.id.et_old_pwd)).setText("old12345");
        activity.findViewById(R.id.btn_next).performClick();
        PhoneLoginTest.until(activity::isFinishing);
        assertTrue(OneLoginFacade.getStore().isLoggedIn());
    }

    @Test
    public void accountIsDeletedAfterTheWarningsAndACodeAndTheAppIsSignedOut() throws Exception {
        // The shop gateway is needed so that sign-in also signs in the app's LoginManager, checked
        // below.
        MacaroonLoginHelperTest.useGateway(ShopGatewayApiTest.gateway().baseUrl());
        signIn();
        String ticket = OneLoginFacade.getStore().getTicket();
        PhoneLoginTest.until(() -> LoginManager.getInstance().isLogin());
        LoginActivity activity = open(LoginState.STATE_DELETE_ACCOUNT);
        LinearLayout contents = activity.findViewById(R.id.ll_contents);
        // The page fills five children into ll_contents once loaded; the wait is on that count.
        PhoneLoginTest.until(() -> contents.getChildCount() == 5);
        assertEquals(activity.getString(R.string.login_unify_str_cancel_account_warning),
                ((TextView) activity.findViewById(R.id.login_warning_text)).getText().toString());

        activity.findViewById(R.id.btn_next).performClick();
        PhoneLoginTest.until(() -> showing(activity, LoginState.STATE_CODE) && passport.sentCode(CELL) != null);
        ((EditText) activity.findViewById(R.id.et_code)).setText(passport.sentCode(CELL));
        activity.findViewById(R.id.btn_next).performClick();
        // After the code the page closes and the deletion has taken effect.
        PhoneLoginTest.until(activity::isFinishing);

        // The app is signed out of the passport and the shop, as a sign-out leaves it.
        assertFalse(OneLoginFacade.getStore().isLoggedIn());
        assertFalse(LoginManager.getInstance().isLogin());
        // The passport no longer knows the ticket.
        LoginSession.getInstance().saveTicket(ticket);
        AtomicReference<String> check = new AtomicReference<>();
        // Only onFail is overridden; the check is expected to fail with the passport's message.
        new com.didi.unifylogin.action.TicketChecker().checkTicket(app, new com.didi.unifylogin.listener.LoginListeners.LoginCallback() {
            @Override
            public void onFail(String message) {
                check.set(message);
            }
        });
        PhoneLoginTest.until(() -> check.get() != null);
        assertEquals("ticket invalid", check.get());
    }

    @Test
    public void emailIsChangedWithACodeToTheCell() {
        signIn();
        LoginActivity activity = open(LoginState.STATE_PRE_SET_EMAIL);
        PhoneLoginTest.until(() -> activity.findViewById(R.id.ll_operate).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btn_next).performClick();
        PhoneLoginTest.until(() -> showing(activity, LoginState.STATE_NEW_EMAIL));

        ((EditText) activity.findViewById(R.id.et_email)).setText("not-an-email");
        activity.findViewById(R.id.btn_next).performClick();
        TextView error = activity.findViewById(R.id.tv_error);
        PhoneLoginTest.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Please enter a valid email", error.getText().toString());

        ((EditText) activity.findViewById(R.id.et_email)).setText("me@mail.example");
        activity.findViewById(R.id.btn_next).performClick();
        PhoneLoginTest.until(() -> showing(activity, LoginState.STATE_CODE) && passport.sentCode(CELL) != null);
        ((EditText) activity.findViewById(R.id.et_code)).setText(passport.sentCode(CELL));
        activity.findViewById(R.id.btn_next).performClick();
        // A confirmation dialog signals that the change is done.
        PhoneLoginTest.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The session already holds the new email while the dialog is showing; its positive button
        // then closes the page.
        assertEquals("me@mail.example", LoginSession.getInstance().getEmail());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
