// Stand-in for the app's backend: consultations and their states, photos, chat, surveys, the
// consultation report, prices and coupons, appointments and availability, and the websocket
// messages each change sends.
package com.dorrodor.virtumedix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import static com.dorrodor.virtumedix.stubserver.Store.*;

class Consultations {

    static final List<String> ACTIVE = List.of("pre_queue", "in_queue", "awaiting_patient", "in_session");
    /** Changes the patient's side (patient, guardian, facilitator) may make, as "from>to". */
    private static final Set<String> PATIENT_MOVES = Set.of("scheduled>pre_queue", "scheduled>cancelled", "pre_queue>in_queue",
            "pre_queue>cancelled", "in_queue>cancelled", "awaiting_patient>in_session", "awaiting_patient>cancelled", "in_session>session_end");
    /** Changes a clinician may make. */
    private static final Set<String> CLINICIAN_MOVES = Set.of("in_queue>awaiting_patient", "awaiting_patient>in_queue",
            "scheduled>cancelled", "pre_queue>cancelled", "in_queue>cancelled", "awaiting_patient>cancelled",
            "in_session>session_end", "session_end>consultation_complete", "cancelled>cancel_complete");

    final Store st;
    final Accounts acc;
    Notifier ws;

    Consultations(Store st, Accounts acc) { this.st = st; this.acc = acc; }

    // ---------------------------------------------------------------- look-ups and views

    JsonObject find(String id) {
        JsonObject c = id == null ? null : st.consultations.get(id);
        if (c == null) throw new ApiError(404, "Consultation not found: " + id);
        return c;
    }

    boolean patientSide(JsonObject actor, JsonObject c) {
        String me = s(actor, "account_id");
        if ("facilitator".equals(Accounts.type(actor))) return me.equals(s(c, "_facilitator"));
        return acc.familyOf(me).contains(s(c, "_patient"));
    }

    /** The consultation if the actor may see and change it: 403 for a facilitator who lost it. */
    JsonObject owned(JsonObject actor, String id) {
        JsonObject c = find(id);
        String t = Accounts.type(actor);
        if ("clinician".equals(t)) return c;
        if ("facilitator".equals(t)) {
            if (!strings(a(actor, "_facilities")).contains(s(c, "_facility"))) throw new ApiError(404, "Consultation not found: " + id);
            if (!s(actor, "account_id").equals(s(c, "_facilitator"))) throw new ApiError(403, "Consultation is owned by another facilitator");
            return c;
        }
        if (!patientSide(actor, c)) throw new ApiError(404, "Consultation not found: " + id);
        return c;
    }

    JsonObject view(JsonObject c) {
        JsonObject v = publicView(c);
        v.add("patient", acc.patientView(acc.account(s(c, "_patient")), false));
        if (s(c, "_clinician") != null) v.add("clinician", acc.clinicianView(acc.account(s(c, "_clinician"))));
        if (s(c, "_facilitator") != null) {
            JsonObject f = acc.account(s(c, "_facilitator"));
            v.add("facilitator", obj("account_id", s(f, "account_id"), "first_name", s(f, "first_name"),
                    "last_name", s(f, "last_name"), "email", s(f, "email"), "phone", f.get("phone")));
        }
        if (s(c, "_facility") != null) v.add("facility", acc.facilityView(s(c, "_facility")));
        for (String list : new String[]{"patient_upload_photos_url", "patient_upload_thumbnails_url"}) {
            JsonArray urls = new JsonArray();
            for (String u : strings(a(c, list))) urls.add(u.isEmpty() ? "" : st.base + u);
            v.add(list, urls);
        }
        if ("consultation_complete".equals(s(c, "state"))) v.addProperty("consultation_report_url", reportUrl(c));
        return v;
    }

    String reportUrl(JsonObject c) {
        return st.base + "/reports/" + s(c, "consultation_id") + ".pdf?key=" + s(c, "_report_key");
    }

    String activeFor(List<String> patientIds) {
        JsonObject best = null;
        for (JsonObject c : st.consultations.values()) {
            if (patientIds.contains(s(c, "_patient")) && ACTIVE.contains(s(c, "state"))
                    && (best == null || s(c, "created").compareTo(s(best, "created")) >= 0)) best = c;
        }
        return best == null ? null : s(best, "consultation_id");
    }

    // ---------------------------------------------------------------- filters and sorting

