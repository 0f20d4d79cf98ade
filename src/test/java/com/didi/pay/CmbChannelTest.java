/*
 * Calls UPPayMethods.callPay with channelId 135 and action 5 on a FragmentActivity that HummerPay
 * was initialised with. It then inspects either the activity that was started or the code the
 * script callback received. Each callback value is a JSON string whose "code" is collected in
 * codes. A pay_string URL opens WebProxyActivity with CMBWebIntent as its proxy class. A missing
 * pay string, or an app_pay_string alone, ends with code 1 once the main looper is idled.
 */
package com.didi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.bralavan.chengxin.AppHost;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.pay.base.SchemeActivity;
import com.didi.pay.bridge.UPPayMethods;
import com.didi.pay.web.CMBWebIntent;
import com.didi.pay.web.WebProxyActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The CMB channel from the cashier's pay bridge: without the bank's app the order is paid on the
 * bank's web page; the bank app's return link brings the user
 * back to the page that paid.
 */
@RunWith(RobolectricTestRunner.class)
public class CmbChannelTest {
    private FragmentActivity host;
    /**
     * Codes from every callback of one test, in arrival order.
     */
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The pay bridge starts its pages from this activity, which is why the tests read started
        // intents from host.
        HummerPay.getInstance().initWithActivity(host);
    }

    private void pay(Map<String, Object> data) {
        Map<String, Object> call = new HashMap<>();
        call.put("channelId", 135);
        call.put("action", 5);
        call.put("data", data);
        // Parses the first callback value as JSON and keeps only its code; a value that is not
        // JSON turns into an AssertionError instead of passing silently.
        JSCallback callback = values -> {
            try {
                codes.add(new JSONObject(String.valueOf(values[0])).getInt("code"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return null;
        };
        UPPayMethods.callPay(call, callback, new HashMap<>());
    }

    @Test
    public void withoutBankAppOrderOpensBankWebPage() throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("pay_string", "https://cmb.example/netpay?order=T-5001");
        pay(data);
        // The bank page is started for a result, so it is read from the for-result queue.
        Intent web = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(WebProxyActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(CMBWebIntent.class.getName(), web.getStringExtra("proxy_class"));
        // Masking keeps the check to FLAG_ACTIVITY_SINGLE_TOP whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, web.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // startsWith allows parameters appended after the order link.
        assertTrue(web.getStringExtra("url").startsWith("https://cmb.example/netpay?order=T-5001"));
    }

    @Test
    public void orderWithoutPayStringFails() {
        pay(new HashMap<>());
        // The failure code arrives through the main looper, so it is only in codes after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), codes);
    }

    @Test
    public void orderWithOnlyTheAppPayStringFailsWithoutTheBankApp() {
        Map<String, Object> data = new HashMap<>();
        data.put("app_pay_string", "cmbmobilebank://pay?order=T-5003");
        pay(data);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), codes);
    }

    @Test
    public void bankAppReturnLinkGoesBackToPayingPage() {
        Map<String, Object> data = new HashMap<>();
        data.put("pay_string", "https://cmb.example/netpay?order=T-5002");
        pay(data);
        // The return link is delivered the way the bank app would open it, as a VIEW intent
        // handled by SchemeActivity.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("diditaxi://didipay/callback"));
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, back).setup().get();
        // SchemeActivity must start the activity class that paid, here the host FragmentActivity.
        assertEquals(FragmentActivity.class.getName(),
                shadowOf(scheme).getNextStartedActivity().getComponent().getClassName());
    }
}
