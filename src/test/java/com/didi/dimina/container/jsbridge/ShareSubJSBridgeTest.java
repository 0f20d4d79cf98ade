/*
 * Sends share calls from a page and checks the answers that come back. A launched mina with one
 * page is built. DMServiceBridgeModule share calls go through DMWebViewJSInterface, as the page's
 * script would send them. Each answer's data is read from the last JavaScript the web view
 * evaluated. The first test shares straight to a channel that is not installed and expects a
 * refusal. The second opens the share panel, clicks its only button, checks the answer and hides
 * the panel. The third calls ShareSubJSBridge.assembleChannel directly to see which fields fill
 * the share model.
 */
package com.didi.dimina.container.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.DiminaSdkTest;
import com.didi.dimina.container.monitor.MinaRegistry;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.ui.webview.DMWebView;
import com.didi.dimina.container.ui.webview.DMWebViewJSInterface;
import com.didi.errorcode.ShareConstants;
import com.didi.onekeyshare.view.fragment.ShareFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A page's share call reaches the share bridge, WeChat share answers, and the answer reaches the page. */
@RunWith(RobolectricTestRunner.class)
public class ShareSubJSBridgeTest {

    /**
     * Kept so the share panel can be found in its fragment manager.
     */
    private FragmentActivity activity;
    private DMWebView webView;

    @Before
    public void setUp() throws Exception {
        Application app = DiminaSdkTest.initSdk();
        DMConfig config = new DMConfig(app);
        config.engineConfig.setAppInfo("mp-1", "demo", 1);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DMMina mina = MinaRegistry.createMina(activity, config);
        mina.launch(null, null);
        DMPage page = new DMPage(activity, mina, mina.navigator, null);
        mina.navigator.push(page);
        webView = page.getWebViewContainer().getWebView();
    }

    /** The page calls DMServiceBridgeModule.method and gets the answer's data back. */
    private JSONObject call(String method, JSONObject params) throws Exception {
        String message = new JSONObject().put("command", "WebView_Native").put("event", "invoke").put("invokeId", "3")
                .put("data", new JSONObject().put("module", "DMServiceBridgeModule").put("method", method)
                        .put("params", params)).toString();
        new DMWebViewJSInterface(webView).ddInvokeNative("WebView_Native", message);
        shadowOf(Looper.getMainLooper()).idle();
        return lastAnswer();
    }

    /**
     * Idles again before reading, so an answer posted after a click is also seen.
     */
    private JSONObject lastAnswer() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "javascript: window._DMMinaJS.ddInvokeNative(";
        // Drops the wrapper prefix and the two closing characters, then returns the answer's data
        // object.
        return new JSONObject(js.substring(prefix.length(), js.length() - 2)).getJSONObject("data");
    }

    /** Without WeChat (or before the share handler is registered) the share fails with a code. */
    private static void assertRefused(JSONObject answer) {
        // Defaults to true, so an answer with no success field fails the check.
        assertFalse(answer.optBoolean("success", true));
        int code = answer.optInt("code");
        // Either code passes; the failure message shows which code came back.
        assertTrue("code " + code, code == ShareConstants.ERROR_NOT_INSTALLED || code == -1);
    }

    @Test
    public void pageSharesToWeChatAndGetsTheNotInstalledAnswer() throws Exception {
        JSONObject answer = call("shareWeixinAppmsg", new JSONObject()
                .put("title", "Fresh fruit").put("url", "https://alpha.example/goods/1"));
        assertRefused(answer);
        // A refused share carries no nested data in its answer.
        assertFalse(answer.has("data"));
    }

    @Test
    public void sharePanelButtonSharesAndTheAnswerReachesThePage() throws Exception {
        // The second button has an unknown type and no data.
        JSONArray buttons = new JSONArray()
                .put(new JSONObject().put("type", "wechat").put("name", "WeChat friends")
                        .put("data", new JSONObject().put("title", "Fresh fruit").put("url", "https://alpha.example")))
                .put(new JSONObject().put("type", "no_such_channel"));
        JSONObject params = new JSONObject().put("buttons", buttons);
        // Sent without call because the next checks look at the panel, not at this call's answer.
        new DMWebViewJSInterface(webView).ddInvokeNative("WebView_Native", new JSONObject()
                .put("command", "WebView_Native").put("event", "invoke").put("invokeId", "4")
                .put("data", new JSONObject().put("module", "DMServiceBridgeModule").put("method", "showShareEntrance")
                        .put("params", params)).toString());
        shadowOf(Looper.getMainLooper()).idle();

        // The panel is found under ShareFragment.TAG in the activity's fragment manager.
        ShareFragment panel = (ShareFragment) activity.getSupportFragmentManager().findFragmentByTag(ShareFragment.TAG);
        ViewGroup view = (ViewGroup) panel.getView();
        // One child view per kept button, so the unknown type leaves one.
        assertEquals("the unknown button type is left out", 1, view.getChildCount());
        // The click shares through the "wechat" button, and its answer becomes the last evaluated
        // script.
        view.getChildAt(0).performClick();
        assertEquals(false, lastAnswer().getBoolean("success"));
        // hideShareEntrance answers with success true.
        assertTrue(call("hideShareEntrance", new JSONObject()).getBoolean("success"));
    }

    @Test
    public void channelFieldsFallBackToShortKeysAndTheIconWinsForNonImageTypes() throws Exception {
        // share_url is empty and url is "u", so url is used. Both icon "a" and img "b" are present
        // and icon wins. dcommand_content fills content, and ext.programType lands in extra as
        // miniprogramType.
        JSONObject data = new JSONObject().put("share_url", "").put("url", "u").put("icon", "a").put("img", "b")
                .put("dcommand_content", "cmd").put("ext", new JSONObject().put("programType", "2"));
        java.util.List<com.didi.dimina.container.jsbridge.share.ShareChannel> channels = ShareSubJSBridge.assembleChannel(
                new JSONObject().put("buttons", new JSONArray().put(new JSONObject().put("type", "alipay_friends").put("data", data))));
        cn.sharesdk.onekeyshare.OneKeyShareModel model = channels.get(0).shareModel;
        assertEquals("u", model.url);
        assertEquals("a", model.imgUrl);
        assertEquals("cmd", model.content);
        assertEquals("2", model.extra.get("miniprogramType"));

        // Adding type image and an image field makes the model's url the image "big" instead of
        // "u".
        data.put("type", "image").put("image", "big");
        model = ShareSubJSBridge.assembleChannel(new JSONObject().put("buttons",
                new JSONArray().put(new JSONObject().put("type", "alipay_friends").put("data", data)))).get(0).shareModel;
        assertEquals("an Alipay image share links the big image", "big", model.url);
        // mapPlatformName turns the platform name "WechatMoments" into "wechat_timeline".
        assertEquals("wechat_timeline", ShareSubJSBridge.mapPlatformName("WechatMoments"));
    }
}
