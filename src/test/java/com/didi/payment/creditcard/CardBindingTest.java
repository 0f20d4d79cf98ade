/*
 * Drives the card-binding pages end to end against a local CardServer, whose address goes into the
 * CardConfigProvider.HOST_SETTING system property before any page is built. Each test starts
 * AppHost, the server and a host FragmentActivity, and initialises HummerPay with that activity so
 * that cashier calls have an activity to start pages from. Pages are never launched for real: the
 * test takes the intent the host would have started, builds the page from it, types into its
 * fields and clicks. It then hands the page's result back to the host so the cashier callback
 * fires. Binding ends asynchronously, so every check goes through the shared waitFor, which polls
 * the main looper.
 */
package com.didi.payment.creditcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.didi.payment.paymethod.SignChannelTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralavan.chengxin.AppHost;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.pay.HummerPay;
import com.didi.pay.bridge.UPPayMethods;
import com.didi.payment.creditcard.china.config.CardConfigProvider;
import com.didi.payment.creditcard.china.model.AddCardActivityParam;
import com.didi.payment.creditcard.china.view.activity.CreditCardAddActivity;
import com.didi.payment.creditcard.china.view.activity.CreditCardAddSuccessActivity;
import com.didi.payment.creditcard.china.view.activity.CreditCardMpgs3DActivity;
import com.didi.payment.creditcard.global.activity.GlobalCreditCardAddActivity;
import com.didi.payment.creditcard.open.DidiGlobalAddCardData;
import com.didi.payment.paymethod.open.SignApiFactory;
import com.didi.payment.paymethod.open.callback.SignSuccessCallback;
import com.didi.payment.paymethod.open.param.SignParam;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.card.CardServer;

/**
 * Binding a card from the cashier's card channel (150) against the card server stand-in, reached
 * through the card host setting: a good card is bound, a card the server refuses
 * keeps the page open with the server's reason, and an MPGS card is bound once 3-D Secure passes;
 * the global page is reached through the sign API.
 */
@RunWith(RobolectricTestRunner.class)
public class CardBindingTest {
    /**
     * Created fresh for each test; its stateOf reports what it recorded for a card index that a
     * page returns.
     */
    private CardServer server;
    private FragmentActivity host;
    /**
     * Kept so that this same intent can be passed to receiveResult, which matches a result to the
     * request the host started.
     */
    private Intent pageIntent;
    /**
     * Codes the cashier callback received, as strings, in arrival order; the tests expect exactly
     * one entry.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        server = new CardServer();
        // Set before any page is built, because the pages read the card host from this property.
        System.setProperty(CardConfigProvider.HOST_SETTING, server.start());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The cashier bridge starts pages from this activity, which is why the tests inspect
        // shadowOf(host) for the started intent.
        HummerPay.getInstance().initWithActivity(host);
    }

    @After
    public void tearDown() {
        // Cleared before the server stops, so a later test never picks up the address of a stopped
        // server.
        System.clearProperty(CardConfigProvider.HOST_SETTING);
        server.stop();
    }

    /** The cashier asks channel 150 to sign; the card page it opens is built from that intent. */
    private CreditCardAddActivity openFromCashier() throws Exception {
        // The map has the shape a page script passes: channel 150, action 2 and an empty data map.
        Map<String, Object> call = new HashMap<>();
        call.put("channelId", 150);
        call.put("action", 2);
        call.put("data", new HashMap<String, Object>());
        // The cashier answers with a JSON string in values[0], and only its integer code is kept;
        // a parse failure is rethrown as AssertionError so that a malformed answer fails the test.
        JSCallback callback = values -> {
            try {
                results.add(String.valueOf(new JSONObject(String.valueOf(values[0])).getInt("code")));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return null;
        };
        UPPayMethods.callPay(call, callback, new HashMap<>());
        // The page is started asynchronously; peek leaves the intent queued so that the following
        // get can take it.
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        pageIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CreditCardAddActivity.class.getName(), pageIntent.getComponent().getClassName());
        // setup() runs create, start and resume, so the returned page already has its views
        // inflated for fill.
        return Robolectric.buildActivity(CreditCardAddActivity.class, pageIntent).setup().get();
    }

    /**
     * Sets number, expiry and CVV in that order and returns the commit button without clicking it,
     * so a test can check whether it is enabled before clicking.
     */
    private static Button fill(Activity page, String number, String date, String cvv) {
        ((EditText) page.findViewById(R.id.et_card)).setText(number);
        ((EditText) page.findViewById(R.id.et_date)).setText(date);
        ((EditText) page.findViewById(R.id.et_cvv)).setText(cvv);
        return page.findViewById(R.id.btn_commit);
    }

