/*
 * Holds sign-up input as JSON fields, each dropped from the output when null, so only filled-in
 * values are sent.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class Register {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String facility;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String first_name;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String last_name;
    /**
     * The birthdate is kept as a String and is not parsed here.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String birthdate;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Address address;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Phone phone;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String email;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String gender;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String password;

    /**
     * The fields from os through push_token describe the client app and device rather than the
     * person being registered.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String os;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String version;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String application;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String platform;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String device;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String push_token;

}
