// Stand-in for the app's backend: accounts and sessions (log in, register, two-step codes,
// passwords, email) and the profiles of patients, dependents, facilitators and clinicians.
package com.dorrodor.virtumedix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dorrodor.virtumedix.stubserver.Store.*;

class Accounts {

    static class Session {
        final String token, accountId;
        Instant expires;
        Session(String token, String accountId, Instant expires) { this.token = token; this.accountId = accountId; this.expires = expires; }
    }

    /** A code sent and not yet used: for an existing method, or for a method being set up. */
    static class Challenge {
        final String accountId, code, methodId;
        final JsonObject newMethod;
        final Instant expires;
        Challenge(String accountId, String code, String methodId, JsonObject newMethod, Instant expires) {
            this.accountId = accountId; this.code = code; this.methodId = methodId; this.newMethod = newMethod; this.expires = expires;
        }
    }

    private static final String EMAIL = "^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$";
    private static final String[] PATIENT_FIELDS = {"first_name", "last_name", "gender", "birthdate", "height", "weight",
            "address", "preferred_pharmacy", "phone", "phone2", "email", "timezone", "insurance", "group", "primary_care", "medical_history"};
    private static final String[] FACILITATOR_FIELDS = {"first_name", "last_name", "gender", "phone", "email"};
    private static final String[] CLINICIAN_FIELDS = {"first_name", "last_name", "gender", "phone", "email", "state", "address",
            "degrees", "certifications", "hospital_admit_right", "specialties", "state_license", "registration_number1",
            "registration_number2", "notification_preference"};
    static final List<String> CLINICIAN_STATES = List.of("inactive", "primary", "secondary", "tertiary");

    final Store st;
    Notifier ws;
    Consultations cons;
    final Map<String, Session> sessions = new LinkedHashMap<>();   // access token -> session
    final Map<String, Session> partial = new LinkedHashMap<>();    // access key -> login waiting for its second step
    final Map<String, Challenge> challenges = new LinkedHashMap<>(); // access key or token -> code sent

    Accounts(Store st) { this.st = st; }

    // ---------------------------------------------------------------- look-ups

    static String type(JsonObject acc) { return s(acc, "_type"); }

    JsonObject account(String id) {
        JsonObject a = id == null ? null : st.accounts.get(id);
        if (a == null) throw new ApiError(404, "Account not found: " + id);
        return a;
    }

    JsonObject byEmail(String email) {
        if (email == null) return null;
        for (JsonObject a : st.accounts.values()) if (email.trim().equalsIgnoreCase(s(a, "email"))) return a;
        return null;
    }

    JsonObject ofType(String id, String type) {
        JsonObject a = account(id);
        if (!type.equals(type(a))) throw new ApiError(404, "No " + type + " with id " + id);
        return a;
    }

