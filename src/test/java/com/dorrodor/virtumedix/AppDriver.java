/*
 * Drives TCSMainActivity under Robolectric against a StubServer or against a server at a
 * configured URL. pointAt rewrites VMApplication's static server settings. launch then creates and
 * binds the WebSocketService and builds the activity, while the idle helpers run the main looper
 * as real network threads answer. login, loginTablet and typeLogin act through the views, and
 * close tears down both the activity and the service kept in the static field, so close must
 * follow launch. request and token talk to the server directly over HTTP.
 */
package com.dorrodor.virtumedix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.EditText;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dorrodor.virtumedix.activity.TCSMainActivity;
import com.dorrodor.virtumedix.fragments.login.LoginFragment;
import com.dorrodor.virtumedix.stubserver.StubServer;
import com.dorrodor.virtumedix.websocket.WebSocketService;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.virtumedix.videodoc.gbr.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Starts the app's one activity against a server and runs its main looper, as the start and the tests do. */
public final class AppDriver {

    /** The websocket service that launch() created. */
    private static WebSocketService service;

    private AppDriver() {
    }

    /** The stand-in server's URL: a setting, by default this machine at the server's default port. */
    public static String serverUrl() {
        // Read from the vm.server.url system property, so a run can target another server without
        // changing code.
        return System.getProperty("vm.server.url", "http://127.0.0.1:8089");
    }

    /** Starts the stand-in server in this JVM on a free port and points the app at it. */
    public static StubServer startServer() throws IOException {
        // Port 0 lets StubServer take any free port. The actual address is only known from baseUrl
        // after the start, which is why pointAt uses it.
        StubServer server = StubServer.start(0);
        pointAt(server.baseUrl());
        return server;
    }

    /**
     * Points the app at {@code url}: the base URL field, and a server key that ApiEnvironment does
     * not know, so that it keeps the field when the login page builds its services.
     */
    public static void pointAt(String url) {
        VMApplication.serverUrls = new String[]{"local"};
        VMApplication.serverCount = 1;
        VMApplication.apiBaseUrl = url;
        // The geocode base sits under the same URL, so geocoding requests reach this server too,
        // under /geocode.
        VMApplication.geocodeBaseUrl = url + "/geocode";
    }

