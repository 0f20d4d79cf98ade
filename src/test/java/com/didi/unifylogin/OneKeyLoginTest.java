/*
 * Checks the carrier-gateway one-key sign-in under Robolectric by shaping the SIM and network that
 * the TelephonyManager and ConnectivityManager shadows report. tokenFailure asks
 * PhoneNumberAuthHelper for a login token and returns the code inside the failure JSON, and
 * chinaMobileSimOn sets a ready SIM with an operator code and one transport on the active network.
 * The last test goes through the login pages and OneKeyHelper to see how the pages react when no
 * token can be had. The helper keeps the context it was first given, so any shadow setting a test
 * changes must be put back.
 */
package com.didi.unifylogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.base.login.LoginServiceLocator;
import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.ThirdPartyLogin;
import com.didi.thirdpartylogin.base.ThirdPartyLoginManager;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.base.view.contract.LoginPageView;
import com.didi.unifylogin.onekey.OneKeyHelper;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.LoginActivity;
import com.mobile.auth.LocalConfigLoader;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {

    private Application app;

    /**
     * No PassportStandIn is set up here; these cases never get past the device checks to a
     * passport request.
     */
    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        LoginServiceLocator.getService().init(app);
    }

    /**
     * Only the failure string is kept. The main looper is idled once so the posted callback runs
     * before the string is parsed, so the failure has to be delivered within that single idle.
     */
    private String tokenFailure() {
        AtomicReference<String> failed = new AtomicReference<>();
        PhoneNumberAuthHelper.getInstance(app).getLoginToken(3000, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
            }

            @Override
            public void onTokenFailed(String ret) {
                failed.set(ret);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return JSON.parseObject(failed.get(), TokenRet.class).getCode();
    }

    /** A China Mobile SIM, the active network on the given transport. */
    private void chinaMobileSimOn(int transport) {
        // A ready SIM with the operator code, plus capabilities attached to the active network,
        // make the device look like it is on that carrier over the given transport.
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("46000");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities network = ShadowNetworkCapabilities.newInstance();
        shadowOf(network).addTransportType(transport);
        // The capabilities are bound to getActiveNetwork(), so code that checks the active
        // network's transport sees the given one.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), network);
    }

    @Test
    public void gatewayAuthNeedsASimAndMobileData() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With no SIM, the token request fails with -10005.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("-10005", tokenFailure());

        // A China Mobile SIM on wifi only: the gateway is not reachable.
        chinaMobileSimOn(NetworkCapabilities.TRANSPORT_WIFI);
        // With a SIM but only wifi, the failure code changes to -10006 and the environment check
        // reports unavailable.
        assertEquals("-10006", tokenFailure());
        assertFalse(PhoneNumberAuthHelper.getInstance(app).checkEnvAvailable());
    }

    @Test
    public void onWifiWithMobileDataSwitchedOnTheGatewayCheckPasses() {
        chinaMobileSimOn(NetworkCapabilities.TRANSPORT_WIFI);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Mobile data switched on while wifi stays the active transport.
        shadowOf(tm).setDataEnabled(true);
        try {
            // Both callbacks ignore their result; only the boolean returned by the environment
            // check is asserted. The reset sits in finally so it runs even when the assertion
            // fails.
            assertFalse(LocalConfigLoader.checkLoginEnvironment(app, new TokenResultListener() {
                @Override
                public void onTokenSuccess(String ret) {
                }

                @Override
                public void onTokenFailed(String ret) {
                }
            }));
        } finally {
            // The auth helper keeps the first test's context: leave its data switch as found.
            shadowOf(tm).setDataEnabled(false);
        }
    }

    @Test
    public void withoutGatewayTheLoginPagesOfferThePhoneNumberAndWithASimTheEntryAsksTheCarrier() {
        // The one-key sign-in is registered at start but this device cannot use it.
        assertTrue(ThirdPartyLoginManager.getOneKeyManager() != null);
        // init builds the login items from the registered sign-ins; an empty list means the
        // one-key entry was left out on this device.
        ThirdPartyLogin.init();
        assertTrue(ThirdPartyLogin.getLoginItems().isEmpty());

        OneLoginFacade.getAction().startLogin(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        // The phone page is cast to LoginPageView because OneKeyHelper takes the page together
        // with its activity.
        LoginPageView page = (LoginPageView) activity.getSupportFragmentManager()
                .findFragmentByTag(LoginState.STATE_INPUT_PHONE.name());

        // Asking for the SIM's number (what the one-key entry does) fails and says so.
        OneKeyHelper.startOneKeyLogin(page, activity);
        // Idling lets the failed number request come back and write its message to the error view.
        shadowOf(Looper.getMainLooper()).idle();
        TextView error = activity.findViewById(R.id.tv_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.login_unify_onekey_get_token_error), error.getText().toString());
        // The one-key page is never added when no number is obtained.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(LoginState.STATE_ONE_KEY.name()) == null);

        // Later a SIM on mobile data: the phone page lists the entry again, and a tap fetches the
        // SIM's number; the carrier's gateway (not reachable here) answers, and the page says so.
        chinaMobileSimOn(NetworkCapabilities.TRANSPORT_CELLULAR);
        // A second startLogin after the SIM change builds a fresh activity, so its entry list
        // reflects the new device state.
        OneLoginFacade.getAction().startLogin(app);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup entries = again.findViewById(R.id.third_Part_Login);
        // Exactly one entry, the one-key sign-in, is listed under third_Part_Login.
        assertEquals(1, entries.getChildCount());
        entries.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(again.getString(R.string.login_unify_onekey_get_token_error),
                ((TextView) again.findViewById(R.id.tv_error)).getText().toString());
    }

}
