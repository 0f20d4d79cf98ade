/*
 * Runs the phone-number login pages end to end under Robolectric against a PassportStandIn: number
 * and agreement, then either the SMS code page or the password page when the account has a
 * password. A LoginResultListener registered with OneLoginFacade records the success value, and
 * the tests compare it with the store's state. The static helpers passport, signInOnThePages and
 * until are used by other test classes as well; until is the polling loop through which background
 * responses reach the main looper. Pages are recognised by fragment tags named after LoginState
 * values.
 */
package com.didi.unifylogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.LoginServiceImpl;
import com.bralavan.chengxin.base.login.LoginServiceLocator;
import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import passport.PassportStandIn;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    private static final String CELL = "13800000002";

    private PassportStandIn passport;
    private Application app;
    /**
     * Null until onSuccess runs; the tests poll it with until, and it stays null after every
     * failed attempt.
     */
    private final AtomicReference<String> signedIn = new AtomicReference<>();
    /**
     * Added in setUp and removed in tearDown so listeners do not pile up on the shared facade
     * across tests.
     */
    private final LoginListeners.LoginResultListener listener = new LoginListeners.LoginResultListener() {
        @Override
        public void onSuccess(Activity activity, String ticket) {
            signedIn.set(ticket);
        }

        @Override
        public void onCancel() {
        }
    };

    @Before
    public void setUp() throws Exception {
        passport = new PassportStandIn(0);
        passport.start();
        // The host property must be set before init, and the session is cleared so nothing from a
        // previous test remains signed in.
        app = AppHost.start();
        // What AppEnv.init does at start, with the passport host setting pointing at the stand-in.
        System.setProperty(LoginServiceImpl.PASSPORT_HOST_PROPERTY, passport.getHost());
        LoginServiceLocator.getService().init(app);
        LoginSession.getInstance().clear();
        OneLoginFacade.getFunctions().addLoginListener(listener);
    }

    @After
    public void tearDown() {
        // The listener is removed before the passport stops, so no later callback lands in this
        // test's reference.
        OneLoginFacade.getFunctions().removeLoginListener(listener);
        passport.stop();
    }

    /** A passport stand-in that the app's login SDK (and the shop gateway stand-in) then talk to. */
    public static PassportStandIn passport(Application app) throws java.io.IOException {
        // The caller owns the returned passport and must stop it; the host property stays set for
        // the rest of the process.
        PassportStandIn passport = new PassportStandIn(0);
        passport.start();
        System.setProperty(LoginServiceImpl.PASSPORT_HOST_PROPERTY, passport.getHost());
        LoginServiceLocator.getService().init(app);
        return passport;
    }

    /** Signs the cell in on the login pages the app started, as a user does: number, agreement, code. */
    public static void signInOnThePages(Intent started, PassportStandIn passport, String cell) {
        // The number goes straight to the code page, so this works only for an account without a
        // password; with a password the password page shows instead.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(cell);
        ((CheckBox) activity.findViewById(R.id.cb_law)).setChecked(true);
        activity.findViewById(R.id.btn_next).performClick();
        // The code may be recorded before or after the code page appears, so both are awaited
        // before it is typed.
        until(() -> showing(activity, LoginState.STATE_CODE) && passport.sentCode(cell) != null);
        ((EditText) activity.findViewById(R.id.et_code)).setText(passport.sentCode(cell));
        activity.findViewById(R.id.btn_next).performClick();
        // The activity finishing marks a completed sign-in.
        until(activity::isFinishing);
    }

    /**
     * Polls for up to 10000 ms of wall time, idling the main looper so callbacks posted by
     * background threads run and yielding so those threads make progress. The condition is checked
     * once more after the loop, so a condition that becomes true at the deadline still passes;
     * otherwise the test fails with "timed out".
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Opens the login pages the way the app does (OneLoginFacade.getAction().startLogin(context)) and types a number.
     */
    private LoginActivity typePhone(String cell, boolean agree) {
        OneLoginFacade.getAction().startLogin(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        // Confirms that startLogin targets LoginActivity before the activity is built from that
        // Intent.
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(cell);
        ((CheckBox) activity.findViewById(R.id.cb_law)).setChecked(agree);
        // Returns without waiting, so each test awaits its own outcome.
        activity.findViewById(R.id.btn_next).performClick();
        return activity;
    }

    private static boolean showing(LoginActivity activity, LoginState state) {
        return activity.getSupportFragmentManager().findFragmentByTag(state.name()) != null;
    }

    @Test
    public void phoneThenSentCodeSignsIn() {
        LoginActivity activity = typePhone(CELL, true);
        until(() -> showing(activity, LoginState.STATE_CODE) && passport.sentCode(CELL) != null);

        ((EditText) activity.findViewById(R.id.et_code)).setText(passport.sentCode(CELL));
        activity.findViewById(R.id.btn_next).performClick();
        // Success arrives through the registered listener, after which the store is expected to
        // hold the same value and the number.
        until(() -> signedIn.get() != null);

        assertTrue(OneLoginFacade.getStore().isLoggedIn());
        assertEquals(signedIn.get(), OneLoginFacade.getStore().getTicket());
        assertEquals(CELL, OneLoginFacade.getStore().getPhone());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongCodeKeepsThePageAndShowsTheError() {
        LoginActivity activity = typePhone(CELL, true);
        until(() -> showing(activity, LoginState.STATE_CODE) && passport.sentCode(CELL) != null);
        // Picks a code that cannot match: if "000000" was sent, "111111" is typed, otherwise
        // "000000".
        String wrong = passport.sentCode(CELL).equals("000000") ? "111111" : "000000";
        ((EditText) activity.findViewById(R.id.et_code)).setText(wrong);
        activity.findViewById(R.id.btn_next).performClick();
        TextView error = activity.findViewById(R.id.tv_error);
        until(() -> error.getVisibility() == View.VISIBLE);

        assertEquals("Wrong verification code", error.getText().toString());
        // The code field is emptied after the error, so the user retypes from scratch.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_code)).getText().toString());
        assertFalse(OneLoginFacade.getStore().isLoggedIn());
        assertNull(signedIn.get());
    }

    @Test
    public void invalidNumberIsRefusedByTheGateKeeper() {
        // The gatekeeper rejects "12345" before any code page is shown.
        LoginActivity activity = typePhone("12345", true);
        TextView error = activity.findViewById(R.id.tv_error);
        until(() -> error.getVisibility() == View.VISIBLE);

        assertEquals("Please enter a valid phone number", error.getText().toString());
        assertFalse(showing(activity, LoginState.STATE_CODE));
    }

    @Test
    public void unagreedLawStopsBeforeAnyRequest() {
        LoginActivity activity = typePhone(CELL, false);
        // One idle is enough here because the refusal happens without waiting on the passport.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.law_tip_view).getVisibility());
        assertFalse(showing(activity, LoginState.STATE_CODE));
        // No code was recorded for the number, so no code request reached the passport.
        assertNull(passport.sentCode(CELL));
    }

    @Test
    public void accountWithPasswordGoesToThePasswordPage() {
        // An account with a password makes the number lead to the password page instead of the
        // code page.
        passport.setPassword(CELL, "abc12345");
        LoginActivity activity = typePhone(CELL, true);
        until(() -> showing(activity, LoginState.STATE_PASSWORD));

        ((EditText) activity.findViewById(R.id.et_pwd)).setText("wrong999");
        activity.findViewById(R.id.btn_next).performClick();
        TextView error = activity.findViewById(R.id.tv_error);
        until(() -> error.getVisibility() == View.VISIBLE);
        assertNull(signedIn.get());

        ((EditText) activity.findViewById(R.id.et_pwd)).setText("abc12345");
        activity.findViewById(R.id.btn_next).performClick();
        until(() -> signedIn.get() != null);
        assertTrue(OneLoginFacade.getStore().isLoggedIn());
        assertNotNull(LoginSession.getInstance().getUid());
    }

    @Test
    public void passwordLoginLocksTheButtonAfterThreeWrongPasswords() {
        passport.setPassword(CELL, "abc12345");
        LoginActivity activity = typePhone(CELL, true);
        until(() -> showing(activity, LoginState.STATE_PASSWORD));
        TextView error = activity.findViewById(R.id.tv_error);
        View next = activity.findViewById(R.id.btn_next);
        // Four wrong passwords, "wrong990" through "wrong993", are sent. The error view is hidden
        // before each click, so until waits for the new error rather than the one still shown from
        // the previous attempt.
        for (int i = 0; i < 4; i++) {
            ((EditText) activity.findViewById(R.id.et_pwd)).setText("wrong99" + i);
            error.setVisibility(View.GONE);
            next.performClick();
            until(() -> error.getVisibility() == View.VISIBLE);
        }
        // The passport locks the account; the page shows why and disables sign-in.
        assertEquals("Too many wrong passwords, account locked", error.getText().toString());
        // After the lock the next button stays disabled, so no further attempt can be made from
        // this page.
        assertFalse(next.isEnabled());
        assertNull(signedIn.get());
        assertFalse(OneLoginFacade.getStore().isLoggedIn());
    }
}
