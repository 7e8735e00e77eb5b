/*
 * Login request body carrying client details (version, application, platform, os, device and
 * device_guid), the credential fields username, password, access_key and access_code, and a
 * push_token; every field is dropped from output when null, so unset ones are not sent.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class LoginRequest {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String version;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String application;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String platform;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String os;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String device;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String device_guid;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String username;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String password;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String access_key;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String access_code;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String push_token;


}
