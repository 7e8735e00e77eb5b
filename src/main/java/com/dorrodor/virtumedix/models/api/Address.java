/*
 * Plain Jackson data holder for a postal address, shared by Clinician and Facility; each field is
 * public and its name doubles as the JSON key.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class Address {
    /**
     * Each field is left out of serialized JSON when it is null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String address_line1;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String address_line2;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String district;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String state;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String zip_code;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String city;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String country;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String sorting_code;
}
