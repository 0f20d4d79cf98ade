/*
 * Only the path's last three segments count, so any prefix works; for example
 * /a/lib/arm64-v8a/libopencv.so maps to ARMv8. The expected file name comes from
 * System.mapLibraryName on the server's own JVM. The body is streamed chunked, with no length.
 */
package stubserver.ultron;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.opencv.core.Core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native-library host that ultron_so_config.json names (the so loader's download
 * server): GET .../lib/ABI/libopencv.so answers the OpenCV native library of that ABI, taken from the
 * OpenCV jar on the class path (org.openpnp:opencv, Linux builds), else 404.
 * Start: java ... stubserver.ultron.SoServer [port]; the app reaches it through the system property
 * ultron.so.host.
 */
public class SoServer {
    /** Android ABI to the jar's folder of Linux natives. */
    private static final Map<String, String> ABIS = new HashMap<>();

    static {
        ABIS.put("arm64-v8a", "ARMv8");
        ABIS.put("armeabi-v7a", "ARMv7");
        ABIS.put("x86_64", "x86_64");
    }

    private HttpServer server;

    public static void main(String[] args) throws Exception {
        System.out.println("so server at " + new SoServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        int n = path.length;
        String folder = n >= 3 && path[n - 3].equals("lib") ? ABIS.get(path[n - 2]) : null;
        InputStream in = folder != null && path[n - 1].equals(System.mapLibraryName("opencv"))
                ? SoServer.class.getClassLoader().getResourceAsStream(
                        "nu/pattern/opencv/linux/" + folder + "/" + System.mapLibraryName(Core.NATIVE_LIBRARY_NAME))
                : null;
        if (in == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, 0);
        try (InputStream body = in; OutputStream out = exchange.getResponseBody()) {
            body.transferTo(out);
        }
    }
}
