/*
 * Loads one page of the selected account's scheduled consultations and keeps the running list in
 * VMApplication's static fields. The Retrofit callback first reads the count headers. It then
 * replaces appointmentList for page 1 or appends the page for later pages. The caller receives the
 * whole accumulated list, not just the new page, so pages must be fetched in order starting at 1.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.ConsultationListCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Consultation;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class AppointmentApi {
    /**
     * Scans every header. A later X-Total-Count overrides an earlier one, and "0" is returned when
     * none is present. An X-Count header writes VMApplication.totalCount as a side effect, and
     * Integer.parseInt throws NumberFormatException on a non-numeric value.
     */
    public String parseTotalCount(List<Header> headers) {
        String totalCount = "0";
        for (Header h : headers) {
            if (h != null && h.getName().equalsIgnoreCase("X-Total-Count")) {
                totalCount = h.getValue();
            }
            if (h != null && h.getName().equalsIgnoreCase("X-Count")) {
                VMApplication.totalCount = Integer.parseInt(h.getValue());
            }
        }
        return totalCount;
    }

    public void fetchAppointments(final int page, final ConsultationListCallback callback) {
        AppLog.logDebug("api", "==================================================\n" + getClass().getName() + "\n==================================================");
        Callback getAppointmentsCallback = new Callback() {
            public void onAppointments(ArrayList<Consultation> consultations, Response response) {
                // Stores the X-Total-Count value as text, for example "37", or "0" when the header
                // is absent.
                VMApplication.consultationCountText = parseTotalCount(response.getHeaders());
                if (page == 1) {
                    VMApplication.appointmentList = consultations;
                } else {
                    VMApplication.appointmentList.addAll(consultations);
                }
                callback.onConsultationsLoaded(ApiOperation.GET_APPOINTMENTS, VMApplication.appointmentList);
            }

            public void failure(RetrofitError error) {
                callback.onStringListError(ApiOperation.GET_APPOINTMENTS, error);
            }

            @Override
            public void success(Object result, Response response) {
                // The raw Callback receives the body as Object. The cast checks only that it is an
                // ArrayList; element types are not checked until a Consultation is read.
                onAppointments((ArrayList<Consultation>) result, response);
            }
        };
        // Requests 10 "scheduled" appointments per page for selectedAccountId. The results are kept in
        // appointmentList.
        VMApplication.apiService.listPatientConsultations(VMApplication.selectedAccountId, 10, page, "scheduled", "+created,state,consultation_id,chief_complaint,cancellation_reason,clinician", getAppointmentsCallback);
    }
}
