// Stand-in for the app's backend, which cannot be had here: a small in-memory HTTP server
// seeded from a plain JSON data file (stubs/backend.json).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's backend as a small working server: every route of DefaultApi that the app calls,
 * answered from in-memory state, plus placeholder images (/files/...png), recordings
 * (/files/...wav) and share pages (/share/ID). Success is 200 with JSON; errors are 4xx with
 * {"error": text}. A "token" field may carry a session token or a user id.
 * The public fields and methods give tests read access to what the server recorded.
 */
public class StubServer {

    // ---- records of the data file and of the state -------------------------------------------

    public static class Name {
        public String first;
        public String last;
    }

    public static class User {
        public String _id;
        public String token;
        public String deviceId;
        public String facebookId;
        public String email;
        public Name name;
        public String level = "Rookie";
        public String profileImage;
        public int credit;
        public boolean isAnonymous;
        public boolean havePurchased;
        public boolean showTournament = true;
        public boolean showWatchVideos = true;
        public boolean showOfferWallCountry;
        public boolean isAllowCrypto;
        public int videoPerCredit = 5;
        public int videoWatchedCounter;
    }

    public static class Character {
        public String _id;
        public String title;
        public String image;
    }

    public static class Voice {
        public String _id;
        public String title;
        public String image;
        public String track;
        public Character character;
    }

    public static class Tag {
        public String _id;
        public String name;
    }

    public static class Prank {
        public String _id;
        public String title;
        public String description;
        public String image;
        public boolean prankOfTheWeek;
        public int hoursAgo;
        public int duration;
        public String defaultVoice;
        public List<String> categories = new ArrayList<>();
        public List<Tag> tags = new ArrayList<>();
        public List<Voice> voices = new ArrayList<>();
    }

    public static class Call {
        public String _id;
        public String user;
        public String voice;
        public String status = "completed";
        public String toNumber;
        public String countryCode;
        public String description = "";
        public int likes;
        public int views;
        public int cost;
        public int hoursAgo;
        public long createdAt;
        public boolean refunded;
        public List<String> tags = new ArrayList<>();
        public Set<String> likedBy = new LinkedHashSet<>();
    }

    public static class Promo {
        public String code;
        public int credit;
    }

    static class Seed {
        int newUserCredit = 3;
        List<Prank> pranks = new ArrayList<>();
        List<JsonObject> categories = new ArrayList<>();
        List<JsonObject> countries = new ArrayList<>();
        List<JsonObject> languages = new ArrayList<>();
        List<JsonObject> packages = new ArrayList<>();
        List<JsonObject> pages = new ArrayList<>();
        List<Promo> promoCodes = new ArrayList<>();
        JsonObject tournament = new JsonObject();
        List<User> users = new ArrayList<>();
        List<Call> calls = new ArrayList<>();
    }

    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---- state (read access for tests) ---------------------------------------------------------

    /** Users by id. */
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Session token to user id. */
    public final Map<String, String> sessions = new HashMap<>();
    /** Recorded calls, newest first; a call's likes are in its likedBy and likes fields. */
    public final List<Call> calls = new ArrayList<>();
    public final List<Prank> pranks;
    /** One entry per counted view: {callId, userId}. */
    public final List<JsonObject> views = new ArrayList<>();
    /** Issue reports as received, plus userId. */
    public final List<JsonObject> reports = new ArrayList<>();
    /** Hall-of-fame submissions as received, plus userId. */
    public final List<JsonObject> hallOfFame = new ArrayList<>();
    /** Call timeouts reported: {userId, callId}. */
    public final List<JsonObject> timeouts = new ArrayList<>();
    /** Credit ledger: {userId, amount, balance, reason, ...}. */
    public final List<JsonObject> credits = new ArrayList<>();
    /** Mails the server would have sent: {kind, email}. */
    public final List<JsonObject> emails = new ArrayList<>();
    /** Promo codes redeemed, by user id. */
    public final Map<String, Set<String>> redeemed = new HashMap<>();
    /** Push tokens by user id. */
    public final Map<String, String> pushTokens = new HashMap<>();
    /** Purchase tokens already credited. */
    public final Set<String> purchaseTokens = new HashSet<>();
    /** The accept-language header of each API request, in order of arrival. */
    public final List<String> acceptLanguages = Collections.synchronizedList(new ArrayList<>());

    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter END_DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    /** The salt the app signs video-paid pranks with (SendPrankActivity). */
    private static final String SIGNATURE_SALT = "YOUR_SIGNATURE_SALT";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Seed seed;
    private final HttpServer http;
    private final ExecutorService pool;
    private final long startedAt = System.currentTimeMillis();
    private int nextId = 1;

    // ---- life cycle ----------------------------------------------------------------------------

