/*
 * Stand-in for the app's REST backend, which can't be had here. A small HTTP server on the JDK's
 * com.sun.net.httpserver, its data in memory, seeded from nornetia-seed.json (stubs/data). It answers only
 * the routes that the app's RestApi*Retrofit classes call, and does the work: login checks email and
 * password and hands out a token that later calls must carry, a booking made changes its class, saved data
 * comes back on the next read. Run it with `main` (prints its URL) or `StubServer.start(0)` in tests; the app
 * reaches it when the system property nornetia.server.url holds that URL.
 */
package com.nornetia.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** One request: its method, path, query, JSON body and the logged account's user id (0 if none). */
    public static class Request {
        public String method;
        public String path;
        public Map<String, String> query = new HashMap<>();
        public JsonObject body;
        public long userId;
        public String token;
        public String[] groups;
    }

    /** An answer: HTTP status and JSON body. */
    public static class Response {
        public final int status;
        public final JsonElement body;

        public Response(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    interface Handler {
        Response handle(Request request);
    }

    private static class Route {
        final String method;
        final Pattern path;
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.open = open;
            this.handler = handler;
        }
    }

    private static final ZoneId ZONE = ZoneId.systemDefault();

    private final HttpServer mServer;
    private final JsonObject mData;
    private final Map<String, Long> mTokens = new HashMap<>();
    private final List<Route> mRoutes = new ArrayList<>();
    /** What the server received, newest last: "METHOD path?query body". */
    private final List<String> mReceived = new ArrayList<>();

    private StubServer(int port) throws IOException {
        mData = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("/nornetia-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::serve);
        // each area of the app adds its own routes and seed data; the first route that matches answers
        DashboardRoutes.add(this);
        BookingRoutes.add(this);
        ProductRoutes.add(this);
        SettingsRoutes.add(this);
        LinkRoutes.add(this);
        PartsRoutes.add(this);
        BrowseRoutes.add(this);
        addRoutes();
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.mServer.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized List<String> getReceived() {
        return new ArrayList<>(mReceived);
    }

    /** The server's data (accounts, users, bookings...), for tests that check what a call changed. */
    public synchronized JsonObject getData() {
        return mData;
    }

    /** Adds the top-level entries of a seed file (a classpath resource) to the data. */
    void seed(String resource) {
        merge(mData, JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream(resource), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    void route(String method, String path, Handler handler) {
        mRoutes.add(new Route(method, path, false, handler));
    }

    /** A route that needs no login. */
    void openRoute(String method, String path, Handler handler) {
        mRoutes.add(new Route(method, path, true, handler));
    }

    private void addRoutes() {
        mRoutes.add(new Route("POST", "/v1/users/login", true, this::login));
        route("GET", "/v1/users/me", r -> ok(user(r.userId)));
        route("PUT", "/v1/users/me", r -> {
            r.body.entrySet().removeIf(e -> e.getValue().isJsonNull());
            merge(user(r.userId), r.body);
            return ok(user(r.userId));
        });
        route("PUT", "/v1/users/me/email", this::setEmail);
        route("POST", "/v1/users/logout", r -> {
            mTokens.remove(r.token);
            return ok(new JsonObject());
        });
        route("DELETE", "/v1/users/me", this::deleteUser);
        route("GET", "/v1/users/me/settings", r -> ok(obj(mData.getAsJsonObject("settings"), r.userId)));
        route("PUT", "/v1/users/me/settings", r -> {
            merge(obj(mData.getAsJsonObject("settings"), r.userId), r.body);
            return ok(obj(mData.getAsJsonObject("settings"), r.userId));
        });
        route("POST", "/v1/users/me/fcm", r -> {
            user(r.userId).add("fcm_token", r.body.get("token"));
            return ok(new JsonObject());
        });
        route("GET", "/v1/users/(\\d+)/body", r -> ok(mData.getAsJsonObject("body").get(r.groups[0])));
        route("GET", "/v1/notifications/unseen_count", r -> {
            int count = 0;
            for (JsonElement n : mData.getAsJsonArray("notifications")) {
                JsonObject notification = n.getAsJsonObject();
                if (notification.get("user_id").getAsLong() == r.userId && !notification.get("seen").getAsBoolean()) {
                    count++;
                }
            }
            return ok(new Gson().toJsonTree(count));
        });
        for (String list : new String[]{"/v1/nutritions/food_types", "/v1/nutritions/food_categories",
                "/v1/nutritions/params", "/v1/trainings/activity_types", "/v1/trainings/set_types",
                "/v1/trainings/elastic_bands", "/v1/trainings/wod_timer_types"}) {
            route("GET", list, r -> ok(mData.getAsJsonObject("lists").get(list)));
        }
        route("GET", "/v1/bookings/clubs", r -> ok(BookingRoutes.clubs(mData, r.userId, "booking_clubs")));
        route("GET", "/v1/bookings/coaches", r -> ok(byClub(mData.getAsJsonArray("booking_coaches"), r)));
        route("GET", "/v1/bookings/types", r -> ok(byClub(mData.getAsJsonArray("booking_types"), r)));
        route("GET", "/v1/bookings", this::bookings);
        route("GET", "/v1/bookings/mine", r -> {
            // the coming classes the user holds a place in or waits for, by start (the app groups them per day)
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement b : mData.getAsJsonArray("bookings")) {
                if (startedAt(b.getAsJsonObject()).isBefore(ZonedDateTime.now(ZONE))) {
                    continue;
                }
                if (has(b.getAsJsonObject().getAsJsonArray("attendees"), r.userId)
                        || has(b.getAsJsonObject().getAsJsonArray("waiting_list"), r.userId)) {
                    mine.add(b.getAsJsonObject());
                }
            }
            mine.sort(Comparator.comparing(StubServer::startedAt));
            JsonArray out = new JsonArray();
            mine.forEach(b -> out.add(booking(b, r.userId)));
            return ok(out);
        });
        route("GET", "/v1/bookings/([^/]+)", r -> {
            JsonObject b = findBooking(r.groups[0]);
            return b == null ? error(404, "Booking not found") : ok(booking(b, r.userId));
        });
        route("POST", "/v1/bookings/([^/]+)/(attend|waiting)", r -> subscribe(r, true));
        route("PUT", "/v1/bookings/([^/]+)/(attend|waiting)", r -> subscribe(r, true));
        route("DELETE", "/v1/bookings/([^/]+)/(attend|waiting)", r -> subscribe(r, false));
    }

    // ---- accounts ----

    private Response login(Request r) {
        String email = str(r.body, "email");
        String password = str(r.body, "password");
        for (JsonElement a : mData.getAsJsonArray("accounts")) {
            JsonObject account = a.getAsJsonObject();
            if (account.get("email").getAsString().equalsIgnoreCase(email == null ? "" : email)
                    && account.get("password").getAsString().equals(password)) {
                String token = UUID.randomUUID().toString();
                mTokens.put(token, account.get("user_id").getAsLong());
                JsonObject result = new JsonObject();
                result.addProperty("email", account.get("email").getAsString());
                result.addProperty("access_token", token);
                result.addProperty("expires_at", ZonedDateTime.now(ZONE).plusDays(30).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
                return ok(result);
            }
        }
        return error(401, "Wrong email or password");
    }

    private Response deleteUser(Request r) {
        JsonArray accounts = mData.getAsJsonArray("accounts");
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).getAsJsonObject().get("user_id").getAsLong() == r.userId) {
                accounts.remove(i);
                break;
            }
        }
        mData.getAsJsonObject("users").remove(String.valueOf(r.userId));
        mTokens.values().removeIf(id -> id == r.userId);
        return ok(new JsonObject());
    }

    /** Changes the login email once the password is confirmed. */
    private Response setEmail(Request r) {
        String email = str(r.body, "email");
        if (email == null || !email.contains("@")) {
            return error(400, "Invalid email");
        }
        JsonObject mine = null;
        for (JsonElement a : mData.getAsJsonArray("accounts")) {
            JsonObject account = a.getAsJsonObject();
            if (account.get("user_id").getAsLong() == r.userId) {
                mine = account;
            } else if (account.get("email").getAsString().equalsIgnoreCase(email)) {
                return error(409, "This email is already used");
            }
        }
        if (mine == null || !mine.get("password").getAsString().equals(str(r.body, "password"))) {
            return error(403, "Wrong password");
        }
        mine.addProperty("email", email);
        user(r.userId).addProperty("email", email);
        JsonObject message = new JsonObject();
        message.addProperty("message", "Email changed");
        return ok(message);
    }

    JsonObject user(long userId) {
        return obj(mData.getAsJsonObject("users"), userId);
    }

    // ---- bookings ----

    private Response bookings(Request r) {
        String date = r.query.get("date");
        String types = r.query.get("type_id");
        String coach = r.query.get("coach_id");
        JsonArray result = new JsonArray();
        List<JsonObject> all = new ArrayList<>();
        mData.getAsJsonArray("bookings").forEach(e -> all.add(e.getAsJsonObject()));
        // the day's classes by start, as the /mine route gives them
        all.sort(Comparator.comparing(StubServer::startedAt));
        for (JsonObject b : all) {
            if (r.query.containsKey("club_id") && b.get("club_id").getAsLong() != Long.parseLong(r.query.get("club_id"))) {
                continue;
            }
            if (date != null && !startedAt(b).toLocalDate().toString().equals(date)) {
                continue;
            }
            if (types != null && !types.isEmpty() && !List.of(types.split(",")).contains(b.getAsJsonObject("type").get("id").getAsString())) {
                continue;
            }
            if (coach != null && !coach.equals(b.getAsJsonObject("coach").get("id").getAsString())) {
                continue;
            }
            result.add(booking(b, r.userId));
        }
        return ok(result);
    }

    private JsonObject findBooking(String id) {
        for (JsonElement e : mData.getAsJsonArray("bookings")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Books or cancels the user's place (attend) or waiting-list place (waiting); refuses what the class can't take. */
    private Response subscribe(Request r, boolean add) {
        JsonObject b = findBooking(r.groups[0]);
        if (b == null) {
            return error(404, "Booking not found");
        }
        boolean waiting = r.groups[1].equals("waiting");
        JsonArray list = b.getAsJsonArray(waiting ? "waiting_list" : "attendees");
        if (add) {
            if (has(list, r.userId)) {
                return error(409, "Already booked");
            }
            if (!"success".equals(BookingRoutes.membership(mData, b.get("club_id").getAsLong(), r.userId))) {
                return error(403, "Not a member of this club");
            }
            int limit = b.get("attending_limit").getAsInt();
            boolean full = limit > 0 && b.getAsJsonArray("attendees").size() >= limit;
            if (limit == 0 || (waiting ? !full || !b.get("waiting_list_enabled").getAsBoolean() : full)) {
                return error(403, limit == 0 ? "This class needs no booking" : waiting ? "No waiting list for this class" : "This class is full");
            }
            list.add(r.userId);
        } else {
            if (!has(list, r.userId)) {
                return error(404, "Not booked");
            }
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getAsLong() == r.userId) {
                    list.remove(i);
                    break;
                }
            }
            JsonArray waitingList = b.getAsJsonArray("waiting_list");
            if (!waiting && waitingList.size() > 0) {
                b.getAsJsonArray("attendees").add(waitingList.remove(0));
            }
        }
        JsonObject message = new JsonObject();
        message.addProperty("message", add ? "Booked" : "Cancelled");
        return ok(message);
    }

    /** The class as the app reads it: its dates for this week, counts and the state for this user. */
    private JsonObject booking(JsonObject b, long userId) {
        JsonObject out = b.deepCopy();
        out.remove("attendees");
        out.remove("waiting_list");
        out.remove("day_offset");
        out.remove("time");
        ZonedDateTime start = startedAt(b);
        out.addProperty("started_at", start.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        out.addProperty("ended_at", start.plusMinutes(b.get("duration").getAsInt()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        int count = b.getAsJsonArray("attendees").size();
        int limit = b.get("attending_limit").getAsInt();
        out.addProperty("attending_count", count);
        out.addProperty("waiting_count", b.getAsJsonArray("waiting_list").size());
        String state;
        if (start.isBefore(ZonedDateTime.now(ZONE))) {
            state = "finished";
        } else if (has(b.getAsJsonArray("attendees"), userId)) {
            state = "attending";
        } else if (has(b.getAsJsonArray("waiting_list"), userId)) {
            state = "waiting";
        } else if (limit == 0) {
            state = null; // an open class: no booking, the app shows it as free access
        } else if (count < limit || !b.get("waiting_list_enabled").getAsBoolean()) {
            state = "can_attending"; // full without a waiting list: the app shows it full and offers no place
        } else {
            state = "can_waiting";
        }
        out.addProperty("state", state);
        out.getAsJsonObject("club").addProperty("membership", BookingRoutes.membership(mData, b.get("club_id").getAsLong(), userId));
        return out;
    }

    /** Seed classes are given as a day offset from today and a local time, so the schedule is always current. */
    private static ZonedDateTime startedAt(JsonObject b) {
        return LocalDate.now(ZONE).plusDays(b.get("day_offset").getAsInt())
                .atTime(LocalTime.parse(b.get("time").getAsString())).atZone(ZONE);
    }

    private static JsonArray byClub(JsonArray all, Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (!r.query.containsKey("club_id") || e.getAsJsonObject().get("club_id").getAsString().equals(r.query.get("club_id"))) {
                out.add(e);
            }
        }
        return out;
    }

    // ---- plumbing ----

    private void serve(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod();
        r.path = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                r.query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement body = text.isBlank() ? null : JsonParser.parseString(text);
        r.body = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        Response response;
        synchronized (this) {
            mReceived.add(r.method + " " + r.path + (rawQuery != null ? "?" + rawQuery : "") + (text.isBlank() ? "" : " " + text));
            response = dispatch(r, exchange.getRequestHeaders().getFirst("Authorization"));
        }
        byte[] bytes = response.body == null ? new byte[0] : response.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Response dispatch(Request r, String authorization) {
        boolean pathKnown = false;
        for (Route route : mRoutes) {
            Matcher m = route.path.matcher(r.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(r.method)) {
                continue;
            }
            if (!route.open) {
                r.token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : null;
                Long userId = r.token != null ? mTokens.get(r.token) : null;
                if (userId == null) {
                    return error(401, "Not logged in");
                }
                r.userId = userId;
            }
            r.groups = new String[m.groupCount()];
            for (int i = 0; i < m.groupCount(); i++) {
                r.groups[i] = decode(m.group(i + 1));
            }
            try {
                return route.handler.handle(r);
            } catch (RuntimeException e) {
                return error(400, "Bad request: " + e.getMessage());
            }
        }
        return error(pathKnown ? 405 : 404, "No route for " + r.method + " " + r.path);
    }

    static Response ok(JsonElement body) {
        return body == null ? new Response(404, message("Not found")) : new Response(200, body);
    }

    static Response error(int status, String text) {
        return new Response(status, message(text));
    }

    private static JsonObject message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        return message;
    }

    static JsonObject obj(JsonObject map, long id) {
        JsonElement e = map.get(String.valueOf(id));
        if (e == null) {
            map.add(String.valueOf(id), e = new JsonObject());
        }
        return e.getAsJsonObject();
    }

    static void merge(JsonObject target, JsonObject changes) {
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            target.add(e.getKey(), e.getValue());
        }
    }

    static boolean has(JsonArray ids, long id) {
        for (JsonElement e : ids) {
            if (e.getAsLong() == id) {
                return true;
            }
        }
        return false;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String decode(String s) {
        return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
