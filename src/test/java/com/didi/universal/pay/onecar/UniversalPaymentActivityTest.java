/*
 * Runs UniversalPaymentActivity against a local CashierServer whose host is passed in through a
 * system property. Each test opens the page for a trade id the server knows. waitFor then pumps
 * the main looper until rowNamed finds text that the server's answer put on screen, and dialogs
 * are read through ShadowDialog. Paying only starts status polling, so the tests change the
 * order's state on the server with markPaid and watch the page finish with a result code.
 * QQPayEntryActivity is checked as the route by which a payer app's reply comes back.
 */
package com.didi.universal.pay.onecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.payment.thirdpay.channel.qq.QQPayEntryActivity;
import com.didi.universal.pay.biz.manager.UniversalPayBizManager;
import com.didi.universal.pay.onecar.view.act.UniversalPaymentActivity;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import stubserver.cashier.CashierServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The native cashier page against the cashier server stand-in: the bill and channels come from
 * the server, a channel whose payer app is absent shows the not-supported error, and an order the
 * test marks paid closes the page with success.
 */
@RunWith(RobolectricTestRunner.class)
public class UniversalPaymentActivityTest {
    private CashierServer server;

    @Before
    public void setUp() throws Exception {
        server = new CashierServer();
        System.setProperty(UniversalPayBizManager.HOST_SETTING, server.start());
        // The host's clock starts again with each test: a pay click of the last test is no double click.
        java.lang.reflect.Field lastClick = com.didi.sdk.util.ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // A static field, so it is set with a null target; the value is restored before every test
        // in this class.
        lastClick.setLong(null, -1);
    }

    @After
    public void tearDown() {
        System.clearProperty(UniversalPayBizManager.HOST_SETTING);
        server.stop();
    }

    /** Runs the main looper (its clock moves on too) until the condition holds, for 10 s at most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each pass moves the looper clock on by 50 ms and runs the tasks that are due, then
        // sleeps 20 ms of real time so replies from the server's threads can arrive. The 10 s
        // limit counts real time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Sets only the trade id and wxAppid, and setup runs create, start and resume. The controller
     * is returned so a test can later pause, stop and destroy the page.
     */
    private ActivityController<UniversalPaymentActivity> open(String tradeId) {
        UniversalPayParams params = new UniversalPayParams();
        params.outTradeId = tradeId;
        params.wxAppid = "wx-test";
        Intent intent = new Intent().putExtra("universal_pay_params", params);
        return Robolectric.buildActivity(UniversalPaymentActivity.class, intent).setup();
    }

    /** The shown text view whose text contains the given text, searched from the content root. */
    static TextView rowNamed(Activity activity, String text) {
        return find(activity.findViewById(android.R.id.content), text);
    }

    /**
     * Depth-first, with children in index order. A view that is not VISIBLE cuts off its whole
     * subtree, so text in a hidden row never matches. Returns the first match, or null.
     */
    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contains rather than equals, so an amount such as "12.50" also matches a label that
        // shows other text around it.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Each order shows its own bill and channels from the server; an unknown order the server's error. */
    @Test
    public void showsBillAndChannelsAndReportsMissingPayerApp() throws Exception {
        ActivityController<UniversalPaymentActivity> second = open("T20261214002");
        final UniversalPaymentActivity other = second.get();
        waitFor(() -> rowNamed(other, "支付宝") != null);
        assertTrue(rowNamed(other, "39.90") != null);
        // This order's channel list lacks that row, which shows the channels come from this
        // order's own server answer.
        assertNull(rowNamed(other, "微信支付"));
        // Closed before the next order opens, so only one page is live when dialogs are checked.
        second.pause().stop().destroy();
        final UniversalPaymentActivity activity = open("T20261214001").get();
        waitFor(() -> rowNamed(activity, "微信支付") != null);
        assertTrue(rowNamed(activity, "12.50") != null);
        TextView payButton = activity.findViewById(R.id.universal_payment_btn);
        assertTrue(payButton.isEnabled());

        // No payer app for this channel is installed, so the click must end in the not-supported
        // dialog and leave the server's status at 0.
        payButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.universal_tv_fail_state_str);
        assertEquals(activity.getString(R.string.universal_pay_not_support), message.getText().toString());
        assertEquals(0, server.statusOf("T20261214001"));

        // An order the server does not know: its error text must show in a new dialog, told apart
        // from the first by identity.
        open("T-0000");
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("unknown order", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.universal_tv_fail_state_str)).getText().toString());
    }

    @Test
    public void paidOrderClosesPageWithSuccess() throws Exception {
        final UniversalPaymentActivity activity = open("T20261214002").get();
        waitFor(() -> rowNamed(activity, "余额") != null);
        // The balance channel is settled by the cashier itself: paying only starts the status polls.
        final ViewGroup platform = activity.findViewById(R.id.universal_payment_platform_method);
        platform.getChildAt(0).performClick();
        // The page is drawn again from the server's answer, with the balance row selected.
        waitFor(() -> platform.getChildAt(0).findViewById(R.id.universal_outside_paymthod_checkbox).isSelected());
        activity.findViewById(R.id.universal_payment_btn).performClick();
        // About 800 ms of real time with the looper moving, which is room for several status
        // polls. The page must stay open through them because the order is still unpaid.
        long end = System.currentTimeMillis() + 800;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertFalse(activity.isFinishing());
        assertEquals(0, server.statusOf("T20261214002"));

        server.markPaid("T20261214002");
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Code 1 in the result intent marks a paid order; the prepay page's close returns 2
        // instead.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("code", 0));
    }

    /**
     * With QQ installed, its channel hands QQ the order's request; QQ's answer on the return link
     * reaches QQPayEntryActivity (the manifest's filter), and the page polls the order.
     */
    @Test
    public void qqGetsTheRequestAndItsAnswerReturnsThroughTheEntryPage() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering the package lets the channel's installed-app check pass, so paying opens an
        // mqqapi link instead of the not-supported dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        final UniversalPaymentActivity activity = open("T20261214003").get();
        waitFor(() -> rowNamed(activity, "QQ钱包") != null);
        activity.findViewById(R.id.universal_payment_btn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Uri request = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("mqqapi", request.getScheme());

        // The reply is built on the callback scheme the request carried. Resolving it shows that
        // the manifest sends that scheme to QQPayEntryActivity.
        Intent answer = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getQueryParameter("callbackScheme") + "://pay?retCode=0"));
        ResolveInfo entry = activity.getPackageManager().resolveActivity(answer, 0);
        assertEquals(QQPayEntryActivity.class.getName(), entry.activityInfo.name);
        // The entry page must finish at once. The cashier itself finishes only after the server
        // reports the order paid.
        assertTrue(Robolectric.buildActivity(QQPayEntryActivity.class, answer).setup().get().isFinishing());
        server.markPaid("T20261214003");
        waitFor(activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("code", 0));
    }
}
