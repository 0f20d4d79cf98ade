package stubserver.verify;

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
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the payment-verification server (a payment service, not rebuilt): on loopback, it
 * answers the verify client's JSON posts from the request. A request without a token gets errno
 * 101 (not signed in). The channel list offers WeChat (127) and Alipay (128), plus cash (153) when
 * the request's businessChannelList asks for it; a product id below 1 gets errno 1. No identity is
 * confirmed (idnetityExist 0) unless a test's own call, confirmIdentity, says so.
 *
 * POST /queryChannelList   token, unifiedProductId, params -> title, defaultChannel, payMethods
 * POST /bindChannel        token, channel_id                -> bindUrl (Alipay only)
 * POST /verifyIdentity     token, channel_id                -> idnetityExist
 * POST /verifyIdentityV2   token, channel_id                -> idnetityExist
 * POST /didipay/verifyPassword  token, password            -> errno 0 and the check's token, or
 *                                                             errno 800 (wrong password)
 * POST /didipay/getPayInfo      token, prepay_id, out_trade_no, card_id, coupon_id -> the order's
 *                                pay sheet: its amount (less the coupon asked for, the original
 *                                amount beside it), the balance and a bank card (the one asked for
 *                                chosen, else the balance); errno 1 for an order the wallet lacks
 * POST /didipay/getCoupons      token, prepay_id, page_index -> one page: a usable coupon and an
 *                                                             expired one
 * POST /didipay/pay             token, prepay_id, pay_token  -> errno 0 and the result, 802 for a
 *                                                             token no check gave, 1001 not paid
 *
 * The wallet has no payment password for anyone (every password is wrong) unless a test's own
 * call, setPassword, gives one; it holds only the orders that a test's own call, placeOrder,
 * places; it takes no money (every payment ends unpaid) unless a test's own call, acceptPayment,
 * says it takes it for that order.
 *
 * Start: java ... stubserver.verify.VerifyServer [port]; the app reaches it through the setting
 * pay.verify.host (a system property that VerifyApiClient reads), and the wallet's pages through
 * pay.didipay.host set to the same url plus /didipay.
 */
public class VerifyServer {
    private final Set<Integer> confirmed = ConcurrentHashMap.newKeySet();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Set<String> checks = ConcurrentHashMap.newKeySet();
    private final Set<String> accepted = ConcurrentHashMap.newKeySet();
    private final Map<String, Long> orders = new ConcurrentHashMap<>();
    private HttpServer server;

    interface Handler {
        JSONObject handle(JSONObject request) throws JSONException;
    }

    public static void main(String[] args) throws IOException {
        String url = new VerifyServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("verify server: " + url + " (set -Dpay.verify.host=" + url + ")");
    }

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/queryChannelList", exchange -> respond(exchange, this::channelList));
        server.createContext("/bindChannel", exchange -> respond(exchange, this::bind));
        server.createContext("/verifyIdentity", exchange -> respond(exchange, this::identity));
        server.createContext("/verifyIdentityV2", exchange -> respond(exchange, this::identity));
        server.createContext("/didipay/verifyPassword", exchange -> respond(exchange, this::password));
        server.createContext("/didipay/getPayInfo", exchange -> respond(exchange, this::payInfo));
        server.createContext("/didipay/getCoupons", exchange -> respond(exchange, this::coupons));
        server.createContext("/didipay/pay", exchange -> respond(exchange, this::walletPay));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** A test's own call: the user's identity on this channel counts as verified from now on. */
    public void confirmIdentity(int channelId) {
        confirmed.add(channelId);
    }

    /** A test's own call: the wallet user signed in with this token has this payment password. */
    public void setPassword(String token, String password) {
        passwords.put(token, password);
    }

    private JSONObject password(JSONObject request) throws JSONException {
        String token = request.optString("token");
        String password = request.optString("password");
        if (!password.equals(passwords.get(token))) {
            return new JSONObject().put("errno", 800).put("errmsg", "Wrong payment password");
        }
        String check = "pwd-" + Integer.toHexString((token + ":" + password + ":" + System.nanoTime()).hashCode());
        checks.add(check);
        return new JSONObject().put("errno", 0).put("errmsg", "").put("token", check);
    }

    /** A test's own call: the wallet takes the money for this order. */
    public void acceptPayment(String prepayId) {
        accepted.add(prepayId);
    }

    /** A test's own call: the merchant places this order (its amount in fen) with the wallet. */
    public void placeOrder(String prepayId, long amount) {
        orders.put(prepayId, amount);
    }

