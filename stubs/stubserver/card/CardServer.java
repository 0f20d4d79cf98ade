package stubserver.card;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the card-binding server, on loopback. /card/bind checks the card from the request
 * (number by the Luhn sum, expiry not past, code length 4 for Amex else 3) and binds it; a card
 * bound through the MPGS vendor ("master") is held until its 3-D Secure page (/card/3ds) has been
 * visited; /card/query tells a card's state. Binding takes no money. The app reaches it through
 * the card SDK's host setting, the system property pay.card.host (CardConfigProvider.HOST_SETTING).
 */
public class CardServer {
    private final Map<String, String> cards = new ConcurrentHashMap<>();
    private final AtomicInteger next = new AtomicInteger(1);
    private HttpServer server;
    private String host;

    interface Handler {
        String handle(Map<String, String> fields) throws JSONException;
    }

    public static void main(String[] args) throws IOException {
        CardServer server = new CardServer();
        String url = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("card server: " + url + " (set -Dpay.card.host=" + url + ")");
    }

    public String start() throws IOException {
        return start(0);
    }

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/card/bind", exchange -> respond(exchange, "application/json", this::bind));
        server.createContext("/card/query", exchange -> respond(exchange, "application/json", this::query));
        server.createContext("/card/3ds", exchange -> respond(exchange, "text/html", this::threeDs));
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        return host;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The state of a card this server handed out: "bound", "pending" or null. */
    public String stateOf(String cardIndex) {
        return cards.get(cardIndex);
    }

    private String bind(Map<String, String> fields) throws JSONException {
        String number = fields.getOrDefault("card_no", "");
        if (!number.matches("\\d{13,19}") || !luhn(number)) {
            return error(1001, "invalid card number");
        }
        String expiry = fields.getOrDefault("expiry", "");
        if (!expiry.matches("(0[1-9]|1[0-2])/\\d\\d")) {
            return error(1002, "invalid expiry date");
        }
        YearMonth until = YearMonth.of(2000 + Integer.parseInt(expiry.substring(3)), Integer.parseInt(expiry.substring(0, 2)));
        if (until.isBefore(YearMonth.now())) {
            return error(1002, "card expired");
        }
        boolean amex = number.startsWith("34") || number.startsWith("37");
        if (!fields.getOrDefault("cvv", "").matches(amex ? "\\d{4}" : "\\d{3}")) {
            return error(1003, "invalid security code");
        }
        String index = "card_" + number.substring(number.length() - 4) + "_" + next.getAndIncrement();
        JSONObject answer = new JSONObject().put("errno", 0).put("errmsg", "").put("card_index", index);
        if ("master".equals(fields.get("vendor"))) {
            cards.put(index, "pending");
            answer.put("three_ds_url", host + "/card/3ds?card_index=" + index);
        } else {
            cards.put(index, "bound");
        }
        return answer.toString();
    }

    private String query(Map<String, String> fields) throws JSONException {
        String state = cards.get(fields.getOrDefault("card_index", ""));
        if (state == null) {
            return error(1004, "unknown card");
        }
        return new JSONObject().put("errno", 0).put("errmsg", "pending".equals(state) ? "3-D Secure not completed" : "")
                .put("status", state).toString();
    }

    /** The issuer's 3-D Secure page: visiting it passes the check and hands back to the app. */
    private String threeDs(Map<String, String> fields) {
        String index = fields.getOrDefault("card_index", "");
        String result = cards.replace(index, "pending", "bound") ? "SUCCESS" : "FAILURE";
        return "<html><body><script>location.href='gatewaysdk://3dsecure?acsResult=" + result + "';</script></body></html>";
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static String error(int errno, String errmsg) throws JSONException {
        return new JSONObject().put("errno", errno).put("errmsg", errmsg).toString();
    }

    private void respond(HttpExchange exchange, String type, Handler handler) throws IOException {
        Map<String, String> fields = parse(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            fields.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        String body;
        try {
            body = handler.handle(fields);
        } catch (JSONException e) {
            body = "{}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }
}
