/*
 * Loads one page of a clinician's scheduled consultations, ten per page, and merges it into the
 * shared VMApplication.appointmentList. The poll flag picks either pollingService or apiService
 * and the matching log tag, and both routes share one callback. On success the response headers
 * are parsed first, which sets consultationCountText and possibly totalCount. Then the page is
 * merged and GET_CLINICIAN_APPOINTMENTS is reported, while failures go to onStringListError.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Consultation;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

/**
 * Pages through a clinician's scheduled consultations and collects them in
 * VMApplication.appointmentList.
 */
public class ClinicianAppointmentsFetcher{

    /**
     * Returns the X-Total-Count value, or "0" when that header is absent. An X-Count header is
     * parsed into VMApplication.totalCount, and a non-numeric value throws NumberFormatException.
     */
    public String parseTotalCount(List<Header> headers){
        String totalCount = "0";
        // Header names are compared without case, and later matches overwrite earlier ones, so
        // with two X-Total-Count headers the last value is returned.
        for(Header h : headers){
            if(h != null && h.getName().equalsIgnoreCase("X-Total-Count")){
                totalCount = h.getValue();
            }
            if(h != null && h.getName().equalsIgnoreCase("X-Count")){
                VMApplication.totalCount = Integer.parseInt(h.getValue());
            }
        }
        return totalCount;
    }

    /**
     * A page value of 1 starts a fresh list and any other value appends, so callers fetch page 1
     * before pages 2, 3 and onward. The clinicianId is placed into the request as given.
     */
    public void fetchClinicianAppointments(String clinicianId, final int page, boolean poll, final RequestCallback requestCallback){

        if(poll){
            AppLog.logDebug("websocket", "==================================================\n" +
                    getClass().getName() + "\n==================================================");
        }
        else{
            AppLog.logDebug("api", "==================================================\n" +
                    getClass().getName() + "\n==================================================");
        }

        Callback<ArrayList<Consultation>> jsonCallback = new Callback<ArrayList<Consultation>>()
        {
            void handleAppointments(ArrayList<Consultation> appointments, Response response)
            {
                // This runs before the list update, so consultationCountText holds the server's full
                // total while pages are still being appended.
                VMApplication.consultationCountText = parseTotalCount(response.getHeaders());
                // Page 1 empties the existing list before adding, so a reload drops entries from
                // earlier fetches, while later pages append. For example, pages 1 to 3 of ten
                // items each leave 30 entries, and sending a later page twice adds its items
                // twice.
                if(page == 1){
                    VMApplication.appointmentList.clear();
                    VMApplication.appointmentList.addAll(appointments);
                }
                else{
                    VMApplication.appointmentList.addAll(appointments);
                }

                requestCallback.onRequestComplete(ApiOperation.GET_CLINICIAN_APPOINTMENTS);
            }

            @Override
            public void failure(RetrofitError error)
            {
                requestCallback.onStringListError(ApiOperation.GET_CLINICIAN_APPOINTMENTS, error);
            }

            @Override
            public void success(ArrayList<Consultation> appointments, Response response)
            {
                handleAppointments(appointments, response);
            }
        };

        if(!poll){
            AppLog.logDebug("api", "==================================================\n" +
                    getClass().getName() + ": " + clinicianId + "\n==================================================");
            // The same field string, page size 10 and "scheduled" filter are sent on both routes,
            // so polled and direct pages merge into one list.
            VMApplication.apiService.listClinicianConsultations(VMApplication.currentAccountId, "+created,+enqueued,consultation_id,patient,clinician,facility,facilitator,chief_complaint,platform,seen,joined,location,group,facility,state,cancellation_reason,brand,source", 10, page, clinicianId, "scheduled", jsonCallback);
        }
        else{
            AppLog.logDebug("websocket", "==================================================\n" +
                    getClass().getName() + ": " + clinicianId + "\n==================================================");
            VMApplication.pollingService.listClinicianConsultations(VMApplication.currentAccountId, "+created,+enqueued,consultation_id,patient,clinician,facility,facilitator,chief_complaint,platform,seen,joined,location,group,facility,state,cancellation_reason,brand,source", 10, page, clinicianId, "scheduled", jsonCallback);
        }
    }
}
