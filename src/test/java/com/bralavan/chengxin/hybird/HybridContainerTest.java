package com.bralavan.chengxin.hybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.base.login.LoginServiceLocator;
import com.bralavan.chengxin.framework.utils.MacaroonLoginHelperTest;
import com.bralavan.chengxin.net.ShopGatewayApiTest;
import com.didi.unifylogin.PhoneLoginTest;
import com.didi.unifylogin.session.LoginSession;
import com.sdk.address.address.model.AddressRepositoryTest;
import com.sdk.address.address.view.AddressActivity;
import com.sdk.address.address.view.PoiSelectActivityTest;
import com.bralavan.chengxin.hybird.hybird.HybridActivity;
import com.bralavan.chengxin.hybird.hybird.HybridFragment;
import com.bralavan.chengxin.hybird.hybird.titlebar.WebTitleBar;
import com.bralavan.chengxin.hybird.util.HybridNavigator;
import com.bralavan.chengxin.hybird.web.WebLauncher;
import com.bralavan.chengxin.hybird.webcache.OfflineConfig;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import passport.PassportStandIn;
import stubserver.shopgw.ShopGatewayServer;

@RunWith(RobolectricTestRunner.class)
public class HybridContainerTest {

    /**
     * The bridge honours calls from this page because its host is on the whitelist, which
     * bridgeWhitelistAcceptsListedHostsOnly asserts at the end of the file.
     */
    private static final String PAGE = "https://alpha.example/index.html";

    /**
     * WebLauncher only records the started intent on the application's shadow. The activity exists
     * only after buildActivity(...).setup() runs it through create, start and resume. Checking the
     * component first means a routing failure shows as a clear assertion message rather than a
     * later NullPointerException.
     */
    private ActivityController<HybridActivity> open(Application app, String url) {
        WebLauncher.open(app, url, false);
        // getNextStartedActivity consumes the recorded intent, so a second call returns the next
        // launch, or null if there is none.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the /web route starts the container", started);
        assertEquals(HybridActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(HybridActivity.class, started).setup();
    }

    /**
     * Idling first lets pending fragment transactions commit, so the last fragment in the
     * manager's list is the page added most recently. This assumes at least one fragment and that
     * it is a HybridFragment; otherwise get(-1) or the cast throws.
     */
    private static HybridFragment top(HybridActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (HybridFragment) activity.getSupportFragmentManager().getFragments()
                .get(activity.getSupportFragmentManager().getFragments().size() - 1);
    }

    @Test
    public void webLauncherOpensThePageInTheContainer() throws Exception {
        Application app = AppHost.start();
        HybridActivity activity = open(app, PAGE).get();
        HybridFragment page = top(activity);
        assertNotNull(page.getWebView());
        // The shadow remembers the last loadUrl argument, so equality shows the URL reached the
        // WebView unchanged.
        assertEquals(PAGE, shadowOf(page.getWebView()).getLastLoadedUrl());
    }

    private static View closeButton(HybridFragment page) {
        // requireView throws if the fragment's view has not been created yet, which is why callers
        // go through top() and its idle first.
        return page.requireView().findViewById(com.bralavan.chengxin.R.id.close_btn);
    }

    @Test
    public void laterPagesStackUpAndBackPopsThemThenCloses() throws Exception {
        Application app = AppHost.start();
        ActivityController<HybridActivity> controller = open(app, PAGE);
        HybridActivity activity = controller.get();
        // The first page of a container has no close button; the assertion after newIntent shows
        // that only pages stacked on top get one.
        assertEquals(View.GONE, closeButton(top(activity)).getVisibility());
        // openPage records a start of the container on the activity's shadow rather than opening
        // anything in place.
        assertTrue(call(top(activity).getWebView(), "PageModule", "openPage", "[{\"url\":\"https://alpha.example/second.html\"}]"));
        Intent second = shadowOf(activity).getNextStartedActivity();
        // The container is single-top: a page opened from it is handed to it as a new intent.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app.getPackageManager().getActivityInfo(second.getComponent(), 0).launchMode);
        // newIntent hands the intent to the live activity, as a single-top launch would, so the
        // page is stacked as a second fragment instead of starting a second activity.
        controller.newIntent(second);
        HybridFragment page = top(activity);
        assertEquals("a later page gets the close button", View.VISIBLE, closeButton(page).getVisibility());
        assertEquals("https://alpha.example/second.html", shadowOf(page.getWebView()).getLastLoadedUrl());

        // With two pages, system back pops the top fragment; the idle commits the pop, and the
        // activity must stay open.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // On the one remaining page, the title bar's back button finishes the whole container.
        top(activity).requireView().findViewById(com.bralavan.chengxin.R.id.titlebar_left_back).performClick();
        assertTrue("back on the only page closes the container", activity.isFinishing());
    }

    @Test
    public void pageCallsReachTheirModuleAndTheAnswerReachesThePage() throws Exception {
        Application app = AppHost.start();
        HybridFragment page = top(open(app, PAGE).get());
        WebView webView = page.getWebView();
        // callback_id c1 comes back as the first argument of window.FusionCallback. args is a
        // URI-encoded JSON array whose first object holds the method's parameters.
        String call = "fusion://invoke?module=PageModule&method=setTitle&callback_id=c1&args="
                + Uri.encode("[{\"title\":\"Cart\"}]");
        // A true result means the client took the fusion URL as a bridge call instead of letting
        // the WebView navigate to it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, call));
        // The module's answer is posted to the main looper, so it appears among the evaluated
        // scripts only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.FusionCallback && window.FusionCallback(\"c1\",{\"errno\":0})",
                shadowOf(webView).getLastEvaluatedJavascript());
        WebTitleBar titleBar = page.requireView().findViewById(com.bralavan.chengxin.R.id.hybrid_title_bar);
        assertEquals("Cart", titleBar.getTitle());
        // A title reported by the page's own load replaces the one set through the bridge;
        // whichever arrives last is shown.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Fresh fruit");
        assertEquals("Fresh fruit", titleBar.getTitle());
    }

