/*
 * Drives the login-problem recovery flows of LoginActivity under Robolectric against a
 * PassportStandIn whose host reaches the login service through a system property. Each test seeds
 * what the passport knows about CELL, then recover walks the pages to the chosen problem entry and
 * submits the number, and PhoneLoginTest.until advances the main looper until the expected page,
 * dialog or event shows. Pages are found by fragment tags equal to LoginState names, and alerts
 * are read through ShadowAlertDialog. LoginSession and the global event listener are process-wide,
 * so setUp and tearDown reset them around every test.
 */
package com.didi.unifylogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.LoginServiceImpl;
import com.bralavan.chengxin.base.login.LoginServiceLocator;
import com.didi.one.unifylogin.login.R;
import com.didi.sdk.view.dialog.FreeDialog;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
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

/**
 * Account recovery from the login-problem page: a lost phone checks the real name and ID number,
 * a number no longer used asks the passport to retrieve the account, which then moves to a new number.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityPagesTest {

    /**
     * A new PassportStandIn is made for each test, so what the passport holds for this number
     * comes only from the setIdentity or setPassword calls that test makes.
     */
    private static final String CELL = "13800000006";

    private PassportStandIn passport;
    private Application app;

    /**
     * The passport is started before its host is read, and the host property is set before the
     * login service's init runs; the session is cleared so a number left by an earlier test cannot
     * leak into this one.
     */
    @Before
    public void setUp() throws Exception {
        passport = new PassportStandIn(0);
        passport.start();
        app = AppHost.start();
        System.setProperty(LoginServiceImpl.PASSPORT_HOST_PROPERTY, passport.getHost());
        LoginServiceLocator.getService().init(app);
        LoginSession.getInstance().clear();
    }

    /**
     * The event listener is static state, so it is cleared here; otherwise a lambda holding this
     * test's AtomicReference would still receive events in later tests.
     */
    @After
    public void tearDown() {
        LoginListenerHub.setEventListener(null);
        passport.stop();
    }

    /**
     * A page counts as shown while a fragment tagged with the state's name is in the activity's
     * fragment manager.
     */
    private static boolean showing(LoginActivity activity, LoginState state) {
        return activity.getSupportFragmentManager().findFragmentByTag(state.name()) != null;
    }

    /**
     * The login pages as the app opens them, then the login-problem page's entry, then the number.
     */
    private LoginActivity recover(int entry, LoginState state, String cell) {
        // startLogin only records the started Intent under Robolectric, so the activity is built
        // from that Intent by hand, and setup() runs it through resume.
        OneLoginFacade.getAction().startLogin(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        activity.findViewById(R.id.text_login_with_problem).performClick();
        // The entry is tapped only after the problem page is present, because its view exists only
        // once that fragment is attached.
        PhoneLoginTest.until(() -> showing(activity, LoginState.STATE_LOGIN_PROBLEM));
        activity.findViewById(entry).performClick();
        PhoneLoginTest.until(() -> showing(activity, state));
        ((EditText) activity.findViewById(R.id.et_phone)).setText(cell);
        // Returns right after submitting, so each caller waits for the page or dialog its case
        // expects.
        activity.findViewById(R.id.btn_next).performClick();
        return activity;
    }

    /**
     * Null both when no alert was ever shown and when the latest one was dismissed, so
     * until(alertTitle() != null) waits for a visible dialog.
     */
    private static String alertTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getTitle().toString() : null;
    }

    @Test
    public void lostPhoneChecksTheRealNameThenSignsInByFace() {
        passport.setIdentity(CELL, "Li Lei", "11010519491231002X");
        AtomicReference<LoginEvent> event = new AtomicReference<>();
        // Records every LoginEvent; a null reference afterwards proves the failed check raised
        // none.
        LoginListenerHub.setEventListener((e, callback) -> event.set(e));
        LoginActivity activity = recover(R.id.login_problem_no_code, LoginState.STATE_IDENTITY_PHONE, CELL);
        PhoneLoginTest.until(() -> showing(activity, LoginState.STATE_CHECK_IDENTITY));

        ((EditText) activity.findViewById(R.id.et_name)).setText("Li Lei");
        ((EditText) activity.findViewById(R.id.et_id_no)).setText("110105194912310000");
        // The typed ID number differs from the one set on the passport, so the check fails with
        // the identity-fail alert.
        activity.findViewById(R.id.btn_next).performClick();
        PhoneLoginTest.until(() -> alertTitle() != null);
        assertEquals(activity.getString(R.string.login_unify_check_identity_fail), alertTitle());
        assertNull(event.get());

        // The ID number the account was registered with goes on to face sign-in.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ((EditText) activity.findViewById(R.id.et_id_no)).setText("11010519491231002x");
        // The registered number with a lower-case final letter passes the check and raises event
        // 30008.
        activity.findViewById(R.id.btn_next).performClick();
        PhoneLoginTest.until(() -> event.get() != null);
        assertEquals(30008, event.get().eventCode);
        // The event only hands over to face sign-in, so the store stays logged out.
        assertFalse(OneLoginFacade.getStore().isLoggedIn());
    }

    @Test
    public void anIdentityCheckWithoutNetworkEndsItsLoading() {
        passport.setIdentity(CELL, "Li Lei", "11010519491231002X");
        LoginActivity activity = recover(R.id.login_problem_no_code, LoginState.STATE_IDENTITY_PHONE, CELL);
        PhoneLoginTest.until(() -> showing(activity, LoginState.STATE_CHECK_IDENTITY));
        // The fragment is kept now, because its loading state is asserted after the failed
        // request.
        AbsLoginBaseFragment<?> page = (AbsLoginBaseFragment<?>) activity.getSupportFragmentManager()
                .findFragmentByTag(LoginState.STATE_CHECK_IDENTITY.name());

        // With the passport stopped, the identity request cannot connect, which exercises the
        // network-error path.
        passport.stop();
        ((EditText) activity.findViewById(R.id.et_name)).setText("Li Lei");
        ((EditText) activity.findViewById(R.id.et_id_no)).setText("11010519491231002X");
        activity.findViewById(R.id.btn_next).performClick();
        TextView error = activity.findViewById(R.id.tv_error);
        PhoneLoginTest.until(() -> error.getText().length() > 0);
        assertEquals(activity.getString(R.string.login_unify_net_error), error.getText().toString());
        // The network error must also clear the page's loading state, or the page would stay busy
        // after the message.
        assertFalse(page.isLoading());
    }

    @Test
    public void lostPhoneOfAnAccountWithoutRealNameGetsTheNoIdentityDialog() {
        // No setIdentity call here, so the account has no real name on record.
        LoginActivity activity = recover(R.id.login_problem_no_code, LoginState.STATE_IDENTITY_PHONE, CELL);
        // The no-identity answer is a FreeDialog fragment rather than an AlertDialog, so it is
        // looked for among the fragments.
        PhoneLoginTest.until(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FreeDialog));
        assertFalse(showing(activity, LoginState.STATE_CHECK_IDENTITY));
    }

    @Test
    public void numberNoLongerUsedIsRetrievedOnlyForAKnownAccount() {
        // Before setPassword the passport has no account for CELL, so retrieval ends in the
        // not-found alert.
        LoginActivity activity = recover(R.id.login_problem_no_use, LoginState.STATE_CONFIRM_PHONE, CELL);
        PhoneLoginTest.until(() -> alertTitle() != null);
        assertEquals(activity.getString(R.string.login_unify_verify_dialog_not_find_account_title), alertTitle());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        ((EditText) activity.findViewById(R.id.et_phone)).setText("1380000");
        // A seven-digit number is refused with the same message as on the phone login page.
        activity.findViewById(R.id.btn_next).performClick();
        PhoneLoginTest.until(() -> ((TextView) activity.findViewById(R.id.tv_error)).getText().length() > 0);
        assertEquals("Please enter a valid phone number",
                ((TextView) activity.findViewById(R.id.tv_error)).getText().toString());

        // Setting a password creates the account, so the same number now gets through to the
        // new-phone page.
        passport.setPassword(CELL, "secret1");
        ((EditText) activity.findViewById(R.id.et_phone)).setText(CELL);
        activity.findViewById(R.id.btn_next).performClick();
        PhoneLoginTest.until(() -> showing(activity, LoginState.STATE_NEW_PHONE));

        // No ticket: the retrieval that getIdentity started moves the account to the new number.
        ((EditText) activity.findViewById(R.id.et_new_cell)).setText("13800000016");
        activity.findViewById(R.id.btn_next).performClick();
        // Both conditions are awaited, because the code page and the code recorded by the passport
        // may arrive in either order.
        PhoneLoginTest.until(() -> showing(activity, LoginState.STATE_NEW_CODE) && passport.sentCode("13800000016") != null);
        ((EditText) activity.findViewById(R.id.et_code)).setText(passport.sentCode("13800000016"));
        activity.findViewById(R.id.btn_next).performClick();
        PhoneLoginTest.until(activity::isFinishing);
        // Finishing moves the session to the new number.
        assertEquals("13800000016", LoginSession.getInstance().getCell());
    }
}
