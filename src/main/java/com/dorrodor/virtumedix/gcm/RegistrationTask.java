/*
 * Gets a GCM registration ID off the main thread and hands it to a RegistrationCallback.
 * doInBackground reuses the ID cached in VMApplication or registers with retries, and
 * onPostExecute delivers the result.
 */
package com.dorrodor.virtumedix.gcm;

import android.os.AsyncTask;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.helpers.AppLog;

public class RegistrationTask extends AsyncTask<Void, Void, String> {

    private RegistrationCallback callback;
    com.google.android.gms.gcm.GoogleCloudMessaging gcmClient;

    public RegistrationTask(com.google.android.gms.gcm.GoogleCloudMessaging gcm, RegistrationCallback registrationCallback) {
        gcmClient = gcm;
        callback = registrationCallback;
    }

    protected String fetchRegistrationId(Void... params) {

        AppLog.logDebug("api", "Getting GCM registration ID\n");
        String registrationId = VMApplication.gcmRegistrationId;
        // A cached non-empty ID skips registration entirely.
        if (registrationId != null && !registrationId.isEmpty()) {
            AppLog.logDebug("api", "Restoring GCM Registration ID: " + registrationId);

        } else {
            registrationId = "";
            boolean gcmRegistered = true;
            // Counts attempts, not only failures, because it is incremented before every register
            // call.
            int fails = 0;
            // Try to register until an ID is returned, at most six attempts
            while (gcmRegistered) {
                fails++;
                try {
                    registrationId = gcmClient.register("YOUR_GCM_SENDER_ID");
                    try {
                        // The 2 s pause follows only a register call that returned; a call that
                        // throws is retried at once.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        AppLog.logError("api", e.getMessage());
                    }

                    AppLog.logDebug("api", "GCM Registration ID: " +
                            registrationId);
                    // Cached for later runs; an empty value is treated as missing by the check
                    // above.
                    VMApplication.gcmRegistrationId = registrationId;

                } catch (Exception e) {
                    AppLog.logError("api",
                            e.getMessage() != null ? e.getMessage() : "");
                }
                // Trace: fails is 1 on the first try. After the sixth empty result fails is 6, the
                // test is false, and the loop ends with an empty ID.
                if (registrationId.equals("") && fails <= 5)
                    continue;
                else gcmRegistered = false;
            }
        }
        return registrationId;
    }

    protected void deliverRegistrationId(String registrationId) {
        // Without a callback the result is not delivered, though a successful ID stays cached in
        // VMApplication.
        if (callback != null)
            callback.onRegistrationId(registrationId);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(Void... params) {
       return fetchRegistrationId(params);
    }

    @Override
    protected void onPostExecute(String registrationId) {
        deliverRegistrationId(registrationId);
    }
}
