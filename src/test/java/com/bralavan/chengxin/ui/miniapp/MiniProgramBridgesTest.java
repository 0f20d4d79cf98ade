/*
 * Exercises the app's bridge modules inside a real container. setUp initialises the SDK, registers
 * the two named bridge modules on it, installs SagaBridge and a local service module on the
 * config, launches a mina on a plain FragmentActivity and pushes one page. Each test then goes
 * through call, which posts a page message to the page web view's JS interface, drains the main
 * looper and parses the JavaScript the container evaluated back into the web view. The activity,
 * mina and web view are rebuilt before every test.
 */
package com.bralavan.chengxin.ui.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.bralavan.chengxin.tinyapp.CXYXPubDiminaBridgeModule;
import com.bralavan.chengxin.tinyapp.SagaBridge;
import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.DiminaSdk;
import com.didi.dimina.container.DiminaSdkTest;
import com.didi.dimina.container.module.BaseModule;
import com.didi.dimina.container.monitor.MinaRegistry;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.ui.webview.DMWebView;
import com.didi.dimina.container.ui.webview.DMWebViewJSInterface;
import com.didi.dimina.webview.bridge.BridgeCallback;
import com.didi.dimina.webview.bridge.BridgeMethod;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

/**
 * The app's bridge modules, registered with the SDK the way DiminaLauncher does, answer a page's
 * call through the container's bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramBridgesTest {

    /** A service module in the shape of MyDiminaServiceModule: BridgeMethod and BridgeCallback. */
    public static class UserModule extends BaseModule {
        public UserModule(DMMina mina) {
            super(mina);
        }

        /**
         * The annotation's name is what a page sends as method, so a call for getUserInfo reaches
         * userInfo. It answers with an empty map and "not logged in", which the saga test expects
         * to arrive as success false with that errMsg.
         */
        @BridgeMethod("getUserInfo")
        public void userInfo(JSONObject param, BridgeCallback callback) {
            com.didi.dimina.container.util.CallbackUtils.sendResult(new HashMap<>(), "not logged in", callback);
        }
    }

    private FragmentActivity activity;
    /**
     * The tests look up module entries on this mina directly; getModuleEntry must give back the
     * instance the page's calls reached.
     */
    private DMMina mina;
    private DMWebView webView;

    @Before
    public void setUp() throws Exception {
        // initSdk returns the Application the SDK was set up with, and the config below is built
        // from that same application.
        Application app = DiminaSdkTest.initSdk();
        // These are registered by name on the SDK, not on this config, so the module strings a
        // page sends are what find them.
        DiminaSdk.registerBridgeModule("MacaroonDiminaBridgeModule", MacaroonDiminaBridgeModule.class);
        DiminaSdk.registerBridgeModule("CXYXPubDiminaBridgeModule", CXYXPubDiminaBridgeModule.class);
        DMConfig config = new DMConfig(app);
        config.engineConfig.setAppInfo("YOUR_MINI_PROGRAM_ID", "dimina/local", 1);
        // SagaBridge is installed on this config; the saga test counts its Omega log lines for
        // calls to the service module.
        SagaBridge.install(config);
        // UserModule is registered by class on this config's registry, and the saga test reaches
        // it under the name DMServiceBridgeModule$Inner1.
        config.bridgeRegistry.register(UserModule.class);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mina = MinaRegistry.createMina(activity, config);
        // The mina is launched before any page exists. The page is then built against
        // mina.navigator and pushed, so its web view container is the one call talks to.
        mina.launch(null, null);
        DMPage page = new DMPage(activity, mina, mina.navigator, null);
        mina.navigator.push(page);
        webView = page.getWebViewContainer().getWebView();
    }

    /**
     * Builds the envelope a page sends: command WebView_Native, event invoke, invokeId 1, and
     * module, method and params under data. It hands the envelope to the JS interface and then
     * idles the main looper, so answers posted there are evaluated before reading. It returns null
     * when the web view evaluated nothing; otherwise it returns the inner data object of the
     * reply.
     */
    private JSONObject call(String module, String method, JSONObject params) throws Exception {
        String message = new JSONObject().put("command", "WebView_Native").put("event", "invoke").put("invokeId", "1")
                .put("data", new JSONObject().put("module", module).put("method", method).put("params", params))
                .toString();
        new DMWebViewJSInterface(webView).ddInvokeNative("WebView_Native", message);
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        if (js == null) {
            return null;
        }
        String prefix = "javascript: window._DMMinaJS.ddInvokeNative(";
        // The substring drops the ddInvokeNative( prefix and the final two characters that close
        // the call, leaving only the JSON argument to parse.
        return new JSONObject(js.substring(prefix.length(), js.length() - 2)).getJSONObject("data");
    }

    @Test
    public void commonParamsReachThePageUnderBothNames() throws Exception {
        // The reply's data wraps another data object holding the common params, so it is unwrapped
        // twice.
        JSONObject data = call("CXYXPubDiminaBridgeModule", "getOmegaCommonParams", new JSONObject()).getJSONObject("data");
        assertEquals("cxyx", data.getString("pub_from_app"));
        // Nobody signs in during setUp, so the login flag reads 0.
        assertEquals(0, data.getInt("pub_is_login"));
        // The expected width is read from the same activity's display metrics rather than a fixed
        // number.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, data.getInt("pub_screen_width"));
        // The JS name differs from the Kotlin method's; the annotation carries it.
        JSONObject again = call("CXYXPubDiminaBridgeModule", "bussinessPubAtt", new JSONObject()).getJSONObject("data");
        assertEquals("cxyx", again.getString("pub_from_app"));
    }

    @Test
    public void evaluateOpensTheMarketOnlyWhenOneIsInstalled() throws Exception {
        JSONObject params = new JSONObject().put("evaluateType", 1);
        // With no app registered for the market scheme, goToEvaluate starts nothing. This first
        // check shows the module looks for an installed market before launching.
        call("MacaroonDiminaBridgeModule", "goToEvaluate", params);
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        ComponentName market = new ComponentName("com.market", "com.market.Details");
        // The filter takes ACTION_VIEW, the market scheme and the default category. An implicit
        // intent sent through startActivity needs all three to resolve to this component.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(market);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(market, filter);
        call("MacaroonDiminaBridgeModule", "goToEvaluate", params);
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        // The URI is built from the host's own package name, so the expected string follows
        // getPackageName.
        assertEquals("market://details?id=" + activity.getPackageName(), started.getDataString());
    }

    @Test
    public void aSingleCallbackAnswersOnceThroughTheMinasModule() throws Exception {
        call("MacaroonDiminaBridgeModule", "goNativeMsg", new JSONObject());
        // The instance the page's calls reached is the one the app hands results to.
        MacaroonDiminaBridgeModule module = (MacaroonDiminaBridgeModule)
                mina.getModuleEntry("MacaroonDiminaBridgeModule").getInstance(mina);
        // A second lookup returns the same object, so getInstance does not build a fresh module on
        // each call.
        assertSame(module, mina.getModuleEntry("MacaroonDiminaBridgeModule").getInstance(mina));
        java.util.List<Object> answers = new java.util.ArrayList<>();
        module.registerJsSingleCallBack("openPickupSiteMapPage", new com.didi.dimina.webview.callback.JsCallback() {
            @Override
            public void onResult(Object result) {
                answers.add(result);
            }
        });
        // The first notify delivers "site"; the second finds the callback already used, so answers
        // ends with a single element.
        module.notifyJsSingleCallBack("openPickupSiteMapPage", "site");
        module.notifyJsSingleCallBack("openPickupSiteMapPage", "again");
        assertEquals(java.util.List.of("site"), answers);
    }

    @Test
    public void sagaTracksServiceCallsAndTheirAnswers() throws Exception {
        // The log is cleared first so only lines from this call are counted.
        ShadowLog.clear();
        JSONObject data = call("DMServiceBridgeModule$Inner1", "getUserInfo", new JSONObject());
        assertEquals(false, data.getBoolean("success"));
        assertEquals("not logged in", data.getString("errMsg"));
        // A tracked call must log exactly one saga2cx line and one cx2saga line under the Omega
        // tag; a missing or repeated line in either direction fails the counts.
        int saga2cx = 0;
        int cx2saga = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Omega")) {
            if (item.msg != null && item.msg.contains("tech_cxyx_trace_saga_bridge")) {
                if (item.msg.contains("saga2cx")) saga2cx++;
                if (item.msg.contains("cx2saga")) cx2saga++;
            }
        }
        assertEquals(1, saga2cx);
        assertEquals(1, cx2saga);
        // Other bridge names are not tracked.
        ShadowLog.clear();
        call("CXYXPubDiminaBridgeModule", "getOmegaCommonParams", new JSONObject());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Omega")) {
            // A null message passes; only a message carrying the trace event name fails.
            assertTrue(item.msg == null || !item.msg.contains("tech_cxyx_trace_saga_bridge"));
        }
    }
}