    /**
     * The callback id is always c1, and the looper is not idled here. Callers that need the answer
     * idle themselves and read the latest evaluated script, which belongs to the most recent call.
     */
    private static boolean call(WebView webView, String module, String method, String args) {
        String url = "fusion://invoke?module=" + module + "&method=" + method + "&callback_id=c1&args="
                + Uri.encode(args);
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void pagesOpenWebPagesAndRoutesThroughTheBridge() throws Exception {
        Application app = AppHost.start();
        HybridActivity activity = open(app, PAGE).get();
        WebView webView = top(activity).getWebView();

        assertTrue(call(webView, "PageModule", "openPage", "[{\"url\":\"https://alpha.example/next.html\"}]"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HybridActivity.class.getName(), next.getComponent().getClassName());
        // The target URL travels in the webview_url extra of a fresh container intent.
        assertEquals("https://alpha.example/next.html", next.getStringExtra("webview_url"));

        // The router's /web path takes the URL-decoded webview_url query parameter as the page to
        // open. Here %3A%2F%2F becomes :// and in.html is opened in a new container.
        assertTrue(call(webView, "PageModule", "openNativeWeb",
                "[{\"url\":\"cxyx://router/web?webview_url=https%3A%2F%2Falpha.example%2Fin.html\"}]"));
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HybridActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://alpha.example/in.html", next.getStringExtra("webview_url"));

        // Any other app scheme is also told to the open containers; tab 0 closes them.
        assertTrue(call(webView, "PageModule", "openNativeWeb", "[{\"url\":\"cxyx://router/openTab?tabid=0\"}]"));
        // The close reaches the container asynchronously, so the looper is idled before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageSharesToWeChatAndHearsTheOutcome() throws Exception {
        Application app = AppHost.start();
        WebView webView = top(open(app, PAGE).get()).getWebView();
        assertTrue(call(webView, "ShareModule", "shareWeixinAppmsg",
                "[{\"title\":\"Fresh fruit\",\"url\":\"https://alpha.example/goods/1\",\"type\":\"web\"}]"));
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        // The answer is passed as the assertion message so a failure shows the whole callback
        // script.
        assertTrue(answer, answer.startsWith("window.FusionCallback && window.FusionCallback(\"c1\",{"));
        // The share reaches the registered WeChatShare, which cannot send it here (1, failed, WeChat
        // not installed), and the page is told so, on the wechat channel.
        assertTrue(answer, answer.contains("\"share_result\":1"));
        assertTrue(answer, answer.contains("\"error_code\":" + com.didi.errorcode.ShareConstants.ERROR_NOT_INSTALLED));
        assertTrue(answer, answer.contains("\"channel\":\"wechat\""));
    }

    @Test
    public void aPageSavesItsImageToThePictures() throws Exception {
        Application app = AppHost.start();
        WebView webView = top(open(app, PAGE).get()).getWebView();
        // A small file in the app's private files directory stands for the page's image; its file:
        // URI from toURI is the image argument.
        File image = new File(app.getFilesDir(), "goods.jpg");
        java.nio.file.Files.write(image.toPath(), new byte[]{1, 2, 3});
        assertTrue(call(webView, "ShareModule", "saveImage", "[{\"type\":\"image\",\"image\":\"" + image.toURI() + "\"}]"));
        String answer = "";
        // One idle is not enough for this answer. The loop polls up to 200 rounds of 20 ms, about
        // four seconds, idling each round until share_result appears. String.valueOf turns a
        // still-missing script into "null" so contains never throws.
        for (int i = 0; i < 200 && !answer.contains("share_result"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            answer = String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
        }
        // share_result 0 is success, against 1 for the failed share in the test above.
        assertTrue(answer, answer.contains("\"share_result\":0"));
        // The first insert recorded by the shadow content resolver targets the external images
        // collection, so the picture was written through MediaStore.
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void aPageCopiesTextAndReadsItBackThroughTheClipboard() throws Exception {
        Application app = AppHost.start();
        WebView webView = top(open(app, PAGE).get()).getWebView();
        // Both calls reuse c1, and only the second call's answer is read: whatever the set stored
        // is what the get returns, under the data key.
        assertTrue(call(webView, "BusinessModule", "setClipboardData", "[{\"data\":\"CX-2048\"}]"));
        assertTrue(call(webView, "BusinessModule", "getClipboardData", "[{}]"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.FusionCallback && window.FusionCallback(\"c1\",{\"data\":\"CX-2048\"})",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void aSignedOutPageAskingForTheUserOpensTheLoginScreenAndHearsTheSignIn() throws Exception {
        // The gateway server must be running before the app starts and the login helper is pointed
        // at its base URL; the passport returned is stopped at the end.
        ShopGatewayServer gateway = ShopGatewayApiTest.gateway();
        Application app = AppHost.start();
        MacaroonLoginHelperTest.useGateway(gateway.baseUrl());
        PassportStandIn passport = PhoneLoginTest.passport(app);
        HybridActivity activity = open(app, PAGE).get();
        WebView webView = top(activity).getWebView();
        // With no session the module answers at once, marking the caller as a visitor.
        assertTrue(call(webView, "UserModule", "getUserInfoWJ", "[{}]"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"isVisitor\":true"));
        // login answers nothing yet: it starts the login screen, and the page's callback is held
        // until sign-in completes.
        assertTrue(call(webView, "LoginModule", "login", "[{}]"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.didi.unifylogin.view.LoginActivity", next.getComponent().getClassName());

        // Once signed in there, the shop session answers the page's call.
        PhoneLoginTest.signInOnThePages(next, passport, "13700000005");
        // The sign-in finishes asynchronously, so the test polls until the held login callback is
        // evaluated with a jwt.
        PhoneLoginTest.until(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("\"jwt\":\""));
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        // The jwt in the answer must equal the token the login service now holds, tying the page's
        // answer to the session just created.
        assertTrue(answer, answer.contains("\"jwt\":\"" + LoginServiceLocator.getService().getToken() + "\""));
        assertTrue(call(webView, "UserModule", "getUserInfoWJ", "[{}]"));
        shadowOf(Looper.getMainLooper()).idle();
        answer = shadowOf(webView).getLastEvaluatedJavascript();
        // After sign-in the same user-info call reports a signed-in user who is not a leader, and
        // its pticket equals the ticket in LoginSession.
        assertTrue(answer, answer.contains("\"isVisitor\":false") && answer.contains("\"is_leader\":false"));
        assertTrue(answer, answer.contains("\"pticket\":\"" + LoginSession.getInstance().getTicket() + "\""));
        // Stopped only when every assertion has passed; a failure earlier leaves it running.
        passport.stop();
    }

    @Test
    public void aPageChoosesAPlaceOnTheAddressSearchAndGetsIt() throws Exception {
        // The POI server must be up before the address screen starts searching.
        AddressRepositoryTest.poiServer();
        Application app = AppHost.start();
        HybridActivity activity = open(app, PAGE).get();
        WebView webView = top(activity).getWebView();
        // chooseLocation answers nothing until the address screen returns; it starts that screen
        // for a result.
        assertTrue(call(webView, "PageModule", "chooseLocation", "[{\"cityid\":\"1\"}]"));
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(151, search.requestCode);
        // The address screen is built from the recorded intent so it receives the same extras the
        // container put there, such as the city id.
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class, search.intent).setup().get();
        PoiSelectActivityTest.idleUntil(() -> address.pois != null);
        // Clearing pois after the first load lets the next wait tell the search's results apart
        // from the initial list.
        address.pois = null;
        address.headerView.searchAddressEditText.setText("望京SOHO");
        PoiSelectActivityTest.idleUntil(() -> address.pois != null && !address.pois.isEmpty());
        // The list has a header view, so its adapter is a HeaderViewListAdapter. Position 0 of the
        // wrapped adapter is therefore the first search result, not the header.
        ListView list = address.findViewById(com.bralavan.chengxin.R.id.list_content);
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list).performClick();
        // Tapping a result sets the screen's result and finishes it; the wait ends when it is
        // finishing.
        PoiSelectActivityTest.idleUntil(address::isFinishing);

        // The address screen's result intent is delivered to the container as the answer to the
        // search request it started. The container turns it into the JSON checked below.
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(address).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("window.FusionCallback && window.FusionCallback(\"c1\",{"));
        for (String part : new String[]{"\"name\":\"望京SOHO\"", "\"address\":\"北京市朝阳区阜通东大街6号\"",
                "\"latitude\":39.99632", "\"longitude\":116.48065"}) {
            assertTrue(answer, answer.contains(part));
        }
    }

    @Test
    public void aPageChoosesAFileAndGetsItsUri() throws Exception {
        Application app = AppHost.start();
        HybridActivity activity = open(app, PAGE).get();
        WebView webView = top(activity).getWebView();
        // A one-element array gives the lambda an effectively final holder it can write the chosen
        // URIs into.
        final Uri[][] chosen = new Uri[1][];
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
        // A true result means the client takes charge of the choice and will call the callback
        // later.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> chosen[0] = value, params));

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        Uri photo = Uri.parse("content://media/external/images/7");
        // The picker's single data URI reaches the callback as a one-element array.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, chosen[0].length);
        assertEquals(photo, chosen[0][0]);
    }

    @Test
    public void aPagesLoadTimeIsReportedOnceWhenItFinishesLoading() throws Exception {
        Application app = AppHost.start();
        WebView webView = top(open(app, PAGE).get()).getWebView();
        // Progress 100 is reported twice, as a page can do; the load time must be logged for the
        // first only.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        // Only log lines under the Omega tag whose message starts with the load-time event name
        // and mentions this page are counted.
        long reports = ShadowLog.getLogsForTag("Omega").stream()
                .filter(log -> log.msg.startsWith("tech_cxyx_web_cache_load_time") && log.msg.contains(PAGE))
                .count();
        assertEquals(1, reports);
    }

    /**
     * A main-frame GET with no headers, which is all shouldInterceptRequest needs from the request
     * here.
     */
    private static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    @Test
    public void theConfiguredPageIsServedOnceFromItsOfflineBundle() throws Exception {
        Application app = AppHost.start();
        File toggles = new File(app.getFilesDir(), "apollo_toggles.json");
        try (FileWriter w = new FileWriter(toggles)) {
            // The toggle maps intercept_html, the page to take over, to offline_html, the URL
            // whose bundled copy is served instead.
            w.write("{\"cxyx_apollo_config_android_web_offline\":{\"allow\":true,\"params\":{"
                    + "\"intercept_html\":\"https://alpha.example/index.html\","
                    + "\"offline_html\":\"https://alpha.example/offline/index.html\"}}}");
        }
        toggles.setLastModified(toggles.lastModified() + 1000);
        // The engine's start and the offline config are once per process, and a test's process
        // is shared with earlier tests: start them afresh for this app.
        com.didi.onehybrid.FusionEngine.init(app);
        // These static fields hold values read once from the config. Setting each to null with
        // reflection, static so the target is null, makes OfflineConfig read the toggle file above
        // again.
        for (String field : new String[]{"interceptHtml", "offlineHtml", "interceptMainJs"}) {
            java.lang.reflect.Field cached = OfflineConfig.class.getDeclaredField(field);
            cached.setAccessible(true);
            cached.set(null, null);
        }
        // The bundle is laid out under fusion_offline by the offline URL's host and path, so
        // alpha.example/offline/index.html maps to this file.
        File bundled = new File(app.getFilesDir(), "fusion_offline/alpha.example/offline/index.html");
        bundled.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(bundled)) {
            w.write("<html>offline shop</html>");
        }

        WebView webView = top(open(app, PAGE).get()).getWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The request carries ?from=home yet still matches intercept_html, so the query is not
        // part of the match. The response is tagged offline in its fusion_source header.
        WebResourceResponse page = client.shouldInterceptRequest(webView, get(PAGE + "?from=home"));
        assertNotNull(page);
        assertEquals("offline", page.getResponseHeaders().get("fusion_source"));
        assertEquals("<html>offline shop</html>", new String(page.getData().readAllBytes(), "UTF-8"));
        // A second request for the same page is either not intercepted (null) or served from
        // another source; the offline copy is used once.
        WebResourceResponse again = client.shouldInterceptRequest(webView, get(PAGE));
        assertTrue("only the first load is served offline",
                again == null || !"offline".equals(again.getResponseHeaders().get("fusion_source")));
    }

    @Test
    public void pagesOffTheWhitelistCannotCallTheBridge() throws Exception {
        Application app = AppHost.start();
        HybridFragment page = top(open(app, "https://evil.example/index.html").get());
        WebView webView = page.getWebView();
        // args is left raw because the call must be refused before it is parsed.
        String call = "fusion://invoke?module=PageModule&method=setTitle&callback_id=c1&args=[]";
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, call));
        // The last loaded URL is still the page itself, so refusing the call did not make the
        // container load anything else.
        assertEquals("https://evil.example/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void bridgeWhitelistAcceptsListedHostsOnly() throws Exception {
        AppHost.start();
        assertTrue(HybridNavigator.isWhitelisted("https://alpha.example/a"));
        // An IP host with an explicit port still matches its listed entry, so the port does not
        // stop the match.
        assertTrue("a listed host with its port", HybridNavigator.isWhitelisted("http://10.96.89.62:8066/x"));
        assertFalse(HybridNavigator.isWhitelisted("https://evil.example/a"));
        // xalpha.example ends with a listed host but is a different host, so matching is not a
        // plain suffix test.
        assertFalse("a host only ending like a listed one", HybridNavigator.isWhitelisted("https://xalpha.example/a"));
    }
}
