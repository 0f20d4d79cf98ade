/*
 * Checks that a page's map calls change a real Map and that answers return to the page. newMap
 * builds a MapView's Map. open builds a launched mina whose bridgeHandler hands back that map and
 * pushes one page. call sends a DMServiceBridgeModule message through DMWebViewJSInterface, as the
 * page's script would, and idles the main looper. The changes MapSubJSBridge makes can then be
 * read straight off the Map. One test checks markers, the camera and the coordinate answer; the
 * other checks that polygons keep their own points and colors.
 */
package com.didi.dimina.container.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.model.Polygon;
import com.didi.common.map.model.PolygonOptions;
import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.DiminaSdkTest;
import com.didi.dimina.container.monitor.MinaRegistry;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.ui.webview.DMWebView;
import com.didi.dimina.container.ui.webview.DMWebViewJSInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A page's map calls reach the map (the map part's stand-in) through MapSubJSBridge, and answers return to the page. */
@RunWith(RobolectricTestRunner.class)
public class MapSubJSBridgeTest {

    /**
     * Inline data URL used as the first marker's icon path; the second marker gets an empty one.
     */
    private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    /**
     * Runs initSdk first, then builds the view on its own activity and returns its map once
     * onCreate has run.
     */
    private static Map newMap() throws Exception {
        DiminaSdkTest.initSdk();
        MapView mapView = new MapView(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        mapView.onCreate(null);
        return mapView.getMap();
    }

    /** A mini program's page whose map calls reach {@code map}, as the host hands it in. */
    private static DMPage open(Map map) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DMConfig config = new DMConfig(activity.getApplication());
        config.engineConfig.setAppInfo("mp-map", "demo", 1);
        // The handler returns the same map on every call, which the tests then inspect.
        config.callbackConfig.bridgeHandler = () -> map;
        DMMina mina = MinaRegistry.createMina(activity, config);
        mina.launch(null, null);
        DMPage page = new DMPage(activity, mina, mina.navigator, null);
        mina.navigator.push(page);
        return page;
    }

    @Test
    public void pageDrawsMarkersMovesTheCameraAndGetsItsCoordinate() throws Exception {
        Map map = newMap();
        DMPage page = open(map);
        DMWebView webView = page.getWebViewContainer().getWebView();

        // The two markers sit at different latitudes, one with an icon and one with an empty
        // iconPath, so markersAt can count each one separately.
        JSONArray markers = new JSONArray()
                .put(new JSONObject().put("id", 1).put("latitude", 31.25).put("longitude", 121.55).put("iconPath", PNG))
                .put(new JSONObject().put("id", 2).put("latitude", 31.3).put("longitude", 121.6).put("iconPath", ""));
        call(webView, "setMapProperties", new JSONObject().put("latitude", 31.2).put("longitude", 121.5)
                .put("scale", 15).put("markers", markers));

        // Repeated getBridge calls for one page return the same instance.
        assertSame(MapSubJSBridge.getBridge(page), MapSubJSBridge.getBridge(page));
        assertEquals("the marker with an icon is drawn once", 1, markersAt(map, 31.25));
        // One marker at the camera's center latitude 31.2 is counted as the location layer.
        assertEquals("the location layer sits at the center", 1, markersAt(map, 31.2));
        assertEquals("the marker without an icon is left out", 0, markersAt(map, 31.3));
        assertEquals(31.2, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(121.5, map.getCameraPosition().target.longitude, 1e-6);
        assertEquals(15, map.getCameraPosition().zoom, 1e-6);

        call(webView, "getCurrentCoordinate", new JSONObject());
        // Advancing 6 seconds of looper time lets the coordinate request's time limit run out, so
        // the answer holds 0,0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "javascript: window._DMMinaJS.ddInvokeNative(";
        // Drops the wrapper prefix and the two closing characters, then takes the answer's data
        // object.
        JSONObject answer = new JSONObject(js.substring(prefix.length(), js.length() - 2)).getJSONObject("data");
        assertEquals("no fix within the limit answers 0,0", 0, answer.getDouble("latitude"), 0);
        assertEquals(0, answer.getDouble("longitude"), 0);
    }

    @Test
    public void eachPolygonKeepsItsOwnPointsAndColors() throws Exception {
        Map map = newMap();
        DMPage page = open(map);

        // Two polygons differ in name, color and latitude; only north is read back, by its name,
        // to show it kept its own values.
        JSONArray polygons = new JSONArray().put(polygon("north", "#FF0000", 31.3)).put(polygon("south", "#0000FF", 31.1));
        call(page.getWebViewContainer().getWebView(), "setMapProperties", new JSONObject().put("polygons", polygons));

        // The first element of the group named north is its polygon.
        PolygonOptions north = ((Polygon) map.getElementGroup("north").get(0)).getOptions();
        // The color string "#FF0000" comes back as Color.RED.
        assertEquals(Color.RED, north.getFillColor());
        assertEquals(3, north.getPoints().size());
    }

    private static JSONObject polygon(String name, String color, double latitude) throws Exception {
        JSONArray points = new JSONArray();
        // Latitude steps by 0.01 per point, and longitude alternates 121.5, 121.51, 121.5 for i =
        // 0, 1, 2.
        for (int i = 0; i < 3; i++) {
            points.put(new JSONObject().put("latitude", latitude + i * 0.01).put("longitude", 121.5 + (i % 2) * 0.01));
        }
        // Fill and stroke get the same color string.
        return new JSONObject().put("name", name).put("fillColor", color).put("strokeColor", color)
                .put("strokeWidth", 2).put("points", points);
    }

    private static int markersAt(Map map, double latitude) {
        int n = 0;
        for (com.didi.common.map.model.MapMarker m : map.getMarkers()) {
            // Markers with no position are skipped; the 1e-9 margin counts only markers placed at
            // exactly the given latitude.
            if (m.getPosition() != null && Math.abs(m.getPosition().latitude - latitude) < 1e-9) n++;
        }
        return n;
    }

    private static void call(DMWebView webView, String method, JSONObject params) throws Exception {
        // invokeId is "7" for every call; the tests read only the answer's data.
        String message = new JSONObject().put("command", "WebView_Native").put("event", "invoke").put("invokeId", "7")
                .put("data", new JSONObject().put("module", "DMServiceBridgeModule").put("method", method)
                        .put("params", params)).toString();
        new DMWebViewJSInterface(webView).ddInvokeNative("WebView_Native", message);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
