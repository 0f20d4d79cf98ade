// Stand-in for the POI server of the address SDK (com/sdk/poibase/PoiApiClient's domestic and
// global hosts): a small HTTP server on loopback answering the PoiService endpoints (a JSON POST
// of the request's parameters to /methodName) from the places in poi-data.json beside it, each
// with its full address (addressAll: the city's name, then its address).
// Recommendations are the places of the request's city nearest to its position, text search
// matches the query against name and address (nearest first), related suggestions give the place
// of a poi_id; common addresses (home, company) and collected places (up to 10, each once) are
// kept in memory per signed-in user (token).
// Start: java ... stubserver.poi.PoiServer [port]; the app reaches it through the system
// properties poi.domestic.host and poi.global.host.
package stubserver.poi;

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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PoiServer {
    private static final int MAX_RESULTS = 10;

    private final HttpServer server;
    private final List<JsonObject> places = new ArrayList<>();
    /** user token -> common type (1 home, 2 company) -> place */
    private final Map<String, Map<Integer, JsonObject>> commons = new ConcurrentHashMap<>();
    /** user token -> collected places (common_type 3), in the order they were added */
    private final Map<String, List<JsonObject>> collections = new ConcurrentHashMap<>();
    private static final int MAX_COLLECTIONS = 10;
    /** Endpoint names in the order they were called. */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    public PoiServer(int port) throws IOException {
        try (InputStream in = PoiServer.class.getResourceAsStream("poi-data.json")) {
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("places")) {
                JsonObject place = e.getAsJsonObject();
                place.addProperty("addressAll", str(place, "city_name") + str(place, "address"));
                places.add(place);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public PoiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        PoiServer s = new PoiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("POI server stand-in on " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestURI().getPath().substring(1);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject q = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        calls.add(method);
        JsonObject answer;
        switch (method) {
            case "getRecSuggestion":
            case "getPlaceSuggestion":
                answer = recommend(q);
                break;
            case "textSearch":
                answer = search(q);
                break;
            case "getRelatedSuggestion":
                answer = related(q);
                break;
            case "getCommonAddress":
                answer = common(q);
                break;
            case "updateCommonAddress":
                answer = saveCommon(q);
                break;
            case "deleteCommonAddress":
                answer = deleteCommon(q);
                break;
            case "addCollection":
                answer = addCollection(q);
                break;
            case "getDestinationPoint":
                answer = destination(q);
                break;
            case "reportPoiClick":
            case "submitDestination":
                answer = errno(0, "ok");
                break;
            default:
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject recommend(JsonObject q) {
        JsonObject answer = answer();
        answer.add("rec_poi_list", nearest(q, null));
        addCommons(q, answer);
        addCollections(q, answer);
        return answer;
    }

    private JsonObject search(JsonObject q) {
        String query = str(q, "query").trim();
        if (query.isEmpty()) {
            return errno(1, "query is required");
        }
        JsonObject answer = answer();
        answer.add("result", nearest(q, query));
        return answer;
    }

    private JsonObject related(JsonObject q) {
        String poiId = str(q, "poi_id");
        JsonArray result = new JsonArray();
        for (JsonObject p : places) {
            if (p.get("poi_id").getAsString().equals(poiId)) {
                result.add(poi(p));
            }
        }
        JsonObject answer = answer();
        answer.add("result", result);
        return answer;
    }

    /**
     * Reverse geocode of the map centre (select_lat/select_lng): rgeo_result holds that point,
     * named after the nearest place; rec_end_points the places around it, nearest first.
     */
    private JsonObject destination(JsonObject q) {
        JsonArray near = nearest(q, null);
        if (near.size() == 0) {
            return errno(1, "no place here");
        }
        JsonObject dropOff = near.get(0).getAsJsonObject().deepCopy();
        JsonObject base = dropOff.getAsJsonObject("base_info");
        base.addProperty("lat", num(q, "select_lat", 0));
        base.addProperty("lng", num(q, "select_lng", 0));
        JsonArray rgeo = new JsonArray();
        rgeo.add(dropOff);
        JsonObject answer = errno(0, "ok");
        answer.addProperty("search_id", UUID.randomUUID().toString());
        answer.addProperty("city_id", base.get("city_id").getAsInt());
        answer.addProperty("city", str(base, "city_name"));
        answer.add("rgeo_result", rgeo);
        answer.add("rec_end_points", near);
        return answer;
    }

    private JsonObject common(JsonObject q) {
        if (user(q) == null) {
            return errno(101, "not signed in");
        }
        JsonObject answer = answer();
        addCommons(q, answer);
        return answer;
    }

    private JsonObject saveCommon(JsonObject q) {
        String user = user(q);
        if (user == null) {
            return errno(101, "not signed in");
        }
        int type = q.has("common_type") ? q.get("common_type").getAsInt() : 0;
        if (type != 1 && type != 2) {
            return errno(2, "common_type must be 1 (home) or 2 (company)");
        }
        commons.computeIfAbsent(user, k -> new ConcurrentHashMap<>()).put(type, place(q));
        return errno(0, "ok");
    }

    /** A place as the request describes it. */
    private static JsonObject place(JsonObject q) {
        JsonObject place = new JsonObject();
        place.addProperty("poi_id", str(q, "poi_id"));
        place.addProperty("displayname", str(q, "displayname"));
        place.addProperty("address", str(q, "address"));
        place.addProperty("lat", q.has("lat") ? q.get("lat").getAsDouble() : 0);
        place.addProperty("lng", q.has("lng") ? q.get("lng").getAsDouble() : 0);
        place.addProperty("city_id", q.has("city_id") ? q.get("city_id").getAsInt() : 0);
        return place;
    }

    /** Collects a place for the user: 15 when it is collected already, 14 when the list is full. */
    private JsonObject addCollection(JsonObject q) {
        String user = user(q);
        if (user == null) {
            return errno(101, "not signed in");
        }
        List<JsonObject> list = collections.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>());
        synchronized (list) {
            for (JsonObject collected : list) {
                if (str(collected, "poi_id").equals(str(q, "poi_id"))) {
                    return errno(15, "already collected");
                }
            }
            if (list.size() >= MAX_COLLECTIONS) {
                return errno(14, "collection is full");
            }
            list.add(place(q));
        }
        return errno(0, "ok");
    }

    private JsonObject deleteCommon(JsonObject q) {
        String user = user(q);
        if (user == null) {
            return errno(101, "not signed in");
        }
        Map<Integer, JsonObject> saved = commons.get(user);
        if (saved != null && q.has("common_type")) {
            saved.remove(q.get("common_type").getAsInt());
        }
        return errno(0, "ok");
    }

    private void addCommons(JsonObject q, JsonObject answer) {
        String user = user(q);
        Map<Integer, JsonObject> saved = user == null ? null : commons.get(user);
        if (saved == null) {
            return;
        }
        if (saved.containsKey(1)) {
            answer.add("home_poi", poi(saved.get(1)));
        }
        if (saved.containsKey(2)) {
            answer.add("company_poi", poi(saved.get(2)));
        }
    }

    private void addCollections(JsonObject q, JsonObject answer) {
        String user = user(q);
        List<JsonObject> list = user == null ? null : collections.get(user);
        if (list == null) {
            return;
        }
        JsonArray pois = new JsonArray();
        for (JsonObject place : list) {
            pois.add(poi(place));
        }
        answer.add("common_poi", pois);
    }

    /** Places of the request's city (all cities when it sends none) matching the query, nearest first. */
    private JsonArray nearest(JsonObject q, String query) {
        final double lat = num(q, "select_lat", num(q, "user_loc_lat", 0));
        final double lng = num(q, "select_lng", num(q, "user_loc_lng", 0));
        int cityId = q.has("city_id") ? q.get("city_id").getAsInt() : 0;
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : places) {
            if (cityId > 0 && p.get("city_id").getAsInt() != cityId) {
                continue;
            }
            if (query != null && !p.get("displayname").getAsString().contains(query)
                    && !p.get("address").getAsString().contains(query)) {
                continue;
            }
            hits.add(p);
        }
        hits.sort(Comparator.comparingDouble(p -> distance(lat, lng, p)));
        JsonArray list = new JsonArray();
        for (int i = 0; i < hits.size() && i < MAX_RESULTS; i++) {
            JsonObject poi = poi(hits.get(i));
            if (lat != 0 || lng != 0) {
                JsonObject extend = new JsonObject();
                extend.addProperty("distance", Math.round(distance(lat, lng, hits.get(i))) + "m");
                poi.add("extend_info", extend);
            }
            list.add(poi);
        }
        return list;
    }

    private static double distance(double lat, double lng, JsonObject p) {
        double r = 6371000;
        double dLat = Math.toRadians(p.get("lat").getAsDouble() - lat);
        double dLng = Math.toRadians(p.get("lng").getAsDouble() - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(p.get("lat").getAsDouble())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    private static JsonObject poi(JsonObject place) {
        JsonObject poi = new JsonObject();
        poi.add("base_info", place.deepCopy());
        return poi;
    }

    private static JsonObject answer() {
        JsonObject answer = errno(0, "ok");
        answer.addProperty("search_id", UUID.randomUUID().toString());
        return answer;
    }

    private static JsonObject errno(int errno, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", errno);
        o.addProperty("errmsg", msg);
        return o;
    }

    private static String user(JsonObject q) {
        String token = str(q, "token");
        return token.isEmpty() ? null : token;
    }

    private static String str(JsonObject q, String key) {
        return q.has(key) && !q.get(key).isJsonNull() ? q.get(key).getAsString() : "";
    }

    private static double num(JsonObject q, String key, double def) {
        return q.has(key) && !q.get(key).isJsonNull() ? q.get(key).getAsDouble() : def;
    }
}
