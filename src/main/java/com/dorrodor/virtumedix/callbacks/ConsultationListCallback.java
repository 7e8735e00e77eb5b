/*
 * Receives, for a given ApiOperation, either the loaded list of Consultation objects or the
 * RetrofitError raised instead.
 */
package com.dorrodor.virtumedix.callbacks;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.models.api.Consultation;

import java.util.ArrayList;

import retrofit.RetrofitError;

public interface ConsultationListCallback {
    void onConsultationsLoaded(ApiOperation operation, ArrayList<Consultation> data);
    void onStringListError(ApiOperation operation, RetrofitError error);
}
