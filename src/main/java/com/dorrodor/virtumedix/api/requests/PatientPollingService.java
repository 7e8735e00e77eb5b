/*
 * Reloads the signed-in patient through the polling client and stores it in
 * VMApplication.signedInPatient. fetchPatient picks which ApiOperation to report from the awaiting
 * flag. The request itself is identical either way and always uses VMApplication.currentAccountId.
 * The chosen operation is final so the anonymous callback can report it on both success and
 * failure.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Patient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PatientPollingService {
    public void fetchPatient(boolean awaiting, final RequestCallback callback) {
        // Example: awaiting true reports GET_AWAITING_PATIENT and false reports GET_PATIENT,
        // letting one caller tell the two polls apart even though both fetch the same data.
        final ApiOperation operation =
                !awaiting ? ApiOperation.GET_PATIENT :
                        ApiOperation.GET_AWAITING_PATIENT;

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
                VMApplication.signedInPatient = patient;
                callback.onRequestComplete(operation);
            }
        };

        String debugHeader = "==================================================\n"
                + this.getClass().getName()
                + "\n==================================================";
        AppLog.logDebug("polling", debugHeader);

        VMApplication.pollingService.getPatient(
                VMApplication.currentAccountId, requestCallback);
    }
}
