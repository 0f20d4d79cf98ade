/*
 * Runs the wallet pay channels through UPPayMethods.callPay from a FragmentActivity host, then
 * plays the started pages by hand. open pops the next intent the host started and builds that
 * page, type presses keys on the page's number pad, and find, findOrNull and waitFor read what the
 * page shows. Each result reaches callback, which records its code in codes in arrival order. A
 * VerifyServer is started once for the class and named to the wallet through a system property; it
 * holds passwords, orders and whether a payment is accepted, and keeps them across tests.
 */
package com.didi.didipay.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralavan.chengxin.AppHost;
import com.didi.didipay.pay.activity.DidipayMainActivity;
import com.didi.didipay.pay.activity.DidipayVerifyPwdActivity;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.model.pay.DidipayWebParams;
import com.didi.didipay.web.DidipayWebActivity;
import com.didi.pay.HummerPay;
import com.didi.payment.base.holder.ContextProviderHolder;
import com.didi.pay.bridge.UPPayMethods;
import com.didi.hummer.core.engine.JSCallback;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.verify.VerifyServer;

/**
 * The wallet channels as the cashier's pay bridge runs them: Didipay pay opens the wallet's
 * cashier page, bind card its web page, the password check its verify page, whose password the
 * wallet's server checks; leaving a page is a cancel (code 2) for the cashier.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletChannelTest {
    private FragmentActivity host;
    /**
     * Result codes in arrival order. Each test compares the whole list, so one extra or missing
     * result fails it.
     */
    private final List<Integer> codes = new ArrayList<>();
    /**
     * Reads code from the JSON text of the first callback value. A parse failure becomes an
     * AssertionError, so a malformed result fails the test instead of being dropped.
     */
    private final JSCallback callback = values -> {
        try {
            codes.add(new JSONObject(String.valueOf(values[0])).getInt("code"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return null;
    };

    /**
     * Static so startServer and stopServer can reach it. Passwords and orders set by one test stay
     * in place for the tests that follow.
     */
    private static final VerifyServer server = new VerifyServer();

    @BeforeClass
    public static void startServer() throws Exception {
        // The wallet host property is set to the address start returns plus /didipay. It is set
        // before any test runs, so every wallet request goes to this server.
        System.setProperty("pay.didipay.host", server.start(0) + "/didipay");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Initialises the pay bridge with the host, whose shadow is where open and the early tests
        // find the pages the bridge starts.
        HummerPay.getInstance().initWithActivity(host);
    }

    /**
     * Builds the request map callPay expects (channelId, action and data) and always marks the
     * caller as the cashier through didipayUtmSource.
     */
    private void call(int channel, int action, Map<String, Object> data) {
        Map<String, Object> call = new HashMap<>();
        call.put("channelId", channel);
        call.put("action", action);
        call.put("data", data);
        Map<String, Object> extra = new HashMap<>();
        extra.put("didipayUtmSource", "cashier");
        UPPayMethods.callPay(call, callback, extra);
    }

    /**
     * Builds the page with its full lifecycle from the intent it was started with, finishes it at
     * once and idles the looper. The cancel result has therefore been delivered when this returns.
     */
    private void leave(Class<? extends android.app.Activity> page, Intent intent) {
        Robolectric.buildActivity(page, intent).setup().get().finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void walletPayOpensWalletCashierAndLeavingCancels() {
        Map<String, Object> data = new HashMap<>();
        data.put("merchant_id", "M-1");
        data.put("prepayid", "PP-1");
        data.put("out_trade_no", "T-4001");
        call(166, 5, data);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(DidipayMainActivity.class.getName(), intent.getComponent().getClassName());
        DDPSDKPayParams params = (DDPSDKPayParams) intent.getSerializableExtra("didipay_didipayparams");
        assertEquals("PP-1", params.prepay_id);
        // The cashier source given in call reaches the wallet as the checkstand channel.
        assertEquals("checkstand", params.getUtmInfo().getChannel());
        leave(DidipayMainActivity.class, intent);
        assertEquals(List.of(2), codes);
    }

    /**
     * Wallet pay: the sheet shows the order from the wallet's server, Pay asks for the password,
     * and the server's answer ends the payment: not paid (the cashier hears 1) unless the test has
     * the wallet take the money (0).
     */
    @Test
    public void walletPayAsksPasswordAndServerDecides() {
        // The token tk-5 both signs the wallet in and keys the password the server will accept.
        signIn("tk-5");
        server.setPassword("tk-5", "246810");
        // The sheet test below shows an order of 1000 as 10.00, so amounts here are in hundredths.
        server.placeOrder("PP-5", 1250);
        Map<String, Object> data = new HashMap<>();
        data.put("prepayid", "PP-5");
        data.put("out_trade_no", "T-5001");
        call(166, 5, data);
        Activity sheet = open(DidipayMainActivity.class);
        // The order appears only after the server answers, so the sheet is polled until it shows.
        waitFor(() -> findOrNull(sheet.getWindow().getDecorView(), "Order T-5001") != null);
        sheet.findViewById(com.didi.didipay.R.id.didipay_main_paybtn).performClick();
        type(open(DidipayVerifyPwdActivity.class), "246810");
        waitFor(() -> findOrNull(sheet.getWindow().getDecorView(), "The payment was not completed") != null);
        // The failure is shown but not yet reported; the cashier hears 1 only once OK is pressed.
        assertEquals(List.of(), codes);
        find(sheet, "OK").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), codes);

        // The same order is now accepted, so the second run ends in 0 and codes reads 1 then 0.
        server.acceptPayment("PP-5");
        call(166, 5, data);
        Activity paid = open(DidipayMainActivity.class);
        waitFor(() -> findOrNull(paid.getWindow().getDecorView(), "Order T-5001") != null);
        paid.findViewById(com.didi.didipay.R.id.didipay_main_paybtn).performClick();
        type(open(DidipayVerifyPwdActivity.class), "246810");
        waitFor(() -> codes.size() == 2);
        assertEquals(List.of(1, 0), codes);
        assertTrue(paid.findViewById(com.didi.didipay.R.id.didipay_main_show_result).isShown());
    }

    /**
     * The sheet shows the order's amount; its card and coupon rows open the wallet's lists, and a
     * choice comes back in the sheet (the coupon off the amount) and the payment.
     */
    @Test
    public void walletSheetTakesChosenCardAndCoupon() {
        signIn("tk-6");
        server.setPassword("tk-6", "112233");
        server.acceptPayment("PP-6");
        server.placeOrder("PP-6", 1000);
        Map<String, Object> data = new HashMap<>();
        data.put("prepayid", "PP-6");
        data.put("out_trade_no", "T-6001");
        call(166, 5, data);
        Activity sheet = open(DidipayMainActivity.class);
        // Wallet balance appears once the sheet has loaded; after that the amount 1000 reads
        // 10.00.
        waitFor(() -> findOrNull(sheet.getWindow().getDecorView(), "Wallet balance") != null);
        find(sheet, "10.00");

        sheet.findViewById(com.didi.didipay.R.id.didipay_main_pay_method).performClick();
        // Row 1 of the card list is the card ending 1234, whose label the sheet then shows.
        pick(sheet, com.didi.didipay.R.id.didipay_cardlist_list, 1);
        waitFor(() -> findOrNull(sheet.getWindow().getDecorView(), "Bank card (1234)") != null);

        sheet.findViewById(com.didi.didipay.R.id.didipay_main_discount).performClick();
        // Expired marks a coupon row, so the coupon list has loaded before a row is picked.
        waitFor(() -> findOrNull(sheet.getWindow().getDecorView(), "Expired") != null);
        pick(sheet, com.didi.didipay.R.id.didipay_coupon_list, 0);
        waitFor(() -> findOrNull(sheet.getWindow().getDecorView(), "2.00 off") != null);
        // Coupon 0 takes 2.00 off, so 10.00 less 2.00 leaves 8.00.
        find(sheet, "8.00");

        sheet.findViewById(com.didi.didipay.R.id.didipay_main_paybtn).performClick();
        type(open(DidipayVerifyPwdActivity.class), "112233");
        waitFor(() -> codes.size() == 1);
        assertEquals(List.of(0), codes);
        // card-1234 showing after the payment confirms the chosen card reached the payment as well
        // as the sheet.
        find(sheet, "card-1234");
    }

    /**
     * Idles first so the list's rows are laid out. getChildAt counts visible rows, so position
     * matches the item only while the list is at its top.
     */
    private static void pick(Activity page, int listId, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView list = page.findViewById(listId);
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    /**
     * Installs a context provider whose params carry the given token; prepare does nothing.
     */
    private static void signIn(String token) {
        ContextProviderHolder.setProvider(new ContextProviderHolder.ContextProvider() {
            @Override
            public void prepare(Context context) {
            }

            @Override
            public HashMap<String, Object> createParams(Context context) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("token", token);
                return params;
            }
        });
    }

    @Test
    public void bindCardOpensWalletWebPageWithAgreement() {
        Map<String, Object> data = new HashMap<>();
        data.put("token", "tk-1");
        data.put("needAgreement", "1");
        // The bind card request passes the token as the web page's ticket and puts needAgreement
        // into the addBankCard URL as need_agreement=1. Leaving the page reports 2.
        call(166, 0, data);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(DidipayWebActivity.class.getName(), intent.getComponent().getClassName());
        DidipayWebParams web = (DidipayWebParams) intent.getSerializableExtra("didipay_extra_key_model");
        assertEquals("tk-1", web.ticket);
        assertTrue(web.url, web.url.contains("#addBankCard?") && web.url.contains("need_agreement=1"));
        leave(DidipayWebActivity.class, intent);
        assertEquals(List.of(2), codes);
    }

    /** The cashier asks the wallet for its password: wrong, entered again, then right. */
    @Test
    public void passwordCheckVerifiesWithWalletServer() {
        server.setPassword("tk-2", "135790");
        Map<String, Object> data = new HashMap<>();
        data.put("token", "tk-2");
        call(166, 9, data);
        Activity page = open(DidipayVerifyPwdActivity.class);
        type(page, "111111");
        TextView again = find(page, "Enter again");
        // There is no result while the password is wrong: the page offers Enter again and stays
        // open.
        assertEquals(List.of(), codes);
        again.performClick();
        type(page, "135790");
        // The right password reports 0 and closes the page.
        assertEquals(List.of(0), codes);
        assertTrue(page.isFinishing());
    }

    /** The verify-password channel hears the page's outcome: leaving after a wrong password cancels, the right one verifies. */
    @Test
    public void verifyPasswordChannelReportsTheCheck() {
        Map<String, Object> data = new HashMap<>();
        data.put("token", "tk-3");
        // tk-3 has no password on the server yet, so 000000 is refused, and finishing the page
        // then reports 2.
        call(161, 9, data);
        Activity page = open(DidipayVerifyPwdActivity.class);
        type(page, "000000");
        find(page, "Enter again");
        page.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2), codes);

        // With the password now set, the same entry verifies and adds 0 after the earlier 2.
        server.setPassword("tk-3", "000000");
        call(161, 9, data);
        type(open(DidipayVerifyPwdActivity.class), "000000");
        assertEquals(List.of(2, 0), codes);
    }

    /**
     * Pops the host's next started intent, checks that it targets the expected page and builds
     * that page with its full lifecycle from the intent. If another intent was started in between,
     * the class check fails.
     */
    private Activity open(Class<? extends Activity> page) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** Taps the digits on the page's keyboard, then waits for the page to settle. */
    private void type(Activity page, String digits) {
        ViewGroup keyboard = page.findViewById(com.didi.didipay.R.id.didipay_keyboard);
        // For each digit, every key whose text equals it is clicked, so keys are matched by label,
        // not position. A digit with no matching key is skipped without error.
        for (char digit : digits.toCharArray()) {
            for (int i = 0; i < keyboard.getChildCount(); i++) {
                TextView key = (TextView) keyboard.getChildAt(i);
                if (key.getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
        // Waits for either outcome of a check: the page finishing on success, or Enter again
        // appearing on failure.
        waitFor(() -> page.isFinishing() || findOrNull(page.getWindow().getDecorView(), "Enter again") != null);
    }

    /**
     * Like findOrNull, but fails with the text as its message unless a shown view displays it.
     */
    private TextView find(Activity page, String text) {
        TextView view = findOrNull(page.getWindow().getDecorView(), text);
        assertTrue(text, view != null && view.isShown());
        return view;
    }

    /**
     * Searches depth first in child order and returns the first shown TextView whose text equals
     * the given text. contentEquals compares against any CharSequence, so styled text still
     * matches.
     */
    private static TextView findOrNull(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findOrNull(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls up to 250 times, sleeping 20 ms and then idling the main looper each time, about 5
     * seconds in all. The sleep gives work on other threads time to post its results, and the idle
     * runs them. If the condition still fails after the last poll, the test fails with "timed
     * out".
     */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
