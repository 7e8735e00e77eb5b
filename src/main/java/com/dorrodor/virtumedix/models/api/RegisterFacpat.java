/*
 * Holds sign-up data like Register but without email or password, and adds a preferred pharmacy,
 * primary care and group. Every field except group is dropped from JSON when null.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class RegisterFacpat {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String facility;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String first_name;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String last_name;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String birthdate;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Address address;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Phone phone;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String gender;

    /**
     * The os, version, platform and device fields describe the client. Unlike Register, there is
     * no application or push token field.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String os;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String version;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String platform;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String device;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Pharmacy preferred_pharmacy;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public PrimaryCare primary_care;

    public EmployeeGroup group;

}
