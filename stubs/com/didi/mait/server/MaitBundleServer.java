/*
 * The zips are built once in the constructor, held in memory and keyed in folder-name order, so
 * later edits under the bundle root are served only after a restart. Any RuntimeException while
 * handling a request, such as a missing JSON field, becomes a 400 reply carrying the exception
 * text.
 */
package com.didi.mait.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the mini-program bundle servers (the storage host that serves bundle configs and
 * the files host that hands out and serves module zips). Each folder under the bundle root is one
 * module; it is zipped on start and offered at the given version. It also answers the mini-program
 * container's config request (POST /api/config): the module named by the request's sdkId is the
 * js sdk, the others make the app; POST /api/public_urls exchanges a module key for its url.
 * Start: java ... com.didi.mait.server.MaitBundleServer PORT [BUNDLE_ROOT] [VERSION]; the app
 * reaches it with -Dmait.server=http://127.0.0.1:PORT.
 */
public class MaitBundleServer {
    private final HttpServer server;
    private final String version;
    private final Map<String, byte[]> zips = new TreeMap<>();

    public MaitBundleServer(int port, File bundleRoot, String version) throws IOException {
        this.version = version;
        File[] modules = bundleRoot.listFiles(File::isDirectory);
        if (modules != null) {
            for (File module : modules) {
                zips.put(module.getName(), zip(module));
            }
        }
        // The server listens on loopback only. Port 0 lets the system pick a free port, which
        // start returns.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.contains("/config/mait_") && path.endsWith(".json")) {
                // For example, "/config/mait_shop_android.json" gives "shop_android.json" after
                // "/mait_", and splitting on the suffixes leaves "shop".
                String appId = path.substring(path.lastIndexOf("/mait_") + 6).split("_android|_preview")[0];
                send(exchange, 200, "application/json", config(appId).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/getPublicUrls.node")) {
                JsonObject body = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
                JsonArray urls = new JsonArray();
                String host = exchange.getRequestHeaders().getFirst("Host");
                for (JsonElement key : body.getAsJsonArray("urls")) {
                    urls.add("http://" + host + "/files/" + key.getAsString());
                }
                JsonObject result = new JsonObject();
                result.add("msg", urls);
                send(exchange, 200, "application/json", result.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/config")) {
                JsonObject body = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
                String host = exchange.getRequestHeaders().getFirst("Host");
                send(exchange, 200, "application/json", dmConfig(body, host).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/public_urls")) {
                JsonObject body = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
                String key = body.get("keys").getAsString();
                JsonObject result = new JsonObject();
                JsonArray urls = new JsonArray();
                if (zips.containsKey(moduleOf(key))) {
                    urls.add("http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + key);
                }
                result.addProperty("code", 200);
                result.add("data", urls);
                send(exchange, 200, "application/json", result.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/") && zips.containsKey(moduleOf(path.substring(7)))) {
                send(exchange, 200, "application/zip", zips.get(moduleOf(path.substring(7))));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Because ".zip" is stripped here, both "home.zip" and "home" reach the module folder named
     * home.
     */
    private static String moduleOf(String key) {
        return key.endsWith(".zip") ? key.substring(0, key.length() - 4) : key;
    }

    private String config(String appId) {
        JsonArray modules = new JsonArray();
        long id = 1;
        for (Map.Entry<String, byte[]> zip : zips.entrySet()) {
            JsonObject module = new JsonObject();
            module.addProperty("id", id++);
            module.addProperty("key", zip.getKey() + ".zip");
            module.addProperty("moduleName", zip.getKey());
            module.addProperty("version", version);
            module.addProperty("md5", md5(zip.getValue()));
            module.addProperty("lazy_download", 0);
            modules.add(module);
        }
        JsonObject data = new JsonObject();
        data.addProperty("appId", appId);
        data.addProperty("version", version);
        data.add("modules", modules);
        JsonObject result = new JsonObject();
        result.addProperty("errno", 0);
        result.add("data", data);
        return result.toString();
    }

    private String dmConfig(JsonObject request, String host) {
        String sdkId = request.get("sdkId").getAsString();
        JsonArray appModules = new JsonArray();
        JsonObject data = new JsonObject();
        data.addProperty("appId", request.get("appId").getAsString());
        data.addProperty("appVersion", version);
        data.addProperty("sdkId", sdkId);
        data.addProperty("sdkVersion", version);
        for (Map.Entry<String, byte[]> zip : zips.entrySet()) {
            JsonObject module = new JsonObject();
            module.addProperty("moduleId", zip.getKey());
            module.addProperty("moduleName", zip.getKey());
            module.addProperty("key", zip.getKey() + ".zip");
            module.addProperty("url", "http://" + host + "/files/" + zip.getKey() + ".zip");
            module.addProperty("version", version);
            module.addProperty("md5", md5(zip.getValue()));
            module.addProperty("lazyDownload", 0);
            // If no folder is named after the sdkId, the reply carries no sdkModule field at all.
            if (zip.getKey().equals(sdkId)) {
                data.add("sdkModule", module);
            } else {
                appModules.add(module);
            }
        }
        data.add("appModules", appModules);
        JsonObject result = new JsonObject();
        result.addProperty("code", 200);
        result.add("data", data);
        return result.toString();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addTree(zip, dir, "");
        }
        return bytes.toByteArray();
    }

    private static void addTree(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) return;
        // Sorting fixes the order of entries inside each zip.
        java.util.Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                addTree(zip, child, prefix + child.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + child.getName()));
                zip.write(Files.readAllBytes(child.toPath()));
                zip.closeEntry();
            }
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File root = new File(args.length > 1 ? args[1] : "stubs/mait-bundle");
        String version = args.length > 2 ? args[2] : "1.0.0";
        int bound = new MaitBundleServer(port, root, version).start();
        System.out.println("mait bundle server on http://127.0.0.1:" + bound);
    }
}
