/*
 * Fetches patient records asynchronously and copies them into shared static fields on
 * VMApplication. fetchCurrentPatient picks the account id from currentAccountType: non-facilitator
 * accounts load their own record, while facilitators or an unset type load the selected account.
 * On success it sets signedInPatient or selectedPatient and the local timezone. fetchPatientById
 * only fills currentPatient. Both report GET_PATIENT completion or an error through the caller's
 * RequestCallback.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.PatientLookup;
import com.dorrodor.virtumedix.models.api.Patient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PatientService {
    public void fetchCurrentPatient(final RequestCallback callback) {
        final ApiOperation operation = ApiOperation.GET_PATIENT;

        Callback requestCallback = new Callback() {
            @Override
            public void failure(RetrofitError error) {
                callback.onStringListError(operation, error);
            }

            @Override
            public void success(Object object, Response response) {
                handlePatient((Patient) object, response);
            }

            private void handlePatient(Patient patient, Response resp) {
                // The account type is checked again here when the response arrives, using the same
                // test as the request branch below. A null type falls into the else branch.
                if(VMApplication.currentAccountType != null &&
                        !VMApplication.currentAccountType.equals("facilitator")) {
                    VMApplication.signedInPatient = patient;
                    // For a signed-in patient, the selected patient comes from a lookup by
                    // selectedAccountId, not from this response.
                    VMApplication.selectedPatient = PatientLookup
                            .findPatientByAccountId(VMApplication.selectedAccountId);
                }
                else {
                    VMApplication.selectedPatient = patient;
                }

                // A null patient leaves the previous timezone in place.
                if(patient != null) {
                    VMApplication.localTimezone = patient.timezone;
                }

                callback.onRequestComplete(operation);
            }
        };

        String debugHeader = "==================================================\n"
                + this.getClass().getName()
                + "\n==================================================";
        AppLog.logDebug("api", debugHeader);

        // Example: a "patient" account requests with currentAccountId, while "facilitator" or a
        // null type requests with selectedAccountId.
        if(VMApplication.currentAccountType != null &&
                !VMApplication.currentAccountType.equals("facilitator")) {
            VMApplication.apiService.getPatient(
                    VMApplication.currentAccountId, requestCallback);
        }
        else {
            VMApplication.apiService.getPatient(
                    VMApplication.selectedAccountId, requestCallback);
        }
    }

    public void fetchPatientById(String id, final RequestCallback callback) {
        final ApiOperation operation = ApiOperation.GET_PATIENT;

        Callback requestCallback = new Callback() {
            @Override
            public void failure(RetrofitError error) {
                callback.onStringListError(operation, error);
            }

            @Override
            public void success(Object object, Response response) {
                handlePatient((Patient) object, response);
            }

            private void handlePatient(Patient patient, Response resp) {
                // This overwrites currentPatient even with null, and leaves the selected patient,
                // signed-in patient and timezone unchanged.
                VMApplication.currentPatient = patient;
                callback.onRequestComplete(operation);
            }
        };

        String debugHeader = "==================================================\n"
                + this.getClass().getName()
                + "\n==================================================";
        AppLog.logDebug("api", debugHeader);

        VMApplication.apiService.getPatient(id, requestCallback);
    }
}
