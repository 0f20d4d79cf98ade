/*
 * Tests NetworkJsBridge.request against a loopback HttpServer, plus one call from a page through
 * the container's DMServiceBridgeModule. /echo answers with a JSON object of the request's method,
 * query, body and content type and sets a cookie; any path ending in /fail under it answers 500
 * with plain text, and /empty answers 204 with no body. The request helper sends one param,
 * city=Wuhan, with the given method and headers, then polls the queue that the callback fills with
 * the result or the exception. The tests check how params are sent for each method and content
 * type, and how cookies, empty bodies and server errors come back.
 */
package com.didi.dimina.container.jsbridge.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.bralavan.chengxin.AppHost;
import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.DiminaSdkTest;
import com.didi.dimina.container.monitor.MinaRegistry;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.ui.webview.DMWebView;
import com.didi.dimina.container.ui.webview.DMWebViewJSInterface;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** A page's request through the network bridge, against a loopback server that echoes it. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJsBridgeTest {
    private HttpServer server;
    private String base;
    /**
     * Filled by the callback with a JSON result or an exception, one per request, and polled with
     * a 10 second timeout.
     */
    private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);
    private final JsCallback callback = new JsCallback() {
        @Override
        public void onSuccess(JSONObject result) {
            results.add(result);
        }

        @Override
        public void onFailure(Exception e) {
            results.add(e);
        }
    };

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream body = exchange.getRequestBody()) {
                byte[] buffer = new byte[1024];
                int n;
                while ((n = body.read(buffer)) > 0) {
                    in.write(buffer, 0, n);
                }
            }
            JSONObject echo = new JSONObject();
            try {
                echo.put("method", exchange.getRequestMethod());
                // String.valueOf turns a missing query or content type into the text null, so the
                // key is still present.
                echo.put("query", String.valueOf(exchange.getRequestURI().getQuery()));
                echo.put("body", in.toString("UTF-8"));
                echo.put("type", String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
            } catch (Exception e) {
                // JSONObject.put declares a checked JSONException, which the handler lambda cannot
                // throw.
                throw new IllegalStateException(e);
            }
            // The /echo context also matches /echo/fail by prefix, so failure is chosen by the
            // path's ending.
            boolean fail = exchange.getRequestURI().getPath().endsWith("/fail");
            byte[] out = (fail ? "server broke" : echo.toString()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.getResponseHeaders().set("Set-Cookie", "sid=1");
            exchange.sendResponseHeaders(fail ? 500 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        // A length of -1 sends the 204 with no body at all.
        server.createContext("/empty", exchange -> exchange.sendResponseHeaders(204, -1));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Object request(String method, String path, Map<String, String> headers) throws Exception {
        RequestArgs.RequestOptions options = new RequestArgs.RequestOptions();
        options.url = base + path;
        options.method = method;
        options.headers = headers;
        // Params are copied into a mutable HashMap holding city=Wuhan.
        options.params = new HashMap<>(Collections.singletonMap("city", "Wuhan"));
        new NetworkJsBridge().request(options, callback);
        // Returns null if nothing arrives within 10 seconds.
        return results.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void getSendsParamsAsQueryAndPostAsJsonOrForm() throws Exception {
        // A GET sends its params as the query string city=Wuhan.
        JSONObject result = (JSONObject) request("GET", "/echo", null);
        assertEquals(200, result.getInt("statusCode"));
        JSONObject data = result.getJSONObject("data");
        assertEquals("GET", data.getString("method"));
        assertEquals("city=Wuhan", data.getString("query"));

        // A POST with no headers sends the params as a JSON body.
        data = ((JSONObject) request("POST", "/echo", null)).getJSONObject("data");
        assertEquals("POST", data.getString("method"));
        assertEquals("Wuhan", new JSONObject(data.getString("body")).getString("city"));

        // With a lowercase form-urlencoded content-type header the same params are sent
        // form-encoded.
        data = ((JSONObject) request("POST", "/echo",
                Collections.singletonMap("content-type", "application/x-www-form-urlencoded"))).getJSONObject("data");
        assertEquals("city=Wuhan", data.getString("body"));
    }

    @Test
    public void putAndDeleteReachTheServerWithTheirMethod() throws Exception {
        // PUT carries the params as a JSON body like POST.
        JSONObject data = ((JSONObject) request("PUT", "/echo", null)).getJSONObject("data");
        assertEquals("PUT", data.getString("method"));
        assertEquals("Wuhan", new JSONObject(data.getString("body")).getString("city"));

        data = ((JSONObject) request("DELETE", "/echo", null)).getJSONObject("data");
        assertEquals("DELETE", data.getString("method"));
    }

    @Test
    public void aPagesRequestCallThroughTheContainersModuleIsAnswered() throws Exception {
        // initSdk gives the application the config is built on.
        DMConfig config = new DMConfig(DiminaSdkTest.initSdk());
        config.engineConfig.setAppInfo("mp-net", "demo", 1);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DMMina mina = MinaRegistry.createMina(activity, config);
        mina.launch(null, null);
        DMPage page = new DMPage(activity, mina, mina.navigator, null);
        mina.navigator.push(page);
        DMWebView webView = page.getWebViewContainer().getWebView();
        // The page asks DMServiceBridgeModule's request method with the echo url and a city param,
        // in the same envelope the page uses for any module.
        String call = new JSONObject().put("command", "WebView_Native").put("event", "invoke").put("invokeId", "9")
                .put("data", new JSONObject().put("module", "DMServiceBridgeModule").put("method", "request")
                        .put("params", new JSONObject().put("url", base + "/echo").put("params", new JSONObject().put("city", "Wuhan"))))
                .toString();
        new DMWebViewJSInterface(webView).ddInvokeNative("WebView_Native", call);
        // Runs the main looper until a reply is evaluated, since it comes only after the HTTP
        // round trip.
        DiminaSdkTest.idleUntil(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);

        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // Takes the text between the first '(' and the two closing characters as the JSON reply.
        JSONObject reply = new JSONObject(js.substring(js.indexOf('(') + 1, js.length() - 2));
        assertEquals("9", reply.getString("invokeId"));
        assertEquals(200, reply.getJSONObject("data").getInt("statusCode"));
        // The module's result sits under the reply's data, and the echo server's own JSON under
        // that result's data.
        assertEquals("city=Wuhan", reply.getJSONObject("data").getJSONObject("data").getString("query"));
    }

    @Test
    public void postOfAnotherTypeFailsAndFormPostSendsItsRawData() throws Exception {
        // A POST with a content type other than JSON or form-encoded is expected to fail with an
        // exception.
        assertTrue(request("POST", "/echo", Collections.singletonMap("content-type", "text/plain")) instanceof Exception);

        RequestArgs.RequestOptions options = new RequestArgs.RequestOptions();
        options.url = base + "/echo";
        options.method = "POST";
        options.headers = Collections.singletonMap("content-type", "application/x-www-form-urlencoded");
        // rawData is sent as the form body as it is, with no params set.
        options.rawData = "city=Wuhan";
        new NetworkJsBridge().request(options, callback);
        assertEquals("city=Wuhan", ((JSONObject) results.poll(10, TimeUnit.SECONDS)).getJSONObject("data").getString("body"));
    }

    @Test
    public void setCookiesAndAnEmptyBodyReachTheResult() throws Exception {
        // The Set-Cookie value sid=1 is the first entry of the result's cookies.
        assertEquals("sid=1", ((JSONObject) request("GET", "/echo", null)).getJSONArray("cookies").getString(0));
        JSONObject result = (JSONObject) request("GET", "/empty", null);
        assertEquals(204, result.getInt("statusCode"));
        // A 204 with no body still succeeds, with an empty string as data.
        assertEquals("", result.getString("data"));
    }

    @Test
    public void serverErrorReachesThePageAsFailure() throws Exception {
        Object result = request("GET", "/echo/fail", null);
        assertTrue(result instanceof Exception);
        // A 500 arrives as an exception whose message is the server's text body.
        assertEquals("server broke", ((Exception) result).getMessage());
    }
}
