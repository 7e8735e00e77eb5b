// Stand-in for the app's backend: one loopback port serving the REST API the app's Retrofit
// services call, the photo and profile uploads, the consultation report PDF, the geocode look-up
// and the websocket at /notifications/{key}. State lives in memory; reference data comes from
// stub-server-data.json. Also holds the few calls a test makes to act as the doctor's side.
package com.dorrodor.virtumedix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoWSD;

import static com.dorrodor.virtumedix.stubserver.Store.*;

public class StubServer {

    private interface Handler { Object handle(Req r); }

    private static final class Route {
        final String method; final Pattern pattern; final boolean auth; final Handler handler;
        Route(String method, String regex, boolean auth, Handler handler) {
            this.method = method; this.pattern = Pattern.compile(regex); this.auth = auth; this.handler = handler;
        }
    }

    /** One HTTP request as the handlers see it. */
    private final class Req {
        Matcher m; Map<String, String> q = new HashMap<>(); Map<String, String> headers; byte[] body = new byte[0];
        Accounts.Session session; JsonObject actor;
        String g(int k) { return m.group(k); }
        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) return new JsonObject();
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) throw new ApiError(400, "Expected a JSON object");
            return e.getAsJsonObject();
        }
        /** For the calls that work either signed in or with the access key of a half-done login. */
        Accounts.Session optionalSession() {
            return Accounts.bearer(headers.get("authorization")) == null ? null : accounts.authenticate(headers.get("authorization"));
        }
    }

    /** A page of a list: sent as a JSON array with X-Total-Count and X-Count headers. */
    private static final class Listing {
        final List<JsonObject> items; final int total;
        Listing(List<JsonObject> items, int total) { this.items = items; this.total = total; }
    }

    private static final class Binary {
        final String mime; final byte[] bytes;
        Binary(String mime, byte[] bytes) { this.mime = mime; this.bytes = bytes; }
    }

    private final Object lock = new Object();
    private final Store st;
    private final Accounts accounts;
    private final Consultations consultations;
    private final Notifier notifier;
    private final List<Route> routes = new ArrayList<>();
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-server-ticker");
        t.setDaemon(true);
        return t;
    });
    private long ticks;
    private final Http http;

    /** The HTTP and websocket server itself, handing every request to this stand-in. */
    private final class Http extends NanoWSD {
        Http(int port) { super("127.0.0.1", port); }
        @Override protected WebSocket openWebSocket(IHTTPSession handshake) { return notifier.open(handshake); }
        @Override public Response serve(IHTTPSession session) {
            if (isWebsocketRequested(session)) {
                Matcher m = Pattern.compile("/notifications/([^/]*)").matcher(path(session.getUri()));
                if (!m.matches()) return error(new ApiError(404, "No websocket at " + session.getUri()));
                if (!apiKeyAccepted(m.group(1))) return error(new ApiError(403, "Invalid API key"));
            }
            return super.serve(session);
        }
        @Override protected Response serveHttp(IHTTPSession session) { return StubServer.this.serveHttp(session); }
    }

    private StubServer(int port) {
        http = new Http(port);
        st = new Store(loadData());
        accounts = new Accounts(st);
        consultations = new Consultations(st, accounts);
        notifier = new Notifier(this::onSocketMessage);
        accounts.cons = consultations;
        accounts.ws = notifier;
        consultations.ws = notifier;
        routes();
    }

    /** Starts a server on a loopback port (0 picks a free one). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start(0, true);   // no read timeout: websockets stay open between frames
        server.st.base = server.baseUrl();
        server.ticker.scheduleAtFixedRate(server::tick, 1, 1, TimeUnit.SECONDS);
        return server;
    }

    public int getPort() { return http.getListeningPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + getPort(); }

    public void stop() {
        ticker.shutdownNow();
        notifier.closeAll();
        http.stop();
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(Integer.getInteger("stub.server.port", 8089));
        System.out.println("Stand-in backend listening on " + server.baseUrl() + " (websocket " + server.baseUrl().replace("http", "ws") + "/notifications/<key>)");
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> { server.stop(); stopped.countDown(); }));
        stopped.await();
    }

    // ---------------------------------------------------------------- routes

    private void route(String method, String regex, boolean auth, Handler h) { routes.add(new Route(method, regex, auth, h)); }

    private void routes() {
        JsonObject data = st.data;
        // reference data
        route("GET", "/countries", false, r -> obj("countries", data.get("countries")));
        route("GET", "/office/status", false, r -> obj("open", st.officeOpen()));
        route("GET", "/office/hours", false, r -> obj("results", st.config().get("HOURS_OF_OPERATION")));
        route("GET", "/office/holidays", false, r -> obj("results", st.holidays(parseIso(r.q.get("end_date")))));
        route("GET", "/upgrade", false, r -> upgrade(r.q.get("version")));
        route("GET", "/config/brands", false, r -> data.get("brands"));
        route("GET", "/config/password_policy", false, r -> data.get("password_policy"));
        route("GET", "/config/shared", false, r -> st.sharedConfig());
        route("GET", "/survey", false, r -> data.get("survey"));
        route("GET", "/suggestions/([^/]+)", false, r -> suggestions(r.g(1), r.q));
        route("GET", "/v4/agreement/([^/]+)", false, r -> {
            String content = s(o(data, "agreements"), r.g(1));
            if (content == null) throw new ApiError(404, "No agreement of type " + r.g(1));
            return obj("content", content);
        });
        // Google's Geocoding API answers a request without a valid key parameter with status
        // REQUEST_DENIED. This route ignores any key query parameter, and because paths ending in
        // /json skip the x-api-key check in serveHttp, every caller gets an answer.
        route("GET", "(/.*)?/json", false, r -> st.geocode(r.q.get("latlng"), r.q.get("address")));
        route("GET", "/files/([^/]+)", false, r -> {
            byte[] b = st.files.get(r.g(1));
            if (b == null) throw new ApiError(404, "File not found");
            return new Binary("image/jpeg", b);
        });
        route("GET", "/reports/([^/]+)\\.pdf", false, r -> new Binary("application/pdf", consultations.report(r.g(1), r.q.get("key"))));
        // accounts
        route("POST", "/account/login", false, r -> accounts.login(r.json()));
        route("POST", "/account/register", false, r -> accounts.register(r.json()));
        route("POST", "/account/password_reset", false, r -> accounts.resetPassword(r.json()));
        route("POST", "/account/send_access_code", false, r -> accounts.sendAccessCode(r.optionalSession(), r.json()));
        route("POST", "/account/([^/]+)/two_factor", false, r -> accounts.twoFactor(r.optionalSession(), r.g(1), r.json()));
        route("GET", "/account/email_verify/([^/]+)", false, r -> accounts.confirmEmail(r.g(1)));
        route("POST", "/account/logout", true, r -> accounts.logout(r.session));
        route("POST", "/account/change_password", true, r -> accounts.changePassword(r.actor, r.json()));
        route("POST", "/account/email_verify", true, r -> accounts.verifyEmail(r.actor, r.json()));
        route("DELETE", "/account/([^/]+)/two_factor/([^/]+)", true, r -> accounts.deleteTwoFactor(r.actor, r.g(1), r.g(2)));
        // patients, facilitators, clinicians
        route("GET", "/v4/patients", true, r -> listing(accounts.searchPatients(r.actor, r.q.get("facility"), r.q.get("search"), r.q.get("enabled")), r.q, 100));
        route("POST", "/v4/patients", true, r -> accounts.createPatient(r.actor, r.json()));
        route("GET", "/v4/patients/([^/]+)/price", true, r -> consultations.priceCheck(r.actor, r.g(1), r.q.get("options"), r.q.get("coupon_id")));
        route("POST", "/v4/patients/([^/]+)/medical_history", true, r -> accounts.addMedicalHistory(r.actor, r.g(1), r.json()));
        route("GET", "/v4/patients/([^/]+)", true, r -> accounts.getPatient(r.actor, r.g(1)));
        route("PUT", "/v4/patients/([^/]+)", true, r -> accounts.updatePatient(r.actor, r.g(1), r.json()));
        route("GET", "/v4/facilitators/([^/]+)", true, r -> accounts.getFacilitator(r.actor, r.g(1)));
        route("PUT", "/v4/facilitators/([^/]+)", true, r -> accounts.updateFacilitator(r.actor, r.g(1), r.json()));
        route("GET", "/v4/clinicians", true, r -> listing(accounts.listClinicians(r.q), r.q, 20));
        route("GET", "/v4/clinicians/([^/]+)", true, r -> accounts.getClinician(r.g(1)));
        route("PUT", "/v4/clinicians/([^/]+)", true, r -> accounts.updateClinician(r.actor, r.g(1), r.json()));
        // consultations, photos, appointments
        route("GET", "/v4/consultations", true, r -> listing(consultations.list(r.actor, r.q), r.q, 20));
        route("POST", "/v4/consultations", true, r -> consultations.create(r.actor, r.json()));
        route("GET", "/v4/consultations/([^/]+)", true, r -> consultations.view(consultations.owned(r.actor, r.g(1))));
        route("PUT", "/v4/consultations/([^/]+)", true, r -> consultations.update(r.actor, r.g(1), r.json(), r.q.get("access_reason")));
        route("DELETE", "/consultation/([^/]+)/photos/([0-9]+)", true, r -> consultations.deletePhoto(r.actor, r.g(1), Integer.parseInt(r.g(2))));
        route("POST", "/upload/consultation/([^/]+)", true, r -> consultations.addPhoto(r.actor, r.g(1), filePart(r)));
        route("POST", "/upload/profile/([^/]+)", true, r -> profileImage(r.actor, r.g(1), filePart(r)));
        route("GET", "/v4/schedule/([^/]+)/availability", true, r -> consultations.availability(r.g(1), r.q.get("start"), r.q.get("end")));
        route("POST", "/v4/schedule/([^/]+)/appointments", true, r -> consultations.createAppointment(r.actor, r.g(1), r.json()));
        route("GET", "(?:/v4)?/schedule/([^/]+)/appointments/upcoming", true, r -> consultations.upcoming(r.actor, r.g(1)));
    }

    private JsonObject upgrade(String version) {
        JsonObject v = st.data.getAsJsonObject("app_versions");
        int code = version == null ? 0 : compareVersions(version, s(v, "minimum")) < 0 ? 2 : compareVersions(version, s(v, "latest")) < 0 ? 1 : 0;
        return obj("status_code", 200, "code", code, "download_url", s(v, "download_url"),
                "message", code == 0 ? "Up to date" : code == 1 ? "An update is available" : "An update is required",
                "description", code == 0 ? "Version " + version + " is the latest." : "Version " + s(v, "latest") + " is available. " + s(v, "notes"));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? Integer.parseInt(x[k].replaceAll("[^0-9]", "0")) : 0;
            int q = k < y.length ? Integer.parseInt(y[k].replaceAll("[^0-9]", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private JsonObject suggestions(String category, Map<String, String> q) {
        JsonArray all = a(o(st.data, "suggestions"), category.equals("family_history") ? "medical_conditions" : category);
        if (all == null) throw new ApiError(404, "No suggestions for " + category);
        String query = q.get("q") == null ? "" : q.get("q").trim().toLowerCase();
        List<String> starts = new ArrayList<>(), contains = new ArrayList<>();
        for (String item : strings(all)) {
            String l = item.toLowerCase();
            if (l.startsWith(query)) starts.add(item);
            else if (l.contains(query)) contains.add(item);
        }
        starts.addAll(contains);
        return obj("results", json(Consultations.page(starts, q, Integer.MAX_VALUE)));
    }

    private Listing listing(List<JsonObject> all, Map<String, String> q, int defaultCount) {
        return new Listing(Consultations.page(all, q, defaultCount), all.size());
    }

    private JsonObject profileImage(JsonObject actor, String id, byte[] image) {
        JsonObject target = accounts.account(id);
        if (!s(actor, "account_id").equals(id) && !("patient".equals(Accounts.type(target)) && accounts.canAccessPatient(actor, target))) {
            throw new ApiError(403, "Not allowed to change this profile image");
        }
        String name = hex(10);
        st.files.put(name + ".jpg", image);
        st.files.put(name + "_thumb.jpg", Consultations.thumbnail(image));
        target.addProperty("profile_image_url", st.base + "/files/" + name + ".jpg");
        target.addProperty("profile_thumbnail_url", st.base + "/files/" + name + "_thumb.jpg");
        return obj("msg", "Profile image uploaded", "account_id", id, "profile_image_url", s(target, "profile_image_url"));
    }

    /** The "file" part of a multipart upload (the boundary is read from the body if the header lacks it). */
    private static byte[] filePart(Req r) {
        byte[] body = r.body;
        String type = r.headers.getOrDefault("content-type", "");
        String boundary = null;
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (m.find()) boundary = m.group(1);
        if (boundary == null) {
            String head = new String(body, 0, Math.min(body.length, 200), StandardCharsets.ISO_8859_1);
            if (head.startsWith("--") && head.contains("\r\n")) boundary = head.substring(2, head.indexOf("\r\n"));
        }
        if (boundary == null) throw new ApiError(400, "Expected a multipart/form-data upload");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        for (int at = text.indexOf(delim); at >= 0; ) {
            int next = text.indexOf(delim, at + delim.length());
            if (next < 0) break;
            String part = text.substring(at + delim.length(), next);
            int split = part.indexOf("\r\n\r\n");
            if (split > 0 && part.substring(0, split).contains("name=\"file\"")) {
                int start = at + delim.length() + split + 4, end = next - 2;
                byte[] out = new byte[Math.max(0, end - start)];
                System.arraycopy(body, start, out, 0, out.length);
                if (out.length == 0) throw new ApiError(400, "The uploaded file is empty");
                return out;
            }
            at = next;
        }
        throw new ApiError(400, "No \"file\" part in the upload");
    }

    // ---------------------------------------------------------------- HTTP

    private Response serveHttp(IHTTPSession session) {
        Req r = new Req();
        try {
            r.headers = session.getHeaders();
            String len = r.headers.get("content-length");
            if (len != null && Integer.parseInt(len) > 0) r.body = readFully(session.getInputStream(), Integer.parseInt(len));
            for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
                if (!e.getValue().isEmpty()) r.q.put(e.getKey(), e.getValue().get(0));
            }
            String path = path(session.getUri()), method = session.getMethod().name();
            Route found = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (route.method.equals(method)) { found = route; r.m = m; break; }
            }
            if (found == null) throw new ApiError(pathKnown ? 405 : 404, (pathKnown ? "Method not allowed: " : "Not found: ") + method + " " + path);
            boolean keyed = !path.startsWith("/files/") && !path.startsWith("/reports/") && !path.endsWith("/json") && !path.startsWith("/account/email_verify/");
            if (keyed && !apiKeyAccepted(r.headers.get("x-api-key"))) throw new ApiError(403, "Invalid API key");
            Object out;
            synchronized (lock) {
                if (r.headers.get("host") != null) st.base = "http://" + r.headers.get("host");
                if (found.auth) {
                    r.session = accounts.authenticate(r.headers.get("authorization"));
                    r.actor = accounts.account(r.session.accountId);
                }
                out = found.handler.handle(r);
            }
            return respond(out);
        } catch (ApiError e) {
            return error(e);
        } catch (com.google.gson.JsonParseException | IllegalStateException | NumberFormatException e) {
            return error(new ApiError(400, "Malformed request: " + e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            return error(new ApiError(500, "Server error: " + e));
        }
    }

    private boolean apiKeyAccepted(String key) {
        List<String> keys = strings(a(o(st.data, "settings"), "api_keys"));
        return keys.isEmpty() || keys.contains(key);
    }

    private static String path(String uri) {
        String p = uri.replaceAll("/{2,}", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] b = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(b, read, length - read);
            if (n < 0) break;
            read += n;
        }
        return b;
    }

    private static Response.IStatus status(int code) {
        String text = code == 200 ? "OK" : new ApiError(code, "").body().get("error").getAsString();
        return new Response.IStatus() {
            public String getDescription() { return code + " " + text; }
            public int getRequestStatus() { return code; }
        };
    }

    private Response respond(Object out) {
        if (out instanceof Binary) {
            Binary b = (Binary) out;
            return NanoHTTPD.newFixedLengthResponse(status(200), b.mime, new ByteArrayInputStream(b.bytes), b.bytes.length);
        }
        if (out instanceof Listing) {
            Listing l = (Listing) out;
            Response resp = NanoHTTPD.newFixedLengthResponse(status(200), "application/json", GSON.toJson(json(l.items)));
            resp.addHeader("X-Total-Count", String.valueOf(l.total));
            resp.addHeader("X-Count", String.valueOf(l.items.size()));
            return resp;
        }
        return NanoHTTPD.newFixedLengthResponse(status(200), "application/json", GSON.toJson((JsonElement) out));
    }

    private static Response error(ApiError e) {
        return NanoHTTPD.newFixedLengthResponse(status(e.status), "application/json", GSON.toJson(e.body()));
    }

    // ---------------------------------------------------------------- websocket

    private void onSocketMessage(Notifier.Socket socket, JsonObject msg) {
        synchronized (lock) {
            String type = String.valueOf(s(msg, "type"));
            try {
                switch (type) {
                    case "auth": {
                        String token = s(msg, "message") != null ? s(msg, "message") : s(msg, "access_token");
                        Accounts.Session session = accounts.check(token, "1".equals(s(msg, "extend")));
                        socket.accountId = session.accountId;
                        socket.token = token;
                        notifier.push(socket, obj("type", "auth", "access_token", token, "source", "server", "to", session.accountId,
                                "ttl", Math.max(0, Duration.between(st.now(), session.expires).getSeconds()), "extend", s(msg, "extend"),
                                "time", System.currentTimeMillis(), "message", "Authenticated"));
                        notifier.push(socket, obj("type", "stats", "source", "server", "to", session.accountId, "time", st.now().toEpochMilli(),
                                "message", "stats", "stats", consultations.stats()));
                        break;
                    }
                    case "ping":   // not answered: the app counts any frame without "ping" in it as a message
                        break;
                    case "chat":
                        if (socket.accountId == null) throw new ApiError(400, "Invalid user session");
                        consultations.chat(socket.accountId, s(msg, "consultation"), s(msg, "message"));
                        break;
                    default:
                        throw new ApiError(400, "Unknown message type: " + type);
                }
            } catch (ApiError e) {
                notifier.push(socket, obj("type", "error", "source", "server", "to", socket.accountId != null ? socket.accountId : s(msg, "source"),
                        "time", System.currentTimeMillis(), "message", e.getMessage()));
                if (type.equals("auth")) notifier.close(socket, e.getMessage());   // a refused auth ends the socket
            }
        }
    }

    /** Once a second: ends expired sessions (telling their sockets) and pings sockets now and then. */
    private void tick() {
        try {
            synchronized (lock) {
                for (String token : accounts.expire()) expired(token);
                if (++ticks % Math.max(1, st.setting("ws_ping_seconds", 30)) == 0) {
                    for (Notifier.Socket s : notifier.authenticated()) {
                        notifier.push(s, obj("type", "ping", "source", "server", "to", s.accountId, "time", System.currentTimeMillis(), "message", "ping"));
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void expired(String token) {
        for (Notifier.Socket s : notifier.authenticated()) {
            if (token.equals(s.token)) {
                notifier.push(s, obj("type", "error", "source", "server", "to", s.accountId, "time", System.currentTimeMillis(), "message", "Token is expired"));
            }
        }
        notifier.unbindToken(token);
    }

    // ---------------------------------------------------------------- test hooks (the doctor's side and the server's state)

    private JsonObject clinician(String email) {
        JsonObject c = accounts.byEmail(email);
        if (c == null || !"clinician".equals(Accounts.type(c))) throw new IllegalArgumentException("No clinician " + email);
        return c;
    }

    private JsonObject assignedClinician(String consultationId) {
        String id = s(consultations.find(consultationId), "_clinician");
        if (id == null) throw new IllegalStateException("No clinician has taken consultation " + consultationId);
        return accounts.account(id);
    }

    /** The code (or temporary password) in the last message sent to an email address or phone number. */
    public String lastCodeFor(String destination) { synchronized (lock) { return st.lastCodeFor(destination); } }

    /** The text of the last message sent to an email address or phone number. */
    public String lastMessageTo(String destination) {
        synchronized (lock) {
            for (int k = st.outbox.size() - 1; k >= 0; k--) {
                if (normalise(st.outbox.get(k).destination).equals(normalise(destination))) return st.outbox.get(k).text;
            }
            return null;
        }
    }

    public String accountIdOf(String email) {
        synchronized (lock) { JsonObject a = accounts.byEmail(email); return a == null ? null : s(a, "account_id"); }
    }

    /** The clinician takes a queued consultation (in_queue to awaiting_patient); returns the new state. */
    public String takeConsultation(String consultationId, String clinicianEmail) {
        synchronized (lock) {
            JsonObject c = consultations.find(consultationId);
            consultations.move(clinician(clinicianEmail), c, "awaiting_patient", new JsonObject());
            return s(c, "state");
        }
    }

    /** The clinician who took the consultation ends the video session (in_session to session_end). */
    public void endSession(String consultationId) {
        synchronized (lock) {
            consultations.move(assignedClinician(consultationId), consultations.find(consultationId), "session_end", new JsonObject());
        }
    }

    /** The clinician completes the consultation with a diagnosis and instructions; the patient gets "ready". */
    public void completeConsultation(String consultationId, String diagnosis, String code, String instructions) {
        synchronized (lock) {
            JsonObject extra = obj("diagnoses", json(List.of(obj("desc", diagnosis, "code", code))), "discharge_instruction", instructions);
            consultations.move(assignedClinician(consultationId), consultations.find(consultationId), "consultation_complete", extra);
        }
    }

    /** A clinician cancels the consultation with a reason. */
    public void cancelConsultation(String consultationId, String clinicianEmail, String reason) {
        synchronized (lock) {
            consultations.move(clinician(clinicianEmail), consultations.find(consultationId), "cancelled", obj("cancellation_note", reason));
        }
    }

    /** The clinician who took the consultation sends a chat line to the patient's side. */
    public void sendChat(String consultationId, String message) {
        synchronized (lock) { consultations.chat(s(assignedClinician(consultationId), "account_id"), consultationId, message); }
    }

    /** A clinician updates a patient's medications and allergies; the patient's side gets "medical_history". */
    public void updateMedicalHistory(String patientId, String clinicianEmail, List<String> medications, List<String> allergies) {
        synchronized (lock) {
            JsonObject history = o(accounts.account(patientId), "medical_history");
            JsonObject body = history == null ? new JsonObject() : history.deepCopy();
            body.add("medications", json(medications));
            body.add("allergies", json(allergies));
            accounts.addMedicalHistory(clinician(clinicianEmail), patientId, body);
        }
    }

    /** Sets a clinician's on-call state (inactive, primary, secondary, tertiary); stats go out. */
    public void setClinicianState(String clinicianEmail, String state) {
        synchronized (lock) {
            JsonObject c = clinician(clinicianEmail);
            accounts.updateClinician(c, s(c, "account_id"), obj("state", state));
        }
    }

    /** Ends every session of an account now; its sockets get the "Token is expired" error. */
    public void expireSession(String email) {
        synchronized (lock) {
            JsonObject a = accounts.byEmail(email);
            if (a == null) return;
            for (String token : accounts.tokensOf(s(a, "account_id"))) {
                accounts.sessions.get(token).expires = Instant.EPOCH;
                accounts.sessions.remove(token);
                expired(token);
            }
        }
    }

    /** A consultation as a clinician would read it. */
    public JsonObject consultation(String consultationId) {
        synchronized (lock) { return consultations.view(consultations.find(consultationId)); }
    }

    /** The survey answers the patient's side sent for a consultation (null before any). */
    public JsonArray surveyOf(String consultationId) {
        synchronized (lock) { JsonArray s = a(consultations.find(consultationId), "_survey"); return s == null ? null : s.deepCopy(); }
    }

    /** Ids of a patient's consultations, oldest first. */
    public List<String> consultationIdsOf(String patientId) {
        synchronized (lock) {
            List<String> ids = new ArrayList<>();
            for (JsonObject c : st.consultations.values()) if (patientId.equals(s(c, "_patient"))) ids.add(s(c, "consultation_id"));
            return ids;
        }
    }

    /** Forces the office open (true) or closed (false); null goes back to the hours and holidays. */
    public void setOfficeOpen(Boolean open) { synchronized (lock) { st.officeOverride = open; } }

    /** Moves the server's clock forward (appointments and office hours follow it); open sessions keep their remaining time. */
    public void advanceClock(Duration by) {
        synchronized (lock) {
            st.clockOffset = st.clockOffset.plus(by);
            for (Accounts.Session s : accounts.sessions.values()) s.expires = s.expires.plus(by);
            for (Accounts.Session s : accounts.partial.values()) s.expires = s.expires.plus(by);
        }
    }

    /** The live shared config (what /config/shared serves); a test may change it. */
    public JsonObject config() { return st.config(); }

    /** The live app versions (what /upgrade compares the app's version with); a test may change them. */
    public JsonObject appVersions() { return st.data.getAsJsonObject("app_versions"); }

    /** Drops an account's open websockets, as a server restart or a network fault would. */
    public void dropConnections(String email) {
        synchronized (lock) { String id = accountIdOf(email); if (id != null) notifier.drop(id); }
    }

    /** The push registration id the account's device sent at its last login, or null. */
    public String pushTokenOf(String email) {
        synchronized (lock) { JsonObject a = accounts.byEmail(email); return a == null ? null : s(a, "_push_token"); }
    }

    /** Whether an account has an authenticated websocket open. */
    public boolean isConnected(String email) {
        synchronized (lock) { String id = accountIdOf(email); return id != null && notifier.isConnected(id); }
    }
}
