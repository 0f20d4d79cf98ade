/*
 * Boots the app through AppHost and opens its tab activity through the /openTab route, then drives
 * the current page's web view with bridge messages. call sends an invoke through
 * DMWebViewJSInterface, idles the main looper and returns the data of the last JavaScript message;
 * lastMessage parses that message. The sequence inserts a MapView embed, sets camera properties
 * and one marker, binds region changes, simulates a drag and a marker tap, and finally removes the
 * embed. Each event must come back tagged with the page's webViewId.
 */
package com.didi.dimina.container.ui.embed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.ui.MainActivity;
import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.model.MapMarker;
import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.ui.embed.platform.MapEmbedView;
import com.didi.dimina.container.ui.webview.DMWebView;
import com.didi.dimina.container.ui.webview.DMWebViewJSInterface;
import com.didi.dimina.container.util.MinaPageUtil;
import com.didi.drouter.api.DRouter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * In the app's mini program a page's MapView embed tag becomes the map part's map under the page,
 * and the map's events (region change, marker tap) come back to that page.
 */
@RunWith(RobolectricTestRunner.class)
public class MapEmbedViewTest {

    /**
     * An inline data URI serves as the marker's iconPath, so the icon needs no file or network
     * fetch.
     */
    private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    @Test
    public void mapEmbedDrawsMarkersAndItsEventsReachThePage() throws Exception {
        Application app = AppHost.start();
        // Sets MMKV's static rootDir by reflection to a directory under the app's files dir before
        // the activity starts.
        java.lang.reflect.Field rootDir = com.tencent.mmkv.MMKV.class.getDeclaredField("rootDir");
        rootDir.setAccessible(true);
        rootDir.set(null, app.getFilesDir().getAbsolutePath() + "/mmkv");
        DRouter.build("/openTab").start(app);
        // The route does not start an activity directly under Robolectric; the recorded intent is
        // used to build MainActivity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        DMMina mina = MainActivity.Companion.getDmMina();
        DMPage page = MinaPageUtil.getCurrentPage(mina);
        DMWebView webView = page.getWebViewContainer().getWebView();

        JSONObject inserted = call(webView, "DMWebViewBridgeModule", "insertEmbedView", "1",
                new JSONObject().put("tag", "MapView").put("viewId", "map-1"));
        assertTrue(inserted.getBoolean("success"));
        MapEmbedView embed = ViewComponentRegistry.find(page, MapEmbedView.class);
        assertNotNull(embed);
        // The inserted map view becomes the first child of the page's touch-intercept layout.
        assertTrue(page.getWebViewContainer().getTouchInterceptFrameLayout().getChildAt(0) instanceof MapView);
        // A tag other than MapView is refused with success false.
        assertEquals(false, call(webView, "DMWebViewBridgeModule", "insertEmbedView", "2",
                new JSONObject().put("tag", "Canvas").put("viewId", "c-1")).getBoolean("success"));

        // Marker id 5 sits at 31.25, 121.55, slightly apart from the camera target of 31.2, 121.5.
        JSONArray markers = new JSONArray()
                .put(new JSONObject().put("id", 5).put("latitude", 31.25).put("longitude", 121.55).put("iconPath", PNG));
        call(webView, "DMServiceBridgeModule", "setMapProperties", "42", new JSONObject()
                .put("latitude", 31.2).put("longitude", 121.5).put("scale", 14).put("markers", markers));
        Map map = ((MapView) embed.view).getMap();
        // The camera target takes the latitude given to setMapProperties, within 1e-6.
        assertEquals(31.2, map.getCameraPosition().target.latitude, 1e-6);
        // Invoke id 41 is the bind call's id, and later region events carry it back.
        call(webView, "DMServiceBridgeModule", "bindRegionChange", "41", new JSONObject());

        // The user drags the map: the region change comes back to the page under the bind call.
        map.performDrag(20, 30);
        // Idling the main looper delivers the posted region event to the web view.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject region = lastMessage(webView);
        assertEquals("JSBridgeCallBack", region.getString("event"));
        assertEquals("41", region.getString("invokeId"));
        // The event carries the page's webViewId, so it is routed to this page.
        assertEquals(page.getWebViewId(), region.getInt("webViewId"));

        MapMarker marker = null;
        for (MapMarker m : map.getMarkers()) {
            // The marker is found by its latitude, since 31.25 belongs only to the marker set
            // above.
            if (Math.abs(m.getPosition().latitude - 31.25) < 1e-9) marker = m;
        }
        assertNotNull(marker);
        marker.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject tap = lastMessage(webView);
        assertEquals("bindMarkerTap", tap.getString("event"));
        // markerId is the id 5 given in the properties.
        assertEquals(5, tap.getJSONObject("data").getInt("markerId"));
        assertEquals(page.getWebViewId(), tap.getInt("webViewId"));

        // Removed, the embed leaves the page, which then has no map of its own.
        assertTrue(call(webView, "DMWebViewBridgeModule", "removeEmbedView", "43",
                new JSONObject().put("viewId", "map-1")).getBoolean("success"));
        assertNull(ViewComponentRegistry.find(page, MapEmbedView.class));
        assertFalse(page.getWebViewContainer().getTouchInterceptFrameLayout().getChildAt(0) instanceof MapView);
    }

    /**
     * Sends one bridge invoke and returns the data object of the reply, or null when optJSONObject
     * finds no object.
     */
    private static JSONObject call(DMWebView webView, String module, String method, String invokeId, JSONObject params)
            throws Exception {
        String message = new JSONObject().put("command", "WebView_Native").put("event", "invoke").put("invokeId", invokeId)
                .put("data", new JSONObject().put("module", module).put("method", method).put("params", params)).toString();
        new DMWebViewJSInterface(webView).ddInvokeNative("WebView_Native", message);
        shadowOf(Looper.getMainLooper()).idle();
        return lastMessage(webView).optJSONObject("data");
    }

    private static JSONObject lastMessage(DMWebView webView) throws Exception {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // Evaluated messages start with this fixed prefix and end with two closing characters; for
        // prefix + {"a":1}); the substring is {"a":1}.
        String prefix = "javascript: window._DMMinaJS.ddInvokeNative(";
        return new JSONObject(js.substring(prefix.length(), js.length() - 2));
    }
}