    /** Starts the server on 127.0.0.1:port (0 = a free port), seeded from system property stub.data. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, loadSeed(System.getProperty("stub.data", "stubs/backend.json")));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in backend could not start: " + e, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(Integer.parseInt(System.getProperty("stub.port", "8080")));
        System.out.println("Stand-in backend listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    private StubServer(int port, Seed seed) throws IOException {
        this.seed = seed;
        this.pranks = seed.pranks;
        for (User u : seed.users) {
            addUser(u);
        }
        for (Call c : seed.calls) {
            c.createdAt = startedAt - c.hoursAgo * 3600_000L;
            calls.add(c);
        }
        calls.sort(Comparator.comparingLong((Call c) -> c.createdAt).reversed());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    private static Seed loadSeed(String file) throws IOException {
        Path path = Paths.get(file);
        InputStream in = Files.exists(path) ? Files.newInputStream(path)
                : StubServer.class.getClassLoader().getResourceAsStream("backend.json");
        if (in == null) {
            throw new IOException("data file not found: " + path.toAbsolutePath());
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, Seed.class);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- read helpers for tests ----------------------------------------------------------------

    /** The user a session token or user id names, or null. */
    public synchronized User user(String tokenOrId) {
        if (tokenOrId == null) {
            return null;
        }
        String id = sessions.get(tokenOrId);
        return users.get(id != null ? id : tokenOrId);
    }

