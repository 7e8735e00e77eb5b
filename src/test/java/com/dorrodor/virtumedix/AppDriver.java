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
import com.virtumedix.videodoc.gbr.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Starts the app's one activity against a server and runs its main looper, as the start and the tests do. */
public final class AppDriver {

    private AppDriver() {
    }

    /** The stand-in server's URL: a setting, by default this machine at the server's default port. */
    public static String serverUrl() {
        return System.getProperty("vm.server.url", "http://127.0.0.1:8089");
    }

    /** Starts the stand-in server in this JVM on a free port and points the app at it. */
    public static StubServer startServer() throws IOException {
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
        VMApplication.warningMessage = url;
        VMApplication.geocodeBaseUrl = url + "/geocode";
    }

    /** Creates the websocket service as Android would, so that the activity's bindService reaches it, then the activity. */
    public static ActivityController<TCSMainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WebSocketService.class);
        WebSocketService service = Robolectric.buildService(WebSocketService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        ActivityController<TCSMainActivity> controller = Robolectric.buildActivity(TCSMainActivity.class).setup();
        idle();
        return controller;
    }

    /** Runs what the main looper holds. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until {@code done} holds, while network threads answer; false on time-out. */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMs) {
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
                Thread.sleep(20);
            } catch (InterruptedException e) {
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
        activity.findViewById(R.id.btnContinue).performClick();
        idleUntil(() -> shown(activity) instanceof LoginFragment, 5000);
        idleUntil(() -> false, 500);
        ((EditText) activity.findViewById(R.id.etLoginEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return idleUntil(() -> !(shown(activity) instanceof LoginFragment), 10000);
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
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        idleUntil(() -> shown(activity) instanceof LoginFragment, 5000);
        idleUntil(() -> false, 500);
        ((EditText) activity.findViewById(R.id.etLoginEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return idleUntil(() -> !(shown(activity) instanceof LoginFragment), 10000);
    }

    /**
     * Closes the app as the system would at the end of a test: the activity is destroyed, then the
     * websocket service that launch() created, so neither stays on the shared event bus for the
     * next test of the class.
     */
    public static void close(ActivityController<TCSMainActivity> controller) {
        Application app = RuntimeEnvironment.getApplication();
        WebSocketService[] service = new WebSocketService[1];
        app.bindService(new Intent(app, WebSocketService.class), new android.content.ServiceConnection() {
            @Override public void onServiceConnected(android.content.ComponentName name, android.os.IBinder binder) {
                service[0] = ((WebSocketService.LocalBinder) binder).getService();
            }
            @Override public void onServiceDisconnected(android.content.ComponentName name) { }
        }, 0);
        idle();
        controller.pause().stop().destroy();
        if (service[0] != null) service[0].onDestroy();
        idle();
    }
}
