/*
 * Request body for creating a consultation, linking an appointment, patient and payment to a
 * complaint and location.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class CreateConsultation {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String appointment_id;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String patient;
    /**
     * These start with fixed values that a caller may overwrite before sending.
     */
    public String method_of_contact = "video";
    public Payment payment;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String chief_complaint;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String location;
    public String platform = "mobile";
    public int privacy_version = 1;

}
