/*
 * Checks the first screens against a StubServer started for each test and stopped after it. The
 * splash page shows after launch, and Continue leads to the login page with its email, password
 * and login views visible. The login page then fills VMApplication's countries, consultation fee
 * and Stripe public key from the server.
 */
package com.dorrodor.virtumedix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorrodor.virtumedix.activity.TCSMainActivity;
import com.dorrodor.virtumedix.fragments.login.LoginFragment;
import com.dorrodor.virtumedix.fragments.login.SplashPageFragment;
import com.dorrodor.virtumedix.stubserver.StubServer;
import com.virtumedix.videodoc.gbr.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: splash, then login with its fields and buttons, config and countries from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashHandsOverToLoginWhichLoadsConfig() {
        TCSMainActivity activity = AppDriver.launch().get();
        assertTrue(AppDriver.shown(activity) instanceof SplashPageFragment);

        activity.findViewById(R.id.btnContinue).performClick();
        // The page change needs several looper runs while the server answers, hence idleUntil
        // rather than a single idle.
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shown(activity) instanceof LoginFragment, 5000));
        for (int id : new int[]{R.id.etLoginEmail, R.id.etPassword, R.id.btnLogin}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertTrue(AppDriver.idleUntil(() -> !VMApplication.countries.isEmpty() && !VMApplication.consultationFee.isEmpty(), 5000));
        // Checked only after the wait above, so the key is expected to have arrived by the time
        // the countries and fee have.
        assertFalse(VMApplication.stripePublicKey.isEmpty());
    }
}
