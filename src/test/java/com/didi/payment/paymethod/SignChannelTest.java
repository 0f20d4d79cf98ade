/*
 * Tests signing through three entry points: the cashier bridge UPPayMethods.callPay,
 * SignHelper.signWithChannel and the SignApiFactory API. setUp marks the trip country as US and
 * writes a toggles file that points the roaming wallet host at a local SignServer, so sign URLs
 * and status calls reach that server; tearDown deletes the file and stops the server. Tests read
 * the intent the host would start, answer it with receiveResult where needed, and read outcomes
 * from the shared results list. useSignServer and waitFor are public static so that the card and
 * credit-pay tests can reuse them.
 */
package com.didi.payment.paymethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.bralavan.chengxin.AppHost;
import com.didi.didipay.pay.model.pay.DidipayWebParams;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.pay.HummerPay;
import com.didi.pay.bridge.UPPayMethods;
import com.didi.pay.util.SignHelper;
import com.didi.payment.base.util.PreferenceStore;
import com.didi.payment.paymethod.open.SignApiFactory;
import com.didi.payment.paymethod.open.callback.SignSuccessCallback;
import com.didi.payment.paymethod.open.param.CancelSignParam;
import com.didi.payment.paymethod.open.param.QuerySignStatusParam;
import com.didi.payment.paymethod.open.param.SignParam;
import com.didi.payment.paymethod.sign.channel.paypal.activity.PayPalSignWebActivity;
import stubserver.sign.SignServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Signing a payment channel from the cashier against the sign server stand-in (reached through
 * the roaming host setting): PayPal signs on its own web page, Alipay needs its payer app, and a
 * channel's sign can be queried and cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class SignChannelTest {
    private SignServer server;
    /**
     * Deleted in tearDown so that a later test does not read this server's address.
     */
    private File toggles;
    private FragmentActivity host;
    /**
     * Outcomes collected by the callbacks, in arrival order.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        server = new SignServer();
        toggles = useSignServer(server.start());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HummerPay.getInstance().initWithActivity(host);
    }

    @After
    public void tearDown() {
        toggles.delete();
        server.stop();
    }

    /** A US trip whose wallet roaming host (the app's own toggle) is the sign server stand-in. */
    public static File useSignServer(String url) throws Exception {
        // The trip country is set to US for the roaming toggle; the domestic test switches it to
        // CN and supplies the host through a system property instead.
        PreferenceStore.putString2(RuntimeEnvironment.getApplication(), "trip_country", "US");
        // The file in the app's files directory holds app_roaming_wallet_url_toggle, allowed, with
        // the server URL as its host param.
        File toggles = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apollo_toggles.json");
        try (FileWriter writer = new FileWriter(toggles)) {
            writer.write(new JSONObject().put("app_roaming_wallet_url_toggle",
                    new JSONObject().put("allow", true).put("params", new JSONObject().put("host", url))).toString());
        }
        return toggles;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time; each round advances the main looper by 50 ms of fake
        // time and then sleeps 20 ms of real time, so work on other threads can post back.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked only after a looper round, so even one that already holds
            // costs a single 50 ms idle.
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // Reaching the deadline fails the calling test instead of returning quietly.
        throw new AssertionError("timed out");
    }

    /**
     * Same call shape as the card test's cashier call, with the channel as a parameter; the codes
     * land in results.
     */
    private void signOnCashier(int channel) {
        Map<String, Object> call = new HashMap<>();
        call.put("channelId", channel);
        call.put("action", 2);
        call.put("data", new HashMap<String, Object>());
        JSCallback callback = values -> {
            try {
                results.add(String.valueOf(new JSONObject(String.valueOf(values[0])).getInt("code")));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return null;
        };
        UPPayMethods.callPay(call, callback, new HashMap<>());
    }

    @Test
    public void payPalSignsOnItsPageAndReturns() throws Exception {
        signOnCashier(183);
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(PayPalSignWebActivity.class.getName(), page.getComponent().getClassName());
        // The sign URL carries the channel id as a query parameter on the server's /sign/page
        // path.
        assertTrue(page.getStringExtra("sign_url").contains("/sign/page?channel_id=183"));
        // RESULT_OK with no data intent is enough for code 0 to be reported.
        shadowOf(host).receiveResult(page, Activity.RESULT_OK, null);
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("0"), results);
    }

    /** The cashier's PayPal id 152 signs on PayPal's page; 162 (the ZFT channel) signs in Alipay's app. */
    @Test
    public void signIds152And162Answer() throws Exception {
        signOnCashier(152);
        // For 152 the page is started without asking for a result, so peekNextStartedActivity is
        // used here.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(PayPalSignWebActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Registering the package named below with the shadow package manager lets channel 162
        // start an intent whose data is the server's sign page URL.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        signOnCashier(162);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertTrue(shadowOf(host).getNextStartedActivity().getDataString().endsWith("/sign/page?channel_id=162"));
    }

    @Test
    public void signingASignedChannelFails() throws Exception {
        // Marking 183 as signed beforehand makes the server refuse the new sign, which is reported
        // as code 1.
        server.markSigned(183);
        signOnCashier(183);
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("1"), results);
    }

    @Test
    public void alipaySignWithoutPayerAppReportsNotInstalled() throws Exception {
        // No such package is installed in this test, so the helper answers code 1 with the
        // not-installed string.
        SignHelper.signWithChannel(host, 134, 4, (code, msg, data) -> results.add(code + ":" + msg));
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("1:" + host.getString(R.string.paymethod_dialog_alipay_not_install)), results);
    }

    @Test
    public void returningAfterAlipayIsFoundMissingReportsNoSign() throws Exception {
        // A separate page with its controller, so that its lifecycle can be driven by hand.
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        SignParam param = new SignParam();
        param.channelId = 134;
        param.bindType = 4;
        SignApiFactory.createSignApi().sign(page.get(), param, new SignSuccessCallback() {
            @Override
            public void onSuccess() {
                results.add("signed");
            }

            @Override
            public void onError(int result, String msg, String errorCode) {
                results.add(String.valueOf(result));
            }
        });
        waitFor(() -> !results.isEmpty());
        // The first answer is already in results; pausing and resuming the page and then running
        // the looper checks that coming back adds no second outcome.
        page.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("-6"), results);
    }

    @Test
    public void domesticWalletSignGoesToTheSignHostSetting() throws Exception {
        // With CN the URL comes from pay.sign.host, and a second server makes it visible which
        // host was used.
        PreferenceStore.putString2(RuntimeEnvironment.getApplication(), "trip_country", "CN");
        SignServer domestic = new SignServer();
        String url = domestic.start();
        System.setProperty("pay.sign.host", url);
        // finally restores the property and stops the extra server even when an assertion fails.
        try {
            SignHelper.signWithChannel(host, 169, 1, (code, msg, data) -> results.add(code + ":" + msg));
            waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
            // The web page params travel as a serializable extra; their url must begin with the
            // domestic server plus the sign path.
            DidipayWebParams page = (DidipayWebParams) shadowOf(host).getNextStartedActivityForResult().intent.getSerializableExtra("didipay_extra_key_model");
            assertTrue(page.url, page.url.startsWith(url + "/sign/page?channel_id=169"));
        } finally {
            System.clearProperty("pay.sign.host");
            domestic.stop();
        }
    }

    @Test
    public void signStatusIsQueriedAndCancelled() throws Exception {
        QuerySignStatusParam query = new QuerySignStatusParam();
        query.channelId = 136;
        // Three calls run in sequence, each awaited by list size so their order is fixed: status 0
        // while unsigned, status 1 after markSigned, then cancel 0.
        SignApiFactory.createSignApi().querySignStatus(host, query, (result, msg, code) -> results.add("status " + result));
        waitFor(() -> results.size() == 1);
        server.markSigned(136);
        SignApiFactory.createSignApi().querySignStatus(host, query, (result, msg, code) -> results.add("status " + result));
        waitFor(() -> results.size() == 2);
        CancelSignParam cancel = new CancelSignParam();
        cancel.channelId = 136;
        SignApiFactory.createSignApi().cancelSign(host, cancel, (result, msg, code) -> results.add("cancel " + result));
        waitFor(() -> results.size() == 3);
        assertEquals(List.of("status 0", "status 1", "cancel 0"), results);
        // The cancel has cleared the server's signed flag.
        assertFalse(server.isSigned(136));
    }
}
