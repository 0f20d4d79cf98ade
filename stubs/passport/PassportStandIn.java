// Stand-in for the passport sign-in service the login SDK talks to (a sign-in service is not
// rebuilt): a small loopback HTTP server that answers the SDK's calls from what they carry —
// codes are made and remembered per cell (and "sent": printed on standard output as the SMS), a
// sign-in checks the code or password, tickets are issued, checked (naming their cell, which the shop
// gateway stand-in asks for) and revoked. Reached through the system property passport.host
// (LoginServiceImpl hands it to the SDK's EnvConfig).
package passport;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PassportStandIn {

    private static final String PATH = "/passport/login/v5/";

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    /**
     * This is the wrong-password count per cell. At three, even the right password is refused, and
     * only forgetPassword clears the count.
     */
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    /** A HashMap's lookup of a missing (null) ticket finds no owner instead of throwing. */
    private final Map<String, String> tickets = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, Long> uids = new ConcurrentHashMap<>();
    private final Map<String, String> emails = new ConcurrentHashMap<>();
    private final Map<String, String> faceCells = new ConcurrentHashMap<>();
    private final Map<String, String> faceSessions = new ConcurrentHashMap<>();
    private final Map<String, String[]> identities = new ConcurrentHashMap<>();
    /** Cells whose account retrieval getIdentity started: their owner changes the number without a ticket. */
    private final Set<String> retrievals = ConcurrentHashMap.newKeySet();

    public PassportStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
    }

    public static void main(String[] args) throws IOException {
        PassportStandIn standIn = new PassportStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        standIn.start();
        System.out.println("passport.host=" + standIn.getHost());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The code last sent to a cell, as the phone would receive it.
     */
    public String sentCode(String cell) {
        return codes.get(cell);
    }

    /**
     * The account signs in by face (gatekeeper login type 8).
     */
    public void setFaceLogin(String cell) {
        faceCells.put(cell, cell);
    }

    public void setEmail(String cell, String email) {
        emails.put(cell, email);
    }

    /**
     * The real name and ID number the account's cell is registered with.
     */
    public void setIdentity(String cell, String name, String idNo) {
        identities.put(cell, new String[]{name, idNo});
    }

    public void setPassword(String cell, String password) {
        passwords.put(cell, password);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The method is the path after PATH, so /passport/login/v5/gateKeeper gives "gateKeeper".
        // An empty body parses to null and becomes an empty object. Every answer is HTTP 200, with
        // failure shown by errno.
        String method = exchange.getRequestURI().getPath().substring(PATH.length());
        JsonObject in = gson.fromJson(read(exchange.getRequestBody()), JsonObject.class);
        if (in == null) {
            in = new JsonObject();
        }
        JsonObject out = answer(method, in);
        byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private JsonObject answer(String method, JsonObject in) {
        String cell = str(in, "cell");
        switch (method) {
            case "gateKeeper": {
                if (!validCell(cell)) {
                    return error(40001, "Please enter a valid phone number");
                }
                JsonObject res = error(0, null);
                JsonObject role = new JsonObject();
                role.addProperty("id", 1);
                // Face login (8) wins over password login (2), and either wins over code login
                // (1).
                role.addProperty("login_type", faceCells.containsKey(cell) ? 8 : passwords.containsKey(cell) ? 2 : 1);
                com.google.gson.JsonArray roles = new com.google.gson.JsonArray();
                roles.add(role);
                res.add("roles", roles);
                res.addProperty("usertype", passwords.containsKey(cell) ? 1 : 0);
                return res;
            }
            case "getCodeMt": {
                if (!validCell(cell)) {
                    return error(40001, "Please enter a valid phone number");
                }
                // Codes are zero-padded to six digits, so 42 becomes "000042". A new request
                // replaces the cell's earlier code.
                codes.put(cell, String.format("%06d", random.nextInt(1000000)));
                // The SMS reaching the phone: a line on standard output (the start command shows it).
                System.out.println("== SMS to " + cell + ": verification code " + codes.get(cell));
                JsonObject res = error(0, null);
                res.addProperty("code_len", 6);
                return res;
            }
            case "signInByCode": {
                String sent = codes.get(cell);
                if (sent == null || !sent.equals(str(in, "code"))) {
                    return error(41008, "Wrong verification code");
                }
                codes.remove(cell);
                return signedIn(cell);
            }
            case "signInByPassword": {
                if (!validCell(cell)) {
                    return error(40001, "Please enter a valid phone number");
                }
                int failed = failures.getOrDefault(cell, 0);
                if (failed >= 3) {
                    return error(40004, "Too many wrong passwords, account locked");
                }
                String password = passwords.get(cell);
                if (password == null || !password.equals(str(in, "password"))) {
                    failures.put(cell, failed + 1);
                    return error(40002, "Wrong password");
                }
                failures.remove(cell);
                return signedIn(cell);
            }
            case "forgetPassword": {
                String sent = codes.get(cell);
                if (sent == null || !sent.equals(str(in, "code"))) {
                    return error(41008, "Wrong verification code");
                }
                String newPassword = str(in, "newPassword");
                if (newPassword == null) {
                    return error(41004, "Set a new password");
                }
                codes.remove(cell);
                passwords.put(cell, newPassword);
                failures.remove(cell);
                return signedIn(cell);
            }
            case "getAuth": {
                String token = str(in, "ticket");
                if (token == null || token.isEmpty()) {
                    return error(40100, "no token from " + str(in, "authType"));
                }
                // The ticket's owner is authType and token joined by a colon, for example "x:abc",
                // not a cell.
                return signedIn(str(in, "authType") + ":" + token);
            }
            case "signInByFace": {
                // The face itself is checked by the device's face SDK with this session id.
                String session = str(in, "sessionId");
                String owner = session == null ? null : faceSessions.get(session);
                // The first call has no session, or one for another cell, so it gets 41030 and a
                // fresh session. Repeating the call with that session signs in, and the session is
                // used up.
                if (owner == null || !owner.equals(cell)) {
                    String newSession = UUID.randomUUID().toString();
                    faceSessions.put(newSession, cell);
                    JsonObject res = error(41030, "Face verification needed");
                    res.addProperty("sessionId", newSession);
                    res.addProperty("accessToken", UUID.randomUUID().toString());
                    return res;
                }
                faceSessions.remove(session);
                return signedIn(cell);
            }
            case "checkIdentity": {
                String[] identity = identities.get(cell);
                if (identity == null) {
                    return error(41003, "No real-name record for this account");
                }
                String name = str(in, "name");
                String idNo = str(in, "idNo");
                if (name == null && idNo == null) {
                    // Only asks whether the account has a real-name record.
                    return error(0, null);
                }
                if (!identity[0].equals(name) || !identity[1].equalsIgnoreCase(idNo)) {
                    return error(41010, "Name and ID number do not match");
                }
                return error(0, null);
            }
            case "getIdentity": {
                // Retrieval of an account by its cell starts only for a cell the passport knows.
                if (!validCell(cell)) {
                    return error(40001, "Please enter a valid phone number");
                }
                if (!uids.containsKey(cell) && !passwords.containsKey(cell) && !identities.containsKey(cell)
                        && !faceCells.containsKey(cell)) {
                    return error(41009, null);
                }
                retrievals.add(cell);
                return error(0, null);
            }
            case "getEmailInfo": {
                String owner = tickets.get(str(in, "ticket"));
                if (owner == null) {
                    return error(40100, "ticket invalid");
                }
                JsonObject res = error(0, null);
                String email = emails.get(owner);
                if (email != null) {
                    res.addProperty("email", email.replaceAll("^(.).*(@.*)$", "$1***$2"));
                }
                res.addProperty("emailStatus", 0);
                return res;
            }
            case "setCell": {
                String ticket = str(in, "ticket");
                // A call without a ticket is accepted only for a cell whose retrieval getIdentity
                // started.
                String owner = ticket == null && cell != null && retrievals.contains(cell) ? cell : tickets.get(ticket);
                if (owner == null) {
                    return error(40100, "ticket invalid");
                }
                String newCell = str(in, "newCell");
                if (!validCell(newCell)) {
                    return error(40001, "Please enter a valid phone number");
                }
                if (uids.containsKey(newCell)) {
                    return error(41023, "This number belongs to another account");
                }
                String newCode = str(in, "newCode");
                if (newCode == null) {
                    // A code to the new number comes next.
                    return error(41019, null);
                }
                String sent = codes.get(newCell);
                if (sent == null || !sent.equals(newCode)) {
                    return error(41008, "Wrong verification code");
                }
                codes.remove(newCell);
                retrievals.remove(owner);
                // Tickets already issued follow the account to its new cell, as do its uid and
                // password below.
                tickets.replaceAll((t, c) -> c.equals(owner) ? newCell : c);
                Long uid = uids.remove(owner);
                if (uid != null) {
                    uids.put(newCell, uid);
                }
                if (passwords.containsKey(owner)) {
                    passwords.put(newCell, passwords.remove(owner));
                }
                return error(0, null);
            }
            case "resetPassword": {
                String owner = tickets.get(str(in, "ticket"));
                if (owner == null) {
                    return error(40100, "ticket invalid");
                }
                String old = passwords.get(owner);
                if (old == null || !old.equals(str(in, "password"))) {
                    return error(40005, "Wrong old password");
                }
                passwords.put(owner, str(in, "newPassword"));
                return error(0, null);
            }
            case "deleteAccount": {
                String ticket = str(in, "ticket");
                String owner = tickets.get(ticket);
                if (owner == null) {
                    return error(40100, "ticket invalid");
                }
                String code = str(in, "code");
                if (code == null) {
                    // The warnings come first; the client shows its own lines.
                    return error(41000, null);
                }
                String sent = codes.get(owner);
                if (sent == null || !sent.equals(code)) {
                    return error(41008, "Wrong verification code");
                }
                codes.remove(owner);
                tickets.values().removeIf(owner::equals);
                uids.remove(owner);
                passwords.remove(owner);
                return error(0, null);
            }
            case "resetEmail": {
                String owner = tickets.get(str(in, "ticket"));
                if (owner == null) {
                    return error(40100, "ticket invalid");
                }
                String newEmail = str(in, "newEmail");
                if (newEmail == null || !newEmail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return error(40001, "Please enter a valid email");
                }
                String code = str(in, "code");
                if (code == null) {
                    // A code to the account's cell confirms the change.
                    return error(41000, null);
                }
                String sent = codes.get(owner);
                if (sent == null || !sent.equals(code)) {
                    return error(41008, "Wrong verification code");
                }
                codes.remove(owner);
                emails.put(owner, newEmail);
                JsonObject res = error(0, null);
                res.addProperty("email", newEmail);
                return res;
            }
            case "validateTicket": {
                // The shop gateway asks too: the answer names the ticket's cell.
                String owner = tickets.get(str(in, "ticket"));
                if (owner == null) {
                    return error(40100, "ticket invalid");
                }
                JsonObject res = error(0, null);
                res.addProperty("cell", owner);
                return res;
            }
            case "signOff":
                tickets.remove(str(in, "ticket"));
                return error(0, null);
            case "setPassword": {
                String owner = tickets.get(str(in, "ticket"));
                if (owner == null) {
                    return error(40100, "ticket invalid");
                }
                passwords.put(owner, str(in, "newPassword"));
                return error(0, null);
            }
            default:
                return error(40400, "unsupported: " + method);
        }
    }

    private JsonObject signedIn(String cell) {
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, cell);
        // The first cell signed in gets 100001, and the next new cell gets 100002.
        long uid = uids.computeIfAbsent(cell, c -> 100000L + uids.size() + 1);
        JsonObject res = error(0, null);
        res.addProperty("ticket", ticket);
        res.addProperty("uid", uid);
        res.addProperty("cell", cell);
        res.addProperty("role", 1);
        return res;
    }

    private static boolean validCell(String cell) {
        // A valid cell is 11 digits starting with 1.
        return cell != null && cell.matches("1\\d{10}");
    }

    private static String str(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : null;
    }

    private static JsonObject error(int errno, String error) {
        JsonObject res = new JsonObject();
        res.addProperty("errno", errno);
        if (error != null) {
            res.addProperty("error", error);
        }
        return res;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        int n;
        while ((n = in.read(bytes)) > 0) {
            buffer.write(bytes, 0, n);
        }
        return buffer.toString("UTF-8");
    }
}
