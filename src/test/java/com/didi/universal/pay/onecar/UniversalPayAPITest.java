/*
 * Exercises UniversalPayAPI the way a calling app would, against a local CashierServer whose host
 * reaches UniversalPayBizManager through a system property that is set in setUp and cleared in
 * tearDown. Robolectric only records the activities a page starts, so each test takes the recorded
 * intent, builds the next page from it, and passes results back by hand with receiveResult. The
 * shared callback appends "success" or "failure" to outcome, so one string holds every answer and
 * their order. Further tests check the dispatch page's choice between the prepay, new-view and
 * cashier pages, and that it closes when it has no params.
 */
package com.didi.universal.pay.onecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.bralavan.chengxin.AppHost;
import com.didi.pay.activity.HummerOnecarPayActivity;
import com.didi.universal.pay.biz.manager.UniversalPayBizManager;
import com.didi.universal.pay.onecar.manager.IUniversalPayPsngerManager;
import com.didi.universal.pay.onecar.view.act.UniversalDispatchActivity;
import com.didi.universal.pay.onecar.view.act.UniversalPaymentActivity;
import com.didi.universal.pay.onecar.view.act.UniversalPrePayActivity;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import stubserver.cashier.CashierServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The pay API from a running app: startPaymentActivity opens the dispatch page, which opens the
 * native cashier; the cashier's answer travels back through the dispatch page to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class UniversalPayAPITest {
    private CashierServer server;
    /**
     * Appended to rather than replaced, so two results in one test read as "failurefailure" and no
     * result leaves it empty.
     */
    private final StringBuilder outcome = new StringBuilder();
    private final IUniversalPayPsngerManager.PayResultCallback callback = new IUniversalPayPsngerManager.PayResultCallback() {
        @Override
        public void onSuccess() {
            outcome.append("success");
        }

        @Override
        public void onFailure() {
            outcome.append("failure");
        }
    };

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        server = new CashierServer();
        // server.start returns the host the pay manager should use; tearDown clears it so no later
        // test calls a server that has been stopped.
        System.setProperty(UniversalPayBizManager.HOST_SETTING, server.start());
    }

    @After
    public void tearDown() {
        System.clearProperty(UniversalPayBizManager.HOST_SETTING);
        server.stop();
    }

    /**
     * Only the trade id and wxAppid are filled in; every other field keeps UniversalPayParams'
     * defaults.
     */
    private static UniversalPayParams order(String tradeId) {
        UniversalPayParams params = new UniversalPayParams();
        params.outTradeId = tradeId;
        params.wxAppid = "wx-test";
        return params;
    }

    @Test
    public void paidOrderReachesCallerThroughDispatch() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UniversalPayAPI.startPaymentActivity(host, order("T20261214001"), callback);

        // The dispatch page is built by hand from the very intent the API started, so its extras
        // are exactly what the caller sent.
        ShadowActivity.IntentForResult toDispatch = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(UniversalDispatchActivity.class.getName(), toDispatch.intent.getComponent().getClassName());
        UniversalDispatchActivity dispatch = Robolectric.buildActivity(UniversalDispatchActivity.class, toDispatch.intent).setup().get();

        ShadowActivity.IntentForResult toCashier = shadowOf(dispatch).getNextStartedActivityForResult();
        assertEquals(UniversalPaymentActivity.class.getName(), toCashier.intent.getComponent().getClassName());
        final UniversalPaymentActivity cashier = Robolectric.buildActivity(UniversalPaymentActivity.class, toCashier.intent).setup().get();

        // Waits until the server's channels are drawn, then picks the first platform row and waits
        // for its checkbox to show as selected before paying.
        UniversalPaymentActivityTest.waitFor(() -> UniversalPaymentActivityTest.rowNamed(cashier, "余额") != null);
        final ViewGroup platform = cashier.findViewById(R.id.universal_payment_platform_method);
        platform.getChildAt(0).performClick();
        UniversalPaymentActivityTest.waitFor(() -> platform.getChildAt(0).findViewById(R.id.universal_outside_paymthod_checkbox).isSelected());
        cashier.findViewById(R.id.universal_payment_btn).performClick();
        // Marked paid only after the pay click, so the cashier's status polling sees the change
        // and finishes the page.
        server.markPaid("T20261214001");
        UniversalPaymentActivityTest.waitFor(cashier::isFinishing);

        // The cashier's result code and intent are handed to the dispatch page as its activity
        // result. The dispatch page must finish with RESULT_OK, and that result is then passed to
        // the host.
        shadowOf(dispatch).receiveResult(toCashier.intent, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        assertTrue(dispatch.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dispatch).getResultCode());
        shadowOf(host).receiveResult(toDispatch.intent, shadowOf(dispatch).getResultCode(), shadowOf(dispatch).getResultIntent());
        // A short idle lets work the host posted to the main looper run before outcome is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals("success", outcome.toString());
    }

    @Test
    public void missingArgumentsStartNothing() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A null order and a null callback each make the call start nothing and never call back.
        UniversalPayAPI.startPaymentActivity(host, null, callback);
        UniversalPayAPI.startPrepayActivity(host, order("T-2002"), null);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("", outcome.toString());
    }

    @Test
    public void cancelledOrCodelessResultIsFailure() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UniversalPayAPI.startPaymentActivity(host, order("T-2003"), callback);
        ShadowActivity.IntentForResult first = shadowOf(host).getNextStartedActivityForResult();
        // First case: the dispatch page returns cancelled, with no data.
        shadowOf(host).receiveResult(first.intent, Activity.RESULT_CANCELED, null);
        UniversalPayAPI.startPaymentActivity(host, order("T-2004"), callback);
        ShadowActivity.IntentForResult second = shadowOf(host).getNextStartedActivityForResult();
        // Second case: RESULT_OK with an empty intent that carries no code. Both cases must count
        // as failure, giving two appends.
        shadowOf(host).receiveResult(second.intent, Activity.RESULT_OK, new Intent());
        assertEquals("failurefailure", outcome.toString());
    }

    @Test
    public void prepayOrderIsDispatchedToPrepayPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UniversalPayParams params = order("T-2005");
        UniversalPayAPI.startPrepayActivity(host, params, callback);
        // startPrepayActivity sets the flag on the caller's own params object. The dispatch page
        // built from that intent then opens the prepay page.
        assertTrue(params.isPrepay);
        Intent toDispatch = shadowOf(host).getNextStartedActivityForResult().intent;
        UniversalDispatchActivity dispatch = Robolectric.buildActivity(UniversalDispatchActivity.class, toDispatch).setup().get();
        assertEquals(UniversalPrePayActivity.class.getName(),
                shadowOf(dispatch).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void dispatchRouteOpensDispatchPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Opened through the router path alone; the test checks that the path resolves to the
        // dispatch page and carries the params extra through unchanged.
        com.didi.drouter.api.DRouter.build("/cashier/universalpay/dispatch")
                .putExtra("universal_pay_params", order("T-2006")).start(host);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(UniversalDispatchActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("T-2006", ((UniversalPayParams) opened.getSerializableExtra("universal_pay_params")).outTradeId);
    }

    @Test
    public void newPayViewOrderIsDispatchedToTheOnecarPage() {
        UniversalPayParams params = order("T-2007");
        // With isNewPayView set, the dispatch page opens HummerOnecarPayActivity instead of the
        // native cashier.
        params.isNewPayView = true;
        UniversalDispatchActivity dispatch = Robolectric.buildActivity(UniversalDispatchActivity.class,
                new Intent().putExtra("universal_pay_params", params)).setup().get();
        assertEquals(HummerOnecarPayActivity.class.getName(),
                shadowOf(dispatch).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void dispatchWithoutParamsCloses() {
        UniversalDispatchActivity dispatch = Robolectric.buildActivity(UniversalDispatchActivity.class,
                new Intent().putExtra("universal_pay_params", "")).setup().get();
        assertTrue(dispatch.isFinishing());
        assertNull(shadowOf(dispatch).getNextStartedActivity());
    }
}
