/*
 * Stand-in for the app's REST server (the real one is not available): an in-memory, per-user
 * implementation of the endpoints that app.api.ApiClient and its callers use, for tests and the
 * start host. API_URL = baseUrl() + "/api", HEALTH_URL = baseUrl() + "/actuator/health".
 * The user is the one named by "authorization: Bearer standin.<uid>.<expiryEpochMillis>" (valid
 * while the expiry is in the future); other requests get 401 ({"error":"TOKEN_EXPIRED"} once expired).
 * Delete rule: DELETE /api/item/{id} archives a normal item (it leaves the lists, its details answer
 * 404, its events are kept, a timer running on it is stopped); a GROUP item is deleted outright and
 * its children become top-level items again (parentId null).
 * Weeks (the four-week currentMonth and the weekly count) start on the default locale's first day of
 * the week, the one the app's Calendar.getInstance().getFirstDayOfWeek() gives (Sunday in en_US).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class RestServer {
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final List<String> FREQS = List.of("EVERY_DAY", "SIX_TIMES_A_WEEK", "FIVE_TIMES_A_WEEK",
        "FOUR_TIMES_A_WEEK", "THREE_TIMES_A_WEEK", "TWICE_A_WEEK", "ONCE_A_WEEK", "TWICE_A_MONTH", "ONCE_A_MONTH");
    static final List<String> TYPES = List.of("NONE", "TIME", "COUNT", "TASK", "GROUP");

    static final class Ev { long id; LocalDateTime start, end; }

    static final class Item {
        long id; String name, frequency, type, icon; int position; Long parentId; boolean archived;
        final Map<LocalDate, int[]> days = new HashMap<>(); // per day: rating, count, ticked (1/0)
        final List<Ev> events = new ArrayList<>();
        int[] day(LocalDate d) { return days.computeIfAbsent(d, k -> new int[3]); }
    }

    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String body) { super(body); this.code = code; }
    }

    private final HttpServer server;
    private final Map<String, Map<Long, Item>> users = new HashMap<>();
    private long nextId = 1;

    private RestServer(HttpServer server) { this.server = server; }

    public static RestServer start() {
        try {
            RestServer r = new RestServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
            r.server.createContext("/", r::handle);
            r.server.start();
            return r;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) { System.out.println(start().baseUrl()); }

    private synchronized void handle(HttpExchange x) throws IOException {
        int code = 200;
        String out;
        try {
            String m = x.getRequestMethod(), path = x.getRequestURI().getPath();
            if (m.equals("GET") && path.equals("/actuator/health")) out = "{\"status\":\"UP\"}";
            else {
                String uid = uid(x.getRequestHeaders().getFirst("authorization"));
                Map<String, String> q = new HashMap<>();
                String raw = x.getRequestURI().getRawQuery();
                if (raw != null) for (String p : raw.split("&")) {
                    int e = p.indexOf('=');
                    if (e > 0) q.put(p.substring(0, e), URLDecoder.decode(p.substring(e + 1), UTF_8));
                }
                Object r = route(uid, m, path, q, new String(x.getRequestBody().readAllBytes(), UTF_8));
                out = r == null ? "" : r.toString();
            }
        } catch (Fail f) {
            code = f.code;
            out = f.getMessage();
        } catch (RuntimeException e) {
            code = 400;
            out = "";
        }
        byte[] bytes = out.getBytes(UTF_8);
        if (bytes.length > 0) x.getResponseHeaders().set("Content-Type", "application/json");
        x.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        x.getResponseBody().write(bytes);
        x.close();
    }

    private static String uid(String auth) {
        String t = auth != null && auth.startsWith("Bearer standin.") ? auth.substring(15) : "";
        int dot = t.lastIndexOf('.');
        if (dot < 1 || !t.substring(dot + 1).matches("\\d{1,18}")) throw new Fail(401, "{\"error\":\"UNAUTHORIZED\"}");
        if (Long.parseLong(t.substring(dot + 1)) <= System.currentTimeMillis()) throw new Fail(401, "{\"error\":\"TOKEN_EXPIRED\"}");
        return t.substring(0, dot);
    }

    private Object route(String uid, String m, String path, Map<String, String> q, String body) {
        Map<Long, Item> u = users.computeIfAbsent(uid, k -> new HashMap<>());
        String key = m + " " + path.replaceAll("/\\d+$", "/#");
        long id = key.endsWith("#") ? Long.parseLong(path.substring(path.lastIndexOf('/') + 1)) : 0;
        LocalDate today = LocalDate.now();
        JsonObject b = key.startsWith("GET") || key.startsWith("DELETE") || key.equals("PUT /api/item/order")
            ? null : JsonParser.parseString(body).getAsJsonObject();
        switch (key) {
            case "GET /api/item":
                return list(u, q.containsKey("date") ? LocalDate.parse(q.get("date")) : today);
            case "POST /api/item": {
                Item i = add(u, str(b, "name"), pick(b, "frequency", FREQS), pick(b, "type", TYPES));
                JsonObject r = new JsonObject();
                r.addProperty("id", i.id);
                r.addProperty("name", i.name);
                return r;
            }
            case "GET /api/item/#": {
                Item i = item(u, id);
                JsonObject r = new JsonObject();
                r.addProperty("id", i.id);
                r.addProperty("name", i.name);
                r.addProperty("frequency", i.frequency);
                r.addProperty("icon", i.icon);
                JsonArray month = new JsonArray();
                LocalDate first = weekStart(today).minusDays(21);
                for (LocalDate d = first; d.isBefore(first.plusDays(28)); d = d.plusDays(1))
                    month.add(d.isAfter(today) ? null : (Integer) i.days.getOrDefault(d, new int[3])[0]);
                r.add("currentMonth", month);
                Ev run = running(i);
                r.addProperty("timerStartAt", run == null ? null : DT.format(run.start));
                r.addProperty("runningEventId", run == null ? null : run.id);
                r.addProperty("type", i.type);
                r.addProperty("parentId", i.parentId);
                JsonArray children = new JsonArray();
                for (Item c : sorted(u)) if (Long.valueOf(i.id).equals(c.parentId)) children.add(eval(c, today));
                r.add("children", children);
                return r;
            }
            case "PUT /api/item/#": {
                Item i = item(u, id);
                if (b.has("name")) i.name = str(b, "name");
                if (b.has("frequency")) i.frequency = pick(b, "frequency", FREQS);
                if (b.has("type")) i.type = pick(b, "type", TYPES);
                if (b.has("icon")) i.icon = str(b, "icon");
                return null;
            }
            case "POST /api/item/#": {
                Item i = item(u, id);
                LocalDateTime t = LocalDateTime.parse(str(b, "time"));
                stop(u, t, null);
                Ev e = new Ev();
                e.id = nextId++;
                e.start = t;
                i.events.add(e);
                return null;
            }
            case "POST /api/item/event": {
                JsonElement e = b.get("id");
                stop(u, LocalDateTime.parse(str(b, "stopAt")), e == null || e.isJsonNull() ? null : e.getAsLong());
                return null;
            }
            case "POST /api/event/task":
                item(u, b.get("id").getAsLong()).day(today)[2] = b.get("done").getAsBoolean() ? 1 : 0;
                return null;
            case "POST /api/event/count":
                item(u, b.get("id").getAsLong()).day(today)[1] = b.get("count").getAsInt();
                return null;
            case "POST /api/item/note-events": {
                LocalDate d = LocalDate.parse(str(b, "date"));
                for (JsonElement e : b.getAsJsonArray("items"))
                    item(u, e.getAsJsonObject().get("id").getAsLong()).day(d)[0] = e.getAsJsonObject().get("rating").getAsInt();
                return null;
            }
            case "PUT /api/item/order":
                for (JsonElement e : JsonParser.parseString(body).getAsJsonArray())
                    item(u, e.getAsJsonObject().get("id").getAsLong()).position = e.getAsJsonObject().get("position").getAsInt();
                return null;
            case "POST /api/item/group": {
                JsonArray ids = b.getAsJsonArray("items");
                Item a = item(u, ids.get(0).getAsLong()), c = item(u, ids.get(1).getAsLong());
                if (a == c || c.type.equals("GROUP")) throw new Fail(400, "");
                if (a.type.equals("GROUP")) c.parentId = a.id;
                else {
                    Item g = add(u, str(b, "name"), a.frequency, "GROUP");
                    g.position = a.position;
                    a.parentId = c.parentId = g.id;
                }
                return list(u, today);
            }
            case "DELETE /api/item/#": {
                Item i = item(u, id);
                if (i.type.equals("GROUP")) {
                    u.remove(i.id);
                    for (Item c : u.values()) if (Long.valueOf(i.id).equals(c.parentId)) c.parentId = null;
                } else {
                    Ev run = running(i);
                    if (run != null) stop(u, LocalDateTime.now(), run.id);
                    i.archived = true;
                }
                return null;
            }
            case "GET /api/event/events/#": {
                Item i = item(u, id);
                LocalDateTime from = LocalDateTime.parse(q.get("from")), to = LocalDateTime.parse(q.get("to"));
                JsonArray r = new JsonArray();
                for (Ev e : i.events) if (e.end != null && e.start.isBefore(to) && e.end.isAfter(from)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("startAt", DT.format(e.start));
                    o.addProperty("endAt", DT.format(e.end));
                    o.addProperty("duration", Duration.between(e.start, e.end).getSeconds());
                    r.add(o);
                }
                return r;
            }
            case "GET /api/user": {
                JsonObject r = new JsonObject();
                r.addProperty("name", uid);
                r.addProperty("hasItems", !sorted(u).isEmpty());
                r.addProperty("lastLogin", DT.format(LocalDateTime.now()));
                Long running = null;
                for (Item i : u.values()) if (running(i) != null) running = i.id;
                r.addProperty("runningItemId", running);
                return r;
            }
            default:
                throw new Fail(404, "");
        }
    }

    private static String str(JsonObject b, String k) {
        JsonElement e = b.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String pick(JsonObject b, String k, List<String> allowed) {
        String v = str(b, k);
        if (!allowed.contains(v)) throw new Fail(400, "");
        return v;
    }

    private Item add(Map<Long, Item> u, String name, String frequency, String type) {
        if (name == null) throw new Fail(400, "");
        Item i = new Item();
        i.id = nextId++;
        i.name = name;
        i.frequency = frequency;
        i.type = type;
        i.position = u.values().stream().mapToInt(v -> v.position + 1).max().orElse(0);
        u.put(i.id, i);
        return i;
    }

    private static Item item(Map<Long, Item> u, long id) {
        Item i = u.get(id);
        if (i == null || i.archived) throw new Fail(404, "");
        return i;
    }

    private static List<Item> sorted(Map<Long, Item> u) {
        return u.values().stream().filter(i -> !i.archived)
            .sorted(Comparator.comparingInt((Item i) -> i.position).thenComparingLong(i -> i.id))
            .collect(Collectors.toList());
    }

    private static Ev running(Item i) {
        return i.events.stream().filter(e -> e.end == null).findFirst().orElse(null);
    }

    /** Ends the running event with the given id, or every running one of the user when id is null. */
    private static void stop(Map<Long, Item> u, LocalDateTime t, Long id) {
        for (Item i : u.values()) for (Ev e : i.events)
            if (e.end == null && (id == null || id == e.id)) e.end = t.isBefore(e.start) ? e.start : t;
    }

    private static JsonArray list(Map<Long, Item> u, LocalDate d) {
        JsonArray r = new JsonArray();
        for (Item i : sorted(u)) r.add(eval(i, d));
        return r;
    }

    /** The first day of d's week, as the app's Calendar.getInstance() begins it. */
    private static LocalDate weekStart(LocalDate d) {
        DayOfWeek first = DayOfWeek.SUNDAY.plus(Calendar.getInstance().getFirstDayOfWeek() - 1);
        return d.with(TemporalAdjusters.previousOrSame(first));
    }

    private static JsonObject eval(Item i, LocalDate d) {
        int[] v = i.days.getOrDefault(d, new int[3]);
        int count = 0, streak = 0;
        LocalDate week = weekStart(d);
        for (int k = 0; k < 7; k++) if (active(i, week.plusDays(k))) count++;
        for (LocalDate p = d.minusDays(1); active(i, p); p = p.minusDays(1)) streak++;
        JsonObject e = new JsonObject();
        e.addProperty("id", i.id);
        e.addProperty("name", i.name);
        e.addProperty("type", i.type);
        e.addProperty("frequency", i.frequency);
        e.addProperty("icon", i.icon);
        e.addProperty("rating", v[0]);
        e.addProperty("count", count);
        e.addProperty("ratingForToday", v[0] > 0 ? v[0] : null);
        e.addProperty("currentStreak", streak);
        e.addProperty("trackedTime", tracked(i, d));
        e.addProperty("checked", v[2] > 0 ? true : null);
        e.addProperty("eventCount", v[1]);
        e.addProperty("position", i.position);
        e.addProperty("parentId", i.parentId);
        e.add("children", JsonNull.INSTANCE);
        return e;
    }

    private static boolean active(Item i, LocalDate d) {
        int[] v = i.days.get(d);
        return v != null && (v[0] > 0 || v[1] > 0 || v[2] > 0) || tracked(i, d) > 0;
    }

    /** Seconds of the item's timed events (a running one up to now) that fall on day d. */
    private static long tracked(Item i, LocalDate d) {
        LocalDateTime a = d.atStartOfDay(), b = a.plusDays(1), now = LocalDateTime.now();
        long s = 0;
        for (Ev e : i.events) {
            LocalDateTime from = e.start.isAfter(a) ? e.start : a, end = e.end == null ? now : e.end;
            if (end.isAfter(b)) end = b;
            if (end.isAfter(from)) s += Duration.between(from, end).getSeconds();
        }
        return s;
    }
}
