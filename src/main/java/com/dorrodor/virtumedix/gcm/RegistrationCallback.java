/*
 * Delivers RegistrationTask's result on the main thread: a GCM registration ID, or an empty
 * string.
 */
package com.dorrodor.virtumedix.gcm;

public interface RegistrationCallback {

    /**
     * Called with the GCM registration ID, either restored or fetched from the GCM
     * server; empty if registration failed.
     */
    void onRegistrationId(String registrationId);

}
