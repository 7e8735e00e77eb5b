/*
 * Declares the Retrofit contract for the app's main REST backend, where each method maps to one
 * HTTP call built from its annotations and its result arrives through the trailing Callback
 * instead of a return value. Segments in braces are filled from @Path arguments, and @Query
 * arguments are URL-encoded and appended to the URL. Several methods use the same URL and verb
 * with different body or response classes, so the body class decides which fields are sent and the
 * response class decides how the reply is read. Paths are relative to the endpoint of the
 * RestAdapter that builds the implementation.
 */
package com.dorrodor.virtumedix.network;

import com.dorrodor.virtumedix.models.api.Appointment;
import com.dorrodor.virtumedix.models.api.AppointmentResponse;
import com.dorrodor.virtumedix.models.api.Clinician;
import com.dorrodor.virtumedix.models.api.ConfigBrands;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.dorrodor.virtumedix.models.api.ConsultationState;
import com.dorrodor.virtumedix.models.api.ConsultationTakeover;
import com.dorrodor.virtumedix.models.api.CreateConsultation;
import com.dorrodor.virtumedix.models.api.EmailVerification;
import com.dorrodor.virtumedix.models.api.EulaContent;
import com.dorrodor.virtumedix.models.api.LoginRequest;
import com.dorrodor.virtumedix.models.api.MedicalHistory;
import com.dorrodor.virtumedix.models.api.OfficeHours;
import com.dorrodor.virtumedix.models.api.Password;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.models.api.PatientFacilitator;
import com.dorrodor.virtumedix.models.api.Policy;
import com.dorrodor.virtumedix.models.api.PriceCheck;
import com.dorrodor.virtumedix.models.api.Register;
import com.dorrodor.virtumedix.models.api.RegisterFacpat;
import com.dorrodor.virtumedix.models.api.Reset;
import com.dorrodor.virtumedix.models.api.SendAccessCode;
import com.dorrodor.virtumedix.models.api.Slots;
import com.dorrodor.virtumedix.models.api.Status;
import com.dorrodor.virtumedix.models.api.Suggestions;
import com.dorrodor.virtumedix.models.api.Survey;
import com.dorrodor.virtumedix.models.api.SurveyQuestion;
import com.dorrodor.virtumedix.models.api.TFAAlwaysAskEnable;
import com.dorrodor.virtumedix.models.api.TFAEnable;
import com.dorrodor.virtumedix.models.api.TwoFactor;
import com.dorrodor.virtumedix.models.api.UpcomingConsultations;
import com.dorrodor.virtumedix.models.api.Upgrade;
import com.dorrodor.virtumedix.models.geocode.Countries;
import com.dorrodor.virtumedix.models.response.ConsultationResponse;
import com.dorrodor.virtumedix.models.response.ConsultationStateResponse;
import com.dorrodor.virtumedix.models.response.DependentResponse;
import com.dorrodor.virtumedix.models.response.LoginResponse;
import com.dorrodor.virtumedix.models.response.ResetResponse;
import com.dorrodor.virtumedix.models.response.SendAccessCodeResponse;
import com.dorrodor.virtumedix.models.response.UpdatedResponse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit 1 builds the implementation at runtime and needs the Callback as the last parameter;
 * since every method returns void, failures reach the callback's failure method rather than being
 * thrown.
 */
public interface ApiService {

    // region GET Requests

    @GET("/countries")
    void getCountries(
            Callback<Countries> callback);

    @GET("/office/status")
    void getOfficeStatus(
            Callback<Status> callback);

    @GET("/office/hours")
    void getOfficeHours(
            Callback<OfficeHours> callback);

    /**
     * The version query parameter is fixed inside the annotation, so every call sends the same
     * value; sending a different version means editing this string, since no argument feeds it.
     */
    @GET("/upgrade?version=3.7.2")
    void getUpgrade(
            Callback<Upgrade> callback);

    @GET("/config/brands")
    void getConfigBrands(
            Callback<ConfigBrands> callback);

    @GET("/config/password_policy")
    void getPasswordPolicy(
            Callback<Policy> callback);