    public synchronized Call call(String id) {
        for (Call c : calls) {
            if (c._id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** Sets a call's status; "failed" and "timeout" give back what the call cost (once). */
    public synchronized void setCallStatus(String callId, String status) {
        Call c = call(callId);
        if (c == null) {
            throw new ApiError(404, "Unknown call");
        }
        c.status = status;
        if (("failed".equals(status) || "timeout".equals(status)) && !c.refunded && c.cost > 0) {
            c.refunded = true;
            addCredit(users.get(c.user), c.cost, "refund", "callId", c._id);
        }
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                boolean audio = path.matches(".*\\.(wav|mp3|m4a|ogg|aac)$");
                String name = path.substring(path.lastIndexOf('/') + 1);
                // Any path under /files/ answers 200 with content made from the file name, so a
                // name absent from the data still gets an image or tone, where a server holding
                // real files would have no such file to send.
                send(ex, 200, audio ? "audio/wav" : "image/png", audio ? Media.wav(name) : Media.png(name));
            } else if (path.startsWith("/share/")) {
                String id = path.substring("/share/".length());
                String page = "<!doctype html><html><body><h1>Prank call " + id.replaceAll("[^\\w-]", "")
                        + "</h1><audio controls src=\"/files/audio/call-" + id.replaceAll("[^\\w-]", "")
                        + ".wav\"></audio></body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/api/v\\d+/.+")) {
                acceptLanguages.add(ex.getRequestHeaders().getFirst("accept-language"));
                JsonObject body = readBody(ex);
                JsonElement out;
                synchronized (this) {
                    out = route(path.replaceFirst("/api/v\\d+/", ""), body);
                }
                sendJson(ex, 200, out);
            } else {
                throw new ApiError(404, "Not found: " + path);
            }
        } catch (ApiError e) {
            sendJson(ex, e.code, obj("error", e.getMessage()));
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            sendJson(ex, 400, obj("error", "Bad request: " + e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, obj("error", "Internal error: " + e));
        } finally {
            ex.close();
        }
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JsonObject body = new JsonObject();
        if (text.isEmpty()) {
            return body;
        }
        if (type.contains("x-www-form-urlencoded") || !text.startsWith("{")) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                body.addProperty(key, value);
            }
            return body;
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static void sendJson(HttpExchange ex, int code, JsonElement json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ---- routes --------------------------------------------------------------------------------

    private JsonElement route(String endpoint, JsonObject b) {
        switch (endpoint) {
            case "app/signup-device": return signupDevice(b);
            case "app/signup-facebook": return signupFacebook(b);
            case "app/signup-firebase": return signupFirebase(b);
            case "app/signin-recover": return recover(b);
            case "users/validate": return account(needUser(b));
            case "users/resendValidationEmail": return resendValidation(b);
            case "users/bindUserPushToken": return bindPushToken(b);
            case "users/addCredit": return addCreditRoute(b);
            case "users/canWatchVideos": return canWatchVideos(b);
            case "users/redeemPromoCode": return redeemPromoCode(b);
            case "users/getProfile": return profile(b);
            case "packages/list": return list(seed.packages);
            case "countries/list": return list(seed.countries);
            case "languages/list": return languages();
            case "categories/get": return categories(b);
            case "pages/getSlidePage": return slidePage(b);
            case "calls/list": return callList(b, "feed");
            case "calls/listmy": return callList(b, "mine");
            case "calls/listMyFavorites": return callList(b, "favorites");
            case "calls/listByTag": return callList(b, "tag");
            case "pranks/list": return prankList(b, "tag");
            case "pranks/listByTag": return prankList(b, "tag");
            case "pranks/listByCategory": return prankList(b, "category");
            case "pranks/search": return prankList(b, "search");
            case "pranks/getNewPrank": return newPrank();
            case "pranks/getById": return prankJson(needPrank(str(b, "id", "prankId")));
            case "pranks/isPrankFree": return obj("status", needPrank(str(b, "prankId", "id")).prankOfTheWeek);
            case "calls/like": return like(b);
            case "calls/addView": return addView(b);
            case "calls/deleteCall": return deleteCall(b);
            case "calls/getCallStatus": return callStatus(b);
            case "calls/reportCallTimeout": return reportTimeout(b);
            case "calls/reportIssueWithCall": return reportIssue(b);
            case "services/sumbitToHallOfFame": return submitToHallOfFame(b);
            case "tournaments/getWeeklyTop": return weeklyTop(b);
            case "tournaments/getTopPrankers": return topPrankers(b);
            case "calls/make": return makeCall(b);
            default: throw new ApiError(404, "Unknown endpoint: " + endpoint);
        }
    }

    // ---- accounts ------------------------------------------------------------------------------

    private JsonElement signupDevice(JsonObject b) {
        String device = str(b, "device");
        if (blank(device)) {
            throw new ApiError(400, "device is required");
        }
        for (User u : users.values()) {
            if (device.equals(u.deviceId)) {
                return login(u);
            }
        }
        User u = newUser("Guest", null, null, true);
        u.deviceId = device;
        return login(u);
    }

    private JsonElement signupFacebook(JsonObject b) {
        String accessToken = str(b, "accessToken");
        if (blank(accessToken)) {
            throw new ApiError(401, "Sign-in failed: no access token");
        }
        JsonObject identity = facebookIdentity(accessToken);
        String facebookId = str(identity, "id");
        String email = str(identity, "email");
        User found = null;
        for (User u : users.values()) {
            if (facebookId.equals(u.facebookId)) {
                found = u;
                break;
            }
        }
        if (found == null && !blank(email)) {
            found = userByEmail(email);
        }
        if (found == null) {
            String name = str(identity, "name");
            String[] parts = blank(name) ? new String[] {"New", "User"} : name.trim().split("\\s+", 2);
            found = newUser(parts[0], parts.length > 1 ? parts[1] : null, email, false);
        }
        found.facebookId = facebookId;
        return login(found);
    }

    /**
     * Whom a Facebook access token was granted for (id, name, email), as a real backend asks
     * Facebook: the Facebook stand-in writes that identity, Base64url JSON, after the token's dot.
     */
    private static JsonObject facebookIdentity(String accessToken) {
        try {
            String part = accessToken.substring(accessToken.lastIndexOf('.') + 1);
            JsonObject identity = JsonParser.parseString(
                    new String(Base64.getUrlDecoder().decode(part), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!blank(str(identity, "id"))) {
                return identity;
            }
        } catch (RuntimeException ignored) {
            // not a token the Facebook stand-in made
        }
        throw new ApiError(401, "Sign-in failed: invalid access token");
    }

    private JsonElement signupFirebase(JsonObject b) {
        String email = needEmail(b);
        User u = userByEmail(email);
        return login(u != null ? u : newUser(email.substring(0, email.indexOf('@')), null, email, false));
    }

    private JsonElement recover(JsonObject b) {
        String email = needEmail(b);
        if (userByEmail(email) != null) {
            emails.add(obj("kind", "recover", "email", email));
            return obj("success", true, "status", 200, "message", "A reset email was sent to " + email);
        }
        throw new ApiError(404, "No account with this email");
    }

    private JsonElement resendValidation(JsonObject b) {
        String email = needEmail(b);
        emails.add(obj("kind", "validation", "email", email));
        return obj("success", true, "status", 200, "message", "A sign-in email was sent to " + email);
    }

    private JsonElement bindPushToken(JsonObject b) {
        User u = needUser(b);
        pushTokens.put(u._id, str(b, "fcmToken"));
        return obj("success", true);
    }

    private User newUser(String first, String last, String email, boolean anonymous) {
        User u = new User();
        u._id = "u" + (users.size() + 1) + "-" + hex(4);
        u.name = new Name();
        u.name.first = first;
        u.name.last = last;
        u.email = email;
        u.isAnonymous = anonymous;
        addUser(u);
        addCredit(u, seed.newUserCredit, "welcome");
        return u;
    }

    private void addUser(User u) {
        if (u.token == null) {
            u.token = "tok-" + hex(12);
        }
        if (u.name == null) {
            u.name = new Name();
            u.name.first = "Guest";
        }
        users.put(u._id, u);
        sessions.put(u.token, u._id);
    }

    private JsonObject login(User u) {
        return obj("success", true, "status", 200, "token", u.token, "userId", u._id, "credit", u.credit,
                "date", System.currentTimeMillis(), "message", "Signed in");
    }

    private JsonObject account(User u) {
        return obj("id", u._id, "credit", u.credit, "email", u.email, "havePurchased", u.havePurchased,
                "image", avatar(u), "isAllowCrypto", u.isAllowCrypto, "isAnonymous", u.isAnonymous,
                "level", u.level, "name", GSON.toJsonTree(u.name), "numOfCalls", callsOf(u, null).size(),
                "passedFreePrankLimitToday", false, "showOfferWallCountry", u.showOfferWallCountry,
                "showTournament", u.showTournament, "showWatchVideos", u.showWatchVideos,
                "videoPerCredit", u.videoPerCredit, "videoWatchedCounter", u.videoWatchedCounter);
    }

    // ---- credits -------------------------------------------------------------------------------

    private void addCredit(User u, int amount, String reason, Object... extra) {
        u.credit += amount;
        JsonObject entry = obj("userId", u._id, "amount", amount, "balance", u.credit, "reason", reason);
        for (int i = 0; i + 1 < extra.length; i += 2) {
            put(entry, (String) extra[i], extra[i + 1]);
        }
        credits.add(entry);
    }

    private JsonElement addCreditRoute(JsonObject b) {
        User u = needUser(b);
        String sku = str(b, "sku", "productId");
        String purchaseToken = str(b, "purchaseToken");
        JsonElement receipt = b.get("googleReceipt");
        if (receipt != null && receipt.isJsonObject()) {
            String data = str(receipt.getAsJsonObject(), "data");
            if (data != null) {
                try {
                    JsonObject d = JsonParser.parseString(data).getAsJsonObject();
                    purchaseToken = str(d, "purchaseToken", "orderId");
                    sku = str(d, "productId", "sku");
                } catch (RuntimeException notJson) {
                    purchaseToken = data;
                }
            }
        }
        if (blank(purchaseToken)) {
            throw new ApiError(400, "Missing purchase receipt");
        }
        if (purchaseTokens.contains(purchaseToken)) {
            return obj("success", true, "credit", u.credit, "message", "Purchase already credited");
        }
        Integer amount = null;
        int best = -1;
        for (JsonObject p : seed.packages) {
            String alias = str(p, "alias");
            if (sku != null && alias != null && sku.startsWith(alias) && alias.length() > best) {
                best = alias.length();
                amount = p.get("amount").getAsInt();
            }
        }
        if (amount == null) {
            amount = num(b, "credit");
        }
        if (amount == null || amount <= 0) {
            throw new ApiError(400, "Unknown product");
        }
        purchaseTokens.add(purchaseToken);
        u.havePurchased = true;
        addCredit(u, amount, "purchase", "purchaseToken", purchaseToken, "sku", sku);
        return obj("success", true, "credit", u.credit, "message", amount + " coins added");
    }

    private JsonElement canWatchVideos(JsonObject b) {
        User u = needUser(b);
        return u.showWatchVideos
                ? obj("success", true, "credit", u.credit, "message", "A video is available")
                : obj("success", false, "credit", u.credit, "message", "No videos available right now");
    }

    private JsonElement redeemPromoCode(JsonObject b) {
        User u = needUser(b);
        String code = str(b, "code");
        Promo promo = null;
        for (Promo p : seed.promoCodes) {
            if (code != null && p.code.equalsIgnoreCase(code.trim())) {
                promo = p;
            }
        }
        if (promo == null) {
            throw new ApiError(404, "Unknown promo code");
        }
        Set<String> mine = redeemed.computeIfAbsent(u._id, k -> new LinkedHashSet<>());
        if (mine.contains(promo.code)) {
            throw new ApiError(409, "Promo code already used");
        }
        mine.add(promo.code);
        addCredit(u, promo.credit, "promo", "code", promo.code);
        return obj("success", true, "credit", u.credit, "message", "You received " + promo.credit + " coins");
    }

    // ---- catalogue -----------------------------------------------------------------------------

    private JsonArray languages() {
        JsonArray out = new JsonArray();
        for (JsonObject l : seed.languages) {
            JsonObject o = l.deepCopy();
            o.addProperty("flagUrl", abs(str(l, "flagUrl")));
            out.add(o);
        }
        return out;
    }

    private JsonArray categories(JsonObject b) {
        JsonArray out = new JsonArray();
        for (JsonObject c : page(seed.categories, b)) {
            out.add(obj("_id", str(c, "_id"), "name", str(c, "name"), "image", media(str(c, "image"))));
        }
        return out;
    }

    private JsonElement slidePage(JsonObject b) {
        String id = str(b, "id");
        for (JsonObject p : seed.pages) {
            if (str(p, "_id").equals(id)) {
                List<Call> list = new ArrayList<>();
                for (JsonElement cid : p.getAsJsonArray("calls")) {
                    Call c = call(cid.getAsString());
                    if (c != null) {
                        list.add(c);
                    }
                }
                return obj("_id", id, "title", str(p, "title"), "subtitle", str(p, "subtitle"),
                        "image", media(str(p, "image")), "calls", callsJson(page(list, b), userFor(str(b, "token"))));
            }
        }
        throw new ApiError(404, "Unknown page");
    }

    private JsonArray prankList(JsonObject b, String by) {
        String tag = str(b, "tag");
        String category = str(b, "category");
        String query = str(b, "query") == null ? "" : str(b, "query").trim().toLowerCase(Locale.ROOT);
        List<Prank> list = new ArrayList<>();
        for (Prank p : pranks) {
            boolean keep;
            if (by.equals("category")) {
                keep = blank(category) || category.equals("0") || p.categories.contains(category);
            } else if (by.equals("search")) {
                StringBuilder text = new StringBuilder(p.title + " " + p.description);
                for (Voice v : p.voices) {
                    text.append(' ').append(v.title);
                }
                for (Tag t : p.tags) {
                    text.append(' ').append(t.name);
                }
                keep = text.toString().toLowerCase(Locale.ROOT).contains(query);
            } else {
                keep = blank(tag) || hasTag(p.tags, tag);
            }
            if (keep) {
                list.add(p);
            }
        }
        JsonArray out = new JsonArray();
        for (Prank p : page(list, b)) {
            out.add(prankJson(p));
        }
        return out;
    }

    private JsonElement newPrank() {
        Prank newest = null;
        for (Prank p : pranks) {
            if (newest == null || p.hoursAgo < newest.hoursAgo) {
                newest = p;
            }
        }
        return obj("success", newest != null, "prank", newest == null ? null : prankJson(newest));
    }

    // ---- calls ---------------------------------------------------------------------------------

    private JsonArray callList(JsonObject b, String kind) {
        User viewer = userFor(str(b, "token"));
        List<Call> list = new ArrayList<>();
        if (kind.equals("mine")) {
            if (viewer == null) {
                throw new ApiError(401, "Unknown or missing token");
            }
            list = callsOf(viewer, bool(b, "isCompleted"));
        } else {
            if (kind.equals("favorites") && viewer == null) {
                throw new ApiError(401, "Unknown or missing token");
            }
            String tag = str(b, "tag");
            for (Call c : calls) {
                boolean keep = "completed".equals(c.status)
                        && (kind.equals("favorites") ? c.likedBy.contains(viewer._id) : blank(tag) || callHasTag(c, tag));
                if (keep) {
                    list.add(c);
                }
            }
        }
        return callsJson(page(list, b), viewer);
    }

    private List<Call> callsOf(User u, Boolean completed) {
        List<Call> list = new ArrayList<>();
        for (Call c : calls) {
            if (c.user.equals(u._id) && (completed == null || completed == "completed".equals(c.status))) {
                list.add(c);
            }
        }
        return list;
    }

    private JsonElement like(JsonObject b) {
        User u = needUser(b);
        Call c = needCall(str(b, "callId", "id"));
        Boolean wanted = bool(b, "status");
        boolean like = wanted != null ? wanted : !c.likedBy.contains(u._id);
        if (like && c.likedBy.add(u._id)) {
            c.likes++;
        } else if (!like && c.likedBy.remove(u._id)) {
            c.likes--;
        }
        return obj("status", like ? "liked" : "unliked", "liked", like, "likes", c.likes);
    }

    private JsonElement addView(JsonObject b) {
        Call c = needCall(str(b, "callId", "id"));
        User u = userFor(str(b, "token"));
        c.views++;
        views.add(obj("callId", c._id, "userId", u == null ? str(b, "token") : u._id));
        return obj("status", "ok", "views", c.views);
    }

    private JsonElement deleteCall(JsonObject b) {
        User u = needUser(b);
        Call c = needCall(str(b, "id", "callId"));
        if (!c.user.equals(u._id)) {
            throw new ApiError(403, "Only the owner can delete this call");
        }
        calls.remove(c);
        return obj("success", true, "message", "Call deleted");
    }

    private JsonElement callStatus(JsonObject b) {
        Call c = needCall(str(b, "callId", "id"));
        return obj("callId", c._id, "status", c.status, "fileUrl", fileUrl(c));
    }

    private JsonElement reportTimeout(JsonObject b) {
        User u = needUser(b);
        String callId = str(b, "callId");
        timeouts.add(obj("userId", u._id, "callId", callId));
        Call c = callId == null ? null : call(callId);
        if (c != null && c.user.equals(u._id) && !"completed".equals(c.status)) {
            setCallStatus(c._id, "timeout");
        }
        return obj("success", true, "credit", u.credit);
    }

    private JsonElement reportIssue(JsonObject b) {
        User u = userFor(str(b, "token", "userId", "user", "accountId"));
        if (u == null) {
            throw new ApiError(401, "Unknown or missing token");
        }
        Call c = needCall(str(b, "callId", "id", "call"));
        JsonObject r = b.deepCopy();
        r.addProperty("userId", u._id);
        r.addProperty("callId", c._id);
        r.addProperty("text", str(b, "issue", "description", "text", "message", "issueType", "type", "reason"));
        reports.add(r);
        return obj("success", true, "message", "Thanks, your report was sent");
    }

    private JsonElement submitToHallOfFame(JsonObject b) {
        User u = needUser(b);
        Call c = needCall(str(b, "callId", "id"));
        if (blank(str(b, "description"))) {
            throw new ApiError(400, "A description is required");
        }
        JsonObject s = b.deepCopy();
        s.addProperty("userId", u._id);
        hallOfFame.add(s);
        return obj("success", true, "status", "submitted", "fileUrl", fileUrl(c), "message", "Submitted");
    }

    /**
     * Posted by the VoIP stand-in when the app places a call (a PrankRequest: token, prankId =
     * voice id, phone, countryCode). Prices by country (free for the prank of the week), deducts,
     * records. An optional "status" (default "completed") sets how the call ended.
     */
    private JsonElement makeCall(JsonObject b) {
        User u = needUser(b);
        String id = str(b, "prankId", "voiceId", "voice");
        Voice voice = voice(id);
        Prank prank = voice != null ? prankOfVoice(voice._id) : needPrank(id);
        if (voice == null) {
            voice = defaultVoice(prank);
        }
        String phone = str(b, "phone");
        if (blank(phone)) {
            throw new ApiError(400, "A phone number is required");
        }
        JsonObject country = country(str(b, "countryCode"));
        if (country == null) {
            throw new ApiError(400, "Calls to this country are not available");
        }
        int cost = prank.prankOfTheWeek ? 0 : Integer.parseInt(str(country, "credits"));
        // A prank paid by a rewarded video comes signed by the app over the prank, number, cost,
        // user and time stamp; a matching signature places it without charging coins.
        String signature = str(b, "prankTokenSignature");
        if (signature != null && signature.equals(md5(prank._id + phone + cost + u._id + str(b, "timeStamp") + SIGNATURE_SALT))) {
            cost = 0;
        }
        if (u.credit < cost) {
            throw new ApiError(402, "Not enough credits");
        }
        Call c = new Call();
        c._id = "c" + (100 + nextId++) + "-" + hex(3);
        c.user = u._id;
        c.voice = voice._id;
        c.toNumber = phone;
        c.countryCode = str(country, "countryCode");
        c.description = "pranked a friend";
        c.cost = cost;
        c.createdAt = System.currentTimeMillis();
        for (Tag t : prank.tags) {
            c.tags.add(t._id);
        }
        calls.add(0, c);
        addCredit(u, -cost, "call", "callId", c._id);
        // No telephone call is placed here. Without a status the call counts as completed at once,
        // and its recording is a generated tone, where a placed call ends only after it has
        // actually run.
        String status = str(b, "status");
        if (!blank(status) && !status.equals("completed")) {
            setCallStatus(c._id, status);
        }
        return obj("success", true, "callId", c._id, "status", c.status, "fileUrl", fileUrl(c),
                "shareUrl", baseUrl() + "share/" + c._id, "credit", u.credit, "cost", cost, "free", cost == 0);
    }

    // ---- profiles and tournaments --------------------------------------------------------------

    private JsonElement profile(JsonObject b) {
        String id = str(b, "id");
        User u = blank(id) ? userFor(str(b, "token")) : user(id);
        if (u == null) {
            throw new ApiError(404, "Unknown user");
        }
        return obj("profile", profileJson(u, null), "calls",
                callsJson(page(callsOf(u, true), b), userFor(str(b, "token"))));
    }

    private JsonElement weeklyTop(JsonObject b) {
        JsonObject t = seed.tournament;
        JsonArray prizes = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("prizes")) {
            JsonObject p = e.getAsJsonObject();
            prizes.add(obj("prize", str(p, "prize"), "icon", abs(str(p, "icon"))));
        }
        long end = startedAt + t.get("endsInHours").getAsLong() * 3600_000L;
        return obj("endDate", END_DATE.format(Instant.ofEpochMilli(end)), "prizes", prizes, "items", ranking(b, true));
    }

    private JsonElement topPrankers(JsonObject b) {
        return obj("data", obj("items", ranking(b, false)));
    }

    private JsonArray ranking(JsonObject b, boolean weekly) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (!u.isAnonymous) {
                list.add(u);
            }
        }
        list.sort(Comparator.comparingInt((User u) -> weekly ? likes(u, true) : likes(u, false)).reversed());
        int skip = Math.max(0, num(b, "skip") == null ? 0 : num(b, "skip"));
        JsonArray out = new JsonArray();
        List<User> pageList = page(list, b);
        for (int i = 0; i < pageList.size(); i++) {
            int rank = skip + i + 1;
            out.add(profileJson(pageList.get(i), rank <= 3 ? "files/img/rank-" + rank + ".png" : null));
        }
        return out;
    }

