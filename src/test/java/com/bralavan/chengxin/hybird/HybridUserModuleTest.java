package com.bralavan.chengxin.hybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.hybird.hybird.HybridActivity;
import com.bralavan.chengxin.hybird.hybird.HybridFragment;
import com.bralavan.chengxin.hybird.hybird.LocationHelper;
import com.bralavan.chengxin.hybird.web.WebLauncher;
import com.didi.universal.pay.sdk.model.UniversalPayParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HybridUserModuleTest {

    /**
     * Robolectric only records the intent WebLauncher starts, so the HybridActivity is built and
     * set up from that intent by hand. The idle afterwards lets the page's posted setup work run.
     */
    private static HybridActivity openPage(Application app) {
        WebLauncher.open(app, "https://alpha.example/order.html", false);
        HybridActivity activity = Robolectric.buildActivity(HybridActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Takes the last fragment in the support fragment manager as the HybridFragment that holds the
     * page. The cast throws if that fragment is of another type.
     */
    private static WebView webView(HybridActivity activity) {
        return ((HybridFragment) activity.getSupportFragmentManager().getFragments()
                .get(activity.getSupportFragmentManager().getFragments().size() - 1)).getWebView();
    }

    /**
     * Builds the bridge URL with the fixed callback id c1 and URI-encoded args; for example, [{}]
     * becomes %5B%7B%7D%5D. The assertion requires the client to claim the URL. The answer is the
     * last evaluated script once the looper is idle.
     */
    private static String call(WebView webView, String module, String method, String args) {
        String url = "fusion://invoke?module=" + module + "&method=" + method + "&callback_id=c1&args="
                + Uri.encode(args);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void aPagesLocationAnswerSaysWhetherLocationIsAllowed() throws Exception {
        Application app = AppHost.start();
        WebView webView = webView(openPage(app));
        // No permission has been granted yet, so the answer carries authorized 0. Granting
        // ACCESS_FINE_LOCATION on the application's shadow makes the same call report 1.
        String answer = call(webView, "UserModule", "getLocationInfo", "[{\"realTime\":false}]");
        assertTrue(answer, answer.contains("\"authorized\":0"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answer = call(webView, "UserModule", "getLocationInfo", "[{\"realTime\":false}]");
        assertTrue(answer, answer.contains("\"authorized\":1"));
    }

    @Test
    public void aLocationRequestWithoutPermissionReportsAFailureCode() throws Exception {
        Application app = AppHost.start();
        // A one-element array lets the lambda store the reported code; -1 means the callback never
        // ran.
        final int[] state = {-1};
        new LocationHelper(openPage(app), null, (code, latitude, longitude) -> state[0] = code).requestLocation();
        // No idle happens between requestLocation and this check, so without location permission
        // the helper must report 101 within the call itself.
        assertEquals(101, state[0]);
    }

    @Test
    public void theDefaultBridgeAdapterAnswersThroughTheUserModule() throws Exception {
        Application app = AppHost.start();
        // The adapter's module name is answered by the same user module. The reply is wrapped in
        // the FusionCallback call for id c1 and includes appid 120392.
        String answer = call(webView(openPage(app)), "DidiBridgeAdapter", "getSystemInfo", "[{}]");
        assertTrue(answer, answer.startsWith("window.FusionCallback && window.FusionCallback(\"c1\",{"));
        assertTrue(answer, answer.contains("\"appid\":120392"));
    }

    @Test
    public void aPageAsksToPayAndTheCashierOpensForItsOrder() throws Exception {
        Application app = AppHost.start();
        HybridActivity activity = openPage(app);
        WebView webView = webView(activity);
        // Payment is not answered at once: the page's request starts the cashier for a result,
        // with the outTradeId passed on inside the serializable universal_pay_params extra.
        call(webView, "UserModule", "requestPayment", "[{\"outTradeId\":\"T20261214001\"}]");
        ShadowActivity.IntentForResult cashier = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(cashier);
        assertEquals("com.didi.universal.pay.onecar.view.act.UniversalDispatchActivity",
                cashier.intent.getComponent().getClassName());
        UniversalPayParams params = (UniversalPayParams) cashier.intent.getSerializableExtra("universal_pay_params");
        assertEquals("T20261214001", params.outTradeId);

        // The cashier answers paid (code 1): the page hears resultCode 1.
        shadowOf(activity).receiveResult(cashier.intent, Activity.RESULT_OK, new Intent().putExtra("code", 1));
        // The result handler posts its answer to the page, so the looper is idled before the
        // WebView's last script is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.FusionCallback && window.FusionCallback(\"c1\",{\"resultCode\":1})",
                shadowOf(webView).getLastEvaluatedJavascript());
    }
}
