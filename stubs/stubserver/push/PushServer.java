/*
 * Accepts length-prefixed TCP frames on loopback, with one thread per connection, and keeps the
 * newest session per user in a map, so a push reaches only that user's latest connection and all
 * state is lost on stop. Login checks only that the UserAgent names a non-empty user and token;
 * the token's value is never checked. A frame that arrives before a successful login closes the
 * socket. A non-CONNECT frame with an empty header gets no reply.
 */
package stubserver.push;

import com.didi.sdk.protobuf.MsgType;
import com.didi.sdk.protobuf.PushMsg;
import com.didi.sdk.protobuf.UserAgent;
import com.squareup.wire.Wire;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okio.ByteString;

/**
 * Stand-in for the push long-connection server (push.example:25641) on loopback. It speaks the
 * frame protocol of the connection library's stand-in (com.didi.sdk.push.Push): each frame is
 * int length, int type, int seq, int header length, header, payload (big-endian).
 *
 * CONNECT (payload: the client's UserAgent) -> CONNECT_ACK whose seq is the code: 0 when the agent names a user
 *   and a token, else code 100 and the socket is closed. A second connection of the same user
 *   kicks the first one (KICK, code 130).
 * A request with a non-empty header (the sequence) -> kMsgTypeTransRsp whose data is the header
 *   followed by the request's payload.
 * push(user, topic, payload), or POST /push?user=U&topic=T on the admin port with the payload as
 *   body: an app push message (PushMsg of that type) to the user's live connection.
 *
 * POST /server/postCid on the admin port (the push id collector; JSON body of the device's
 *   parameters): the push ids it names (cid, huawei_token) are recorded; none -> 400.
 *
 * Start: java ... stubserver.push.PushServer [port]; the app reaches it through the system
 * properties push.proxy=127.0.0.1:PORT (ProxySettings) and push.collector.host=ADMIN_URL.
 */
public class PushServer {
    public static final int CONNECT = 1;
    public static final int CONNECT_ACK = 2;
    public static final int KICK = 3;

    private ServerSocket socket;
    private HttpServer admin;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicLong messageIds = new AtomicLong();

    public static void main(String[] args) throws Exception {
        PushServer server = new PushServer();
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("push server at 127.0.0.1:" + port + ", admin " + server.startAdmin(0));
    }

    /** Listens on loopback; returns the port. */
    public int start(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    new Thread(() -> serve(client), "push-session").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-server");
        accept.setDaemon(true);
        accept.start();
        return socket.getLocalPort();
    }

    /** The admin port for pushing from outside (README's start command); returns its base URL. */
    public String startAdmin(int port) throws IOException {
        admin = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        admin.createContext("/push", this::handlePush);
        admin.createContext("/server/postCid", this::handleCollect);
        admin.start();
        return "http://127.0.0.1:" + admin.getAddress().getPort();
    }

    public void stop() throws IOException {
        if (admin != null) admin.stop(0);
        socket.close();
        for (Session session : sessions.values()) session.close();
    }

    /** Users with a live connection. */
    public boolean isOnline(String user) {
        return sessions.containsKey(user);
    }

    /** Sends an app push message of the type (topic) to the user; false when they are offline. */
    public boolean push(String user, int topic, byte[] payload) {
        Session session = sessions.get(user);
        if (session == null) return false;
        PushMsg msg = new PushMsg.Builder().type(topic).payload(ByteString.of(payload))
                .msg_id(String.valueOf(messageIds.incrementAndGet())).activity_id(0L).p_id(0L).build();
        return session.send(MsgType.kMsgTypeAppPushMessageReq.getValue(), 0, new byte[0], msg.toByteArray());
    }

    private void handlePush(HttpExchange exchange) throws IOException {
        Map<String, String> query = new java.util.HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        byte[] body = readAll(exchange.getRequestBody());
        int code;
        String answer;
        try {
            boolean sent = push(query.get("user"), Integer.parseInt(query.get("topic")), body);
            code = sent ? 200 : 404;
            answer = sent ? "sent" : "user offline";
        } catch (RuntimeException e) {
            code = 400;
            answer = "user and a numeric topic are required";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The push ids the collector recorded, by kind (cid, huawei_token). */
    public final Map<String, java.util.List<String>> collected = new ConcurrentHashMap<>();

    private void handleCollect(HttpExchange exchange) throws IOException {
        int code = 400;
        String answer = "\"no push id\"";
        try {
            org.json.JSONObject params = new org.json.JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            for (String kind : new String[]{"cid", "huawei_token"}) {
                String id = params.optString(kind);
                if (!id.isEmpty()) {
                    collected.computeIfAbsent(kind, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(id);
                    code = 200;
                    answer = "\"ok\"";
                }
            }
        } catch (org.json.JSONException e) {
            answer = "\"not json\"";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private void serve(Socket client) {
        Session session = new Session(client);
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            while (true) {
                int length = in.readInt();
                int type = in.readInt();
                int seq = in.readInt();
                byte[] header = new byte[in.readInt()];
                in.readFully(header);
                byte[] payload = new byte[length - 12 - header.length];
                in.readFully(payload);
                if (type == CONNECT) {
                    if (!session.login(payload)) return;
                } else if (session.user == null) {
                    return;
                } else if (header.length > 0) {
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    data.write(header);
                    data.write(payload);
                    session.send(MsgType.kMsgTypeTransRsp.getValue(), seq, header, data.toByteArray());
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            if (session.user != null) sessions.remove(session.user, session);
            session.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private class Session {
        final Socket client;
        DataOutputStream out;
        String user;

        Session(Socket client) {
            this.client = client;
        }

        boolean login(byte[] agentBytes) throws IOException {
            UserAgent agent;
            try {
                agent = new Wire().parseFrom(agentBytes, UserAgent.class);
            } catch (IOException e) {
                agent = null;
            }
            if (agent == null || isEmpty(agent.user_id) || isEmpty(agent.token)) {
                send(CONNECT_ACK, 100, new byte[0], new byte[0]);
                return false;
            }
            user = agent.user_id;
            Session old = sessions.put(user, this);
            if (old != null) {
                old.send(KICK, 130, new byte[0], new byte[0]);
                old.close();
            }
            return send(CONNECT_ACK, 0, new byte[0], new byte[0]);
        }

        synchronized boolean send(int type, int seq, byte[] header, byte[] payload) {
            try {
                if (out == null) out = new DataOutputStream(client.getOutputStream());
                out.writeInt(12 + header.length + payload.length);
                out.writeInt(type);
                out.writeInt(seq);
                out.writeInt(header.length);
                out.write(header);
                out.write(payload);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