    @Test
    public void cardIsBoundFromTheCashier() throws Exception {
        CreditCardAddActivity page = openFromCashier();
        // The two-digit CVV is deliberate: the test goes on to show that commit stays disabled
        // until the CVV has three digits.
        Button commit = fill(page, "4111111111111111", "1230", "12");
        // The number field groups input in fours, so 16 typed digits read back with three spaces.
        assertEquals("4111 1111 1111 1111", ((TextView) page.findViewById(R.id.et_card)).getText().toString());
        assertFalse(commit.isEnabled());
        ((EditText) page.findViewById(R.id.et_cvv)).setText("123");
        assertTrue(commit.isEnabled());
        commit.performClick();
        // The page finishes only once the server has accepted the card.
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // card_index in the result intent is the key under which the server recorded the card.
        String card = shadowOf(page).getResultIntent().getStringExtra("card_index");
        assertEquals("bound", server.stateOf(card));
        // Handing the page's result back to the host is what makes the cashier callback fire;
        // without this, results stays empty and waitFor times out.
        shadowOf(host).receiveResult(pageIntent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("0"), results);
    }

    @Test
    public void globalCardIsBoundThroughTheSignApi() throws Exception {
        // Channel 150 with bindType 4 and a global card param carrying the order id; the test
        // builds GlobalCreditCardAddActivity from the intent that this call starts.
        SignParam signParam = new SignParam();
        signParam.channelId = 150;
        signParam.bindType = 4;
        signParam.globalCreditCardParam = new DidiGlobalAddCardData.AddCardParam();
        signParam.globalCreditCardParam.orderId = "order-1";
        // onSuccess adds "success" and onError adds the status as text, so the expected "0" at the
        // end arrives through onError with status 0.
        SignApiFactory.createSignApi().sign(host, signParam, new SignSuccessCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onError(int status, String msg, String errorCode) {
                results.add(String.valueOf(status));
            }
        });
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        GlobalCreditCardAddActivity page = Robolectric.buildActivity(GlobalCreditCardAddActivity.class, intent).setup().get();
        TextView commit = page.findViewById(R.id.btn_commit);
        ((EditText) page.findViewById(R.id.et_card)).setText("6011000990139424");
        // six digits that name no known scheme bring up the scheme picker
        assertEquals(View.VISIBLE, page.findViewById(R.id.sv_card_type_select).getVisibility());
        ((EditText) page.findViewById(R.id.et_date)).setText("1230");
        // The date field inserts a slash after the month, so 1230 reads back as 12/30.
        assertEquals("12/30", ((EditText) page.findViewById(R.id.et_date)).getText().toString());
        ((EditText) page.findViewById(R.id.et_cvv)).setText("123");
        assertTrue(commit.isEnabled());
        commit.performClick();
        // without a picked scheme the card is not sent
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        ((ViewGroup) page.findViewById(R.id.sv_card_type_select)).getChildAt(0).performClick();
        commit.performClick();
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("bound", server.stateOf(shadowOf(page).getResultIntent().getStringExtra("card_index")));
        // As in the cashier test, handing the result back to the host triggers the callback.
        shadowOf(host).receiveResult(intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("0"), results);
    }

    @Test
    public void refusedCardKeepsThePageWithTheServersReason() throws Exception {
        CreditCardAddActivity page = openFromCashier();
        // A number one digit away from the good card, which the server refuses; here the date is
        // typed with its slash already in place.
        fill(page, "4111111111111112", "12/30", "123").performClick();
        // The refusal appears as an alert dialog that carries the server's message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("invalid card number"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void mpgsCardIsBoundAfter3DSecure() throws Exception {
        // The page is built directly rather than through the cashier, with vendorType selecting
        // the MPGS flow.
        AddCardActivityParam param = new AddCardActivityParam();
        param.vendorType = AddCardActivityParam.VENDOR_MPGS;
        Intent intent = new Intent(host, CreditCardAddActivity.class).putExtra("credit_card_param", param);
        CreditCardAddActivity page = Robolectric.buildActivity(CreditCardAddActivity.class, intent).setup().get();
        fill(page, "5555555555554444", "12/30", "123").performClick();
        // Submitting an MPGS card starts the 3-D Secure page for a result instead of finishing the
        // card page.
        waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent secure = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(CreditCardMpgs3DActivity.class.getName(), secure.getComponent().getClassName());
        // The url extra is the check page that the 3-D Secure activity would load.
        String threeDsUrl = secure.getStringExtra("url");
        assertNotNull(threeDsUrl);

        // the user passes the issuer's check on its page
        HttpURLConnection connection = (HttpURLConnection) new URL(threeDsUrl).openConnection();
        // A 200 shows that the local server serves the check page before its outcome is handed
        // back.
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
        // The 3-D Secure page's answer arrives as acsResult SUCCESS, after which the card page
        // completes the binding and finishes.
        shadowOf(page).receiveResult(secure, Activity.RESULT_OK, new Intent().putExtra("acsResult", "SUCCESS"));
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("bound", server.stateOf(shadowOf(page).getResultIntent().getStringExtra("card_index")));
    }

    @Test
    public void successPageClosesItselfAfterThreeSeconds() {
        // Built without an intent, since only the close timer is tested.
        CreditCardAddSuccessActivity page = Robolectric.buildActivity(CreditCardAddSuccessActivity.class).setup().get();
        // 2900 ms leaves the page open and a further 200 ms finishes it, so the close is scheduled
        // between 2.9 s and 3.1 s of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(page.isFinishing());
    }
}
