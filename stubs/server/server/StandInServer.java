// Stand-in server (stubs/): replaces the app's account, config and VPN-node service, which cannot be had.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * Stand-in for the provider's web service that the app talks to and that cannot be had: its
 * config file (main.dat, whose URLs name every other endpoint), its account service (sign in,
 * sign up, password reset by a code that is printed here instead of mailed, the phone accounts
 * of the app's other version), its VPN-node service (node list; connect, reconnect and
 * disconnect sessions) and its billing side (pay page, orders, redeem codes, VIP time).
 * <p>
 * Every account it makes is unpaid: group "free", no VIP time; redeem codes are refused and the
 * pay page sells nothing. Only a test running in the same JVM can make an account VIP, by
 * calling {@link #makeVip(String)}; no HTTP call can.
 * <p>
 * Protocol: a GET of a path ending in main.dat answers the config; every other call is a POST
 * whose body is the encrypted JSON of its parameters (or a form whose "params" field is), and
 * every answer is encrypted JSON text carrying "code" (1 success, 0 refused) and "message"
 * (see {@link Wire}). Endpoints are matched by the end of their path, because the app appends
 * its API paths to the config URL itself. Accounts, codes and sessions live in memory; the node
 * list is read from nodes.txt beside this source tree.
 * <p>
 * Run: {@code java -cp CLASSES server.StandInServer PORT [NODES_FILE [APK VERSION]]} (with an APK
 * and its version, the config offers that version as an update); in-process:
 * {@code new StandInServer().start(port)} (0 picks a free port; baseUrl and configUrl name it).
 */
public class StandInServer {

    /** Salt of the request tokens the app signs its account and connect calls with. */
    static final String TOKEN_SALT = "YOUR_TOKEN_SALT";
    /** The app version on offer while no update is given: the app's own, so no update is offered. */
    static final String APP_VERSION = "2.0.0";

    static final String LOGIN = "/user/login";
    static final String REGISTER = "/user/register";
    static final String FORGET = "/user/forget";
    static final String CONNECT = "/vpn/connect";

    static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    static final int CODE_TRIES = 5;
    static final int MIN_PASSWORD = 6;
    static final int INVITE_REWARD_HOURS = 24;
    static final int DAILY_REWARD_HOURS = 1;
    static final String TUNNEL_NET = "10.8.0.";
    static final int TUNNEL_PREFIX = 24;

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneId.systemDefault());

    static final class Group {
        int number;
        String key, name;
    }

    static final class Node {
        String id, group, continent, country, countryName, name, host, protocol, method;
        int port; // -1: the stand-in's own port
        boolean recommend, video;
    }

    static final class Account {
        int id;
        String name, key, password, referral;
        long created, vipUntil, serviceUntil;
        String lastRewardDay = "";
        final List<Map<String, Object>> orders = new ArrayList<>();
        final List<Map<String, Object>> shares = new ArrayList<>();

        boolean vip() {
            return vipUntil > System.currentTimeMillis();
        }
    }

    static final class Code {
        String code;
        long expires;
        int tries;
    }

    static final class Session {
        Account account;
        Node node;
        String id, secret, address;
    }

    private final List<Group> groups = new ArrayList<>();
    private final List<Node> nodes = new ArrayList<>();
    /** Ad banners of the login answer: image path and page path. */
    private final List<String[]> ads = new ArrayList<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new LinkedHashMap<>();
    private final Map<String, Code> codes = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextAccountId = 10001;
    private int nextOrderId = 1;
    private Path download;
    private String downloadVersion;
    private HttpServer http;
    private int port;
    private boolean verbose;

    /** Reads the node list from the system property standin.nodes, else stubs/server/nodes.txt or nodes.txt. */
    public StandInServer() throws IOException {
        this(defaultNodes());
    }

    public StandInServer(Path nodesFile) throws IOException {
        readNodes(nodesFile);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        StandInServer server = args.length > 1 ? new StandInServer(Paths.get(args[1])) : new StandInServer();
        if (args.length > 3) {
            server.setDownload(Paths.get(args[2]), args[3]);
        }
        server.verbose = true;
        server.start(port);
        System.out.println("Stand-in server: config at " + server.configUrl());
    }

    public synchronized void start(int port) throws IOException {
        // Binds only to the loopback address, so only clients on this machine reach it, unlike the
        // provider's public service.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        this.port = http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** The config URL: what the app's BlinkUrl list and BaseApplication.mainDataUrl should hold. */
    public String configUrl() {
        return baseUrl() + "/main.dat";
    }

    /** Makes an unpaid account, as sign-up does. */
    public synchronized void createAccount(String email, String password) {
        if (accounts.containsKey(key(email))) throw new IllegalArgumentException("exists: " + email);
        newAccount(email.trim(), password);
    }

    /** For tests only: gives the account 30 days of VIP time. */
    public void makeVip(String email) {
        makeVip(email, 30);
    }

    /** For tests only: gives the account days of VIP time, recorded as an order. */
    public synchronized void makeVip(String email, int days) {
        Account a = accounts.get(key(email));
        if (a == null) throw new IllegalArgumentException("no account " + email);
        long now = System.currentTimeMillis();
        a.vipUntil = Math.max(now, a.vipUntil) + days * 86_400_000L;
        int id = nextOrderId++;
        a.orders.add(Wire.obj("id", String.valueOf(id), "product_id", "vip" + days, "oid", "T" + now + id,
                "product_name", "VIP " + days + " days", "product_num", "1", "product_price", "0.00",
                "order_amount", "0.00", "status", 1, "consumer_id", String.valueOf(a.id),
                "paid_info", "granted by a test", "remark", "", "paid_at", time(now), "created_at", time(now)));
    }

    /** The verification code last sent to the account, or null. The same code is printed to stdout. */
    public synchronized String verificationCode(String email) {
        Code c = codes.get(key(email));
        return c == null ? null : c.code;
    }

    /** For tests: how many VPN sessions (connected, not yet disconnected) the account holds. */
    public synchronized int connections(String email) {
        int n = 0;
        for (Session s : sessions.values()) if (s.account == accounts.get(key(email))) n++;
        return n;
    }

    /**
     * Serves this file at the config's download URL (a_downloadURL) and offers its version as the
     * config's a_version; none by default (404, and the app's own version). Nulls take them back.
     */
    public synchronized void setDownload(Path apk, String version) {
        download = apk;
        downloadVersion = version;
    }

    // ---- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path);
            } else if ("POST".equals(ex.getRequestMethod())) {
                Function<Map<String, Object>, Map<String, Object>> handler = route(path);
                Map<String, Object> params = handler == null ? null : params(ex);
                Map<String, Object> answer = handler == null ? null : params == null ? fail("Bad request") : handler.apply(params);
                if (verbose) {
                    System.out.println("POST " + path + " -> " + (answer == null ? "404" : answer.get("code") + " " + answer.get("message")));
                }
                if (answer == null) {
                    send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found");
                } else {
                    send(ex, HttpURLConnection.HTTP_OK, "text/plain; charset=utf-8", Wire.encrypt(Wire.write(answer)));
                }
            } else {
                send(ex, HttpURLConnection.HTTP_BAD_METHOD, "text/plain", "method not allowed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", "server error");
        } finally {
            ex.close();
        }
    }

    private Function<Map<String, Object>, Map<String, Object>> route(String path) {
        if (path.endsWith("/jsqapi/consumer/register")) return this::phoneRegister;
        if (path.endsWith("/jsqapi/node")) return p -> nodeList();
        if (path.endsWith("/api/pay/order_list.php")) return this::orderList;
        if (path.endsWith("/jsqapi/cdkey")) return this::redeem;
        if (path.endsWith("/jsqapi/consumer/info")) return this::userInfo;
        if (path.endsWith("/jsqapi/consumer/receive_time")) return this::rewardTime;
        if (path.endsWith("/jsqapi/consumer/share_log")) return this::shareLog;
        if (path.endsWith("/jsqapi/consumer/set_password")) return this::setPassword;
        if (path.endsWith("/login")) return this::login;
        if (path.endsWith(REGISTER)) return this::register;
        if (path.endsWith(FORGET)) return this::forget;
        if (path.endsWith(CONNECT)) return this::connect;
        return null;
    }

    /** The request's parameters, or null when the body is not the app's encrypted JSON. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> params(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, Object> params = new LinkedHashMap<>();
        String json = null;
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            Map<String, String> form = query(body, false);
            params.putAll(form);
            params.remove("params");
            json = form.containsKey("params") ? Wire.decrypt(form.get("params")) : "{}";
        } else {
            json = Wire.decrypt(body);
        }
        if (json == null) return null;
        try {
            Object value = Wire.read(json);
            if (!(value instanceof Map)) return null;
            params.putAll((Map<String, Object>) value);
            return params;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> query(String text, boolean base64Values) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            // the app appends Base64 to page URLs without escaping it, so a '+' arrives as a space
            map.put(pair.substring(0, eq), base64Values ? value.replace(' ', '+') : value);
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    // ---- GET: config, pages, images

    private void get(HttpExchange ex, String path) throws IOException {
        if (verbose) System.out.println("GET " + path);
        Map<String, String> q = query(ex.getRequestURI().getRawQuery(), true);
        if (path.endsWith("main.dat")) {
            send(ex, HttpURLConnection.HTTP_OK, "text/plain; charset=utf-8", Wire.encrypt(Wire.write(config())));
        } else if (path.equals("/pay")) {
            page(ex, "Premium", payText(pageAccount(q)));
        } else if (path.equals("/help")) {
            page(ex, "Help", "Sign in, choose a server and tap the button to connect. Free accounts can use the"
                    + " free servers; the other servers need VIP time.");
        } else if (path.equals("/chat")) {
            Account a = pageAccount(q);
            page(ex, "Live chat", (a == null ? "" : "Signed in as " + a.name + ". ") + "No agent is online.");
        } else if (path.equals("/message")) {
            page(ex, "Messages", "No messages.");
        } else if (path.equals("/share")) {
            Account a = byReferral(q.getOrDefault("code", ""));
            page(ex, "Invitation", a == null ? "Unknown invitation code."
                    : "Invitation code " + a.referral + ": sign up in the app with it.");
        } else if ((path.startsWith("/flags/") || path.startsWith("/ad/")) && path.endsWith(".png")) {
            // Flags and ads here are generated three-band pictures coloured from the path's hash,
            // where the service serves real images; an ad is 640 by 200 and a flag 60 by 40, with
            // the middle band in the inverted colour.
            send(ex, HttpURLConnection.HTTP_OK, "image/png", png(path.startsWith("/ad/") ? 640 : 60, path.startsWith("/ad/") ? 200 : 40, path.hashCode()));
        } else if (path.equals("/download/app.apk") && download != null && Files.isRegularFile(download)) {
            send(ex, HttpURLConnection.HTTP_OK, "application/vnd.android.package-archive", Files.readAllBytes(download));
        } else {
            send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found");
        }
    }

    private Map<String, Object> config() {
        String base = baseUrl();
        return Wire.obj("mainURL", Arrays.asList(configUrl()), "helpURL", base + "/help", "regURL", base + REGISTER,
                "loginURL", base + LOGIN, "forgetURL", base + FORGET, "chatURL", base + "/chat",
                "messageURL", base + "/message", "payURL", base + "/pay", "flagsURL", base + "/flags/",
                "connectURL", base + CONNECT, "a_version", download != null ? downloadVersion : APP_VERSION, "a_update", "",
                "a_downloadURL", base + "/download/app.apk");
    }

    /** The account named by a page's "e" query (the app's encrypted email and password), or null. */
    private Account pageAccount(Map<String, String> q) {
        String json = q.containsKey("e") ? Wire.decrypt(q.get("e")) : null;
        if (json == null) return null;
        try {
            Object value = Wire.read(json);
            if (!(value instanceof Map)) return null;
            Map<?, ?> p = (Map<?, ?>) value;
            Account a = accounts.get(key(String.valueOf(p.get("email"))));
            return a != null && a.password.equals(String.valueOf(p.get("password"))) ? a : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String payText(Account a) {
        if (a == null) return "Sign in to see your account. Nothing can be bought here.";
        if (a.vip()) return "Account " + a.name + ": VIP until " + time(a.vipUntil) + ".";
        return "Account " + a.name + ": unpaid (free account, no VIP time). Nothing can be bought here.";
    }

    private static void page(HttpExchange ex, String title, String text) throws IOException {
        send(ex, HttpURLConnection.HTTP_OK, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + html(title) + "</title></head><body><h1>" + html(title) + "</h1><p>" + html(text) + "</p></body></html>");
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] png(int width, int height, int seed) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (seed & 0xbfbfbf);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, y < height / 3 || y >= 2 * height / 3 ? rgb : ~rgb & 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- account, password and connect calls of the main app (URLs from the config)

    private Map<String, Object> login(Map<String, Object> p) {
        String email = param(p, "email"), password = param(p, "password");
        if (!signed(p, email + password)) return fail("Invalid request token");
        Account a = accounts.get(key(email));
        if (a == null) return fail("No account is registered with this email");
        if (!a.password.equals(password)) return fail("Wrong password");
        return loginAnswer(a, "Signed in");
    }

    private Map<String, Object> register(Map<String, Object> p) {
        String email = param(p, "email").trim(), password = param(p, "password");
        if (!signed(p, param(p, "email") + password)) return fail("Invalid request token");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please enter a valid email address");
        if (password.length() < MIN_PASSWORD) return fail("The password needs at least " + MIN_PASSWORD + " characters");
        if (accounts.containsKey(key(email))) return fail("This email is already registered");
        return loginAnswer(newAccount(email, password), "Registration successful");
    }

    /** type 1: send a verification code; type 2: check it and set the new password. */
    private Map<String, Object> forget(Map<String, Object> p) {
        String email = param(p, "email"), type = param(p, "type");
        if (!signed(p, email)) return fail("Invalid request token");
        Account a = accounts.get(key(email));
        if (a == null) return fail("No account is registered with this email");
        long now = System.currentTimeMillis();
        if ("1".equals(type)) {
            Code c = new Code();
            c.code = String.format("%06d", random.nextInt(1_000_000));
            c.expires = now + CODE_LIFETIME_MS;
            codes.put(a.key, c);
            System.out.println("Verification code for " + a.name + ": " + c.code);
            return ok("The verification code has been sent to " + a.name);
        }
        if (!"2".equals(type)) return fail("Unknown request type");
        Code c = codes.get(a.key);
        if (c == null || c.expires < now) {
            codes.remove(a.key);
            return fail("Please request a new verification code");
        }
        if (!c.code.equals(param(p, "vcode").trim())) {
            if (++c.tries >= CODE_TRIES) codes.remove(a.key);
            return fail("Wrong verification code");
        }
        String password = param(p, "password");
        if (password.length() < MIN_PASSWORD) return fail("The password needs at least " + MIN_PASSWORD + " characters");
        codes.remove(a.key);
        a.password = password;
        return loginAnswer(a, "Your password has been changed");
    }

    /** type 1 connect, 3 reconnect (same session when its md5 is known), 2 disconnect. */
    private Map<String, Object> connect(Map<String, Object> p) {
        String email = param(p, "email"), serverId = param(p, "serverid"), md5 = param(p, "md5"), type = param(p, "type");
        if (!signed(p, email + serverId)) return fail("Invalid request token");
        Account a = accounts.get(key(email));
        if (a == null) return fail("No account is registered with this email");
        if (!a.password.equals(param(p, "password"))) return fail("Wrong password");
        Session session = sessions.get(md5);
        if (session != null && session.account != a) session = null;
        if ("2".equals(type)) {
            if (session == null) return ok("Not connected");
            sessions.remove(md5);
            return ok("Disconnected");
        }
        if (!"1".equals(type) && !"3".equals(type)) return fail("Unknown request type");
        if (md5.isEmpty()) return fail("Missing connection id");
        Node node = pickNode(serverId, a);
        if (node == null) return fail("Unknown server");
        if (!usable(node, a)) return fail("This server is for VIP accounts only. Upgrade to use it.");
        if (session == null || "1".equals(type)) {
            sessions.remove(md5);
            session = new Session();
            session.account = a;
            session.id = hex(8);
            session.secret = hex(12);
            session.address = freeAddress();
            if (session.address == null) return fail("The server is full, please try again later");
            sessions.put(md5, session);
        }
        session.node = node;
        Map<String, Object> m = ok("3".equals(type) ? "Reconnected" : "Connected");
        // The session here is only a record: nothing in this server carries tunnel traffic, and a
        // node whose port is self names this HTTP port, where the provider's nodes are VPN
        // servers.
        m.putAll(Wire.obj("serverid", node.id, "servername", node.name, "serverip", node.host, "port", portOf(node),
                "protocol", node.protocol, "method", node.method, "password", session.secret, "session", session.id,
                "localAddress", session.address, "prefix", TUNNEL_PREFIX, "network", TUNNEL_NET + "0", "dns", TUNNEL_NET + "1"));
        return m;
    }

    /** "free": a free server; "vip": the first recommended VIP server; else the server with that id. */
    private Node pickNode(String serverId, Account a) {
        Node first = null;
        for (Node n : nodes) {
            if (serverId.equals(n.id)) return n;
            if ("free".equals(serverId) && "free".equals(n.group) && first == null) first = n;
            if ("vip".equals(serverId) && !"free".equals(n.group) && (first == null || n.recommend && !first.recommend)) first = n;
        }
        return first;
    }

    private static boolean usable(Node n, Account a) {
        return "free".equals(n.group) || a.vip();
    }

    private String freeAddress() {
        for (int i = 2; i < 255; i++) {
            String address = TUNNEL_NET + i;
            boolean used = false;
            for (Session s : sessions.values()) used |= address.equals(s.address);
            if (!used) return address;
        }
        return null;
    }

    private Map<String, Object> loginAnswer(Account a, String message) {
        long now = System.currentTimeMillis();
        String base = baseUrl();
        Map<String, Object> m = ok(message);
        m.put("email", a.name);
        m.put("group", a.vip() ? "vip" : "free");
        m.put("expires", a.vip() ? time(a.vipUntil) : "Free account, no VIP time");
        m.put("remainingtime", String.valueOf(a.vip() ? (a.vipUntil - now) / 86_400_000L : 0));
        m.put("servertime", time(now));
        m.put("share", base + "/share?code=" + a.referral);
        List<Object> adimg = new ArrayList<>();
        for (String[] ad : ads) adimg.add(Wire.obj("img", base + ad[0], "url", base + ad[1], "publictime", time(a.created)));
        m.put("adimg", adimg);
        // continent -> country -> servers; free servers are reached through the app's "free" entry
        Map<String, Map<String, List<Object>>> list = new LinkedHashMap<>();
        int sort = 0;
        for (Node n : nodes) {
            if ("free".equals(n.group)) continue;
            list.computeIfAbsent(n.continent, k -> new LinkedHashMap<>())
                    .computeIfAbsent(n.countryName, k -> new ArrayList<>())
                    .add(Wire.obj("serverid", n.id, "country", n.country, "Continent", n.continent, "servername", n.name,
                            "serverip", n.host, "sort", sort++, "recommend", n.recommend, "video", n.video,
                            "protocol", n.protocol, "group", n.group));
        }
        m.put("serverlist", list);
        return m;
    }

    // ---- the other version's calls (ApiUrls paths under the config URL); answers carry "data"

    /** Signs up a new account (with an optional invitation code) or signs in an existing one. */
    private Map<String, Object> phoneRegister(Map<String, Object> p) {
        String name = param(p, "username").trim(), password = param(p, "password"), code = param(p, "code").trim();
        if (name.isEmpty()) return fail("Please enter a phone number or email");
        Account a = accounts.get(key(name));
        boolean existing = a != null;
        if (existing) {
            if (!a.password.equals(password)) return fail("Wrong password");
        } else {
            if (password.length() < MIN_PASSWORD) return fail("The password needs at least " + MIN_PASSWORD + " characters");
            Account referrer = code.isEmpty() ? null : byReferral(code);
            if (!code.isEmpty() && referrer == null) return fail("Unknown invitation code");
            a = newAccount(name, password);
            if (referrer != null) {
                long now = System.currentTimeMillis();
                referrer.shares.add(Wire.obj("id", referrer.shares.size() + 1, "created_at", time(now),
                        "reward", INVITE_REWARD_HOURS, "share_to_user", a.name));
                referrer.serviceUntil = extend(referrer.serviceUntil, INVITE_REWARD_HOURS);
            }
        }
        String token = hex(16);
        tokens.put(token, a);
        return data(existing ? "Signed in" : "Registration successful", Wire.obj("username", a.name, "reg_time", time(a.created),
                "referral_code", a.referral, "id", String.valueOf(a.id), "user_id", a.id, "token", token,
                "node_group", nodeGroup(a)));
    }

    private Map<String, Object> nodeList() {
        List<Object> list = new ArrayList<>();
        for (Group g : groups) {
            List<Object> servers = new ArrayList<>();
            for (Node n : nodes) {
                if (!n.group.equals(g.key)) continue;
                servers.add(Wire.obj("id", Integer.parseInt(n.id), "name", n.name, "server", n.host, "node_ip", n.host,
                        "port", portOf(n), "method", n.method, "node_group", g.number, "info", n.countryName,
                        "status", "online"));
            }
            list.add(Wire.obj("node_group", String.valueOf(g.number), "node_group_name", g.name, "data", servers));
        }
        return data("", list);
    }

    private Map<String, Object> orderList(Map<String, Object> p) {
        Account a = tokens.get(param(p, "token"));
        if (a == null) return fail("Please sign in again");
        String userId = param(p, "user_id");
        if (!userId.isEmpty() && !userId.equals(String.valueOf(a.id))) return fail("These records belong to another account");
        return data("", new ArrayList<>(a.orders));
    }

    /** Billing stand-in: there are no valid redeem codes. */
    private Map<String, Object> redeem(Map<String, Object> p) {
        if (tokens.get(param(p, "token")) == null) return fail("Please sign in again");
        if (param(p, "code").trim().isEmpty()) return fail("Please enter a redeem code");
        return fail("This redeem code is not valid");
    }

    private Map<String, Object> userInfo(Map<String, Object> p) {
        Account a = tokens.get(param(p, "token"));
        if (a == null) return fail("Please sign in again");
        return data("", Wire.obj("deposit_expired_at", a.vip() ? time(a.vipUntil) : "", "node_group", nodeGroup(a),
                "service_expired_at", a.serviceUntil > System.currentTimeMillis() ? time(a.serviceUntil) : ""));
    }

    /** Free service time for watching an ad, once a day (not VIP time). */
    private Map<String, Object> rewardTime(Map<String, Object> p) {
        Account a = tokens.get(param(p, "token"));
        if (a == null) return fail("Please sign in again");
        String today = LocalDate.now().toString();
        if (today.equals(a.lastRewardDay)) return fail("You have already received today's reward time");
        a.lastRewardDay = today;
        a.serviceUntil = extend(a.serviceUntil, DAILY_REWARD_HOURS);
        return data("Reward time received", Wire.obj("time", DAILY_REWARD_HOURS));
    }

    private Map<String, Object> shareLog(Map<String, Object> p) {
        Account a = tokens.get(param(p, "token"));
        if (a == null) return fail("Please sign in again");
        int total = 0;
        for (Map<String, Object> share : a.shares) total += (Integer) share.get("reward");
        return data("", Wire.obj("count", a.shares.size(), "total", total, "share_logs", new ArrayList<>(a.shares)));
    }

    private Map<String, Object> setPassword(Map<String, Object> p) {
        Account a = tokens.get(param(p, "token"));
        if (a == null) return fail("Please sign in again");
        String password = param(p, "password");
        if (password.length() < MIN_PASSWORD) return fail("The password needs at least " + MIN_PASSWORD + " characters");
        a.password = password;
        return ok("Password changed");
    }

    // ---- helpers

    private Account newAccount(String name, String password) {
        Account a = new Account();
        a.id = nextAccountId++;
        a.name = name;
        a.key = key(name);
        a.password = password;
        a.created = System.currentTimeMillis();
        do {
            a.referral = hex(4).toUpperCase(Locale.ROOT);
        } while (byReferral(a.referral) != null);
        accounts.put(a.key, a);
        return a;
    }

    private Account byReferral(String code) {
        for (Account a : accounts.values()) {
            if (a.referral != null && a.referral.equalsIgnoreCase(code)) return a;
        }
        return null;
    }

    private int nodeGroup(Account a) {
        int number = 0;
        for (Group g : groups) {
            if (a.vip() || "free".equals(g.key)) number = Math.max(number, g.number);
        }
        return number;
    }

    private int portOf(Node n) {
        return n.port < 0 ? port : n.port;
    }

    private static long extend(long until, int hours) {
        return Math.max(System.currentTimeMillis(), until) + hours * 3_600_000L;
    }

    /** Checks the app's request token: md5(fields + timestamp + salt). */
    private static boolean signed(Map<String, Object> p, String fields) {
        return md5(fields + param(p, "timestamp") + TOKEN_SALT).equals(param(p, "token"));
    }

    private static String md5(String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b & 0xff));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] raw = new byte[bytes];
        random.nextBytes(raw);
        StringBuilder out = new StringBuilder();
        for (byte b : raw) out.append(String.format("%02x", b & 0xff));
        return out.toString();
    }

    private static String param(Map<String, Object> p, String key) {
        Object value = p.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private static String key(String name) {
        return name.trim().toLowerCase(Locale.ROOT);
    }

    private static String time(long millis) {
        return TIME.format(Instant.ofEpochMilli(millis));
    }

    private static Map<String, Object> ok(String message) {
        return Wire.obj("code", 1, "message", message);
    }

    private static Map<String, Object> fail(String message) {
        return Wire.obj("code", 0, "message", message);
    }

    private static Map<String, Object> data(String message, Object data) {
        return Wire.obj("code", 1, "message", message, "data", data);
    }

    private static Path defaultNodes() {
        String property = System.getProperty("standin.nodes");
        if (property != null) return Paths.get(property);
        Path beside = Paths.get("stubs", "server", "nodes.txt");
        return Files.exists(beside) ? beside : Paths.get("nodes.txt");
    }

    private void readNodes(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            if (f[0].equals("ad") && f.length >= 3) {
                ads.add(new String[]{f[1], f[2]});
            } else if (f[0].equals("group") && f.length >= 4) {
                Group g = new Group();
                g.number = Integer.parseInt(f[1]);
                g.key = f[2];
                g.name = f[3];
                groups.add(g);
            } else if (f[0].equals("server") && f.length >= 12) {
                Node n = new Node();
                n.id = f[1];
                n.group = f[2];
                n.continent = f[3];
                n.country = f[4];
                n.countryName = f[5];
                n.name = f[6];
                n.host = f[7];
                n.port = f[8].equals("self") ? -1 : Integer.parseInt(f[8]);
                n.protocol = f[9];
                n.method = f[10];
                n.recommend = f[11].contains("recommend");
                n.video = f[11].contains("video");
                nodes.add(n);
            } else {
                throw new IOException(file + ": cannot read line: " + line);
            }
        }
    }
}
