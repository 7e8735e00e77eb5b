/*
 * Narrow Retrofit contract for facility-wide consultation listings and the shared configuration,
 * each delivered asynchronously through its Callback.
 */
package com.dorrodor.virtumedix.network;

import com.dorrodor.virtumedix.models.api.Config;
import com.dorrodor.virtumedix.models.api.Consultation;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface ConsultationConfigService {
    /**
     * Filters by facility rather than by clinician or patient; null String filters are left out of
     * the query.
     */
    @GET("/v4/consultations")
    void listFacilityConsultations(
            @Query("facility") String facility,
            @Query("fields") String fields,
            @Query("state") String state,
            Callback<ArrayList<Consultation>> callback);

    @GET("/config/shared")
    void getSharedConfig(
            Callback<Config> callback);
}
