package com.dorrodor.virtumedix.callbacks;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.models.api.Consultation;

import java.util.ArrayList;

import retrofit.RetrofitError;

/**
 * Callback for requests that return a consultation list. The operation identifies the request.
 */
public interface ConsultationListCallback {

    public void onConsultationsLoaded(ApiOperation operation, ArrayList<Consultation> consultations);
    
    public void onStringListError(ApiOperation operation, RetrofitError error);
}
