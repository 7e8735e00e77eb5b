/*
 * Retrofit contract for consultation lookups and patient fetches whose signatures match methods of
 * the same names in ApiService, so both interfaces build the same paths and queries for the same
 * arguments.
 */
package com.dorrodor.virtumedix.network;

import com.dorrodor.virtumedix.models.api.Consultation;
import com.dorrodor.virtumedix.models.api.Patient;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ConsultationPatientService {
    /**
     * count and page are primitives and always sent, while null String filters such as visit_type
     * are dropped.
     */
    @GET("/v4/consultations")
    void listClinicianConsultations(
            @Query("clinician") String clinician,
            @Query("fields") String fields,
            @Query("count") int count,
            @Query("page_number") int page,
            @Query("state") String state,
            @Query("visit_type") String visitType,
            Callback<ArrayList<Consultation>> callback);

    @GET("/v4/consultations")
    void listConsultations(
            @Query("fields") String fields,
            @Query("state") String state,
            Callback<ArrayList<Consultation>> callback);

    /**
     * The Callback parameter is named differently from the others, which changes nothing in the
     * request.
     */
    @GET("/v4/consultations/{activeConsultationId}")
    void getConsultation(
            @Path("activeConsultationId") String activeConsultationId,
            Callback<Consultation> consultationCallback);

    @GET("/v4/patients/{accountId}")
    void getPatient(
            @Path("accountId") String accountId,
            Callback<Patient> callback);
}
