/*
 * Jackson data holder for a clinician account: identity, contact, licensing, profile images,
 * address and two-factor settings. Nested Phone and Address objects and the Slots value are read
 * as their own types, and Consultation embeds a Clinician. Most fields are dropped from output
 * when null.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.Map;

public class Clinician {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String account_id;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Boolean enabled;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String last_name;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String first_name;
    /**
     * phone, hospital_admit_right, certifications, degrees and address have no field-level
     * NON_NULL rule, so how a null one is written is left to the mapper's settings.
     */
    public Phone phone;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String email;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Boolean email_verified;
    /**
     * state is a single string while state_license is a list, so one clinician can carry several
     * licence entries.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String state;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public ArrayList<String> state_license;
    public ArrayList<String> hospital_admit_right;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String registration_number1;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String registration_number2;
    public ArrayList<String> certifications;
    public ArrayList<String> degrees;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String profile_image_url;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String profile_thumbnail_url;
    public Address address;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String gender;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public ArrayList<String> specialties;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String application;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String notification_preference;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String platform;
    /**
     * tfa_always_ask and tfa_enabled are primitives, so they read as false when the JSON lacks
     * them.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public boolean tfa_always_ask;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public boolean tfa_enabled;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Map<String,TfaMethod> tfa_methods;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Slots slots;
}
