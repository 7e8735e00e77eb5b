/*
 * Starts a StubServer, points the app's API at environment 0, then sends two logins through the
 * app's own Login class with this test as the RequestCallback. The first login uses the right
 * password and checks that VMApplication now holds the account type "patient", the server's id for
 * that email and a non-empty access token. The second uses a wrong password and checks for an HTTP
 * 403. The callbacks only store their argument in fields that the test polls, so each login is
 * waited on before the next starts, and the server is stopped after every test.
 */
package com.dorrodor.virtumedix.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dorrodor.virtumedix.AppDriver;
import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.history.Login;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.ApiEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.RetrofitError;

/** The app's own Login, through VMApplication's Retrofit services as the app builds them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StubServerLoginTest implements RequestCallback {

    private StubServer server;
    private ApiOperation done;
    private RetrofitError failed;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        ApiEnvironment.selectEnvironment(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logsInThenRefusesAWrongPassword() {
        new Login().login("anna.smith@example.com", "Patient#1", this);
        AppDriver.idleUntil(() -> done != null || failed != null, 5000);
        assertEquals(ApiOperation.LOGIN, done);
        assertEquals("patient", VMApplication.currentAccountType);
        assertEquals(server.accountIdOf("anna.smith@example.com"), VMApplication.currentAccountId);
        assertFalse(VMApplication.accessToken.isEmpty());

        // Clears the first result so that only the second login can set done. failed is still null
        // here because the first login succeeded.
        done = null;
        new Login().login("anna.smith@example.com", "wrong", this);
        AppDriver.idleUntil(() -> done != null || failed != null, 5000);
        assertNull(done);
        assertNotNull(failed.getResponse());
        assertEquals(403, failed.getResponse().getStatus());
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        done = operation;
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        failed = error;
    }
}
