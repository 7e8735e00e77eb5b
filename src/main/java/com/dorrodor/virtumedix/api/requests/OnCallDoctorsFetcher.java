/*
 * Pages through clinicians of one tier ("primary", "secondary" or "tertiary") ten at a time
 * through apiService, keeping each tier's running list and total count in VMApplication. On
 * success the tier decides which list and count to update and which ON_CALL_DOCTORS operation to
 * report. Failures are reported as GET_IN_QUEUE_LIST or GET_IN_SESSION_LIST depending on the type.
 * The poll flag only changes the first log tag.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Clinician;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class OnCallDoctorsFetcher{

    /**
     * This page size is sent with every request, so page numbers given by the caller count in
     * units of this many clinicians.
     */
    private int pageSize = 10;

    /**
     * Returns the X-Total-Count header value as a string, or "0" when that header is absent.
     * Matching ignores case and the last matching header wins. An X-Count header is also parsed
     * into VMApplication.totalCount, and a non-numeric value throws NumberFormatException.
     */
    public String parseTotalCount(List<Header> headers){
        String totalCount = "0";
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
     * Page 1 restarts the tier's list and later pages append to it, so pages should be requested
     * in order starting at 1.
     */
    public void fetchOnCallDoctors(final String type, boolean poll, final RequestCallback requestCallback, final int page){

        if(poll){
            AppLog.logDebug("websocket", "==================================================\n" +
                    getClass().getName() + "\n==================================================");
        }
        else{
            AppLog.logDebug("api", "==================================================\n" +
                    getClass().getName() + "\n==================================================");
        }

        Callback<ArrayList<Clinician>> jsonCallback = new Callback<ArrayList<Clinician>>()
        {
            void handleDoctors(ArrayList<Clinician> clinicians, Response response)
            {
                // Only the three tier names are handled. Any other type updates nothing and calls
                // no callback method, so such a caller hears nothing on success.
                if(type.equals("primary")){
                    // Without a response the previous count string stays in place.
                    if(response != null) VMApplication.availableClinicianCount = parseTotalCount(response.getHeaders());

                    // On page 1 the old list object is emptied and then replaced by the reply
                    // list, so anyone still holding the old list sees it empty. If no list exists
                    // yet, the reply becomes the list whatever the page; otherwise the reply is
                    // appended. For example, pages 1 and 2 of ten clinicians give 20 entries.
                    if(page == 1 && VMApplication.availableClinicians != null){
                        VMApplication.availableClinicians.clear();
                        VMApplication.availableClinicians = clinicians;
                    }
                    else if(VMApplication.availableClinicians == null){
                        VMApplication.availableClinicians = clinicians;
                    }
                    else{
                        VMApplication.availableClinicians.addAll(clinicians);
                    }
                    requestCallback.onRequestComplete(ApiOperation.ON_CALL_DOCTORS_PRIMARY);
                }
                else if(type.equals("secondary")){
                    if(response != null) VMApplication.secondaryDoctorCount = parseTotalCount(response.getHeaders());

                    if(page == 1 && VMApplication.secondaryDoctors != null){
                        VMApplication.secondaryDoctors.clear();
                        VMApplication.secondaryDoctors = clinicians;
                    }
                    else if(VMApplication.secondaryDoctors == null){
                        VMApplication.secondaryDoctors = clinicians;
                    }
                    else{
                        VMApplication.secondaryDoctors.addAll(clinicians);
                    }
                    requestCallback.onRequestComplete(ApiOperation.ON_CALL_DOCTORS_SECONDARY);
                }
                else if(type.equals("tertiary")){
                    if(response != null) VMApplication.tertiaryDoctorCount = parseTotalCount(response.getHeaders());

                    if(page == 1 && VMApplication.tertiaryDoctors != null){
                        VMApplication.tertiaryDoctors.clear();
                        VMApplication.tertiaryDoctors = clinicians;
                    }
                    else if(VMApplication.tertiaryDoctors == null){
                        VMApplication.tertiaryDoctors = clinicians;
                    }
                    else{
                        VMApplication.tertiaryDoctors.addAll(clinicians);
                    }
                    requestCallback.onRequestComplete(ApiOperation.ON_CALL_DOCTORS_TERTIARY);
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                // Failure reporting depends on type alone. "in_queue" maps to GET_IN_QUEUE_LIST,
                // and every other value, including the three tiers, maps to GET_IN_SESSION_LIST.
                if(type.equals("in_queue")){
                    requestCallback.onStringListError(ApiOperation.GET_IN_QUEUE_LIST, error);
                }
                else{
                    requestCallback.onStringListError(ApiOperation.GET_IN_SESSION_LIST, error);
                }
            }

            @Override
            public void success(ArrayList<Clinician> clinicians, Response response)
            {
                handleDoctors(clinicians, response);
            }
        };

        String fields = "+state,+last_name,first_name,phone,profile_image_url,account_id";

        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() + ": " + type + "\n==================================================");
        // The request always goes through apiService with the type as given, the page size and the
        // page, and poll has no effect on which service is used.
        VMApplication.apiService.listClinicians(fields, type, pageSize, page, true, jsonCallback);
    }
}
