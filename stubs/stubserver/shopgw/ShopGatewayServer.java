// Stand-in for the shop gateway server (the hosts in net/NetConfig, such as shop-gw.shop.example),
// a small HTTP server on loopback serving the endpoints of net/BaseApiService and mall/net/ApiService
// (home cards, resource positions, flash sale, cart, coupons) from the data file
// shop-gateway-data.json beside it. Login issues tokens and keeps sessions and carts in memory (a new
// user is one whose cell, as the passport stand-in names the ticket's owner, the data file lists); a
// request without what it needs gets an errno. /macaroon/use hands out the requests' security token.
// Start: java ... stubserver.shopgw.ShopGatewayServer [port]; the app reaches it through its
// host switch (NetConfig's stored custom base url, or the cxyx_host_switch toggle).
package stubserver.shopgw;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loopback HTTP server that answers the shop endpoints from the bundled shop-gateway-data.json and
 * keeps sign-ins, carts, received coupons and chosen pickup points in memory. handle merges query,
 * form or top-level JSON primitive fields into one parameter map. It takes the token from that
 * map, else from the token or Access-Token header, and records each path's last headers with
 * lower-cased names. /macaroon/use returns a new UUID as plain text. route answers the other
 * paths: a missing required parameter gives errno 10001 in a 200 reply, and an unknown path gives
 * 404 with a null body. Login reuses one user id per ticket, counting up from 100001 under a lock.
 * need_userinfo depends on the cell returned by the passport server at the passport.host system
 * property. Sale, flash and groupon windows are today's local times in the system zone.
 */
public class ShopGatewayServer {

    private final HttpServer server;
    private final JsonObject data;
    /** token -> user */
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    /** user id -> goodsId -> count */
    private final Map<String, Map<Integer, Integer>> carts = new ConcurrentHashMap<>();
    /** login ticket -> user id: signing in again with one ticket is the same user */
    private final Map<String, String> ticketUsers = new ConcurrentHashMap<>();
    /** userId -> codes of the coupons received */
    private final Map<String, java.util.Set<String>> receivedCoupons = new ConcurrentHashMap<>();
    private int nextUid = 100001;
    /** path -> headers (lower-case names) of the last request to it, for a run to inspect */
    private final Map<String, Map<String, String>> lastHeaders = new ConcurrentHashMap<>();
    /** token ("" without one) -> uid of the pickup point (leader) the user chose */
    private final Map<String, String> chosenLeaders = new ConcurrentHashMap<>();
    private static final double NEARBY_KM = 10;