    /** Creates the websocket service as Android would, so that the activity's bindService reaches it, then the activity. */
    public static ActivityController<TCSMainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WebSocketService.class);
        // The service is built through Robolectric so that its onCreate runs. Its binder from
        // onBind is then registered for that component, and the activity's bindService receives
        // it.
        service = Robolectric.buildService(WebSocketService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        // setup runs the activity through create, start, resume and visible. The idle call below
        // then drains what those steps posted to the main looper.
        ActivityController<TCSMainActivity> controller = Robolectric.buildActivity(TCSMainActivity.class).setup();
        idle();
        return controller;
    }

    /** Runs what the main looper holds. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the app's REST calls have all landed: Retrofit names its worker
     * "Retrofit-" and the URL while a call runs, and "Retrofit-Idle" after. A poll that the app
     * started then can no longer answer with the server's state from before the test's next step.
     */
    public static boolean idleUntilCallsLand(long timeoutMs) {
        // A one-element array lets the lambda keep its count across calls.
        int[] quietChecks = {0};
        return idleUntil(() -> {
            boolean running = Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(t -> t.getName().startsWith("Retrofit-") && !t.getName().equals("Retrofit-Idle"));
            // Any running Retrofit worker resets the count, and two checks in a row must be quiet.
            // Those checks are at least one 20 ms sleep apart, so a call that starts just after
            // the first check is still waited for.
            quietChecks[0] = running ? 0 : quietChecks[0] + 1;
            return quietChecks[0] >= 2;
        }, timeoutMs);
    }

    /** Runs the main looper until {@code done} holds, while network threads answer; false on time-out. */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMs) {
        // The deadline is checked only after done. The looper is therefore always idled at least
        // once, and a condition that already holds returns true even with timeoutMs 0.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The sleep gives background threads, such as HTTP calls to the server, time to
                // finish and post their results before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restoring the interrupt flag lets the caller still see the interrupt; the wait
                // is reported as a time-out.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * From the splash page, logs in as a user would: Continue, the email and password typed, Log
     * in; returns once the login page has given way to another (false on time-out).
     */
    public static boolean login(FragmentActivity activity, String email, String password) {
        // Needs the splash page on screen, as it is after launch. The click moves to the login
        // page that logInOnLoginPage waits for.
        activity.findViewById(R.id.btnContinue).performClick();
        return logInOnLoginPage(activity, email, password);
    }

    /** The page in the activity's main container. */
    public static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * On a tablet (qualifiers sw600dp-land) the activity adds no page in onCreate: it asks for
     * landscape and adds login when the device reports the change. This reports it, as the device
     * would after setRequestedOrientation, then logs in; false on time-out.
     */
    public static boolean loginTablet(ActivityController<TCSMainActivity> controller, String email, String password) {
        TCSMainActivity activity = controller.get();
        // Copies the current configuration and changes only the orientation, so the other
        // qualifiers stay as the test set them.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        return logInOnLoginPage(activity, email, password);
    }

    private static boolean logInOnLoginPage(FragmentActivity activity, String email, String password) {
        typeLogin(activity, email, password);
        // Success means only that the login page has left the container, whatever page replaces
        // it. Ten seconds allows for the login call and the calls that follow it.
        return idleUntil(() -> !(shown(activity) instanceof LoginFragment), 10000);
    }

    /** On the login page: the email and password typed, Log in. */
    public static void typeLogin(FragmentActivity activity, String email, String password) {
        // The result of this wait is ignored; if the login page never shows, the view lookups
        // below find nothing.
        idleUntil(() -> shown(activity) instanceof LoginFragment, 5000);
        // The condition is never true, so this always runs the looper for a fixed half second.
        // That lets the page finish what it started on showing before the fields are filled.
        idleUntil(() -> false, 500);
        ((EditText) activity.findViewById(R.id.etLoginEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    /**
     * Closes the app as the system would at the end of a test: the activity is destroyed, then the
     * websocket service that launch() created, so neither stays on the shared event bus for the
     * next test of the class.
     */
    public static void close(ActivityController<TCSMainActivity> controller) {
        // pause, stop and destroy run in lifecycle order before the service's onDestroy.
        controller.pause().stop().destroy();
        // Uses the service stored by the most recent launch.
        service.onDestroy();
        idle();
    }

    /**
     * A request to the server at {@code baseUrl} as another device would send it, with a JSON
     * body (or none) and a bearer token (or none); the answer's JSON. A status of 400 or more
     * throws IllegalStateException with the status and the answer.
     */
    public static JsonElement request(String baseUrl, String method, String path, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        // Set only when a token is given, for calls such as login that send none.
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            // The body is written before getResponseCode, which is the call that sends the request
            // and reads the status.
            try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
        }
        int status = c.getResponseCode();
        // Statuses of 400 or more are read from getErrorStream, since getInputStream throws for
        // them.
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Thrown after the answer is read, so the message carries the status followed by the
            // server's text.
            if (status >= 400) throw new IllegalStateException(status + " " + text);
            return JsonParser.parseString(text);
        }
    }

    /** Logs in at the server at {@code baseUrl} over its REST API; the access token. */
    public static String token(String baseUrl, String email, String password) throws IOException {
        // Posts the credentials to /account/login and reads access_token from the answer. If the
        // field is missing, get returns null and getAsString fails.
        return request(baseUrl, "POST", "/account/login", null, "{\"username\":\"" + email + "\",\"password\":\"" + password + "\"}")
                .getAsJsonObject().get("access_token").getAsString();
    }
}