    /** "a,b" matches a or b; "!a,!b" matches neither; "!null" matches any value. */
    static boolean matches(String filter, String value) {
        boolean anyPositive = false, positiveHit = false;
        for (String f : filter.split(",")) {
            f = f.trim();
            if (f.isEmpty()) continue;
            if (f.startsWith("!")) {
                String not = f.substring(1);
                if (not.equals("null") ? value == null : not.equals(value)) return false;
            } else {
                anyPositive = true;
                if (f.equals(value)) positiveHit = true;
            }
        }
        return !anyPositive || positiveHit;
    }

    /** Orders by each "+key" (ascending) or "-key" (descending) in a fields list, else by dflt. */
    static Comparator<JsonObject> sorter(String fields, String dflt) {
        Comparator<JsonObject> cmp = null;
        if (fields != null) for (String f : fields.split(",")) {
            if (f.isEmpty() || !(f.startsWith("+") || f.startsWith("-") || f.startsWith(" "))) continue;
            String key = f.substring(1).trim();
            Comparator<JsonObject> one = Comparator.comparing((JsonObject o) -> s(o, key) == null ? null : s(o, key).toLowerCase(),
                    Comparator.nullsLast(Comparator.<String>naturalOrder()));
            if (f.startsWith("-")) one = one.reversed();
            cmp = cmp == null ? one : cmp.thenComparing(one);
        }
        return cmp != null ? cmp : Comparator.comparing((JsonObject o) -> String.valueOf(s(o, dflt)).toLowerCase());
    }

    static <T> List<T> page(List<T> all, Map<String, String> q, int defaultCount) {
        int count = q.get("count") == null ? defaultCount : Integer.parseInt(q.get("count"));
        int page = q.get("page_number") == null ? 1 : Math.max(1, Integer.parseInt(q.get("page_number")));
        int from = Math.min(all.size(), (page - 1) * count);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
    }