    @GET("/v4/patients/{accountId}")
    void getPatient(
            @Path("accountId") String accountId,
            Callback<Patient> callback);

    @GET("/v4/patients/{accountId}/price")
    void getPriceWithOptions(
            @Path("accountId") String accountId,
            @Query("options") String option,
            Callback<PriceCheck> callback);

    /**
     * Query values are appended in declaration order, so an option of A and a coupon id of 5 yield
     * /v4/patients/{accountId}/price?options=A&coupon_id=5.
     */
    @GET("/v4/patients/{accountId}/price")
    void getPriceWithCoupon(
            @Path("accountId") String accountId,
            @Query("options") String option,
            @Query("coupon_id") String couponId,
            Callback<PriceCheck> callback);

    /**
     * The start and end strings are sent exactly as given; nothing here checks their format or
     * that start comes before end.
     */
    @GET("/v4/schedule/{accountId}/availability")
    void getAvailability(
            @Path("accountId") String accountId,
            @Query("start") String start,
            @Query("end") String end,
            Callback<Slots> callback);

    @GET("/schedule/{uid}/appointments/upcoming")
    void getUpcomingConsultations(
            @Path("uid") String accountId,
            Callback<UpcomingConsultations> callback);

    @GET("/survey")
    void getSurveyQuestions(
            Callback<ArrayList<SurveyQuestion>> callback);

    @GET("/office/holidays")
    void getOfficeHolidays(
            @Query("end_date") String endDate,
            Callback<OfficeHours> callback);

    /**
     * Every consultation listing in this interface and in the two consultation services targets
     * this URL; which query arguments are present picks the filter, and null String values are
     * left out of the request.
     */
    @GET("/v4/consultations")
    void listConsultations(
            @Query("fields") String fields,
            @Query("state") String state,
            Callback<ArrayList<Consultation>> callback);

    /**
     * count and page_number are primitive ints, so they are always sent, even as 0; count 20 with
     * page 3 sends count=20&page_number=3.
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
    void listPatientConsultations(
            @Query("patient") String accountId,
            @Query("count") int count,
            @Query("page_number") int page,
            @Query("state") String state,
            @Query("fields") String fields,
            Callback<ArrayList<Consultation>> callback);

    /**
     * Unlike listPatientConsultations, this variant sends no count, so the page size is whatever
     * the server uses by default.
     */
    @GET("/v4/consultations")
    void listPatientConsultationsByPage(
            @Query("patient") String accountId,
            @Query("page_number") int page,
            @Query("state") String state,
            @Query("fields") String fields,
            Callback<ArrayList<Consultation>> callback);

    // Send search strings to the API for suggestions using the "category" from the api and query strings
    @GET("/suggestions/{category}")
    void getSuggestions(
            @Path("category") String category,
            @Query("q") String query,
            Callback<Suggestions> callback);

    /**
     * The count and page are fixed in the path, so only page 1 with count 50 is ever requested;
     * later pages cannot be reached through this method.
     */
    @GET("/suggestions/states?count=50&page_number=1")
    void getStateSuggestions(
            Callback<Suggestions> callback);

    @GET("/suggestions/clinician_custom_field1?count=100&page_number=1")
    void getCustomField1Suggestions(
            Callback<Suggestions> callback);

    @GET("/v4/clinicians/{accountId}")
    void getClinician(
            @Path("accountId") String accountId,
            Callback<Clinician> callback);

    @GET("/v4/patients/{accountId}/price")
    void getPrice(
            @Path("accountId") String accountId,
            Callback<PriceCheck> callback);

    @GET("/v4/consultations/{activeConsultationId}")
    void getConsultation(
            @Path("activeConsultationId") String activeConsultationId,
            Callback<Consultation> callback);

