/*
 * Receives the outcome of an ApiOperation: a clinician name and image, or the RetrofitError raised
 * instead.
 */
package com.dorrodor.virtumedix.callbacks;

import com.dorrodor.virtumedix.api.ApiOperation;

import retrofit.RetrofitError;

public interface ConsultationCallback {
    void onDiagnosisReady(ApiOperation operation, String clinicianName, String clinicianImage);
    void onDiagnosisError(ApiOperation operation, RetrofitError error);
}
