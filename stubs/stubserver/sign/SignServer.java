/*
 * One loopback HttpServer sends each of the four paths through parseQuery to its handler. Their
 * only shared state is the concurrent signed map, which the server threads and a test's markSigned
 * both touch. start must run before any request, because sign builds its page addresses from host.
 * Every answer is HTTP 200 with errno/errmsg JSON, and a JSONException gives an empty object. A
 * missing or non-numeric channel_id becomes 0, which sign rejects with 10001 and cancel answers as
 * not signed.
 */
package stubserver.sign;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the wallet's sign (withhold) server, on loopback: a sign request gets the
 * channel's sign page on this server, a poll tells whether the channel is signed, a cancel
 * unsigns it, the sign info lists each channel's state with the credit-pay page's texts. A
 * channel is signed only when a test's own call (markSigned) says so, save credit pay (161),
 * which has no sign page: its sign request signs it. The app
 * reaches it through its own roaming-host setting: outside China (PreferenceStore "trip_country")
 * the toggle app_roaming_wallet_url_toggle's "host" parameter is the sign host.
 */
public class SignServer {
    private static final String BASE = "/web_wallet/passenger";
    private final Map<Integer, Boolean> signed = new ConcurrentHashMap<>();
    private HttpServer server;
    private String host;

    interface Handler {
        JSONObject handle(Map<String, String> query) throws JSONException;
    }

    public static void main(String[] args) throws IOException {
        SignServer server = new SignServer();
        System.out.println("sign server on " + server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    public String start() throws IOException {
        return start(0);
    }

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE + "/withholdSign", exchange -> respond(exchange, this::sign));
        server.createContext(BASE + "/withholdCancel", exchange -> respond(exchange, this::cancel));
        server.createContext(BASE + "/withholdPollingQuery", exchange -> respond(exchange, this::poll));
        server.createContext(BASE + "/withholdSignInfo", exchange -> respond(exchange, this::signInfo));
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        return host;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The test's own call: the user finished signing the channel on its page. */
    public void markSigned(int channelId) {
        signed.put(channelId, true);
    }

    public boolean isSigned(int channelId) {
        return Boolean.TRUE.equals(signed.get(channelId));
    }

    private JSONObject sign(Map<String, String> query) throws JSONException {
        int channel = channelOf(query);
        if (channel <= 0) {
            return error(10001, "missing channel_id");
        }
        if (isSigned(channel)) {
            return error(10002, "already signed");
        }
        if (channel == 161) {
            signed.put(channel, true);
            return ok();
        }
        String page = host + "/sign/page?channel_id=" + channel;
        return ok().put("sign_url", page).put("new_sign_url", page).put("back_url", host + "/sign/done")
                .put("sign_param", "channel_id=" + channel + "&bind_type=" + query.get("bind_type"));
    }

    private JSONObject cancel(Map<String, String> query) throws JSONException {
        int channel = channelOf(query);
        if (!isSigned(channel)) {
            return error(10003, "not signed");
        }
        signed.remove(channel);
        return ok();
    }

    private JSONObject poll(Map<String, String> query) throws JSONException {
        return ok().put("sign_status", isSigned(channelOf(query)) ? 1 : 0);
    }

    private JSONObject signInfo(Map<String, String> query) throws JSONException {
        JSONArray list = new JSONArray();
        for (int channel : new int[]{134, 144, 136, 161}) {
            list.put(new JSONObject().put("channel_id", channel).put("sign_status", isSigned(channel) ? 1 : 0));
        }
        list.getJSONObject(3).put("activity_msg", "先享后付，订单完成后自动扣款").put("notice_msg", "开通即同意《信用付服务协议》")
                .put("button_msg", isSigned(161) ? "已开通" : "立即开通");
        return ok().put("sign_info", list);
    }

    private static int channelOf(Map<String, String> query) {
        try {
            return Integer.parseInt(query.get("channel_id"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("errno", 0).put("errmsg", "");
    }

    private static JSONObject error(int errno, String errmsg) throws JSONException {
        return new JSONObject().put("errno", errno).put("errmsg", errmsg);
    }

    private void respond(HttpExchange exchange, Handler handler) throws IOException {
        JSONObject body;
        try {
            body = handler.handle(parseQuery(exchange.getRequestURI().getRawQuery()));
        } catch (JSONException e) {
            body = new JSONObject();
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(key, value);
        }
        return map;
    }
}
