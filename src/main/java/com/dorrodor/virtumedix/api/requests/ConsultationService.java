/*
 * Requests one page of the selected account's consultations and hands the resulting list to a
 * ConsultationListCallback. fetchScheduledConsultations logs a header, builds a Retrofit callback,
 * then fires the request through VMApplication.apiService. Retrofit later calls either failure or
 * success, and both report under the same ApiOperation value. The request reads
 * VMApplication.selectedAccountId at call time, so it must be set before this method runs.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.ConsultationListCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Consultation;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConsultationService {
    public void fetchScheduledConsultations(int page, final ConsultationListCallback callback) {
        String debugHeader = "==================================================\n"
                + this.getClass().getName()
                + "\n==================================================";
        AppLog.logDebug("api", debugHeader);

        Callback requestCallback = new Callback() {
            @Override
            public void failure(RetrofitError error) {
                callback.onStringListError(ApiOperation.GET_HEALTH_RECORDS, error);
            }

            @Override
            public void success(Object object, Response response) {
                // The untyped body is cast unchecked, and the list goes to the caller exactly as
                // Retrofit built it, with no filtering or sorting here.
                handleConsultations((ArrayList<Consultation>) object, response);
            }

            private void handleConsultations(ArrayList<Consultation> consultations, Response resp) {
                callback.onConsultationsLoaded(ApiOperation.GET_HEALTH_RECORDS, consultations);
            }
        };

        // The filter and field strings are sent verbatim, so whatever the server does with them
        // decides which consultations come back and what each Consultation holds.
        VMApplication.apiService.listPatientConsultationsByPage(
                VMApplication.selectedAccountId,
                page,
                "!scheduled",
                "consultation_complete,cancel_complete,-created,state,consultation_id,chief_complaint,clinician,prescriptions,cancellation_reason,visit_type,chart_revision",
                requestCallback);
    }
}
