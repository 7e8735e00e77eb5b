/*
 * Runs the app against the server named by vm.server.url, not a StubServer of its own, so that
 * server must already be running. It launches, prints the page shown, clicks Continue, waits for
 * the login page and three more seconds, prints the page again and renders the decor view into a
 * PNG.
 */
package com.dorrodor.virtumedix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorrodor.virtumedix.activity.TCSMainActivity;
import com.dorrodor.virtumedix.fragments.login.LoginFragment;
import com.virtumedix.videodoc.gbr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): TCSMainActivity under Robolectric, pointed at the server that
 * {@code vm.server.url} names. The splash page hands over to login; the page that shows is printed
 * and the screen written to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver.pointAt(AppDriver.serverUrl());
        TCSMainActivity activity = AppDriver.launch().get();
        System.out.println("Showing: " + AppDriver.shown(activity).getClass().getSimpleName());

        activity.findViewById(R.id.btnContinue).performClick();
        AppDriver.idleUntil(() -> AppDriver.shown(activity) instanceof LoginFragment, 5000);
        // Runs the looper for a fixed three seconds so the login page can load what it fetches
        // from the server before the screenshot.
        AppDriver.idleUntil(() -> false, 3000);
        System.out.println("Showing: " + AppDriver.shown(activity).getClass().getSimpleName());

        View screen = activity.getWindow().getDecorView();
        // In NATIVE graphics mode, drawing into this bitmap produces real pixels. The bitmap takes
        // the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
