/*
 * Tests UniversalPrePayActivity opened through its router path, against a local CashierServer
 * whose host is set by system property. open goes through a plain host activity: DRouter starts
 * the route, the recorded intent must name the prepay page, and the page is then built from that
 * intent. waitFor and rowNamed come from UniversalPaymentActivityTest, and setUp resets
 * ClickUtil's last-click time in the same way. Results are read from the page's result intent,
 * where code 2 marks a page closed without payment.
 */
package com.didi.universal.pay.onecar;

import static com.didi.universal.pay.onecar.UniversalPaymentActivityTest.rowNamed;
import static com.didi.universal.pay.onecar.UniversalPaymentActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.didi.drouter.api.DRouter;
import com.didi.payment.thirdpay.channel.qq.QQPayEntryActivity;
import com.didi.universal.pay.biz.manager.UniversalPayBizManager;
import com.didi.universal.pay.onecar.view.act.UniversalPrePayActivity;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import stubserver.cashier.CashierServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The prepay page, opened by its route: the order's channels come from the cashier server, paying with an absent payer
 * app offers a retry, a pay cancelled in the payer app shows the page again, and closing leaves with "not paid".
 */
@RunWith(RobolectricTestRunner.class)
public class UniversalPrePayActivityTest {
    private CashierServer server;

    @Before
    public void setUp() throws Exception {
        server = new CashierServer();
        System.setProperty(UniversalPayBizManager.HOST_SETTING, server.start());
        // The host's clock starts again with each test: a pay click of the last test is no double click.
        java.lang.reflect.Field lastClick = com.didi.sdk.util.ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -1);
    }

    @After
    public void tearDown() {
        System.clearProperty(UniversalPayBizManager.HOST_SETTING);
        server.stop();
    }

    /** Opened by its route, as the app's router opens it, with a prepay's params. */
    private static UniversalPrePayActivity open(String outTradeId) {
        UniversalPayParams params = new UniversalPayParams();
        params.outTradeId = outTradeId;
        params.wxAppid = "wx-test";
        // Set by hand, because on this path no UniversalPayAPI call fills it in.
        params.isPrepay = true;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The router is initialised with the host's application before the route is built and
        // started.
        DRouter.init(host.getApplication());
        DRouter.build("/cashier/universal/prepay").putExtra("universal_pay_params", params).start(host);
        Intent routed = shadowOf(host).getNextStartedActivity();
        assertEquals(UniversalPrePayActivity.class.getName(), routed.getComponent().getClassName());
        return Robolectric.buildActivity(UniversalPrePayActivity.class, routed).setup().get();
    }

    @Test
    public void prepayShowsChannelsRetriesFailedPayAndClosesUnpaid() throws Exception {
        final UniversalPrePayActivity activity = open("T20261214001");
        waitFor(() -> rowNamed(activity, "微信支付") != null);
        assertEquals("订单支付", ((TextView) activity.findViewById(R.id.universal_prepay_title)).getText().toString());

        activity.findViewById(R.id.universal_prepay_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Because no payer app is installed, the failure dialog's button offers retry and its text
        // is the not-supported message.
        assertEquals(activity.getString(R.string.universal_retry),
                ((TextView) dialog.findViewById(R.id.universal_tv_fail_state_ok)).getText().toString());
        assertEquals(activity.getString(R.string.universal_pay_not_support),
                ((TextView) dialog.findViewById(R.id.universal_tv_fail_state_str)).getText().toString());

        // Retry closes the dialog and shows the channels again, which the test confirms by waiting
        // for the same row.
        dialog.findViewById(R.id.universal_tv_fail_state_ok).performClick();
        waitFor(() -> rowNamed(activity, "微信支付") != null);
        activity.findViewById(R.id.universal_prepay_close).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Closing without paying still returns RESULT_OK. The code extra 2 is what tells the
        // caller the order was not paid, and the server's status stays 0.
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("code", 0));
        assertEquals(0, server.statusOf("T20261214001"));
    }

    @Test
    public void aPrepayCancelledInThePayerAppShowsThePageAgain() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        final UniversalPrePayActivity activity = open("T20261214003");
        waitFor(() -> rowNamed(activity, "QQ钱包") != null);
        final View payButton = activity.findViewById(R.id.universal_prepay_btn);
        payButton.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Uri request = shadowOf(activity).getNextStartedActivity().getData();
        // retCode=-1 is the payer app's cancel. Once delivered through the entry page, it must
        // bring the pay button back and leave no failure dialog showing.
        Intent cancel = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getQueryParameter("callbackScheme") + "://pay?retCode=-1"));
        Robolectric.buildActivity(QQPayEntryActivity.class, cancel).setup();
        waitFor(() -> payButton.getVisibility() == View.VISIBLE);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