    /**
     * The primitive enabled flag is always sent as true or false, and count and page are always
     * present; search, state_license, custom_field1 and working_hours drop out when null, so one
     * method serves both filtered and unfiltered searches.
     */
    @GET("/v4/clinicians")
    void searchClinicians(
            @Query("fields") String fields,
            @Query("count") int count,
            @Query("search") String search,
            @Query("state_license") String stateLicense,
            @Query("custom_field1") String customField,
            @Query("page_number") int page,
            @Query("working_hours") String working_hours,
            @Query("enabled") boolean enabled,
            Callback<ArrayList<Clinician>> callback);

    @GET("/v4/clinicians")
    void listClinicians(
            @Query("fields") String fields,
            @Query("state") String state,
            @Query("count") int count,
            @Query("page_number") int page,
            @Query("enabled") boolean enabled,
            Callback<ArrayList<Clinician>> callback);

    @GET("/v4/facilitators/{accountId}")
    void getFacilitator(
            @Path("accountId") String accountId,
            Callback<PatientFacilitator> callback);

    @GET("/v4/agreement/{type}")
    void getEulaContent(
            @Path("type") String type,
            Callback<EulaContent> callback);

    /**
     * Here enabled is a String rather than a boolean, so passing null leaves the filter out
     * entirely, which the clinician searches cannot do.
     */
    @GET("/v4/patients")
    void searchPatients(
            @Query("facility") String facility,
            @Query("search") String search,
            @Query("enabled") String enabled,
            Callback<ArrayList<Patient>> callback);

    // endregion

    // region PUT Requests

    @PUT("/v4/consultations/{activeConsultationId}")
    void updateConsultation(
            @Body Consultation consultation,
            @Path("activeConsultationId") String activeConsultationId,
            Callback<ConsultationResponse> callback);

    /**
     * Uses the same URL and verb as updateConsultation, takeOverConsultation and updateSurvey;
     * only the serialized body class differs, so the fields of ConsultationState determine what is
     * sent.
     */
    @PUT("/v4/consultations/{activeConsultationId}")
    void updateConsultationState(
            @Body ConsultationState consultationState,
            @Path("activeConsultationId") String activeConsultationId,
            Callback<ConsultationStateResponse> callback);

    /**
     * The patient URL is also used by setPatientTfaEnabled and setPatientTfaAlwaysAsk, each with
     * its own body and response class; the clinician and facilitator URLs follow the same pattern.
     */
    @PUT("/v4/patients/{accountId}")
    void updatePatient(
            @Body Patient patient,
            @Path("accountId") String accountId,
            Callback<UpdatedResponse> callback);

    @PUT("/v4/clinicians/{accountId}")
    void updateClinician(
            @Body Clinician clinician,
            @Path("accountId") String accountId,
            Callback<UpdatedResponse> callback);

    /**
     * Besides the takeover body, the reason travels as the access_reason query parameter on the
     * consultation URL and is left off when null.
     */
    @PUT("/v4/consultations/{activeConsultationId}")
    void takeOverConsultation(
            @Body ConsultationTakeover consultationTakeover,
            @Path("activeConsultationId") String activeConsultationId,
            @Query("access_reason") String reason,
            Callback<ConsultationResponse> callback);

    @PUT("/v4/patients/{accountId}")
    void setPatientTfaEnabled(
            @Body TFAEnable tfaEnable,
            @Path("accountId") String accountId,
            Callback<ResetResponse> callback);

    @PUT("/v4/clinicians/{accountId}")
    void setClinicianTfaEnabled(
            @Body TFAEnable tfaEnable,
            @Path("accountId") String accountId,
            Callback<ResetResponse> callback);

    @PUT("/v4/facilitators/{accountId}")
    void setFacilitatorTfaEnabled(
            @Body TFAEnable tfaEnable,
            @Path("accountId") String accountId,
            Callback<ResetResponse> callback);

    @PUT("/v4/facilitators/{accountId}")
    void updateFacilitator(
            @Body PatientFacilitator patientFacilitator,
            @Path("accountId") String accountId,
            Callback<UpdatedResponse> callback);

    @PUT("/v4/patients/{accountId}")
    void setPatientTfaAlwaysAsk(
            @Body TFAAlwaysAskEnable tfaAlwaysAskEnable,
            @Path("accountId") String accountId,
            Callback<ResetResponse> callback);