    private JSONObject payInfo(JSONObject request) throws JSONException {
        Long amount = orders.get(request.optString("prepay_id"));
        if (amount == null) {
            return new JSONObject().put("errno", 1).put("errmsg", "No such order");
        }
        String cardId = request.optString("card_id", "balance");
        JSONArray cards = new JSONArray();
        for (String[] card : new String[][]{{"balance", "Wallet balance", "1"}, {"card-1234", "Bank card (1234)", "0"}}) {
            cards.put(new JSONObject().put("card_id", card[0]).put("dispay_name", card[1]).put("display_type", "1")
                    .put("selected", card[0].equals(cardId) ? "1" : "0").put("need_sign", "0").put("detail_type", card[2]));
        }
        JSONObject discount = new JSONObject().put("display_type", "0");
        JSONObject extra = new JSONObject().put("pay_btn_desc", "Pay").put("need_sign", "0").put("pay_info", yuan(amount));
        JSONObject coupon = coupon(request.optString("coupon_id"));
        if (coupon != null) {
            discount = coupon.put("title", "Coupon").put("selected", "1");
            extra.put("pay_info", yuan(Math.max(0, amount - coupon.getLong("amount")))).put("origin_info", "¥" + yuan(amount));
        }
        JSONObject info = new JSONObject()
                .put("order_info", new JSONObject().put("body", "Order " + request.optString("out_trade_no")))
                .put("extra_info", extra)
                .put("discount", discount)
                .put("bank_card_list", cards);
        return new JSONObject().put("errno", 0).put("pay_info", info);
    }

    private static JSONObject coupon(String couponId) throws JSONException {
        if ("c-1".equals(couponId)) {
            return new JSONObject().put("coupon_id", "c-1").put("display_type", "1").put("info", "2.00 off").put("amount", 200);
        }
        if ("c-2".equals(couponId)) {
            return new JSONObject().put("coupon_id", "c-2").put("display_type", "2").put("info", "1.00 off").put("desc", "Expired").put("amount", 100);
        }
        return null;
    }

    private static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private JSONObject coupons(JSONObject request) throws JSONException {
        JSONArray list = new JSONArray().put(coupon("c-1")).put(coupon("c-2"));
        return new JSONObject().put("errno", 0)
                .put("coupon_info", new JSONObject().put("discount_list", list).put("is_last_page", "1"));
    }

    private JSONObject walletPay(JSONObject request) throws JSONException {
        if (!checks.remove(request.optString("pay_token"))) {
            return new JSONObject().put("errno", 802).put("errmsg", "Enter the payment password first");
        }
        String prepayId = request.optString("prepay_id");
        if (!accepted.contains(prepayId)) {
            return new JSONObject().put("errno", 1001).put("errmsg", "The payment was not completed");
        }
        JSONArray rows = new JSONArray().put(new JSONArray()
                .put(new JSONObject().put("title", "Order").put("desc", prepayId))
                .put(new JSONObject().put("title", "Paid with").put("desc", request.optString("card_id"))));
        return new JSONObject().put("errno", 0).put("errmsg", "")
                .put("result_info", new JSONObject().put("order_info_list", rows));
    }

    private JSONObject channelList(JSONObject request) throws JSONException {
        if (request.optInt("unifiedProductId", 0) < 1) {
            return new JSONObject().put("errno", 1);
        }
        JSONObject answer = new JSONObject().put("errno", 0).put("title", "Pay after the trip")
                .put("defaultChannel", 127);
        JSONArray methods = new JSONArray();
        JSONArray asked = new JSONObject(request.optString("params", "{}")).optJSONArray("businessChannelList");
        for (int i = 0; asked != null && i < asked.length(); i++) {
            if (asked.optInt(i) == 153) {
                methods.put(method("Cash", "Pay the driver in cash", "Use cash", channel(153, "Cash")));
            }
        }
        methods.put(method("Online", "Password-free payment from your account", "Open",
                channel(127, "WeChat Pay"), channel(128, "Alipay")));
        return answer.put("payMethods", methods);
    }

    private JSONObject bind(JSONObject request) throws JSONException {
        int channelId = request.optInt("channel_id", 0);
        if (channelId != 128) {
            return new JSONObject().put("errno", 2);
        }
        return new JSONObject().put("errno", 0).put("bindUrl", "alipays://platformapi/startapp?appId=sign&channel=" + channelId);
    }

    private JSONObject identity(JSONObject request) throws JSONException {
        int channelId = request.optInt("channel_id", 0);
        return new JSONObject().put("errno", 0).put("idnetityExist", confirmed.contains(channelId) ? 1 : 0);
    }

    private static JSONObject method(String title, String desc, String button, JSONObject... channels) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject channel : channels) {
            list.put(channel);
        }
        return new JSONObject().put("title", title).put("desc", desc).put("btnMsg", button).put("payChannelList", list);
    }

    private static JSONObject channel(int id, String name) throws JSONException {
        return new JSONObject().put("channelID", id).put("channelName", name).put("icon", "");
    }

    private void respond(HttpExchange exchange, Handler handler) throws IOException {
        byte[] out;
        int status = 200;
        try {
            JSONObject request = new JSONObject(readAll(exchange.getRequestBody()));
            JSONObject answer = request.optString("token", "").isEmpty()
                    ? new JSONObject().put("errno", 101) : handler.handle(request);
            out = answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            status = 400;
            out = ("{\"errno\":400,\"errmsg\":\"" + e.getMessage().replace('"', '\'') + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        for (int n; (n = in.read(bytes)) > 0; ) {
            buffer.write(bytes, 0, n);
        }
        return buffer.toString("UTF-8");
    }
}
