/*
 * Holds a patient record as public fields that Jackson maps to and from JSON keys with the same
 * snake_case names. Most fields carry NON_NULL, so a field left null is dropped when the object is
 * written. Nested parts such as address, phones, pharmacy, primary care and group are their own
 * model classes. The dependents field nests more Patient objects of the same shape.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.Map;

public class Patient {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Facility facility;
    /**
     * Unlike most fields here, insurance has no NON_NULL rule of its own, and neither do address,
     * phone, phone2 and group.
     */
    public Insurance insurance;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String first_name;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String last_name;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String gender;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String birthdate;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Double height;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Double weight;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public MedicalHistory medical_history;
    public Address address;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Pharmacy preferred_pharmacy;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Boolean enabled;

    public Phone phone;
    public Phone phone2;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String email;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String timezone;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String profile_image_url;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String profile_thumbnail_url;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String active_consultation;

    /**
     * A primitive boolean is never null, so NON_NULL never drops this field. When unset it is
     * written as false, and the same holds for tfa_always_ask.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public boolean tfa_enabled;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public boolean tfa_always_ask;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Map<String, TfaMethod> tfa_methods;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Boolean email_verified;

    public EmployeeGroup group;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public PrimaryCare primary_care;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String account_id;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String password;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String master_id;

    /**
     * Each dependent is a full Patient, so the structure can nest to any depth.
     */
    public ArrayList<Patient> dependents;


}
