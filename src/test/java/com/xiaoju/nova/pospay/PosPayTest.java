/*
 * Binds HummerPay to a FragmentActivity built by Robolectric, then calls UPPayMethods.callPay with
 * the map the cashier bridge would pass: a channel, an action and the order data. The callback
 * parses values[0] as JSON and collects it. After the main looper is drained, exactly one result
 * is expected, carrying code 1 and the message "no POS terminal".
 */
package com.xiaoju.nova.pospay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.bralavan.chengxin.AppHost;
import com.didi.pay.HummerPay;
import com.didi.pay.bridge.UPPayMethods;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * POS pay from the cashier (channel 309): with no POS terminal on the device the pay fails with
 * the terminal's reason, and no money is reported taken.
 */
@RunWith(RobolectricTestRunner.class)
public class PosPayTest {

    @Test
    public void posPayWithoutTerminalFails() throws Exception {
        AppHost.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HummerPay.getInstance().initWithActivity(host);
        List<JSONObject> results = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        data.put("out_trade_id", "t-1");
        data.put("phx_order_id", "o-1");
        data.put("pay_amount", "100");
        Map<String, Object> call = new HashMap<>();
        call.put("channelId", 309);
        call.put("action", 5);
        call.put("data", data);
        // A JSONException is rethrown as the unchecked AssertionError, because the lambda cannot
        // throw the checked exception.
        UPPayMethods.callPay(call, values -> {
            try {
                results.add(new JSONObject(String.valueOf(values[0])));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return null;
        }, new HashMap<>());
        // Runs any callback that was posted to the main looper rather than called at once. With
        // one expected result, a second call would fail the test.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).getInt("code"));
        assertEquals("no POS terminal", results.get(0).getString("message"));
    }
}
