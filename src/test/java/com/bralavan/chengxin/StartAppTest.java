/*
 * Drives the app's interactive start command end to end under Robolectric: each test feeds it a
 * script of console lines (open a link, click a text, run a page script, wait, back) and then
 * checks what it printed. session() swaps System.in and System.out around one StartApp run. It
 * always prepends the privacy-dialog steps and appends quit, so every script starts past that
 * dialog and the command loop ends. Assertions read either the whole log or only the final screen
 * dump that lastScreen cuts out. The mina test also reads lifecycle events collected by
 * MainActivityTest and the MinaRegistry count, which are state shared across tests.
 */
package com.bralavan.chengxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.didi.dimina.container.monitor.MinaRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.List;

/**
 * README's start command does Android's part for a user: a link opens the activity whose manifest
 * filter takes it, a click on a text clicks the row that holds it, a page that finishes hands
 * its result to the page that opened it for one, and pages pause, resume and go as they are
 * covered, shown again and finished.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    /**
     * An open command for the cashier dispatch route, with its pay parameters as JSON in the
     * query. The QQ test swaps the order id with String.replace, so one literal serves two orders.
     */
    private static final String CASHIER = "open /cashier/universalpay/dispatch?universal_pay_params="
            + "{\"outTradeId\":\"T20261214001\",\"wxAppid\":\"wx-test\"}";

    /** Runs the start command past the privacy dialog on the given lines, piped in at once; returns what it printed. */
    private static String session(String... lines) throws Exception {
        // Both real streams are kept so the finally block can restore them; without that, later
        // tests would read an exhausted byte stream and print into a buffer nobody reads.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The first three lines get past the privacy dialog and allow the permission request, and
        // the 4000 ms wait lets startup settle. The closing quit is what makes session() return
        // once the lines are used up.
        System.setIn(new ByteArrayInputStream(("click 同意\nallow\nwait 4000\n" + String.join("\n", lines) + "\nquit\n").getBytes()));
        // Autoflush is on so each println reaches the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            // Runs on the test thread and returns only after the piped quit line is read.
            new StartApp().session();
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString();
    }

    /** What the screen showed last. */
    private static String lastScreen(String printed) {
        // lastIndexOf gives -1 when no screen was dumped, and substring then throws
        // StringIndexOutOfBoundsException, so such a test fails with an exception rather than an
        // assertion message.
        return printed.substring(printed.lastIndexOf("== activity:"));
    }

    @Test
    public void linkOpensTheActivityThatItsManifestFilterNames() throws Exception {
        String printed = session("open cxyx://router/web?webview_url=https://alpha.example/index.html",
                // A push notification's link carries its message as the extra pushbody; its page opens.
                "open intent://router/pushbody?from=push#Intent;scheme=cxyx;"
                        + "S.pushbody={\"text_content\":{\"action_type\":1,\"action\":\"https://alpha.example/sale.html\"}};end");
        // The screen dump is also the assertion message, so a failure prints what was shown.
        assertTrue(lastScreen(printed), lastScreen(printed).startsWith("== activity: " + com.bralavan.chengxin.hybird.hybird.HybridActivity.class.getName()));
        assertTrue(lastScreen(printed), lastScreen(printed).contains("WebView https://alpha.example/sale.html"));
    }

    @Test
    public void aPageScriptsBridgeCallReachesItsModuleAndItsAnswerShows() throws Exception {
        // A relative path resolves against the working directory, so the test has to run from the
        // module directory for this drawable's file URI to exist.
        String image = new java.io.File("src/main/res/drawable-xhdpi/poi_one_address_edittext_delete.png").toURI().toString();
        String printed = session("open /web?webview_url=https://alpha.example/index.html",
                "script fusion://invoke?module=ShareModule&method=saveImage&callback_id=c1&args=[{\"type\":\"image\",\"image\":\"" + image + "\"}]",
                "wait 1000");
        // The answer arrives as a script that calls window.FusionCallback with the same id c1 and
        // a result starting with share_result 0.
        assertTrue(lastScreen(printed), lastScreen(printed).contains("last script run: window.FusionCallback && window.FusionCallback(\"c1\",{\"share_result\":0"));
    }

    @Test
    public void coveredReopenedAndLeftHostPausesResumesAndDestroysItsMina() throws Exception {
        List<String> events = com.bralavan.chengxin.ui.MainActivityTest.minaEvents();
        // The mini program's login without the login page answers the visitor's shop token (the device's id signed the visitor in).
        String printed = session("open /openTab", "wait 3000", "wait 2000",
                "script {\"command\":\"WebView_Native\",\"event\":\"invoke\",\"invokeId\":\"1\",\"data\":"
                        + "{\"module\":\"DMServiceBridgeModule$Inner1\",\"method\":\"login\",\"params\":{}}}",
                "wait 2000", "open /Settings", "back", "back");
        // (?s) lets the outer .* span lines, while [^\n]* keeps jwt and success:true on the same
        // "last script run" line.
        assertTrue(printed, printed.matches("(?s).*last script run: [^\n]*\"jwt\":\"[^\"]+\"[^\n]*\"success\":true.*"));
        assertTrue(lastScreen(printed), lastScreen(printed).startsWith("== activity: " + com.bralavan.chengxin.mall.activity.NativeMainActivity.class.getName()));
        // Only the last four events are compared, so events recorded earlier by other tests do not
        // matter.
        assertEquals(List.of("pause", "resume", "pause", "destroy"), events.subList(events.size() - 4, events.size()));
        // A count of zero shows that destroying the host also removed its mina from the registry.
        assertEquals(0, MinaRegistry.getMinaCount());
    }

    @Test
    public void clickOnAChannelNameChoosesItsRow() throws Exception {
        // The cashier's first choice is WeChat, whose payer app is absent here; the balance pays on the server,
        // which the cashier then polls: the stand-in answers unpaid.
        String printed = session(CASHIER, "wait 1000", "click 余额", "wait 300", "click 确认支付 ¥12.50", "wait 1500", "wait 1500", "wait 1500", "wait 1500");
        assertTrue(printed, lastScreen(printed).startsWith("== activity: " + com.didi.universal.pay.onecar.view.act.UniversalPaymentActivity.class.getName()));
        // The poll answers unpaid, so the payment activity stays on top and shows its no-result
        // text.
        assertTrue(lastScreen(printed), lastScreen(printed).contains("未查询到支付结果"));
    }

    @Test
    public void qqOnTheDeviceTakesItsPayLinkAndItsAnswerLinkReachesTheCashier() throws Exception {
        // The order offers QQ first; QQ's cancel answer gives the cashier's content back.
        String printed = session(CASHIER.replace("T20261214001", "T20261214003"), "wait 1000", "click 确认支付 ¥6.80", "wait 300",
                "open qwalletpayYOUR_QQ_APP_ID://pay?retCode=-1", "wait 300");
        // A "== to <package>: <uri>" line records an intent sent to another app; here the pay link
        // goes to the payer app's package with the app id.
        assertTrue(printed, printed.contains("== to com.tencent.mobileqq: mqqapi://wallet/open_pay?appId=YOUR_QQ_APP_ID"));
        assertTrue(lastScreen(printed), lastScreen(printed).contains("确认支付 ¥6.80"));
    }

    @Test
    public void closedCashierHandsItsResultToTheDispatchPageThatClosesToo() throws Exception {
        // No waits are needed: the cancel click finishes the cashier, and its result closes the
        // dispatch page that opened it.
        String printed = session(CASHIER, "click 取消");
        // With both pages finished, the native main activity is on top again.
        assertTrue(lastScreen(printed), lastScreen(printed).startsWith("== activity: " + com.bralavan.chengxin.mall.activity.NativeMainActivity.class.getName()));
    }
}