    /** GET /v4/consultations: what the actor may see, filtered and sorted (paging is the caller's). */
    List<JsonObject> list(JsonObject actor, Map<String, String> q) {
        String t = Accounts.type(actor);
        List<String> patients = null, facilities = null;
        if ("patient".equals(t)) {
            patients = acc.familyOf(s(actor, "account_id"));
            if (q.get("patient") != null) {
                if (!patients.contains(q.get("patient"))) throw new ApiError(403, "Not allowed to list this patient's consultations");
                patients = Collections.singletonList(q.get("patient"));
            }
        } else if ("facilitator".equals(t)) {
            facilities = strings(a(actor, "_facilities"));
            if (q.get("facility") != null) {
                if (!facilities.contains(q.get("facility"))) throw new ApiError(403, "Facility not managed by this facilitator");
                facilities = Collections.singletonList(q.get("facility"));
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.consultations.values()) {
            if (patients != null && !patients.contains(s(c, "_patient"))) continue;
            if (facilities != null && !facilities.contains(s(c, "_facility"))) continue;
            if (q.get("patient") != null && !q.get("patient").equals(s(c, "_patient"))) continue;
            if (q.get("facility") != null && !q.get("facility").equals(s(c, "_facility"))) continue;
            if (q.get("clinician") != null && !q.get("clinician").equals(s(c, "_clinician"))) continue;
            if (q.get("state") != null && !matches(q.get("state"), s(c, "state"))) continue;
            if (q.get("visit_type") != null && !matches(q.get("visit_type"), s(c, "visit_type"))) continue;
            out.add(view(c));
        }
        out.sort(sorter(q.get("fields"), "created"));
        return out;
    }

    // ---------------------------------------------------------------- create

    JsonObject create(JsonObject actor, JsonObject body) {
        String t = Accounts.type(actor);
        if ("clinician".equals(t)) throw new ApiError(403, "Clinicians do not create consultations");
        String patientId = s(body, "patient") != null ? s(body, "patient") : s(actor, "account_id");
        JsonObject p = acc.patientFor(actor, patientId);
        if (blank(s(body, "chief_complaint"))) throw new ApiError(400, "chief_complaint is required");
        JsonObject appt = null;
        if (s(body, "appointment_id") != null) {
            appt = st.appointments.get(s(body, "appointment_id"));
            if (appt == null || !patientId.equals(s(appt, "patient"))) throw new ApiError(404, "Appointment not found");
            if (s(appt, "consultation") != null) throw new ApiError(409, "Conflict: the appointment already has a consultation");
            if (parseIso(s(appt, "reserved_until")).isBefore(st.now())) throw new ApiError(400, "Appointment reservation expired");
        } else {
            if (!st.officeOpen()) throw new ApiError(423, "Office is closed (423). " + s(st.config(), "OFFICE_CLOSED_MSG"));
            Instant soon = st.now().plus(Duration.ofMinutes(i(st.config(), "SCHEDULE_APPT_LENGTH", 15) + i(st.config(), "SCHEDULE_LIMIT_MINUTES", 30)));
            for (JsonObject c : st.consultations.values()) {
                if (!patientId.equals(s(c, "_patient"))) continue;
                if ("scheduled".equals(s(c, "state")) && parseIso(s(c, "created")).isBefore(soon)
                        && parseIso(s(c, "created")).plus(Duration.ofMinutes(i(st.config(), "SCHEDULE_APPT_LENGTH", 15))).isAfter(st.now())) {
                    throw new ApiError(400, "Your appointment is coming up soon: go to it from Appointments");
                }
                if (List.of("in_queue", "awaiting_patient", "in_session").contains(s(c, "state"))) {
                    throw new ApiError(409, "Conflict: the patient already has an active consultation");
                }
            }
        }
        JsonObject pay = o(body, "payment");
        String option = pay == null || s(pay, "option") == null ? "full" : s(pay, "option");
        double amount = amountFor(p, option);
        if (amount > 0 && !option.equals("facility")) {
            // No card can be charged here: the billing service is out of reach, so a payment is unpaid.
            throw new ApiError(400, "Payment transaction failed: the card could not be charged (" + String.format("%.2f", amount) + " due)");
        }
        for (JsonObject c : new ArrayList<>(st.consultations.values())) {   // a check-in left half done is replaced
            if (appt == null && patientId.equals(s(c, "_patient")) && "pre_queue".equals(s(c, "state"))) {
                move(actor, c, "cancelled", obj("cancellation_note", "Replaced by a new check-in"));
            }
        }
        String id = newId();
        JsonObject c = obj("consultation_id", id, "created", appt != null ? s(appt, "start") : st.nowIso(),
                "state", appt != null ? "scheduled" : "pre_queue", "visit_type", appt != null ? "scheduled" : "on_demand",
                "chief_complaint", s(body, "chief_complaint").trim(), "location", s(body, "location"),
                "platform", s(body, "platform") == null ? "mobile" : s(body, "platform"),
                "brand", s(st.data.getAsJsonObject("brands"), "default_brand"), "group", p.get("group"),
                "chart_revision", 0, "chat_log", new JsonArray(), "diagnoses", new JsonArray(), "prescriptions", new JsonArray(),
                "patient_upload_photos_url", new JsonArray(), "patient_upload_thumbnails_url", new JsonArray(),
                "clinician_upload_attachments_url", new JsonArray(),
                "_patient", patientId, "_facility", s(p, "_facility"), "_report_key", hex(8),
                "_payment", obj("option", option, "amount", amount, "transaction_id", s(pay, "transaction_id")));
        if ("facilitator".equals(t)) c.addProperty("_facilitator", s(actor, "account_id"));
        if (appt != null) {
            c.addProperty("_clinician", s(appt, "clinician"));
            c.addProperty("_appointment", s(appt, "appointment_id"));
            appt.addProperty("consultation", id);
        }
        st.consultations.put(id, c);
        broadcastStats();
        return obj("consultation_id", id, "state", s(c, "state"), "msg", "Consultation created");
    }

    // ---------------------------------------------------------------- update (state, survey, takeover)

    JsonObject update(JsonObject actor, String id, JsonObject body, String accessReason) {
        if ("takeover".equals(accessReason) || (body.size() == 1 && body.has("facilitator"))) return takeover(actor, id, body);
        JsonObject c = owned(actor, id);
        if (body.has("survey") && !body.get("survey").isJsonNull()) return saveSurvey(actor, c, a(body, "survey"));
        String next = s(body, "state");
        if (next == null) throw new ApiError(400, "Nothing to update: no state given");
        move(actor, c, next, body);
        return obj("consultation_id", id, "state", s(c, "state"), "msg", "Consultation updated");
    }

    private JsonObject takeover(JsonObject actor, String id, JsonObject body) {
        if (!"facilitator".equals(Accounts.type(actor))) throw new ApiError(403, "Only facilitators take over consultations");
        JsonObject c = find(id);
        String me = s(actor, "account_id");
        if (!strings(a(actor, "_facilities")).contains(s(c, "_facility"))) throw new ApiError(404, "Consultation not found: " + id);
        if (s(body, "facilitator") != null && !me.equals(s(body, "facilitator"))) throw new ApiError(403, "A facilitator can only take over for itself");
        String previous = s(c, "_facilitator");
        c.addProperty("_facilitator", me);
        JsonObject msg = stateMessage(c, me);
        ws.pushTo(previous, msg);
        notifyConsultation(c, me);
        return obj("consultation_id", id, "state", s(c, "state"), "msg", "Consultation taken over");
    }

    /** Moves a consultation to the next state for this actor, checks the rules and tells everyone concerned. */
    void move(JsonObject actor, JsonObject c, String next, JsonObject extra) {
        String cur = s(c, "state"), me = s(actor, "account_id");
        boolean clinician = "clinician".equals(Accounts.type(actor));
        if (cur.equals(next)) throw new ApiError(400, "State cannot change from " + cur + " to " + next);
        if (!(clinician ? CLINICIAN_MOVES : PATIENT_MOVES).contains(cur + ">" + next)) {
            throw new ApiError(400, "State cannot change from " + cur + " to " + next + " by a " + Accounts.type(actor));
        }
        Instant now = st.now();
        if (cur.equals("scheduled") && next.equals("pre_queue")) {
            Instant start = parseIso(s(c, "created"));
            int early = i(st.config(), "SCHEDULE_LIMIT_MINUTES", 30), length = i(st.config(), "SCHEDULE_APPT_LENGTH", 15);
            if (now.isBefore(start.minus(Duration.ofMinutes(early)))) {
                throw new ApiError(400, "Wrong time: the appointment can be joined from " + early + " minutes before it starts");
            }
            if (now.isAfter(start.plus(Duration.ofMinutes(length)))) throw new ApiError(400, "Appointment time is missed");
        }
        if (next.equals("awaiting_patient")) {
            if ("scheduled".equals(s(c, "visit_type")) && s(c, "_clinician") != null && !me.equals(s(c, "_clinician"))) {
                throw new ApiError(400, "State cannot change from " + cur + " to " + next + ": the appointment is with another clinician");
            }
            c.addProperty("_clinician", me);
            c.addProperty("seen", iso(now));
            c.addProperty("video_id", "stub-session-" + s(c, "consultation_id"));
            c.addProperty("video_token", "T1==" + hex(24));
        }
        if (next.equals("in_queue")) {
            c.addProperty("enqueued", iso(now));
            if (extra.has("notification_type")) c.add("notification_type", extra.get("notification_type").deepCopy());
            if (extra.has("phone_notification")) c.add("phone_notification", extra.get("phone_notification").deepCopy());
        }
        if (next.equals("in_session")) c.addProperty("joined", iso(now));
        if (next.equals("session_end")) c.addProperty("ended", iso(now));
        if (next.equals("consultation_complete")) {
            c.addProperty("completed", iso(now));
            for (String k : new String[]{"diagnoses", "prescriptions", "discharge_instruction", "discharge_content"}) {
                if (extra.has(k) && !extra.get(k).isJsonNull()) c.add(k, extra.get(k).deepCopy());
            }
            c.addProperty("chart_revision", i(c, "chart_revision", 0) + 1);
        }
        if (next.equals("cancelled")) {
            c.addProperty("cancellation_reason", s(extra, "cancellation_note") != null ? s(extra, "cancellation_note") : "Cancelled by " + Accounts.type(actor));
            JsonObject appt = st.appointments.get(s(c, "_appointment"));
            if (appt != null) appt.addProperty("released", true);
        }
        c.addProperty("state", next);
        notifyConsultation(c, me);
        if (next.equals("consultation_complete")) {
            JsonObject ready = obj("type", "ready", "source", me, "consultation", s(c, "consultation_id"),
                    "created", parseIso(s(c, "created")).toEpochMilli(), "time", now.toEpochMilli(), "message", "Diagnosis ready",
                    "resources", json(List.of(obj("type", "discharge", "url", reportUrl(c)))));
            for (String to : patientParties(c)) ws.pushTo(to, ready);
        }
    }

    private List<String> patientParties(JsonObject c) {
        Set<String> to = new LinkedHashSet<>();
        to.add(s(c, "_patient"));
        String master = s(acc.account(s(c, "_patient")), "_master");
        if (master != null) to.add(master);
        if (s(c, "_facilitator") != null) to.add(s(c, "_facilitator"));
        return new ArrayList<>(to);
    }

    JsonObject stateMessage(JsonObject c, String source) {
        return obj("type", "consultation", "source", source, "consultation", s(c, "consultation_id"), "state", s(c, "state"),
                "facilitator", s(c, "_facilitator"), "time", st.now().toEpochMilli(), "message", "Consultation is " + s(c, "state"));
    }

    /** A "consultation" frame to the patient's side and the clinician, then stats to everyone. */
    void notifyConsultation(JsonObject c, String source) {
        JsonObject msg = stateMessage(c, source);
        List<String> to = patientParties(c);
        if (s(c, "_clinician") != null) to.add(s(c, "_clinician"));
        for (String r : to) ws.pushTo(r, msg);
        broadcastStats();
    }

    /** Sends a message to a patient, its guardian, and the facilitator and clinician of its active consultation. */
    void notifyParties(String patientId, JsonObject msg) {
        Set<String> to = new LinkedHashSet<>();
        to.add(patientId);
        String master = s(acc.account(patientId), "_master");
        if (master != null) to.add(master);
        String active = activeFor(List.of(patientId));
        if (active != null) {
            JsonObject c = st.consultations.get(active);
            if (s(c, "_facilitator") != null) to.add(s(c, "_facilitator"));
            if (s(c, "_clinician") != null) to.add(s(c, "_clinician"));
        }
        for (String r : to) ws.pushTo(r, msg);
    }

    JsonObject stats() {
        int[] tiers = new int[3];
        for (JsonObject a : st.accounts.values()) {
            if (!"clinician".equals(Accounts.type(a)) || (a.has("enabled") && !b(a, "enabled"))) continue;
            int k = Arrays.asList("primary", "secondary", "tertiary").indexOf(s(a, "state"));
            if (k >= 0) tiers[k]++;
        }
        int inQueue = 0, inSession = 0;
        long waited = 0;
        for (JsonObject c : st.consultations.values()) {
            if ("in_queue".equals(s(c, "state"))) {
                inQueue++;
                waited += Duration.between(parseIso(s(c, "enqueued")), st.now()).getSeconds();   // the app reads seconds
            }
            if ("in_session".equals(s(c, "state"))) inSession++;
        }
        return obj("primary", tiers[0], "secondary", tiers[1], "tertiary", tiers[2],
                "avg_wait_time", inQueue == 0 ? 0 : (int) (waited / inQueue), "in_queue", inQueue, "in_session", inSession);
    }

    void broadcastStats() {
        JsonObject msg = obj("type", "stats", "source", "server", "time", st.now().toEpochMilli(), "message", "stats", "stats", stats());
        for (Notifier.Socket s : ws.authenticated()) ws.pushTo(s.accountId, msg);
    }

    // ---------------------------------------------------------------- chat

    /** A chat line from a party of the consultation: kept in chat_log and passed to the other side. */
    void chat(String senderId, String consultationId, String message) {
        JsonObject c = find(consultationId);
        JsonObject sender = acc.account(senderId);
        boolean fromClinician = senderId.equals(s(c, "_clinician"));
        if (!fromClinician && !patientSide(sender, c)) throw new ApiError(403, "Not a party of this consultation");
        if (!List.of("awaiting_patient", "in_session", "session_end").contains(s(c, "state"))) {
            throw new ApiError(400, "Chat is closed for a consultation that is " + s(c, "state"));
        }
        List<String> to = fromClinician ? patientParties(c) : new ArrayList<>();
        if (!fromClinician && s(c, "_clinician") != null) to.add(s(c, "_clinician"));
        a(c, "chat_log").add(obj("source", senderId, "to", to.isEmpty() ? null : to.get(0), "message", message));
        JsonObject msg = obj("type", "chat", "message", message, "source", senderId, "consultation", consultationId,
                "time", st.now().getEpochSecond());
        for (String r : to) ws.pushTo(r, msg);
    }

    // ---------------------------------------------------------------- photos

    JsonObject addPhoto(JsonObject actor, String id, byte[] image) {
        JsonObject c = owned(actor, id);
        if (!ACTIVE.contains(s(c, "state")) && !"scheduled".equals(s(c, "state"))) {
            throw new ApiError(400, "Photos cannot be added to a consultation that is " + s(c, "state"));
        }
        String name = hex(10);
        st.files.put(name + ".jpg", image);
        st.files.put(name + "_thumb.jpg", thumbnail(image));
        a(c, "patient_upload_photos_url").add("/files/" + name + ".jpg");
        a(c, "patient_upload_thumbnails_url").add("/files/" + name + "_thumb.jpg");
        int index = a(c, "patient_upload_photos_url").size() - 1;
        return obj("msg", "Photo uploaded", "photo_id", index, "url", st.base + "/files/" + name + ".jpg");
    }

    JsonObject deletePhoto(JsonObject actor, String id, int index) {
        JsonObject c = owned(actor, id);
        JsonArray photos = a(c, "patient_upload_photos_url");
        if (index < 0 || index >= photos.size() || photos.get(index).getAsString().isEmpty()) throw new ApiError(404, "Photo not found");
        st.files.remove(photos.get(index).getAsString().substring("/files/".length()));
        photos.set(index, json(""));       // blanked, not removed, so later photo ids keep their index
        a(c, "patient_upload_thumbnails_url").set(index, json(""));
        return obj("msg", "Photo deleted", "account_id", s(actor, "account_id"));
    }

    static byte[] thumbnail(byte[] image) {
        try {
            BufferedImage in = ImageIO.read(new ByteArrayInputStream(image));
            if (in == null) return image;
            double scale = Math.min(1.0, 200.0 / Math.max(in.getWidth(), in.getHeight()));
            int w = Math.max(1, (int) (in.getWidth() * scale)), h = Math.max(1, (int) (in.getHeight() * scale));
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            out.getGraphics().drawImage(in.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(out, "jpg", bytes);
            return bytes.toByteArray();
        } catch (Exception e) {
            return image;
        }
    }

    // ---------------------------------------------------------------- survey and report

    private JsonObject saveSurvey(JsonObject actor, JsonObject c, JsonArray answers) {
        if (!List.of("session_end", "consultation_complete").contains(s(c, "state"))) {
            throw new ApiError(400, "The survey can only be answered after the session");
        }
        List<String> known = new ArrayList<>();
        for (JsonElement q : st.data.getAsJsonArray("survey")) known.add(s(q.getAsJsonObject(), "question"));
        for (JsonElement e : answers) {
            JsonObject ans = e.getAsJsonObject();
            int options = a(ans, "options") == null ? 0 : a(ans, "options").size();
            if (!known.contains(s(ans, "question"))) throw new ApiError(400, "Unknown survey question: " + s(ans, "question"));
            if (ans.has("answer") && !ans.get("answer").isJsonNull() && (i(ans, "answer", -1) < 0 || i(ans, "answer", -1) >= options)) {
                throw new ApiError(400, "Invalid survey answer for: " + s(ans, "question"));
            }
        }
        c.add("_survey", answers.deepCopy());
        return obj("msg", "Survey saved", "account_id", s(actor, "account_id"));
    }

    byte[] report(String id, String key) {
        JsonObject c = st.consultations.get(id);
        if (c == null || key == null || !key.equals(s(c, "_report_key")) || !"consultation_complete".equals(s(c, "state"))) {
            throw new ApiError(404, "Report not found");
        }
        JsonObject p = acc.account(s(c, "_patient")), doc = acc.account(s(c, "_clinician"));
        List<String> lines = new ArrayList<>();
        lines.add("Consultation " + id);
        lines.add("Patient: " + s(p, "first_name") + " " + s(p, "last_name") + "   Date of birth: " + s(p, "birthdate"));
        lines.add("Clinician: Dr. " + s(doc, "first_name") + " " + s(doc, "last_name"));
        lines.add("Created: " + s(c, "created") + "   Joined: " + s(c, "joined") + "   Completed: " + s(c, "completed"));
        lines.add("Reason for visit: " + s(c, "chief_complaint"));
        lines.add("");
        lines.add("Diagnoses:");
        for (JsonElement d : a(c, "diagnoses")) lines.add("  - " + s(d.getAsJsonObject(), "desc") + " (" + s(d.getAsJsonObject(), "code") + ")");
        lines.add("Prescriptions:");
        for (JsonElement rx : a(c, "prescriptions")) {
            for (JsonElement m : a(rx.getAsJsonObject(), "medications") == null ? new JsonArray() : a(rx.getAsJsonObject(), "medications")) {
                lines.add("  - " + s(m.getAsJsonObject(), "name") + " " + s(m.getAsJsonObject(), "dosage"));
            }
        }
        lines.add("");
        lines.add("Instructions: " + (s(c, "discharge_instruction") == null ? "-" : s(c, "discharge_instruction")));
        return Pdf.render("Consultation report", lines);
    }

    // ---------------------------------------------------------------- prices

    double fee() { return Double.parseDouble(s(st.config(), "CONSULTATION_FEE")); }

    JsonObject priceCheck(JsonObject actor, String patientId, String option, String couponId) {
        JsonObject p = acc.patientFor(actor, patientId);
        JsonObject r = new JsonObject();
        if (option == null || option.equals("group")) r.add("group", groupPrice(p));
        if (option == null || option.equals("insurance")) r.add("insurance", insurancePrice(p));
        if ("coupon".equals(option)) {
            JsonObject coupon = couponPrice(couponId);
            r.add("coupon", coupon);
            if (coupon.has("price")) p.addProperty("_coupon", couponId.trim().toUpperCase());
        }
        return r;
    }

    private JsonObject groupPrice(JsonObject p) {
        String id = s(o(p, "group"), "group_id");
        if (blank(id)) return obj("error", "No group in profile");
        JsonObject g = o(st.data.getAsJsonObject("groups"), id.trim());
        return g == null ? obj("error", "Group " + id + " is not eligible") : obj("price", d(g, "price", fee()));
    }

    private JsonObject insurancePrice(JsonObject p) {
        String company = s(o(p, "insurance"), "company");
        if (blank(company)) return obj("error", "No insurance on file for patient");
        JsonObject ins = o(st.data.getAsJsonObject("insurers"), company.trim());
        if (ins == null || blank(s(o(p, "insurance"), "insurance_id"))) return obj("error", "Insurance is not eligible");
        return obj("price", d(ins, "copay", fee()));
    }

    JsonObject couponPrice(String code) {
        JsonObject c = code == null ? null : o(st.data.getAsJsonObject("coupons"), code.trim().toUpperCase());
        if (c == null) return obj("error", "Invalid coupon code");
        if (s(c, "expires") != null && LocalDate.parse(s(c, "expires")).isBefore(st.now().atZone(st.zone()).toLocalDate())) {
            return obj("error", "Coupon has expired");
        }
        double price = c.has("percent_off") ? fee() * (1 - d(c, "percent_off", 0) / 100) : fee() - d(c, "amount_off", 0);
        return obj("price", Math.max(0, Math.round(price * 100) / 100.0));
    }

    /** What the patient is charged for a payment option at check-in. */
    double amountFor(JsonObject p, String option) {
        JsonObject price;
        switch (option) {
            case "full": return fee();
            case "facility":
                JsonObject f = st.facilities.get(s(p, "_facility"));
                if (f == null) throw new ApiError(400, "Payment option facility: the patient has no facility");
                return d(f, "price", fee());
            case "group": price = groupPrice(p); break;
            case "insurance": price = insurancePrice(p); break;
            case "coupon":
                if (s(p, "_coupon") == null) throw new ApiError(400, "Payment option coupon: no coupon was checked for this patient");
                price = couponPrice(s(p, "_coupon"));
                break;
            default: throw new ApiError(400, "Unknown payment option: " + option);
        }
        if (price.has("error")) throw new ApiError(400, "Payment option " + option + ": " + s(price, "error"));
        return d(price, "price", fee());
    }

    // ---------------------------------------------------------------- appointments

    JsonArray workingHours(JsonObject clinician, LocalDate date) {
        int weekday = date.getDayOfWeek().getValue() % 7;
        JsonArray wh = a(clinician, "_working_hours");
        if (wh != null) for (JsonElement e : wh) if (i(e.getAsJsonObject(), "day", -1) == weekday) return a(e.getAsJsonObject(), "hours");
        return new JsonArray();
    }

    private boolean booked(String clinicianId, String startIso) {
        for (JsonObject a : st.appointments.values()) {
            if (!clinicianId.equals(s(a, "clinician")) || !startIso.equals(s(a, "start")) || b(a, "released")) continue;
            if (s(a, "consultation") != null || parseIso(s(a, "reserved_until")).isAfter(st.now())) return true;
        }
        return false;
    }

    /** Free slots of a clinician between two instants, in UTC "yyyy-MM-ddTHH:mm:ss". */
    List<String> slots(String clinicianId, Instant from, Instant to) {
        JsonObject c = acc.ofType(clinicianId, "clinician");
        ZoneId zone = st.zone();
        int step = Math.max(5, i(st.config(), "TIME_SLOT_MINUTES", 15));
        Instant earliest = st.now().plus(Duration.ofMinutes(i(st.config(), "SCHEDULE_LIMIT_MINUTES", 30)));
        Instant latest = st.now().plus(Duration.ofDays(i(st.config(), "SCHEDULE_CUTOFF_DAYS", 14)));
        List<String> out = new ArrayList<>();
        for (LocalDate d = from.atZone(zone).toLocalDate(); !d.isAfter(to.atZone(zone).toLocalDate()); d = d.plusDays(1)) {
            for (JsonElement h : workingHours(c, d)) {
                int start = i(h.getAsJsonObject(), "start", 0), end = i(h.getAsJsonObject(), "end", 0);
                for (int m = start / 100 * 60 + start % 100; m + step <= end / 100 * 60 + end % 100; m += step) {
                    Instant t = d.atStartOfDay(zone).plusMinutes(m).toInstant();
                    if (t.isBefore(from) || !t.isBefore(to) || t.isBefore(earliest) || t.isAfter(latest)) continue;
                    if (!booked(clinicianId, iso(t))) out.add(iso(t));
                }
            }
        }
        return out;
    }

    JsonObject availability(String clinicianId, String start, String end) {
        Instant from = parseIso(start) == null ? st.now() : parseIso(start);
        Instant to = parseIso(end) == null ? from.plus(Duration.ofDays(7)) : parseIso(end);
        if (Duration.between(from, to).toDays() > 31) to = from.plus(Duration.ofDays(31));
        return obj("slots", json(slots(clinicianId, from, to)));
    }

    JsonObject createAppointment(JsonObject actor, String patientId, JsonObject body) {
        acc.patientFor(actor, patientId);
        if ("clinician".equals(Accounts.type(actor))) throw new ApiError(403, "Clinicians do not book appointments");
        JsonObject clinician = acc.ofType(s(body, "clinician"), "clinician");
        Instant start = parseIso(s(body, "start"));
        if (start == null) throw new ApiError(400, "Invalid start time: " + s(body, "start"));
        if (start.isBefore(st.now().plus(Duration.ofMinutes(i(st.config(), "SCHEDULE_LIMIT_MINUTES", 30))))) {
            throw new ApiError(400, "The appointment time is too close to now");
        }
        String startIso = iso(start);
        if (!slots(s(clinician, "account_id"), start, start.plusSeconds(1)).contains(startIso)) {
            throw new ApiError(409, "Time slot conflict for clinician");
        }
        Duration length = Duration.ofMinutes(i(st.config(), "SCHEDULE_APPT_LENGTH", 15));
        for (JsonObject c : st.consultations.values()) {
            if (!patientId.equals(s(c, "_patient")) || !"scheduled".equals(s(c, "state"))) continue;
            Instant other = parseIso(s(c, "created"));
            if (other.isBefore(start.plus(length)) && start.isBefore(other.plus(length))) throw new ApiError(409, "Appointment conflict for patient");
        }
        String id = newId();
        st.appointments.put(id, obj("appointment_id", id, "clinician", s(clinician, "account_id"), "patient", patientId, "start", startIso,
                "reserved_until", iso(st.now().plus(Duration.ofMinutes(st.setting("reservation_minutes", 10))))));
        return obj("appointment_id", id, "msg", "Appointment reserved until " + iso(st.now().plus(Duration.ofMinutes(st.setting("reservation_minutes", 10)))));
    }

    JsonObject upcoming(JsonObject actor, String uid) {
        acc.patientFor(actor, uid);
        List<String> family = acc.familyOf(uid);
        Instant cutoff = st.now().minus(Duration.ofMinutes(i(st.config(), "SCHEDULE_APPT_LENGTH", 15)));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : st.consultations.values()) {
            if (family.contains(s(c, "_patient")) && "scheduled".equals(s(c, "state")) && parseIso(s(c, "created")).isAfter(cutoff)) found.add(c);
        }
        found.sort(Comparator.comparing(c -> s(c, "created")));
        JsonArray ids = new JsonArray();
        for (JsonObject c : found) ids.add(s(c, "consultation_id"));
        return obj("upcoming_consultations", ids);
    }
}