    public ShopGatewayServer(int port) throws IOException {
        try (InputStream in = ShopGatewayServer.class.getResourceAsStream("shop-gateway-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public ShopGatewayServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Base url for the app's host switch, e.g. http://127.0.0.1:8089 */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The headers (lower-case names) of the last request to this path, or null. */
    public Map<String, String> lastHeaders(String path) {
        return lastHeaders.get(path);
    }

    public static void main(String[] args) throws IOException {
        ShopGatewayServer s = new ShopGatewayServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089).start();
        System.out.println("shop gateway stand-in on " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        JsonObject json = null;
        if (type != null && type.startsWith("application/json") && !body.isEmpty()) {
            json = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
            }
        } else {
            parseForm(body, p);
        }
        String token = p.containsKey("token") ? p.get("token") : ex.getRequestHeaders().getFirst("token");
        if (token == null) {
            // The app's common-parameter interceptor sends the signed-in user's token as a header.
            token = ex.getRequestHeaders().getFirst("Access-Token");
        }
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(java.util.Locale.ROOT), h.getValue().get(0));
        }
        lastHeaders.put(ex.getRequestURI().getPath(), headers);
        if (ex.getRequestURI().getPath().equals("/macaroon/use")) {
            // The security token the app's requests then carry (wsgenv): a new one for each fetch.
            byte[] macaroon = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, macaroon.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(macaroon);
            }
            return;
        }
        Object result;
        try {
            result = route(ex.getRequestURI().getPath(), p, json, token);
        } catch (MissingParam e) {
            result = error("10001", "missing " + e.getMessage());
        }
        byte[] out = new Gson().toJson(result).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(result == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(String path, Map<String, String> p, JsonObject json, String token) {
        switch (path) {
            case "/route/j/hh/login/shopLoginApp/v2":
                return login(require(p, "passportTicket"), false, p);
            case "/route/j/hh/login/visitorLogin/v2":
                return login("visitor-" + require(p, "dev"), true, p);
            case "/indexConfig":
                return ok(saleService());
            case "/route/j/shopping/growth/hummer/resource/multiDisplay": {
                if (json == null || !json.has("positionParams")) throw new MissingParam("positionParams");
                JsonObject res = new JsonObject();
                for (JsonElement c : json.getAsJsonArray("positionParams")) {
                    String code = c.getAsJsonObject().get("positionCode").getAsString();
                    JsonElement r = GROUPON_CODE.equals(code) ? groupons() : data.getAsJsonObject("resources").get(code);
                    res.add(code, r != null ? r : new JsonArray());
                }
                JsonObject positions = new JsonObject();
                positions.add("resourcePositions_new", res);
                return ok(positions);
            }
            case "/route/j/hh/user/updateWeChatUserInfoApp": {
                JsonObject user = session(token);
                if (user == null) return error("401", "not logged in");
                user.addProperty("wxCode", require(p, "wxCode"));
                return ok(new JsonObject());
            }
            case "/route/j/cardResources/getAllCardResources":
                return homeData(require(p, "cityId"), token);
            case "/route/j/goods/categories":
                return ok(data.get("categories"));
            case "/route/j/recommend":
                return feed(p);
            case "/route/j/search/shadingWords": {
                JsonObject module = new JsonObject();
                module.add("words", data.get("shadingWords"));
                JsonObject r = new JsonObject();
                r.add("module", module);
                return r;
            }
            case "/cart/changeShop":
                return changeCart(p, token);
            case "/cart/shopCarts": {
                if (session(token) == null) return error("401", "not logged in");
                return ok(cartList(token));
            }
            case "/route/j/coupon/goodsCoupons":
                return ok(coupons(ids(require(p, "goodsIds")), require(p, "userId"), true));
            case "/route/j/coupon/userCoupons":
                return ok(coupons(ids(require(p, "goodsIds")), require(p, "userId"), false));
            case "/route/j/coupon/receive": {
                String code = require(p, "code");
                if (coupon(code) == null) return error("30001", "no such coupon");
                receivedCoupons.computeIfAbsent(require(p, "userId"), u -> ConcurrentHashMap.newKeySet()).add(code);
                return ok(new JsonObject());
            }
            case "/route/j/settlement/calculate":
                return settlement(require(p, "goods"));
            case "/route/j/listNearByLeader":
                return nearbyLeaders(Double.parseDouble(require(p, "queryLat")),
                        Double.parseDouble(require(p, "queryLng")), token);
            case "/route/j/hh/user/updateSelfPickup":
                return updateSelfPickup(require(p, "leaderUid"), token);
            case "/route/j/shopFlashGoodsListForApp":
                return ok(flashGoods(token));
            default:
                return null;
        }
    }

    private Object login(String ticket, boolean visitor, Map<String, String> p) {
        JsonObject user = new JsonObject();
        String newToken = UUID.randomUUID().toString();
        synchronized (this) {
            user.addProperty("user_id", ticketUsers.computeIfAbsent(ticket, t -> String.valueOf(nextUid++)));
        }
        user.addProperty("jwt", newToken);
        user.addProperty("user_type", visitor ? 0 : 1);
        // The shop asks a new user for details at sign-in: need_userinfo marks them, the cells the
        // data file lists as new, as the passport names the ticket's owner.
        user.addProperty("need_userinfo", !visitor && data.getAsJsonArray("newUserCells").contains(new com.google.gson.JsonPrimitive(passportCell(ticket))) ? 1 : 0);
        user.addProperty("cityid", 1);
        JsonObject point = data.getAsJsonArray("pickupPoints").get(0).getAsJsonObject();
        user.addProperty("leader_uid", point.get("leaderUid").getAsLong());
        user.addProperty("ticket", ticket);
        sessions.put(newToken, user);
        return ok(user);
    }

    /** The cell the passport (system property passport.host, the app's setting) names for a ticket, else "". */
    private static String passportCell(String ticket) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    System.getProperty("passport.host") + "/passport/login/v5/validateTicket").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            JsonObject q = new JsonObject();
            q.addProperty("ticket", ticket);
            c.getOutputStream().write(q.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject r = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
            return r.has("cell") ? r.get("cell").getAsString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    private String userOf(String token) {
        return session(token).get("user_id").getAsString();
    }

    private JsonObject session(String token) {
        return token == null ? null : sessions.get(token);
    }

    private Object homeData(String cityId, String token) {
        JsonObject model = new JsonObject();
        JsonArray cards = data.getAsJsonArray("homeCards").deepCopy();
        withTemplates(cards);
        cards.add(feedCard(page(null, 1, 20)));
        model.add("groupData", cards);
        model.addProperty("hasNext", data.getAsJsonArray("goods").size() > 20);
        model.add("skinRes", data.get("skinRes"));
        JsonObject newUser = new JsonObject();
        newUser.addProperty("isNewUser", session(token) == null);
        model.add("newUserInfo", newUser);
        return ok(model);
    }

    private Object feed(Map<String, String> p) {
        int pageNo = Integer.parseInt(require(p, "pageNo"));
        int pageSize = Integer.parseInt(require(p, "pageSize"));
        if (pageNo < 1 || pageSize < 1) return error("10002", "bad page");
        String category = p.get("categoryId");
        JsonObject model = new JsonObject();
        model.add("groupData", feedCard(page(category, pageNo, pageSize)));
        model.addProperty("hasNext", page(category, pageNo + 1, pageSize).size() > 0);
        return ok(model);
    }

    /** The feed card of the home template: one goods cell and its cart button per item. */
    private static JsonObject feedCard(JsonArray goods) {
        JsonObject card = new JsonObject();
        card.addProperty("id", "feed");
        card.addProperty("type", "container-oneColumn");
        JsonArray items = new JsonArray();
        for (JsonElement g : goods) {
            JsonObject goodsItem = g.getAsJsonObject();
            JsonObject cell = new JsonObject();
            cell.addProperty("type", "CX_TextView");
            cell.addProperty("text", goodsItem.get("name").getAsString() + " ¥" + goodsItem.get("price").getAsString());
            cell.addProperty("textSize", 14);
            cell.addProperty("textColor", "#333333");
            JsonObject params = new JsonObject();
            params.addProperty("goodsID", goodsItem.get("goodsId").getAsString());
            JsonObject action = new JsonObject();
            action.addProperty("type", "AddCart");
            action.add("parameters", params);
            JsonArray actions = new JsonArray();
            actions.add(action);
            cell.add("actionList", actions);
            items.add(cell);
            // The goods' cart button: add, or change the count of this goods in the cart.
            JsonObject button = new JsonObject();
            button.addProperty("type", "CX_CartOperateView");
            button.addProperty("goodsID", goodsItem.get("goodsId").getAsString());
            button.addProperty("stockId", goodsItem.get("stockId").getAsInt());
            button.addProperty("stocks", goodsItem.get("stocks").getAsInt());
            items.add(button);
        }
        card.add("items", items);
        return card;
    }

    /** Goods of one category ("1", the recommend tab, or none means all), one page. */
    private JsonArray page(String category, int pageNo, int pageSize) {
        JsonArray all = new JsonArray();
        for (JsonElement g : data.getAsJsonArray("goods")) {
            String c = g.getAsJsonObject().get("categoryId").getAsString();
            if (category == null || category.isEmpty() || "1".equals(category) || category.equals(c)) all.add(g);
        }
        JsonArray out = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) out.add(all.get(i));
        return out;
    }

