/*
 * Serves three form-encoded POST endpoints on loopback, taking its orders once from a bundled JSON
 * resource into a map keyed by trade id, so every order and its status live only in this
 * instance's memory. Each reply is HTTP 200 with a JSON body whose errno carries the outcome. A
 * JSON error while building a reply gives an empty object. Unlike a real cashier, nothing here
 * contacts a payment channel. The sign fields are SHA-1 hex digests of the order's own values with
 * no merchant key.
 */
package stubserver.cashier;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the cashier server (a payment service, not rebuilt): on loopback, it holds the
 * orders of cashier-data.json beside it (trade id, title, amount in fen, the channels it offers),
 * bills each order from them, builds each channel's request data from the order (QQ's with the
 * merchant's QQ app id of the data), and answers every status query with the order's status. An
 * unknown trade id gets errno 10002. An order is unpaid; only markPaid, a test's own call, marks
 * it paid.
 *
 * POST /cashier/payInfo    out_trade_id, channel_id            -> bill and channels
 * POST /cashier/pay        out_trade_id, channel_id, wx_appid  -> the channel's request data
 * POST /cashier/payStatus  out_trade_id                        -> status 0 unpaid / 1 paid
 *
 * Start: java ... stubserver.cashier.CashierServer [port]; the app reaches it through the cashier
 * host setting, the system property pay.cashier.host (UniversalPayBizManager.HOST_SETTING).
 */
public class CashierServer {
    /** The channels the cashier offers: id, name, and whether the platform settles it itself. */
    private static final Object[][] CHANNELS = {
            {127, "微信支付", false},
            {128, "支付宝", false},
            {132, "QQ钱包", false},
            {126, "余额", true},
    };

    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final String qqAppId;
    private HttpServer server;

    static class Order {
        final String outTradeId;
        final String title;
        final long totalFee;
        final JSONArray channels;
        int status;
        int channelId;

        Order(JSONObject data) throws JSONException {
            outTradeId = data.getString("out_trade_id");
            title = data.getString("title");
            totalFee = data.getLong("total_fee");
            channels = data.getJSONArray("channels");
            channelId = channels.getInt(0);
        }

        boolean offers(int channelId) {
            for (int i = 0; i < channels.length(); i++) {
                if (channels.optInt(i) == channelId) {
                    return true;
                }
            }
            return false;
        }
    }

    public CashierServer() throws IOException, JSONException {
        JSONObject data;
        try (InputStream in = CashierServer.class.getResourceAsStream("cashier-data.json")) {
            data = new JSONObject(readAll(in));
        }
        qqAppId = data.getString("qq_appid");
        JSONArray list = data.getJSONArray("orders");
        for (int i = 0; i < list.length(); i++) {
            Order order = new Order(list.getJSONObject(i));
            orders.put(order.outTradeId, order);
        }
    }

    public static void main(String[] args) throws Exception {
        String url = new CashierServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("cashier server: " + url + " (set -Dpay.cashier.host=" + url + ")");
    }

    /** Starts on a free loopback port and returns the base URL to set as the cashier host. */
    public String start() throws IOException {
        return start(0);
    }

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/cashier/payInfo", exchange -> respond(exchange, this::payInfo));
        server.createContext("/cashier/pay", exchange -> respond(exchange, this::pay));
        server.createContext("/cashier/payStatus", exchange -> respond(exchange, this::payStatus));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Marks an order paid: only a test's own call does this. */
    public void markPaid(String outTradeId) {
        Order order = orders.get(outTradeId);
        if (order != null) {
            order.status = 1;
        }
    }

    public int statusOf(String outTradeId) {
        Order order = orders.get(outTradeId);
        return order == null ? -1 : order.status;
    }

    interface Handler {
        JSONObject handle(Map<String, String> form) throws JSONException;
    }

    private void respond(HttpExchange exchange, Handler handler) throws IOException {
        JSONObject body;
        try {
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            if (isEmpty(form.get("out_trade_id"))) {
                body = error(10001, "missing out_trade_id");
            } else {
                body = handler.handle(form);
            }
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

    private JSONObject payInfo(Map<String, String> form) throws JSONException {
        Order order = orders.get(form.get("out_trade_id"));
        if (order == null) {
            return error(10002, "unknown order");
        }
        int selected = parseInt(form.get("channel_id"), order.channelId);
        if (order.offers(selected)) {
            order.channelId = selected;
        }
        JSONObject data = new JSONObject();
        data.put("out_trade_id", order.outTradeId);
        data.put("title", order.title);
        data.put("total_fee", order.totalFee);
        data.put("status", order.status);
        JSONArray channels = new JSONArray();
        for (Object[] channel : CHANNELS) {
            if (!order.offers((int) channel[0])) {
                continue;
            }
            JSONObject item = new JSONObject();
            item.put("channel_id", channel[0]);
            item.put("name", channel[1]);
            item.put("platform", channel[2]);
            item.put("selected", (int) channel[0] == order.channelId);
            channels.put(item);
        }
        data.put("channels", channels);
        return ok(data);
    }

    private JSONObject pay(Map<String, String> form) throws JSONException {
        Order order = orders.get(form.get("out_trade_id"));
        if (order == null) {
            return error(10002, "unknown order");
        }
        int channelId = parseInt(form.get("channel_id"), 0);
        if (!order.offers(channelId)) {
            return error(4, "");
        }
        if (order.status == 1) {
            return error(6, "order already paid");
        }
        order.channelId = channelId;
        String nonce = digest(order.outTradeId + System.nanoTime()).substring(0, 16);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String prepayId = "wx" + digest(order.outTradeId + channelId).substring(0, 20);
        JSONObject prepay = new JSONObject();
        if (channelId == 127) {
            JSONObject wx = new JSONObject();
            wx.put("appId", form.get("wx_appid"));
            wx.put("partnerId", "cashier");
            wx.put("prepayId", prepayId);
            wx.put("nonceStr", nonce);
            wx.put("timestamp", timestamp);
            wx.put("packageName", "Sign=WXPay");
            wx.put("sign", digest(prepayId + nonce + timestamp));
            prepay.put("weixinParams", wx);
        } else if (channelId == 128) {
            JSONObject ali = new JSONObject();
            String orderInfo = "out_trade_no=" + order.outTradeId + "&total_fee=" + order.totalFee + "&timestamp=" + timestamp;
            ali.put("payString", orderInfo + "&sign=" + digest(orderInfo));
            prepay.put("zfbParams", ali);
        } else if (channelId == 132) {
            JSONObject qq = new JSONObject();
            qq.put("appId", qqAppId);
            qq.put("bargainorId", "cashier");
            qq.put("tokenId", prepayId);
            qq.put("nonce", nonce);
            qq.put("sign", digest(prepayId + nonce));
            prepay.put("qqParams", qq);
        }
        JSONObject data = new JSONObject();
        data.put("out_trade_id", order.outTradeId);
        data.put("channel_id", channelId);
        data.put("prepay", prepay);
        return ok(data);
    }

    private JSONObject payStatus(Map<String, String> form) throws JSONException {
        Order order = orders.get(form.get("out_trade_id"));
        if (order == null) {
            return error(10002, "unknown order");
        }
        JSONObject data = new JSONObject();
        data.put("out_trade_id", order.outTradeId);
        data.put("status", order.status);
        return ok(data);
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("errno", 0);
        body.put("errmsg", "");
        body.put("data", data);
        return body;
    }

    private static JSONObject error(int errno, String errmsg) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("errno", errno);
        body.put("errmsg", errmsg);
        return body;
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return fallback;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
