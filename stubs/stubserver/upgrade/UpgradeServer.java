/*
 * One handler serves every /upgrade/ path and closes each exchange in finally. publish and check
 * are synchronized, so a check sees one consistent release, but sendPackage reads apk without the
 * lock. The package address is named by its md5, yet any name under /upgrade/apk/ gets the current
 * package. holdAfter arms a one-shot pause: the next GET whose body is longer than that count
 * writes that many bytes, flushes and waits until the returned latch is counted down. ranges logs
 * every GET, and a missing version_code counts as 0.
 */
package stubserver.upgrade;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the app-upgrade server and its package host (the upgrade SDK's release service):
 * on loopback it holds the newest published package and answers from the request.
 *
 * GET /upgrade/cube                     -> errno 0 and the check interval (seconds)
 * GET /upgrade/check?version_code=N...  -> needUpdate when the newest package's code is above N,
 *                                          with its address, md5, size and dialog texts
 * GET|HEAD /upgrade/apk/NAME.apk        -> the package bytes, honouring "Range: bytes=a-b"
 *
 * It offers full packages only (no diff patches). Start: java ... stubserver.upgrade.UpgradeServer
 * [port [apkFile versionCode versionName]]; the app reaches it through the system property
 * upgrade.host (UpgradeRequest.HOST_SETTING).
 */
public class UpgradeServer {
    private HttpServer server;
    private String baseUrl;
    private byte[] apk;
    private int versionCode;
    private String versionName;
    private boolean force;
    /** Range headers of the package requests, in order ("" for a whole-file request). */
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    private volatile long holdAfter = -1;
    private volatile CountDownLatch hold;

    public static void main(String[] args) throws Exception {
        UpgradeServer server = new UpgradeServer();
        String url = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 3) {
            server.publish(Integer.parseInt(args[2]), args[3], Files.readAllBytes(Paths.get(args[1])), false);
        }
        System.out.println("upgrade server at " + url);
    }

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/upgrade/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** Makes a package the newest release. */
    public synchronized void publish(int versionCode, String versionName, byte[] apk, boolean force) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apk = apk;
        this.force = force;
    }

    /** The next package answer stops after the given bytes until release() is called. */
    public CountDownLatch holdAfter(long bytes) {
        hold = new CountDownLatch(1);
        holdAfter = bytes;
        return hold;
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/upgrade/cube")) {
                json(ex, new JSONObject().put("errno", 0).put("interval", 0));
            } else if (path.equals("/upgrade/check")) {
                json(ex, check(query(ex.getRequestURI().getRawQuery())));
            } else if (path.startsWith("/upgrade/apk/") && apk != null) {
                sendPackage(ex);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (JSONException | InterruptedException e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private synchronized JSONObject check(Map<String, String> q) throws JSONException {
        int current;
        try {
            current = Integer.parseInt(q.get("version_code"));
        } catch (Exception e) {
            current = 0;
        }
        JSONObject r = new JSONObject();
        if (apk == null || versionCode <= current) {
            return r.put("needUpdate", false);
        }
        String url = baseUrl + "/upgrade/apk/" + md5(apk) + ".apk";
        return r.put("needUpdate", true).put("forceUpdate", force)
                .put("taskId", versionCode).put("versionId", versionCode).put("updateType", 1)
                .put("downloadUrl", url).put("patchUrl", "")
                .put("name", "").put("defaultName", url).put("url", "").put("version", md5(apk))
                .put("size", apk.length).put("versionCode", versionCode)
                .put("versionName", versionName)
                .put("title", "新版本 " + versionName)
                .put("content", "版本 " + versionName + " 已发布（" + apk.length + " 字节）")
                .put("buttonText", "立即更新");
    }

    private void sendPackage(HttpExchange ex) throws IOException, InterruptedException {
        byte[] data = apk;
        String range = ex.getRequestHeaders().getFirst("Range");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (!head) {
            ranges.add(range == null ? "" : range);
        }
        int from = 0;
        int to = data.length - 1;
        int code = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-");
            from = Integer.parseInt(parts[0]);
            if (parts.length > 1 && !parts[1].isEmpty()) {
                to = Math.min(to, Integer.parseInt(parts[1]));
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        int length = Math.max(0, to - from + 1);
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, length);
        OutputStream out = ex.getResponseBody();
        long stopAt = holdAfter;
        if (stopAt >= 0 && stopAt < length) {
            holdAfter = -1;
            out.write(data, from, (int) stopAt);
            out.flush();
            hold.await();
            out.write(data, from + (int) stopAt, length - (int) stopAt);
        } else {
            out.write(data, from, length);
        }
        out.close();
    }

    private static void json(HttpExchange ex, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }
}