    @PUT("/v4/clinicians/{accountId}")
    void setClinicianTfaAlwaysAsk(
            @Body TFAAlwaysAskEnable tfaAlwaysAskEnable,
            @Path("accountId") String accountId,
            Callback<ResetResponse> callback);

    @PUT("/v4/facilitators/{accountId}")
    void setFacilitatorTfaAlwaysAsk(
            @Body TFAAlwaysAskEnable tfaAlwaysAskEnable,
            @Path("accountId") String accountId,
            Callback<ResetResponse> callback);

    /**
     * The placeholder here is consultationId rather than activeConsultationId, but it fills the
     * same URL as the other consultation PUTs.
     */
    @PUT("/v4/consultations/{consultationId}")
    void updateSurvey(
            @Body Survey survey,
            @Path("consultationId") String consultationId,
            Callback<UpdatedResponse> callback);

    // endregion

    // region POST Requests

    @POST("/v4/consultations")
    void createConsultation(
            @Body CreateConsultation createConsultation,
            Callback<ConsultationResponse> callback);

    /**
     * registerFacilitatorPatient posts to this same URL with a RegisterFacpat body, and both read
     * the reply as DependentResponse.
     */
    @POST("/v4/patients")
    void createPatient(
            @Body Patient patient,
            Callback<DependentResponse> callback);

    /**
     * The path argument comes before the body here, the reverse of most methods, which Retrofit
     * accepts as long as the Callback stays last.
     */
    @POST("/v4/schedule/{accountId}/appointments")
    void createAppointment(
            @Path("accountId") String accountId,
            @Body Appointment appointment,
            Callback<AppointmentResponse> callback);

    /**
     * login, register, logout and submitTwoFactor all parse their reply as LoginResponse, so one
     * handler type covers each of these results.
     */
    @POST("/account/login")
    void login(
            @Body LoginRequest login,
            Callback<LoginResponse> callback);

    @POST("/account/register")
    void register(
            @Body Register register,
            Callback<LoginResponse> callback);

    @POST("/account/logout")
    void logout(
            Callback<LoginResponse> callback);

    @POST("/account/password_reset")
    void resetPassword(
            @Body Reset reset,
            Callback<ResetResponse> callback);

    @POST("/account/send_access_code")
    void sendAccessCode(
            @Body SendAccessCode sendAccessCode,
            Callback<SendAccessCodeResponse> callback);

    /**
     * The two-factor answer is posted under the account's own path, and the reply is read as
     * LoginResponse, like a normal login.
     */
    @POST("/account/{accountId}/two_factor")
    void submitTwoFactor(
            @Body TwoFactor twoFactor,
            @Path("accountId") String accountId,
            Callback<LoginResponse> callback);

    @POST("/v4/patients/{accountId}/medical_history")
    void addMedicalHistory(
            @Body MedicalHistory medicalHistory,
            @Path("accountId") String accountId,
            Callback<UpdatedResponse> callback);

    @POST("/account/change_password")
    void changePassword(
            @Body Password password,
            Callback<UpdatedResponse> callback);

    @POST("/v4/patients")
    void registerFacilitatorPatient(
            @Body RegisterFacpat registerFacilitatorPatient,
            Callback<DependentResponse> callback);

    @POST("/account/email_verify")
    void verifyEmail(
            @Body EmailVerification emailVerification,
            Callback<UpdatedResponse> callback);

    // endregion

    // region DELETE Requests

    @DELETE("/consultation/{activeConsultationId}/photos/{photoId}")
    void deleteConsultationPhoto(
            @Path("activeConsultationId") String activeConsultationId,
            @Path("photoId") int photoId,
            Callback<UpdatedResponse> callback);

    /**
     * Both the account id and the method id are String path segments, while
     * deleteConsultationPhoto takes its photo id as an int.
     */
    @DELETE("/account/{accountId}/two_factor/{methodId}")
    void deleteTwoFactorMethod(
            @Path("accountId") String accountId,
            @Path("methodId") String methodId,
            Callback<ResetResponse> callback);

    // endregion
}