    private int likes(User u, boolean thisWeek) {
        int sum = 0;
        for (Call c : callsOf(u, true)) {
            if (!thisWeek || c.createdAt >= System.currentTimeMillis() - 7 * 24 * 3600_000L) {
                sum += c.likes;
            }
        }
        return sum;
    }

    // ---- JSON shapes ---------------------------------------------------------------------------

    private JsonObject profileJson(User u, String icon) {
        return obj("_id", u._id, "name", GSON.toJsonTree(u.name), "level", u.level, "profileImage", avatar(u),
                "icon", abs(icon != null ? icon : "files/img/level-" + u.level.toLowerCase(Locale.ROOT) + ".png"),
                "callsSentCounter", callsOf(u, null).size(), "totalLikes", likes(u, false),
                "totalLikesThisWeek", likes(u, true));
    }

    private JsonArray callsJson(List<Call> list, User viewer) {
        JsonArray out = new JsonArray();
        for (Call c : list) {
            out.add(callJson(c, viewer));
        }
        return out;
    }

    private JsonObject callJson(Call c, User viewer) {
        Prank p = prankOfVoice(c.voice);
        boolean mine = viewer != null && viewer._id.equals(c.user);
        boolean liked = viewer != null && c.likedBy.contains(viewer._id);
        JsonArray tags = new JsonArray();
        for (String t : c.tags) {
            tags.add(tagJson(t));
        }
        return obj("_id", c._id, "title", p.title, "description", c.description, "image", media(p.image),
                "createdAt", date(c.createdAt), "status", c.status, "fileUrl", fileUrl(c),
                "shareUrl", baseUrl() + "share/" + c._id, "likes", c.likes, "liked", liked, "favorite", liked,
                "views", c.views, "duration", p.duration, "tags", tags, "toNumber", mine ? c.toNumber : null,
                "user", profileJson(users.get(c.user), null), "voice", voiceJson(voice(c.voice), p));
    }

