// Stand-in for the security risk gateway that issues device tokens (a sign-in/security service
// is not rebuilt): a loopback HTTP server. It hands out a new device id for each token request
// and keeps the state reports it gets. Its setting (guard) names the gateway calls that must carry
// the device token; the config it answers lists them as host and path. The app reaches it through
// the system property security.host (PhoneTokenManager hands it to DeviceTokenClient.BASE_URL).
package stubserver.security;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loopback HTTP server that answers three paths under /sec/risk-gateway/common/. Each device-token
 * request, whose body must parse as JSON, gets a fresh 32-hex-digit random id, which is recorded
 * in issuedDeviceIds. State reports are kept verbatim in reports. The config answer lists the
 * host-plus-path strings added by guard(), with a version of 1 plus the low 16 bits of that list's
 * hash, so requireUpdated is true whenever the client sends any other version. Other paths get 404
 * and a body that fails to parse gets 400.
 */
public class RiskGatewayServer {

    private final HttpServer server;
    public final List<String> issuedDeviceIds = new CopyOnWriteArrayList<>();
    public final List<String> reports = new CopyOnWriteArrayList<>();
    private final List<String> tokenUrls = new CopyOnWriteArrayList<>();

    public RiskGatewayServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sec/risk-gateway/common/", this::handle);
    }

    /** The gateway at baseUrl must get the device token on these paths. */
    public RiskGatewayServer guard(String baseUrl, String... paths) {
        for (String path : paths) {
            tokenUrls.add(java.net.URI.create(baseUrl).getHost() + path);
        }
        return this;
    }

    public RiskGatewayServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] out;
        try {
            String data;
            if (path.endsWith("/risk_devicetoken_asc_deviceId")) {
                new JSONObject(body); // the SDK sends its device facts as JSON
                String deviceId = UUID.randomUUID().toString().replace("-", "");
                issuedDeviceIds.add(deviceId);
                data = new JSONObject().put("apiCode", 200).put("deviceId", deviceId).toString();
            } else if (path.endsWith("/devicetoken_config_apply")) {
                long version = new JSONObject(body).optLong("version");
                long current = 1 + (tokenUrls.hashCode() & 0xffff); // a new list is a new version
                data = new JSONObject().put("apiCode", 100000).put("requireUpdated", version != current)
                        .put("version", current).put("urls", new org.json.JSONArray(tokenUrls)).toString();
            } else if (path.endsWith("/device_token_report_state")) {
                reports.add(body);
                data = "";
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            out = new JSONObject().put("apiCode", 200).put("apiMsg", "ok").put("data", data)
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
