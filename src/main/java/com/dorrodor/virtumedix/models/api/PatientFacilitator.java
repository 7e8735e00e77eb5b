/*
 * Holds a facilitator account as JSON-mapped public fields: name, contact, profile images,
 * two-factor settings and the facilities it can use. Unlike Patient, facility here is a plain
 * String, while facilities is a list of Facility objects.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.Map;

public class PatientFacilitator {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String facility;
    /**
     * As a primitive int, default_facility is never null, so NON_NULL never drops it; an unset
     * value is written as 0.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public int default_facility;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String first_name;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String last_name;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String gender;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Boolean enabled;

    public Phone phone;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String email;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String profile_image_url;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String profile_thumbnail_url;

    /**
     * This is also a primitive, so it is written as false when unset, as is tfa_always_ask.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public boolean tfa_enabled;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public boolean tfa_always_ask;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Map<String, TfaMethod> tfa_methods;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String account_id;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String password;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public ArrayList<Facility> facilities;

}
