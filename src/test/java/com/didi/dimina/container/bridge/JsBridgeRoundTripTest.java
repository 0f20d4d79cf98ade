/*
 * Robolectric tests of the path from a page's ddInvokeNative message to a bridge module and back.
 * setUp initialises the SDK, registers EchoModule under "Echo", creates and launches a mina,
 * pushes one page and keeps its web view; call builds a message asking Echo's echo method with the
 * text hi. A reply is read as the last JavaScript evaluated on the web view's shadow, and its JSON
 * argument is cut out of that call text. The other tests check that malformed or paused messages
 * get no reply and that destroying the mina gives up its module instance.
 */
package com.didi.dimina.container.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.DiminaSdk;
import com.didi.dimina.container.DiminaSdkTest;
import com.didi.dimina.container.module.BaseModule;
import com.didi.dimina.container.monitor.MinaRegistry;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.ui.webview.DMWebView;
import com.didi.dimina.container.ui.webview.DMWebViewJSInterface;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A page's ddInvokeNative call reaches a registered module and the answer goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeRoundTripTest {

    /**
     * Module looked up by the name "Echo"; echo answers with the params' text under the key echo.
     */
    public static class EchoModule extends BaseModule {
        public EchoModule(DMMina mina) {
            super(mina);
        }

        public void echo(JSONObject params, BridgeDispatcher.ResultCallback callback) throws Exception {
            // optString yields an empty string when the params carry no text.
            callback.onResult(new JSONObject().put("echo", params.optString("text")));
        }
    }

    private DMMina mina;
    private DMPage page;
    private DMWebView webView;

    @Before
    public void setUp() throws Exception {
        Application app = DiminaSdkTest.initSdk();
        // Registered before the mina below is created and launched.
        DiminaSdk.registerBridgeModule("Echo", EchoModule.class);
        DMConfig config = new DMConfig(app);
        config.engineConfig.setAppInfo("mp-1", "demo", 1);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mina = MinaRegistry.createMina(activity, config);
        mina.launch(null, null);
        // The page is pushed onto the mina's navigator so its web view id is the one the reply
        // must carry.
        page = new DMPage(activity, mina, mina.navigator, null);
        mina.navigator.push(page);
        webView = page.getWebViewContainer().getWebView();
    }

    /**
     * Only the command and invokeId vary: the tests pass WebView_Native or the malformed A_B_C.
     */
    private static String call(String command, String invokeId) throws Exception {
        return new JSONObject().put("command", command).put("event", "invoke").put("invokeId", invokeId)
                .put("data", new JSONObject().put("module", "Echo").put("method", "echo")
                        .put("params", new JSONObject().put("text", "hi"))).toString();
    }

    @Test
    public void pageCallReachesModuleAndAnswerGoesBack() throws Exception {
        new DMWebViewJSInterface(webView).ddInvokeNative("WebView_Native", call("WebView_Native", "7"));
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "javascript: window._DMMinaJS.ddInvokeNative(";
        // Drops the fixed prefix and the two characters that close the call, leaving the JSON
        // reply.
        JSONObject reply = new JSONObject(js.substring(prefix.length(), js.length() - 2));
        // The reply reverses the command's direction, keeps the caller's invokeId 7 and adds the
        // page's web view id.
        assertEquals("Native_WebView", reply.getString("command"));
        assertEquals("JSBridgeCallBack", reply.getString("event"));
        assertEquals("7", reply.getString("invokeId"));
        assertEquals(page.getWebViewId(), reply.getInt("webViewId"));
        assertEquals("hi", reply.getJSONObject("data").getString("echo"));
    }

    @Test
    public void malformedOrPausedMessagesAreDropped() throws Exception {
        DMWebViewJSInterface jsInterface = new DMWebViewJSInterface(webView);
        // A command not shaped like WebView_Native gets no reply at all.
        jsInterface.ddInvokeNative("WebView_Native", call("A_B_C", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());

        // Once the message bridge is paused, even a well-formed call is not answered.
        mina.messageBridge.pause();
        jsInterface.ddInvokeNative("WebView_Native", call("WebView_Native", "2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void aDestroyedMinaLetsGoOfItsModules() {
        // A live mina gets the same module instance on each lookup; after destroyMina the lookup
        // gives a different one.
        BaseModule module = BridgeDispatcher.findModule(mina, "Echo");
        assertSame(module, BridgeDispatcher.findModule(mina, "Echo"));
        MinaRegistry.destroyMina(mina.minaId, true);
        assertNotSame(module, BridgeDispatcher.findModule(mina, "Echo"));
    }
}