    List<JsonObject> dependentsOf(String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : st.accounts.values()) if (id.equals(s(a, "_master"))) out.add(a);
        return out;
    }

    /** Patient ids a signed-in patient may act for: itself and its dependents. */
    List<String> familyOf(String id) {
        List<String> ids = new ArrayList<>();
        ids.add(id);
        for (JsonObject d : dependentsOf(id)) ids.add(s(d, "account_id"));
        return ids;
    }

    boolean canAccessPatient(JsonObject actor, JsonObject patient) {
        String t = type(actor), me = s(actor, "account_id");
        if ("clinician".equals(t)) return true;
        if ("facilitator".equals(t)) return s(patient, "_facility") != null && strings(a(actor, "_facilities")).contains(s(patient, "_facility"));
        return me.equals(s(patient, "account_id")) || me.equals(s(patient, "_master"));
    }

    JsonObject patientFor(JsonObject actor, String patientId) {
        JsonObject p = ofType(patientId, "patient");
        if (!canAccessPatient(actor, p)) throw new ApiError(403, "Not allowed to access this patient");
        return p;
    }

    private void requireSelf(JsonObject actor, String id) {
        if (!s(actor, "account_id").equals(id)) throw new ApiError(403, "Only the account holder may change this account");
    }

    // ---------------------------------------------------------------- sessions

    Session issue(String accountId) {
        Session s = new Session(hex(24), accountId, st.now().plusSeconds(st.setting("session_ttl_seconds", 1800)));
        sessions.put(s.token, s);
        return s;
    }

    /** The session for "Bearer <token>"; 401 when none is sent, 400 as the app expects for a bad one. */
    Session authenticate(String authorization) {
        String token = bearer(authorization);
        if (token == null) throw new ApiError(401, "Missing access token");
        return check(token, true);
    }

    static String bearer(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        String token = authorization.substring(7).trim();
        return token.isEmpty() || token.equals("null") ? null : token;
    }

    Session check(String token, boolean extend) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null) throw new ApiError(400, "Invalid user session");
        if (s.expires.isBefore(st.now())) {
            sessions.remove(token);
            throw new ApiError(400, "Token is expired");
        }
        if (extend) s.expires = st.now().plusSeconds(st.setting("session_ttl_seconds", 1800));
        return s;
    }

    /** Removes sessions past their expiry and returns their tokens. */
    List<String> expire() {
        List<String> gone = new ArrayList<>();
        sessions.values().removeIf(s -> {
            boolean old = s.expires.isBefore(st.now());
            if (old) gone.add(s.token);
            return old;
        });
        partial.values().removeIf(s -> s.expires.isBefore(st.now()));
        return gone;
    }

    List<String> tokensOf(String accountId) {
        List<String> out = new ArrayList<>();
        for (Session s : sessions.values()) if (s.accountId.equals(accountId)) out.add(s.token);
        return out;
    }

    // ---------------------------------------------------------------- log in, register, log out

    JsonObject login(JsonObject body) {
        String accessKey = s(body, "access_key"), accessCode = s(body, "access_code"), device = s(body, "device_guid");
        if (accessKey != null && accessCode != null) {
            Session p = partial.get(accessKey);
            if (p == null || p.expires.isBefore(st.now())) throw new ApiError(403, "Invalid credentials");
            JsonObject acc = account(p.accountId);
            if (s(body, "username") != null && !s(body, "username").trim().equalsIgnoreCase(s(acc, "email"))) {
                throw new ApiError(403, "Invalid credentials");
            }
            Challenge c = useCode(accessKey, accessCode);
            if (c.newMethod != null) addMethod(acc, c.newMethod);
            trust(acc, device);
            partial.remove(accessKey);
            keepPushToken(acc, body);
            return loginResponse(acc, issue(p.accountId).token, null);
        }
        JsonObject acc = byEmail(s(body, "username"));
        if (acc == null || s(acc, "_password") == null || s(body, "password") == null || !hash(s(body, "password")).equals(s(acc, "_password"))) {
            throw new ApiError(403, "Wrong username or password");
        }
        if (acc.has("enabled") && !b(acc, "enabled")) throw new ApiError(400, "This account is disabled");
        Map<String, JsonObject> methods = methods(acc);
        boolean required = strings(a(st.config(), "TFA_ACCOUNT_REQUIRED")).contains(type(acc));
        if (methods.isEmpty() && required) {
            return loginResponse(acc, null, partialKey(acc));
        }
        boolean trusted = device != null && strings(a(acc, "_devices")).contains(device);
        if ((b(acc, "tfa_enabled") || required) && !methods.isEmpty() && (b(acc, "tfa_always_ask") || !trusted)) {
            String key = partialKey(acc);
            if (methods.size() == 1) sendCode(key, acc, methods.keySet().iterator().next(), null);
            JsonObject r = loginResponse(acc, null, key);
            r.addProperty("tfa_action", methods.size());
            return r;
        }
        keepPushToken(acc, body);
        return loginResponse(acc, issue(s(acc, "account_id")).token, null);
    }

    /** Keeps the device's push registration id sent at login, where push notices would go. */
    private void keepPushToken(JsonObject acc, JsonObject body) {
        if (!blank(s(body, "push_token"))) acc.addProperty("_push_token", s(body, "push_token"));
    }

    private String partialKey(JsonObject acc) {
        Session p = new Session(hex(16), s(acc, "account_id"), st.now().plusSeconds(st.setting("code_ttl_seconds", 600)));
        partial.put(p.token, p);
        return p.token;
    }

    private JsonObject loginResponse(JsonObject acc, String token, String accessKey) {
        return obj("account_id", s(acc, "account_id"), "account_type", type(acc), "access_token", token,
                "access_key", accessKey, "tfa_action", 0, "tfa_methods", methodsView(acc));
    }

    JsonObject register(JsonObject body) {
        for (String f : new String[]{"first_name", "last_name", "birthdate", "gender", "email", "password"}) {
            if (blank(s(body, f))) throw new ApiError(400, "Missing required field: " + f);
        }
        String email = s(body, "email").trim();
        if (!email.matches(EMAIL)) throw new ApiError(400, "Invalid Mail-address: " + email);
        if (byEmail(email) != null) throw new ApiError(409, "Email already registered");
        checkPolicy(s(body, "password"));
        birthdate(s(body, "birthdate"));
        JsonObject acc = obj("account_id", newId(), "_type", "patient", "_password", hash(s(body, "password")),
                "enabled", true, "email_verified", false, "tfa_enabled", false, "tfa_always_ask", false);
        for (String f : new String[]{"first_name", "last_name", "birthdate", "gender", "address", "phone"}) {
            if (body.has(f)) acc.add(f, body.get(f).deepCopy());
        }
        acc.addProperty("email", email);
        st.accounts.put(s(acc, "account_id"), acc);
        sendEmailVerification(acc);
        return loginResponse(acc, issue(s(acc, "account_id")).token, null);
    }

    JsonObject logout(Session session) {
        sessions.remove(session.token);
        challenges.remove(session.token);
        ws.unbindToken(session.token);
        return obj("msg", "Logged out", "account_id", session.accountId);
    }

    // ---------------------------------------------------------------- two-step verification

    Map<String, JsonObject> methods(JsonObject acc) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        JsonObject m = o(acc, "_tfa");
        if (m != null) for (Map.Entry<String, JsonElement> e : m.entrySet()) out.put(e.getKey(), e.getValue().getAsJsonObject());
        return out;
    }

    JsonObject methodsView(JsonObject acc) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonObject> e : methods(acc).entrySet()) {
            out.add(e.getKey(), obj("obfuscated", obfuscate(s(e.getValue(), "destination")), "type", s(e.getValue(), "type"), "methodID", e.getKey()));
        }
        return out;
    }

    static String obfuscate(String destination) {
        if (destination.contains("@")) {
            int at = destination.indexOf('@');
            return destination.charAt(0) + "***" + destination.substring(at);
        }
        String digits = destination.replaceAll("[^0-9]", "");
        return "*******" + digits.substring(Math.max(0, digits.length() - 3));
    }

    private void sendCode(String context, JsonObject acc, String methodId, JsonObject newMethod) {
        JsonObject m = newMethod != null ? newMethod : methods(acc).get(methodId);
        String code = newCode();
        challenges.put(context, new Challenge(s(acc, "account_id"), code, methodId, newMethod,
                st.now().plusSeconds(st.setting("code_ttl_seconds", 600))));
        st.send(s(m, "destination"), s(m, "type"), code, "Your verification code is " + code);
    }

    private Challenge useCode(String context, String code) {
        Challenge c = challenges.get(context);
        if (c == null) throw new ApiError(400, "No verification code was requested");
        if (c.expires.isBefore(st.now())) {
            challenges.remove(context);
            throw new ApiError(400, "The verification code has expired, request a new one");
        }
        if (code == null || !c.code.equals(code.trim())) throw new ApiError(400, "Invalid verification code");
        challenges.remove(context);
        return c;
    }

    private void addMethod(JsonObject acc, JsonObject method) {
        if (!acc.has("_tfa")) acc.add("_tfa", new JsonObject());
        o(acc, "_tfa").add("m" + hex(4), method);
        acc.addProperty("tfa_enabled", true);
    }

    private void trust(JsonObject acc, String device) {
        if (device == null) return;
        if (!acc.has("_devices")) acc.add("_devices", new JsonArray());
        if (!strings(a(acc, "_devices")).contains(device)) a(acc, "_devices").add(device);
    }

    /** The signed-in session, or the half-done login named by access_key. */
    private String[] context(Session session, JsonObject body) {
        if (session != null) return new String[]{session.token, session.accountId};
        String key = s(body, "access_key");
        Session p = key == null ? null : partial.get(key);
        if (p == null || p.expires.isBefore(st.now())) throw new ApiError(403, "Invalid credentials");
        return new String[]{key, p.accountId};
    }

    JsonObject sendAccessCode(Session session, JsonObject body) {
        String[] ctx = context(session, body);
        JsonObject acc = account(ctx[1]);
        String methodId = s(body, "method_id");
        if (methodId != null) {
            if (!methods(acc).containsKey(methodId)) throw new ApiError(400, "Unknown verification method");
            sendCode(ctx[0], acc, methodId, null);
            return obj("status_code", 200, "msg", "Access code sent", "description", "A verification code was sent to "
                    + obfuscate(s(methods(acc).get(methodId), "destination")));
        }
        String type = s(body, "method_type") == null ? (body.has("email") ? "email" : "sms") : s(body, "method_type");
        String destination;
        if (type.equals("email")) {
            destination = s(body, "email") == null ? "" : s(body, "email").trim();
            if (!destination.matches(EMAIL)) throw new ApiError(400, "Invalid email address");
        } else if (type.equals("sms")) {
            JsonObject phone = o(body, "phone");
            String number = phone == null || s(phone, "number") == null ? "" : s(phone, "number").replaceAll("[^0-9]", "");
            if (number.length() < 6) throw new ApiError(400, "Invalid phone number");
            String cc = s(phone, "country_code") == null ? "" : s(phone, "country_code").replaceAll("[^0-9]", "");
            destination = "+" + cc + number;
        } else {
            throw new ApiError(400, "Unknown method_type: " + type);
        }
        Map<String, JsonObject> existing = methods(acc);
        for (JsonObject m : existing.values()) {
            if (normalise(s(m, "destination")).equals(normalise(destination))) throw new ApiError(409, "Conflict: this verification method is already set up");
        }
        if (existing.size() >= i(st.config(), "TFA_MAX_METHODS", 3)) throw new ApiError(400, "The maximum number of verification methods is reached");
        sendCode(ctx[0], acc, null, obj("type", type, "destination", destination));
        return obj("status_code", 200, "msg", "Access code sent", "description", "A verification code was sent to " + obfuscate(destination));
    }

    JsonObject twoFactor(Session session, String accountId, JsonObject body) {
        String[] ctx = context(session, body);
        if (!ctx[1].equals(accountId)) throw new ApiError(403, "Invalid credentials");
        JsonObject acc = account(accountId);
        Challenge c = useCode(ctx[0], s(body, "access_code"));
        if (c.newMethod != null) addMethod(acc, c.newMethod);
        trust(acc, s(body, "device_guid"));
        String token = session != null ? session.token : issue(accountId).token;
        if (session == null) partial.remove(ctx[0]);
        return loginResponse(acc, token, null);
    }

    JsonObject deleteTwoFactor(JsonObject actor, String accountId, String methodId) {
        requireSelf(actor, accountId);
        Map<String, JsonObject> methods = methods(actor);
        if (!methods.containsKey(methodId)) throw new ApiError(404, "Verification method not found");
        if (methods.size() == 1 && strings(a(st.config(), "TFA_ACCOUNT_REQUIRED")).contains(type(actor))) {
            throw new ApiError(403, "Two-step verification is required for this account: add another method before removing this one");
        }
        o(actor, "_tfa").remove(methodId);
        if (methods.size() == 1) actor.addProperty("tfa_enabled", false);
        return obj("msg", "Verification method removed");
    }

    private JsonObject setTfaEnabled(JsonObject actor, boolean on) {
        if (!on && strings(a(st.config(), "TFA_ACCOUNT_REQUIRED")).contains(type(actor))) {
            throw new ApiError(403, "Two-step verification is required for " + type(actor) + " accounts");
        }
        actor.addProperty("tfa_enabled", on);
        return obj("msg", on ? "Two-step verification enabled" : "Two-step verification disabled");
    }

    /** A PUT body that carries only one of the two-step flags; null when it is a profile body. */
    private JsonObject tfaBody(JsonObject actor, String id, JsonObject body) {
        Set<String> keys = body.keySet();
        if (keys.size() != 1 || !(keys.contains("tfa_enabled") || keys.contains("tfa_always_ask"))) return null;
        requireSelf(actor, id);
        if (keys.contains("tfa_enabled")) return setTfaEnabled(actor, b(body, "tfa_enabled"));
        actor.addProperty("tfa_always_ask", b(body, "tfa_always_ask"));
        return obj("msg", b(body, "tfa_always_ask") ? "Always ask enabled" : "Always ask disabled");
    }

    // ---------------------------------------------------------------- passwords and email

    void checkPolicy(String password) {
        JsonObject p = st.data.getAsJsonObject("password_policy");
        List<String> problems = new ArrayList<>();
        int min = i(p, "min_length", 0), max = i(p, "max_length", 0);
        if (password.length() < min || (max > 0 && password.length() > max)) problems.add(min + "-" + max + " characters");
        if (b(p, "numbers") && !password.matches(".*[0-9].*")) problems.add("a number");
        if (b(p, "uppercase") && !password.matches(".*[A-Z].*")) problems.add("an uppercase letter");
        if (b(p, "lowercase") && !password.matches(".*[a-z].*")) problems.add("a lowercase letter");
        if (b(p, "non_alpha") && !password.matches(".*[^A-Za-z0-9].*")) problems.add("a special character");
        if (!problems.isEmpty()) throw new ApiError(400, "Password does not meet requirements: needs " + String.join(", ", problems));
    }

    JsonObject changePassword(JsonObject actor, JsonObject body) {
        if (s(body, "password") == null || !hash(s(body, "password")).equals(s(actor, "_password"))) {
            throw new ApiError(403, "The current password is not correct");
        }
        String next = s(body, "new_password");
        if (next == null) throw new ApiError(400, "Missing new_password");
        checkPolicy(next);
        if (hash(next).equals(s(actor, "_password"))) throw new ApiError(400, "Password must differ from the current one");
        actor.addProperty("_password", hash(next));
        return obj("msg", "Password changed", "account_id", s(actor, "account_id"));
    }

    JsonObject resetPassword(JsonObject body) {
        JsonObject acc = byEmail(s(body, "username"));
        if (acc != null && s(acc, "_password") != null) {
            String temporary = "Rs" + String.format("%06d", RANDOM.nextInt(1000000)) + "!k";
            acc.addProperty("_password", hash(temporary));
            st.send(s(acc, "email"), "email", temporary, "Your password was reset. Your temporary password is " + temporary);
        }
        return obj("msg", "If the account exists, a password reset email has been sent");
    }

    void sendEmailVerification(JsonObject acc) {
        String code = newCode();
        acc.addProperty("_email_code", code);
        st.send(s(acc, "email"), "email", code, "Confirm your email address with the code " + code
                + " or the link " + st.base + "/account/email_verify/" + code);
    }

    JsonObject verifyEmail(JsonObject actor, JsonObject body) {
        String given = s(body, "account_id") == null ? s(actor, "account_id") : s(body, "account_id");
        JsonObject acc = st.accounts.containsKey(given) ? st.accounts.get(given) : byEmail(given);   // an id, or the account's email
        if (acc == null) throw new ApiError(404, "Account not found: " + given);
        String id = s(acc, "account_id");
        if (!s(actor, "account_id").equals(id) && !("patient".equals(type(acc)) && canAccessPatient(actor, acc))) {
            throw new ApiError(403, "Not allowed to verify this account");
        }
        if (s(acc, "email") == null) throw new ApiError(400, "The account has no email address");
        sendEmailVerification(acc);
        return obj("msg", "Verification email sent", "account_id", id);
    }

    JsonObject confirmEmail(String code) {
        for (JsonObject a : st.accounts.values()) {
            if (code.equals(s(a, "_email_code"))) {
                a.remove("_email_code");
                a.addProperty("email_verified", true);
                return obj("msg", "Email address confirmed", "account_id", s(a, "account_id"));
            }
        }
        throw new ApiError(404, "Unknown or used confirmation code");
    }

    private void changeEmail(JsonObject acc, String email, String field) {
        email = email == null ? null : email.trim();
        if (email == null || email.equalsIgnoreCase(s(acc, "email"))) return;
        if (!email.matches(EMAIL)) throw new ApiError(400, "Invalid email address" + (field == null ? "" : " for " + field));
        JsonObject other = byEmail(email);
        if (other != null && other != acc) throw new ApiError(409, "Conflict: email address already registered");
        acc.addProperty("email", email);
        acc.addProperty("email_verified", false);
        sendEmailVerification(acc);
    }

    // ---------------------------------------------------------------- patients and dependents

    JsonObject facilityView(String facilityId) {
        JsonObject f = facilityId == null ? null : st.facilities.get(facilityId);
        return f == null ? null : f.deepCopy();
    }

    JsonObject patientView(JsonObject p, boolean withDependents) {
        JsonObject v = publicView(p);
        String id = s(p, "account_id");
        if (s(p, "_master") != null) v.addProperty("master_id", s(p, "_master"));
        if (s(p, "_facility") != null) v.add("facility", facilityView(s(p, "_facility")));
        v.add("tfa_methods", methodsView(p));
        v.addProperty("active_consultation", cons.activeFor(withDependents ? familyOf(id) : List.of(id)));
        if (withDependents && s(p, "_master") == null && s(p, "_facility") == null) {
            JsonArray deps = new JsonArray();
            for (JsonObject d : dependentsOf(id)) deps.add(patientView(d, false));
            v.add("dependents", deps);
        }
        return v;
    }

    JsonObject getPatient(JsonObject actor, String id) {
        return patientView(patientFor(actor, id), true);
    }

    static LocalDate birthdate(String value) {
        try {
            return LocalDate.parse(value.trim().substring(0, 10));
        } catch (RuntimeException e) {
            throw new ApiError(400, "Invalid birthdate: " + value);
        }
    }

    private void checkDependentAge(String birthdate) {
        int limit = i(st.config(), "DEPENDENT_AGE_LIMIT", 18);
        if (Period.between(birthdate(birthdate), st.now().atZone(st.zone()).toLocalDate()).getYears() >= limit) {
            throw new ApiError(400, "A dependent's age must be under " + limit);
        }
    }

    private void checkContactEmails(JsonObject body) {
        List<String> bad = new ArrayList<>();
        for (String f : new String[]{"preferred_pharmacy", "primary_care"}) {
            String e = s(o(body, f), "email");
            if (!blank(e) && !e.trim().matches(EMAIL)) bad.add(f.equals("preferred_pharmacy") ? "pharmacy" : f);
        }
        if (!bad.isEmpty()) throw new ApiError(400, "Invalid email address for " + String.join(", ", bad));
    }

    private void checkUniqueInFacility(String facility, String first, String last, String birthdate, JsonObject self) {
        for (JsonObject a : st.accounts.values()) {
            if (a != self && facility.equals(s(a, "_facility")) && first.equalsIgnoreCase(s(a, "first_name"))
                    && last.equalsIgnoreCase(s(a, "last_name")) && birthdate.equals(s(a, "birthdate"))) {
                throw new ApiError(409, "Patient not unique in this facility");
            }
        }
    }

    JsonObject updatePatient(JsonObject actor, String id, JsonObject body) {
        JsonObject p = patientFor(actor, id);
        JsonObject tfa = tfaBody(actor, id, body);
        if (tfa != null) return tfa;
        checkContactEmails(body);
        if (body.has("birthdate") && s(body, "birthdate") != null) {
            birthdate(s(body, "birthdate"));
            if (s(p, "_master") != null) checkDependentAge(s(body, "birthdate"));
        }
        if (s(p, "_facility") != null) {
            checkUniqueInFacility(s(p, "_facility"), body.has("first_name") ? s(body, "first_name") : s(p, "first_name"),
                    body.has("last_name") ? s(body, "last_name") : s(p, "last_name"),
                    body.has("birthdate") ? s(body, "birthdate") : s(p, "birthdate"), p);
        }
        if (body.has("email") && s(body, "email") != null) changeEmail(p, s(body, "email"), null);
        for (String f : PATIENT_FIELDS) {
            if (!body.has(f) || f.equals("email")) continue;
            if (body.get(f).isJsonNull()) p.remove(f);
            else p.add(f, body.get(f).deepCopy());
        }
        return obj("msg", "Patient updated", "account_id", id);
    }

    /** POST /v4/patients: a dependent (by a patient) or a facility's patient (by a facilitator). */
    JsonObject createPatient(JsonObject actor, JsonObject body) {
        String t = type(actor);
        if (!"patient".equals(t) && !"facilitator".equals(t)) throw new ApiError(403, "Only patients and facilitators add patients");
        for (String f : new String[]{"first_name", "last_name", "birthdate", "gender"}) {
            if (blank(s(body, f))) throw new ApiError(400, "Missing required field: " + f);
        }
        birthdate(s(body, "birthdate"));
        checkContactEmails(body);
        JsonObject p = obj("account_id", newId(), "_type", "patient", "enabled", true, "tfa_enabled", false, "tfa_always_ask", false);
        if ("patient".equals(t)) {
            if (s(actor, "_master") != null) throw new ApiError(403, "A dependent cannot add dependents");
            checkDependentAge(s(body, "birthdate"));
            p.addProperty("_master", s(actor, "account_id"));
        } else {
            String facility = s(body, "facility");
            if (facility == null || !strings(a(actor, "_facilities")).contains(facility)) throw new ApiError(403, "Facility not managed by this facilitator");
            checkUniqueInFacility(facility, s(body, "first_name"), s(body, "last_name"), s(body, "birthdate"), null);
            p.addProperty("_facility", facility);
        }
        if (!blank(s(body, "email"))) {
            String email = s(body, "email").trim();
            if (!email.matches(EMAIL)) throw new ApiError(400, "Invalid Mail-address: " + email);
            if (byEmail(email) != null) throw new ApiError(409, "Email already registered");
            p.addProperty("email", email);
            p.addProperty("email_verified", false);
        }
        for (String f : PATIENT_FIELDS) {
            if (body.has(f) && !body.get(f).isJsonNull() && !f.equals("email")) p.add(f, body.get(f).deepCopy());
        }
        st.accounts.put(s(p, "account_id"), p);
        return obj("account_id", s(p, "account_id"));
    }

    List<JsonObject> searchPatients(JsonObject actor, String facility, String search, String enabled) {
        if (!"facilitator".equals(type(actor))) throw new ApiError(403, "Only facilitators search patients");
        List<String> mine = strings(a(actor, "_facilities"));
        if (facility != null && !mine.contains(facility)) throw new ApiError(403, "Facility not managed by this facilitator");
        String[] words = search == null ? new String[0] : search.trim().toLowerCase().split("\\s+");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : st.accounts.values()) {
            String f = s(a, "_facility");
            if (f == null || !(facility == null ? mine.contains(f) : facility.equals(f))) continue;
            if ("true".equals(enabled) && a.has("enabled") && !b(a, "enabled")) continue;
            String hay = (s(a, "first_name") + " " + s(a, "last_name") + " " + s(a, "email") + " " + s(a, "birthdate")).toLowerCase();
            boolean match = true;
            for (String w : words) if (!w.isEmpty() && !hay.contains(w)) match = false;
            if (match) out.add(patientView(a, false));
        }
        out.sort(Comparator.comparing((JsonObject x) -> String.valueOf(s(x, "last_name")).toLowerCase())
                .thenComparing(x -> String.valueOf(s(x, "first_name")).toLowerCase()));
        return out;
    }

    JsonObject addMedicalHistory(JsonObject actor, String id, JsonObject body) {
        JsonObject p = patientFor(actor, id);
        JsonObject history = new JsonObject();
        for (String f : new String[]{"allergies", "family_history", "medical_condition", "medications", "social_history", "surgical_condition"}) {
            if (body.has(f) && !body.get(f).isJsonNull()) history.add(f, body.get(f).deepCopy());
        }
        p.add("medical_history", history);
        JsonObject msg = history.deepCopy();
        msg.addProperty("type", "medical_history");
        msg.addProperty("source", s(actor, "account_id"));
        msg.addProperty("by", s(actor, "account_id"));
        msg.addProperty("patient", id);
        msg.addProperty("time", st.now().toEpochMilli());
        msg.addProperty("created", st.now().toEpochMilli());
        msg.addProperty("message", "Medical history updated");
        cons.notifyParties(id, msg);
        return obj("msg", "Medical history updated", "account_id", id);
    }

    // ---------------------------------------------------------------- facilitators

    JsonObject facilitatorView(JsonObject f) {
        JsonObject v = publicView(f);
        JsonArray list = new JsonArray();
        List<String> ids = strings(a(f, "_facilities"));
        for (String id : ids) if (st.facilities.containsKey(id)) list.add(facilityView(id));
        v.add("facilities", list);
        int def = i(f, "default_facility", 0);
        v.addProperty("default_facility", def);
        if (def >= 0 && def < ids.size()) v.addProperty("facility", ids.get(def));
        v.add("tfa_methods", methodsView(f));
        return v;
    }

    JsonObject getFacilitator(JsonObject actor, String id) {
        JsonObject f = ofType(id, "facilitator");
        if (!s(actor, "account_id").equals(id) && !"clinician".equals(type(actor))) throw new ApiError(403, "Not allowed to read this facilitator");
        return facilitatorView(f);
    }

    JsonObject updateFacilitator(JsonObject actor, String id, JsonObject body) {
        JsonObject f = ofType(id, "facilitator");
        requireSelf(actor, id);
        JsonObject tfa = tfaBody(actor, id, body);
        if (tfa != null) return tfa;
        if (body.has("default_facility")) {
            int def = i(body, "default_facility", -1);
            if (def < 0 || def >= strings(a(f, "_facilities")).size()) throw new ApiError(400, "Invalid default facility");
            f.addProperty("default_facility", def);
        }
        if (body.has("email") && s(body, "email") != null) changeEmail(f, s(body, "email"), null);
        copy(body, f, FACILITATOR_FIELDS);
        return obj("msg", "Facilitator updated", "account_id", id);
    }

    private static void copy(JsonObject from, JsonObject to, String[] fields) {
        for (String k : fields) {
            if (!from.has(k) || k.equals("email")) continue;
            if (from.get(k).isJsonNull()) to.remove(k);
            else to.add(k, from.get(k).deepCopy());
        }
    }

    // ---------------------------------------------------------------- clinicians

    JsonObject clinicianView(JsonObject c) {
        JsonObject v = publicView(c);
        v.add("tfa_methods", methodsView(c));
        return v;
    }

    JsonObject getClinician(String id) { return clinicianView(ofType(id, "clinician")); }

    JsonObject updateClinician(JsonObject actor, String id, JsonObject body) {
        JsonObject c = ofType(id, "clinician");
        requireSelf(actor, id);
        JsonObject tfa = tfaBody(actor, id, body);
        if (tfa != null) return tfa;
        String state = s(body, "state");
        if (state != null && !CLINICIAN_STATES.contains(state)) throw new ApiError(400, "Invalid clinician state: " + state);
        boolean stateChanged = state != null && !state.equals(s(c, "state"));
        if (body.has("email") && s(body, "email") != null) changeEmail(c, s(body, "email"), null);
        copy(body, c, CLINICIAN_FIELDS);
        if (stateChanged) cons.broadcastStats();
        return obj("msg", "Clinician updated", "account_id", id);
    }

    /** GET /v4/clinicians with its filters, sorted by the fields' +/- keys. Returns the full match. */
    List<JsonObject> listClinicians(Map<String, String> q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.accounts.values()) {
            if (!"clinician".equals(type(c))) continue;
            if (q.get("enabled") != null && b(c, "enabled") != Boolean.parseBoolean(q.get("enabled"))) continue;
            if (q.get("state") != null && !Consultations.matches(q.get("state"), s(c, "state"))) continue;
            if (q.get("state_license") != null && !q.get("state_license").isEmpty()
                    && !strings(a(c, "state_license")).contains(q.get("state_license"))) continue;
            if (q.get("custom_field1") != null && !q.get("custom_field1").isEmpty()
                    && strings(a(c, "specialties")).stream().noneMatch(x -> x.equalsIgnoreCase(q.get("custom_field1")))) continue;
            if ("!null".equals(q.get("working_hours")) && (a(c, "_working_hours") == null || a(c, "_working_hours").size() == 0)) continue;
            String search = q.get("search");
            if (search != null && !search.isEmpty()) {
                Instant day = parseIso(search);
                if (day != null) {
                    LocalDate date = day.atZone(st.zone()).toLocalDate();
                    if (cons.workingHours(c, date).size() == 0) continue;
                } else if (!(s(c, "first_name") + " " + s(c, "last_name")).toLowerCase().contains(search.toLowerCase())) {
                    continue;
                }
            }
            out.add(clinicianView(c));
        }
        out.sort(Consultations.sorter(q.get("fields"), "last_name"));
        return out;
    }
}