    private JsonObject prankSummary(Prank p) {
        JsonArray tags = new JsonArray();
        for (Tag t : p.tags) {
            tags.add(obj("_id", t._id, "name", t.name));
        }
        return obj("_id", p._id, "title", p.title, "description", p.description, "image", media(p.image),
                "fileUrl", abs(defaultVoice(p).track), "prankOfTheWeek", p.prankOfTheWeek,
                "createdAt", date(startedAt - p.hoursAgo * 3600_000L), "duration", p.duration,
                "categories", GSON.toJsonTree(p.categories), "tags", tags, "likes", 0, "liked", false, "views", 0);
    }

    private JsonObject prankJson(Prank p) {
        Voice dv = defaultVoice(p);
        JsonObject o = prankSummary(p);
        o.add("defaultVoice", obj("_id", dv._id, "character", dv.character == null ? null : dv.character._id,
                "completeTrack", obj("url", abs(dv.track))));
        JsonArray voices = new JsonArray();
        for (Voice v : p.voices) {
            voices.add(voiceJson(v, null));
        }
        o.add("voices", voices);
        o.add("voice", voiceJson(dv, p));
        return o;
    }

    private JsonObject voiceJson(Voice v, Prank withPrank) {
        Character ch = v.character;
        String image = v.image != null ? v.image : ch == null ? null : ch.image;
        JsonObject o = obj("_id", v._id, "title", v.title, "image", media(image),
                "completeTrack", obj("url", abs(v.track)),
                "character", ch == null ? null : obj("_id", ch._id, "title", ch.title, "image", media(ch.image),
                        "completeTrack", obj("url", abs(v.track))));
        if (withPrank != null) {
            o.add("prank", prankSummary(withPrank));
        }
        return o;
    }

