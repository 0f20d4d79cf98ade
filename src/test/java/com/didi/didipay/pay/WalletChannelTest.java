package com.didi.didipay.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.bralavan.chengxin.AppHost;
import com.didi.didipay.pay.activity.DidipayMainActivity;
import com.didi.didipay.pay.activity.DidipayVerifyPwdActivity;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.model.pay.DidipayWebParams;
import com.didi.didipay.web.DidipayWebActivity;
import com.didi.pay.HummerPay;
import com.didi.pay.bridge.UPPayMethods;
import com.didi.hummer.core.engine.JSCallback;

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
 * The wallet channels as the cashier's pay bridge runs them: Didipay pay opens the wallet's
 * cashier page, bind card its web page, the password check its verify page; leaving a page is a
 * cancel (code 2) for the cashier.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletChannelTest {
    private FragmentActivity host;
    private final List<Integer> codes = new ArrayList<>();
    private final JSCallback callback = values -> {
        try {
            codes.add(new JSONObject(String.valueOf(values[0])).getInt("code"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return null;
    };

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HummerPay.getInstance().initWithActivity(host);
    }

    private void call(int channel, int action, Map<String, Object> data) {
        Map<String, Object> call = new HashMap<>();
        call.put("channelId", channel);
        call.put("action", action);
        call.put("data", data);
        Map<String, Object> extra = new HashMap<>();
        extra.put("didipayUtmSource", "cashier");
        UPPayMethods.callPay(call, callback, extra);
    }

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
        assertEquals("checkstand", params.getUtmInfo().getChannel());
        leave(DidipayMainActivity.class, intent);
        assertEquals(List.of(2), codes);
    }

    @Test
    public void bindCardOpensWalletWebPageWithAgreement() {
        Map<String, Object> data = new HashMap<>();
        data.put("token", "tk-1");
        data.put("needAgreement", "1");
        call(166, 0, data);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(DidipayWebActivity.class.getName(), intent.getComponent().getClassName());
        DidipayWebParams web = (DidipayWebParams) intent.getSerializableExtra("didipay_extra_key_model");
        assertEquals("tk-1", web.ticket);
        assertTrue(web.url, web.url.contains("#addBankCard?") && web.url.contains("need_agreement=1"));
        leave(DidipayWebActivity.class, intent);
        assertEquals(List.of(2), codes);
    }

    @Test
    public void passwordCheckOpensVerifyPageAndLeavingCancels() {
        Map<String, Object> data = new HashMap<>();
        data.put("token", "tk-2");
        call(166, 9, data);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(DidipayVerifyPwdActivity.class.getName(), intent.getComponent().getClassName());
        leave(DidipayVerifyPwdActivity.class, intent);
        assertEquals(List.of(2), codes);
    }

    @Test
    public void verifyPasswordChannelOpensNativeVerifyPage() {
        Map<String, Object> data = new HashMap<>();
        data.put("token", "tk-3");
        call(161, 9, data);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(DidipayVerifyPwdActivity.class.getName(), intent.getComponent().getClassName());
    }
}
