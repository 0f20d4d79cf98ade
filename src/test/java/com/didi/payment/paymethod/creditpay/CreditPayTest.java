/*
 * Opens the credit-pay page from the cashier with channel 126 and expects the page to sign channel
 * 161 against a local SignServer, reusing the toggles file and waitFor from SignChannelTest. The
 * page fills in its texts after it is built, so tests wait for the button label before reading the
 * page. A successful sign disables the button and sets RESULT_OK. A refused sign shows the failure
 * dialog and leaves the page open with the button enabled.
 */
package com.didi.payment.paymethod.creditpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.didi.payment.paymethod.SignChannelTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralavan.chengxin.AppHost;
import com.didi.pay.HummerPay;
import com.didi.pay.bridge.UPPayMethods;
import com.didi.payment.paymethod.R;
import com.didi.payment.paymethod.SignChannelTest;
import com.didi.payment.paymethod.creditpay.activity.CreditPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import stubserver.sign.SignServer;


/**
 * Credit-pay signing, opened by the cashier's coupon channel without a sign page of its own (the
 * default sign, channel 161), against the sign server stand-in: the page shows the server's texts,
 * the sign is accepted and the page reports it, or the server's refusal offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditPayTest {
    private SignServer server;
    private File toggles;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        server = new SignServer();
        // Same roaming toggle setup as in the sign tests; the file is removed in tearDown.
        toggles = SignChannelTest.useSignServer(server.start());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HummerPay.getInstance().initWithActivity(host);
    }

    @After
    public void tearDown() {
        toggles.delete();
        server.stop();
    }

    private CreditPayActivity openFromCashier() throws Exception {
        Map<String, Object> call = new HashMap<>();
        call.put("channelId", 126);
        call.put("action", 2);
        call.put("data", new HashMap<String, Object>());
        // The cashier callback is ignored here; only the page is checked.
        UPPayMethods.callPay(call, values -> null, new HashMap<>());
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CreditPayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CreditPayActivity.class, intent).setup().get();
    }

    @Test
    public void creditPayIsSignedFromTheCashier() throws Exception {
        CreditPayActivity page = openFromCashier();
        TextView commit = page.findViewById(R.id.commit_btn);
        // The button text stays empty until the page's texts arrive.
        waitFor(() -> commit.getText().length() > 0);
        // The expected label is a literal rather than a resource string.
        assertEquals("立即开通", commit.getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.subtitle)).getText().length() > 0);
        assertTrue(((TextView) page.findViewById(R.id.content_info)).getText().length() > 0);
        commit.performClick();
        // The button becoming disabled marks the sign as done; its label then reads the signed
        // resource string.
        waitFor(() -> !commit.isEnabled());
        assertEquals(page.getString(R.string.paymethod_didi_credit_pay_btn_signed), commit.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The sign lands on channel 161 even though the page was opened with 126.
        assertTrue(server.isSigned(161));
    }

    @Test
    public void refusedSignOffersARetry() throws Exception {
        // Because the channel is already signed on the server, the new sign is refused.
        server.markSigned(161);
        CreditPayActivity page = openFromCashier();
        TextView commit = page.findViewById(R.id.commit_btn);
        commit.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains(page.getString(R.string.paymethod_dialog_sign_failed)));
        // The button stays enabled so that the user can retry.
        assertTrue(commit.isEnabled());
        assertFalse(page.isFinishing());
    }
}