    private JsonObject tagJson(String id) {
        for (Prank p : pranks) {
            for (Tag t : p.tags) {
                if (t._id.equals(id)) {
                    return obj("_id", t._id, "name", t.name);
                }
            }
        }
        return obj("_id", id, "name", id);
    }

    private JsonObject media(String path) {
        if (path == null) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return obj("_id", name, "url", abs(path), "filename", name, "mimetype", "image/png");
    }

    private String fileUrl(Call c) {
        return "completed".equals(c.status) ? baseUrl() + "files/audio/call-" + c._id + ".wav" : null;
    }

    private String avatar(User u) {
        return abs(u.profileImage != null ? u.profileImage : "files/img/avatar-" + u._id + ".png");
    }

    /** A path of the data file ("files/img/x.png") made absolute on this server. */
    private String abs(String path) {
        return path == null || path.startsWith("http") ? path : baseUrl() + path.replaceFirst("^/", "");
    }

    /** The app's signature: MD5 of the string's bytes as 32 lower-case hex digits. */
    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String date(long millis) {
        return DATE.format(Instant.ofEpochMilli(millis));
    }

    // ---- lookups -------------------------------------------------------------------------------

    private User userFor(String tokenOrId) {
        return user(tokenOrId);
    }

    /** The account with this email, in any case, or null. */
    private User userByEmail(String email) {
        for (User u : users.values()) {
            if (email.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    private User needUser(JsonObject b) {
        User u = userFor(str(b, "token"));
        if (u == null) {
            throw new ApiError(401, "Unknown or missing token");
        }
        return u;
    }

    private Call needCall(String id) {
        Call c = id == null ? null : call(id);
        if (c == null) {
            throw new ApiError(404, "Unknown call");
        }
        return c;
    }

    private Prank needPrank(String id) {
        for (Prank p : pranks) {
            if (p._id.equals(id)) {
                return p;
            }
        }
        Voice v = voice(id);
        if (v != null) {
            return prankOfVoice(v._id);
        }
        throw new ApiError(404, "Unknown prank");
    }

    private Voice voice(String id) {
        for (Prank p : pranks) {
            for (Voice v : p.voices) {
                if (v._id.equals(id)) {
                    return v;
                }
            }
        }
        return null;
    }

    private Prank prankOfVoice(String voiceId) {
        for (Prank p : pranks) {
            for (Voice v : p.voices) {
                if (v._id.equals(voiceId)) {
                    return p;
                }
            }
        }
        throw new ApiError(404, "Unknown voice");
    }

    private static Voice defaultVoice(Prank p) {
        for (Voice v : p.voices) {
            if (v._id.equals(p.defaultVoice)) {
                return v;
            }
        }
        return p.voices.get(0);
    }

    private JsonObject country(String code) {
        if (code == null) {
            return null;
        }
        for (JsonObject c : seed.countries) {
            if (code.equalsIgnoreCase(str(c, "countryCode")) || code.equals(str(c, "_id"))
                    || code.replace("+", "").equals(str(c, "extension"))) {
                return c;
            }
        }
        return null;
    }

    private static boolean hasTag(List<Tag> tags, String tag) {
        for (Tag t : tags) {
            if (tag.equals(t._id) || tag.equalsIgnoreCase(t.name)) {
                return true;
            }
        }
        return false;
    }

    private boolean callHasTag(Call c, String tag) {
        for (String t : c.tags) {
            if (tag.equals(t) || tag.equalsIgnoreCase(str(tagJson(t), "name"))) {
                return true;
            }
        }
        return false;
    }

    // ---- small helpers -------------------------------------------------------------------------

    /** skip/limit paging; no limit means everything from skip on. */
    private static <T> List<T> page(List<T> all, JsonObject b) {
        int skip = Math.max(0, num(b, "skip") == null ? 0 : num(b, "skip"));
        Integer limit = num(b, "limit");
        if (skip >= all.size()) {
            return Collections.emptyList();
        }
        int end = limit == null || limit <= 0 ? all.size() : Math.min(all.size(), skip + limit);
        return new ArrayList<>(all.subList(skip, end));
    }

    private static JsonArray list(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }

    private static String str(JsonObject b, String... keys) {
        for (String k : keys) {
            JsonElement e = b.get(k);
            if (e != null && e.isJsonPrimitive()) {
                return e.getAsString();
            }
        }
        return null;
    }

    private static Integer num(JsonObject b, String key) {
        String s = str(b, key);
        return blank(s) ? null : Integer.valueOf(s.trim());
    }

    private static Boolean bool(JsonObject b, String key) {
        String s = str(b, key);
        return blank(s) ? null : Boolean.valueOf(s.trim());
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String needEmail(JsonObject b) {
        String email = str(b, "email");
        if (blank(email) || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(400, "A valid email is required");
        }
        return email.trim();
    }

    private static String hex(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            s.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return s.toString();
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static void put(JsonObject o, String key, Object v) {
        if (v == null) {
            return;
        }
        if (v instanceof JsonElement) {
            o.add(key, (JsonElement) v);
        } else if (v instanceof Number) {
            o.addProperty(key, (Number) v);
        } else if (v instanceof Boolean) {
            o.addProperty(key, (Boolean) v);
        } else {
            o.addProperty(key, v.toString());
        }
    }
}
