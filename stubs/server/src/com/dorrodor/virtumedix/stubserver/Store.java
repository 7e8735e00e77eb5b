// Stand-in for the app's backend: the in-memory state, the reference data file and the helpers
// (JSON, time, errors, the outbox of sent codes) that the other stand-in classes share.
package com.dorrodor.virtumedix.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Store {

    /** An answer other than 200: status, short reason and the description the app shows. */
    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        ApiError(int status, String description) { super(description); this.status = status; }
        JsonObject body() {
            String reason = status == 400 ? "Bad Request" : status == 401 ? "Unauthorized" : status == 403 ? "Forbidden"
                    : status == 404 ? "Not Found" : status == 409 ? "Conflict" : status == 423 ? "Locked" : "Error";
            return obj("status_code", status, "error", reason, "description", getMessage());
        }
    }

    /** One message the server "sent" by email or SMS. */
    static class Sent {
        final String destination, kind, code, text;
        Sent(String destination, String kind, String code, String text) {
            this.destination = destination; this.kind = kind; this.code = code; this.text = text;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final SecureRandom RANDOM = new SecureRandom();

    final JsonObject data;
    final Map<String, JsonObject> accounts = new LinkedHashMap<>();       // account_id -> account
    final Map<String, JsonObject> facilities = new LinkedHashMap<>();     // facility_id -> facility
    final Map<String, JsonObject> consultations = new LinkedHashMap<>();  // consultation_id -> consultation
    final Map<String, JsonObject> appointments = new LinkedHashMap<>();   // appointment_id -> appointment
    final Map<String, byte[]> files = new LinkedHashMap<>();              // stored upload name -> bytes
    final List<Sent> outbox = new ArrayList<>();
    Duration clockOffset = Duration.ZERO;
    Boolean officeOverride;
    String base = "http://127.0.0.1";                                     // this server as the last client saw it

    Store(JsonObject data) {
        this.data = data;
        for (JsonElement f : data.getAsJsonArray("facilities")) {
            facilities.put(s(f.getAsJsonObject(), "facility_id"), f.getAsJsonObject());
        }
        // The data file writes accounts in plain keys; the server's own keys start with "_".
        String[][] internal = {{"account_type", "_type"}, {"facility", "_facility"}, {"master_id", "_master"},
                {"facilities", "_facilities"}, {"working_hours", "_working_hours"}, {"tfa_methods", "_tfa"}, {"trusted_devices", "_devices"}};
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            for (String[] k : internal) if (a.has(k[0])) a.add(k[1], a.remove(k[0]));
            String password = s(a, "password");
            a.remove("password");
            if (password != null) a.addProperty("_password", hash(password));
            accounts.put(s(a, "account_id"), a);
        }
    }

    /** The data file named by -Dstub.server.data, else the one on the class path. */
    static JsonObject loadData() {
        try {
            String path = System.getProperty("stub.server.data");
            if (path != null && !path.isEmpty()) {
                return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            try (InputStream in = Store.class.getResourceAsStream("/stub-server-data.json")) {
                if (in == null) throw new IllegalStateException("stub-server-data.json is not on the class path");
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read the stub server data: " + e.getMessage(), e);
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(json(x));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    static String s(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonObject o(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray a(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    static boolean b(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    static double d(JsonObject o, String key, double dflt) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return dflt;
        try { return e.getAsDouble(); } catch (RuntimeException ex) { return dflt; }
    }

    static int i(JsonObject o, String key, int dflt) { return (int) d(o, key, dflt); }

    static List<String> strings(JsonArray arr) {
        List<String> out = new ArrayList<>();
        if (arr != null) for (JsonElement e : arr) if (!e.isJsonNull()) out.add(e.getAsString());
        return out;
    }

    static boolean blank(String v) { return v == null || v.trim().isEmpty(); }

    /** A copy without the server's own keys (those starting with "_"). */
    static JsonObject publicView(JsonObject internal) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : internal.entrySet()) {
            if (!e.getKey().startsWith("_")) out.add(e.getKey(), e.getValue().deepCopy());
        }
        return out;
    }

    // ---------------------------------------------------------------- ids, secrets, time

    static String newId() { return hex(12); }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String newCode() { return String.format("%06d", RANDOM.nextInt(1000000)); }

    static String hash(String password) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(("stub-salt:" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : h) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    Instant now() { return Instant.now().plus(clockOffset); }

    String nowIso() { return iso(now()); }

    static String iso(Instant t) { return ISO.format(t.atOffset(ZoneOffset.UTC)); }

    /** Reads "yyyy-MM-ddTHH:mm:ss" (anything after the seconds ignored) as UTC; null when it cannot. */
    static Instant parseIso(String v) {
        if (v == null) return null;
        try {
            String t = v.trim();
            if (t.length() == 10) return LocalDate.parse(t).atStartOfDay().toInstant(ZoneOffset.UTC);
            return LocalDateTime.parse(t.substring(0, Math.min(19, t.length())), ISO).toInstant(ZoneOffset.UTC);
        } catch (RuntimeException e) {
            return null;
        }
    }

    JsonObject config() { return data.getAsJsonObject("config"); }

    ZoneId zone() {
        String z = s(config(), "CUSTOMER_TIMEZONE");
        return z == null ? ZoneOffset.UTC : ZoneId.of(z);
    }

    int setting(String key, int dflt) { return i(o(data, "settings"), key, dflt); }

    // ---------------------------------------------------------------- office hours and holidays

    /** Holidays as Day objects: each "MM-dd" in the data file at its next date from today on. */
    JsonArray holidays(Instant until) {
        LocalDate today = now().atZone(zone()).toLocalDate();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("holidays")) {
            JsonObject h = e.getAsJsonObject();
            String[] md = s(h, "date").split("-");
            LocalDate date = LocalDate.of(today.getYear(), Integer.parseInt(md[0]), Integer.parseInt(md[1]));
            if (date.isBefore(today)) date = date.plusYears(1);
            Instant start = date.atStartOfDay(ZoneOffset.UTC).toInstant();
            if (until != null && start.isAfter(until)) continue;
            out.add(obj("date", ISO.format(date.atStartOfDay()), "day", date.getDayOfWeek().getValue() % 7,
                    "name", s(h, "name"), "hours", h.get("hours").deepCopy()));
        }
        out.sort((x, y) -> s(x, "date").compareTo(s(y, "date")));
        JsonArray arr = new JsonArray();
        out.forEach(arr::add);
        return arr;
    }

    /** The shared config with HOLIDAYS computed for the coming year. */
    JsonObject sharedConfig() {
        JsonObject c = config().deepCopy();
        c.add("HOLIDAYS", holidays(null));
        return c;
    }

    /** Open hours (HHMM pairs) that apply on a date: a holiday's own hours, else the weekday's. */
    JsonArray hoursOn(LocalDate date) {
        String iso = ISO.format(date.atStartOfDay());
        for (JsonElement e : holidays(null)) {
            if (iso.equals(s(e.getAsJsonObject(), "date"))) return a(e.getAsJsonObject(), "hours");
        }
        int weekday = date.getDayOfWeek().getValue() % 7;
        for (JsonElement e : a(config(), "HOURS_OF_OPERATION")) {
            if (i(e.getAsJsonObject(), "day", -1) == weekday) return a(e.getAsJsonObject(), "hours");
        }
        return new JsonArray();
    }

    boolean officeOpen() {
        if (officeOverride != null) return officeOverride;
        ZonedDateTime t = now().atZone(zone());
        return within(hoursOn(t.toLocalDate()), t.getHour() * 100 + t.getMinute());
    }

    static boolean within(JsonArray hours, int hhmm) {
        if (hours != null) for (JsonElement h : hours) {
            JsonObject r = h.getAsJsonObject();
            if (hhmm >= i(r, "start", 0) && hhmm < i(r, "end", 0)) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- outbox

    void send(String destination, String kind, String code, String text) {
        outbox.add(new Sent(destination, kind, code, text));
    }

    /** The code in the last message to this email address or phone number, or null. */
    String lastCodeFor(String destination) {
        String want = normalise(destination);
        for (int k = outbox.size() - 1; k >= 0; k--) {
            Sent m = outbox.get(k);
            String have = normalise(m.destination);
            if (have.equals(want) || (!want.contains("@") && want.length() >= 6 && have.endsWith(want))) return m.code;
        }
        return null;
    }

    static String normalise(String destination) {
        if (destination == null) return "";
        String d = destination.trim().toLowerCase();
        return d.contains("@") ? d : d.replaceAll("[^0-9]", "");
    }

    // ---------------------------------------------------------------- geocode

    /** A Google-geocode-like answer for "lat,lng" (nearest known place) or a postcode or city. */
    JsonObject geocode(String latlng, String address) {
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonElement e : data.getAsJsonArray("postcodes")) {
            JsonObject p = e.getAsJsonObject();
            if (latlng != null && latlng.matches("\\s*-?[0-9.]+\\s*,\\s*-?[0-9.]+\\s*")) {
                String[] ll = latlng.split(",");
                double km = distanceKm(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()), d(p, "lat", 0), d(p, "lng", 0));
                if (km < bestKm && km <= 100) { bestKm = km; best = p; }
            } else {
                String q = (latlng != null ? latlng : address == null ? "" : address).replace(" ", "").toLowerCase();
                String city = (s(p, "city") + "," + s(p, "country_short")).replace(" ", "").toLowerCase();
                if (!q.isEmpty() && (q.equals(s(p, "postcode").replace(" ", "").toLowerCase()) || q.equals(city)
                        || q.equals(s(p, "city").replace(" ", "").toLowerCase()))) { best = p; break; }
            }
        }
        // Google's Geocoding API can return several results, each typed by what was matched, such
        // as a street address or a locality. This stub returns at most one result, always typed
        // postal_code. For "lat,lng" it returns only the nearest listed postcode within 100 km,
        // and otherwise it matches a postcode or city exactly.
        JsonArray results = new JsonArray();
        if (best != null) {
            JsonArray comps = new JsonArray();
            comps.add(component(s(best, "postcode"), s(best, "postcode"), "postal_code"));
            comps.add(component(s(best, "city"), s(best, "city"), "locality", "political"));
            comps.add(component(s(best, "state"), s(best, "state_short"), "administrative_area_level_1", "political"));
            comps.add(component(s(best, "country"), s(best, "country_short"), "country", "political"));
            results.add(obj("address_components", comps,
                    "formatted_address", s(best, "city") + " " + s(best, "postcode") + ", " + s(best, "country"),
                    "geometry", obj("location", obj("lat", d(best, "lat", 0), "lng", d(best, "lng", 0))),
                    "types", json(List.of("postal_code"))));
        }
        return obj("results", results, "status", best == null ? "ZERO_RESULTS" : "OK");
    }

    private static JsonObject component(String longName, String shortName, String... types) {
        return obj("long_name", longName, "short_name", shortName, "types", json(List.of(types)));
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
