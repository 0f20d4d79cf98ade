/*
 * Runs whole sign-in flows against a PassportStandIn instance through LoginActivity, typing into
 * its views, clicking its buttons and waiting for the expected page or sign-in state: resetting a
 * forgotten password with the sent code, resending that code, and trading a WeChat code for a
 * sign-in. Pages are found by fragment tags named after LoginState values, and the store's
 * isLoggedIn tells whether a flow finished. setUp starts the passport, points the login service at
 * its host and clears the session before each test, so every flow starts signed out.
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
import android.widget.TextView;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.LoginServiceImpl;
import com.bralavan.chengxin.base.login.LoginServiceLocator;
import com.didi.one.unifylogin.login.R;
import com.didi.sdk.wechatbase.WXCallbackHolder;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.LoginActivity;
import com.didi.unifylogin.view.LoginPhoneFragment;
import com.didi.wechatlogin.WechatLoginHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import passport.PassportStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest {

    /**
     * One cell number serves every test; the passport's password and sent code are both looked up
     * by it.
     */
    private static final String CELL = "13800000003";

    private PassportStandIn passport;
    private Application app;

    @Before
    public void setUp() throws Exception {
        passport = new PassportStandIn(0);
        passport.start();
        app = AppHost.start();
        // The host property is set before init so the login service is pointed at this test's
        // passport.
        System.setProperty(LoginServiceImpl.PASSPORT_HOST_PROPERTY, passport.getHost());
        LoginServiceLocator.getService().init(app);
        LoginSession.getInstance().clear();
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    /**
     * Waits through PhoneLoginTest's helper until the condition holds.
     */
    static void until(BooleanSupplier condition) {
        PhoneLoginTest.until(condition);
    }

    private LoginActivity openLogin() {
        // The facade starts the activity from the application, so its intent is read from the
        // application's shadow and the activity is built from it.
        OneLoginFacade.getAction().startLogin(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, started).setup().get();
    }

    private static boolean showing(LoginActivity activity, LoginState state) {
        // A page counts as shown when the fragment manager holds a fragment tagged with the
        // state's name.
        return activity.getSupportFragmentManager().findFragmentByTag(state.name()) != null;
    }

    /** Signs in with a password account's cell, then taps "forgot password": its code page, the code sent. */
    private LoginActivity openForgottenPasswordCode() {
        passport.setPassword(CELL, "old12345");
        LoginActivity activity = openLogin();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(CELL);
        ((CheckBox) activity.findViewById(R.id.cb_law)).setChecked(true);
        activity.findViewById(R.id.btn_next).performClick();
        until(() -> showing(activity, LoginState.STATE_PASSWORD));
        activity.findViewById(R.id.tv_forget_password).performClick();
        // Waiting for both the code page and a recorded code means sentCode(CELL) is non-null when
        // callers read it.
        until(() -> showing(activity, LoginState.STATE_CODE) && passport.sentCode(CELL) != null);
        return activity;
    }

    @Test
    public void forgottenPasswordIsResetWithTheSentCode() {
        LoginActivity activity = openForgottenPasswordCode();
        ((EditText) activity.findViewById(R.id.et_code)).setText(passport.sentCode(CELL));
        activity.findViewById(R.id.btn_next).performClick();
        until(() -> showing(activity, LoginState.STATE_SET_PWD));

        // A password that breaks the rules never reaches the passport.
        ((EditText) activity.findViewById(R.id.et_new_pwd)).setText("short");
        activity.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper lets the check run; the visible error and the still signed-out store
        // show the short password was rejected.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_error).getVisibility());
        assertFalse(OneLoginFacade.getStore().isLoggedIn());

        ((EditText) activity.findViewById(R.id.et_new_pwd)).setText("new12345");
        activity.findViewById(R.id.btn_next).performClick();
        until(() -> OneLoginFacade.getStore().isLoggedIn());
        // A successful reset signs the user in and finishes the login activity.
        assertTrue(activity.isFinishing());

        // The new password now signs in.
        LoginSession.getInstance().clear();
        LoginActivity again = openLogin();
        ((EditText) again.findViewById(R.id.et_phone)).setText(CELL);
        ((CheckBox) again.findViewById(R.id.cb_law)).setChecked(true);
        again.findViewById(R.id.btn_next).performClick();
        until(() -> showing(again, LoginState.STATE_PASSWORD));
        ((EditText) again.findViewById(R.id.et_pwd)).setText("new12345");
        again.findViewById(R.id.btn_next).performClick();
        until(() -> OneLoginFacade.getStore().isLoggedIn());
    }

    @Test
    public void resendOnTheForgottenPasswordCodePageKeepsThePage() {
        LoginActivity activity = openForgottenPasswordCode();
        String sent = passport.sentCode(CELL);

        activity.findViewById(R.id.tv_resend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The resend leaves the code page in place, and the code sent first is still accepted
        // afterwards.
        assertTrue(showing(activity, LoginState.STATE_CODE));
        ((EditText) activity.findViewById(R.id.et_code)).setText(sent);
        activity.findViewById(R.id.btn_next).performClick();
        until(() -> showing(activity, LoginState.STATE_SET_PWD));
    }

    @Test
    public void wechatCodeIsTradedForATicket() throws Exception {
        LoginActivity activity = openLogin();
        LoginPhoneFragment page = (LoginPhoneFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(LoginState.STATE_INPUT_PHONE.name());
        // The presenter is a private field of AbsLoginBaseFragment, read by reflection; the same
        // Field is reused for the second activity's fragment.
        Field field = com.didi.unifylogin.base.view.AbsLoginBaseFragment.class.getDeclaredField("presenter");
        field.setAccessible(true);
        BasePresenter<?> presenter = (BasePresenter<?>) field.get(page);

        // What a tap on WeChat in the third-party row does.
        presenter.startThirdPartyLogin(new WechatLoginHelper(app, "wx-app"), false);
        // Starting the WeChat login registers the event listener that WeChat's answer is delivered
        // to.
        assertNotNull(WXCallbackHolder.getEventListener());

        // WeChat answers the auth request with a code.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        // An ERR_OK answer carrying a code sets off the trade for a ticket, and the sign-in
        // completes later, hence the wait.
        WXCallbackHolder.getEventListener().onResp(resp, activity);
        until(() -> OneLoginFacade.getStore().isLoggedIn());

        // A refused auth leaves the user signed out with a message.
        LoginSession.getInstance().clear();
        LoginActivity second = openLogin();
        BasePresenter<?> p2 = (BasePresenter<?>) field.get(second.getSupportFragmentManager()
                .findFragmentByTag(LoginState.STATE_INPUT_PHONE.name()));
        p2.startThirdPartyLogin(new WechatLoginHelper(app, "wx-app"), false);
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        WXCallbackHolder.getEventListener().onResp(denied, second);
        // The looper is idled so work posted by the denied answer runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(OneLoginFacade.getStore().isLoggedIn());
        TextView error = second.findViewById(R.id.tv_error);
        assertEquals(View.VISIBLE, error.getVisibility());
    }
}