    private Object changeCart(Map<String, String> p, String token) {
        if (session(token) == null) return error("401", "not logged in");
        int goodsId = Integer.parseInt(require(p, "goods_id"));
        int number = Integer.parseInt(require(p, "number"));
        JsonObject goods = null;
        for (JsonElement g : data.getAsJsonArray("goods")) {
            if (g.getAsJsonObject().get("goodsId").getAsInt() == goodsId) goods = g.getAsJsonObject();
        }
        if (goods == null) return error("20001", "no such goods");
        if (number < 0) return error("10002", "bad number");
        if (number > goods.get("stocks").getAsInt()) return error("20002", "sold out");
        Map<Integer, Integer> cart = carts.computeIfAbsent(userOf(token), u -> new LinkedHashMap<>());
        if (number == 0) cart.remove(goodsId);
        else cart.put(goodsId, number);
        JsonObject r = new JsonObject();
        int total = 0;
        for (int n : cart.values()) total += n;
        r.addProperty("totalNum", total);
        return ok(r);
    }

    private JsonArray cartList(String token) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Integer> e : carts.getOrDefault(userOf(token), new LinkedHashMap<>()).entrySet()) {
            JsonObject goods = goods(e.getKey());
            JsonObject item = new JsonObject();
            item.addProperty("goods_id", e.getKey());
            item.addProperty("stock_id", goods.get("stockId").getAsInt());
            item.addProperty("category_id", goods.get("categoryId").getAsInt());
            item.addProperty("number", e.getValue());
            item.addProperty("price", goods.get("price").getAsDouble());
            item.addProperty("stocks", goods.get("stocks").getAsInt());
            item.addProperty("status", goods.get("stocks").getAsInt() > 0 ? 1 : 0);
            item.addProperty("selected", true);
            list.add(item);
        }
        return list;
    }

    private JsonObject goods(int goodsId) {
        for (JsonElement g : data.getAsJsonArray("goods")) {
            if (g.getAsJsonObject().get("goodsId").getAsInt() == goodsId) return g.getAsJsonObject();
        }
        return null;
    }

    /**
     * Server time and today's closing window (the data file's local times), both in seconds, as
     * the home's bubble counts them down.
     */
    private JsonObject saleService() {
        JsonObject closure = data.getAsJsonObject("saleService").getAsJsonObject("closureConfig");
        java.time.LocalDate today = java.time.LocalDate.now();
        java.time.ZoneId zone = java.time.ZoneId.systemDefault();
        JsonObject window = new JsonObject();
        window.addProperty("beginTime", today.atTime(java.time.LocalTime.parse(closure.get("startTime").getAsString())).atZone(zone).toEpochSecond());
        window.addProperty("endTime", today.atTime(java.time.LocalTime.parse(closure.get("endTime").getAsString())).atZone(zone).toEpochSecond());
        JsonObject info = new JsonObject();
        info.addProperty("currentTime", System.currentTimeMillis() / 1000);
        info.add("closureConfig", window);
        return info;
    }

    private static java.util.List<Integer> ids(String json) {
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) ids.add(e.getAsInt());
        return ids;
    }

    private JsonObject coupon(String code) {
        for (JsonElement c : data.getAsJsonArray("coupons")) {
            if (c.getAsJsonObject().get("right_id").getAsString().equals(code)) return c.getAsJsonObject();
        }
        return null;
    }

    /**
     * The coupons for these goods (all when none are named): those the user holds, or those
     * still to be received.
     */
    private JsonArray coupons(java.util.List<Integer> goodsIds, String userId, boolean received) {
        java.util.Set<String> held = receivedCoupons.getOrDefault(userId, java.util.Collections.emptySet());
        JsonArray out = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("coupons")) {
            JsonObject coupon = c.getAsJsonObject();
            boolean applies = goodsIds.isEmpty();
            for (JsonElement g : coupon.getAsJsonArray("goodsIds")) applies |= goodsIds.contains(g.getAsInt());
            boolean isHeld = held.contains(coupon.get("right_id").getAsString());
            if (applies && isHeld == received) {
                JsonObject item = coupon.deepCopy();
                item.remove("goodsIds");
                item.addProperty("is_receive", isHeld ? 1 : 0);
                out.add(item);
            }
        }
        return out;
    }

    /** Totals of the goods list sent (goods_id, number), with the full-reduction of the data file. */
    private Object settlement(String goodsJson) {
        double total = 0;
        double lineTotal = 0;
        for (JsonElement e : JsonParser.parseString(goodsJson).getAsJsonArray()) {
            JsonObject line = e.getAsJsonObject();
            JsonObject goods = goods(line.get("goods_id").getAsInt());
            if (goods == null) return error("20001", "no such goods");
            int number = line.get("number").getAsInt();
            total += goods.get("price").getAsDouble() * number;
            lineTotal += goods.get("linePrice").getAsDouble() * number;
        }
        JsonObject reduction = data.getAsJsonObject("moneyOff");
        double off = total >= reduction.get("threshold").getAsDouble() ? reduction.get("amount").getAsDouble() : 0;
        JsonObject s = new JsonObject();
        s.addProperty("lineTotalPrice", round(lineTotal));
        s.addProperty("totalPrice", round(total));
        s.addProperty("goodsDiscount", round(lineTotal - total));
        s.addProperty("moneyOffAmount", off);
        s.addProperty("totalSave", round(lineTotal - total + off));
        s.addProperty("actualPayment", round(total - off));
        return ok(s);
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Pickup points (leaders) within NEARBY_KM of the point, nearest first; the data is the raw
     * JSON text the app parses. The user's chosen (or signed-in) leader comes as curLeaderInfo. */
    private Object nearbyLeaders(double lat, double lng, String token) {
        JsonObject model = new JsonObject();
        JsonObject current = pickupPoint(currentLeader(token));
        if (current != null) {
            JsonObject cur = leaderInfo(current, lat, lng);
            cur.addProperty("state", 1);
            model.add("curLeaderInfo", cur);
        }
        java.util.List<JsonObject> near = new java.util.ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("pickupPoints")) {
            JsonObject point = e.getAsJsonObject();
            if (current != null && point.get("leaderUid").equals(current.get("leaderUid"))) continue;
            if (km(lat, lng, point) <= NEARBY_KM) near.add(point);
        }
        near.sort(java.util.Comparator.comparingDouble(pt -> km(lat, lng, pt)));
        JsonArray list = new JsonArray();
        for (JsonObject point : near) list.add(leaderInfo(point, lat, lng));
        model.add("nearestLeaderInfo", list);
        return ok(model.toString());
    }

    private Object updateSelfPickup(String leaderUid, String token) {
        JsonObject point = pickupPoint(leaderUid);
        if (point == null) return error("30002", "no such pickup point");
        chosenLeaders.put(token == null ? "" : token, leaderUid);
        JsonObject user = session(token);
        if (user != null) {
            user.addProperty("leader_uid", point.get("leaderUid").getAsLong());
            user.addProperty("cityid", point.get("cityId").getAsInt());
        }
        JsonObject r = new JsonObject();
        r.addProperty("cityId", point.get("cityId").getAsInt());
        r.addProperty("oz_info", ozInfo(point));
        if (user != null) r.addProperty("jwt", token);
        return ok(r);
    }

    private String currentLeader(String token) {
        String chosen = chosenLeaders.get(token == null ? "" : token);
        if (chosen != null) return chosen;
        JsonObject user = session(token);
        return user != null && user.has("leader_uid") ? user.get("leader_uid").getAsString() : null;
    }

    private JsonObject pickupPoint(String leaderUid) {
        if (leaderUid == null) return null;
        for (JsonElement e : data.getAsJsonArray("pickupPoints")) {
            if (e.getAsJsonObject().get("leaderUid").getAsString().equals(leaderUid)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject leaderInfo(JsonObject point, double lat, double lng) {
        JsonObject info = new JsonObject();
        info.addProperty("uid", point.get("leaderUid").getAsString());
        info.addProperty("areaName", point.get("name").getAsString());
        info.addProperty("addr", point.get("address").getAsString());
        info.addProperty("cityId", point.get("cityId").getAsInt());
        info.addProperty("lat", point.get("lat").getAsDouble());
        info.addProperty("lng", point.get("lng").getAsDouble());
        info.addProperty("ozInfo", ozInfo(point));
        double km = km(lat, lng, point);
        info.addProperty("distance", km >= 1 ? String.valueOf(Math.round(km * 10) / 10.0) : String.valueOf(Math.round(km * 1000)));
        info.addProperty("distanceUnit", km >= 1 ? "km" : "m");
        return info;
    }

    /** The operating zone of a point: its city's. */
    private static String ozInfo(JsonObject point) {
        return "oz-" + point.get("cityId").getAsInt();
    }

    private static double km(double lat, double lng, JsonObject point) {
        double dLat = Math.toRadians(point.get("lat").getAsDouble() - lat);
        double dLng = Math.toRadians(point.get("lng").getAsDouble() - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(point.get("lat").getAsDouble())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String require(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null || v.isEmpty()) throw new MissingParam(name);
        return v;
    }

    private static JsonObject ok(Object value) {
        JsonObject r = new JsonObject();
        r.addProperty("errno", "0");
        r.addProperty("errmsg", "");
        // The older status field, which the login calls still read: 200 for success.
        r.addProperty("status", 200);
        r.add("data", value instanceof JsonElement ? (JsonElement) value : new Gson().toJsonTree(value));
        return r;
    }

    private static JsonObject error(String errno, String errmsg) {
        JsonObject r = new JsonObject();
        r.addProperty("errno", errno);
        r.addProperty("errmsg", errmsg);
        r.addProperty("status", Integer.parseInt(errno));
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** The groupon resource position's code (multiDisplay). */
    private static final String GROUPON_CODE = "24808d5832b25cec8091835329631a1a";

    /** Today's time of day (HH:mm or HH:mm:ss, local) in epoch seconds. */
    private static long today(String time) {
        return java.time.LocalDate.now().atTime(java.time.LocalTime.parse(time))
                .atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
    }

    /**
     * The flash sale of the data file's "flashSale" block: its goods at their flash prices while
     * today's sale window is open (none outside it), with the user's cart counts.
     */
    private JsonObject flashGoods(String token) {
        JsonObject sale = data.getAsJsonObject("flashSale");
        long now = System.currentTimeMillis() / 1000;
        boolean open = now >= today(sale.get("startTime").getAsString()) && now < today(sale.get("endTime").getAsString());
        Map<Integer, Integer> cart = session(token) != null ? carts.getOrDefault(userOf(token), new HashMap<>()) : new HashMap<>();
        JsonArray list = new JsonArray();
        int soldTotal = 0;
        for (JsonElement e : open ? sale.getAsJsonArray("goods") : new JsonArray()) {
            JsonObject flash = e.getAsJsonObject();
            JsonObject goods = goods(flash.get("goodsId").getAsInt());
            JsonObject item = new JsonObject();
            item.addProperty("goods_id", goods.get("goodsId").getAsInt());
            item.addProperty("stock_id", goods.get("stockId").getAsInt());
            item.addProperty("name", goods.get("name").getAsString());
            item.addProperty("price", flash.get("flashPrice").getAsDouble());
            item.addProperty("line_price", goods.get("price").getAsDouble());
            item.addProperty("stocks", goods.get("stocks").getAsInt());
            item.addProperty("sold", flash.get("sold").getAsInt());
            item.addProperty("cart_num", cart.getOrDefault(goods.get("goodsId").getAsInt(), 0));
            soldTotal += flash.get("sold").getAsInt();
            list.add(item);
        }
        JsonObject r = new JsonObject();
        r.addProperty("sold_total", soldTotal);
        r.addProperty("web_url", sale.get("webUrl").getAsString());
        r.add("goods", list);
        return r;
    }

    /**
     * The groupon position: the data file's "groupon" goods at their group prices, in today's
     * window (times in epoch seconds); pre-sale before it, none after it.
     */
    private JsonArray groupons() {
        JsonObject groupon = data.getAsJsonObject("groupon");
        long start = today(groupon.get("startTime").getAsString());
        long end = today(groupon.get("endTime").getAsString());
        long now = System.currentTimeMillis() / 1000;
        JsonArray list = new JsonArray();
        for (JsonElement e : now < end ? groupon.getAsJsonArray("goods") : new JsonArray()) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            JsonObject goods = goods(item.get("goodsId").getAsInt());
            item.addProperty("stockId", goods.get("stockId").getAsInt());
            item.addProperty("name", goods.get("name").getAsString());
            item.addProperty("price", goods.get("price").getAsString());
            item.addProperty("linePrice", goods.get("linePrice").getAsString());
            item.addProperty("stocks", goods.get("stocks").getAsInt());
            item.addProperty("startTime", String.valueOf(start));
            item.addProperty("endTime", String.valueOf(end));
            item.addProperty("goodState", now >= start ? 1 : 0);
            list.add(item);
        }
        JsonObject info = new JsonObject();
        info.add("grouponGoods", list);
        JsonArray infos = new JsonArray();
        infos.add(info);
        return infos;
    }

    /**
     * Cards showing a VirtualView template carry it (templateInfo.binary, base64, compiled from the
     * data file's vvTemplates); their goods cells get the goods' name, price, stock id and stocks,
     * and, with countdownSeconds, the server time and the end of the countdown (epoch seconds).
     */
    private void withTemplates(JsonArray cards) {
        for (JsonElement c : cards) {
            JsonObject info = c.getAsJsonObject().getAsJsonObject("templateInfo");
            if (info == null) continue;
            String type = info.get("type").getAsString();
            byte[] binary = VVTemplateEncoder.encode(type, data.getAsJsonObject("vvTemplates").getAsJsonObject(type),
                    info.get("version").getAsInt());
            info.addProperty("binary", java.util.Base64.getEncoder().encodeToString(binary));
            for (JsonElement item : c.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject cell = item.getAsJsonObject();
                JsonObject goods = goods(cell.get("goodsID").getAsInt());
                for (String key : new String[] {"name", "price", "stockId", "stocks"}) {
                    cell.add(key, goods.get(key));
                }
                if (cell.has("countdownSeconds")) {
                    long now = System.currentTimeMillis() / 1000;
                    cell.addProperty("serverTime", now);
                    cell.addProperty("endTime", now + cell.get("countdownSeconds").getAsLong());
                }
            }
        }
    }

    private static class MissingParam extends RuntimeException {
        MissingParam(String name) {
            super(name);
        }
    }
}
